/*
 * Callbacks delivering a request's result or error code, tagged with the request id.
 */
package com.iflytek.womusicplugin.imp;

public interface HttpRequestListener {
	void onHttpRequestCompleted(BaseResult result, int reqId);
	void onHttpRequestError(int err, int reqId);
}
