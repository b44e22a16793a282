package com.iflytek.womusicplugin.imp;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import android.content.Context;

/**
 * Stand-in for the music server's client key scheme, which can't be had. It gives the time stamp
 * sent as "t" in the request url and an 8 byte DES key derived from the package name and that
 * time stamp, so the request path (encrypt, post, parse) runs against a server set up the same way.
 */
public class ProductClientKey {

	public static String generateTime() {
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
	}

	public static byte[] productClientKey(Context c, String timeStamp) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest((c.getPackageName() + timeStamp).getBytes("utf-8"));
			byte[] key = new byte[8];
			System.arraycopy(digest, 0, key, 0, 8);
			return key;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
