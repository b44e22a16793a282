package com.iflytek.viafly.handle.impl.stock;

import android.net.Uri;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import com.iflytek.viafly.handle.impl.ResultHandler;
import com.iflytek.viafly.surf_internet.entites.BrowserFilterResult;

import unnamed.AppLogger;
import unnamed.SearchUrlUtils;

/**
 * Base for stock handlers. It checks the filter result and calls updateStockUI once the result
 * carries a URL, its own or a search URL built from a matched name.
 */
public abstract class StockResultHandler extends ResultHandler {

    protected static final String TAG = "Via_StockFunctionResultHandler";

    protected BrowserFilterResult mBrowserFilterResult;

    @Override
    public void onSuccess(ViaAsrResult result, FilterResult filterResult) {

        super.onSuccess(result, filterResult);
        // A null result is only logged; no UI is shown.
        if (filterResult == null) {
            AppLogger.logVerbose(TAG, "result is null");
            return;
        }
        if (!(filterResult instanceof BrowserFilterResult)) {
            AppLogger.logVerbose(TAG, "result is not stock instance");
            showNoResult();
        } else {

            mBrowserFilterResult = (BrowserFilterResult) filterResult;
            String tipText = mBrowserFilterResult.getTip();

            // 判断是否命中目标
            if (mBrowserFilterResult.getUrl() == null) {
                // With no URL but a name, a search URL is built from the percent-encoded raw text,
                // stored on the result and shown through updateStockUI.
                if ((mBrowserFilterResult.getName()) != null) {
                    // 进入搜索查询结果页
                    String url = SearchUrlUtils.getSearchUrlPrefix() + Uri.encode(mBrowserFilterResult.getRawText());
                    Uri uri = Uri.parse(url);
                    mBrowserFilterResult.setUrl(uri.toString());
                    updateStockUI();
                } else {
                    showStatusError(filterResult, tipText);
                }

            } else {
                updateStockUI();
            }

        }
    }

    protected abstract void updateStockUI();
}
