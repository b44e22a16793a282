/*
 * Callback for a finished URL request, optionally with a redirect flag.
 */
package com.iflytek.womusicplugin.imp;

public interface RequestUrlListener {
	void onRequestUrlComplete(String url, int errorcode);

	void onRequestUrlComplete(String url, int errorcode, boolean needRedirect);
}
