/*
 * Search view that asks AppManager for apps matching a name, shows them in a list backed by a
 * shared result list, or shows a no-result message containing the name. A tap on a list item first
 * notifies the registered listener, then launches the app. The result list is guarded by its own
 * monitor in both the search and the click paths.
 */
package com.iflytek.viafly.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.viafly.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppLogger;
import unnamed.AppListAdapter;
import unnamed.ItemCallback;
import unnamed.AppItem;
import unnamed.AppManager;

/**
 * 描述: 应用搜索View.
 */
public class AppLocalSearchView extends LinearLayout implements
        AdapterView.OnItemClickListener {
    /**
     * 结果列表适配器.
     */
    private AppListAdapter resultAdapter;
    /**
     * 结果列表.
     */
    private List<AppItem> results = new ArrayList<AppItem>();
    /**
     * 结果列表View.
     */
    private ListView resultList;
    /**
     * 无结果View.
     */
    private TextView noResultView;
    /**
     * app条目选择监听器.
     */
    private ItemCallback selectionListener;
    /**
     * 上下文环境.
     */
    private Context context;

    /**
     * 构造函数.
     * 
     * @param context
     *            当前上下文
     * @param attrs
     *            相关属性
     */
    public AppLocalSearchView(Context context, AttributeSet attrs) {
        // Both constructors keep the context and build the same child views.
        super(context, attrs);
        this.context = context;
        initView();
    }

    public AppLocalSearchView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    /**
     * 描述：初始化视图.
     */
    private void initView() {
        // inflate搜索主体
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated with no parent, so the layout's root gets default LinearLayout params when
        // added here. The findViewById calls below then search this added child.
        addView(inflater.inflate(R.layout.viafly_sa_list, null));
        resultList = (ListView) findViewById(R.id.sa_list_apps);
        noResultView = (TextView) findViewById(R.id.sa_list_text_no_result);
        // The adapter holds the same list object as results, so it is changed in place and the
        // adapter is told through notifyDataSetChanged.
        resultAdapter = new AppListAdapter(getContext(), results,
                R.layout.viafly_sa_item);
        resultList.setAdapter(resultAdapter);
        resultList.setOnItemClickListener(this);

        AppLogger.d("ViaFly_AppLocalSearchView", "initView _OK");
    }

    /**
     * 描述：显示结果列表.
     */
    private void showResultList() {
        resultList.setVisibility(View.VISIBLE);
        noResultView.setVisibility(View.GONE);
    }

    /**
     * 描述：显示无结果.
     * 
     * @param appNames
     *            被搜索的应用名称
     */
    private void showNoResult(String appNames) {
        // The message is the two resource strings with the searched name between them, e.g. left +
        // "Maps" + right.
        noResultView.setText(getContext().getString(R.string.sa_no_result_left)
                + appNames + getContext().getString(R.string.sa_no_result_right));
        resultList.setVisibility(View.GONE);
        noResultView.setVisibility(View.VISIBLE);
    }

    /**
     * 设置条目选择监听器.
     * 
     * @param selectionListener
     *            条目选择监听器
     */
    public void setSelectionListener(ItemCallback selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * 描述：搜索应用.
     * 
     * @param appNames
     *            应用名称
     */
    public void searchApp(String appNames) {
        // Locks results against onItemClick, so a click cannot read the list while it is being
        // cleared and refilled.
        synchronized (results) {
            // Both views are hidden until the outcome is known; exactly one is shown again at the
            // end.
            resultList.setVisibility(View.GONE);
            noResultView.setVisibility(View.GONE);
            AppLogger.d("ViaFly_AppLocalSearchView", "searchApp appName:"
                    + appNames);

            ArrayList<AppItem> apps = AppManager.getInstance().searchApps(
                    appNames);
            // Cleared before copying, so a null or empty search leaves no old entries behind.
            results.clear();
            if (null != apps && apps.size() > 0) {
                for (AppItem item : apps) {
                    results.add(item);
                }
            }

            resultAdapter.notifyDataSetChanged();
            AppLogger.d("ViaFly_AppLocalSearchView", "searchApp appName ret:"
                    + results.size());

            // Chooses the view from the search result, not from results; an empty or null result
            // shows the message with the searched name.
            if (null != apps && apps.size() > 0) {
                showResultList();
            } else {
                showNoResult(appNames);
            }
        }
    }

    /**
     * 列表项点击事件回调.
     * 
     * @param parent
     *            AdapterView
     * @param view
     *            视图
     * @param position
     *            位置
     * @param id
     *            唯一标识
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        AppItem app = null;
        synchronized (results) {
            // Out-of-range positions leave app null. The listener is still called, with null, but
            // nothing is launched.
            if (position < results.size() && position >= 0) {
                app = results.get(position);
            }
        }

        // The listener runs before the launch. AppMainActivity uses this call to finish itself.
        if (selectionListener != null) {
            selectionListener.onItemSelected(app);
        }
        if (app != null) {
            AppManager.getInstance().launchApp(app);
        }
    }
}
