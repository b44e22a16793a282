/*
 * Builds the news source settings list and, when the screen closes, turns the saved choices into a
 * comma-separated id string stored under IFLY_NEWS_CATEIDS. onCreate loads the saved source list
 * and resets the per-source first-enter map that SubSettingActivityNewsCategory reads. It then
 * either asks the server, once while the ViaFlyApp flag allows, or goes straight to refreshViews;
 * on the server path, showSources finishes the work. refreshViews fills mPreferenceList in a fixed
 * order. onItemClick toggles a switch and writes its state to AppSettings under the item's key, or
 * opens the category screen for a source. onDestroy passes collectSelectedIds through joinUnique
 * to build the saved string.
 */
package com.iflytek.viafly.settings.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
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

import unnamed.ArrowPreference;
import unnamed.CheckPreference;
import unnamed.AppSettings;
import unnamed.AppEnvironment;
import unnamed.AppLogger;
import unnamed.NewsSourceHandler;
import unnamed.NewsSourceHttpContext;
import unnamed.NewsSourceOperationListener;
import unnamed.PreferenceAdapter;
import unnamed.PreferenceItem;
import unnamed.ScreenInfo;
import unnamed.ServerUrls;
import unnamed.SectionPreference;

/**
 * 新闻信息源设置
 */
public class SubSettingActivityNewsSource extends XPreferenceActivity {

    private static final String TAG = "ViaFly_SubSettingActivityNewsSource";
    /**
     * 新闻信息源接口数据
     */
    private NewsSourceOrCategory sourceCategory;

    // 信息源设置界面的checkboxpreference 和按钮跳转的preferenceScreen的集合
    private ArrayList sourceItems;

    private ScreenInfo settingsManager;
    /**
     * Created once in onCreate; refreshViews and its helpers only append to it.
     */
    private ArrayList<PreferenceItem> mPreferenceList;
    private PreferenceAdapter mAdapter;
    private OperationManager operationManager ;
    private HttpContext httpContext = new NewsSourceHttpContext(this);
    private OnOperationResultListener operationListener = new NewsSourceOperationListener(this);
    private Handler handler = new NewsSourceHandler(this);
    private CheckPreference bgMusicPref;
    private CheckPreference showContentPref;

    /**
     * Set only by initDefaultView. When a source list is shown, these two stay null, sourceItems
     * holds the per-source rows instead, and sourceItems is left null in the default view.
     */
    private ArrowPreference sinaSelectPref;
    private CheckPreference sinaPref;
    /**
     * 首次进入此activity标志位
     */
    private Boolean firstStart = true;

    /**
     * Static accessors for the helpers built with this instance: the operation listener posts the
     * server's answer to the handler, and the handler shows it here.
     */
    public static Handler getHandler(SubSettingActivityNewsSource activity) {
        return activity.handler;
    }

    /**
     * Shows the screen once the source list request has ended. A null list (failed request)
     * keeps the saved or the default sources.
     */
    public static void showSources(SubSettingActivityNewsSource activity, NewsSourceOrCategory sources) {
        if (sources != null) {
            activity.sourceCategory = sources;
        }
        activity.hideLoading();
        activity.refreshViews();
    }
    
    /**
     * 初始化界面
     */
    private void refreshViews() {

        if (!AppSettings.getInstance().isLoaded()) {
        }
        // 添加新闻信息源分类标题
        initCategoryView();

        if (!AppSettings.getInstance().isLoaded() && sourceCategory == null) {
        }
        // A saved or fetched list gives a checkbox-and-arrow pair per source. With no list, only
        // the fixed default pair for id 1001 is added.
        if (sourceCategory != null) {
            // 从服务器获取的
            sourceItems = buildSourceItems();
        } else {
            initDefaultView();
        }

        // This runs last because it appends the settings section and is the only place the adapter
        // is set on listView, after every row is in the list.
        initSourceView();
    }


    private void initCategoryView() {
        // 新闻信息源
        SectionPreference xPreferenceCategory = new SectionPreference(this,
                R.string.preference_category_news_source_channel);
        // Header rows are SectionPreference instances, and onItemClick ignores clicks on them.
        mPreferenceList.add(xPreferenceCategory);

    }

