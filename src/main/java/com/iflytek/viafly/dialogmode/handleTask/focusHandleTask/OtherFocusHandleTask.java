/*
 * Fallback for other focuses: it hands the raw recognizer result to the inherited
 * handleLauncherResult, ignores the filter result and always reports the result as handled.
 */
package com.iflytek.viafly.dialogmode.handleTask.focusHandleTask;

import com.iflytek.business.speech.RecognizerResult;
import com.iflytek.viafly.dialogmode.handleTask.focusHandleTask.base.AbsFocusHandleTask;

import com.iflytek.viafly.filter.interfaces.FilterResult;

/**
 * 其他应用场景
 */
public class OtherFocusHandleTask extends AbsFocusHandleTask {
    private static final String TAG = OtherFocusHandleTask.class.getSimpleName();

    @Override
    public boolean handleFocusResult(RecognizerResult mRecognizerResult,
                                     FilterResult mFilterResult) {
        handleLauncherResult(mRecognizerResult);
        return true;
    }

}
