package com.iflytek.mmp.core.webcore;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * Page events of a BrowserCore, handed to every listener added with BrowserCore.addListener.
 * onBefortePageStarted comes when a navigation is about to start, before onPageStarted.
 */
public interface BrowserCoreListener {

	void onBefortePageStarted(WebView view, String url);

	void onPageStarted(WebView view, String url, Bitmap favicon);

	void onPageFinished(WebView view, String url);

	void onProgressChanged(WebView view, int newProgress);

	default void onLoadResource(WebView view, String url) {
	}

	default void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
	}
}
