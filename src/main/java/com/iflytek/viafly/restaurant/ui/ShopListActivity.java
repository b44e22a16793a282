/*
 * Shows a paged list of restaurants from the RestaurantFilterResult in the launching intent and
 * opens the detail screen for a chosen shop. initIntent reads the first page, the follow-up server
 * URL and the data source; onCreate and onNewIntent show that page, and region or page selections
 * send further requests through the loader. handleResult is the single place where results land:
 * the loadingMore flag, set by getMoreShop and cleared after each result, decides whether a result
 * is appended or replaces the list, and each result can also update the server URL and data source
 * used by later requests. The static methods expose these private steps and fields to code that
 * holds only an activity reference.
 */
package com.iflytek.viafly.restaurant.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.iflytek.viafly.R;
import com.iflytek.viafly.restaurant.entities.CityItem;
import com.iflytek.viafly.restaurant.entities.DataSourceItem;
import com.iflytek.viafly.restaurant.entities.RestaurantFilterResult;
import com.iflytek.viafly.restaurant.entities.ShopItem;
import com.iflytek.viafly.restaurant.entities.ShoplistResult;
import com.iflytek.viafly.ui.model.activity.BaseAddressPanelActivity;

import unnamed.AppEnvironment;
import unnamed.AppLogger;
import unnamed.MoreState;
import unnamed.RestaurantRequestHelper;
import unnamed.ShopListFilterCallback;
import unnamed.ShopListHandler;
import unnamed.ShopListHttpContext;
import unnamed.ShopSelectListener;

/**
 * <p>
 * Title:ShopListActivity.java
 * </p>
 * <p>
 * Description:商铺列表界面
 * </p>
 *
 */
