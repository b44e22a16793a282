/*
 * Handles a recognized app command in dialog mode. It shows an answer view with a tip, then either
 * searches installed apps when the operation is "launch" or loads the result URL in an embedded
 * web view for any other operation. A single exact match is spoken and launched after a delay
 * unless the handler has been cancelled by then. Several matches are listed, and none gives a
 * not-found answer. For "search" results naming a listed store, a ShareAndStopReplayController
 * drives the share and stop/replay widget, fed by the playback callbacks and
 * stopAndPlayBtnOnclick. Once the user has touched the web view, the BrowserCoreListener callbacks
 * send navigation away from the original URL to BrowserActivity.
 */
package com.iflytek.viafly.handle.impl.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.mmp.core.webcore.BrowserCoreListener;
import com.iflytek.viafly.R;
import com.iflytek.viafly.dialogmode.ui.WidgetShare;
import com.iflytek.viafly.dialogmode.ui.answer.WidgetViaFlyAnswerView;
import com.iflytek.viafly.dialogmode.ui.app.WidgetAppLocalSearchView;
import com.iflytek.viafly.dialogmode.ui.web.WidgetWebviewContainer;
import com.iflytek.viafly.filter.factory.RecognizeFilterFactory;
import com.iflytek.viafly.filter.impl.AppRecognizeFilter;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import com.iflytek.viafly.filter.interfaces.RecognizeFilter;
import com.iflytek.viafly.handle.entities.DialogModeHandlerContext;
import com.iflytek.viafly.handle.entities.HandleBlackboard;
import com.iflytek.viafly.handle.entities.HandlerContext;
import com.iflytek.viafly.handle.interfaces.IResultHandler;
import com.iflytek.viafly.surf_internet.entites.BrowserFilterResult;
import com.iflytek.viafly.surf_internet.ui.BrowserActivity;

import unnamed.AppEnvironment;
import unnamed.AppItem;
import unnamed.AppLogger;
import unnamed.AppManager;
import unnamed.BroadcastSender;
import unnamed.SpeechContentType;
import unnamed.PlayCallback;
import unnamed.ReplayState;
import unnamed.ShareAndStopReplayController;
import unnamed.SpeechHandler;
import unnamed.SpeechServiceProxy;
import unnamed.TextTagUtils;

public class AppDialogResultHandler extends AppResultHandler implements View.OnClickListener, BrowserCoreListener {
    /**
     * log tag
     */
    private static final String TAG = "AppDialogResultHandler";

    /**
     * Playback listener taken from the dialog context and passed to every speak and prepareSpeech
     * call made here.
     */
    private PlayCallback mTtsListener;

    /**
     * Assigned only on the share path of onSuccess; the playback callbacks touch it only when
     * isShowShare is true.
     */
    private ShareAndStopReplayController mShareAndPlayHandler;

    private SpeechHandler speechHandler;

    private SpeechServiceProxy mSpeechServiceUtil;

    /**
     * 浏览器需要使用的filter信息
     */
    private BrowserFilterResult mSurfInternetItem;

    /**
     * Filled lazily by isNeedShare with a plus-joined list of names.
     */
    private String shareControl;

    /**
     * The empty default lets the web callbacks call equals before onSuccess runs; the web view is
     * only created when this holds a non-empty URL.
     */
    private String mOriginalUrl = "";

    /**
     * "launch" selects the local app search, "search" allows sharing and replaceAppSpeechText, and
     * any other value goes to the web view path.
     */
    private String operation = "";

    private boolean isShowShare = false;

    /**
     * 点击了停止或播放按钮标志
     */
    private boolean mStopOrPlayButtonClicked = false;

    /**
     * Set only by replaceAppSpeechText and spoken again when the stop/replay button asks for a
     * replay.
     */
    private String ttsText;

    /**
     * Stays false until setTouched succeeds; until then page starts inside the web view are not
     * redirected to BrowserActivity.
     */
    private boolean hasTouch;

    /**
     * Created only on the URL path of onSuccess; setTouched and the web callbacks dereference it.
     */
    WidgetWebviewContainer mWebViewContainer;

