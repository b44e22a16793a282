/*
 * Shows a welcome tip string as a welcome-type answer view and plays it through the TTS path only
 * when dialog mode is being entered. The TTS listener and ResultDisplayController are taken from
 * the context once, in the constructor, and reused on every handle call.
 */
package com.iflytek.viafly.handle.impl;

import com.iflytek.viafly.dialogmode.ui.answer.WidgetViaFlyAnswerView;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import com.iflytek.viafly.handle.entities.DialogModeHandlerContext;
import com.iflytek.viafly.handle.interfaces.TipHandler;

import unnamed.AppLogger;
import unnamed.AppSettings;
import unnamed.PlayCallback;
import unnamed.ResultDisplayController;

public class WelcomeTipHandler extends ResultHandler implements TipHandler {

    private PlayCallback mTtsListener;

    private static final String TAG = "WelcomeTipHandler";

    public WelcomeTipHandler(DialogModeHandlerContext context) {
        mTtsListener = context.getTtsListener();
        mHandlerHelper = new ResultDisplayController(context,this);
    }

    @Override
    public boolean handle(Object result, boolean isEnterDialogMode) {
        // A non-String argument makes this cast throw ClassCastException; null passes through.
        String recognizerResultStr = (String) result;
        return handle(recognizerResultStr, isEnterDialogMode);
    }

    public boolean handle(String recognizerResultStr, boolean isEnterDialogMode) {
        AppLogger.logDebug(TAG, "----------------->> handle()");
        if (recognizerResultStr != null && !recognizerResultStr.equals("")) {
            mAnswerView = mHandlerHelper.createAnswerView((FilterResult) null);
            mAnswerView.setText(recognizerResultStr);
            mAnswerView.setType(WidgetViaFlyAnswerView.Type.WELCOME);
            // The function-list flag is only set here, never cleared, but each call builds a fresh
            // view.
            if (AppSettings.getInstance().getBoolean("com.iflytek.viaflyIFLY_FUNCTION_LIST")) {
                mAnswerView.setWelcomeListFlag(true);
            }
            mAnswerView.setLanguageMode(AppSettings.getInstance().getInt("com.iflytek.viaflyIFLY_LANGUAGE_CHIOCE_v2"));

            String filterWelcomeStr = recognizerResultStr.replaceAll("(?i)[^a-zA-Z0-9\u4E00-\u9FA5]", "");
            AppLogger.logInfo(TAG, "filterWelcomeStr is " + filterWelcomeStr);

            // Only the dialog-mode path passes the filtered text and the TTS listener on;
            // otherwise the view is just shown through showComponentDelayed with 0.
            if (isEnterDialogMode) {
                mHandlerHelper.showWelcomeComponent(mAnswerView, filterWelcomeStr,
                                                    mTtsListener,0,20000);
            } else {
                mHandlerHelper.showComponentDelayed(mAnswerView,0);
            }
        }
        // True is returned even for a null or empty string, when nothing was shown.
        return true;
    }
}
