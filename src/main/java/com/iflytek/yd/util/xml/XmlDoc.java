package com.iflytek.yd.util.xml;

/**
 * An XML document: one root element.
 */
public class XmlDoc {

	private XmlElement _root;

	/**
	 * Creates the root element, replacing any earlier one.
	 */
	public XmlElement addRoot(String name) {
		_root = new XmlElement(name);
		return _root;
	}

	public XmlElement getRoot() {
		return _root;
	}
}
