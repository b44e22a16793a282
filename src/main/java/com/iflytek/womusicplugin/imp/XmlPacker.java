/*
 * Turns an XmlDoc into an XML string without a declaration or whitespace. pack writes the root's
 * tag and attributes, then packSubElements walks each group of children and packElement recurses.
 * All of them append to one static string, and pack is synchronized because each call resets and
 * reads that shared string.
 */
package com.iflytek.womusicplugin.imp;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class XmlPacker {
	/**
	 * Output being built by the current pack call. It only holds a meaningful value while pack
	 * holds the class lock.
	 */
	private static String _xmlString = "";
	private static String equal_mark = "=";
	private static String double_quotation_marks = "\"";
	private static String left_acuity_bracket = "<";
	private static String right_acuity_bracket = ">";
	private static String space = " ";
	private static String slash = "/";
	
	/**
	 * Returns null for a null doc or root. The root always gets an open and a close tag, and its
	 * own value is not written, so an empty root named result gives <result></result>.
	 */
	public synchronized static String pack(XmlDoc doc) {
		String xmlString = null;
		if (doc != null && doc.getRoot() != null) {
			_xmlString = "";
			XmlElement element = doc.getRoot();
			_xmlString = _xmlString + left_acuity_bracket + element.getName();
			packAttributes(element.getAttributes());
			_xmlString = _xmlString + right_acuity_bracket;
			packSubElements(element.getSubElements());
			_xmlString = _xmlString + left_acuity_bracket + slash + element.getName() + right_acuity_bracket;
			xmlString = _xmlString;
		}
		
		return xmlString;
	}
	
	private static void packElement(XmlElement element) {
		_xmlString = _xmlString + left_acuity_bracket + element.getName();
		packAttributes(element.getAttributes());
		
		String value = element.getValue();

		LinkedHashMap<String, List<XmlElement>> subElements = element.getSubElements();
		// An element with no value (null or "") and no children is written self-closed, e.g.
		// <sid/>. Otherwise its value is written before any children.
		if ((value == null || value.equals("")) && (subElements == null || subElements.isEmpty())) {
			_xmlString = _xmlString + slash + right_acuity_bracket ;
		} else {
			_xmlString = _xmlString + right_acuity_bracket ;
			packValue(value);
			packSubElements(subElements);
			_xmlString = _xmlString + left_acuity_bracket + slash + element.getName() + right_acuity_bracket;
		}
	}
	
	private static void packAttributes(LinkedHashMap<String, XmlAttribute> attributes) {
		if (attributes != null && !attributes.isEmpty()) {
			Set<String> keys = attributes.keySet();
			for (String key : keys) {
				// Leaves out attributes with a null name or a null or empty value.
				if (key == null || attributes.get(key).getValue() == null || attributes.get(key).getValue().equals(""))
				{continue;}
				_xmlString = _xmlString + space + key + equal_mark + double_quotation_marks + attributes.get(key).getValue()
						+ double_quotation_marks;
			}
		}
	}
	
	private static void packSubElements(LinkedHashMap<String, List<XmlElement>> subElements) {
		if (subElements == null || subElements.isEmpty()) {return;}
		Set<String> keys = subElements.keySet();
		for (String key : keys) {
			List<XmlElement> elements = subElements.get(key);
			if (elements == null || elements.isEmpty()) {continue;}
			for (XmlElement xmlElement : elements) {
				packElement(xmlElement);
			}
		}
	}
	private static void packValue(String value) {
		if (value != null && !value.equals("")) {
			_xmlString = _xmlString + value;
		}
	}
}
