/*
 * Lists push notices on a settings-style screen with a delete-all button and a push on/off switch.
 * onCreate builds the views, registers a receiver for new-notice and request start/finish
 * broadcasts, clears notice notifications and loads data. loadData reads the stored notices, sorts
 * them into display entries, marks the shown ones read and picks either the list or the empty
 * view. The public static wrappers expose private steps (reloading, the loading toast, the empty
 * view and the switch icon) to code outside this class that holds the activity. The receiver
 * registered in onCreate is unregistered in onDestroy.
 */
package com.iflytek.viafly.push.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.iflytek.viafly.R;
import com.iflytek.viafly.skin.ThemeManager;
import com.iflytek.viafly.skin.customView.XButton;
import com.iflytek.viafly.ui.model.activity.BaseActivity;
import com.iflytek.yd.business.operation.entity.NoticeInfo;
import com.iflytek.yd.business.operation.entity.NoticeItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import unnamed.AlarmRequestManager;
import unnamed.ClearNoticeClickListener;
import unnamed.AppLogger;
import unnamed.NoticeEntry;
import unnamed.NoticeEntryType;
import unnamed.NoticeListAdapter;
import unnamed.NoticeManager;
import unnamed.NoticeManageReceiver;
import unnamed.NoticeShowHelper;
import unnamed.NoticeStatus;
import unnamed.NoticeTimeComparator;
import unnamed.NoticeVerifyHelper;
import unnamed.PushManager;
import unnamed.PushSwitchClickListener;
import unnamed.AndroidUtils;

public class NoticeManageActivity extends BaseActivity {
    private ListView listView;
    private Handler handler;

    private BroadcastReceiver updateReceiver = null;
    private NoticeListAdapter noticeAdapter;
    
    private XButton deleteAllButton;

    /**
     * Orders notices within each group in sortNoticeList; both groups use this same comparator.
     */
    private Comparator noticeComparator = new NoticeTimeComparator(this);
    private ImageView switchButton;

    /**
     * Keeps only notices for which isOtherType is true and splits them into dated and normal
     * groups, each sorted by noticeComparator. Normal notices outside their period are dropped,
     * and the rest become noRead or common entries by read state. If any dated notice exists, a
     * divider entry with null data is added, followed by one dated entry for each, with no period
     * check. For example, unread normal A, read normal B out of period and dated C give [noRead A,
     * areaDivider, dated C]. An input whose notices are all filtered out yields an empty list.
     */
    private List sortNoticeList(List list) {
        AppLogger.d("Push_ManageActivity", "sortNoticeList()");
        List listNormal = new ArrayList();
        List listDated = new ArrayList();
        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
            NoticeItem data = (NoticeItem) iterator.next();
            if (NoticeVerifyHelper.isOtherType(data)) {
                if (NoticeVerifyHelper.isNoticeDated(data)) {
                    listDated.add(data);
                } else {
                    listNormal.add(data);
                }
            }
        }
        Collections.sort(listNormal, noticeComparator);
        Collections.sort(listDated, noticeComparator);

