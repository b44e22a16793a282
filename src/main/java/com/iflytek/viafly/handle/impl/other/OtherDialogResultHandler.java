/*
 * Shows the question text once filtering ends. On success it shows an answer view, shows its
 * cancel button for a while, then hands the ASR result on for further handling after that same
 * delay.
 */
package com.iflytek.viafly.handle.impl.other;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import com.iflytek.viafly.handle.impl.ResultHandler;

public class OtherDialogResultHandler extends ResultHandler {

    @Override
    public void onFinishFilter(ViaAsrResult asrResult, FilterResult result) {
        super.onFinishFilter(asrResult, result);

        // 创建问题展示View
        createQuestionView(result.getRawText());
    }

    /**
     * 功能概述：处理成功的功能。
     * 
     * @param result
     *            过滤结果
     */
    @Override
    public void onSuccess(ViaAsrResult asrResult, FilterResult result) {
        super.onSuccess(asrResult, result);

        // 创建答案展示View
        createAnswerView(result);

        // Falls back to 3500 ms when there is no answer view. Otherwise the delay comes from the
        // tip text, and the cancel button stays up for the same span.
        long showDuration = 3500;

        if (mAnswerView != null) {
            String tipInfo = getTip(result);
            showDuration = getDelayedTime(tipInfo);
            mAnswerView.showCancelButtonForTemp(showDuration);
        }

        mHandlerHelper.handleAsrResultDelayed(asrResult, showDuration);
    }
}
