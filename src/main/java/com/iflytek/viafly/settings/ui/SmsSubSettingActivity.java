/*
 * Builds the SMS settings list of five items: auto-receive, notification, notification pattern,
 * notification count and vibration. Each item is mirrored by a boolean or int in AppSettings.
 * Clicks go through onItemClick either to a toggle or to a sub-screen, and each toggle writes the
 * setting first and then recolours and enables the items that depend on it. Auto-receive gates
 * notification and vibration, and the stored notification flag gates the pattern and count items,
 * so applyNotifyState and updatePatternTimesState must run after the values they read are written.
 */
package com.iflytek.viafly.settings.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.iflytek.viafly.R;
import com.iflytek.viafly.settings.SettingActivities.XPreferenceActivity;
import com.iflytek.viafly.skin.ThemeManager;
import com.iflytek.viafly.sms.util.IflySmsManager;

import unnamed.AppSettings;
import unnamed.AppLogger;
import unnamed.BroadcastSender;
import unnamed.PreferenceItemBase;
import unnamed.PreferenceListAdapter;
import unnamed.CheckBoxPreference;
import unnamed.PreferenceScreenView;
import unnamed.ResInstallReceiver;
import unnamed.SmsSubSettingHandler;

/**
 * 短信设置顶层
 */
public class SmsSubSettingActivity extends XPreferenceActivity {
    private static final String TAG = "ViaFly_SmsSubSettingActivity";
    private CheckBoxPreference receiveItem;
    private CheckBoxPreference notifyItem;
    private PreferenceScreenView patternItem;
    private PreferenceScreenView timesItem;
    private CheckBoxPreference vibrateItem;
    /**
     * Indices into the pattern and times label arrays, set by getPatternLabel and getTimesLabel
     * from the stored settings.
     */
    private int patternIndex = 0;
    private int timesIndex = 0;
    /** 短信提醒模式 */
    private String[] patternLabels;
    /** 短信提醒次数 */
    private String[] timesLabels;

    /**
     * Stays false until the first onStop. onStart therefore posts a refresh only when the screen
     * comes back after being stopped, for example on return from the pattern or times screen.
     */
    private boolean refreshFromSetting = false;

    /**
     * Registered in onCreate for the resource-install-complete action and unregistered in
     * onDestroy.
     */
    private BroadcastReceiver resultReceiver = new ResInstallReceiver(this);

    /**
     * These static accessors expose private fields, including the inherited list view and adapter,
     * to code outside the activity that holds an instance.
     */
    public static CheckBoxPreference getNotifyItem(SmsSubSettingActivity activity) {
        return activity.notifyItem;
    }

    public static ListView getItemListView(SmsSubSettingActivity activity) {
        return activity.listView;
    }

    public static PreferenceListAdapter getItemAdapter(SmsSubSettingActivity activity) {
        return activity.adapter;
    }

    /**
     * Acts only when auto-receive is stored as off: it greys out and disables notification and
     * vibration. When receive is on, the items keep the state onSuccess read. The notification box
     * is unchecked on screen here, but its stored flag is left unchanged.
     */
    private void updateReceiveItems(Context context) {
        boolean hasReceivedSettings = AppSettings.getInstance().getBoolean(
                "com.iflytek.viaflyIFLY_AUTO_SMS_RECEIVE");
        if (!hasReceivedSettings) {
            notifyItem
                    .setTitleColor(ThemeManager.getInstance().loadColor("gray", 0));
            notifyItem
                    .setSummaryColor(ThemeManager.getInstance().loadColor("gray", 0));
            notifyItem.setEnabled(false);
            notifyItem.setChecked(false);
            vibrateItem.setEnabled(false);
            vibrateItem.setTitleColor(ThemeManager.getInstance().loadColor("gray",
                    0));
        }
    }

