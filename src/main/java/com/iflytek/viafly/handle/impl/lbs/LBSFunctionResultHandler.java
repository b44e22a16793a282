/*
 * Location handler that opens the browser with the whole filter result when a URL exists.
 * Otherwise it posts a notice to observers under the tip title string.
 */
package com.iflytek.viafly.handle.impl.lbs;

import com.iflytek.viafly.R;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import com.iflytek.viafly.surf_internet.entites.BrowserFilterResult;

import unnamed.LauncherManager;

public class LBSFunctionResultHandler extends LBSResultHandler {

    @Override
    protected void showUI(BrowserFilterResult browserFilterResult) {
        LauncherManager.startBrowserWithFilter(mContext, mRecognizerResult, browserFilterResult);
    }

    @Override
    public void showNoResult() {
        notifyObservers(getString(R.string.tip), getString(R.string.custom_title_no_result));
    }

    @Override
    public void showStatusError(FilterResult result, String errorText) {
        // Called from LBSResultHandler.onSuccess, errorText is the result's tip.
        notifyObservers(getString(R.string.tip), errorText);
    }
}
