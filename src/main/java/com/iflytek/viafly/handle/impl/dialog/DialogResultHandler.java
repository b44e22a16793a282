/*
 * Presents a dialog-mode answer from a ContactQueryResult and speaks it either by playing an audio
 * URL or by TTS. onInit must run first, since it supplies the TTS listener, speech handler and
 * speech service proxy. onSuccess then builds the answer view, the share and replay controller
 * and, when present, an embedded web page. mPlayBy records which playback path is active, and the
 * TTS and media callbacks ignore events from the other path. Controller messages are used
 * consistently: 1 when playback starts, 2 when it ends, and 3 for an error, with the code in arg1
 * and the button-clicked flag in obj.
 */
package com.iflytek.viafly.handle.impl.dialog;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.mmp.core.webcore.BrowserCoreListener;
import com.iflytek.viafly.dialogmode.ui.web.WidgetWebviewContainer;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import com.iflytek.viafly.handle.entities.DialogModeHandlerContext;
import com.iflytek.viafly.handle.entities.HandleBlackboard;
import com.iflytek.viafly.handle.entities.HandlerContext;
import com.iflytek.viafly.handle.impl.ResultHandler;
import com.iflytek.viafly.surf_internet.entites.BrowserFilterResult;
import com.iflytek.viafly.surf_internet.ui.BrowserActivity;

import java.io.File;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;

import unnamed.AppEnvironment;
import unnamed.AppLogger;
import unnamed.AppSettings;
import unnamed.SpeechContentType;
import unnamed.PhoneContactInfo;
import unnamed.ContactQueryResult;
import unnamed.PlayCallback;
import unnamed.ReplayState;
import unnamed.ScreenStateChecker;
import unnamed.ShareAndStopReplayController;
import unnamed.SpeechHandler;
import unnamed.SpeechServiceProxy;

public class DialogResultHandler extends ResultHandler implements BrowserCoreListener {
    private static final String TAG = "DialogResultHandler";

    /**
     * Created only when the answer item carries non-empty extra info, which is loaded as the page
     * URL.
     */
    private WidgetWebviewContainer mWebViewContainer;
    private String mOriginalWebPageUrl;
    /**
     * Set by setTouched; while false, onPageStarted lets every navigation load in place.
     */
    private boolean hasTouch;
    private String mRawText;

    private static final int PLAY_BY_MEDIAPLAYER = 1;
    private static final int PLAY_BY_NETTTS = 2;
    private static final int PLAY_BY_LOCALTTS = 3;
    /**
     * Zero means no path has been settled yet, so callbacks from both media and TTS are accepted.
     * It becomes PLAY_BY_MEDIAPLAYER on media start and PLAY_BY_LOCALTTS on TTS begin, and goes
     * back to 0 whenever playback falls back to TTS.
     */
    int mPlayBy = 0;

    /**
     * Milliseconds to wait after starting remote audio; if no media event cancels the wait by
     * then, the answer is spoken by TTS instead.
     */
    private static final int PLAY_TIMEOUT = 6000;
    /**
     * The Handler is bound to the looper of the thread that constructs this object, so the timeout
     * runnable runs on that thread.
     */
    private Handler mTimeoutHandler = new Handler();

    private String mMoreUrl;
    private SpeechServiceProxy mSpeechServiceUtil;

    // 分享&重放处理者
    public ShareAndStopReplayController mShareAndPlayHandler;

    private String mTopic;

    private PhoneContactInfo answerDialogueItem;

    ContactQueryResult dialogueFilterResult;
    private SpeechHandler speechHandler;

    PlayCallback mTtsListener;

    /**
     * Set on the first button click and left true by this class; it travels as obj in every error
     * message sent to the controller.
     */
    private boolean mStopOrPlayButtonClicked;

    /**
     * Returns the text after the fixed prefix when splitting yields exactly two pieces. For
     * example, prefix plus "a/b.mp3" gives ["", "a/b.mp3"] and returns "a/b.mp3". A URL without
     * the prefix returns "".
     */
    private String getFileName(String path) {
        String[] strArr = path.split("http://res.app.example/");
        if (strArr != null && strArr.length == 2) {
            return strArr[1];
        }
        return "";
    }

