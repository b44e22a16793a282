/*
 * Handles video results in dialog mode. onFinishFilter shows the user's raw text as the question.
 * onSuccess acts only when the result has a non-empty focus: it creates the answer view, then
 * shows a video widget with a 2500 delay. Otherwise nothing is displayed.
 */
package com.iflytek.viafly.handle.impl.video;

import android.text.TextUtils;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.dialogmode.ui.video.WidgetVideoView;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import com.iflytek.viafly.handle.impl.ResultHandler;

public class VideoDialogResultHandler extends ResultHandler {
    @Override
    public void onFinishFilter(ViaAsrResult asrResult, FilterResult filterResult) {
        // 生成问题视图
        super.onFinishFilter(asrResult, filterResult);
        createQuestionView(filterResult.getRawText());
    }

    @Override
    public void onSuccess(ViaAsrResult asrResult, FilterResult filterResult) {
        // 生成结果界面视图
        if (!TextUtils.isEmpty(filterResult.getFocus())) {
            createAnswerView(filterResult);    // 首先生成answerView
            // The widget is built from the inherited mFilterResult field, not from the
            // filterResult parameter.
            WidgetVideoView videoView = new WidgetVideoView(mContext, mFilterResult, mHandlerHelper);
            mHandlerHelper.showComponentDelayed(videoView, 2500);
        }
    }
}
