package com.iflytek.yd.http.interfaces;

import com.iflytek.yd.http.listener.OnHttpRequestListener;

/**
 * One request whose whole answer is handed to its listener.
 */
public interface HttpSimpleRequest {

	long getId();

	int getType();

	void setOnHttpRequestListener(OnHttpRequestListener listener);

	/**
	 * Sends data to url in the background; the answer or the error goes to the listener.
	 */
	void post(String url, byte[] data);

	/**
	 * Stops the request; the listener hears nothing more of it.
	 */
	void cancel();
}
