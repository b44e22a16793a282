/*
 * Turns a website recognition result into a browser launch. onSuccess and openBrowser run the same
 * steps on mBrowserFilterResult: a result with no name opens a fixed start page; a name without a
 * URL gets a search URL built from the SearchUrlUtils prefix plus the encoded name; a result with
 * a URL then launches the browser. onSuccess takes an already filtered result and launches through
 * the overridable updateWebSiteUI. openBrowser sets mContext, filters the raw result itself,
 * launches with a BrowserCallParam, and reports whether it handled the request.
 */
package com.iflytek.viafly.handle.impl.website;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.filter.factory.RecognizeFilterFactory;
import com.iflytek.viafly.filter.impl.WebSiteRecognizeFilter;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import com.iflytek.viafly.filter.interfaces.RecognizeFilter;
import com.iflytek.viafly.handle.impl.ResultHandler;
import com.iflytek.viafly.surf_internet.entites.BrowserCallParam;
import com.iflytek.viafly.surf_internet.entites.BrowserFilterResult;

import unnamed.AppLogger;
import unnamed.ResultType;
import unnamed.LauncherManager;
import unnamed.SearchUrlUtils;

/**
 * 打开网站
 */
public class WebsiteResultHandler extends ResultHandler {

    private static final String TAG = "WebsiteResultHandler";
    
    /**
     * Last filter result handled, set by onSuccess or openBrowser before any launch reads it, so
     * both entry points and updateWebSiteUI share this one field.
     */
    protected BrowserFilterResult mBrowserFilterResult;
    public WebsiteResultHandler() {
        super();
    }
    
    /**
     * 将非网址信息执行现有的功能：打开网页http://www.hao123.com
     */
	protected void intentWebSite(String tip) {
		Uri uri = Uri.parse("http://www.hao123.com/");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		mContext.startActivity(intent);
	}

	/**
     * 结果处理方法.
     * 
     * @param result 语义结果
     */
	@Override
	public void onSuccess(ViaAsrResult res, FilterResult result) {
		super.onSuccess(res, result);
		if (null == result) {
			AppLogger.logMessage(TAG, "result is null");
		} else {
			if (result instanceof BrowserFilterResult) {
				mBrowserFilterResult = (BrowserFilterResult) result;
				if (mBrowserFilterResult.getName() != null) {
					if (mBrowserFilterResult.getUrl() == null) {
                        // Example: name "my site" with no URL becomes the search prefix followed
                        // by "my%20site", since Uri.encode percent-escapes spaces and other
                        // characters that are not allowed in a URL.
                        Uri uri = Uri.parse(SearchUrlUtils.getSearchUrlPrefix()
                                        + Uri.encode(mBrowserFilterResult.getName()));

						mBrowserFilterResult.setUrl(uri.toString());
					}
				} else {
					// 非网址信息，执行原有功能
					String tip = mBrowserFilterResult.getTip();
					AppLogger.logMessage(TAG, "tip = " + tip);
					intentWebSite(tip);
					return;
				}
				// With no URL at this point nothing is launched and no message is shown.
				if (mBrowserFilterResult.getUrl() != null) {
					updateWebSiteUI();
				}

			} else {
				AppLogger.logMessage(TAG, "result is not website instance");
				showNoResult();
			}
		}
	}
	
    /**
     * 启动浏览器.
     * 
     * @return 是否已处理
     */
    public boolean openBrowser(Context context, ViaAsrResult result) {
        mContext = context;
        if (null == result) {
            AppLogger.logMessage(TAG, "result is null");
            return false;
        }
        // The factory picks a filter from the raw result; only the website filter is handled here,
        // and any other filter falls through to return false.
        RecognizeFilter recognizeFilter =  RecognizeFilterFactory.createFilterInstance(result);
        if (recognizeFilter instanceof WebSiteRecognizeFilter) {
            // The cast relies on the website filter producing a BrowserFilterResult.
            mBrowserFilterResult = (BrowserFilterResult) recognizeFilter.filterRecognizeResult(result);
            if (mBrowserFilterResult.getName() != null) {
                if (mBrowserFilterResult.getUrl() == null) {

                    Uri uri = Uri.parse(SearchUrlUtils.getSearchUrlPrefix()
                                    + Uri.encode(mBrowserFilterResult.getName()));
                    mBrowserFilterResult.setUrl(uri.toString());
                }
            } else {
                // 非网址信息，执行原有功能
                String tip = mBrowserFilterResult.getTip();
                AppLogger.logMessage(TAG, "tip = " + tip);
                intentWebSite(tip);
                return true;
            }
            // The return value means handled: false when there is still no URL, true after the
            // fixed page opens or the browser is started.
            if(null == mBrowserFilterResult.getUrl()){
                return false;
            } else {
                BrowserCallParam param = new BrowserCallParam();
                param.scene = ResultType.website;
                param.url = mBrowserFilterResult.getUrl();
                // Unlike onSuccess, this path passes a BrowserCallParam tagged with the website
                // scene instead of calling updateWebSiteUI.
                LauncherManager.startBrowserWithParam(mContext, result, param);
                return true;
            }
        }
        return false;
    }

	/**
	 * Default launch used by onSuccess; subclasses override it to change how the browser is
	 * started.
	 */
	protected void updateWebSiteUI() {
		LauncherManager.startBrowserWithFilter(mContext, mRecognizerResult,
				mBrowserFilterResult);
	}

}
