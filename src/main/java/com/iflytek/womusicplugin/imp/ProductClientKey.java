package com.iflytek.womusicplugin.imp;

import java.text.SimpleDateFormat;
import java.util.Date;

import android.content.Context;

/**
 * Time stamp and DES key of one request: the time stamp goes into the url as "t", and the key is
 * the configured encryption key followed by the last three digits of that time stamp (the same
 * scheme the assistant's business requests use), so the server can derive it again.
 */
public class ProductClientKey {

	public static String generateTime() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	public static byte[] productClientKey(Context c, String timeStamp) {
		String key = WoMusicPluginImp.getInstance().getKey();
		return (key + timeStamp.substring(timeStamp.length() - 3)).getBytes();
	}
}
