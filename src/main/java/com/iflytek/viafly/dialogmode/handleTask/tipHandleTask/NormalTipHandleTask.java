/*
 * Shows a plain text answer. A non-empty tip goes into a new answer widget, which is added with a
 * delay argument of 1350 and, when TTS is available, is also spoken through the shared TTS
 * listener. A null or empty tip adds nothing, but true is still returned.
 */
package com.iflytek.viafly.dialogmode.handleTask.tipHandleTask;

import com.iflytek.viafly.dialogmode.handleTask.AbsHandleTask;
import com.iflytek.viafly.dialogmode.handleTask.tipHandleTask.base.TipHandleTask;

public class NormalTipHandleTask extends AbsHandleTask implements TipHandleTask {

    private static final String TAG = NormalTipHandleTask.class.getSimpleName();

    @Override
    public boolean handleTask(String tip, boolean ttsAvailable) {

        // 正常文本任务创建逻辑
        mTip = tip;
        if (null != mTip && !mTip.equals("")) {

            mAnswerView = mHandlerHelper.createWidgetAnswerView();
            mAnswerView.setAnswerText(mTip);

            if (ttsAvailable) {
                mHandlerHelper.delayedAddChildViewAndSpeek(mAnswerView, mTip, mTtsListener, 1350);
            } else {
                mHandlerHelper.delayedAddChildView(mAnswerView, 1350);
            }
        }
        return true;
    }
}
