/*
 * Stock handler for function mode: once the base class has a URL, it opens the browser with the
 * recognizer and filter results; a missing result or an error message only notifies observers with
 * a tip title.
 */
package com.iflytek.viafly.handle.impl.stock;

import com.iflytek.viafly.R;
import com.iflytek.viafly.filter.interfaces.FilterResult;

import unnamed.LauncherManager;

/*
 * 结果处理器
 */
public class StockFunctionResultHandler extends StockResultHandler {

    @Override
    public void showNoResult() {
        notifyObservers(getString(R.string.tip), getString(R.string.custom_title_no_result));
    }

    @Override
    public void showStatusError(FilterResult result, String errorMsg) {
        notifyObservers(getString(R.string.tip), errorMsg);
    }

    @Override
    protected void updateStockUI() {
        LauncherManager.startBrowserWithFilter(mContext, mRecognizerResult, mBrowserFilterResult);
    }
}
