package com.iflytek.womusicplugin.imp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 返回包解析基类: turns the downloaded bytes into a pull parser (utf-8, as SearchPack.parse does)
 * and hands it to the subclass.
 */
public abstract class BaseResultParser {

	public BaseResult parse(ByteArrayOutputStream os) throws XmlPullParserException, IOException {
		if (os == null) {
			return null;
		}
		XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
		pullFactory.setNamespaceAware(true);
		XmlPullParser parser = pullFactory.newPullParser();
		parser.setInput(new ByteArrayInputStream(os.toByteArray()), "utf-8");
		return parse(parser);
	}

	protected abstract BaseResult parse(XmlPullParser parser) throws XmlPullParserException, IOException;
}
