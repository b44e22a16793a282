/*
 * Gives dialog-mode tasks their shared state and cancel behaviour. init must run first: it stores
 * the context and builds the TaskHandlerHelper that every cancel and speak path uses. The task
 * passes itself to that helper and serves as its own TTS callback, so the four callback methods
 * keep currentTTSState in step with playback. Once cancelTask records a reason, the helper sees
 * the task as cancelled and drops its delayed work.
 */
package com.iflytek.viafly.dialogmode.handleTask;

import android.content.Context;

import com.iflytek.viafly.R;
import com.iflytek.viafly.dialogmode.ui.WidgetViaFlyAnswerView;
import com.iflytek.viafly.dialogmode.ui.container.WidgetContainerInterface;
import com.iflytek.viafly.handle.interfaces.TTSCallback;

import unnamed.AppLogger;

/**
 * 对话模式任务的基类：持有上下文、界面辅助类、回答控件与TTS状态，
 * 任务自身即为其TTS播报的回调
 */
public abstract class AbsHandleTask implements HandleTask, TTSCallback {

    private static final String TAG = AbsHandleTask.class.getSimpleName();

    protected Context mContext;

    /**
     * 界面与播报的辅助类
     */
    protected TaskHandlerHelper mHandlerHelper;

    /**
     * 回答文本对应的控件
     */
    protected WidgetViaFlyAnswerView mAnswerView;

    /**
     * 回答文本
     */
    protected String mTip;

    /**
     * 本任务的TTS回调
     */
    protected TTSCallback mTtsListener = this;

    /**
     * Null until cancelTask runs; TaskHandlerHelper reads any non-null value as cancelled.
     */
    protected CancelReason mCancelReason;

    /**
     * 是否为当前正在处理的任务
     */
    protected boolean mIsCurrentTask = true;

    /**
     * TTS当前状态
     */
    protected TTSState currentTTSState = TTSState.init;

    /**
     * TTS 播放状态
     */
    public enum TTSState {
        init, playing, complete, interrupted
    }

    /**
     * 绑定任务所在的界面，须在handleTask之前调用
     *
     * @param context   界面上下文
     * @param container 对话控件容器
     */
    public void init(Context context, WidgetContainerInterface container) {
        mContext = context;
        mHandlerHelper = new TaskHandlerHelper(context, container, this);
    }

    @Override
    public boolean cancelTask(CancelReason cancelReason) {
        mCancelReason = cancelReason;
        // mHandlerHelper is set only in init, so calling cancelTask before init throws here.
        mHandlerHelper.stopSpeak();
        // On activity_stop the audio player is left running; every other reason stops it too.
        if (cancelReason != CancelReason.activity_stop) {
            mHandlerHelper.stopPlayer();
        }
        // Only an answer that still shows its cancel button is replaced by the cancelled notice.
        if (mAnswerView != null && mAnswerView.isCancelButtonVisible()) {
            mAnswerView.hideCancelButton();
            showCancelView();
        }
        return true;
    }

    @Override
    public CancelReason getCancelReason() {
        return mCancelReason;
    }

    /**
     * 显示“已取消”的回答，取消按钮按下时同时播报
     */
    protected void showCancelView() {
        WidgetViaFlyAnswerView cancelView = mHandlerHelper.createWidgetAnswerView();
        cancelView.setAnswerText(mContext.getString(R.string.action_cancel));
        mHandlerHelper.addChildView(cancelView);
        // The notice is spoken only when the user pressed cancel, not when the activity stopped.
        if (mCancelReason == CancelReason.cancelButton_down) {
            mHandlerHelper.speak(cancelView.getAnswerText(), mTtsListener,
                    TaskHandlerHelper.TTSContentType.normal);
        }
    }

    @Override
    public void onPlayBeginCallBack() {
        setTTSState(TTSState.playing);
    }

    @Override
    public void onPlayCompletedCallBack(int errorCode) {
        setTTSState(TTSState.complete);
    }

    @Override
    public void onInterruptedCallback() {
        setTTSState(TTSState.interrupted);
    }

    @Override
    public void onProgressCallBack(int progress) {
    }

    protected void setTTSState(TTSState newState) {
        currentTTSState = newState;
        AppLogger.d(TAG, "setTTSState, newState is " + currentTTSState);
    }
}
