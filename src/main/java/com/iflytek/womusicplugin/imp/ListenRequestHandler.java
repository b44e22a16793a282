/*
 * Handles a listen request whose URL is fixed when it is built and whose response is parsed with
 * ListenParser.
 */
package com.iflytek.womusicplugin.imp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class ListenRequestHandler extends BaseRequestHandler {
	private String mUrl = null;
	
	public ListenRequestHandler(String url)
	{
		this.mUrl = url;
	}
	
	@Override
	protected String getUrl(BaseRequest request, String strT) {
		// The request and strT are ignored; the constructor's URL is always used.
		return this.mUrl;
	}

	@Override
	protected BaseResult parseResult(ByteArrayOutputStream os) {
		try {
			ListenParser parser = new ListenParser();
			return parser.parse(os);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Null when parsing fails with an XML or IO error.
		return null;
	}

}
