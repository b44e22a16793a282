/*
 * Static factory with a private constructor; newDownloadRequestInstance hands id, type, retry
 * count, retry interval and context straight to HttpDownloadImpl.
 */
package com.iflytek.http.factory;

import com.iflytek.http.impl.HttpDownloadImpl;
import com.iflytek.http.interfaces.HttpContext;
import com.iflytek.http.interfaces.HttpDownload;

public class HttpRequestFactory {

	private HttpRequestFactory() {
	}

	public static HttpDownload newDownloadRequestInstance(long id, int type, int retryCount, int retryInterval,
			HttpContext context) {
		return new HttpDownloadImpl(id, type, retryCount, retryInterval, context);
	}
}
