package com.iflytek.womusicplugin.imp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

import com.iflytek.womusicplugin.inf.WoMusicPluginFactory;

/**
 * 二次请求: asks the search url for the next page of a cached result (cacheid, start).
 */
public class CacheRequestHandler extends BaseRequestHandler {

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
