/*
 * Shows a flight query result as an embedded web page inside the dialog instead of opening the
 * browser. onSuccess builds the web container, share controller, title and date, loads the result
 * URL, and registers this handler as the browser core listener and the webview's result handler.
 * The progress and page-finished callbacks scroll the page to the first element with class
 * "flights", but only while the original URL is shown. Once setTouched has recorded a touch on a
 * page that loaded without error, navigation to any other URL is stopped and handed to the full
 * browser activity.
 */
package com.iflytek.viafly.handle.impl.flight;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.mmp.core.webcore.BrowserCoreListener;
import com.iflytek.viafly.dialogmode.ui.WidgetShare;
import com.iflytek.viafly.dialogmode.ui.web.WidgetWebviewContainer;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import com.iflytek.viafly.handle.entities.DialogModeHandlerContext;
import com.iflytek.viafly.surf_internet.entites.BrowserFilterResult;

import java.util.Map;

import unnamed.LauncherManager;
import unnamed.DateTimeUtil;
import unnamed.AppLogger;
import unnamed.ShareAndStopReplayController;
import unnamed.AndroidUtils;

/**
 * 飞机航班信息的结果处理handler，简化的，直接给结果页面
 */
public class FlightDialogResultHandler extends FlightResultHandler implements BrowserCoreListener {

    /**
     * 日志标志
     */
    private static final String TAG = "FlightDialogResultHandler";
    /**
     * 网页容器
     */
    WidgetWebviewContainer mWebViewContainer;
    // 是否处理过touch
    private boolean hasTouch = false;
    // 原始的上网URL
    private String mOriginalUrl = "";
    // 当前上网的结果项
    private BrowserFilterResult mSurfInternetItem;
    // 分享和播放处理类。
    private ShareAndStopReplayController mShareAndPlayHandler;

    /**
     * 获取分享的文字。
     */
    private String getShareText(BrowserFilterResult result) {
        // A null result gives null share text; otherwise the text quotes the user's raw words and
        // the result tip.
        if (result == null) {
            return null;
        }
        return "#示例助手查航班#很好用，我说：“" + result.getRawText() + "”，TA回答：“" + result.getTip() + "” 赶快去" +
                "http://app.example/download.htm 免费下载体验吧（分享自@示例助手 ）";

    }

    @Override
    public void onBefortePageStarted(WebView view, String url) {
    }

    /**
     * 重写处理，用于生成刨一问的View。
     */
    @Override
    public void onFinishFilter(ViaAsrResult result, FilterResult filterResult) {
        super.onFinishFilter(result, filterResult);
        // 生成刨一问的请求
        createQuestionView(filterResult.getRawText());
    }

