/*
 * Holds one XML node: a fixed name, a text value, attributes keyed by name, and children grouped
 * in lists by tag name. Both maps keep first-insertion order. XmlContentHandler fills these nodes,
 * and XmlPacker walks them to write XML.
 */
package com.iflytek.womusicplugin.imp;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class XmlElement {
	
	private String _name;
	private String _value;
	private LinkedHashMap<String, XmlAttribute> _attributes = new LinkedHashMap<String, XmlAttribute>();
	private LinkedHashMap<String, List<XmlElement>> _subElements = new LinkedHashMap<String, List<XmlElement>>();
	
	public XmlElement(String name) {
		_name = name;
	}
	
	public String getName() {
		return _name;
	}
	
	public void setValue(String value) {
		_value = value;
	}
	
	public String getValue() {
		return _value;
	}
	
	public XmlAttribute addAttribute(String name, String value) {
		XmlAttribute attribute = new XmlAttribute(name, value);
		_attributes.put(name, attribute);
		return attribute;
	}
	
	public XmlAttribute getAttribute(String name) {
		return _attributes.get(name);
	}
	
	public LinkedHashMap<String, XmlAttribute> getAttributes() {
		return _attributes;
	}
	
	public XmlAttribute removeAttribute(String name) {
		return _attributes.remove(name);
	}
	
	/**
	 * Appends a new child to the list for its name. A group keeps the position where its name was
	 * first used, so children added as a, b, a are written as a, a, b.
	 */
	public XmlElement addSubElement(String name) {
		XmlElement subElement = new XmlElement(name);
		List<XmlElement> subElements = _subElements.get(name);
		if (subElements == null) {
			subElements = new CopyOnWriteArrayList<XmlElement>();
			subElements.add(subElement);
		} else {
			subElements.add(subElement);
		}
		_subElements.put(name, subElements);
		return subElement;
	}
	
	public List<XmlElement> getSubElement(String name) {
		return _subElements.get(name);
	}
	
	public LinkedHashMap<String, List<XmlElement>> getSubElements() {
		return _subElements;
	}
	
	public List<XmlElement> removeSubElement(String name) {
		return _subElements.remove(name);
	}
	
	/**
	 * Removes this exact node from its name's group. An emptied list stays in the map, and
	 * XmlPacker skips it.
	 */
	public boolean removeSubElement(XmlElement subElement) {
		boolean result = false;
		if (subElement != null) {
			List<XmlElement> subElements = _subElements.get(subElement.getName());
			if (subElements != null && !subElements.isEmpty()) {
				result = subElements.remove(subElement);
			}
		}
		
		return result;
	}
}