    /**
     * Flips the receive box and its stored flag, then starts or stops the SMS listeners to match.
     * Turning off stops the observer, unregisters the receiver and stops the SMS service. Turning
     * on starts the observer and registers the receiver. applyNotifyState must come last because
     * it reads the box just changed.
     */
    private void toggleAutoReceive(Context context,
                                   CheckBoxPreference checkBoxPreference) {
        if (checkBoxPreference.isChecked()) {
            checkBoxPreference.setChecked(false);
            AppSettings.getInstance().putBoolean("com.iflytek.viaflyIFLY_AUTO_SMS_RECEIVE",
                    false);
            // 关闭短信监控提示服务
            IflySmsManager.getInstance(this).stopSmsObserver(context);
            // 关闭自动接收短信服务
            IflySmsManager.getInstance(this).unRegistSmsReceiver();
            IflySmsManager.getInstance(this).stopSmsService();
        } else {
            checkBoxPreference.setChecked(true);
            AppSettings.getInstance().putBoolean("com.iflytek.viaflyIFLY_AUTO_SMS_RECEIVE",
                    true);
            IflySmsManager.getInstance(this).startSmsObserver(this);
            // 注册自动接收短信服务
            IflySmsManager.getInstance(this).registSmsReceiver();
        }
        // Cascades the new receive state: off forces notification and vibration off, and on forces
        // both on.
        applyNotifyState(context);
    }

    /**
     * Sets notification and vibration to match the receive box. Unchecking receive greys, unchecks
     * and disables both items, stores false for both flags and sends the cancel broadcast.
     * Checking it restores theme colours, checks both items, stores true for both and sends the
     * notify broadcast. In either case the stored notification flag is written before
     * updatePatternTimesState reads it.
     */
    private void applyNotifyState(Context context) {
        if (!receiveItem.isChecked()) {
            notifyItem.setTitleColor(ThemeManager.getInstance().loadColor(
                    "gray", 0));
            notifyItem.setSummaryColor(ThemeManager.getInstance().loadColor(
                    "gray", 0));
            vibrateItem.setTitleColor(ThemeManager.getInstance().loadColor(
                    "gray", 0));
            notifyItem.setEnabled(false);
            notifyItem.setChecked(false);
            vibrateItem.setEnabled(false);
            vibrateItem.setChecked(false);
            AppSettings.getInstance().putBoolean(
                    "com.iflytek.viaflyIFLY_AUTO_NOTIFY_SMS", false);
            BroadcastSender.getInstance(context)
                    .sendAction(
                            "com.iflytek.viafly.CANCEL_SMS_NOTIFY_ACTION");
            AppSettings.getInstance().putBoolean(
                    "com.iflytek.viaflyIFLY_SMS_VIBRATE", false);
            updatePatternTimesState();
        } else {
            vibrateItem.setTitleColor(ThemeManager.getInstance()
                    .loadColor("xpreference_title", 0));
            notifyItem.setTitleColor(ThemeManager.getInstance().loadColor(
                    "xpreference_title", 0));
            notifyItem.setSummaryColor(ThemeManager.getInstance().loadColor(
                    "xpreference_summary", 0));
            notifyItem.setEnabled(true);
            notifyItem.setChecked(true);
            // 开启短信监控
            AppSettings.getInstance().putBoolean(
                    "com.iflytek.viaflyIFLY_AUTO_NOTIFY_SMS", true);
            BroadcastSender.getInstance(context)
                    .sendAction(
                            "com.iflytek.viafly.SMS_NOTIFY_ACTION");
            vibrateItem.setChecked(true);
            vibrateItem.setEnabled(true);
            AppSettings.getInstance().putBoolean(
                    "com.iflytek.viaflyIFLY_SMS_VIBRATE", true);
            updatePatternTimesState();
        }
    }

    /**
     * Must run before onSuccess and addItemsToList, which dereference these fields.
     */
    private void createItems() {
        receiveItem = new CheckBoxPreference(this);
        notifyItem = new CheckBoxPreference(this);
        patternItem = new PreferenceScreenView(this);
        timesItem = new PreferenceScreenView(this);
        vibrateItem = new CheckBoxPreference(this);
    }

    /**
     * The order of addItem calls sets the order of rows on screen.
     */
    private void addItemsToList() {
        addItem(receiveItem);
        addItem(notifyItem);
        addItem(patternItem);
        addItem(timesItem);
        addItem(vibrateItem);// 短信震动设置
    }

