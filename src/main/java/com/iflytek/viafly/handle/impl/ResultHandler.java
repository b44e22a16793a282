/*
 * Base class for result handlers. handleResult runs a fixed pipeline: onInit stores the
 * controller, context and recognizer result; onFilterRecognizerResult fills mFilterResult;
 * onFinishFilter may clear the shared blackboard; onJudgeFilterResultLegal dispatches to
 * onSuccess, onFail or showNoResult. onSuccess is empty here, so subclasses supply the real work.
 * No-result and error messages reach Observable observers as HandlerResult objects. Playback
 * callbacks record TTS state, and cancel stops speech and media and may show a cancel tip.
 */
package com.iflytek.viafly.handle.impl;

import android.content.Context;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.R;
import com.iflytek.viafly.dialogmode.ui.answer.WidgetViaFlyAnswerView;
import com.iflytek.viafly.dialogmode.ui.question.WidgetCustomerQuestionView;
import com.iflytek.viafly.filter.factory.RecognizeFilterFactory;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import com.iflytek.viafly.handle.entities.DialogModeHandlerContext;
import com.iflytek.viafly.handle.entities.HandleBlackboard;
import com.iflytek.viafly.handle.entities.HandlerContext;
import com.iflytek.viafly.handle.entities.HandlerResult;
import com.iflytek.viafly.handle.entities.IntentType;
import com.iflytek.viafly.handle.impl.telephone.TelephoneDialogResultHandler;
import com.iflytek.viafly.handle.interfaces.IResultHandler;
import com.iflytek.viafly.handle.interfaces.MediaPlayEvent;
import com.iflytek.viafly.handle.interfaces.SpeechCallback;
import com.iflytek.viafly.handle.interfaces.TTSCallback;

import java.util.Observable;

import unnamed.AppLogger;
import unnamed.AppSettings;
import unnamed.BroadcastSender;
import unnamed.SpeechContentType;
import unnamed.MusicPluginManager;
import unnamed.PlayCallback;
import unnamed.ResultDisplayController;
import unnamed.ShareAndStopReplayController;
import unnamed.SpeechOpLogHelper;

/**
 * 该类是所有结果处理器的父类
 */
