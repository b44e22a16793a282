/*
 * Builds the slide-out home menu as a ListView of icon-and-text rows and sends each tapped row to
 * a screen or action chosen by its position. initView creates the rows once, in the same order as
 * the MENU_ constants, so a row's list position and its constant have the same value. Download and
 * message counts appear as badges: a second MenuItem (the widget item) is attached to a row, and
 * the list is then invalidated so MenuAdapter redraws it. Download listener callbacks and two app
 * broadcasts post messages to mHandler, which recounts the downloads after a delay and refreshes
 * the rows. The view must be constructed with the Home activity as its context, and it holds that
 * activity only weakly.
 */
package com.iflytek.viafly.skin.customView;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.mmp.core.webcore.Settings;
import com.iflytek.viafly.Home;
import com.iflytek.viafly.R;
import com.iflytek.viafly.carmode.ui.CarModeSettingActivity;
import com.iflytek.viafly.download.ui.DownloadListActivity;
import com.iflytek.viafly.mmp.MmpActivity;
import com.iflytek.viafly.mmp.ProtocolParams;
import com.iflytek.viafly.schedule.ui.ScheduleListActivity;
import com.iflytek.viafly.settings.ui.SettingActivity;
import com.iflytek.viafly.skin.ThemeManager;
import com.iflytek.viafly.sms.ui.SmsListActivity;
import com.iflytek.yd.download.DownloadInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppEnvironment;
import unnamed.AppLogger;
import unnamed.AuthInfoBase;
import unnamed.CarModeRequestHelper;
import unnamed.DownloadController;
import unnamed.DownloadStatusListener;
import unnamed.GeneralOpLogHelper;
import unnamed.ItemListAdapter;
import unnamed.AndroidUtils;
import unnamed.AppSettings;
import unnamed.PushManager;
import unnamed.NoticeEntryType;
import unnamed.ServerUrls;

