/*
 * Skin gallery screen that lists skins through SkinListAdapter and fetches further pages from the
 * server when the more button is tapped. loadSkins builds an OperationManager and requests the
 * page after lastItemId. Results arrive in onResult, which posts them to resultHandler;
 * dispatchResult is the static entry into handleResult. handleResult turns each server entry into
 * a LocalSkinInfoItem, compares loadedCount with the server total to clear hasMore, and restores
 * the more button. A receiver for theme install and theme change broadcasts is registered in
 * onCreate and unregistered in onDestroy, and onStop cancels the pending request.
 */
package com.iflytek.viafly.settings.skin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.iflytek.viafly.R;
import com.iflytek.viafly.ui.model.activity.BaseActivity;
import com.iflytek.yd.business.operation.entity.NetworkSkinInfo;
import com.iflytek.yd.business.operation.entity.NetworkSkinInfoItem;
import com.iflytek.yd.business.operation.factory.OperationManagerFactory;
import com.iflytek.yd.business.operation.interfaces.OperationInfo;
import com.iflytek.yd.business.operation.interfaces.OperationManager;
import com.iflytek.yd.business.operation.listener.OnOperationResultListener;
import com.iflytek.yd.http.interfaces.HttpContext;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpHost;
import org.apache.http.auth.UsernamePasswordCredentials;

import unnamed.AppEnvironment;
import unnamed.ServerUrls;
import unnamed.SettingSkinHandler;
import unnamed.ThemeReceiver;
import unnamed.SkinListAdapter;
import unnamed.LocalSkinInfoItem;

