/*
 * Shows the channel checkboxes for one news source, whose id arrives in the EXTRA_NEWS_SOURCE_ID
 * extra, and stores each channel's checked state in AppSettings under that channel's id. onCreate
 * loads the channel list saved for this source. On the first entry recorded in ViaFlyApp's
 * first-enter map it asks the server instead, and showChannels finishes that path; otherwise
 * loadData runs at once. loadData picks one of three views: the saved or fetched channels, a fixed
 * four-item list for source 1001, or an empty view for any other source. onItemClick toggles the
 * clicked checkbox and writes its new state.
 */
package com.iflytek.viafly.settings.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.iflytek.yd.business.operation.entity.NewsSourceOrCategory;
import com.iflytek.yd.business.operation.factory.OperationManagerFactory;
import com.iflytek.yd.business.operation.interfaces.OperationManager;
import com.iflytek.yd.business.operation.listener.OnOperationResultListener;
import com.iflytek.http.interfaces.HttpContext;
import com.iflytek.viafly.R;
import com.iflytek.viafly.ViaFlyApp;
import com.iflytek.viafly.settings.SettingActivities.XPreferenceActivity;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.CategoryHandler;
import unnamed.CategoryHttpContext;
import unnamed.CategoryOperationListener;
import unnamed.CheckPreference;
import unnamed.AppSettings;
import unnamed.AppEnvironment;
import unnamed.AppLogger;
import unnamed.PreferenceAdapter;
import unnamed.PreferenceItem;
import unnamed.ScreenInfo;
import unnamed.ServerUrls;

/**
 * 新闻栏目频道设置
 */
public class SubSettingActivityNewsCategory extends XPreferenceActivity  {

    private static final String TAG = "ViaFly_SubSettingActivityNewsChannel";

    /**
     * Set from the intent in onCreate. It is the key suffix of the saved channel file, the key
     * into the first-enter map, and the id sent in the server request.
     */
    private String sourceId;

    /**
     *  获取子栏目的接口数据
     */
    private NewsSourceOrCategory category;


    // 栏目频道的checkbox集合
    private ArrayList channelItems;

    // 新闻默认的checkboxPreference
    private CheckPreference newsCheckNews;
    private CheckPreference newsCheckFinance;
    private CheckPreference newsCheckTech;
    private CheckPreference newsCheckEntertainment;
    private ScreenInfo settingsManager;
    /**
     * Replaced with a fresh list by initChannelView or initDefaultView each time loadData runs.
     */
    private ArrayList<PreferenceItem> mPreferenceList;
    private PreferenceAdapter mAdapter;
    private OperationManager operationManager;
    /**
     * These three helpers are built during field initialization with this instance, before
     * onCreate runs, and are then passed to the operation manager created there.
     */
    private HttpContext httpContext = new CategoryHttpContext(this);
    private OnOperationResultListener operationListener = new CategoryOperationListener(this);
    private Handler handler = new CategoryHandler(this);

    /**
     * Static accessors for the helpers built with this instance: the operation listener posts the
     * server's answer to the handler, and the handler shows it here.
     */
    public static Handler getHandler(SubSettingActivityNewsCategory activity) {
        return activity.handler;
    }

    public static String getSourceId(SubSettingActivityNewsCategory activity) {
        return activity.sourceId;
    }

    /**
     * Shows the screen once the channel list request has ended. A null list (failed request)
     * keeps the saved or the default channels.
     */
    public static void showChannels(SubSettingActivityNewsCategory activity, NewsSourceOrCategory channels) {
        if (channels != null) {
            activity.category = channels;
        }
        activity.hideLoading();
        activity.loadData();
    }

    private void loadData() {
        // With no channel list, only source 1001 gets the built-in four channels; any other id
        // shows the empty view.
        if (category != null) {
            // 根据返回数据生成checkbox的和按钮的及其他界面
            initChannelView();
            // initChannelView must run first, because attachChannels appends its rows to the new
            // list that initChannelView creates.
            channelItems = attachChannels();
        } else if (!"1001".equals(sourceId)) {
            showEmptyView(R.string._news);
        } else {
            initDefaultView();
        }
    }

    private void initChannelView() {
        AppLogger.d(TAG, "initChannelView");

        mPreferenceList = new ArrayList<PreferenceItem>();

    }

    /**
     * 初始化默认栏目
     */
    private void initDefaultView() {
        AppLogger.d(TAG, "initDefaultView");

        mPreferenceList = new ArrayList<PreferenceItem>();

        // The default channels keep their state under the fixed keys 2101 to 2104. These are the
        // same keys onItemClick writes and SubSettingActivityNewsSource.collectSelectedIds reads
        // when no source list is saved.
        newsCheckNews = new CheckPreference(this, R.string._news);
        newsCheckNews.setChecked(AppSettings.getInstance().getBoolean(
                "2101"));

        newsCheckFinance = new CheckPreference(this, R.string.finance);
        newsCheckFinance.setChecked(AppSettings.getInstance().getBoolean(
                "2102"));

        newsCheckTech = new CheckPreference(this, R.string.tecknology);
        newsCheckTech.setChecked(AppSettings.getInstance().getBoolean(
                "2103"));

        newsCheckEntertainment = new CheckPreference(this,
                R.string.entertainment);
        newsCheckEntertainment.setChecked(AppSettings.getInstance()
                .getBoolean("2104"));

        mPreferenceList.add(newsCheckNews);
        mPreferenceList.add(newsCheckFinance);
        mPreferenceList.add(newsCheckTech);
        mPreferenceList.add(newsCheckEntertainment);

        mAdapter = new PreferenceAdapter(mPreferenceList);
        listView.setAdapter(mAdapter);

    }

