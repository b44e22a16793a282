/*
 * Carries out actions from a restaurant list card in the MMP container, reading its data from a
 * WidgetRestaurantView. Each exec call first stores the shop list's hint as the URL for requesting
 * more results. It then does one of three things: starts sharing through the restaurant result
 * handler, opens a tapped shop's image URL or the next-page token in the browser, or opens the
 * alternative source link. Failures become error results instead of exceptions.
 */
package com.iflytek.viafly.dialogmode.ui.restaurant;

import android.content.Context;

import com.iflytek.mmp.core.componentsManager.Components;
import com.iflytek.mmp.core.componentsManager.ComponentsResult;
import com.iflytek.viafly.handle.impl.restaurant.RestaurantDialogResultHandler;
import com.iflytek.viafly.restaurant.entities.DataSourceItem;
import com.iflytek.viafly.restaurant.entities.ShopItem;
import com.iflytek.viafly.surf_internet.entites.BrowserCallParam;

import org.json.JSONArray;
import org.json.JSONException;

import unnamed.AppLogger;
import unnamed.StatLogHelper;
import unnamed.ResultDisplayController;
import unnamed.LauncherManager;
import unnamed.RestaurantParamCache;
import unnamed.ResultType;

public class RestaurantMMPComponents implements Components {

    private static final String TAG = "RestaurantMMPComponents";

    private WidgetRestaurantView mWidgetRestaurantView;

    /**
     * Equals the view's display cap of five, so a tapped index of 5 is the "more" entry, not a
     * shop.
     */
    private int maxShowItems = 5;
    private DataSourceItem dataSourceItem;

    private ResultDisplayController mHandlerHelper;

    RestaurantMMPComponents(WidgetRestaurantView widgetRestaurantView,
            ResultDisplayController handlerHelper) {
        this.mWidgetRestaurantView = widgetRestaurantView;
        this.mHandlerHelper = handlerHelper;
    }

    @Override
    public void init(Context context, Object params) {
    }

    private void gotoBrowser(Context context, String imageUrl) {
        AppLogger.logInfo(TAG, "restaurant launch url is : " + imageUrl);
        BrowserCallParam param = new BrowserCallParam();
        param.url = imageUrl;
        param.scene = ResultType.restaurant;
        // The browser is opened with the restaurant scene set on the call parameters.
        LauncherManager.startBrowser(context, param);
    }

    @Override
    public ComponentsResult exec(String taskAction, String args) {
        try {
            // Runs for every action before branching; a null filter result or shop list ends in
            // the generic Error result.
            RestaurantParamCache
                    .setMoreRequestServerUrl(mWidgetRestaurantView
                            .getRestaurantFilterResult().getShopList().getHint());
            if ("share".equals(taskAction)) {
                // Sharing happens only when the current result handler is the restaurant handler;
                // otherwise nothing is done.
                if (mHandlerHelper.getResultHandler() instanceof RestaurantDialogResultHandler) {
                    ((RestaurantDialogResultHandler) mHandlerHelper.getResultHandler())
                    .getShareAndPlayHandler().onShareClick();
                }
            } else if ("launcherResult".equals(taskAction)) {
                AppLogger.logError("ShopList", "analysis start");

                JSONArray jsonArray = new JSONArray(args);
                String failItem = jsonArray.getString(0);
                // The first array element is split on underscores, and the second part is the
                // index. For example, "item_2" gives index 2 and opens shop 2's image URL. A value
                // with no underscore makes imgNumber[1] throw, which ends in Error.
                String imgNumber[] = failItem.split("_");
                AppLogger.logWarn(TAG, "----------------->>>" + imgNumber[1]);
                int indexNumber = Integer.parseInt(imgNumber[1]);
                /*
                 * 用于判断是否显示更多的列表项
                 */
                if (maxShowItems == indexNumber) {
                    // The "more" entry opens the next-page token only when a recognition result is
                    // present.
                    if (mWidgetRestaurantView.mRecognizerResult != null) {
                        StatLogHelper.getInstance(mWidgetRestaurantView.mContext).recordEvent(
                                "1038");
                        gotoBrowser(mWidgetRestaurantView.mContext, mWidgetRestaurantView
                                .getRestaurantFilterResult().getShopList().getNextToken());
                    }
                } else {
                    StatLogHelper.getInstance(mWidgetRestaurantView.mContext).recordEvent(
                            "1038");
                    // An index past the end of the dataset throws and returns Error.
                    gotoBrowser(mWidgetRestaurantView.mContext,
                            ((ShopItem) mWidgetRestaurantView.mShopItemDataset.get(indexNumber))
                            .getImageUrl());
                }
            } else if ("gotoBrowser".equals(taskAction)) {
                StatLogHelper.getInstance(mWidgetRestaurantView.mContext).recordEvent("1037");
                // Passes the alternative link as it stands; it is null when the view found no
                // usable link.
                gotoBrowser(mWidgetRestaurantView.mContext, mWidgetRestaurantView.getCMRestauUrl());
            }
        } catch (JSONException e) {
            // JSON parse failures are reported apart from other errors.
            return new ComponentsResult("JSON error", "");
        } catch (Exception e) {
            return new ComponentsResult("Error", "");
        }
        // Returned both on success and for an unmatched action.
        return new ComponentsResult();
    }

    @Override
    public void onDestroy() {
    }

}
