package com.iflytek.womusicplugin.imp;

/**
 * An xml document: one root element, written out by XmlPacker.
 */
public class XmlDoc {

	private XmlElement _root;

	public XmlElement addRoot(String name) {
		_root = new XmlElement(name);
		return _root;
	}

	public XmlElement getRoot() {
		return _root;
	}
}
