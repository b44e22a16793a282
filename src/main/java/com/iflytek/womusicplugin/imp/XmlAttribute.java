package com.iflytek.womusicplugin.imp;

/**
 * A name and value pair of an XmlElement.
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
}
