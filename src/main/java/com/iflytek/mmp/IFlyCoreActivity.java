package com.iflytek.mmp;

import android.app.Activity;
import android.os.Bundle;

import com.iflytek.mmp.core.webcore.BrowserContainer;

/**
 * An activity around one BrowserContainer; subclasses place browserContainer in their layout and
 * load their page with loadUrl.
 */
public class IFlyCoreActivity extends Activity {
	protected BrowserContainer browserContainer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		browserContainer = new BrowserContainer(this);
	}

	public void loadUrl(String url) {
		browserContainer.loadUrl(url);
	}

	@Override
	protected void onDestroy() {
		browserContainer.getBrowserCore().destroy();
		super.onDestroy();
	}
}
