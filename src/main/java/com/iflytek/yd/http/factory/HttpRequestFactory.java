/*
 * Builds the HTTP request objects used by the app, so callers never construct the implementations
 * themselves; each call returns a new, unstarted instance.
 */
package com.iflytek.yd.http.factory;

import com.iflytek.yd.http.impl.HttpDownloadImpl;
import com.iflytek.yd.http.impl.HttpSimpleRequestImpl;
import com.iflytek.yd.http.interfaces.HttpContext;
import com.iflytek.yd.http.interfaces.HttpDownload;
import com.iflytek.yd.http.interfaces.HttpSimpleRequest;

public class HttpRequestFactory {

	/**
	 * Only downloads get these retry settings, and each download made here gets the same two
	 * values; simple requests retry nothing.
	 */
	private static final int DOWNLOAD_RETRY_COUNT = 2;
	private static final int DOWNLOAD_RETRY_INTERVAL = 500;

	private HttpRequestFactory() {
	}

	/**
	 * @param gzip whether the posted data is sent gzip-compressed
	 */
	public static HttpSimpleRequest newSimpleRequestInstance(long id, int type, boolean gzip, HttpContext context) {
		return new HttpSimpleRequestImpl(id, type, gzip, context);
	}

	public static HttpDownload newDownloadRequestInstance(long id, int type, HttpContext context) {
		return new HttpDownloadImpl(id, type, DOWNLOAD_RETRY_COUNT, DOWNLOAD_RETRY_INTERVAL, context);
	}
}
