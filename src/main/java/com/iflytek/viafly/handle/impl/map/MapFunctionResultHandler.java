/*
 * Map handler that first offers a result with a URL to the map client controller, keyed by its
 * operation. It falls back to the browser in the map scene when the controller does not handle it.
 * No-result and error cases become observer notices under the tip title.
 */
package com.iflytek.viafly.handle.impl.map;

import android.content.Intent;

import com.iflytek.viafly.R;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import com.iflytek.viafly.filter.result.impl.MapFilterResult;
import com.iflytek.viafly.surf_internet.entites.BrowserCallParam;

import unnamed.AppLogger;
import unnamed.LauncherManager;
import unnamed.MapClientController;
import unnamed.ResultType;

public class MapFunctionResultHandler extends MapResultHandler {
    private static final String TAG = "MapFunctionResultHandler";

    // 打开地图的搜索框
    private void openMapSearch(MapFilterResult result) {
        AppLogger.logDebug(TAG, "-------->>url:" + result.getUrl());
        String operation = result.getOperation();
        AppLogger.logDebug(TAG, "-------->>operation:" + operation);
        Intent intent = new Intent();
        intent.putExtra("com.iflytek.viafly.EXTRA_SPEECH_SENCE", mRecognizerResult.getSpeechScene());
        // Returns whether the map client took the operation. When it did not, the browser is
        // opened with the result's URL and an empty string as the second BrowserCallParam
        // argument.
        boolean handled = MapClientController.getInstance(mContext).handleResult(operation,
                result);
        if (!handled) {
            LauncherManager.startBrowserWithParam(mContext, mRecognizerResult, new BrowserCallParam(ResultType.map, "", result.getUrl()));
        }
        
    }

    @Override
    public void showNoResult() {
        // Uses fixed resource text, unlike showStatusError, which shows the caller's text.
        notifyObservers(getString(R.string.tip), getString(R.string.custom_title_no_result));
    }

    @Override
    public void showStatusError(FilterResult filterResult, String errorText) {
        // When called from MapResultHandler.onSuccess, errorText is the result's tip.
        notifyObservers(getString(R.string.tip), errorText);
    }

    @Override
    protected void showUI(MapFilterResult mapFilterResult) {
        openMapSearch(mapFilterResult);
    }
}
