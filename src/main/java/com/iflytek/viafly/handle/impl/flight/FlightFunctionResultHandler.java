/*
 * A flight result handler that opens the result directly in the browser activity. It reports "no
 * result" and status errors to observers under the tip title.
 */
package com.iflytek.viafly.handle.impl.flight;

import com.iflytek.viafly.R;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import com.iflytek.viafly.surf_internet.entites.BrowserFilterResult;

import unnamed.LauncherManager;

/**
 * 飞机航班信息的结果处理handler，直接处理给上网
 */
public class FlightFunctionResultHandler extends FlightResultHandler {

    @Override
    public void showNoResult() {
        notifyObservers(getString(R.string.tip), getString(R.string.custom_title_no_result));
    }

    @Override
    public void showStatusError(FilterResult filterResult, String status) {
        notifyObservers(getString(R.string.tip), status);
    }

    @Override
    protected void showUI(BrowserFilterResult result) {
        // 启动上网
        LauncherManager.startBrowserWithFilter(mContext, mRecognizerResult, result);
    }
}