        List resultList = new ArrayList();
        for (Iterator iterator = listNormal.iterator(); iterator.hasNext();) {
            NoticeItem data = (NoticeItem) iterator.next();
            if (!NoticeVerifyHelper.isInPeriod(data)) {
                AppLogger.e("Push_ManageActivity", "---->> pass a unavailable notice | " + data);
                continue;
            }
            if (!data.isRead()) {
                resultList.add(new NoticeEntry(NoticeStatus.noRead, data));
            } else {
                resultList.add(new NoticeEntry(NoticeStatus.common, data));
            }
        }
        if (listDated.size() > 0) {
            resultList.add(new NoticeEntry(NoticeStatus.areaDivider, null));
            for (Iterator iterator = listDated.iterator(); iterator.hasNext();) {
                NoticeItem data = (NoticeItem) iterator.next();
                resultList.add(new NoticeEntry(NoticeStatus.dated, data));
            }
        }
        return resultList;
    }

    /**
     * Creates the receiver only once and registers it for three push actions; each registration is
     * matched by unregisterUpdateReceiver in onDestroy.
     */
    private void registerUpdateReceiver() {
        if (updateReceiver == null) {
            updateReceiver = new NoticeManageReceiver(this);
        }
        IntentFilter filter = new IntentFilter("com.iflytek.viafly.ACTION_PUSH_RECEIVE_NEW_NOTICE");
        filter.addAction("com.iflytek.viafly.ACTION_PUSH_REQUEST_NOTICE_START");
        filter.addAction("com.iflytek.viafly.ACTION_PUSH_REQUEST_NOTICE_FINISH");
        registerReceiver(updateReceiver, filter);
    }

    /**
     * Requests a notice refresh immediately only when the activity was opened with entry_type
     * equal to home_menu; a null intent or any other value does nothing.
     */
    private void handleEntryIntent(Intent intent) {
        if (intent != null) {
            String entryType = intent.getStringExtra("entry_type");
            if (NoticeEntryType.home_menu.toString().equals(entryType)) {// 从首页进入消息管理界面
                AlarmRequestManager.requestNoticeNow(this);
            }
        }
    }

    /**
     * The static wrappers let code outside this class drive private methods; each one simply
     * forwards to the matching instance method.
     */
    public static void refreshData(NoticeManageActivity activity) {
        activity.loadData();
    }

    public static void showLoadingTipStatic(NoticeManageActivity activity, boolean requestResult) {
        activity.showLoadingTip(requestResult);
    }

    /**
     * Shows the loading toast only when requestResult is true; false does nothing.
     */
    private void showLoadingTip(boolean requestResult) {
        if (requestResult) {// 显示正在加载的提示
            Toast.makeText(this, getString(R.string.push_loading_tip), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Skips the call when no receiver was created, since unregisterReceiver throws for a receiver
     * it does not know.
     */
    private void unregisterUpdateReceiver() {
        if (updateReceiver != null) {
            unregisterReceiver(updateReceiver);
        }
    }

    public static void showEmptyViewStatic(NoticeManageActivity activity) {
        activity.showEmptyView();
    }

    public static void setSwitchStateStatic(NoticeManageActivity activity, boolean switchState) {
        activity.updateSwitchIcon(switchState);
    }

    public static void setTitleRightVisibleStatic(NoticeManageActivity activity, boolean vible) {
        activity.setTitleRightVisible(vible);
    }
    
    /**
     * Uses GONE rather than INVISIBLE, so the delete-all area takes no space when there is nothing
     * to list.
     */
    private void setTitleRightVisible(boolean vible){
        if(vible){
            mTitleRightLayout.setVisibility(View.VISIBLE);
        }else{
            mTitleRightLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Depends on setContentView having already run, because both the list and the switch button
     * are found by ID.
     */
    private void initView() {
        // 初始化title
        AppLogger.d("Push_ManageActivity", "initView()");
        initTitleBar();
        initListView();

        switchButton = (ImageView) findViewById(R.id.push_switch_setting_button);
        switchButton.setOnClickListener(new PushSwitchClickListener(this));
    }

    /**
     * Picks the open or closed themed image according to the switch state.
     */
    private void updateSwitchIcon(boolean switchState) {
        if (switchState) {
            switchButton.setImageDrawable(ThemeManager.getInstance().getDrawable("image.push_receive_switch_open", 0));
        } else {
            switchButton.setImageDrawable(ThemeManager.getInstance().getDrawable("image.push_receive_switch_close", 0));
        }
    }

    /**
     * Replaces whatever the title bar's right layout held with a delete-all button and sets a 15
     * dp right margin, converted to pixels for the device.
     */
    private void initTitleBar() {
        mTitle.setVisibility(View.GONE);
        setTitleBarVisible(true);
        setTitleBarBg("image.setting_tittle_bg");
        setTitleName("消息管理");
        
        mTitleRightButton.setImageDrawable(ThemeManager.getInstance().getDrawable("image.remind_edit_title_save_pic_normal", 0));
        deleteAllButton = new XButton(this);
        deleteAllButton.setGravity(Gravity.CENTER);
        deleteAllButton.setText("全部删除");
        deleteAllButton.setCustomStyle("style_push_delete_all_button", 0);
        deleteAllButton.setCustomBackgound("stateList.push_delete_all_button_bg", 0);
        deleteAllButton.setOnClickListener(new ClearNoticeClickListener(this));
        mTitleRightLayout.removeAllViews();
        mTitleRightLayout.addView(deleteAllButton);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mTitleRightLayout.getLayoutParams();
        lp.setMargins(0, 0, AndroidUtils.dpToPx(this, 15f), 0);
        mTitleRightLayout.setLayoutParams(lp);
    }

    private void initListView() {
        listView = (ListView) findViewById(R.id.push_list_view);
        noticeAdapter = new NoticeListAdapter(this, handler);
        noticeAdapter.setListView(listView);
        listView.setAdapter(noticeAdapter);
        
        
    }

    /**
     * Shows the list only when sorting leaves at least one entry; a missing, empty or fully
     * filtered notice list shows the empty view and hides the delete-all button. Effective notices
     * are marked read and their display time updated only when entries are shown. The switch icon
     * is refreshed in every case.
     */
    private void loadData() {
        AppLogger.d("Push_ManageActivity", "loadData()");
        List listData = null;
        // 读取
        NoticeInfo info = NoticeManager.readNoticeInfo();
        // 数据源排序
        if (info != null && info.getNoticeList() != null && info.getNoticeList().size() > 0) {
            listData = sortNoticeList(info.getNoticeList());
        }
        // 根据是否为空显示不同UI
        if (listData != null && listData.size() != 0) {
            setTitleRightVisible(true);
            showList();
            noticeAdapter.setItems(listData);
            noticeAdapter.notifyDataSetChanged();

            // 有效消息设置为已读
            NoticeManager.setEffectiveNoticeRead(this);
            // 有效消息更新展示时间
            NoticeManager.updateEffectiveNoticeDisplayTime();
        } else {
            setTitleRightVisible(false);
            showEmptyView();
        }
        // 更新开关状态
        updateSwitchIcon(PushManager.isPushSwitchOpen());
    }

    private void showList() {
        AppLogger.d("Push_ManageActivity", "showList()");
        findViewById(R.id.push_list_view).setVisibility(View.VISIBLE);
        findViewById(R.id.push_show_empty).setVisibility(View.GONE);
    }

    private void showEmptyView() {
        AppLogger.d("Push_ManageActivity", "showEmpty()");
        findViewById(R.id.push_show_empty).setVisibility(View.VISIBLE);
        findViewById(R.id.push_list_view).setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppLogger.d("Push_ManageActivity", "onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viafly_push_manage_activity);

        initView();
        registerUpdateReceiver();// 注册接收新公告到达的通知广播
        // checkClearDated runs before loadData, so the first load reads the notices as that check
        // leaves them.
        NoticeShowHelper.clearAllNotifyBars(this);// 清除通知栏所有公告
        NoticeManager.checkClearDated();
        loadData();
        // Runs after the first load, so a home-menu entry asks for fresh notices on top of the
        // data already shown.
        handleEntryIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        // Clears the adapter, then unregisters the receiver before the base class tears down.
        if (noticeAdapter != null) {
            noticeAdapter.clear();
        }

        unregisterUpdateReceiver();
        super.onDestroy();
    }

    @Override
    protected void setSkin() {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        AppLogger.d("Push_ManageActivity", "onNewIntent()");
        super.onNewIntent(intent);
        // A new intent delivered to the running activity only reloads the list; its entry type is
        // not handled here.
        loadData();
    }

}
