/*
 * Shows a hotel answer as a web page inside the dialog, and hands off to the full browser once the
 * user has touched that page. onFinishFilter must run first: it draws the question and stores the
 * result as a HotelFilterResult. onSuccess then reads that result's URL. It builds the web
 * container with a share-only widget, registers this object as the browser-core listener and
 * starts loading. After setTouched records a touch, onPageStarted stops any navigation to a URL
 * other than the loaded one and opens it in the browser instead.
 */
package com.iflytek.viafly.handle.impl.hotel;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.mmp.core.webcore.BrowserCoreListener;
import com.iflytek.viafly.dialogmode.ui.WidgetShare;
import com.iflytek.viafly.dialogmode.ui.web.WidgetWebviewContainer;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import com.iflytek.viafly.filter.result.impl.HotelFilterResult;
import com.iflytek.viafly.handle.entities.DialogModeHandlerContext;
import com.iflytek.viafly.handle.impl.ResultHandler;
import com.iflytek.viafly.surf_internet.entites.BrowserCallParam;

import unnamed.AppLogger;
import unnamed.LauncherManager;
import unnamed.ResultType;
import unnamed.ShareAndStopReplayController;

public class HotelResultHandler extends ResultHandler implements BrowserCoreListener {

    private static final String TAG = "HotelResultHandler";

    /**
     * Assigned in onFinishFilter and dereferenced in onSuccess, so the two must be called in that
     * order.
     */
    private HotelFilterResult mHotelFilterResult;

    private ShareAndStopReplayController mShareAndStopReplayHandler;

    private WidgetWebviewContainer mWebViewContainer;

    /**
     * URL loaded into the container. onPageStarted uses it to tell the first load apart from later
     * navigations, and startBrowserActivity falls back to it.
     */
    private String mUrl = "";

    /**
     * Changed only by setTouched. While it is false, every navigation keeps loading inside the
     * embedded view.
     */
    private boolean hasTouch;

    /**
     * Joins a fixed prefix, the user's recognised raw text, the tip answered for it and a fixed
     * download note into one string. A null raw text or tip is appended as the word "null" by
     * StringBuilder.
     */
    private String getShareText(HotelFilterResult result) {
        StringBuilder sb = new StringBuilder();
        sb.append("#\u667a\u7b54\u67e5\u9152\u5e97#");
        sb.append("\u5f88\u597d\u7528\uff0c\u6211\u8bf4\uff1a\u201c");
        sb.append(result.getRawText());
        sb.append("\u201d\uff0cTA\u56de\u7b54\uff1a\u201c");
        sb.append(result.getTip());
        sb.append("\u201d ");
        sb.append("\u8d76\u5feb\u53bbhttp://download.example/app.htm ");
        sb.append("\u514d\u8d39\u4e0b\u8f7d\u4f53\u9a8c\u5427\uff08\u5206\u4eab\u81ea@\u667a\u7b54 \uff09");
        return sb.toString();
    }

    @Override
    public void onBefortePageStarted(WebView view, String url) {
    }

    @Override
    public void onFinishFilter(ViaAsrResult result, FilterResult filterResult) {
        super.onFinishFilter(result, filterResult);
        String text = filterResult.getRawText();
        createQuestionView(text);

        // Throws ClassCastException if the filter produced any other result type.
        mHotelFilterResult = (HotelFilterResult) filterResult;
        AppLogger.logDebug(TAG, mHotelFilterResult.toString());
    }

    @Override
    public void onLoadResource(WebView view, String url) {
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        AppLogger.logInfo(TAG, "onPageFinished url is " + url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        AppLogger.logInfo(TAG, "onPageStarted url is " + url);
        // Comparing with mUrl lets the initial load of mUrl go through. For example, once touched,
        // a link to a different page stops here and that page's URL is opened in the browser.
        if (hasTouch && !url.equals(mUrl)) {
            mWebViewContainer.mWebview.getBrowserCore().stopLoading();
            startBrowserActivity(url);
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        AppLogger.logInfo(TAG, "onProgressChanged, progress is " + newProgress);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
            String failingUrl) {
    }

    @Override
    public void onSuccess(ViaAsrResult result, FilterResult filterResult) {
        super.onSuccess(result, filterResult);
        mUrl = mHotelFilterResult.getUrl();

        // A null or empty URL skips the whole UI, so no container or share controller is created
        // for this result.
        if (mUrl != null && !"".equals(mUrl)) {
            createAnswerView(filterResult);

            mWebViewContainer = new WidgetWebviewContainer(mContext, mHandlerHelper.getWidgetContainer());
            mWebViewContainer.setLayoutParams(mHandlerHelper.createLayoutParams());
            mWebViewContainer.getTitleText().setText("\u9152\u5e97");
            mWebViewContainer.getTitlePanel().setCustomBackgound(
                    "color.web_title_bg_hotel", 0);
            mWebViewContainer.getCallIconPanel().setVisibility(View.VISIBLE);

            WidgetShare shareWidget = mWebViewContainer.getWidgetShare();
            shareWidget.getStopOrReplayBtn().setVisibility(View.GONE);
            shareWidget.getProgressBarContainer().setVisibility(View.GONE);
            // Replay is disabled, and its button and the progress bar are hidden above, so the
            // widget offers sharing only.
            mShareAndStopReplayHandler =
                    new ShareAndStopReplayController((DialogModeHandlerContext) mHandlerContext);
            mShareAndStopReplayHandler.setReplayEnabled(false);
            mShareAndStopReplayHandler.bindShareWidget(shareWidget, mWebViewContainer);
            mShareAndStopReplayHandler.setShareText(getShareText(mHotelFilterResult));

            // The listener is added before loadUrl so that onPageStarted also sees the initial
            // load of mUrl.
            mWebViewContainer.mWebview.getBrowserCore().addListener(this);
            mWebViewContainer.mWebview.setResultHandler(this);
            mWebViewContainer.mWebview.loadUrl(mUrl);

            // Loading has already begun, but the container is shown 2500 ms later rather than at
            // once.
            mHandlerHelper.showComponentDelayed(mWebViewContainer, 2500L);

            // Passing null makes startBrowserActivity fall back to mUrl, so the footer reopens the
            // loaded page.
            mWebViewContainer.getFooter().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 启动浏览器
                    startBrowserActivity(null);
                }
            });

        }
    }

    /**
     * A touch on a page that failed to load leaves hasTouch false, so navigation stays in place.
     * Needs the container created by onSuccess.
     */
    public void setTouched() {
        if (mWebViewContainer.mWebview.isLoadingError()) {
            hasTouch = false;
        } else {
            hasTouch = true;
        }
    }

    /**
     * A null or empty recommendUrl falls back to mUrl. The browser is launched in the hotel scene,
     * and the method always returns true.
     */
    public boolean startBrowserActivity(String recommendUrl) {
        AppLogger.logInfo(TAG, "startBrowserActivity begin, url is " + recommendUrl);
        String url = null;
        if (recommendUrl == null || recommendUrl.equals("")) {
            url = mUrl;
        } else {
            url = recommendUrl;
        }
        BrowserCallParam param = new BrowserCallParam();
        param.scene = ResultType.hotel;
        param.url = url;
        LauncherManager.startBrowserWithParam(mContext, mRecognizerResult, param);
        return true;
    }
}