    @Override
    public void onLoadResource(WebView view, String url) {
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        AppLogger.logInfo(TAG, "onPageFinished url is " + url);
        // Redirected or other pages are ignored; the scroll script is posted 500 ms later on a
        // Handler bound to the calling thread's looper.
        if (mOriginalUrl.equals(url)) {
            // 页面加载完成后延迟定位到航班信息的位置。
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mWebViewContainer.mWebview.getBrowserCore().loadJavaScript(
                            "scrollTo(0,document.getElementsByClassName('flights')[0].offsetTop)");
                }
            }, 500);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Before a touch, redirects load in place inside the container; after a touch, any URL
        // other than the original leaves the embedded view.
        AppLogger.logInfo(TAG, "onPageStarted url is " + url);
        // 处理重定向后的url
        if (hasTouch && !mOriginalUrl.equals(url)) {
            // 有触摸事件，并且加载的url不是原始的上网URL，则启动上网activity。
            mWebViewContainer.mWebview.getBrowserCore().stopLoading();
            startBrowserActivity(url);
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        AppLogger.logInfo(TAG, "onProgressChanged, progress is " + newProgress);
        // This runs on every progress update above 30, so with updates at 45, 80 and 100 the
        // scroll script is injected three times.
        if (newProgress > 30 && mOriginalUrl.equals(view.getUrl())) {
            // 页面显示30%的时候，定位到航班信息的位置。
            mWebViewContainer.mWebview.getBrowserCore().loadJavaScript(
                    "scrollTo(0,document.getElementsByClassName('flights')[0].offsetTop)");
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    /**
     * 展示航班查询的结果。
     */
    @Override
    public void onSuccess(ViaAsrResult asrResult, FilterResult result) {
        // The parent onSuccess calls showUI, which is empty in this class, so all display work
        // happens below.
        super.onSuccess(asrResult, result);
        // 初始化
        mWebViewContainer = new WidgetWebviewContainer(mContext, mHandlerHelper.getWidgetContainer());
        mWebViewContainer.setLayoutParams(mHandlerHelper.createLayoutParams());
        mWebViewContainer.getCallIconPanel().setVisibility(View.VISIBLE);
        mSurfInternetItem = (BrowserFilterResult) result;
        mOriginalUrl = mSurfInternetItem.getUrl();
        // With an empty URL the container is built but never shown, and no answer view is created.
        if (mOriginalUrl == null || "".equals(mOriginalUrl)) {
            return;
        }
        // 创建AnswerView。
        createAnswerView(result);
        // 初始化分享的处理类。
        WidgetShare widgetShare = mWebViewContainer.getWidgetShare();
        widgetShare.getStopOrReplayBtn().setVisibility(View.GONE);
        widgetShare.getProgressBarContainer().setVisibility(View.GONE);
        mShareAndPlayHandler = new ShareAndStopReplayController((DialogModeHandlerContext) mHandlerContext);
        mShareAndPlayHandler.bindShareWidget(widgetShare, mWebViewContainer);
        // 设置需要分享的信息。
        mShareAndPlayHandler.setShareText(getShareText(mSurfInternetItem));
        // 设置不用加播放按钮
        mShareAndPlayHandler.setReplayEnabled(false);
        // load页面内容。
        mWebViewContainer.mWebview.loadUrl(mOriginalUrl);
        // 启动展现的动画，此时应该是在webview已经加载的情况下进行。
        mHandlerHelper.showComponentDelayed(mWebViewContainer, 2500L);
        mWebViewContainer.mWebview.getBrowserCore().addListener(this);
        mWebViewContainer.mWebview.setResultHandler(this);
        // 处理标题,设置标题。
        if (mSurfInternetItem.getTitle() != null && !mSurfInternetItem.getTitle().equals("") &&
                mSurfInternetItem.getDescription2() != null && !mSurfInternetItem.getDescription2().equals("")) {
            // The title is set only when both title and description2 are non-empty; for example,
            // "A" and "B" give "A-B".
            mWebViewContainer.getTitleText().setText(mSurfInternetItem.getTitle() + "-" + mSurfInternetItem
                    .getDescription2());
        }
        // 设置点击监听。
        mWebViewContainer.getFooter().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startBrowserActivity(null);
            }
        });
        // 设置时间。
        String fromTime = null;
        // The date prefers the note and falls back to the "fromdate" parameter parsed from the
        // original URL.
        if (mSurfInternetItem.getNote() != null && !mSurfInternetItem.getNote().equals("")) {
            fromTime = mSurfInternetItem.getNote();
        } else {
            // 解析URL。
            Map<String, String> parMap = AndroidUtils.parseParams(mOriginalUrl);
            if (parMap != null && parMap.keySet().size() > 0) {
                fromTime = parMap.get("fromdate");
            }
        }
        // A non-empty date is formatted and shown, and the title switches to a second text style
        // to make room for it.
        if (fromTime != null && !fromTime.equals("")) {
            // 进行格式的转换。
            String date = DateTimeUtil.formatDate(fromTime);
            // 设置时间，显示，准备样式调整。
            mWebViewContainer.getTitleDateText().setText(date);
            mWebViewContainer.getTitleDateText().setVisibility(View.VISIBLE);
            mWebViewContainer.getTitleText().setCustomStyle("style_dialogmode_web_title_text2", 0);
        }
    }

    public void setTouched() {
        // 在loading失败的时候，不能进行点击跳转到上网。
        if (mWebViewContainer.mWebview.isLoadingError()) {
            // A failed load disables hand-off, so later redirects stay inside the container.
            hasTouch = false;
        } else {
            hasTouch = true;
        }
    }

    /**
     * Left empty because onSuccess already builds and shows the embedded page.
     */
    @Override
    protected void showUI(BrowserFilterResult result) {

    }

    /**
     * A null or empty url falls back to the original one; the shared result item's URL is
     * overwritten before launch, and the method always returns true.
     */
    public boolean startBrowserActivity(String url) {
        AppLogger.logInfo(TAG, "startBrowserActivity begin, url is " + url);
        if (url == null || url.equals("")) {
            url = mOriginalUrl;
        }
        // 重设置
        mSurfInternetItem.setUrl(url);
        // 启动上网。
        LauncherManager.startBrowserWithFilter(mContext, mRecognizerResult, mSurfInternetItem);

        return true;
    }
}