    /**
     * 底层频道信息专用
     */
    private ArrayList attachChannels() {
        AppLogger.d(TAG, "attach");
        ArrayList lItems = new ArrayList();

        CheckPreference xPreferenceCheckBox;

        // Names and ids are paired by index, so mIdList must hold at least as many entries as
        // mNameList.
        int count = category.mNameList.size();
        for (int i = 0; i < count; i++) {
            HashMap<String, Object> hMap = new HashMap<String, Object>();

            String title = (String) category.mNameList.get(i);

            String mid = (String) category.mIdList.get(i);

            xPreferenceCheckBox = new CheckPreference(this);
            xPreferenceCheckBox.setTitle(title);
            // A channel's checked state is read from AppSettings under the channel id itself.
            xPreferenceCheckBox.setChecked(AppSettings.getInstance()
                    .getBoolean(mid));
            AppLogger.d(TAG, "attach | " + mid + " | " + title);
            AppLogger.d(TAG, "xPreferenceCheckBox | " + xPreferenceCheckBox.isChecked());
            mPreferenceList.add(xPreferenceCheckBox);

            hMap.put("preference", xPreferenceCheckBox);
            // The channel id is keyed by the row index as a string, for example "0" for the first
            // channel.
            hMap.put(String.valueOf(i), mid);

            lItems.add(hMap);
        }
        // The adapter is set only after all rows are in the list.
        mAdapter = new PreferenceAdapter(mPreferenceList);
        listView.setAdapter(mAdapter);

        return lItems;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.source_category);
        
        settingsManager = ScreenInfo.getInstance(getApplicationContext());
        
        // A null manager makes onCreate skip the server request and build the view from local
        // data.
        operationManager = OperationManagerFactory.newInstance(operationListener,
                httpContext, AppEnvironment.getInstance(this).getAppConfig(), ServerUrls.getOsspUrl());

        Intent intent = getIntent();
        sourceId = intent.getStringExtra("EXTRA_NEWS_SOURCE_ID");

        // 读取原有保存的频道信息
        category = (NewsSourceOrCategory) AppSettings.getInstance()
                .readObject(
                        "/data/data/com.iflytek.viafly/INFORMATION_CATEGORY_SAVE_FILE_PATH"
                                + sourceId);
        AppLogger.d(TAG, "onCreate| mSourceId = " + sourceId);
        // SubSettingActivityNewsSource.onCreate fills this map with true for each known source id
        // (or for 1001 alone), and resets it every time that screen is created.
        HashMap fMap = ViaFlyApp.getInstance().getSourceFirstEnterMap();
        boolean firstEnter = true;
        // A missing map or entry makes the cast or unboxing throw. The empty catch then leaves
        // firstEnter true, so a source with no entry is fetched from the server.
        try {
            firstEnter = (Boolean) fMap.get(sourceId);
        } catch(Exception e){
        }
        // 首次进入该信息源时从服务器获取栏目
        if (firstEnter) {
            // The entry is set to false before the request, so reopening this source later reads
            // saved data until the source screen rebuilds the map.
            ViaFlyApp.getInstance().getSourceFirstEnterMap().put(sourceId, false);
            // The loading view stays up until showChannels hides it.
            showLoading();
            // 从服务器获取信息源节目
            if (operationManager != null) {
                operationManager.getNewsSourceOrChannel(sourceId);
            } else {
                loadData();
            }
        }else {
            loadData();
        }

    }

    private void onXPreferenceItemClick(PreferenceItem xPreference,
            String mId) {
        // Flips the row and stores the new value under mId, so the row and AppSettings always
        // agree.
        CheckPreference xPreferenceCheckBox = (CheckPreference) xPreference;
        AppLogger.d(TAG, "key = " + mId);
        if (xPreferenceCheckBox.isChecked()) {
            xPreferenceCheckBox.setChecked(false);
            AppSettings.getInstance().putBoolean(mId, false);
        } else {
            xPreferenceCheckBox.setChecked(true);
            AppSettings.getInstance().putBoolean(mId, true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position,
            long id) {
        AppLogger.d(TAG, "onItemClick");
        PreferenceItem xPreference = (PreferenceItem) listView.getItemAtPosition(position);
        // 处理新闻checkbox的点击事件
        if (xPreference == newsCheckNews) {

            onXPreferenceItemClick(xPreference, "2101");
        } else if (xPreference == newsCheckFinance) {

            onXPreferenceItemClick(xPreference, "2102");
        } else if (xPreference == newsCheckTech) {

            onXPreferenceItemClick(xPreference, "2103");
        } else if (xPreference == newsCheckEntertainment) {

            onXPreferenceItemClick(xPreference, "2104");
        } else {
            String mId = "";

            // Channel rows are found by identity. The id is read from category.mIdList at the same
            // index attachChannels used, so category must keep the list it had when the rows were
            // built.
            if (channelItems != null) {
                // 获得优选栏目频道的map集合
                for (int i = 0; i < channelItems.size(); i++) {
                    HashMap<String, Object> hm = (HashMap<String, Object>) channelItems
                            .get(i);
                    // 获得该频道的checkbox
                    CheckPreference xPreferenceCheckBox = (CheckPreference) hm
                            .get("preference");
                    mId = (String) category.mIdList.get(i);

                    if (xPreference == xPreferenceCheckBox) {
                        onXPreferenceItemClick(xPreferenceCheckBox, mId);
                    }

                }
            }
        }

    }

    @Override
    protected void setSkin() {
    }
}