public class HomeMenuView extends XLinearLayout implements
        AdapterView.OnItemClickListener, DownloadStatusListener {
    /**
     * Each value is the row's position in menuItems and in the ListView. onItemClick switches on
     * these values, and the indicator methods use them to index menuItems.
     */
    public static final int MENU_BACK_HOME = 0;
    public static final int MENU_SETTINGS = 1;
    public static final int MENU_MSG_CENTER = 2;
    public static final int MENU_REMINDERLIST = 3;
    public static final int MENU_INBOX = 4;
    public static final int MENU_APP_RECOMMEND = 5;
    public static final int MENU_DOWMLOAD_MANAGER = 6;
    public static final int MENU_CARMODE_MANAGER = 7;
    public static final int MENU_CANCEL_RINGFUNCTION = 8;
    private static final String TAG = "Via_HomeMenuView";

    /**
     * Delay in milliseconds applied to every MSG_ACTION_FRESHLISTVIEW post made by the receiver
     * and the download callbacks.
     */
    public static final int DELAY_FRESH_TIME = 2000;
    /**
     * Row models in display order, stored in a raw list of MenuItem objects. MenuAdapter shares
     * this list, so editing a MenuItem here and then invalidating the ListView changes what is
     * drawn.
     */
    private ArrayList menuItems;
    private HomeRootView mParentView;
    ListView listView;
    /**
     * Weak hold on the hosting activity, so the view does not keep it alive. Every use casts it to
     * Home.
     */
    WeakReference mHome;

    /**
     * Registered by registerDownloadNoticeChangeReceiver. It turns two app broadcasts into handler
     * messages, so the list work happens in handleMessage.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppLogger.d(TAG, "mBroadcastReceiver");
            if (intent == null)
                return;
            AppLogger.d(TAG, "action = " + intent.getAction());
            if ("com.iflytek.viafly.ACTION_UPDATE_DOWNLOAD_INDICAT".equals(intent
                    .getAction())) {
                // The download count is recomputed DELAY_FRESH_TIME (2000 ms) later, not when the
                // broadcast arrives.
                mHandler.sendEmptyMessageDelayed(
                        HomeMenuView.MSG_ACTION_FRESHLISTVIEW,
                        DELAY_FRESH_TIME);
            } else if ("com.iflytek.viafly.ACTION_CARMODE_REFRESH_MENU"
                    .equals(intent.getAction())) {
                AppLogger.d(TAG, "carmode refresh menu");
                // A car mode change only needs a redraw, because getView re-reads the car mode
                // switch to decide the expand icon on row 7. No delay is used here.
                mHandler.sendEmptyMessage(MSG_ACTION_CARMODE_CHANGE);
            }
        }
    };

    public static final int MSG_ACTION_FRESHLISTVIEW = 9;
    public static final int MSG_ACTION_CHECKBOX_CLICK = 10;
    public static final int MSG_ACTION_CARMODE_CHANGE = 11;
    /**
     * A Handler built with the no-argument constructor binds to the Looper of the thread that
     * creates the view, normally the UI thread, so handleMessage can touch the ListView.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == HomeMenuView.MSG_ACTION_FRESHLISTVIEW) {
                // The badge total is the number of viewable download tasks plus a stored count of
                // unfinished downloads. For example, 2 viewable tasks and a stored 1 give a badge
                // of 3, while 0 and 0 clear the badge.
                List<DownloadInfo> infoList = DownloadController.getInstance(
                        getContext()).getViewableTasks();
                int downloadNoticeCount = infoList.size();
                downloadNoticeCount += AppSettings.getInstance().getInt(
                        "com.iflytek.viaflyIFLY_DOWNLOAD_UNFINISH");
                AppLogger.d(TAG, "handler downloadNoticeCount = "
                        + downloadNoticeCount);
                ((Home) mHome.get()).updateMessageIndicator();
                // Both branches already invalidate the list. The Home indicator is updated first,
                // whatever the total is.
                if (downloadNoticeCount == 0) {
                    hideMenuDownloadIndicator();
                } else {
                    showMenuDownloadIndicator(downloadNoticeCount);
                }
                listView.invalidateViews();

            } else if (msg.what == MSG_ACTION_CARMODE_CHANGE) {
                AppLogger.d(TAG, "handle || MSG_ACTION_CARMODE_CHANGE");
                // Redraws so that getView re-evaluates the car mode switch for row 7.
                listView.invalidateViews();
            }

        }
    };

    /**
     * Row model holding an icon, a label and an optional nested MenuItem. getView draws the nested
     * item as the badge in the row's widget TextView, using only its text and icon.
     */
    public static class MenuItem implements AuthInfoBase {
        private Drawable mIcon;
        private String mText;
        private MenuItem mWidgetItem;

        public MenuItem(Drawable icon, String text) {
            mIcon = icon;
            mText = text;
        }

        /**
         * Creates a row that already carries a badge item.
         */
        public MenuItem(Drawable icon, String text, MenuItem widget) {
            this(icon, text);
            this.mWidgetItem = widget;
        }

        public Drawable getIcon() {
            return mIcon;
        }

        public String getText() {
            return mText;
        }

        public MenuItem getWidgetItem() {
            return mWidgetItem;
        }

        public void setIcon(Drawable icon) {
            mIcon = icon;
        }

        public void setText(String text) {
            mText = text;
        }

        public void setWidgetItem(MenuItem widgetItem) {
            mWidgetItem = widgetItem;
        }
    }

    public HomeMenuView(Context context) {
        this(context, null);
    }

    /**
     * The context must be an Activity (cast here) and also a Home (cast on each use of mHome). The
     * listener key is the class's simple name, so every instance registers under the same key.
     */
    public HomeMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHome = new WeakReference<Activity>((Activity) context);
        //register download controller listener
        DownloadController.getInstance(context.getApplicationContext()).registerDownloadListener(
                HomeMenuView.class.getSimpleName(), this);
        // Has to run after mHome is set, because initView asks Home's speech service whether the
        // car mode row is added.
        initView(context);
    }

    /**
     * Builds the rows in MENU_ order, inflates the menu layout into this view, adds a divider
     * footer and attaches the adapter. The drawables come from the current theme through
     * ThemeManager.
     */
    private void initView(Context context) {
        menuItems = new ArrayList();
        final ThemeManager manager = ThemeManager.getInstance();
        Drawable backHomeDrawable = manager.getDrawable(
                "image.menu_back_home", 0);
        Drawable settingsDrawable = manager.getDrawable(
                "image.menu_settings", 0);
        Drawable msgCenterDrawable = manager.getDrawable(
                "image.menu_message_center", 0);
        Drawable reminderListDrawable = manager.getDrawable(
                "image.menu_schedule", 0);
        Drawable inboxDrawable = manager.getDrawable(
                "image.menu_inbox", 0);
        Drawable appRecommendDrawable = manager.getDrawable(
                "image.menu_app_recommend", 0);
        Drawable downloadManagerDrawable = manager.getDrawable(
                "image.ic_download",
                0);
        Drawable carModeManagerDrawable = manager.getDrawable(
                "image.carmode_icon",
                0);
        Drawable cancelRingfunctionDrawable = manager
                .getDrawable("image.carmode_icon", 0);
        // The order of these adds fixes positions 0 to 6, which the MENU_ constants, onItemClick
        // and the indicator methods all depend on.
        menuItems.add(new MenuItem(backHomeDrawable, context
                .getString(R.string.back_home)));
        menuItems.add(new MenuItem(settingsDrawable, context
                .getString(R.string.settings)));

        menuItems.add(new MenuItem(msgCenterDrawable, context
                .getString(R.string.msg_center)));
        menuItems.add(new MenuItem(reminderListDrawable, context
                .getString(R.string.reminderlist)));
        menuItems.add(new MenuItem(inboxDrawable, context
                .getString(R.string.sms_list_title)));
        menuItems.add(new MenuItem(appRecommendDrawable, context
                .getString(R.string.app_recommend)));
        menuItems.add(new MenuItem(downloadManagerDrawable, context
                .getString(R.string.download_manager)));
        // Car mode is added last and only when supported: it runs on speech wake, which needs the
        // offline engine (isSupportOffline(), as in SettingActivity). The
        // earlier positions stay fixed, and position 7 exists only in that case.
        if (((Home) mHome.get()).getSpeechServiceUtil().isSupportOffline()) {
            menuItems.add(new MenuItem(carModeManagerDrawable, context
                    .getString(R.string.carMode_manager)));
        }
        // The menu fills its parent in both directions.
        this
                .setLayoutParams(new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LayoutInflater.from(context).inflate(R.layout.viafly_menu, this);
        listView = (ListView) findViewById(R.id.menu_list);
        ImageView splitImageView = new ImageView(getContext());
        splitImageView.setBackgroundDrawable(manager.getDrawable(
                "image.menu_item_divider", 0));
        // isSelectable is false, so taps on the divider are not delivered as item clicks. The
        // footer is added before setAdapter, which older Android versions require.
        listView.addFooterView(splitImageView, null, false);

        listView.setOnItemClickListener(this);

        // The adapter is given menuItems itself, so badge changes made later reach it without
        // rebuilding.
        MenuAdapter adapter = new MenuAdapter(context, menuItems,
                R.layout.viafly_menu_item);
        listView.setAdapter(adapter);
    }

    /**
     * Opens the download list page.
     */
    private void intentToDownloadPage() {
        // Passes the ids of all viewable tasks as a long array, in list order; tasks with ids 4
        // and 9 give {4, 9}. If getViewableTasks returns null, the extra carries a null array.
        Home home = ((Home) mHome.get());
        Intent downloadListIntent = new Intent();
        List<DownloadInfo> infoLists = DownloadController.getInstance(
                getContext()).getViewableTasks();
        long[] downloadIds = null;
        if (infoLists != null) {
            downloadIds = new long[infoLists.size()];
            for (int i = 0; i < infoLists.size(); i++) {
                downloadIds[i] = infoLists.get(i).getId();
            }
        }
        downloadListIntent.putExtra(
                "com.iflytek.viafly.EXTRA_CLICK_FINISH_ERROR_ID",
                downloadIds);
        // flag is true if no finished task from download list,
        // otherwise,it is false.
        boolean noFinishedFlag = true;
        // Scans the full download list, not only the viewable tasks, and stops at the first task
        // with status 5. A null list leaves the flag true.
        List<DownloadInfo> downloadList = DownloadController.getInstance(
                getContext()).getDownloadList();
        if (downloadList != null) {
            for (DownloadInfo download : downloadList) {
                if (download.getStatus() == 5) {
                    noFinishedFlag = false;
                    break;
                }
            }
        }
        if (noFinishedFlag) {
            downloadListIntent.setAction("com.iflytek.viafly.ACTION_SOWNLOAD_FINISH");
        } else {
            downloadListIntent.setAction("com.iflytek.viafly.ACTION_SOWNLOAD_ERROR");
        }

        // The explicit class routes the intent to DownloadListActivity; the action chosen above
        // travels with it for that activity to read.
        downloadListIntent.setClass(home, DownloadListActivity.class);
        home.startActivity(downloadListIntent);
    }

    /**
     * Every call gets a row from getConvertView(null), so the recycled convertView passed in by
     * the ListView is not reused.
     */
    class MenuAdapter extends ItemListAdapter {
        protected MenuAdapter(Context context, List data, int resource) {
            super(context, data, resource);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuItem item = (MenuItem) getItem(position);
            convertView = getConvertView(null);
            TextView textView = (TextView) convertView
                    .findViewById(R.id.menu_item_content);
            // The icon is placed on the left of the label, with a 20 dp gap converted to pixels
            // for the screen density.
            if (item.getIcon() != null) {
                textView.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(),
                        null, null, null);
                // 设置图片和文字间距
                textView.setCompoundDrawablePadding(AndroidUtils.dpToPx(
                        getContext(), 20.0F));
            }
            if (item.getText() != null) {
                textView.setText(item.getText());
            }
            TextView widget = (TextView) convertView
                    .findViewById(R.id.menu_item_widget);
            MenuItem widgetItem = item.getWidgetItem();
            // The badge is shown only when the row has a widget item. Its text is copied only
            // while the widget TextView is still empty. After a hide call the widget item remains,
            // with empty text and a null icon, so the widget becomes visible but shows no text and
            // gets no background from it.
            if (widgetItem != null) {
                widget.setVisibility(View.VISIBLE);
                if (widget.getText() != null && "".equals(widget.getText())) {
                    widget.setText(widgetItem.getText());
                }
                if (widgetItem.getIcon() != null) {
                    widget.setBackgroundDrawable(widgetItem.getIcon());
                }
            }
            // the expand icon is shown only on the car mode item while car mode is switched on
            ImageView expandIcon = (ImageView)convertView
                    .findViewById(R.id.menu_item_image);
            // Position 7 is the car mode row only when initView added it. The expand icon also
            // needs the stored car mode master switch to be true, and every other row hides it.
            if (position == 7 && AppSettings.getInstance().getBoolean("com.iflytek.viaflyIFLY_CARMODE_TOTAL_SWITCH")) {
                expandIcon.setVisibility(View.VISIBLE);
            }else {
                expandIcon.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    /**
     * Must be set before the back-home row is tapped, because that row calls toggleMenu on it.
     */
    public void setParentView(HomeRootView parent) {
        mParentView = parent;
    }

    public void refreshMemuView() {
        listView.invalidateViews();
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        AppLogger.d(TAG, "--------------->>> onItemClick()");
        Home home = ((Home) mHome.get());
        if (home == null) {
            return;
        }
        switch (position) {
            case MENU_BACK_HOME:
                mParentView.toggleMenu(false);
                break;
            case MENU_SETTINGS:
                Intent intent = new Intent(home, SettingActivity.class);
                home.startActivity(intent);
                break;
            case MENU_MSG_CENTER:
                PushManager.startNoticeManageActivity(home, NoticeEntryType.home_menu);
                // Opening the message center clears its badge in the menu at the same time.
                hideMenuNoticeIndicator();
                break;
            case MENU_REMINDERLIST:
                Intent reminderIntent = new Intent(home, ScheduleListActivity.class);
                home.startActivity(reminderIntent);
                break;
            case MENU_INBOX:
                GeneralOpLogHelper.getInstance(home).recordOpLog("13002");
                Intent inboxIntent = new Intent(home, SmsListActivity.class);
                home.startActivity(inboxIntent);
                break;
            case MENU_APP_RECOMMEND:
                GeneralOpLogHelper.getInstance(home).recordOpLog("13003");
                // Enables back-key listening before MmpActivity opens. The page opens at the
                // recommend server URL, with parameters from the app config, passed in the "url"
                // extra.
                Settings.setListenBackKeyEvent(true);
                String recommendUrl = ProtocolParams.buildRecommendUrlParams(
                        ServerUrls.getRecommendUrl(), null,
                        AppEnvironment.getInstance(home).getAppConfig());
                Intent intentToAppRecommendation = new Intent(home,
                        MmpActivity.class);
                intentToAppRecommendation.putExtra("url",
                        recommendUrl);
                home.startActivity(intentToAppRecommendation);
                break;
            case MENU_DOWMLOAD_MANAGER:
                intentToDownloadPage();
                break;
            case MENU_CARMODE_MANAGER:
                Intent carModeIntent = new Intent(home, CarModeSettingActivity.class);
                home.startActivity(carModeIntent);
                break;
            case MENU_CANCEL_RINGFUNCTION:
                CarModeRequestHelper.getInstance((Context) home).sendCarModeRequest(19);
            default:
                break;
        }
    }

    /**
     * Counts of 0 or below leave the row unchanged. Otherwise it reuses the row's widget item or
     * creates one, reloads the indicator drawable from the current theme and writes the count as
     * text; a count of 3 becomes "3".
     */
    public void showMenuDownloadIndicator(int noticeDownloadCount) {
        AppLogger.d(TAG, "----------->>>showMenuDownloadIndicator()");
        AppLogger.d(TAG, "----------->>>noticeDownloadCount: "
                + noticeDownloadCount);
        if (noticeDownloadCount > 0) {
            MenuItem item = (MenuItem) menuItems.get(MENU_DOWMLOAD_MANAGER);
            MenuItem widgetItem = item.getWidgetItem();
            if (widgetItem == null) {
                widgetItem = new MenuItem(ThemeManager.getInstance().getDrawable(
                        "image.menu_message_center_indicator", 0), noticeDownloadCount
                        + "");
            } else {
                widgetItem.setIcon(ThemeManager.getInstance().getDrawable(
                        "image.menu_message_center_indicator", 0));
                widgetItem.setText(noticeDownloadCount + "");
            }
            // Needed when the widget item was just created, so that the row holds it.
            item.setWidgetItem(widgetItem);
            listView.invalidateViews();
        }
    }

    /**
     * Same steps as the download badge, but the count is the unread total from PushManager and the
     * row is the message center.
     */
    public void showMenuNoticeIndicator() {
        AppLogger.d(TAG, "----------->>>showNoticeIndicator()");
        int noticeCount = PushManager.getUnreadCount();
        AppLogger.d(TAG, "----------->>>noticeCount: " + noticeCount);
        if (noticeCount > 0) {
            MenuItem item = (MenuItem) menuItems.get(MENU_MSG_CENTER);
            MenuItem widgetItem = item.getWidgetItem();
            if (widgetItem == null) {
                widgetItem = new MenuItem(ThemeManager.getInstance().getDrawable(
                        "image.menu_message_center_indicator", 0), noticeCount
                        + "");
            } else {
                widgetItem.setIcon(ThemeManager.getInstance().getDrawable(
                        "image.menu_message_center_indicator", 0));
                widgetItem.setText(noticeCount + "");
            }
            item.setWidgetItem(widgetItem);
            listView.invalidateViews();
        }
    }

    /**
     * Blanks the widget item instead of removing it, so getView still makes the widget visible
     * with empty text. When the row has no widget item, null is set back and the list is only
     * redrawn.
     */
    public void hideMenuNoticeIndicator() {
        MenuItem item = (MenuItem) menuItems.get(MENU_MSG_CENTER);
        MenuItem widgetItem = item.getWidgetItem();
        if (widgetItem != null) {
            widgetItem.setIcon(null);
            widgetItem.setText("");
        }
        item.setWidgetItem(widgetItem);
        listView.invalidateViews();
    }

    /**
     * Same blanking as hideMenuNoticeIndicator, applied to the download manager row.
     */
    public void hideMenuDownloadIndicator() {

        AppLogger.d(TAG, "hideMenuDownloadIndicator");
        MenuItem item = (MenuItem) menuItems.get(MENU_DOWMLOAD_MANAGER);
        MenuItem widgetItem = item.getWidgetItem();
        if (widgetItem != null) {
            widgetItem.setIcon(null);
            widgetItem.setText("");
        }
        item.setWidgetItem(widgetItem);
        listView.invalidateViews();
    }

    @Override
    public void downloadError(int errorType, Intent intent) {
        AppLogger.d(TAG, "downloadError");
        mHandler.sendEmptyMessageDelayed(
                HomeMenuView.MSG_ACTION_FRESHLISTVIEW, DELAY_FRESH_TIME);
    }

    @Override
    public void downloadStatusChanged(Intent intent) {
        AppLogger.d(TAG, "downloadStatusChanged");
        if (intent != null) {
            // Only this finished action schedules a recount; other status changes are ignored.
            if ("com.iflytek.viaflycom.iflytek.yd.download.finished".equals(intent
                    .getAction())) {
                mHandler.sendEmptyMessageDelayed(
                        HomeMenuView.MSG_ACTION_FRESHLISTVIEW,
                        DELAY_FRESH_TIME);
            }
        }
    }

    @Override
    public void installStatusChanged(Intent intent) {
        // A missing install_result extra reads as 0, and 0 does not trigger a refresh.
        if (intent != null
                && intent.getIntExtra("install_result",
                        0) != 0) {
            mHandler.sendEmptyMessageDelayed(
                    HomeMenuView.MSG_ACTION_FRESHLISTVIEW,
                    DELAY_FRESH_TIME);
        }

    }

    /**
     * Registers on the Home activity. Pair it with unRegisterDownloadNoticeChangeReceiver on the
     * same activity.
     */
    public void registerDownloadNoticeChangeReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter
                .addAction("com.iflytek.viafly.ACTION_UPDATE_DOWNLOAD_INDICAT");
        intentFilter
                .addAction("com.iflytek.viafly.ACTION_CARMODE_REFRESH_MENU");
        ((Home) mHome.get()).registerReceiver(mBroadcastReceiver,
                intentFilter);
    }

    public void unRegisterDownloadNoticeChangeReceiver() {
        // Call this only after registerDownloadNoticeChangeReceiver, because Android throws
        // IllegalArgumentException when unregistering a receiver that is not registered.
        if (mBroadcastReceiver != null) {
            ((Home) mHome.get()).unregisterReceiver(mBroadcastReceiver);
        }
    }
}
