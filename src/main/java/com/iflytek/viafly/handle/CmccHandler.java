/*
 * Base for result handlers that, after filtering, capture the dialog-mode context, its TTS
 * listener and the result's error code. They then either consume a pending auth recognition
 * content or show the user's question. showStatusError reads the error code saved by
 * onFinishFilter, so it must run after it.
 */
package com.iflytek.viafly.handle;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import com.iflytek.viafly.handle.entities.DialogModeHandlerContext;
import com.iflytek.viafly.handle.entities.HandleBlackboard;
import com.iflytek.viafly.handle.impl.ResultHandler;

import unnamed.PlayCallback;
import unnamed.AuthUtils;

public abstract class CmccHandler extends ResultHandler {

    protected DialogModeHandlerContext mDialogModeHandlerContext;

    protected PlayCallback mITtsListener;

    protected String mErrorCode;

    @Override
    public void onFinishFilter(ViaAsrResult viaAsrResult, FilterResult result) {
        super.onFinishFilter(viaAsrResult, result);
        // Assumes mHandlerContext is a DialogModeHandlerContext; any other type throws
        // ClassCastException.
        mDialogModeHandlerContext = (DialogModeHandlerContext) mHandlerContext;
        mITtsListener = mDialogModeHandlerContext.getTtsListener();
        mErrorCode = result.getErrorCode();
        // In edit mode a pending auth content is consumed once, and no question view is built for
        // this result. Unless the content is set again, the next edit-mode result takes the else
        // branch.
        if (mDialogModeHandlerContext.isEditMode() && HandleBlackboard.getAuthRecoContent() != null) {
            HandleBlackboard.setAuthRecoContent(null);
        } else {
            createQuestionView(result.getRawText());
        }
    }

    @Override
    public void showStatusError(FilterResult result,
                                   String nActionListPosition) {
        // Retry error codes notify observers with the value 1 in place of the inherited error
        // display.
        if (AuthUtils.isRetryErrorCode(mErrorCode)) {
            notifyObservers(1);
        } else {
            super.showStatusError(result, nActionListPosition);
        }
    }

}
