/*
 * Shows the wake-word welcome prompt and reports when this handler's playback-completed callback
 * fires. startShowWakeSuccess builds the answer view through a ResultDisplayController created on
 * first use, and hands the prompt to it together with the context's TTS listener.
 * onPlayCompletedCallBack runs the base behaviour and then forwards to the registered
 * AfterWakeListener.
 */
package com.iflytek.viafly.handle.impl;

import android.content.Context;

import com.iflytek.viafly.R;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import com.iflytek.viafly.handle.entities.DialogModeHandlerContext;

import unnamed.AppLogger;
import unnamed.PlayCallback;
import unnamed.ResultDisplayController;
import unnamed.TextTagUtils;

public class SpeechWakeHandler extends ResultHandler {

    private static final String TAG = "ViaFly_SpeechWakeHandler";

    private Context mContext;

    private AfterWakeListener mAfterWakeListener;

    public SpeechWakeHandler(Context context) {
        mContext = context;
    }

    /**
     * Does nothing until setAfterWakeListener has been called. Only one listener is kept, and a
     * later call replaces it.
     */
    public void enterPlayCompleteState() {
        if (mAfterWakeListener != null) {
            mAfterWakeListener.onWakePlayCompletedCallback();
        }
    }

    @Override
    public void onPlayBeginCallBack() {
        super.onPlayBeginCallBack();
        AppLogger.logDebug(TAG, "onPlayBeginCallBack");
    }

    @Override
    public void onPlayCompletedCallBack(int errorno) {
        super.onPlayCompletedCallBack(errorno);
        AppLogger.logDebug(TAG, "onPlayCompletedCallBack");
        enterPlayCompleteState();
    }

    public void setAfterWakeListener(AfterWakeListener afterWakeListener) {
        mAfterWakeListener = afterWakeListener;
    }

    /*
        通过唤醒词启动，显示结果
     */
    public void startShowWakeSuccess(DialogModeHandlerContext context){
        if (context == null) {
            return;
        }
        PlayCallback ttsListener = context.getTtsListener();
        // The controller is built once, from the first context given, and is reused even when a
        // later call passes a different context.
        if (mHandlerHelper == null) {
            mHandlerHelper = new ResultDisplayController(context, this);
        }
        mAnswerView = mHandlerHelper.createAnswerView((FilterResult) null);
        // Tags are stripped only for the on-screen text, which gets a question mark appended; the
        // unstripped string is what goes to showWelcomeComponent.
        String text = TextTagUtils.stripTags(mContext
                .getString(R.string.voice_interation_main));
        mAnswerView.setText("" + text + "?");
        mHandlerHelper.showWelcomeComponent(mAnswerView,
                mContext.getString(R.string.voice_interation_main),
                ttsListener,0,20000);
    }

    public interface AfterWakeListener {

        public void onWakePlayCompletedCallback();

    }

}