    private void initSourceView() {
        AppLogger.d(TAG, "initSourceView");
        // 信息源

        // 设置标题
        SectionPreference xPreferenceCategoryInfoSet = new SectionPreference(
                this, R.string.preference_category_title_news_source_setting);
        mPreferenceList.add(xPreferenceCategoryInfoSet);

        // 新闻信息源背景音乐
        bgMusicPref = new CheckPreference(this,
                R.string.tts_news_background_music_switcher,
                R.string.tts_news_background_music_content);
        bgMusicPref.setChecked(AppSettings.getInstance().getBoolean("IFLY_NEWS_BGMUSIC_CHECK"));
        mPreferenceList.add(bgMusicPref);

        // 标题+内容摘要
        showContentPref = new CheckPreference(this,
                R.string.tts_news_title_content,
                R.string.tts_news_title_and_content);
        showContentPref.setChecked(AppSettings.getInstance().getBoolean("IFLY_NEWS_SHOW_CONTENT"));
        mPreferenceList.add(showContentPref);

        // The final order is: source header, source rows, settings header, then the background
        // music and title-plus-content switches.
        mAdapter = new PreferenceAdapter(mPreferenceList);
        listView.setAdapter(mAdapter);
    }

    private void initDefaultView() {
        Log.d(TAG, "initDefaultView");
        // 默认显示的信息源
        sinaPref = new CheckPreference(this, R.string.sina, R.string.sina_news);
        sinaPref.setTitle(R.string.sina);
        String summary = getString(R.string.sina_news);
        if (summary != null) {
            String content = String.format(summary,
                    getString(R.string.sina));
            sinaPref.setSummary(content);
        }
        // The default source's state lives under the key 1001. onItemClick writes the same key for
        // sinaPref, and onCreate uses it as the fallback key of the first-enter map.
        sinaPref.setChecked(AppSettings.getInstance().getBoolean(
                "1001"));
        // 添加箭头
        sinaSelectPref = new ArrowPreference(this, R.string.sina_select,
                R.string.sina_select_summary);

        // No adapter is set here; initSourceView sets it after the settings rows are added.
        mPreferenceList.add(sinaPref);
        mPreferenceList.add(sinaSelectPref);

    }

    /**
     * 根据信息源数据生成checkbox和箭头
     */
    private ArrayList buildSourceItems() {
        ArrayList lList = new ArrayList();
        CheckPreference xPreferenceCheckBox;
        ArrowPreference xPreferenceScreen;
        if (sourceCategory != null) {

            int infoCount = sourceCategory.mNameList.size();

            for (int i = 0; i < infoCount; i++) {
                HashMap<String, Object> hMap = new HashMap<String, Object>();

                String title = (String) sourceCategory.mNameList.get(i);
                // 每个新闻源里对应的栏目的ID
                String mId = (String) sourceCategory.mIdList.get(i);

                boolean check = false;
                xPreferenceCheckBox = new CheckPreference(this);
                xPreferenceCheckBox.setTitle(title);

                // The summary format string is filled with this source's title as its argument.
                String summary = getString(R.string.sina_news);
                if (summary != null) {
                    String content = String.format(summary, title);
                    xPreferenceCheckBox.setSummary(content);
                }
                // 获取该信息源状态
                check = AppSettings.getInstance().getBoolean(mId);

                AppLogger.d(TAG, "1attach| check = " + check);
                AppLogger.d(TAG, "2attach| check = " + check);

                AppLogger.d(TAG, "attach| mId = " + mId + " title " + title);
                xPreferenceCheckBox.setChecked(check);

                // 添加箭头
                xPreferenceScreen = new ArrowPreference(this);
                xPreferenceScreen.setTitle(R.string.sina_select);
                xPreferenceScreen.setSummary(R.string.sina_select_summary);

                // Rows are added in pairs, checkbox then arrow, so the list grows by two for each
                // source.
                mPreferenceList.add(xPreferenceCheckBox);
                mPreferenceList.add(xPreferenceScreen);
                // 更新Item内容
                hMap.put("checkbox_preference", xPreferenceCheckBox);
                hMap.put("preference_srceen", xPreferenceScreen);
                // The id is stored under the row's index as a string, for example key "2" for the
                // third source. collectSelectedIds and onItemClick rebuild that key from their own
                // counters, so sourceItems must keep this order.
                hMap.put(String.valueOf(i), mId);

                lList.add(hMap);
            }
        }

        return lList;
    }