public abstract class ResultHandler extends Observable implements
        IResultHandler, MediaPlayEvent, SpeechCallback, TTSCallback {
    private static final String TAG = "ResultHandler";
    /**
     * Set in onInit; getString returns null while it is unset.
     */
    public Context mContext;
    /**
     * Null until cancel or setCancelReason stores a reason.
     */
    protected IResultHandler.CancelReason mCancelReason;
    protected static final String STATUS_FAILED = "fail";
    protected static final String STATUS_SUCCESS = "success";
    /**
     * 回答文本对应的view
     */
    public WidgetViaFlyAnswerView mAnswerView;
    /**
     * 语音识别结果包装类实例
     */
    public ViaAsrResult mRecognizerResult;
    /**
     * 处理上下文，初始化时会把显示组件的工具类实例设置给它
     */
    public HandlerContext mHandlerContext;
    /**
     * 过滤结果包装类实例
     */
    protected FilterResult mFilterResult;
    /**
     * 显示组件的工具类实例
     */
    public ResultDisplayController mHandlerHelper;

    protected WidgetCustomerQuestionView mCustomerQuestionView;

    /*
     * TTS当前状态参数
     */
    protected TTSState currentTTSState = TTSState.init;

    /**
     * TTS 播放状态
     */
    public enum TTSState {
        init, 
        playing, 
        complete,
        interrupted
    }

    @Override
    public boolean cancel(IResultHandler.CancelReason cancelReason) {
        AppLogger.logD(TAG, "--------------->> cancel()");
        // Stored before the controller calls, so showCancelTipWithListener below reads the new
        // reason.
        mCancelReason = cancelReason;

        // The speech service is started and media stopped for every reason, activity_stop
        // included.
        mHandlerHelper.startSpeechService();
        mHandlerHelper.stopMedia();

        // 标记 任务被取消过
        HandleBlackboard.setHandleCancelFlag(true);

        // activity_stop skips both stops; speakButton_down stops only the music plugin; any other
        // reason calls stopPlayback.
        if (cancelReason != IResultHandler.CancelReason.activity_stop) {
            if (cancelReason == IResultHandler.CancelReason.speakButton_down) {
                MusicPluginManager.getInstance().stop();
            } else {
                mHandlerHelper.stopPlayback();
            }
        }

        // The cancel tip appears only if the answer view was showing its cancel button, the
        // context is a DialogModeHandlerContext and this is not a TelephoneDialogResultHandler.
        if (mAnswerView != null && mAnswerView.cancelButtonIsShowing()) {
            mAnswerView.dismissCancelButton();
            if (mHandlerContext instanceof DialogModeHandlerContext && !(this instanceof TelephoneDialogResultHandler)) {
                DialogModeHandlerContext dialogModeHandlerContext = (DialogModeHandlerContext) mHandlerContext;

                mHandlerHelper.showCancelTipWithListener(mCancelReason,
                        dialogModeHandlerContext.getTtsListener());
            }
        }

        return true;
    }

    /**
     * Needs onInit to have run, since it reads mRecognizerResult.focus and may cast
     * mHandlerContext; a null filterResult gives an empty tip and creates nothing.
     */
    public final void createAnswerView(FilterResult filterResult) {
        String tip = getTip(filterResult);

        if (!"".equals(tip)) {
            mAnswerView = mHandlerHelper
                    .createAnswerView(filterResult);
            mAnswerView.setText(tip);
            // For telephone, message and contacts the view is only created and filled; this method
            // issues no show call.
            if (mRecognizerResult.focus.equals("telephone")||
                    mRecognizerResult.focus.equals("message")||
                    mRecognizerResult.focus.equals("contacts")) {
            } else if (mRecognizerResult.focus.equals("app")||mRecognizerResult.focus.equals("schedule")||
                    mRecognizerResult.focus.equals("weather")||mRecognizerResult.focus.equals("stock")) {
                mHandlerHelper.showComponentDelayed(mAnswerView, 1000);
            } else if (mRecognizerResult.focus.equals("news")) {
                mHandlerHelper.showComponentDelayed(mAnswerView, 1000);
            } else {
                // Speech text present: show and speak after 1000 ms. Otherwise: show at 1000 ms
                // and speak the tip as refer content at 1200 ms, 200 ms later.
                PlayCallback ttsListener = ((DialogModeHandlerContext)mHandlerContext).getTtsListener();
                String speechText = filterResult.getSpeechText();
                if (null != speechText && speechText.length() > 0) {
                    mHandlerHelper.showComponentWithSpeech(
                            mAnswerView, speechText, ttsListener, 1000,
                            0);
                } else {

                    mHandlerHelper.showComponentDelayed(mAnswerView, 1000);

                    SpeechContentType contentType2 = SpeechContentType.refer;
                    mHandlerHelper.speakWithType(tip, ttsListener, 1200,
                            contentType2, 0);

                }
            }
        }
    }

    protected final void createQuestionView(String question) {
        AppLogger.logE(TAG,
                "isEditmode = " + ((DialogModeHandlerContext) mHandlerContext).isEditMode() + " , isSearchText = "+ (int) mRecognizerResult.getInputType());
        // The question view is added only when mRecognizerResult.getInputType() returns 0.
        if (mHandlerHelper != null && mRecognizerResult.getInputType() == 0) {
            mCustomerQuestionView = mHandlerHelper
                    .createCustomerQuestionView();
            if (question != null) {
                mCustomerQuestionView.setText(question);
            }
            //非普通意图时显示意图类型，并禁止编辑
            if(HandleBlackboard.getIntentType() != null && 
                    HandleBlackboard.getIntentType() != IntentType.normal){
                mCustomerQuestionView.setIntentType(HandleBlackboard.getIntentType().toString());
                mCustomerQuestionView.setEditEnable(false);
            }

            mHandlerHelper.addComponent(mCustomerQuestionView);
        }
    }

    @Override
    public IResultHandler.CancelReason getCancelReason() {
        return mCancelReason;
    }

    public final long getDelayedTime(String text) {
        // Stays 2000 unless dialog mode is on, getInputType() is not 1 and text is non-null. Then length up
        // to 10 gives 5000, 11 to 15 gives 6000, and above 15 gives 4000*(len-2)/8, so length 20
        // gives 9000.
        long delayedTime = 2000;// 默认延迟时间
        if (AppSettings.getInstance()
                .getBoolean("com.iflytek.viaflyIFLY_SPEECH_DIALOG_MODE") 
                && mRecognizerResult.getInputType() != 1 && null != text) {
            delayedTime = 5000;
            int len = text.length();
            if (10 < len && len <= 15) {
                delayedTime = 6000;
            } else if (len > 15) {
                // Two characters are dropped, then 500 ms per remaining character (4000/8), e.g.
                // length 17 gives 15*500 = 7500.
                len -= 2;
                delayedTime = (long) (4000L * len / 8.0F);
            }
        }
        return delayedTime;
    }

    public FilterResult getFilterResult() {
        return mFilterResult;
    };

    public HandlerContext getHandlerContext() {
        return mHandlerContext;
    }

    public ShareAndStopReplayController getShareAndPlayHandler() {
        return null;
    }

    protected String getShareText() {
        return "";
    };

    /**
     * A null or empty speech text falls back to getTip, which itself falls back to the
     * description; a null result gives an empty string.
     */
    protected String getSpeechText(FilterResult result) {
        String text = "";
        if (null != result) {
            text = result.getSpeechText();
            if (null == text || "".equals(text)) {
                text = getTip(result);
            }
        }
        return text;
    }

    /**
     * Returns null before mContext is set, so showNoResult would then send null title and summary.
     */
    public final String getString(int id) {
        String string = null;
        if (mContext != null) {
            string = mContext.getResources().getString(id);
        }

        return string;
    }

    /**
     * The description may be null too, so callers can receive null, not only an empty string.
     */
    protected String getTip(FilterResult result) {
        String text = "";
        if (null != result) {
            text = result.getTip();
            if (null == text || "".equals(text)) {
                text = result.getDescription();
            }
        }
        return text;
    }

    @Override
    public void handle(HandlerContext handlerContext,
            ViaAsrResult recognizerResult) {

        // A null context or result is ignored: no stage runs and no observer is told.
        if(handlerContext != null && recognizerResult != null){
            handleResult(handlerContext, recognizerResult);
        }

    }

    /**
     * 语义识别结果处理入口
     * 
     * @param handlerContext
     *            任务与处理内容的连接，通信 须知
     * @param recognizerResult
     *            语义识别结果包装类
     */
    public void handleResult(HandlerContext handlerContext,
            ViaAsrResult recognizerResult) {

        // 任务处理器初始化处理 ， 该函数必须优先调用
        onInit(handlerContext, recognizerResult);

        // 语义识别结果过滤阶段
        onFilterRecognizerResult(recognizerResult);

        // 结果过滤结束后的处理
        onFinishFilter(recognizerResult, mFilterResult);

        // 结果是否合法
        onJudgeFilterResultLegal(recognizerResult, mFilterResult);
    }

    /**
     * setChanged is needed because Observable.notifyObservers does nothing unless the changed flag
     * is set, and it clears the flag afterwards.
     */
    public void notifyObservers(int messageWhat) {
        HandlerResult handlerResult = new HandlerResult();
        handlerResult.setMessageWhat(messageWhat);
        handlerResult.setMessageObj(mFilterResult);

        setChanged();
        notifyObservers(handlerResult);
    }

    /**
     * 通知观察者显示一条带标题的消息
     * @param title
     * @param summary
     */
    public void notifyObservers(String title, String summary) {
        HandlerResult handlerResult = new HandlerResult();
        handlerResult.setMessageTitle(title);
        handlerResult.setMessageSummary(summary);
        handlerResult.setRecognizerResult(mRecognizerResult);

        setChanged();
        notifyObservers(handlerResult);
    }

    @Override
    public void onFail(ViaAsrResult viaAsrResult, FilterResult filterResult) {
        // A null filterResult gives an empty tip and takes the no-result path, so getErrorCode
        // below runs only on a non-null result.
        String errorTip = getTip(filterResult);
        if(errorTip != null && !"".equals(errorTip)){
            AppLogger.logD(TAG, "------------------>> errorCode: " + filterResult.getErrorCode());
            showStatusError(filterResult, errorTip);
        }else {
            showNoResult();
        }
    }

    @Override
    public void onFilterRecognizerResult(ViaAsrResult recognizerResult) {
        // The factory picks a filter for this recognizer result; the output is kept for the later
        // stages and for notifyObservers(int).
        mFilterResult = RecognizeFilterFactory.createFilterInstance(
                recognizerResult).filterRecognizeResult(recognizerResult);
    }

    @Override
    public void onFinishFilter(ViaAsrResult recognizerResult,
                               FilterResult filterResult) {
        //用户换焦点了
        if(HandleBlackboard.getFocus() != null && filterResult != null &&
                filterResult.getFocus() != null &&
                !filterResult.getFocus().equals(HandleBlackboard.getFocus())){

            // Reached only when the blackboard holds a focus and the filter's non-null focus
            // differs; a null on either side keeps the blackboard as it is.
            if(HandleBlackboard.getFocus().equals("telephone")){
                SpeechOpLogHelper.getInstance(mContext).appendManualOpLog("01008");
            }else if(HandleBlackboard.getFocus().equals("message")){
                SpeechOpLogHelper.getInstance(mContext).appendManualOpLog("02013");
            }

            // Everything on the blackboard is cleared, not just the focus.
            HandleBlackboard.clear();

        }

    }

    @Override
    public void onInit(HandlerContext handlerContext,
                       ViaAsrResult recognizerResult) {
        // Each call replaces the controller and gives the same instance to the context, so the
        // handler and the context share it.
        mHandlerHelper = new ResultDisplayController(
                handlerContext, this);
        mHandlerContext = handlerContext;
        mHandlerContext.setHandlerHelper(mHandlerHelper);
        mContext = handlerContext.getContext();
        this.mRecognizerResult = recognizerResult;

    }

    @Override
    public void onJudgeFilterResultLegal(ViaAsrResult recognizerResult,
                                         FilterResult filterResult) {
        // A null on either side goes straight to showNoResult.
        if (recognizerResult != null && filterResult != null) {
            String focus = recognizerResult.focus;
            // 识别结果的焦点与过滤结果的焦点一致才视为合法
            if (focus != null && focus.length() > 0 && focus.equals(filterResult.getFocus())) {
                // Only the exact string success counts; any other status, null included, goes to
                // onFail.
                if (STATUS_SUCCESS.equals(filterResult.getStatus())) {
                    onSuccess(recognizerResult, filterResult);
                } else {
                    onFail(recognizerResult, filterResult);
                }
            } else {
                // A null, empty or mismatched recognizer focus counts as no result.
                showNoResult();
            }
        } else {
            showNoResult();
        }
    }

    @Override
    public void onMediaPlayEvent(String event, int errCode) {
    }

    @Override
    public void onSpeechError(int error) {
    }

    @Override
    public void onStartRecording() {
    }

    @Override
    public void onStopRecording() {
    }

    /**
     * 结果校验通过后调用，子类重写该方法实现自身的业务逻辑处理，呈现业务结果的内容
     * @param mRecognizerResult
     *            语义识别结果包装类
     * @param filterResult
     *            过滤结果包装类
     */
    @Override
    public void onSuccess(ViaAsrResult mRecognizerResult,
            FilterResult filterResult) {

    }

    // 开始播放
    @Override
    public void onPlayBeginCallBack() {
         setTTSState(TTSState.playing);
    }

    // 播放完毕
    @Override
    public void onPlayCompletedCallBack(int result) {
        setTTSState(TTSState.complete);
    }

    @Override
    public void onInterruptedCallback() {
         setTTSState(TTSState.interrupted);
    }

    // 播放进度回调 暂时不做处理
    @Override
    public void onProgressCallBack(int progress) {
    }

    /**
     * The start-wake action is sent only once the blackboard marks handling finished.
     */
    protected void sendSpeechWakeBroadCast() {
        // 处理结束之后 才允许通知唤醒
        if (HandleBlackboard.isHandleFinishFlag()) {
            BroadcastSender.getInstance(mContext).sendAction(
                "com.iflytek.viafly.broadcast_start_wake");
        }
    }

    /**
     * Unlike the start-wake action, this one is sent without checking the blackboard.
     */
    protected void sendStopWakeBroadCast() {
        BroadcastSender.getInstance(mContext).sendAction(
            "com.iflytek.viafly.broadcast_stop_wake");
    }

    @Override
    public void setCancelReason(IResultHandler.CancelReason cancelReason) {
        mCancelReason = cancelReason;
    }

    /** 
     * 修改TTS当前状态
     */    
    protected void setTTSState(TTSState newState){
        // The only writer of currentTTSState, called by the three playback callbacks; onInit does
        // not reset it, so the state carries over to the next result.
        currentTTSState = newState;
        AppLogger.logE(TAG, "setTTSState end, newState is "+currentTTSState);
    }

    @Override
    public void showNoResult() {
        // Goes through notifyObservers(String, String), which also attaches mRecognizerResult to
        // the message.
        notifyObservers(getString(R.string.tip),
                getString(R.string.custom_title_no_result));
    }

    @Override
    public void showStatusError(FilterResult filterResult, String errorTip) {
        // The title is the same tip resource as showNoResult; the summary is the caller's text
        // rather than a resource.
        notifyObservers(getString(R.string.tip), errorTip);
    }
    
}
