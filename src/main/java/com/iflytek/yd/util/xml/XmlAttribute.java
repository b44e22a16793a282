/*
 * Holds one attribute as a fixed name and a replaceable value.
 */
package com.iflytek.yd.util.xml;

/**
 * One name="value" pair of an XmlElement.
 */
public class XmlAttribute {

	private String _name;
	private String _value;

	public XmlAttribute(String name, String value) {
		_name = name;
		_value = value;
	}

	public String getName() {
		return _name;
	}

	public String getValue() {
		return _value;
	}

	/**
	 * XmlPacker leaves out an attribute whose value is null, so setting null drops it from packed
	 * output.
	 */
	public void setValue(String value) {
		_value = value;
	}
}
