/*
 * Parses an XML string into an XmlDoc using one SAX reader and one XmlContentHandler, both created
 * once when the class loads. parse is synchronized because both objects are shared.
 */
package com.iflytek.womusicplugin.imp;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class XmlParser {
	public static XMLReader _reader;
	public static XmlContentHandler _contentHandler;
	
	static {
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// Keep external entities out where the parser supports it
			try {
				spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception e) {}
			SAXParser sp = spf.newSAXParser();
			
			_reader = sp.getXMLReader();
			_contentHandler = new XmlContentHandler();
			_reader.setContentHandler(_contentHandler);
			
		} catch (Exception e) {}
	}
	
	/**
	 * Parse errors are swallowed, so the result is null when no result element was seen, or the
	 * tree built before the error. The string is turned into bytes with the platform default
	 * charset.
	 */
	public synchronized static XmlDoc parse(String xmlString) {
		if (_reader != null) {
			try {
				_contentHandler.clearHandler();
				ByteArrayInputStream is = new ByteArrayInputStream(xmlString.getBytes());
				_reader.parse(new InputSource(is));
			}catch (Exception e) {}
		}
		
		return _contentHandler.getDoc();
	}
}
