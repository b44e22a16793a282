/*
 * Shows the outcome of a data-transfer request as an answer card and speaks it. onSuccess keeps
 * the filter result in a field and checks the used and remaining amounts. When both are null it
 * shows a fixed resource message: tags are stripped for display and the raw string is spoken.
 * Otherwise it displays the tip and speaks it wrapped by TextTagUtils.wrapTagN2.
 */
package com.iflytek.viafly.handle.impl.data_transfer;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.R;
import com.iflytek.viafly.dialogmode.ui.answer.WidgetViaFlyAnswerView;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import com.iflytek.viafly.filter.result.impl.DataTransferFilterResult;
import com.iflytek.viafly.handle.CmccHandler;

import unnamed.TextTagUtils;

public class DataTransferResultHandler extends CmccHandler {

    /**
     * Assigned in onSuccess; showNoTransferResult reads it, so it must only run after that
     * assignment.
     */
    private DataTransferFilterResult mDataTransferFilterResult;

    private void showNoTransferResult() {
        WidgetViaFlyAnswerView answerView = mHandlerHelper.createAnswerView(
            mDataTransferFilterResult);
        String contentText = mContext.getResources().getString(R.string.voice_no_data_transfer);
        answerView.setText(TextTagUtils.stripTags(contentText));
        mHandlerHelper.showComponentWithSpeech(answerView, contentText, mITtsListener, 1000L, 0);
    }

    @Override
    public void onSuccess(ViaAsrResult viaAsrResult, FilterResult filterResult) {
        super.onSuccess(viaAsrResult, filterResult);

        // The cast requires the filter result to be a DataTransferFilterResult; any other type
        // throws ClassCastException.
        mDataTransferFilterResult = (DataTransferFilterResult) filterResult;
        // 数据流量转赠
        String tip = mDataTransferFilterResult.getTip();
        String usedData = mDataTransferFilterResult.getUsedData();
        String remainData = mDataTransferFilterResult.getRemainData();

        // 如果已用流量和流量结果都为空的话，那么不能转赠流量
        if (usedData == null && remainData == null) {
            showNoTransferResult();
        }
        else {
            // 设置答案显示内容
            WidgetViaFlyAnswerView answerView = mHandlerHelper
                .createAnswerView(mDataTransferFilterResult);
            answerView.setText(tip);
            // 整合需要播放的文字内容
            String answerText = TextTagUtils.wrapTagN2(tip);
            mHandlerHelper.showComponentWithSpeech(answerView, answerText, mITtsListener, 1000L, 0);
        }

    }

}
