package com.iflytek.yd.business.speech.aitalk.impl;

import com.iflytek.yd.business.speech.aitalk.interfaces.IAitalkListener;

import java.util.List;

/**
 * The listener AitalkRecognizer gives the engine: passes each outcome on to the listener of the
 * current start (mExtendListener), when there still is one.
 */
final class AitalkSelfListener implements IAitalkListener {
    private final AitalkRecognizer recognizer;

    AitalkSelfListener(AitalkRecognizer recognizer) {
        this.recognizer = recognizer;
    }

    @Override
    public void onResults(List result) {
        IAitalkListener listener = recognizer.mExtendListener;
        if (listener != null) {
            listener.onResults(result);
        }
    }

    @Override
    public void onError(int errorCode) {
        IAitalkListener listener = recognizer.mExtendListener;
        if (listener != null) {
            listener.onError(errorCode);
        }
    }

    @Override
    public String onGetMark() {
        IAitalkListener listener = recognizer.mExtendListener;
        return listener != null ? listener.onGetMark() : "";
    }
}