    /**
     * Reads the stored notification flag rather than the checkbox, so callers must persist the
     * flag before calling. When notification is off, the pattern and count items are disabled and
     * greyed. When it is on, they are enabled with the theme's title and summary colours.
     */
    private void updatePatternTimesState() {
        boolean hasNotifyOn = AppSettings.getInstance().getBoolean(
                "com.iflytek.viaflyIFLY_AUTO_NOTIFY_SMS");
        if (!hasNotifyOn) {
            patternItem.setEnabled(false);
            patternItem.setTitleColor(ThemeManager.getInstance().loadColor(
                    "gray", 0));
            patternItem.setSummaryColor(ThemeManager.getInstance().loadColor(
                    "gray", 0));
            timesItem.setEnabled(false);
            timesItem.setTitleColor(ThemeManager.getInstance().loadColor("gray",
                    0));
            timesItem.setSummaryColor(ThemeManager.getInstance().loadColor("gray",
                    0));
        } else {
            patternItem.setEnabled(true);
            patternItem.setTitleColor(ThemeManager.getInstance().loadColor(
                    "xpreference_title", 0));
            patternItem.setSummaryColor(ThemeManager.getInstance().loadColor(
                    "xpreference_summary", 0));
            timesItem.setEnabled(true);
            timesItem.setTitleColor(ThemeManager.getInstance().loadColor(
                    "xpreference_title", 0));
            timesItem.setSummaryColor(ThemeManager.getInstance().loadColor(
                    "xpreference_summary", 0));
        }
    }

    /**
     * Also caches the label array in patternLabels. The stored index, 3 when unset, must lie
     * within settings_sms_pattern, or the lookup throws ArrayIndexOutOfBoundsException.
     */
    private String getPatternLabel() {
        // 读取短信提醒模式，未设置时默认为 3
        patternIndex = AppSettings.getInstance()
                .getIntOrDefault("com.iflytek.viaflyIFLY_NOTIFY_SMS_PATTERN", 3);
        patternLabels = getResources().getStringArray(R.array.settings_sms_pattern);
        return patternLabels[patternIndex];
    }

    /**
     * Works like getPatternLabel but uses getInt with no explicit default. The stored index must
     * be a valid position in settings_notify_times.
     */
    private String getTimesLabel() {
        timesIndex = AppSettings.getInstance().getInt(
                "com.iflytek.viaflyIFLY_NOTIFY_SMS_TIMES");
        timesLabels = getResources().getStringArray(R.array.settings_notify_times);
        return timesLabels[timesIndex];
    }

    /**
     * Launched with startActivity, so onActivityResult is not called for it. Returning from it
     * stops and restarts this screen, which makes onStart post the refresh message; the same holds
     * for openTimesSettings.
     */
    private void openPatternSettings() {
        Intent intent = new Intent(this, SmsPatternSettingActivity.class);
        startActivity(intent);
    }

    private void openTimesSettings() {
        Intent intent = new Intent(this, SmsTimesSettingActivity.class);
        startActivity(intent);
    }

    /**
     * Does nothing while receive is unchecked. Otherwise it flips the box and the stored flag,
     * sends the matching broadcast, and then re-evaluates the pattern and count items, which
     * follow the stored flag.
     */
    private void toggleNotify(Context context,
                              CheckBoxPreference checkBoxPreference) {
        if (!receiveItem.isChecked()) {
            return;
        }
        if (!checkBoxPreference.isChecked()) {
            checkBoxPreference.setChecked(true);
            AppSettings.getInstance().putBoolean(
                    "com.iflytek.viaflyIFLY_AUTO_NOTIFY_SMS", true);
            BroadcastSender.getInstance(context)
                    .sendAction(
                            "com.iflytek.viafly.SMS_NOTIFY_ACTION");
        } else {
            // 关闭短信监控
            checkBoxPreference.setChecked(false);
            AppSettings.getInstance().putBoolean(
                    "com.iflytek.viaflyIFLY_AUTO_NOTIFY_SMS", false);
            BroadcastSender.getInstance(context)
                    .sendAction(
                            "com.iflytek.viafly.CANCEL_SMS_NOTIFY_ACTION");
        }
        updatePatternTimesState();
    }

    /**
     * Flips vibration and its stored flag only while receive is checked. It sends no broadcast and
     * changes no other items.
     */
    private void toggleVibrate(CheckBoxPreference checkBoxPreference) {
        if (!receiveItem.isChecked()) {
            return;
        }
        if (!checkBoxPreference.isChecked()) {
            checkBoxPreference.setChecked(true);
            AppSettings.getInstance().putBoolean("com.iflytek.viaflyIFLY_SMS_VIBRATE",
                    true);
        } else {
            checkBoxPreference.setChecked(false);
            AppSettings.getInstance().putBoolean("com.iflytek.viaflyIFLY_SMS_VIBRATE",
                    false);
        }
    }

