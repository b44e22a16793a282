/*
 * Callbacks of a simple request: the whole answer body, or an error code with its message.
 */
package com.iflytek.yd.http.listener;

import com.iflytek.yd.http.interfaces.HttpSimpleRequest;

public interface OnHttpRequestListener {

	void onResult(byte[] result, HttpSimpleRequest request);

	void onError(int errCode, String message, HttpSimpleRequest request);
}
