/*
 * Static helpers that pull an element's text from an XmlPullParser, leaving the parser moved
 * forward for the caller.
 */
package com.iflytek.womusicplugin.imp;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlResourceParserHelper {

	public static String getTagValue(XmlPullParser xml, String nodeName) throws XmlPullParserException, IOException {
		String ret = null;
		// Steps before testing, so the parser must sit just before the wanted start tag; any other
		// event yields null.
		xml.next();
		if(xml.getName().equals(nodeName) && xml.getEventType() == XmlPullParser.START_TAG) {
			xml.next(); // next yield text
			if(xml.getEventType() == XmlPullParser.TEXT) {
				ret = xml.getText();
				xml.next(); // next yield end tag
			}
		}
		return ret;
	}
	
	public static String getTextValue(XmlPullParser xml, String nodeName) throws XmlPullParserException, IOException {
		String ret = null;
		// Stops at the first text event or the named end tag; text is returned without stepping
		// past it.
		while (true) {
			if(xml.getEventType() == XmlPullParser.TEXT ) {
				break;
			} else if(xml.getName() != null && xml.getName().equals(nodeName) && xml.getEventType() == XmlPullParser.END_TAG) {
				break;
			} else {
				xml.next();
			}
		}
		if(xml.getEventType() == XmlPullParser.TEXT) {
			ret = xml.getText();
		}
		return ret;
	}
}