public class ShopListActivity extends BaseAddressPanelActivity implements
        ShopSelectListener {
    private static final String TAG = "Restaurant_ShopListActivity";
    /**
     * The first page from the intent; onCreate and onNewIntent pass it to handleResult to show the
     * list.
     */
    private ShoplistResult shopListResult = null;
    private RestaurantRequestHelper loader;
    /**
     * Taken from getHint of the intent result and replaced by any non-empty hint in a later
     * result; getMoreShop refuses to send without it.
     */
    private String serverUrl; // 商家更多接口
    /**
     * Taken from getSourceName of the first element of getShops, and passed to the detail screen
     * as the data-source id.
     */
    private String dataSourceId;
    /**
     * Taken from getSourceUrl of the same element, and passed to the detail screen as the
     * data-source name.
     */
    private String dataSourceName;
    private ShopListView listView;
    /**
     * True while a page request is out. It decides whether handleResult appends to the list or
     * replaces it.
     */
    private boolean loadingMore = false;
    /**
     * Set only through setRefreshOnResume; while it is true, each resume puts the list's "more"
     * view into the more state.
     */
    private boolean refreshOnResume = false;
    /**
     * Created with the activity during construction and handed out by getHandler.
     */
    private Handler handler = new ShopListHandler(this);

    @Override
    protected boolean initIntent(Intent intent) {
        // mFocus is set before any check, so it holds even when the intent turns out to be
        // invalid.
        AppLogger.logDebug(TAG, "initIntent()");
        // restaurant应用标记
        mFocus = "restaurant";
        if (intent == null) {
            AppLogger.logDebug(TAG, "initIntent() | intent=null -> return");
            return false;
        }
        try {
            // Any exception while reading the extras, such as a failed cast, makes this return
            // false instead of crashing.
            RestaurantFilterResult restaurantFilterResult = (RestaurantFilterResult) intent
                    .getParcelableExtra("extra_param_restaurant_result");
            if (restaurantFilterResult == null) {
                return false;
            }
            shopListResult = restaurantFilterResult.getShopList();
            // On this path shopListResult has already been overwritten with null, while a missing
            // filter result above leaves the previous value in place.
            if (shopListResult == null) {
                return false;
            } else {
                serverUrl = shopListResult.getHint();
                // An empty shops list is skipped and the data source fields keep their values.
                if (shopListResult.getShops() != null
                        && shopListResult.getShops().size() > 0
                        && shopListResult.getShops().get(0) != null) {
                    DataSourceItem dataSourceItem = (DataSourceItem) shopListResult.getShops()
                            .get(0);
                    dataSourceId = dataSourceItem.getSourceName();
                    dataSourceName = dataSourceItem.getSourceUrl();
                }
                AppLogger.logDebug(TAG, shopListResult.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * The extra keys match the ones ShopInforActivity.parseIntent reads; a null shop is dropped
     * here because the detail screen would finish at once without it.
     */
    private void startShopInforActivity(ShopItem shopInfor) {
        AppLogger.logDebug(TAG, "startShopInforActivity()");
        if (shopInfor == null) {
            AppLogger.logDebug(TAG,
                    "startShopInforActivity()|shopInfor=null -> return");
            return;
        }

        Intent intent = new Intent(this, ShopInforActivity.class);
        // SINGLE_TOP with CLEAR_TOP reuses a detail screen that is already at the top, and
        // NEW_TASK lets it start in a separate task.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("extra_param_shop_infor", shopInfor);
        intent.putExtra("extra_param_more_request_server_url",
                serverUrl);
        intent.putExtra(
                "extra_param_more_request_data_source_id",
                dataSourceId);
        intent.putExtra(
                "extra_param_more_request_data_source_name",
                dataSourceName);
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // handleResult below uses listView, which is created in setBody, so that must have run
        // before this point.
        super.onCreate(savedInstanceState);
        setTitleName(getString(R.string.restaurant_title_shop_list));
        setTitleBarBg("color.restaurant_title_panel_bg");
        mTitleLeftButton.setCustomSrc(
                "stateList.restaurant_title_panel_btn_back", 0);
        loadingMore = false;
        handleResult(shopListResult);
    }

    /**
     * The loader and list are created in setBody; a pending request is cancelled so its result
     * does not reach a destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        loader.cancelRequest();
        listView.clearData();
    }

    @Override
    protected void setBody(ViewGroup body) {
        AppLogger.logDebug(TAG, "setBody");
        // The list fills the body with weight 1 and reports selections back through
        // ShopSelectListener.
        listView = new ShopListView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        body.addView(listView, params);
        listView.setListener(this);
        // The loader captures serverUrl here; later URLs reach it only through setServerUrl in
        // handleResult.
        createLoader();
    }

    @Override
    protected void onBodyAreaTouched() {
        // 点击主区域，获取焦点
        listView.requestFocus();
    }

    @Override
    protected void onResume() {
        // The state change is applied before super.onResume, and only when the flag was set from
        // outside.
        if (listView != null && refreshOnResume) {
            listView.onStateChanged(MoreState.more);
        }

        super.onResume();
    }

    private void createLoader() {
        loader = new RestaurantRequestHelper(new ShopListHttpContext(this),
                new ShopListFilterCallback(this), serverUrl);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        AppLogger.logDebug(TAG, "onNewIntent()");
        // The return value is ignored, so a rejected new intent still leads to handleResult with
        // whatever shopListResult holds, possibly null.
        initIntent(intent);// 这里已经更新了shopListResult

        // Cleared so the new page replaces the list instead of being appended.
        loadingMore = false;
        handleResult(shopListResult);
        super.onNewIntent(intent);
    }

    /**
     * The pending page request is cancelled and loadingMore is cleared before leaving, so a
     * half-shown "more" view does not stay stuck.
     */
    @Override
    public void onShopSelected(ShopItem shopInfor) {
        // 取消这个请求
        loader.cancelRequest();
        if (listView.isMoreVisible()) {
            listView.resetMoreView();
        }
        loadingMore = false;
        startShopInforActivity(shopInfor);

    }

    @Override
    public void onRegionSelected(DataSourceItem dataSourceItem, CityItem city,
                                 String sort, String region, String brand, int page) {
        // Every region or page selection goes straight to getMoreShop.
        getMoreShop(dataSourceItem, city, sort, region, brand, page);
    }

    private void getMoreShop(DataSourceItem dataSourceItem, CityItem city,
                              String sort, String region, String brand, int page) {
        AppLogger.logDebug(TAG, "getMoreShop()");
        // Set before the checks, so handleResult(null) on a rejected request takes the append
        // path and then clears the flag.
        loadingMore = true;
        // Without a server URL, the request is not sent and the user sees a toast;
        // handleResult(null) then closes the append.
        if (serverUrl == null || serverUrl.length() == 0) {
            Toast.makeText(ShopListActivity.this,
                    getString(R.string.res_more_base_url_disable),
                    Toast.LENGTH_LONG).show();
            handleResult(null);
            return;
        }
        // A missing data source or city, or a page of 0 or below, ends the load with no result and
        // no message.
        if (dataSourceItem == null || city == null || page <= 0) {
            handleResult(null);
            return;
        }
        loader.sendShopRequest(dataSourceItem, city, sort, region, brand,
                page);
    }

    private void handleError(int errorCode) {
        AppLogger.logDebug(TAG, "handleError() | errorCode=" + errorCode);
        // The toast tells a closed network apart from a timeout; either way the "more" button is
        // hidden and the list keeps its rows.
        if (!AppEnvironment.getInstance(ShopListActivity.this)
                .isNetworkAvailable()) {
            Toast.makeText(ShopListActivity.this,
                    getString(R.string.res_more_view_network_close),
                    Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(ShopListActivity.this,
                    getString(R.string.res_more_view_network_timeout),
                    Toast.LENGTH_LONG).show();
        }
        listView.hideMoreButton();
    }

    private void handleResult(ShoplistResult result) {
        AppLogger.logDebug(TAG, "handleResult()");
        // A null result still goes to the list, either to end the append or to clear the list,
        // depending on loadingMore.
        if (result == null) {
            if (loadingMore) {
                listView.updateShopList(null);
            } else {
                listView.setShopList((ShoplistResult) null);
            }
        } else {
            // The list changes only when getBrands is non-empty, so an empty page leaves the
            // current rows as they are.
            if (result.getBrands() != null && result.getBrands().size() > 0) {
                if (loadingMore) {
                    listView.updateShopList(result);
                } else {
                    listView.setShopList(result);
                }
            }

            // 更新更多接口
            if (result.getHint() != null && result.getHint().length() > 0) {
                serverUrl = result.getHint();
                loader.setServerUrl(result.getHint());
            }

            // The data source passed to the detail screen follows the first element of the latest
            // result's getShops.
            if (result.getShops() != null && result.getShops().size() > 0) {
                dataSourceId = ((DataSourceItem) result.getShops().get(0)).getSourceName();
                dataSourceName = ((DataSourceItem) result.getShops().get(0)).getSourceUrl();
            }

        }
        // Always cleared, so the next result replaces the list unless getMoreShop sets the flag
        // again.
        loadingMore = false;
    }

    /**
     * Static entry points so code holding only an activity reference can deliver an error or a
     * result.
     */
    public static void handleError(ShopListActivity activity, int errorCode) {
        activity.handleError(errorCode);
    }

    public static void handleResult(ShopListActivity activity,
                                     ShoplistResult result) {
        activity.handleResult(result);
    }

    /**
     * Tells outside code whether a page request is still pending.
     */
    public static boolean isLoadingMore(ShopListActivity activity) {
        return activity.loadingMore;
    }

    /**
     * Stores the flag read by onResume and returns it.
     */
    public static boolean setRefreshOnResume(ShopListActivity activity,
                                             boolean refreshOnResume) {
        activity.refreshOnResume = refreshOnResume;
        return activity.refreshOnResume;
    }

    public static ShoplistResult getShopListResult(ShopListActivity activity) {
        return activity.shopListResult;
    }

    /**
     * Replaces the stored first-page result, which onCreate and onNewIntent show; it returns the
     * stored value.
     */
    public static ShoplistResult setShopListResult(ShopListActivity activity,
                                                   ShoplistResult shopListResult) {
        activity.shopListResult = shopListResult;
        return activity.shopListResult;
    }

    public static Handler getHandler(ShopListActivity activity) {
        return activity.handler;
    }

}
