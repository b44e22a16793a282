package com.iflytek.womusicplugin.utility;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Md5 of a string as 32 lower case hex digits (used to name cached downloads).
 */
public class MD5Helper {

	public static String md5Encode(String source) {
		if (source == null) {
			return null;
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(source.getBytes("utf-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (java.io.UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}
}
