/*
 * Shows an edit-mode question text in a customer question view, tags stripped, and either speaks
 * it or shows it right away, using the display controller built from the dialog context.
 */
package com.iflytek.viafly.handle.impl;

import com.iflytek.viafly.dialogmode.ui.question.WidgetCustomerQuestionView;
import com.iflytek.viafly.handle.entities.DialogModeHandlerContext;
import com.iflytek.viafly.handle.interfaces.TipHandler;

import unnamed.AppLogger;
import unnamed.PlayCallback;
import unnamed.ResultDisplayController;
import unnamed.TextTagUtils;

public class EditModeTextHandler extends ResultHandler implements TipHandler {

    private static final String TAG = "EditModeTextHandler";

    private PlayCallback mTtsListener;

    public EditModeTextHandler(DialogModeHandlerContext context){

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

        // A null or empty word shows nothing, yet the method still returns true.
        if(resultWord != null && !resultWord.equals("")){
            WidgetCustomerQuestionView customerQuestionView = mHandlerHelper.createCustomerQuestionView();
            // Only the displayed text is stripped of tags; speech below is given the unchanged
            // resultWord, with no start delay and 20000 as the last argument.
            customerQuestionView.setText(TextTagUtils.stripTags(resultWord));

            if(needTTS){
                mHandlerHelper.showComponentWithSpeech(customerQuestionView, resultWord, mTtsListener, 0, 20000);
            }else {
                mHandlerHelper.showComponentDelayed(customerQuestionView, 0);
            }
        }

        return true;
    }

}
