/*
 * Shows a train query result as an embedded web page with a share bar instead of leaving the app.
 * onSuccess builds the web container, loads the result URL, shows it after a delay and registers
 * itself for page events. Once setTouched has marked a touch, onPageStarted sends any other page
 * to the external browser, and a fixed ad address is answered by reloading the original URL.
 * startBrowserActivity and the footer click hand the result to the browser launcher.
 */
package com.iflytek.viafly.handle.impl.train;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.mmp.core.webcore.BrowserCoreListener;
import com.iflytek.viafly.dialogmode.ui.WidgetShare;
import com.iflytek.viafly.dialogmode.ui.web.WidgetWebviewContainer;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import com.iflytek.viafly.handle.entities.DialogModeHandlerContext;
import com.iflytek.viafly.surf_internet.entites.BrowserFilterResult;

import unnamed.AppLogger;
import unnamed.LauncherManager;
import unnamed.ShareAndStopReplayController;

/**
 * 火车查询网页结果处理
 */
public class TrainDialogResultHandler extends TrainResultHandler implements BrowserCoreListener {
    private static final String TAG = "TrainDialogResultHandler";

    private String mOriginalUrl = ""; // 存放原始的URL
    private BrowserFilterResult mSurfInternetItem;

    /**
     * 包含网页的容器
     */
    private WidgetWebviewContainer mWebViewContainer;

    /**
     * 分享和停止控制指令
     */
    private ShareAndStopReplayController mShareAndPlayHandler;
    /**
     * 标记用户是否手动点击了网页，true表示手动点击了
     */
    private boolean hasTouch;

    @Override
    public void onSuccess(ViaAsrResult asrResult, FilterResult filterResult) {
        // super.onSuccess calls showUI, which is a no-op here, so all display work happens below.
        super.onSuccess(asrResult, filterResult);

        mWebViewContainer = new WidgetWebviewContainer(mContext, mHandlerHelper
                .getWidgetContainer());
        mWebViewContainer.setLayoutParams(mHandlerHelper.createLayoutParams());

        mSurfInternetItem = (BrowserFilterResult) filterResult;

        mOriginalUrl = mSurfInternetItem.getUrl();
        // With no URL the method returns before anything is shown; the container is built but
        // never displayed.
        if (mOriginalUrl == null || "".equals(mOriginalUrl)) {
            return;
        }
        createAnswerView(filterResult);
        // 绑定分享控制器
        WidgetShare widgetShare = mWebViewContainer.getWidgetShare();
        widgetShare.getStopOrReplayBtn().setVisibility(View.GONE);
        widgetShare.getProgressBarContainer().setVisibility(View.GONE);

        // 绑定分享和停止控制逻辑
        mShareAndPlayHandler = new ShareAndStopReplayController(
                (DialogModeHandlerContext) mHandlerContext);
        mShareAndPlayHandler.bindShareWidget(widgetShare, mWebViewContainer);
        mShareAndPlayHandler.setShareText(getShareText(mSurfInternetItem));
        mShareAndPlayHandler.setReplayEnabled(false);
        // The page starts loading first and the container appears only after the 2500 delay passed
        // to showComponentDelayed.
        mWebViewContainer.mWebview.loadUrl(mOriginalUrl);
        mHandlerHelper.showComponentDelayed(mWebViewContainer, 2500);

        // Registering as browser listener routes page events to onPageStarted, where hasTouch
        // decides whether navigation leaves the inline view.
        mWebViewContainer.mWebview.getBrowserCore().addListener(this);
        mWebViewContainer.mWebview.setResultHandler(this);

        // The title becomes title-description2 only when both parts are non-empty; otherwise it is
        // left unchanged.
        if (mSurfInternetItem.getTitle() != null && !mSurfInternetItem.getTitle().equals("")
                && mSurfInternetItem.getDescription2() != null
                && !mSurfInternetItem.getDescription2().equals("")) {
            mWebViewContainer.getTitleText().setText(
                    mSurfInternetItem.getTitle() + "-" + mSurfInternetItem.getDescription2());
        }

        mWebViewContainer.getFooter().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passing null makes startBrowserActivity fall back to mOriginalUrl.
                startBrowserActivity(null);
            }
        });

    }

    @Override
    protected void showUI(BrowserFilterResult result) {
        // Empty because onSuccess in this class builds the web view itself after the parent calls
        // showUI.
        return;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        AppLogger.logInfo(TAG, "onProgressChanged, progress is " + newProgress);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // 如果是手动点击，则只允许访问原url，否则自动跳转到浏览器
        AppLogger.logInfo(TAG, "onPageStarted url is " + url);
        // After a touch, any page other than the original goes to the external browser and the
        // inline load is stopped, so the embedded view keeps only the original URL.
        if (hasTouch) {
            if (!mOriginalUrl.equals(url)) {
                startBrowserActivity(url);
                mWebViewContainer.mWebview.getBrowserCore().stopLoading();
            }
        }

        // 该url为铁友网插入的广告页，停止加载并返回原页面
        String adUrl = "http://m.tieyou.com/index.php?param=jump/tianzhuan.html";
        // A fixed address treated as an inserted ad page; when it starts, loading stops and the
        // original URL is reloaded.
        if (url.equals(adUrl)) {
            AppLogger.logWarning(TAG, "tieyou guang gao, back to last page");
            mWebViewContainer.mWebview.getBrowserCore().stopLoading();
            mWebViewContainer.mWebview.loadUrl(mOriginalUrl);
        }

    }

    @Override
    public void onFinishFilter(ViaAsrResult asrResult, FilterResult filterResult) {
        super.onFinishFilter(asrResult, filterResult);

        // Shows the user's raw utterance as the question view once filtering finishes.
        createQuestionView(filterResult.getRawText());
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

    }

    @Override
    public void onLoadResource(WebView view, String url) {
    }

    /**
     * Builds the share message from fixed text with the raw utterance and the tip quoted in that
     * order.
     */
    private String getShareText(BrowserFilterResult item) {
        StringBuilder sb = new StringBuilder();
        sb.append("#").append("示例助手查火车").append("#");
        sb.append("很好用，我说：“").append(item.getRawText()).append("”，");
        sb.append("TA回答：“").append(item.getTip()).append("” ");
        sb.append("赶快去http://download.example/app.htm 免费下载体验吧");
        sb.append("（分享自@示例助手 ）");
        return sb.toString();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        AppLogger.logInfo(TAG, "onPageFinished url is " + url);
    }

    @Override
    public void onBefortePageStarted(WebView view, String url) {

    }

    /**
     * 启动浏览器
     * @param url ：启动浏览器的url
     * @return 启动是否成功
     */
    public boolean startBrowserActivity(String url) {
        AppLogger.logInfo(TAG, "startBrowserActivity begin, url is " + url);
        if (url == null || url.equals("")) {
            url = mOriginalUrl;
        }
        // Overwrites the stored result's URL, so the launched browser and later reads of this item
        // see this address.
        mSurfInternetItem.setUrl(url);
        LauncherManager.startBrowserWithFilter(mContext, mRecognizerResult, mSurfInternetItem);
        return true;
    }

    public void setTouched() {
        // A touch counts only while the page has no loading error, so after an error page
        // navigation stays inline.
        if (mWebViewContainer.mWebview.isLoadingError()) {
            hasTouch = false;
        } else {
            hasTouch = true;
        }
    }
}