    /**
     * @return 返回用户所选新闻源id组织数据，格式：“ 新浪id，其他新闻源下频道id，其他新闻源下频道id，新浪id，其他新闻源下频道id
     */
    private String collectSelectedIds() {
        String mIdList = "";
        StringBuilder tempStr = new StringBuilder(mIdList);
        String mCategoryId = "";
        // 读取原有保存的信息源
        NewsSourceOrCategory mInfos = (NewsSourceOrCategory) AppSettings
                .getInstance().readObject(
                        "/data/data/com.iflytek.viafly/INFORMATION_SAVE_FILE_PATH");
        // With a saved source list, ids come from AppSettings and the saved channel files. Without
        // one, they come from the fixed 2101 to 2104 flags.
        if (mInfos != null && mInfos.mIdList.size() > 0) {

            for (int i = 0; i < mInfos.mIdList.size(); i++) {

                // Only sources whose own key is true in AppSettings are considered. Each one's
                // saved channel list then decides what is emitted for it.
                boolean res = AppSettings
                        .getInstance().getBoolean(
                                (String) mInfos.mIdList.get(i));
                if (res) {
                    NewsSourceOrCategory categorys = (NewsSourceOrCategory) AppSettings
                            .getInstance()
                            .readObject(
                                    "/data/data/com.iflytek.viafly/INFORMATION_CATEGORY_SAVE_FILE_PATH"
                                            + mInfos.mIdList.get(i));
                    // 返回底层频道标志位
                    boolean check = false;
                    // A checked source's checked channels are emitted in its place. The source id
                    // itself is emitted only when none of its channels is checked or no channels
                    // are saved for it.
                    if (categorys != null && categorys.mIdList.size() > 0) {

                        for (int j = 0; j < categorys.mIdList.size(); j++) {
                            if (AppSettings.getInstance().getBoolean(
                                    (String) categorys.mIdList.get(j))) {
                                tempStr.append((String) categorys.mIdList.get(j));
                                check = true;
                                if (!tempStr.toString().endsWith(",")) {
                                    tempStr.append(",");
                                }
                            }

                        }
                        if (!check) {
                            tempStr.append((String) mInfos.mIdList.get(i));
                            tempStr.append(",");
                        }
                    } else {
                        // 如果底层频道为空，则添加上层栏目id
                        tempStr.append((String) mInfos.mIdList.get(i));
                        if (!tempStr.toString().endsWith(",")) {
                            tempStr.append(",");
                        }

                    }
                }
            }
            // Example: saved sources A and B are both checked, A has saved channels c1 (checked)
            // and c2 (unchecked), and B has none. tempStr becomes "c1,B," and the trailing comma
            // is cut later, giving "c1,B".
            mCategoryId = tempStr.toString();
            // If storage yields nothing, the checkboxes currently on screen are used instead, with
            // each id read by its index key.
            if (mCategoryId != null && mCategoryId.equals("")) {
                // 判断是否有选中的新闻源
                int i = 0;

                for (Object o : sourceItems) {
                    HashMap<String, Object> hm = (HashMap<String, Object>) o;
                    // 获得信息源的id
                    String MlID = (String) hm.get(String.valueOf(i));
                    // 根据Key得到对应控件，获取控件标志位
                    boolean res = ((CheckPreference) hm
                            .get("checkbox_preference")).isChecked();
                    if (res) {
                        tempStr.append(MlID + ",");
                    }
                    i++;
                }
            }

            // 去除末尾的分隔符
            if (tempStr.toString().endsWith(",")) {
                // Only the single trailing comma is removed here; empty pieces inside the string
                // are left for joinUnique.
                tempStr.setLength(tempStr.length() - 1);
            }

        } else {
            // Each of 2101 to 2104 that is checked is added, with a comma put before an id
            // whenever the string does not already end in one. Example: 2101 and 2103 checked
            // gives "2101," and then "2101,2103". Only 2102 checked gives ",2102", whose empty
            // first piece joinUnique later drops.
            String cateIds = "";
            // 栏目
            if (AppSettings.getInstance().getBoolean("2101")) {

                cateIds += "2101";
                if (!cateIds.endsWith(",")) {
                    cateIds += ",";
                }
            }
            if (AppSettings.getInstance().getBoolean("2102")) {
                if (!cateIds.endsWith(",")) {
                    cateIds += ",";
                }
                cateIds +=  "2102";

            }
            if (AppSettings.getInstance().getBoolean("2103")) {

                if (!cateIds.endsWith(",")) {
                    cateIds += ",";
                }
                cateIds += "2103";

            }
            if (AppSettings.getInstance().getBoolean("2104")) {
                if (!cateIds.endsWith(",")) {
                    cateIds += ",";
                }
                cateIds += "2104";
            }

            AppLogger.d(TAG, "cateIds = " + cateIds);
            mCategoryId = cateIds;
            // Same fallback to the on-screen checkboxes, here guarded by a null check on
            // sourceItems, which is null whenever the default view was built.
            if (mCategoryId != null && mCategoryId.equals("") && sourceItems != null) {
                // 判断是否有选中的新闻源
                int i = 0;

                for (Object o : sourceItems) {
                    HashMap<String, Object> hm = (HashMap<String, Object>) o;
                    // 获得信息源的id
                    String MlID = (String) hm.get(String.valueOf(i));
                    // 根据Key得到对应控件，获取控件标志位
                    boolean res = ((CheckPreference) hm
                            .get("checkbox_preference")).isChecked();
                    if (res) {
                        mCategoryId += MlID + ",";
                    }
                    i++;
                }
            }

            // 去除末尾的分隔符
            if (mCategoryId.endsWith(",")) {
                // Example: "2101," becomes "2101".
                mCategoryId = mCategoryId.substring(0, mCategoryId.length() - 1);
            }

            // Both branches leave the result in tempStr, so a single return serves them.
            tempStr = new StringBuilder(mCategoryId);
        }

        return tempStr.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.preference_category_title_select_information_content);
        
