/*
 * Shows the about page from the app's bundled assets in the inherited web view, with a
 * VersionJsInterface object that page scripts can reach as "version".
 */
package com.iflytek.viafly.ui;

import android.os.Bundle;

import com.iflytek.viafly.R;
import com.iflytek.viafly.ui.model.activity.BaseShowActivity;

import unnamed.VersionJsInterface;

public class AboutActivity extends BaseShowActivity {
	private final String url = "file:///android_asset/web/about.html";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.about);
		// Registered before loadUrl so the object already exists when the page's scripts first
		// run.
		webView.addJavascriptInterface(new VersionJsInterface(this, null), "version");
		webView.loadUrl(url);
	}

}
