/*
 * In function mode, the base dispatch's webpage and shop-list branches open the browser or the
 * restaurant list screen. No-result and status errors are reported to observers under the tip
 * title, and for a status error the raw error code itself is the message.
 */
package com.iflytek.viafly.handle.impl.restaurant;

import com.iflytek.viafly.R;
import com.iflytek.viafly.filter.interfaces.FilterResult;

import unnamed.LauncherManager;

public class RestaurantFunctionResultHandler extends RestaurantResultHandler {

    @Override
    protected void updateBrowserUI() {
        LauncherManager.startBrowserWithFilter(mContext, mRecognizerResult, mBrowserFilterResult);
    }

    @Override
    protected void updateShopListUI() {
        LauncherManager.startRestaurantList(mContext, mRecognizerResult, mRestaurantFilterResult);
    }

    @Override
    public void showNoResult() {
        notifyObservers(getString(R.string.tip), getString(R.string.custom_title_no_result));
    }

    @Override
    public void showStatusError(FilterResult filterResult, String errCode) {
        notifyObservers(getString(R.string.tip), errCode);
    }
}
