/*
 * Opens the train query result straight through the browser launcher instead of showing it inline.
 */
package com.iflytek.viafly.handle.impl.train;

import com.iflytek.viafly.surf_internet.entites.BrowserFilterResult;

import unnamed.LauncherManager;

public class TrainFunctionResultHandler extends TrainResultHandler {

    @Override
    protected void showUI(BrowserFilterResult item) {
        LauncherManager.startBrowserWithFilter(mContext, mRecognizerResult, item);
    }

}