        settingsManager = ScreenInfo.getInstance(getApplicationContext());
        
        operationManager = OperationManagerFactory.newInstance(operationListener,
                httpContext, AppEnvironment.getInstance(this).getAppConfig(), ServerUrls.getOsspUrl());
        // 获取信息源数据
        sourceCategory = (NewsSourceOrCategory) AppSettings
                .getInstance()
                .readObject("/data/data/com.iflytek.viafly/INFORMATION_SAVE_FILE_PATH");

        // Every id in the saved source list, or only 1001 when nothing is saved, starts as true.
        // SubSettingActivityNewsCategory sets its entry to false at its first server request, so
        // each creation of this screen lets every category screen fetch once.
        HashMap fMap = new HashMap();
        // 为每个信息源添加首次进入标志位
        if (sourceCategory != null) {

            for (int i = 0; i < sourceCategory.mIdList.size(); i++) {
                fMap.put((String) sourceCategory.mIdList.get(i), true);
            }
        } else {
            fMap.put("1001", true);
        }
        // Created before refreshViews or showSources, both of which append to it.
        mPreferenceList = new ArrayList();

        // 传递此数据到ViaFlyApp中使用
        ViaFlyApp.getInstance().setSourceFirstEnterMap(fMap);

        // The flag lives in ViaFlyApp and is set to false below, so the source list is requested
        // from the server only on the first opening while that ViaFlyApp instance lives. Later
        // openings use the saved list.
        firstStart = ViaFlyApp.getInstance().isNewsSourceFirstStart();

