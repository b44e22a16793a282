/*
 * Answers a phone-credits query: onSuccess casts the filter result, and when it carries an
 * integral value shows its tip and speaks it wrapped by TextTagUtils.wrapTagN2; otherwise
 * showNoIntegralResult shows and speaks a fixed resource message instead.
 */
package com.iflytek.viafly.handle.impl.telephone_credits;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.R;
import com.iflytek.viafly.dialogmode.ui.answer.WidgetViaFlyAnswerView;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import com.iflytek.viafly.filter.result.impl.TelephoneCreditsFilterResult;
import com.iflytek.viafly.handle.CmccHandler;

import unnamed.TextTagUtils;

public class TelephoneCreditsResultHandler extends CmccHandler {
    private TelephoneCreditsFilterResult mCreditsFilterResult;

    private void showNoIntegralResult() {
        WidgetViaFlyAnswerView answerView = mHandlerHelper.createAnswerView(mCreditsFilterResult);
        String tip = mContext.getResources().getString(R.string.voice_no_telephone_credits);
        // The screen gets the message with tags stripped while the speech call below gets the raw
        // string, so any tags in it reach only the TTS side.
        answerView.setText(TextTagUtils.stripTags(tip));
        mHandlerHelper.showComponentWithSpeech(answerView, tip, mITtsListener, 1000, 0);
    }

    @Override
    public void onSuccess(ViaAsrResult asrResult, FilterResult filterResult) {
        super.onSuccess(asrResult, filterResult);

        // Assumes the filter stage delivered a TelephoneCreditsFilterResult; any other type fails
        // this cast.
        mCreditsFilterResult = (TelephoneCreditsFilterResult) filterResult;
        String tip = mCreditsFilterResult.getTip();
        if (mCreditsFilterResult.getIntegral() != null) {
            WidgetViaFlyAnswerView answerView = mHandlerHelper.createAnswerView(mCreditsFilterResult);
            answerView.setText(tip);
            String tts = TextTagUtils.wrapTagN2(tip);
            mHandlerHelper.showComponentWithSpeech(answerView, tts, mITtsListener, 1000, 0);
        } else {
            showNoIntegralResult();
        }
    }
}
