/*
 * Dialog widget that lists local apps matching a keyword and launches the one chosen, either by
 * tapping a row or by a script calling exec with "intentApplication". searchApp appends results to
 * appItems, the list handed to the adapter at construction, and then refreshes the adapter.
 * onItemClick and exec read that same list by position. searchApp, onItemClick and exec each take
 * the appItems lock around their list access.
 */
package com.iflytek.viafly.dialogmode.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.iflytek.mmp.core.componentsManager.Components;
import com.iflytek.mmp.core.componentsManager.ComponentsResult;
import com.iflytek.viafly.R;
import com.iflytek.viafly.dialogmode.ui.common.WidgetListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import unnamed.AppItem;
import unnamed.AppListAdapter;
import unnamed.AppManager;
import unnamed.CancelClickListener;
import unnamed.DialogWidget;
import unnamed.AppLogger;
import unnamed.AndroidUtils;
import com.iflytek.viafly.dialogmode.ui.container.WidgetContainerInterface;

/**
 * 基于对话框的本地应用列表，并且使用了MMP的Components功能<br>
 */
public class WidgetAppLocalSearchView extends LinearLayout implements AdapterView.OnItemClickListener, Components, DialogWidget {

    /**
     * 调试标签
     */
    private static final String TAG = WidgetAppLocalSearchView.class.getSimpleName();

    /**
     * 应用列表
     */
    private List appItems = new ArrayList();

    /**
     * 应用列表的显示
     */
    private WidgetListView appListView;

    /**
     * 列表Adapter
     */
    private AppListAdapter appAdapter;

    /**
     * 构造函数
     * 
     * @param context
     *            上下文
     * @param container
     *            页面容器
     */
    public WidgetAppLocalSearchView(Context context, WidgetContainerInterface container) {
        super(context);
        initView(container);
    }

    /**
     * 初始化列表
     * 
     * @param container
     */
    private void initView(WidgetContainerInterface container) {
        LayoutInflater.from(getContext()).inflate(R.layout.dialog_mode_sa_list, this);

        // 设置AppList
        appListView = (WidgetListView) findViewById(R.id.sa_list_apps);
        appListView.init(container);
        appAdapter = new AppListAdapter(getContext(), appItems, R.layout.dialog_mode_sa_item);
        appListView.setAdapter(appAdapter);
        appListView.setOnItemClickListener(this);

        Button CancelButton = (Button) findViewById(R.id.list_cancel);
        CancelButton.setOnClickListener(new CancelClickListener(this, container));
        AppLogger.d(TAG, "initView _OK");
    }

    @Override
    public boolean handlesTouch() {
        // Reports that this widget does not handle touch itself; isTouchInside only tests the
        // event against this view's bounds.
        return false;
    }

    @Override
    public boolean isTouchInside(MotionEvent event) {
        return AndroidUtils.isTouchInside(event, this);
    }

    /**
     * 根据关键词查询应用
     * 
     * @param appName
     *            关键词
     * @return 查询结果，true 查询到应用，false 未查询到应用
     */
    public boolean searchApp(String appName) {
        // The lock is held for the whole clear, search and refill sequence, so onItemClick and
        // exec cannot index into the list partway through.
        synchronized (appItems) {
            appAdapter.clear();
            AppLogger.d(TAG, "searchApp appName:" + appName);
            ArrayList list = AppManager.getInstance().searchApps(appName);
            boolean result = false;
            // A null or empty search result returns false and skips notifyDataSetChanged.
            if (null != list && 0 != list.size()) {
                for (AppItem item : (ArrayList<AppItem>) list) {
                    appItems.add(item);
                }
                AppLogger.d(TAG, "searchApp list size:" + appItems.size());

                // 显示应用列表
                appAdapter.notifyDataSetChanged();
                result = true;
            }
            return result;
        }
    }

    /**
     * Returns the live list field itself, without taking the lock.
     */
    public List getAppItems() {
        return appItems;
    }

    public void clearAppList() {
        appAdapter.clear();
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        AppItem item = null;
        synchronized (appItems) {
            // Out-of-range positions are ignored. The item is fetched under the lock, but
            // launchApp runs after the lock is released.
            if (position < appItems.size() && position >= 0) {
                item = (AppItem) appItems.get(position);
            }
        }
        if (item != null)
            AppManager.getInstance().launchApp(item);
    }

    @Override
    public void init(Context context, Object data) {

    }

    @Override
    public ComponentsResult exec(String action, String args) {
        AppLogger.i(TAG, "exec start, aciton is " + action + " ,args is " + args);
        if ("intentApplication".equals(action)) {
            try {
                JSONArray arr = new JSONArray(args);
                // args is a JSON array whose first string carries the index after "appItem":
                // ["appItem2"] splits into ["", "2"] and gives 2. A string without the marker, a
                // non-numeric suffix or bad JSON throws, and the error is returned as "JSON
                // error".
                int i = Integer.parseInt(arr.getString(0).split("appItem")[1]);

                AppItem item = null;
                synchronized (appItems) {
                    // An index outside the list is ignored silently and still yields the default
                    // result.
                    if (i < appItems.size() && i >= 0) {
                        item = (AppItem) appItems.get(i);
                    }
                }
                if (item != null)
                    AppManager.getInstance().launchApp(item);
            } catch (Exception e) {
                return new ComponentsResult("JSON error", "");
            }
            return new ComponentsResult();
        }
        // Any other action is ignored and returns the default result.
        return new ComponentsResult();
    }

    @Override
    public void onDestroy() {}
}
