package com.iflytek.yd.util.xml;

import java.util.List;
import java.util.Map;

/**
 * Serialises an XmlDoc into a string without a declaration. Text and attribute values are
 * escaped, so XmlParser reads back the values that were stored.
 */
public class XmlPacker {

	/**
	 * Returns null when the doc or its root is null.
	 */
	public static String pack(XmlDoc doc) {
		if (doc == null || doc.getRoot() == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		packElement(sb, doc.getRoot());
		return sb.toString();
	}

	private static void packElement(StringBuilder sb, XmlElement element) {
		sb.append('<').append(element.getName());
		for (Map.Entry<String, XmlAttribute> entry : element.getAttributes().entrySet()) {
			String value = entry.getValue().getValue();
			// Attributes with a null key or a null value are left out.
			if (entry.getKey() == null || value == null) {
				continue;
			}
			sb.append(' ').append(entry.getKey()).append("=\"").append(escape(value)).append('"');
		}
		String value = element.getValue();
		Map<String, List<XmlElement>> subElements = element.getSubElements();
		if ((value == null || value.length() == 0) && subElements.isEmpty()) {
			sb.append("/>");
			return;
		}
		sb.append('>');
		if (value != null) {
			sb.append(escape(value));
		}
		for (List<XmlElement> elements : subElements.values()) {
			for (XmlElement sub : elements) {
				packElement(sb, sub);
			}
		}
		sb.append("</").append(element.getName()).append('>');
	}

	private static String escape(String text) {
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
