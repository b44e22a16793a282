package com.iflytek.womusicplugin.imp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

import com.iflytek.womusicplugin.inf.WoMusicPluginFactory;

/**
 * 检索请求: posts the search xml to the search url and parses the answer as a SearchResult.
 */
public class XmlRequestHandler extends BaseRequestHandler {

	@Override
	protected String getUrl(BaseRequest request, String time) {
		String url = InterfaceHelper.getInstance().getSearchUrl(time);
		WoMusicPluginFactory.log("*****url******", url);
		return url;
	}

	@Override
	protected BaseResult parseResult(ByteArrayOutputStream os) {
		try {
			return new CacheResultParser().parse(os);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
