/*
 * Handles a cinema dialog turn: once filtering finishes it shows the recognized raw text as a
 * question, and on success it shows an answer followed by a delayed cinema widget.
 */
package com.iflytek.viafly.handle.impl.cinemas;

import android.text.TextUtils;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.dialogmode.ui.cinemas.WidgetCinemasView;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import com.iflytek.viafly.handle.impl.ResultHandler;

public class CinemasDialogResultHandler extends ResultHandler{
    @Override
    public void onFinishFilter(ViaAsrResult viaresult, FilterResult filterResult) {
        super.onFinishFilter(viaresult, filterResult);
        createQuestionView(filterResult.getRawText());
    }

    @Override
    public void onSuccess(ViaAsrResult viaresult, FilterResult filterResult) {
        // TextUtils.isEmpty treats null and "" alike, so a result without a focus shows neither
        // the answer nor the widget.
        if (!TextUtils.isEmpty(filterResult.getFocus())) {
            createAnswerView(filterResult);

            // The widget takes the inherited mFilterResult field rather than the filterResult
            // argument, and appears 2500 ms after the answer view is created.
            WidgetCinemasView widgetView = new WidgetCinemasView(mContext,
                mFilterResult, mHandlerHelper);
            mHandlerHelper.showComponentDelayed(widgetView, 2500L);
        }
    }
}
