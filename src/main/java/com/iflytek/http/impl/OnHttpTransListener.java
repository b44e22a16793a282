package com.iflytek.http.impl;

/**
 * Events of one HttpClients transfer, called on its thread.
 */
interface OnHttpTransListener {

	void onStart(long contentLength, String mimeType, String url, String eTag, String contentDisposition,
			String contentLocation);

	/**
	 * Takes the next len bytes of data; a result other than 0 stops the transfer with that error.
	 */
	int onBuffer(byte[] data, int len);

	void onFinish();

	void onError(int errorCode);
}
