package com.iflytek.viafly.dialogmode.handleTask.tipHandleTask;

import unnamed.AppLogger;

/**
 * 用来处理执行欢迎页任务，欢迎页文本会做变更的处理，去掉enter
 */
public class WelcomeTipHandleTask extends NormalTipHandleTask {

    private static final String TAG = WelcomeTipHandleTask.class.getSimpleName();

    @Override
    public boolean handleTask(String tip, boolean ttsAvailable) {

        // 正常文本任务创建逻辑
        mTip = tip;
        if (null != mTip && !mTip.equals("")) {

            mAnswerView = mHandlerHelper.createWidgetAnswerView();
            mAnswerView.setAnswerText(mTip);

            String ttsStr = "";
            String filterWelcomeStr = "";
            ttsStr = mTip;
            // For example, "Hi, 你好!" becomes "Hi你好"; spaces, line breaks and punctuation are all
            // dropped.
            filterWelcomeStr = ttsStr.replaceAll("(?i)[^a-zA-Z\\d\u4e00-\u9fa5]", "");
            AppLogger.i(TAG, "filterWelcomeStr is " + filterWelcomeStr);

            if (ttsAvailable) {
                mHandlerHelper.delayedAddChildViewAndSpeek(mAnswerView, filterWelcomeStr, mTtsListener, 0);
            } else {
                mHandlerHelper.delayedAddChildView(mAnswerView, 0);
            }
        }
        return true;
    }
}
