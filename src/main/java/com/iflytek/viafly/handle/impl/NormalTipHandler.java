/*
 * Shows a one-sentence result as an answer view with tags stripped, and either speaks it or shows
 * it after 1000 ms, using a display controller built from the dialog context.
 */
package com.iflytek.viafly.handle.impl;

import com.iflytek.viafly.filter.interfaces.FilterResult;
import com.iflytek.viafly.handle.entities.DialogModeHandlerContext;
import com.iflytek.viafly.handle.interfaces.TipHandler;

import unnamed.AppLogger;
import unnamed.PlayCallback;
import unnamed.ResultDisplayController;
import unnamed.TextTagUtils;

/**
 * 结果为一句话的处理器
 */
public class NormalTipHandler extends ResultHandler implements TipHandler {

    private static final String TAG = "NormalTipHandler";

    private PlayCallback mTtsListener;

    public NormalTipHandler(DialogModeHandlerContext context){

        mTtsListener = context.getTtsListener();
        mHandlerHelper = new ResultDisplayController(context, this);

    }

    @Override
    public boolean handle(Object handleObj, boolean needTTS) {

        return handle((String) handleObj, needTTS);
    }

    public boolean handle(String resultWord, boolean needTTS) {
        AppLogger.logD(TAG,
                "----------------->> handle()");

        // A null or empty word shows nothing, but true is still returned.
        if(resultWord != null && !resultWord.equals("")){
            mAnswerView =
                    mHandlerHelper.createAnswerView((FilterResult) null);

            // Only the displayed text is stripped; showComponentWithSpeech below is given the raw
            // resultWord.
            String outWord = TextTagUtils.stripTags(resultWord);

            mAnswerView.setText(outWord);

            if(needTTS){
                // Both branches wait 1000 ms; the speech branch also passes 20000 as its last
                // argument.
                mHandlerHelper.showComponentWithSpeech(
                        mAnswerView, resultWord, mTtsListener, 1000,
                        20000);
            }else {
                mHandlerHelper.showComponentDelayed(mAnswerView, 1000);
            }

        }

        return true;
    }
}
