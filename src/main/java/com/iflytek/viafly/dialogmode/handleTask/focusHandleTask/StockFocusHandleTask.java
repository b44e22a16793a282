/*
 * Shows a stock query in an embedded web container: the recognizer result is parsed into a
 * surf-internet item whose search URL is loaded, the container is added at 2850 ms, and this task
 * is registered as the page listener. When the page starts loading a URL outside the original one,
 * loading stops and startBrowserActivity opens the full browser activity with the item pointing at
 * the new URL. It reports handled even when there is no URL.
 */
package com.iflytek.viafly.dialogmode.handleTask.focusHandleTask;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;

import com.iflytek.business.speech.RecognizerResult;
import com.iflytek.mmp.core.webcore.BrowserCoreListener;
import com.iflytek.viafly.dialogmode.handleTask.focusHandleTask.base.AbsFocusHandleTask;
import com.iflytek.viafly.dialogmode.ui.web.WidgetWebviewContainer;
import com.iflytek.viafly.surf_internet.entites.SurfInternetFilterResult;
import com.iflytek.viafly.surf_internet.ui.SurfInternetActivity;

import com.iflytek.viafly.filter.interfaces.FilterResult;
import unnamed.AppLogger;
import unnamed.SurfInternetParser;

/**
 * <p>股票</p>
 */
public class StockFocusHandleTask extends AbsFocusHandleTask implements BrowserCoreListener {
    private static final String TAG = StockFocusHandleTask.class.getSimpleName();
    //链接地址
    private String mOriginalUrl = "";
    private SurfInternetFilterResult mSurfInternetItem;
    private WidgetWebviewContainer mWebViewContainer;
    public StockFocusHandleTask() {
    }

    @Override
    public boolean handleFocusResult(RecognizerResult mRecognizerResult,
                                     FilterResult mFilterResult) {
        mWebViewContainer = new WidgetWebviewContainer(mContext, mHandlerHelper.getContainer());
        mWebViewContainer.setLayoutParams(mHandlerHelper.createCommonLayoutParams());
        // Parsed from the raw recognizer result; the filter result argument is ignored.
        mSurfInternetItem =  (SurfInternetFilterResult)new SurfInternetParser().parse(mRecognizerResult);
        if (mSurfInternetItem.getSearchUrl() != null
                && !"".equals(mSurfInternetItem.getSearchUrl())) {

            mOriginalUrl = mSurfInternetItem.getSearchUrl();
            mWebViewContainer.mWebview.getBrowserCore().loadUrl(mOriginalUrl);
            mHandlerHelper.delayedAddChildView(mWebViewContainer,2850L);
            mWebViewContainer.mWebview.getBrowserCore().addListener(this);
            mWebViewContainer.mWebview.getBrowserCore().setFocusHandleTask(this);
        }

        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        AppLogger.i(TAG, "onPageStarted, new url is " + url + " ,old url " + mOriginalUrl);
        // E.g. with original X, both X and X&page=2 stay embedded, while any URL not starting with
        // X goes to the full browser.
        if (!url.startsWith(mOriginalUrl)) {
            mWebViewContainer.mWebview.getBrowserCore().stopLoading();
            startBrowserActivity(url);
        }
    }

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onLoadResource(WebView view, String url) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }


    @Override
    public void onBefortePageStarted(WebView webView, String s) {
    }

    /**
     * 嵌入网页跳转到其他地址时,去启动相应的Activity
     *
     * @param url
     */
    public boolean startBrowserActivity(String url) {
        // A null or empty URL falls back to the original one.
        if (url == null || url.equals("")) {
            url = mOriginalUrl;
        }
        AppLogger.i(TAG, "startBrowserActivity begin, url is " + url);
        final Intent intent = new Intent(mContext, SurfInternetActivity.class);

        // NEW_TASK lets a non-activity context start the activity; CLEAR_TOP with SINGLE_TOP
        // reuses an existing instance instead of stacking another.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        final Bundle bundel = new Bundle();

        //设置相应的url
        mSurfInternetItem.setSearchUrl(url);
        // The shared item was just given the new URL in place, so later calls on this task also
        // see that URL.
        bundel.putParcelable("com.iflytek.viafly.surf_internet_item", mSurfInternetItem);
        bundel.putBoolean("com.iflytek.viafly.FROM_DIALOG_MODE", true);
        bundel.putBoolean("com.iflytek.viafly.FROM_HOME", false);
        intent.putExtras(bundel);

        mContext.startActivity(intent);
        return true;
    }
}
