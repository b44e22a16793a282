/*
 * Shared dispatch for restaurant results: after the superclass's generic handling, it stores the
 * result and picks one of two subclass hooks. A webpage result is converted to a browser result,
 * which is opened, or no result is reported when its URL is empty. Otherwise a present shop list
 * triggers the shop-list hook.
 */
package com.iflytek.viafly.handle.impl.restaurant;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.filter.impl.RestaurantRecognizeFilter;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import com.iflytek.viafly.handle.impl.ResultHandler;
import com.iflytek.viafly.restaurant.entities.RestaurantFilterResult;
import com.iflytek.viafly.surf_internet.entites.BrowserFilterResult;

import unnamed.AppLogger;

public abstract class RestaurantResultHandler extends ResultHandler {
    protected final static String TAG = "Via_RestaurantResultHandler";

    protected RestaurantFilterResult mRestaurantFilterResult;

    protected BrowserFilterResult mBrowserFilterResult;

    @Override
    public void onSuccess(ViaAsrResult result, FilterResult webResult) {
        super.onSuccess(result, webResult);
        // A null result is only logged, with no no-result message, unlike the wrong-type case
        // below.
        if (webResult == null) {
            AppLogger.logDebug(TAG, "result is null");
            return;
        }

        if (!(webResult instanceof RestaurantFilterResult)) {
            AppLogger.logDebug(TAG, "result is not restaurant instance");
            showNoResult();
            return;
        }

        mRestaurantFilterResult = (RestaurantFilterResult) webResult;
        // The webpage branch takes precedence: when both a webpage and a shop list are present,
        // the return means only the browser hook or showNoResult runs. When neither is present,
        // nothing is shown.
        if (mRestaurantFilterResult.getWebpage() != null) {
            mBrowserFilterResult = RestaurantRecognizeFilter.getWebpageResult(mRestaurantFilterResult);
            if (mBrowserFilterResult.getUrl() == null || mBrowserFilterResult.getUrl().length() == 0) {
                showNoResult();
            } else {
                updateBrowserUI();
            }
            return;
        }

        if (mRestaurantFilterResult.getShopList() != null) {
            updateShopListUI();
        }
    }

    protected abstract void updateBrowserUI();

    protected abstract void updateShopListUI();
}
