package com.iflytek.yd.util.xml;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tree node with a name, a text value, attributes keyed by name, and children grouped by name.
 * Both maps keep first-insertion order, which XmlPacker follows when writing.
 */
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

	/**
	 * A repeated name replaces the earlier attribute.
	 */
	public XmlAttribute addAttribute(String name, String value) {
		XmlAttribute attribute = new XmlAttribute(name, value);
		_attributes.put(name, attribute);
		return attribute;
	}

	/**
	 * Returns null when the element has no attribute of that name.
	 */
	public XmlAttribute getAttribute(String name) {
		return _attributes.get(name);
	}

	public LinkedHashMap<String, XmlAttribute> getAttributes() {
		return _attributes;
	}

	/**
	 * Same-name children share one list, so children added as a, b, a pack as a, a, b.
	 */
	public XmlElement addSubElement(String name) {
		XmlElement subElement = new XmlElement(name);
		List<XmlElement> subElements = _subElements.get(name);
		if (subElements == null) {
			subElements = new CopyOnWriteArrayList<XmlElement>();
			_subElements.put(name, subElements);
		}
		subElements.add(subElement);
		return subElement;
	}

	/**
	 * Returns null when no child of that name was added. The list is raw (its elements are
	 * XmlElements), as callers assign it to lists of their own element type.
	 */
	@SuppressWarnings("rawtypes")
	public List getSubElement(String name) {
		return _subElements.get(name);
	}

	public LinkedHashMap<String, List<XmlElement>> getSubElements() {
		return _subElements;
	}
}
