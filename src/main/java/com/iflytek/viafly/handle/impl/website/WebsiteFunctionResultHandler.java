/*
 * Subclass of WebsiteResultHandler whose updateWebSiteUI override hands the context, recognizer
 * result and stored browser filter result to LauncherManager.startBrowserWithFilter.
 */
package com.iflytek.viafly.handle.impl.website;

import unnamed.LauncherManager;

/**
 * 用于处理打开的网址的url已经获取之后的情况
 * 
 */
public class WebsiteFunctionResultHandler extends WebsiteResultHandler {

	public WebsiteFunctionResultHandler() {
		super();
	}

	@Override
	protected void updateWebSiteUI() {
		LauncherManager.startBrowserWithFilter(mContext, mRecognizerResult,
				mBrowserFilterResult);
	}

}
