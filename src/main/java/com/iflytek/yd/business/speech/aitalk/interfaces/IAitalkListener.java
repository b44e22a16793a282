package com.iflytek.yd.business.speech.aitalk.interfaces;

import java.util.List;

/**
 * Outcome of one offline recognition run: the AitalkResult list or an error code. onGetMark gives
 * the engine the directory it may cache in.
 */
public interface IAitalkListener {
    void onResults(List result);

    void onError(int errorCode);

    String onGetMark();
}
