package com.iflytek.yd.util.xml;

import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.Deque;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads an XML string into an XmlDoc: every element with its attributes, its children and its
 * text (trimmed).
 */
public class XmlParser {

	/**
	 * Null or empty input and text that is not well-formed XML give a document without a root
	 * (getRoot() returns null): the callers test the root.
	 */
	public static XmlDoc parse(String xmlString) {
		if (xmlString == null || xmlString.length() == 0) {
			return new XmlDoc();
		}
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(false);
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception e) {
				// the parser does not know these features
			}
			XMLReader reader = factory.newSAXParser().getXMLReader();
			DocHandler handler = new DocHandler();
			reader.setContentHandler(handler);
			reader.parse(new InputSource(new StringReader(xmlString)));
			return handler.doc;
		} catch (Exception e) {
			return new XmlDoc();
		}
	}

	private static class DocHandler extends DefaultHandler {
		final XmlDoc doc = new XmlDoc();
		private final Deque<XmlElement> elements = new ArrayDeque<XmlElement>();
		private final Deque<StringBuilder> texts = new ArrayDeque<StringBuilder>();

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) {
			String name = (qName != null && qName.length() > 0) ? qName : localName;
			XmlElement element = elements.isEmpty() ? doc.addRoot(name) : elements.peek().addSubElement(name);
			for (int i = 0; i < attributes.getLength(); i++) {
				String attrName = attributes.getQName(i);
				if (attrName == null || attrName.length() == 0) {
					attrName = attributes.getLocalName(i);
				}
				element.addAttribute(attrName, attributes.getValue(i));
			}
			elements.push(element);
			texts.push(new StringBuilder());
		}

		@Override
		public void characters(char[] ch, int start, int length) {
			if (!texts.isEmpty()) {
				texts.peek().append(ch, start, length);
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName) {
			XmlElement element = elements.pop();
			element.setValue(texts.pop().toString().trim());
		}
	}
}