    /**
     * The order matters: items are created, filled from settings, added to the list, and then
     * given their states. updateReceiveItems runs after onSuccess so that the greying for
     * receive-off overrides the checked state read from settings.
     */
    private void setupPreferences() {
        createItems();
        onSuccess();
        addItemsToList();
        applyItemStates(items);
        updateReceiveItems(this);
        updatePatternTimesState();
    }

    /**
     * Fills titles, summaries and checked states from stored settings. The pattern and times
     * summaries are the labels at the stored indices.
     */
    public void onSuccess() {
        receiveItem.setTitleRes(R.string.tip_sms_receive);
        receiveItem.setSummaryRes(R.string.tip_sms_receive_summary);
        receiveItem.setChecked(AppSettings.getInstance().getBoolean(
                "com.iflytek.viaflyIFLY_AUTO_SMS_RECEIVE"));
        notifyItem.setTitleRes(R.string.tip_notify_sms_title);
        notifyItem.setSummaryRes(R.string.tip_notify_sms_summary);
        notifyItem
                .setChecked(AppSettings.getInstance().getBoolean(
                        "com.iflytek.viaflyIFLY_AUTO_NOTIFY_SMS"));
        patternItem
                .setTitleRes(R.string.preference_screen_title_notify_pattern_setting);
        patternItem.setSummary(getPatternLabel());
        timesItem
                .setTitleRes(R.string.preference_screen_title_notify_times_setting);
        timesItem.setSummary(getTimesLabel());
        vibrateItem.setTitleRes(R.string.custom_title_vibrate);
        vibrateItem.setChecked(AppSettings.getInstance().getBoolean(
                "com.iflytek.viaflyIFLY_SMS_VIBRATE"));
    }

    /**
     * Request code 0 turns notification on: it checks and enables the item, stores true,
     * broadcasts, and redraws the rows with invalidateViews so the new colour shows. Other codes
     * change nothing here. The pattern and count items are re-evaluated for every code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLogger.logInfo(TAG, "onActivityResult");
        switch (requestCode) {
            case 0:
                // 开启短信监控
                notifyItem.setChecked(true);
                notifyItem.setEnabled(true);
                AppSettings.getInstance().putBoolean(
                        "com.iflytek.viaflyIFLY_AUTO_NOTIFY_SMS", true);
                BroadcastSender
                        .getInstance(getApplicationContext())
                        .sendAction(
                                "com.iflytek.viafly.SMS_NOTIFY_ACTION");
                notifyItem.setTitleColor(ThemeManager.getInstance().loadColor(
                        "xpreference_title", 0));
                listView.invalidateViews();
                break;
            case 1:
                break;
        }
        updatePatternTimesState();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupPreferences();
        showTitle(getString(R.string.preference_screen_title_sms_setting));// 标题文字
        setTitleBarBg("image.setting_tittle_bg");// 标题背景图片
        IntentFilter resultFilter = new IntentFilter();
        resultFilter.addAction("com.iflytek.viafly.ACTION_RES_INSTALL_COMPLETE");
        registerReceiver(resultReceiver, resultFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (resultReceiver != null) {
            unregisterReceiver(resultReceiver);
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        AppLogger.logInfo(TAG, "onItemClick");
        PreferenceItemBase item = (PreferenceItemBase) listView
                .getItemAtPosition(position);
        if (!item.isEnabled()) {
            return;
        }
        if (item == receiveItem) {
            toggleAutoReceive(this, receiveItem);
        } else if (item == notifyItem) {
            toggleNotify(this, notifyItem);
        } else if (item == vibrateItem) {
            toggleVibrate(vibrateItem);
        } else if (item == patternItem) {
            openPatternSettings();
        } else if (item == timesItem) {
            openTimesSettings();
        }
    }

    /**
     * Receives message 0 from onStart; what it does with it is defined in SmsSubSettingHandler.
     */
    private Handler refreshHandler = new SmsSubSettingHandler(this);

    @Override
    protected void onStart() {
        super.onStart();
        AppLogger.logInfo(TAG, "onStart" + " || mRefreshFromSetting = "
                + refreshFromSetting);
        if (refreshFromSetting) {
            refreshHandler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Marks that the screen has been stopped, so the next onStart posts a refresh.
        refreshFromSetting = true;
        AppLogger.logInfo(TAG, "onStop" + " || mRefreshFromSetting = "
                + refreshFromSetting);
    }
    @Override
    protected void setSkin() {
    }
}