    @Override
    public void onInit(HandlerContext context, ViaAsrResult recognizeResult) {
        super.onInit(context, recognizeResult);

        // Only a dialog-mode context supplies these three; with any other context the fields stay
        // null.
        if (mHandlerContext instanceof DialogModeHandlerContext) {
            DialogModeHandlerContext dhc = (DialogModeHandlerContext) mHandlerContext;
            mTtsListener = dhc.getTtsListener();
            speechHandler = dhc.getSpeechHandler();
            mSpeechServiceUtil = dhc.getSpeechServiceUtil();
        }
    }

    @Override
    public void onFinishFilter(ViaAsrResult result, FilterResult info) {
        super.onFinishFilter(result, info);
        // The question view echoes the raw recognized text before any answer is built.
        createQuestionView(info.getRawText());
    }

    @Override
    public void onSuccess(ViaAsrResult result, FilterResult info) {
        super.onSuccess(result, info);
        String tip = info.getTip();
        // A null or empty tip falls back to the app_launch_tip resource, so later steps always
        // have text to show and speak.
        if (tip == null || tip.equals("")) {
            tip = mContext.getResources().getString(R.string.app_launch_tip);
        }
        // Assumes the filter produced a BrowserFilterResult; any other FilterResult type throws
        // ClassCastException here.
        mSurfInternetItem = (BrowserFilterResult) info;
        operation = mSurfInternetItem.getOperation();
        mAnswerView = mHandlerHelper.createAnswerView(info);
        mAnswerView.setText(tip);
        isShowShare = isNeedShare(operation, mSurfInternetItem.getName());
        if (isShowShare) {
            // Clears any share state left on the view before enabling sharing for this answer.
            mAnswerView.removePreShare();
            mAnswerView.setShowShare(true);
            mShareAndPlayHandler = new ShareAndStopReplayController(
                    (DialogModeHandlerContext) mHandlerContext);
            mShareAndPlayHandler.setReplayEnabled(true);
            mShareAndPlayHandler.bindShareWidget(null, mAnswerView);
            // getSpecialShareText returns null for every name, so the generic getShareText text is
            // what gets set.
            String shareText = getSpecialShareText(mSurfInternetItem.getName());
            if (shareText == null) {
                shareText = getShareText(info);
            }

            mShareAndPlayHandler.setShareText(shareText);
        }
        // The answer appears after 1000 ms; the later steps use longer delays (2000 ms speech,
        // 2500 ms list, 3000 ms web view, 4500 ms not-found) and so come after it.
        mHandlerHelper.showComponentDelayed(mAnswerView, 1000L);
        final WidgetAppLocalSearchView appView = new WidgetAppLocalSearchView(mContext, (DialogModeHandlerContext) mHandlerContext, mHandlerHelper.getWidgetContainer());
        if ("launch".equals(operation)) {
            if (appView.searchApp(mSurfInternetItem.getName())) {
                // A single item whose display name is "0" counts as an exact match and is opened
                // directly; openApplication and AppFunctionResultHandler apply the same test.
                if (appView.getListItems().size() == 1
                        && "0".equals(((AppItem) appView.getListItems().get(0))
                        .getDisplayName())) {
                    String answer = "正在打开" + mSurfInternetItem.getName();
                    mAnswerView.setText(answer);
                    mHandlerHelper.speakWithType(TextTagUtils.wrapTagX1K2(answer), mTtsListener, 2000L,
                            SpeechContentType.normal, 0);
                    // One delay, derived from the spoken text, times both the temporary cancel
                    // button and the launch, so the user can cancel before the app opens.
                    long delayedTime = getDelayedTime(answer);
                    mAnswerView.showCancelButtonForTemp(delayedTime);
                    delayIntentApplication(appView, delayedTime);
                } else {
                    mHandlerHelper.showComponentDelayed(appView, 2500L);
                    // For example, three matches give the answer "找到3个应用程序", shown with the list
                    // at 2500 ms.
                    String answer = "找到" + appView.getListItems().size() + "个应用程序";
                    mAnswerView.setText(answer);
                    String picTag = TextTagUtils.wrapTagN2(answer);
                    mHandlerHelper.speakWithType(TextTagUtils.wrapTagX1K2(picTag), mTtsListener, 2000L,
                            SpeechContentType.normal, 0);
                }
            } else {
                // With no match the tip is spoken first, then a separate not-found view follows
                // with its own speech at 4500 ms.
                mHandlerHelper.speakWithType(TextTagUtils.wrapTagX1K2(tip), mTtsListener, 2000L,
                        SpeechContentType.normal, 0);
                WidgetViaFlyAnswerView notFoundView = mHandlerHelper.createAnswerView((FilterResult) null);
                if (mSurfInternetItem.getName() == null) {
                    notFoundView.setText(mContext.getString(R.string.no_app_tip));
                } else {
                    notFoundView.setText("没有找到" + mSurfInternetItem.getName());
                }
                mHandlerHelper.showComponentWithSpeech(notFoundView, TextTagUtils.wrapTagX1K2(notFoundView.getText()),
                        mTtsListener, 4500L, 0);
            }
        } else {
            // Non-launch operations show a page only for a non-empty URL; otherwise only the
            // answer view is shown.
            mOriginalUrl = mSurfInternetItem.getUrl();
            if (mOriginalUrl != null && !"".equals(mOriginalUrl)) {
                mWebViewContainer = new WidgetWebviewContainer(mContext, mHandlerHelper.getWidgetContainer());
                mWebViewContainer.setLayoutParams(mHandlerHelper.createLayoutParams());
                WidgetShare shareWidget = mWebViewContainer.getWidgetShare();
                // Replay is disabled on this path, so its button and progress bar are hidden.
                shareWidget.getStopOrReplayBtn().setVisibility(View.GONE);
                shareWidget.getProgressBarContainer().setVisibility(View.GONE);
                // A local controller distinct from the field, so getShareAndPlayHandler does not
                // return it.
                ShareAndStopReplayController mShareAndPlayHandler = new ShareAndStopReplayController(
                        (DialogModeHandlerContext) mHandlerContext);
                mShareAndPlayHandler.setReplayEnabled(false);
                mShareAndPlayHandler.bindShareWidget(shareWidget, mWebViewContainer);
                String shareText = getShareText(info);
                mShareAndPlayHandler.setShareText(shareText);
                mWebViewContainer.getTitleText().setText(mSurfInternetItem.getName());
                mWebViewContainer.getTitlePanel().setCustomBackgound("color.web_title_bg_app", 0);
                // Loading starts before the container is shown at 3000 ms.
                mWebViewContainer.mWebview.loadUrl(mOriginalUrl);
                mHandlerHelper.showComponentDelayed(mWebViewContainer, 3000L);
                // Registering this handler routes page start, finish and progress events to the
                // callbacks below.
                mWebViewContainer.mWebview.getBrowserCore().addListener(this);
                mWebViewContainer.mWebview.setResultHandler(this);
                mWebViewContainer.getFooter().setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A null URL makes startBrowserActivity fall back to mOriginalUrl.
                                startBrowserActivity(null);
                            }
                        });
            }
        }
    }

    /**
     * Launches directly without any dialog UI. It returns true only for an AppRecognizeFilter
     * result with operation "launch" and exactly one exact match; it still returns true when a
     * cancel reason stops the launch.
     */
    public boolean openApplication(Context context, ViaAsrResult result) {
        RecognizeFilter filter = RecognizeFilterFactory.createFilterInstance(result);
        if (filter instanceof AppRecognizeFilter) {
            BrowserFilterResult mSurfInternetItem = (BrowserFilterResult) filter.filterRecognizeResult(result);
            String operation = mSurfInternetItem.getOperation();

            if ("launch".equals(operation)) {
                // The no-argument view is used only for its search and result list; nothing is
                // displayed.
                WidgetAppLocalSearchView appView = new WidgetAppLocalSearchView();

                if (appView.searchApp(mSurfInternetItem.getName())) {
                    if (appView.getListItems().size() == 1
                            && "0".equals(((AppItem) appView.getListItems().get(
                            0)).getDisplayName())) {
                        immediateOpenApp(appView);
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Expects a non-empty result list and launches only its first item; a cancel reason set at any
     * earlier point suppresses the launch.
     */
    final void immediateOpenApp(WidgetAppLocalSearchView appView) {
        if (getCancelReason() == null) {
            AppManager.getInstance().launchApp((AppItem) appView.getListItems().get(0));
        } else {
            AppLogger.i(TAG, "mIsCanceled is true, so not handle launcherResult");
        }
    }

    private void delayIntentApplication(final WidgetAppLocalSearchView mAppLocalSearchView,
                                        long delayTime) {
        // The cancel check runs when the delay ends, so cancelling during the delay prevents the
        // launch; playback is then stopped and the speech service restarted.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                immediateOpenApp(mAppLocalSearchView);
                mHandlerHelper.stopPlayback();
                mHandlerHelper.startSpeechService();
            }
        }, delayTime);
    }

    private String getShareText(FilterResult info) {
        // String concatenation puts "null" into the text when the raw text or tip is null.
        String shareText = "#声控助理搜索应用#很好用，我说：“" + info.getRawText()
                + "”，TA回答：“" + info.getTip()
                + "赶快去http://download.example/a免费下载体验吧（分享自 @声控助理 ）";
        return shareText;
    }

    private String getSpecialShareText(String string) {
        return null;
    }

    /**
     * Only "search" can share. contains is a substring test, so part of a listed name such as 市场
     * also matches. A null name never shares.
     */
    private boolean isNeedShare(String operation, String name) {
        boolean isNeed = false;
        if ("search".equals(operation)) {
            if (shareControl == null) {
                // Because of the substring test on the plus-joined list, a name that spans the
                // separator between two adjacent entries also matches.
                shareControl = "安智市场+安卓市场+应用汇+应用宝+N多市场+n多市场+木蚂蚁市场+360手机助手+豌豆荚";
            }
            isNeed = name != null && shareControl.contains(name);
        }
        return isNeed;
    }

    @Override
    public void onPlayBeginCallBack() {
        AppLogger.d(TAG, "------------>>> onPlayBeginCallBack ");
        super.onPlayBeginCallBack();
        // Playback start sends message 1 to the controller, but only when an answer view exists
        // and sharing is shown.
        if (mAnswerView != null) {
            if (isShowShare) {
                mShareAndPlayHandler.sendEmptyMessage(1);
            }
        }
    }

    @Override
    public void onPlayCompletedCallBack(int errorCode) {
        AppLogger.d(TAG, "------------>>> onPlayCompletedCallBack, errorCode is " + errorCode);
        super.onPlayCompletedCallBack(errorCode);
        if (mAnswerView != null) {
            if (isShowShare) {
                // A zero error code sends message 2; any other code sends message 3 with the code
                // in arg1 and the button-click flag in obj.
                if (errorCode == 0) {

                    mShareAndPlayHandler.sendEmptyMessage(2);
                } else {
                    Message message = mShareAndPlayHandler.obtainMessage();
                    message.what = 3;
                    message.arg1 = errorCode;
                    message.obj = mStopOrPlayButtonClicked;
                    mShareAndPlayHandler.sendMessage(message);
                }
            }
        }

    }

    /**
     * 停止/播放按钮点击事件响应
     */
    public void stopAndPlayBtnOnclick() {
        // Nothing here resets this flag, so every later error message carries true.
        mStopOrPlayButtonClicked = true;
        AppLogger.d(TAG, "-------------------->> shareAndPlayBtnOnclick begin");
        HandleBlackboard.setActivitedHandler(this);
        mHandlerHelper.startSpeechService();
        // Any recognition in progress is cancelled before deciding between stop and replay.
        speechHandler.sendEmptyMessage(SpeechHandler.MSG_CANCEL_RECOGIZE);
        // While playing or showing progress, the button acts as stop: a wake broadcast is sent and
        // the speech service started again. Otherwise it acts as replay.
        if ((mShareAndPlayHandler.getPlayState() == ReplayState.playing)
                || (mShareAndPlayHandler.isProgressShowing())) {
            sendSpeechWakeBroadCast();
            mHandlerHelper.startSpeechService();
        } else {
            sendStopWakeBroadCast();
            boolean needTTS = true;
            // Speech is skipped only when the speech service is not ready and there is no network;
            // code 800008 is then reported through message 3 instead.
            if (!mSpeechServiceUtil.isReady()) {
                if (!AppEnvironment.getInstance(mContext).isNetworkAvailable()) {
                    needTTS = false;
                    int code = 800008;
                    Message message = mShareAndPlayHandler.obtainMessage();
                    message.what = 3;
                    message.arg1 = code;
                    message.obj = mStopOrPlayButtonClicked;
                    mShareAndPlayHandler.sendMessage(message);
                }
            }
            if (needTTS) {
                // The controller is told playback began before ttsText is prepared; ttsText stays
                // null unless replaceAppSpeechText ran.
                mShareAndPlayHandler.onPlayBegin();
                mHandlerHelper
                        .prepareSpeech(ttsText, mTtsListener, SpeechContentType.normal);
            }
        }
    }


    @Override
    public boolean cancel(IResultHandler.CancelReason cancelReason) {
        // Only a cancel-button press with the handle-finish flag set broadcasts the start-wake
        // action; every reason then goes to the base cancel.
        if (cancelReason != null) {
            if (cancelReason == IResultHandler.CancelReason.cancelButton_down) {
                if (HandleBlackboard.isHandleFinishFlag()) {
                    BroadcastSender.getInstance(mContext).sendAction(
                            "com.iflytek.viafly.broadcast_start_wake");
                }
            }
        }
        return super.cancel(cancelReason);
    }

    @Override
    public void onInterruptedCallback() {
        AppLogger.d(TAG, "-------------------->>>onInterruptedCallback() ");
        super.onInterruptedCallback();
        if (mAnswerView != null) {
            if (isShowShare) {
                // An interruption sends the same message 2 as a successful completion.
                mShareAndPlayHandler.sendEmptyMessage(2);
            }
        }
    }

    @Override
    public void onClick(View v) {
    }


    /**
     * 需要share时，停/播button引用的对外提供的接口
     */
    @Override
    public ShareAndStopReplayController getShareAndPlayHandler() {
        // Null unless the share path of onSuccess ran.
        return mShareAndPlayHandler;
    }

    /**
     * 替换tts合成文字
     * @param speechText
     */
    public void replaceAppSpeechText(String speechText) {
        // Only "search" results accept the text, which is stored for replay and spoken after 1500
        // ms; other operations ignore it.
        if("search".equals(operation)){
            this.ttsText = speechText;
            mHandlerHelper.speakWithType(TextTagUtils.wrapTagX1K2(speechText), mTtsListener, 1500L, SpeechContentType.normal, 0);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // After a touch, starting any page other than the original stops loading and reopens that
        // URL in BrowserActivity.
        if (hasTouch && !mOriginalUrl.equals(url)) {
            mWebViewContainer.mWebview.getBrowserCore().stopLoading();
            startBrowserActivity(url);
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Once the original page finishes, the script scrolls, 500 ms later, to the first element
        // with class boxsec2.
        if (mOriginalUrl.equals(url)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mWebViewContainer.mWebview.getBrowserCore()
                            .loadJavaScript(
                                    "scrollTo(0,document.getElementsByClassName('boxsec2')[0].offsetTop)");
                }
            }, 500L);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    @Override
    public void onBefortePageStarted(WebView view, String url) {
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // The same scroll is also sent on every progress update above 30 while the original URL is
        // showing, so it can run many times per load.
        if (newProgress > 30 && mOriginalUrl.equals(view.getUrl())) {
            mWebViewContainer.mWebview.getBrowserCore()
                    .loadJavaScript(
                            "scrollTo(0,document.getElementsByClassName('boxsec2')[0].offsetTop)");
        }
    }

    /***
     * 启动浏览器显示正文内容
     */
    public boolean startBrowserActivity(String url) {
        AppLogger.i(TAG, "startBrowserActivity begin, url is " + url);
        // A null or empty URL falls back to the page first loaded in the web view.
        if (url == null || url.equals("")) {
            url = mOriginalUrl;
        }

        Intent intent = new Intent(mContext, BrowserActivity.class);
        // NEW_TASK lets the start work from a non-activity context, and SINGLE_TOP with CLEAR_TOP
        // reuses an existing BrowserActivity instead of stacking another.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle mBundle = new Bundle();
        // Writes the URL into the shared filter result, which is then passed in the bundle;
        // mOriginalUrl itself is unchanged.
        mSurfInternetItem.setUrl(url);
        mBundle.putParcelable("com.iflytek.viaflybrowser.EXTRA_FILTER_RESULT", mSurfInternetItem);
        mBundle.putInt("from_where", mRecognizerResult.getFromWhere());
        intent.putExtras(mBundle);
        mContext.startActivity(intent);
        return true;
    }

    public void setTouched() {
        // A touch arms redirection only when the page has no loading error; an error disarms it
        // again.
        if (mWebViewContainer.mWebview.isLoadingError()) {
            hasTouch = false;
        } else {
            hasTouch = true;
        }
    }
}
