/*
 * Handles resource requests by building the URL from the timestamp through InterfaceHelper and
 * turning the response bytes into a ResourceResult with ResourceParser.
 */
package com.iflytek.womusicplugin.imp;

import com.iflytek.womusicplugin.inf.WoMusicPluginFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class ResourceRequestHandler extends BaseRequestHandler {

	@Override
	protected String getUrl(BaseRequest request, String time) {
		String url = InterfaceHelper.getInstance().getResourceUrl(time);
		WoMusicPluginFactory.log("*****url******", url);
		return url;
	}

	/**
	 * XML and I/O failures are only logged and give null, so callers must treat null as a failed
	 * parse.
	 */
	@Override
	protected BaseResult parseResult(ByteArrayOutputStream os) {
		BaseResult result = null;
		try {
			result = new ResourceParser().parse(os);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

}