        // 首次屏显
        if (firstStart) {
            AppLogger.d(TAG, "--------->>> it's first time to startup this activity");
            ViaFlyApp.getInstance().setNewsSourceFirstStart(false);
            showLoading();

            if (operationManager != null) {
                // The loading view stays up until showSources hides it and builds the list.
                operationManager.getNewsSourceOrChannel("1000");
            } else {
                // 再次进入新闻设置
                refreshViews();
            }

        } else {
            AppLogger.d(TAG, "--------->>> it isn't first time to startup this activity");
            // 再次进入新闻设置
            refreshViews();
        }

    }

    @Override
    protected void onDestroy() {
        // 获取新闻栏目id
        super.onDestroy();
        // super.onDestroy runs first, then the string is built from AppSettings and the row
        // objects. Any exception skips the save and leaves the previous IFLY_NEWS_CATEIDS value
        // unchanged.
        try {
            String id = collectSelectedIds();
            // joinUnique removes the empty pieces left by leading or doubled commas; for example,
            // ",2102" becomes "2102".
            String cateIds =  joinUnique(id, ",");
            AppLogger.d(TAG, "------------>>> Last ..." + cateIds);
            // 保存用户新闻栏目订阅id
            AppSettings.getInstance().putString("IFLY_NEWS_CATEIDS" , cateIds);
        } catch (Exception e) {
        }
    }


    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position,
            long id) {
        AppLogger.d(TAG, "onItemClick");
        PreferenceItem xPreference = (PreferenceItem) listView.getItemAtPosition(position);
        // Clicks on section headers change nothing; they are only logged.
        if (xPreference instanceof SectionPreference) {
            AppLogger.d(TAG, "xPreference instanceof XPreferenceCategory");
        } else if (xPreference == sinaPref) {
            // Each switch flips its row and stores the new state under the same key it was read
            // from, so the screen and AppSettings stay in step.
            if (sinaPref.isChecked()) {
                sinaPref.setChecked(false);
                AppSettings.getInstance().putBoolean("1001",
                        false);

            } else {
                sinaPref.setChecked(true);
                AppSettings.getInstance().putBoolean("1001",
                        true);
            }
        } else if (xPreference == bgMusicPref) {
            if(bgMusicPref.isChecked()){
                bgMusicPref.setChecked(false);
                AppSettings.getInstance().putBoolean("IFLY_NEWS_BGMUSIC_CHECK", false);
            }else {
                bgMusicPref.setChecked(true);
                AppSettings.getInstance().putBoolean("IFLY_NEWS_BGMUSIC_CHECK", true);
            }

        } else if (xPreference == sinaSelectPref) {
            // The default source's arrow opens the category screen with id 1001, which
            // SubSettingActivityNewsCategory treats as having four built-in default channels.
            Intent intent = new Intent(this, SubSettingActivityNewsCategory.class);
            intent.putExtra("EXTRA_NEWS_SOURCE_ID", "1001");
            intent.putExtra("EXTRA_NEWS_SOURCE_NAME", sinaPref.getTitle());
            startActivity(intent);

        } else if (xPreference == showContentPref) {
            if (showContentPref.isChecked()) {
                showContentPref.setChecked(false);
                AppSettings.getInstance().putBoolean("IFLY_NEWS_SHOW_CONTENT", false);
            } else {
                showContentPref.setChecked(true);
                AppSettings.getInstance().putBoolean("IFLY_NEWS_SHOW_CONTENT", true);
            }
        } else {
            // 判断被点击的是哪个信息源
            int itemCount = sourceItems.size();
            // Finds the clicked row by identity among the per-source pairs, with the id taken from
            // the index key set in buildSourceItems. This branch is reached only when a source
            // list is shown, because every row of the default view is matched above.
            for (int i = 0; i < itemCount; i++) {
                HashMap<String, Object> hm = (HashMap<String, Object>) sourceItems
                        .get(i);
                // 获得该信息源的checkbox和按钮的preference
                CheckPreference xPreferenceCheckBox = (CheckPreference) hm
                        .get("checkbox_preference");
                // 获得新闻源的箭头的PreferenceScreen
                ArrowPreference xPreferenceScreen = (ArrowPreference) hm
                        .get("preference_srceen");
                // 获得对应的新闻源的id
                String sourceId = (String) hm.get(String.valueOf(i));

                // checkbox点击事件
                if (xPreference == xPreferenceCheckBox) {
                    // 得到新闻源的ID
                    AppLogger.d(TAG, "mId = " + sourceId);
                    if (xPreferenceCheckBox.isChecked()) {
                        xPreferenceCheckBox.setChecked(false);
                        // 设置对应新闻源的标志位：为true代表被选中，为false代表未被选中
                        AppSettings.getInstance().putBoolean(sourceId, false);

                    } else {
                        xPreferenceCheckBox.setChecked(true);
                        AppSettings.getInstance().putBoolean(sourceId, true);

                    }

                    // The scan stops at the first match, since each row belongs to exactly one
                    // pair.
                    break;
                } else if (xPreference == xPreferenceScreen) {

                    // 箭头点击事件
                    Intent intent = new Intent(this, SubSettingActivityNewsCategory.class);
                    intent.putExtra("EXTRA_NEWS_SOURCE_ID", sourceId);
                    intent.putExtra("EXTRA_NEWS_SOURCE_NAME", xPreferenceCheckBox.getTitle());
                    startActivity(intent);

                    break;
                }
            }

        }

    }

    @Override
    protected void setSkin() {
    }

    /**
     * 按分隔符拆分字符串，去掉长度不大于1的片段后重新拼接
     * 
     * @param fragmentedString
     *            ："aaa__bbb_ccc"
     * @param separatedFlag
     * @return "aaa_bbb_ccc"
     */
    private static String joinUnique(String fragmentedString, String separatedFlag) {
        if (fragmentedString == null || separatedFlag == null
                || separatedFlag.length() == 0) {
            return fragmentedString;
        }
        int _index = 0;
        String u_String = "";
        // split treats the separator as a regular expression and drops trailing empty pieces. Any
        // piece of length 0 or 1 is then skipped, so a one-character id would be lost too, and
        // duplicates are kept. Example: "c1,,B2," gives the pieces c1, "" and B2, and the result
        // "c1,B2".
        String[] nodeStrings = fragmentedString.split(separatedFlag);
        for (String node : nodeStrings) {
            if (node != null && node.length() > 1) {
                // _index counts the kept pieces, so the separator is put only between them, never
                // at either end.
                if (_index > 0) {
                    u_String = u_String + separatedFlag
                            + node;
                } else {
                    u_String = u_String + node;
                }
                _index = _index + 1;
            }
        }

        return u_String;
    }

}
