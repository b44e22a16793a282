/*
 * Contract for handlers that take a recognition result and report whether they handled it.
 */
package com.iflytek.viafly.dialogmode.handleTask.focusHandleTask.base;

import com.iflytek.business.speech.RecognizerResult;
import com.iflytek.viafly.dialogmode.handleTask.HandleTask;

public interface FocusHandleTask extends HandleTask {
    public boolean handleTask(final RecognizerResult result);

}