public class SettingSkinActivity extends BaseActivity implements
        View.OnClickListener, OnOperationResultListener, HttpContext {
    /**
     * 皮肤列表渲染适配器
     */
    private SkinListAdapter skinAdapter;

    private ListView skinListView;

    /**
     * Footer button that asks for the next page; setLoadingState switches whether it can be
     * clicked and shows or hides its progress row.
     */
    private LinearLayout moreLayout;

    /**
     * Both toasts are built once in initViews and cancelled at the start of each loadSkins call.
     */
    private Toast noMoreToast;
    private Toast errorToast;

    /**
     * Replaced with a new instance on each request sent by loadSkins; handleResult and onStop use
     * whichever one was built last.
     */
    private OperationManager operationManager;

    /**
     * Id of the last skin received, sent with each request as the paging cursor; it is 0 before
     * any page has loaded.
     */
    private int lastItemId = 0;

    /**
     * Running total of the entries received, compared with the server's total.
     */
    private int loadedCount = 0;

    /**
     * Cleared once loadedCount reaches the total; while it is false, loadSkins only shows the
     * no-more toast.
     */
    private boolean hasMore = true;

    /**
     * Id of the latest request, which onStop cancels.
     */
    private long downloadTaskId;
    private Handler resultHandler = new SettingSkinHandler(this);

    /**
     * Static access to the private adapter for code that holds the activity.
     */
    public static SkinListAdapter getSkinAdapter(SettingSkinActivity activity) {
        return activity.skinAdapter;
    }

    private void initViews() {
        noMoreToast = Toast.makeText(this,
                R.string.setting_skin_no_more_message, Toast.LENGTH_SHORT);
        errorToast = Toast.makeText(this, R.string.custom_title_network_exception,
                Toast.LENGTH_SHORT);

        skinListView = (ListView) findViewById(R.id.setting_skin_listview);
        moreLayout = (LinearLayout) findViewById(R.id.setting_skin_more_layout);
        moreLayout.setClickable(true);
        moreLayout.setOnClickListener(this);

        skinAdapter = new SkinListAdapter(this, skinListView);
        skinListView.setAdapter(skinAdapter);

        skinAdapter.refresh();
    }

    /**
     * handle skin list result
     */
    private void handleResult(int resultType, int errorCode,
                              OperationInfo opInfo) {
        // Only result type 18 is handled; any other type is ignored and leaves the more button as
        // it was.
        switch (resultType) {
            case 18:
                // An errorCode of 0 is treated as success; any other code shows the network error
                // toast.
                if (errorCode == 0) {
                    NetworkSkinInfo networkSkinInfo = (NetworkSkinInfo) opInfo;
                    // A null result skips the list update, but the more button is still restored
                    // below.
                    if (networkSkinInfo != null) {
                        List<NetworkSkinInfoItem> scenesResultList = networkSkinInfo
                                .getSkinInfoList();
                        List<LocalSkinInfoItem> itemList = new ArrayList<LocalSkinInfoItem>();
                        if (scenesResultList != null
                                && !scenesResultList.isEmpty()) {
                            // Example: a server total of 25 delivered in pages of 10 gives
                            // loadedCount 10, then 20, then 25, and the third page clears hasMore.
                            loadedCount += scenesResultList.size();
                            for (int resultI = 0; resultI < scenesResultList
                                    .size(); ++resultI) {
                                // A missing version defaults to 0.0; a version that is present is
                                // parsed as a float.
                                float version = 0.0f;
                                if (scenesResultList.get(resultI).getVersion() != null) {
                                    version = Float
                                            .valueOf(scenesResultList
                                                    .get(resultI)
                                                    .getVersion());
                                }
                                LocalSkinInfoItem skinInfoItem = new LocalSkinInfoItem(
                                        null, scenesResultList.get(resultI)
                                        .getImageUrl(), scenesResultList
                                        .get(resultI).getName(),
                                        scenesResultList.get(resultI)
                                                .getDesc(), scenesResultList
                                        .get(resultI).getFileName(),
                                        3, null,
                                        scenesResultList.get(resultI)
                                                .getSkinUrl(), version);
                                itemList.add(skinInfoItem);
                            }
                            // itemList has one entry per server entry, so this is the id of the
                            // last server entry, used as the cursor for the next request.
                            lastItemId = scenesResultList.get(itemList.size() - 1)
                                    .getId();
                        }

                        if (loadedCount >= networkSkinInfo.getTotal()) {
                            hasMore = false;
                        }

                        if (!itemList.isEmpty()) {
                            // When addSkins returns false for a non-empty page, another page is
                            // requested at once while hasMore holds, and its result comes back
                            // through onResult again; otherwise the no-more toast is shown.
                            if (!skinAdapter.addSkins(itemList)) {
                                if (hasMore) {
                                    downloadTaskId = operationManager
                                            .getDownRes(3, lastItemId);
                                } else {
                                    noMoreToast.show();
                                }
                            }
                        } else {
                            // An empty page shows the no-more toast even while hasMore is still
                            // true.
                            noMoreToast.show();
                        }
                    }
                } else {
                    errorToast.show();
                }
                // Runs for success and error alike, so the more button can be clicked again after
                // every type 18 result.
                setLoadingState(true);
                break;
            default:
                break;
        }
    }

    /**
     * Static bridge into the private handleResult.
     */
    public static void dispatchResult(SettingSkinActivity activity,
                                      int resultType, int errorCode, OperationInfo opInfo) {
        activity.handleResult(resultType, errorCode, opInfo);
    }

    private void setLoadingState(boolean isLoading) {
        // With false, the progress row is shown and the more button stops taking clicks while a
        // request runs; with true, the progress row is hidden and the button can be clicked again.
        // The text row stays visible in both states.
        moreLayout.setClickable(isLoading);
        if (isLoading) {
            findViewById(R.id.setting_skin_more_progress_layout)
                    .setVisibility(View.GONE);
            findViewById(R.id.setting_skin_more_text_layout)
                    .setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.setting_skin_more_progress_layout)
                    .setVisibility(View.VISIBLE);
            findViewById(R.id.setting_skin_more_text_layout)
                    .setVisibility(View.VISIBLE);
        }
    }

    private void loadSkins() {
        // Pending toasts are cancelled so that an old message does not stay on screen over a new
        // request.
        if (noMoreToast != null) {
            noMoreToast.cancel();
        }
        if (errorToast != null) {
            errorToast.cancel();
        }
        if (hasMore) {
            // The button is locked before the request is sent, so a second tap cannot start
            // another request.
            setLoadingState(false);
            // A new manager is built for every request sent, and this activity is passed in both
            // as Context and as listener.
            operationManager = OperationManagerFactory.newInstance(this, this,
                    AppEnvironment.getInstance(this).getAppConfig(),
                    ServerUrls.getOsspUrl());
            downloadTaskId = operationManager.getDownRes(3, lastItemId);
        } else {
            noMoreToast.show();
        }
    }

    public static void reloadSkin(SettingSkinActivity activity) {
        activity.loadSkin();
    }

    @Override
    protected void setSkin() {

    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public HttpHost getHttpHost() {
        return AppEnvironment.getInstance(this).getHttpHost();
    }

    @Override
    public UsernamePasswordCredentials getUserPasswordCred() {
        return AppEnvironment.getInstance(this).getUserPasswordCred();
    }

    @Override
    public void onClick(View v) {
        loadSkins();
    }

    /**
     * Listens for theme install and theme change broadcasts; registered in onCreate and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver themeReceiver = new ThemeReceiver(this);

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Height 0 collapses the base head before the content layout is set.
        mHead.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, 0));

        setContentView(R.layout.viafly_setting_skin_layout);

        IntentFilter themeFilter = new IntentFilter(
                "com.iflytek.viafly.ACTION_THEME_INSTALL_COMPLETE");
        themeFilter.addAction("com.iflytek.viafly.theme_has_changed");
        registerReceiver(themeReceiver, themeFilter);

        // The views must exist before loadSkins, which uses the toasts and the more button.
        initViews();

        loadSkins();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy pairs with the registration in onCreate; without it
        // the receiver would leak when the activity goes away.
        unregisterReceiver(themeReceiver);

        super.onDestroy();
    }

    @Override
    public void onResult(int resultType, OperationInfo opInfo, long taskId,
                         int errorCode) {
        // Each result is posted as a message with errorCode in arg1, resultType in arg2 and the
        // result as obj, so it is handled on the handler's thread rather than the caller's.
        resultHandler.obtainMessage(0, errorCode, resultType,
                opInfo).sendToTarget();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs only after a request has been made: the last task is cancelled and the more button
        // restored, so a screen left during a request comes back with a usable button.
        if (operationManager != null) {
            operationManager.cancel(downloadTaskId);
            setLoadingState(true);
        }
    }
}