    /**
     * Sends an HTTP HEAD request and returns its status code, or -1 if anything throws; the
     * calling thread blocks until the request finishes or fails.
     */
    private int getRespStatus(String localUrl) {
        int status = -1;
        try {
            HttpHead httpHead = new HttpHead(localUrl);
            HttpClient httpClient = new DefaultHttpClient();
            status = httpClient.execute(httpHead).getStatusLine().getStatusCode();
        }
        catch (Exception e) {
            AppLogger.w(TAG, "getRespStatus error", e);
        }
        AppLogger.i(TAG, "getRespStatus end, status is " + status + " ,url is " + localUrl);
        return status;
    }

    private void play(final PhoneContactInfo answerDialogueItem, final boolean forcePlay) {

        String playUrl = answerDialogueItem.getPhoneNumber();

        // TTS is used when there is no audio URL or when the voice-choice setting is non-zero;
        // otherwise the audio path below runs.
        if (playUrl == null || playUrl.equals("")
                || AppSettings.getInstance().getIntOrDefault("com.iflytek.viaflyIFLY_VOICE_CHIOCE", 0) != 0) {
            if (forcePlay) {
                mHandlerHelper.prepareSpeech(getSpeechText(), mTtsListener, SpeechContentType.normal);
            }
            else {
                SpeechContentType bizType = SpeechContentType.normal;
                // 计算器的主题需要使用参数
                if (mTopic != null && mTopic.equals("query_calc")
                        && mFilterResult.getSpeechText() == null) {
                    bizType = SpeechContentType.calculate;
                }
                mHandlerHelper.speakWithType(getSpeechText(), mTtsListener, 2000, bizType, 20000);
            }
            return;
        }

        String filePath = Environment.getExternalStorageDirectory().getPath();
        // A copy under external storage, named by getFileName, takes priority over streaming. Note
        // that getFileName returns "" for a URL without the prefix, which makes this path the
        // storage root itself.
        final File file = new File(filePath + "//" + getFileName(playUrl));
        if (file != null && file.exists() && !file.isDirectory()) {
            // A local file starts after a 2000 ms Handler delay with zero delay inside the helper,
            // and no timeout is armed for it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mHandlerHelper.playDelayedAsync(file.getPath(), 0, forcePlay);
                }
            }, 2000);
        }
        else {
            // Remote audio is started with the delay passed to the helper, and the fallback timer
            // is armed; any accepted media event in onMediaPlayEvent removes it.
            mHandlerHelper.playDelayedAsync(playUrl, 2000, forcePlay);
            mTimeoutHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    AppLogger.e(TAG, "media play time out, so start tts");
                    mHandlerHelper.prepareSpeech(getSpeechText(), mTtsListener, SpeechContentType.normal);
                    // Resetting to 0 lets both TTS and media callbacks through, because the
                    // fallback TTS has not yet announced itself.
                    mPlayBy = 0;
                }
            }, PLAY_TIMEOUT);
        }
    }

    public String getMoreUrl() {
        return mMoreUrl;
    }

    @Override
    public ShareAndStopReplayController getShareAndPlayHandler() {
        return mShareAndPlayHandler;
    }

    /**
     * Chooses the opening phrase by the topic name passed in: jokes, "today in history", or a
     * generic phrase.
     */
    private String getShareBeginText(String content) {
        String beginText = "";
        if (content.contains("笑话")) {
            beginText = "差点笑喷了，";
        }
        else if (content.contains("历史上的今天")) {
            beginText = "想知道历史上的今天发生了什么？";
        }
        else {
            beginText = "这个可以有，";
        }
        return beginText;
    }

    /**
     * Builds "我说“raw”，语音助手说“answer”，". At 90 characters or more it keeps the first 90 and appends
     * "...”，", so a 100-character text becomes 95 characters.
     */
    private String getShareContentText() {
        String text = "";
        text = "我说" + "“" + dialogueFilterResult.getRawText() + "”";
        text += "，语音助手说" + "“" + mAnswerView.getText() + "”" + "，";
        if (text.length() >= 90) {
            text = text.substring(0, 90);
            text += "...”，";
        }

        return text;
    }

    private String getShareEndText(String content) {
        String endText = "";
        if (content.contains("笑话")) {
            endText = "一起来发现更多笑料吧";
        }
        else if (content.contains("历史上的今天")) {
            endText = "通晓古今，尽在";
        }
        else {
            endText = "回答超赞，都来试试吧";
        }
        return endText;
    }

    @Override
    protected String getShareText() {
        // The instanceof test is also false for null, so a missing result gives an empty share
        // text.
        if (dialogueFilterResult == null || !(dialogueFilterResult instanceof ContactQueryResult)) {
            return "";
        }
        // The share text is the opening phrase, then the quoted exchange, then the closing phrase,
        // followed by the fixed mention and link.
        String shareText = String.format("%s%s%s@语音助手 http://share.app.example/share.htm",
                getShareBeginText(dialogueFilterResult.getName()), getShareContentText(),
                getShareEndText(dialogueFilterResult.getName()));
        return shareText;
    }

    @Override
    public void onBefortePageStarted(WebView view, String url) {

    }

    @Override
    public void onFinishFilter(ViaAsrResult recognizerResult, FilterResult filterResult) {
        super.onFinishFilter(recognizerResult, filterResult);
        // The question bubble shows the recognized raw text as soon as filtering finishes, before
        // any answer exists.
        createQuestionView(filterResult.getRawText());
    }

    @Override
    public void onInit(HandlerContext handlerContext, ViaAsrResult recognizerResult) {
        super.onInit(handlerContext, recognizerResult);

        // The unconditional cast requires the handler context to be a DialogModeHandlerContext.
        mTtsListener = ((DialogModeHandlerContext) handlerContext).getTtsListener();
        if (mHandlerContext instanceof DialogModeHandlerContext) {
            DialogModeHandlerContext dialogModeHandlerContext = (DialogModeHandlerContext) mHandlerContext;
            speechHandler = dialogModeHandlerContext.getSpeechHandler();
            mSpeechServiceUtil = dialogModeHandlerContext.getSpeechServiceUtil();
        }
    }

    @Override
    public void onInterruptedCallback() {
        AppLogger.d(TAG, "-------------------->>>onInterruptedCallback(),mPlayBy is " + mPlayBy);
        // 再次判断当前播放的模式
        if (mPlayBy != PLAY_BY_NETTTS && mPlayBy != PLAY_BY_LOCALTTS && mPlayBy != 0) {
            AppLogger.i(TAG, "mPlayBy is not tts, so not handle the callback");
            return;
        }
        super.onInterruptedCallback();

        if (mAnswerView != null && mTopic != null
                && mAnswerView.needShareAndReplay(mTopic)) {
            mShareAndPlayHandler.sendEmptyMessage(2);
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {

    }

    @Override
    public void onMediaPlayEvent(String anction, int type) {
        AppLogger.d(TAG, "------------>>> onMediaPlayEvent, anction is " + anction);
        // Only media events arriving while media owns playback, or before any path is settled, are
        // handled.
        if (mPlayBy != PLAY_BY_MEDIAPLAYER && mPlayBy != 0) {
            AppLogger.i(TAG, "mPlayBy is not mediaPlay, so not handle the callback");
            return;
        }
        // 不管是否需要显示分享&停止按钮，语音都要播出来
        int widgetTopic = 0;
        if (mAnswerView != null) {
            if (mTopic != null && mAnswerView.needShareAndReplay(mTopic)) {
                widgetTopic = 1;
            }
        }
        if (anction.equals("com.iflytek.womusicplugin.playbackerror")) {
            AppLogger.d(TAG, "------------>>> MediaPlayer播放出错了");
            mTimeoutHandler.removeCallbacksAndMessages(null);
            mShareAndPlayHandler.setPlayState(ReplayState.idle);

            if (mAnswerView != null) {
                AppLogger.w(TAG, "media play fail, code is " + type);
                // These three codes switch to TTS and reset mPlayBy; any other code just reports
                // an error to the controller when the buttons are shown.
                if (type == 800120 || type == 800121 || type == 131476) {
                    AppLogger.d(TAG, "media play fail, so start tts, the text is "
                            + mAnswerView.getText());
                    mHandlerHelper.speakWithType(getSpeechText(), mTtsListener, 2000,
                            SpeechContentType.normal, 20000);
                    mPlayBy = 0;
                }
                else {
                    if (widgetTopic == 1) {
                        Message message = mShareAndPlayHandler.obtainMessage();
                        message.what = 3;
                        message.arg1 = type;
                        message.obj = mStopOrPlayButtonClicked;
                        mShareAndPlayHandler.sendMessage(message);
                    }
                }
            }

        }
        else if (anction.equals("com.iflytek.womusicplugin.playstart")) {
            AppLogger.d(TAG, "------------>>> MediaPlayer开始播放");
            mTimeoutHandler.removeCallbacksAndMessages(null);
            ScreenStateChecker.getInstance(mContext).onMediaPlayStart();
            if (widgetTopic == 1) {
                // mPlayBy is claimed for media only when the buttons are shown; otherwise it keeps
                // its previous value.
                mPlayBy = PLAY_BY_MEDIAPLAYER;
                mShareAndPlayHandler.sendEmptyMessage(1);
            }
        }
        else if (anction.equals("com.iflytek.womusicplugin.playbackcomplete")) {
            AppLogger.d(TAG, "------------>>> MediaPlayer播放完成");
            mTimeoutHandler.removeCallbacksAndMessages(null);
            // 判断是否需要显示分享&重播按钮
            if (widgetTopic == 1) {
                mShareAndPlayHandler.sendEmptyMessage(2);
            }
        }
        else if (anction.equals("com.iflytek.womusicplugin.playstop")) {
            AppLogger.d(TAG, "------------>>> MediaPlayer停止播放");
            mTimeoutHandler.removeCallbacksAndMessages(null);
            // 判断是否需要显示分享&重播按钮
            if (widgetTopic == 1) {
                mShareAndPlayHandler.sendEmptyMessage(2);
            }
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        AppLogger.i(TAG, "onPageFinished, new url is " + url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        AppLogger.i(TAG, "onPageStarted, new url is " + url);

        // 如果原始网页的url和跳转后的url不一致，则启动Browser页面
        if (mWebViewContainer != null && mOriginalWebPageUrl != null && hasTouch) {
            if (!url.equals(mOriginalWebPageUrl)) {
                mWebViewContainer.mWebview.getBrowserCore().stopLoading();
                startBrowserActivity(url);
            }
        }
    }

    @Override
    public void onPlayBeginCallBack() {
        AppLogger.d(TAG, "------------>>> onPlayBeginCallBack,mPlayBy is " + mPlayBy);
        // 再次判断当前播放的模式
        if (mPlayBy != PLAY_BY_NETTTS && mPlayBy != PLAY_BY_LOCALTTS && mPlayBy != 0) {
            AppLogger.i(TAG, "mPlayBy is not tts, so not handle the callback");
            return;
        }
        super.onPlayBeginCallBack();
        // 判断是否需要显示分享&重播按钮
        if (mAnswerView != null && mTopic != null
                && mAnswerView.needShareAndReplay(mTopic)) {
            // Every accepted TTS start is recorded as local TTS, so later media callbacks are
            // rejected until mPlayBy is reset.
            mPlayBy = PLAY_BY_LOCALTTS;
            mShareAndPlayHandler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onPlayCompletedCallBack(int resultCode) {
        AppLogger.d(TAG, "------------>>> onPlayCompletedCallBack, errorCode is " + resultCode
                + " ,mPlayBy is " + mPlayBy);
        // 再次判断当前播放的模式
        if (mPlayBy != PLAY_BY_NETTTS && mPlayBy != PLAY_BY_LOCALTTS && mPlayBy != 0) {
            AppLogger.i(TAG, "mPlayBy is not tts, so not handle the callback");
            return;
        }
        super.onPlayCompletedCallBack(resultCode);
        // 判断是否需要显示分享&重播按钮
        if (mAnswerView != null && mTopic != null
                && mAnswerView.needShareAndReplay(mTopic)) {
            // A zero result code means normal completion, which sends message 2; any other code is
            // forwarded as an error in message 3.
            if (0 == resultCode) {
                mShareAndPlayHandler.sendEmptyMessage(2);
            }
            else {
                // 处理tts播放出错的情况
                Message message = mShareAndPlayHandler.obtainMessage();
                message.what = 3;
                message.arg1 = resultCode;
                message.obj = mStopOrPlayButtonClicked;
                mShareAndPlayHandler.sendMessage(message);
            }
        }

    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        AppLogger.i(TAG, "onProgressChanged, progress is " + newProgress);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String url) {

    }

    @Override
    public void onSuccess(ViaAsrResult recognizerResult, FilterResult filterResult) {
        super.onSuccess(recognizerResult, filterResult);
        mRawText = filterResult.getRawText();
        // The cast requires the filter result to be a ContactQueryResult. The number becomes the
        // more-URL, and the number info carries the answer text, audio URL, picture and page URL.
        dialogueFilterResult = (ContactQueryResult) filterResult;
        mMoreUrl = dialogueFilterResult.getNumber();
        answerDialogueItem = dialogueFilterResult.getNumberInfo();
        // With no answer text the method returns before assigning the topic, the answer view or
        // the controller, so those fields keep their earlier values.
        if (answerDialogueItem == null || answerDialogueItem.getName() == null
                || answerDialogueItem.getName().equals("")) {
            return;
        }

        mTopic = dialogueFilterResult.getName();
        mAnswerView = mHandlerHelper.createAnswerView(filterResult);
        mAnswerView.setText(answerDialogueItem.getName());
        // Only the recipe topic shows a picture, taken from the normalized number when it is
        // non-empty.
        if ("recipe".equals(mTopic)) {
            String normalNumber = answerDialogueItem.getNormalizedNumber();
            if (normalNumber != null && !normalNumber.equals("")) {
                mAnswerView.setPicUrl(normalNumber);
            }
        }
        // 创建分享&重放按钮显示
        mShareAndPlayHandler = new ShareAndStopReplayController(
                (DialogModeHandlerContext) mHandlerContext);
        mShareAndPlayHandler.setReplayEnabled(true);
        mShareAndPlayHandler.bindShareWidget(null, mAnswerView);
        mShareAndPlayHandler.setShareText(getShareText());
        // The answer card is shown after 1000 ms; the web container, when present, is shown after
        // 2500 ms.
        mHandlerHelper.showComponentDelayed(mAnswerView, 1000);

        String extraInfo = answerDialogueItem.getExtraInfo();
        if (extraInfo != null && !extraInfo.equals("")) {
            mOriginalWebPageUrl = extraInfo;
            mWebViewContainer = new WidgetWebviewContainer(mContext,
                    mHandlerHelper.getWidgetContainer());
            mWebViewContainer.setLayoutParams(mHandlerHelper.createLayoutParams());
            mWebViewContainer.mWebview.loadUrl(mOriginalWebPageUrl);

            mHandlerHelper.showComponentDelayed(mWebViewContainer, 2500);
            // Registering as the browser listener is what routes navigations to onPageStarted for
            // redirect checks.
            mWebViewContainer.mWebview.getBrowserCore().addListener(this);
            mWebViewContainer.mWebview.setResultHandler(this);
            mWebViewContainer.getWidgetShare().setVisibility(View.GONE);
            mWebViewContainer.getTitlePanel().setVisibility(View.GONE);
            mWebViewContainer.getFooter().setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passing null makes startBrowserActivity open the original page URL.
                    startBrowserActivity(null);
                }
            });
        }

    }

    /**
     * Ignores null or empty text. Otherwise it stores the new speech text and replays it only when
     * the dialog-mode speech setting is on and the start mode is not 1.
     */
    public void replaceSpeechText(String text) {
        if (text == null || text.equals("")) {
            return;
        }
        mFilterResult.setSpeechText(text);
        if (AppSettings.getInstance().getBoolean("com.iflytek.viaflyIFLY_SPEECH_DIALOG_MODE")
                && mRecognizerResult.getStartMode() != 1) {
            // 需要播放新的tts内容
            play(answerDialogueItem, false);
        }
    }

    public void setTouched() {
        // Requires the web container to exist. A touch only counts when the page loaded without
        // error.
        if (mWebViewContainer.mWebview.isLoadingError()) {
            hasTouch = false;
        }
        else {
            hasTouch = true;
        }
    }

    public boolean startBrowserActivity(String url) {

        AppLogger.i(TAG, "startBrowserActivity begin, url is " + url);

        if (url == null || url.equals("")) {
            // A null or empty URL falls back to the originally loaded page.
            url = mOriginalWebPageUrl;
        }

        Intent intent = new Intent(mContext, BrowserActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Bundle data = new Bundle();
        BrowserFilterResult browserFilterResult = new BrowserFilterResult();
        browserFilterResult.setUrl(url);
        browserFilterResult.setRawText(mRawText);
        data.putParcelable("com.iflytek.viaflybrowser.EXTRA_FILTER_RESULT", browserFilterResult);

        // The focus is set after the result is put in the bundle, on the same object reference.
        browserFilterResult.setFocus("dialog");
        data.putInt("from_where", mRecognizerResult.getFromWhere());

        intent.putExtras(data);

        mContext.startActivity(intent);

        // The method always returns true.
        return true;
    }

    public void stopAndPlayBtnOnclick() {
        // Records that the user pressed the button before any playback decision, so error messages
        // sent later carry true.
        mStopOrPlayButtonClicked = true;
        AppLogger.d(TAG, "-------------------->> shareAndPlayBtnOnclick begin");

        // 将最后激活的handler赋给HandleBlackboard
        HandleBlackboard.setActivitedHandler(this);
        // 停止tts
        mHandlerHelper.startSpeechService();
        // Any active recognition is cancelled before the play or stop decision.
        speechHandler.sendEmptyMessage(SpeechHandler.MSG_CANCEL_RECOGIZE);
        // This is a toggle: when nothing is playing and no progress is showing, the answer is
        // replayed; otherwise playback is stopped.
        if (mShareAndPlayHandler.getPlayState() != ReplayState.playing
                && !mShareAndPlayHandler.isProgressShowing()) {
            // 判断当前语音是被谁调起的
            sendStopWakeBroadCast();

            // 如果语音服务连接成功，或者网络状态良好
            if (mSpeechServiceUtil.isReady()
                    || AppEnvironment.getInstance(mContext).isNetworkAvailable()) {
                // 设置按钮显示文字
                mShareAndPlayHandler.onPlayBegin();
                // 判断是播放mp3还是tts
                String playUrl = answerDialogueItem.getPhoneNumber();
                if (playUrl == null || playUrl.equals("")
                        || AppSettings.getInstance().getIntOrDefault("com.iflytek.viaflyIFLY_VOICE_CHIOCE", 0) != 0) {
                    mHandlerHelper.prepareSpeech(getSpeechText(), mTtsListener, SpeechContentType.normal);
                }
                else {
                    AppLogger.d(TAG, "------------------------>> mPlayBy=" + mPlayBy);
                    // 如果是在播放MP3的时候点击播放按钮，则重新播放MP3
                    if (PLAY_BY_MEDIAPLAYER == mPlayBy || mPlayBy == 0) {
                        pause();
                        play(answerDialogueItem, true);
                    }
                    else {
                        mHandlerHelper.prepareSpeech(getSpeechText(), mTtsListener, SpeechContentType.normal);
                    }
                }
            }
            else {
                // 网络断开，并且语音服务连接失败时候的逻辑
                Message message = mShareAndPlayHandler.obtainMessage();
                message.what = 3;
                message.arg1 = 800008; // 播放失败错误码
                message.obj = mStopOrPlayButtonClicked;
                mShareAndPlayHandler.sendMessage(message);
            }
        }
        else {
            // 判断当前语音是被谁调起的
            sendSpeechWakeBroadCast();
            // 正在播放，点击后，停止播放
            pause();

        }
    }

    /**
     * 停止播放。
     */
    public void stopPlay() {
        // This only sends the wake broadcast; unlike the button path, it does not call pause.
        if (mShareAndPlayHandler.getPlayState() == ReplayState.playing
                || mShareAndPlayHandler.isProgressShowing()) {
            sendSpeechWakeBroadCast();
        }
    }

    /**
     * The playback path in mPlayBy decides what is stopped; when it is 0, both media and speech
     * are stopped because either could be running.
     */
    private void pause() {
        if (PLAY_BY_MEDIAPLAYER == mPlayBy) {
            // 停止播放声音
            mHandlerHelper.stopMedia();
        }
        else if (PLAY_BY_NETTTS == mPlayBy || PLAY_BY_LOCALTTS == mPlayBy) {
            // 停止播放TTS
            mHandlerHelper.startSpeechService();
        }
        else if (mPlayBy == 0) {
            mHandlerHelper.stopMedia();
            mHandlerHelper.startSpeechService();
        }
    }

    /**
     * Replacement speech text takes precedence. Without it the displayed answer text is spoken,
     * which requires mAnswerView to have been created.
     */
    final String getSpeechText() {
        return mFilterResult.getSpeechText() == null ? mAnswerView.getText() : mFilterResult
                .getSpeechText();
    }

}
