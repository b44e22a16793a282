/*
 * Builds the main settings list and routes taps on its rows. Each row is created, filled from
 * AppSettings, given a background and then appended in a fixed order, with EmptyPreference rows
 * separating the groups. Taps open sub-setting screens or flip toggles that write AppSettings at
 * once. The speech wake, offline SMS (cnsms) and SIM rows are listed only when
 * offlineHelper.isSupportOffline(), the stored language choice or a ready dual-SIM state allow it.
 * The install-complete broadcast re-checks those rules and inserts or removes rows in the live
 * adapter. The static methods at the end give outside code access to private fields and methods.
 */
package com.iflytek.viafly.settings.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import com.iflytek.viafly.R;
import com.iflytek.viafly.carmode.bluetooth.BlueToothDetectionActivity;
import com.iflytek.viafly.download.ui.ResUpdateDialog;
import com.iflytek.viafly.download.ui.UpdateDialog;
import com.iflytek.viafly.settings.SettingActivities.XPreferenceActivity;
import com.iflytek.viafly.settings.help.AboutActivity;
import com.iflytek.viafly.settings.skin.SettingSkinActivity;
import com.iflytek.viafly.skin.ThemeManager;
import com.iflytek.viafly.util.telephony.factory.IflyTelMgrFactory;
import com.iflytek.yd.business.operation.interfaces.OperationInfo;
import com.iflytek.yd.business.operation.listener.OnOperationResultListener;
import com.iflytek.yd.util.system.SimState;

import unnamed.AndroidUtils;
import unnamed.AppLogger;
import unnamed.AppSettings;
import unnamed.ConfigManager;
import unnamed.EmptyPreference;
import unnamed.PreferenceListAdapter;
import unnamed.PreferenceItemBase;
import unnamed.CheckBoxPreference;
import unnamed.PreferenceScreenView;
import unnamed.RemindCheckListener;
import unnamed.SettingActivityHandler;
import unnamed.SettingLayoutListener;
import unnamed.SimChoiceListener;
import unnamed.SpeechServiceProxy;
import unnamed.SpeechWakeHelper;

/**
 * 设置主activity
 */
public class SettingActivity extends XPreferenceActivity implements
        OnOperationResultListener {

    private static final String TAG = "ViaFly_SettingActivity";

    /**
     * Assigned only when not in normal mode and both SIMs are READY, and stays null otherwise;
     * every call on it repeats that check.
     */
    private PreferenceScreenView simItem;//离线sim卡设置按钮

    private PreferenceScreenView cnsmsItem;//离线短信阅读

    /**
     * Kept in a field because refreshCnsmsItem inserts the cnsms row directly after it.
     */
    private EmptyPreference simDivider;//sim设置分割线

    /**
     * Null until the cnsms row is first listed; refreshCnsmsItem creates it lazily if needed.
     */
    private EmptyPreference cnsmsDivider;//短信设置分割线

    private PreferenceScreenView callItem;//通话

    private PreferenceScreenView smsItem; // 短信

    private PreferenceScreenView remindItem; // 提醒

    private PreferenceScreenView searchItem; // 检索

    private CheckBoxPreference speechDialogItem; // 语音交互对话

    private CheckBoxPreference speechWakeItem; // 语音唤醒

    private CheckBoxPreference functionListItem; //功能列表

    private PreferenceScreenView updateItem;

    private PreferenceScreenView otherItem;

    private PreferenceScreenView skinItem;

    private PreferenceScreenView suggestionItem;

    private PreferenceScreenView aboutItem; // 关于讯飞语音+

    //蓝牙检测选项
    private PreferenceScreenView bluetoothItem;

    //是否刷新
    private boolean refreshFromSetting = false;


    /**
     * 上次滚动的位置
     */
    private int savedScrollPosition = 0;

    //离线控制信号协议
    private SpeechServiceProxy offlineHelper;

    /**
     * Filled in onSuccess only under the same dual-SIM condition as simItem, so it stays null
     * otherwise; read through getSimFunctions.
     */
    private String simFunctions[];//离线SIM卡设置

    /**
     * Set to false in onCreate when offlineHelper is not ready. It decides whether callItem is
     * listed and which background smsItem gets.
     */
    private boolean topItemEnabled = true;
    /**
     * 离线资源安装监听
     */
    /**
     * 资源安装完成后, 刷新依赖离线资源的设置项(离线短信与语音唤醒).
     */
    private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the install-complete action is registered in onCreate, but the check keeps
            // other actions from triggering a refresh.
            if ("com.iflytek.viafly.ACTION_RES_INSTALL_COMPLETE".equals(intent.getAction())) {
                refreshCnsmsItem();
                refreshSpeechWakeSetting();
            }
        }
    };

    /**
     * Takes this activity; onResume posts message 3 to it after the screen has been paused.
     */
    private Handler handler = new SettingActivityHandler(this);

    /**
     * 设置语音唤醒开关
     * @param newItem  true 开启 | false 关闭
     */
    private void setSpeechWakeEnabled(final boolean newItem) {
        // Enabling writes both the wake flag and SWITCH_ON. Disabling clears only the wake flag,
        // leaves SWITCH_ON as stored, and stops the wake service.
        if (newItem) {
            speechWakeItem.setChecked(true);
            AppSettings.getInstance().putBoolean("com.iflytek.viaflyIFLY_SPEECH_WAKE",
                    true);
            AppSettings.getInstance().putBoolean("com.iflytek.viaflyIFLY_SPEECH_WAKE_SWITCH_ON", true);
        } else {
            speechWakeItem.setChecked(false);
            AppSettings.getInstance().putBoolean("com.iflytek.viaflyIFLY_SPEECH_WAKE",
                    false);
            SpeechWakeHelper.stopSpeechWakeService(this);
        }
    }

    /**
     * createItems must run first because the other three steps call methods on the fields it
     * assigns; list order itself is set only in setupListItems.
     */
    private void setupViews() {
        createItems();
        onSuccess();
        setupStateLists();
        setupListItems();
    }


    private void createItems() {
        speechDialogItem = new CheckBoxPreference(this);
        speechWakeItem = new CheckBoxPreference(this);
        functionListItem = new CheckBoxPreference(this);
        // This dual-SIM condition is repeated in setupListItems, setupStateLists and onSuccess; if
        // they disagree, those methods call into a null simItem.
        if (!IflyTelMgrFactory.isNormalMode()
                &&SimState.READY == IflyTelMgrFactory.getTelephonyManager()
                        .getMainSimState()
                &&SimState.READY == IflyTelMgrFactory.getTelephonyManager()
                        .getSecondSimState()) {
            simItem = new PreferenceScreenView(this);
        }
        callItem = new PreferenceScreenView(this);
        smsItem = new PreferenceScreenView(this);
        remindItem = new PreferenceScreenView(this);
        searchItem = new PreferenceScreenView(this);
        suggestionItem = new PreferenceScreenView(this);
        aboutItem = new PreferenceScreenView(this);
        updateItem = new PreferenceScreenView(this);
        otherItem = new PreferenceScreenView(this);
        cnsmsItem = new PreferenceScreenView(this);
        bluetoothItem = new PreferenceScreenView(this);
    }

    /**
     * Appends rows in display order; the group boundaries here must match the top/middle/bottom
     * backgrounds chosen in setupStateLists.
     */
    private void setupListItems() {
        speechDialogItem.setDividerVisibility(0);
        addItem(speechDialogItem);
        // When offlineHelper.isSupportOffline() is false the wake item is not listed and the stored wake
        // flag is forced to false, so wake cannot stay on while its switch is hidden.
        if (offlineHelper.isSupportOffline()) {
            int langType = AppSettings.getInstance().getIntOrDefault(
                    "com.iflytek.viaflyIFLY_LANGUAGE_CHIOCE_v2", 0);
            // Language choice 0 or 2 lists the wake row; any other value hides it and forces the
            // stored wake flag to false.
            if (0 == langType || 2 == langType) {
                addItem(speechWakeItem);
                speechWakeItem
                        .setDividerVisibility(0);
            } else {
                AppSettings.getInstance().putBoolean(
                        "com.iflytek.viaflyIFLY_SPEECH_WAKE", false);
            }
            speechWakeItem
                    .setDividerVisibility(0);
        } else {
            AppLogger.logInfo(TAG,
                    "not support offline | hide speech wake setting");
            AppSettings.getInstance().putBoolean("com.iflytek.viaflyIFLY_SPEECH_WAKE", false);
        }
        //功能列表
        addItem(functionListItem);
        // Always added, even when cnsms is hidden, so the cnsms row can later be inserted after
        // it.
        simDivider = new EmptyPreference(this);
        addItem(simDivider);
        // cnsms is shown unless the language choice is 1 or offlineHelper.isSupportOffline() is false;
        // refreshCnsmsItem uses the same rule.
        if (AppSettings.getInstance().getIntOrDefault(
                "com.iflytek.viaflyIFLY_LANGUAGE_CHIOCE_v2", 0) != 1
                &&offlineHelper.isSupportOffline()) {
            addItem(cnsmsItem);
            cnsmsDivider = new EmptyPreference(this);
            addItem(cnsmsDivider);
        } else {
            AppLogger
                    .logInfo(TAG, "not support offline | hide cnsms setting");
        }
        smsItem.setDividerVisibility(0);
        // With topItemEnabled false the call row is never listed, so smsItem opens its group.
        if (topItemEnabled) {
            addItem(callItem);
            callItem.setDividerVisibility(0);
        }
        addItem(smsItem);
        addItem(remindItem);
        addItem(new EmptyPreference(this));
        if (!IflyTelMgrFactory.isNormalMode()
                &&SimState.READY == IflyTelMgrFactory.getTelephonyManager()
                        .getMainSimState()
                &&SimState.READY == IflyTelMgrFactory.getTelephonyManager()
                        .getSecondSimState()) {
            addItem(simItem);
            addItem(new EmptyPreference(this));
        }
        addItem(searchItem);
        addItem(new EmptyPreference(this));
        addItem(bluetoothItem);
        addItem(new EmptyPreference(this));
        addItem(suggestionItem);
        suggestionItem.setDividerVisibility(0);
        // Each of the last four rows gets a minimum height of 60 dp, converted to pixels for the
        // current screen density.
        suggestionItem.setMinimumHeight(AndroidUtils.dpToPx(this, 60.0F));
        addItem(aboutItem);
        aboutItem.setMinimumHeight(AndroidUtils.dpToPx(this, 60.0F));
        addItem(new EmptyPreference(this));
        updateItem.setMinimumHeight(AndroidUtils.dpToPx(this, 60.0F));
        addItem(updateItem);
        addItem(new EmptyPreference(this));
        otherItem.setMinimumHeight(AndroidUtils.dpToPx(this, 60.0F));
        addItem(otherItem);

    }


    /**
     * 简易状态选择器
     */
    private void setupStateLists() {
        // Top, middle and bottom state lists draw a group as one rounded block. When callItem is
        // hidden, smsItem takes the top background instead.
        speechDialogItem.setBackground("statelist.setting_list_item_top_states");
        speechWakeItem
                .setBackground("statelist.setting_list_item_middle_states");
        functionListItem.setBackground("statelist.setting_list_item_bottom_states");
        if (topItemEnabled) {
            callItem.setBackground("statelist.setting_list_item_top_states");
            smsItem.setBackground("statelist.setting_list_item_middle_states");
        } else {
            smsItem.setBackground("statelist.setting_list_item_top_states");
        }
        remindItem.setBackground("statelist.setting_list_item_bottom_states");
        if (!IflyTelMgrFactory.isNormalMode()
                &&SimState.READY == IflyTelMgrFactory.getTelephonyManager()
                        .getMainSimState()
                &&SimState.READY == IflyTelMgrFactory.getTelephonyManager()
                        .getSecondSimState()) {
            simItem.setBackground("statelist.setting_list_item_states");
        }
        suggestionItem.setBackground("statelist.setting_list_item_top_states");

        aboutItem.setBackground("statelist.setting_list_item_bottom_states");
    }

    /**
     * Uses the stored int as an index into settings_sim_item_functions, so that stored value must
     * lie within the array's bounds.
     */
    private String getSimChoiceLabel() {
        String[] settingsSimModes = getResources().getStringArray(
                R.array.settings_sim_item_functions);
        return settingsSimModes[AppSettings.getInstance().getInt(
                "com.iflytek.viaflyIFLY_SIM_CHOICE")];

    }

    /**
     * 选择离线sim卡
     */
    private void showSimChoiceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.preference_screen_title_sim_setting);
        // The stored index preselects a radio entry; SimChoiceListener receives the choice.
        builder.setSingleChoiceItems(R.array.settings_sim_item_functions,
                AppSettings.getInstance().getInt(
                        "com.iflytek.viaflyIFLY_SIM_CHOICE"), new SimChoiceListener(
                        this));
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    /**
     * 设置对话弹出模式
     */
    private void toggleSpeechDialogMode() {
        // Checkbox state, on/off drawable and stored flag are flipped together so the row and
        // AppSettings stay consistent.
        if (speechDialogItem.isChecked()) {
            speechDialogItem.setCheckBoxDrawable("image.setting_btn_off", 0);
            speechDialogItem.setChecked(false);
            AppSettings.getInstance().putBoolean(
                    "com.iflytek.viaflyIFLY_SPEECH_DIALOG_MODE", false);
        } else {
            speechDialogItem.setCheckBoxDrawable("image.setting_btn_on", 0);
            speechDialogItem.setChecked(true);
            AppSettings.getInstance().putBoolean(
                    "com.iflytek.viaflyIFLY_SPEECH_DIALOG_MODE", true);
        }
    }

    /**
     * 功能列表
     */
    private void toggleFunctionList() {
        // The summary text follows the new state, matching the way onSuccess sets it from the
        // stored flag.
        if(functionListItem.isChecked()) {
            functionListItem.setChecked(false);
            AppSettings.getInstance().putBoolean("com.iflytek.viaflyIFLY_FUNCTION_LIST", false);
            functionListItem.setSummaryRes(R.string.function_list_unchecked);
        }else{
            functionListItem.setChecked(true);
            AppSettings.getInstance().putBoolean("com.iflytek.viaflyIFLY_FUNCTION_LIST", true);
            functionListItem.setSummaryRes(R.string.function_list_checked);
        }
    }

    /**
     * 切换语音唤醒，需要时先弹出提醒对话框
     */
    private void onSpeechWakeClicked() {
        // Turning wake off takes effect at once. Turning it on first shows a reminder dialog when
        // NEED_REMIND is true; its Open button goes to SettingLayoutListener and its checkbox to
        // RemindCheckListener.
        if (speechWakeItem.isChecked()) {
            setSpeechWakeEnabled(false);
        } else {
            boolean flag = AppSettings.getInstance().getBoolean(
                    "com.iflytek.viaflyIFLY_SPEECH_AWAKE_NEED_REMIND");
            if (flag) {
                View root = getLayoutInflater().inflate(
                        R.layout.viafly_speech_awake_remind, null);
                CheckBox checkbox = (CheckBox) root
                        .findViewById(R.id.speech_awake_checkbox);
                checkbox.setChecked(false);
                checkbox.setOnCheckedChangeListener(new RemindCheckListener(this));
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.speech_awake);
                builder.setView(root);
                builder.setPositiveButton(R.string.open,
                        new SettingLayoutListener(this));
                builder.setNegativeButton(R.string.cancel, null);
                builder.show();
            } else {
                setSpeechWakeEnabled(true);
            }
        }
    }

    /**
     * When the car-mode total switch is on, the row is shown checked, grayed and disabled;
     * onItemClick ignores taps on a disabled wake row.
     */
    private void updateSpeechWakeItem() {
        if (AppSettings.getInstance().getBoolean(
                "com.iflytek.viaflyIFLY_CARMODE_TOTAL_SWITCH")) {
            speechWakeItem.setChecked(true);
            speechWakeItem.setTitleColor(ThemeManager.getInstance().loadColor(
                    "gray", 0));
            speechWakeItem.setSummaryColor(ThemeManager.getInstance().loadColor(
                    "gray", 0));
            speechWakeItem.setEnabled(false);
        } else {
            speechWakeItem.setChecked(AppSettings.getInstance().getBoolean("com.iflytek.viaflyIFLY_SPEECH_WAKE"));
            speechWakeItem.setTitleColor(ThemeManager.getInstance().loadColor(
                    "xpreference_title", 0));
            speechWakeItem.setSummaryColor(ThemeManager.getInstance().loadColor(
                    "xpreference_summary", 0));
            speechWakeItem.setEnabled(true);
        }
    }

    /**
     * Language choice 2 picks the alternate title; every other value uses the default title.
     */
    private void refreshCnsmsItem() {
        int langType = AppSettings.getInstance().getIntOrDefault(
                "com.iflytek.viaflyIFLY_LANGUAGE_CHIOCE_v2", 0);
        if (2 == langType) {
            cnsmsItem.setTitleRes(R.string.preference_screen_title_cnsms_setting1);
        } else {
            cnsmsItem.setTitleRes(R.string.preference_screen_title_cnsms_setting);
        }
        cnsmsItem
                .setSummaryRes(R.string.preference_screen_summary_cnsms_setting);

        // The rule matches setupListItems: language 1, or no offline support, hides the row. For
        // example, language 0 with offline support gives VISIBLE, and the row is inserted if it is
        // missing.
        int cnsmsVisible = 1 == AppSettings.getInstance().getIntOrDefault(
                "com.iflytek.viaflyIFLY_LANGUAGE_CHIOCE_v2", 0)
                || !offlineHelper.isSupportOffline() ? View.GONE : View.VISIBLE;
        if (cnsmsVisible == View.VISIBLE) {
            if (!adapter.contains(cnsmsItem)) {
                if (cnsmsDivider == null) {
                    cnsmsDivider = new EmptyPreference(this);
                }
                // The row is inserted after simDivider, and the divider after the row, so both
                // return to their original place.
                insertItemAfter(simDivider, cnsmsItem);
                insertItemAfter(cnsmsItem, cnsmsDivider);
            }
        } else {
            // The row and its divider are removed as a pair so that no empty divider is left
            // behind.
            removeItem(cnsmsItem);
            removeItem(cnsmsDivider);
        }
    }

    /**
     * 刷新语音唤醒设置项
     */
    private void refreshSpeechWakeSetting() {

        // Does nothing when offline is not supported; the wake row is then left as it is.
        if (offlineHelper.isSupportOffline()) {
            int langType = AppSettings.getInstance().getIntOrDefault(
                    "com.iflytek.viaflyIFLY_LANGUAGE_CHIOCE_v2", 0);
            if (0 == langType || 2 == langType) {
                if (!adapter.contains(speechWakeItem)) {
                    // The row is inserted after speechDialogItem, which restores its position from
                    // setupListItems.
                    insertItemAfter(speechDialogItem, speechWakeItem);
                    speechWakeItem
                            .setDividerVisibility(0);
                }
            } else {
                // The same rule as setupListItems: wake is switched off in settings whenever its
                // row is removed for language reasons.
                AppSettings.getInstance().putBoolean(
                        "com.iflytek.viaflyIFLY_SPEECH_WAKE", false);
                if (speechWakeItem != null) {
                    removeItem(speechWakeItem);
                }
            }
        }
    }

    /**
     * 初始化各设置项的标题与摘要
     */
    public void onSuccess() {
        // Dividers are turned off and the background made transparent; rows are separated only by
        // EmptyPreference rows and item backgrounds.
        listView.setBackgroundColor(getResources().getColor(
                R.drawable.transparent));
        listView.setDividerHeight(0);

        speechDialogItem
                .setTitleRes(R.string.preference_checkbox_title_speechdialog_setting);
        speechDialogItem
                .setSummaryRes(R.string.preference_checkbox_summary_speechdialog_setting);
        speechDialogItem.setChecked(AppSettings.getInstance().getBoolean(
                "com.iflytek.viaflyIFLY_SPEECH_DIALOG_MODE"));

        speechWakeItem
                .setTitleRes(R.string.speech_awake);
        speechWakeItem
                .setSummaryRes(R.string.preference_checkbox_summary_speechmode_setting);
        updateSpeechWakeItem();
        //功能列表
        functionListItem
                .setTitleRes(R.string.function_list);
        if(AppSettings.getInstance().getBoolean("com.iflytek.viaflyIFLY_FUNCTION_LIST")){
            functionListItem.setSummaryRes(R.string.function_list_checked);
            functionListItem.setChecked(true);
        }else{
            functionListItem.setSummaryRes(R.string.function_list_unchecked);
            functionListItem.setChecked(false);
        }

        if (!IflyTelMgrFactory.isNormalMode()
                &&SimState.READY == IflyTelMgrFactory.getTelephonyManager()
                        .getMainSimState()
                &&SimState.READY == IflyTelMgrFactory.getTelephonyManager()
                        .getSecondSimState()) {
            simItem.setWidgetVisibility(0);
            simItem
                    .setTitleRes(R.string.preference_screen_title_sim_setting);
            String summary = getSimChoiceLabel();
            if (summary != null) {
                simItem.setSummary(summary);
            }
            simFunctions = getResources().getStringArray(
                    R.array.settings_sim_item_functions);
        }

        callItem.setTitleRes(R.string.preference_screen_title_call_setting);
        callItem.setWidgetVisibility(0);
        // While the car-mode total switch is on, the call row reads as on whatever
        // AUTO_NOTIFY_CALL holds.
        if (AppSettings.getInstance().getBoolean(
                "com.iflytek.viaflyIFLY_CARMODE_TOTAL_SWITCH")) {
            callItem.setSummary("已开启");
        } else {
            boolean initCallSetting = AppSettings.getInstance().getBoolean(
                    "com.iflytek.viaflyIFLY_AUTO_NOTIFY_CALL");
            if (initCallSetting) {
                callItem.setSummary("已开启");
            } else {
                callItem.setSummary("已关闭");
            }
        }

        smsItem.setTitleRes(R.string.preference_screen_title_sms_setting);
        smsItem.setWidgetVisibility(0);
        boolean isOpenSms = AppSettings.getInstance().getBoolean(
                "com.iflytek.viaflyIFLY_AUTO_SMS_RECEIVE");
        if (isOpenSms) {
            smsItem.setSummary("短信弹出框开启");
        } else {
            smsItem.setSummary("短信弹出框关闭");
        }

        remindItem
                .setTitleRes(R.string.preference_screen_title_remind_setting);
        remindItem.setWidgetVisibility(0);
        boolean isOpenRemind = AppSettings.getInstance().getBoolean(
                "com.iflytek.viaflyIFLY_AUTO_NOTIFY_REMIND");
        if (isOpenRemind) {
            remindItem.setSummary("已开启");
        } else {
            remindItem.setSummary("已关闭");
        }

        searchItem.setTitleRes(R.string.preference_screen_title_search_setting);
        searchItem.setWidgetVisibility(0);
        String engineType = AppSettings.getInstance().getString(
                "com.iflytek.viaflyIFLY_SEARCH_ENGINE");
        // A missing or unrecognised engine string falls back to the 百度 summary, the same as
        // "baidu".
        if ("baidu".equals(engineType)) {
            searchItem.setSummary("百度");
        } else if ("google".equals(engineType)) {
            searchItem.setSummary("谷歌");
        } else if ("bing".equals(engineType)) {
            searchItem.setSummary("必应");
        } else if ("yicha".equals(engineType)) {
            searchItem.setSummary("易查");
        } else {
            searchItem.setSummary("百度");

        }

        updateItem.setTitleRes(R.string.preference_screen_title_update_setting);
        updateItem.setWidgetVisibility(0);
        AppLogger.logInfo(TAG, "update version = "
                + ConfigManager.getInstance(this).isNeedShowUpdate());
        // The marker image is only ever turned on here, never hidden.
        if (ConfigManager.getInstance(this).isNeedShowUpdate()) {
            updateItem.setLeftImageVisibility(0);
        }

        otherItem.setTitleRes(R.string.preference_screen_title_other_setting);
        otherItem.setWidgetVisibility(0);

        suggestionItem
                .setTitleRes(R.string.preference_screen_title_suggestion_setting);
        suggestionItem.setWidgetVisibility(0);

        aboutItem.setTitleRes(R.string.about);
        aboutItem.setWidgetVisibility(0);

        bluetoothItem.setTitleRes(R.string.preference_screen_title_bluetooth_setting);
        bluetoothItem.setSummaryRes(R.string.preference_screen_title_bluetooth_setting_summary);
        bluetoothItem.setWidgetVisibility(0);
        // Sets the cnsms title and summary and syncs its presence in the list with the current
        // language and offline support.
        refreshCnsmsItem();
    }


    // 皮肤应用代码
    @Override
    protected void setSkin() {
        super.setSkin();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLogger.logInfo(TAG, "----------->>> onActivityResult()");
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for request code 1 enables speech wake, whatever resultCode is.
        if (requestCode == 1) {
            setSpeechWakeEnabled(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before setupViews, because setupListItems and refreshCnsmsItem query it.
        offlineHelper = new SpeechServiceProxy(this);
        if (!offlineHelper.isReady()) {
            topItemEnabled = false;
        }
        setupViews();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.iflytek.viafly.ACTION_RES_INSTALL_COMPLETE");
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(resultReceiver, filter);

        mTitle.setVisibility(View.GONE);
        setTitleBarBg("image.setting_tittle_bg");
        setTitleBarVisible(true);
        setTitleName("设置");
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
        AppLogger.logInfo(TAG, "----------->>> onItemClick()");
        // Rows are matched by identity against the fields. The three toggles also require the row
        // to be enabled, so a disabled wake row ignores taps.
        PreferenceItemBase item = (PreferenceItemBase) listView
                .getItemAtPosition(position);
        if (item == callItem) {
            Intent intent = new Intent(this, CallSubSettingActivity.class);
            startActivity(intent);
        } else if (item == smsItem) {
            startActivity(new Intent(this, SmsSubSettingActivity.class));
        } else if (item == searchItem) {
            Intent intent = new Intent(this, SearchSubSettingActivity.class);
            startActivity(intent);
        } else if (item == otherItem) {
            Intent intent = new Intent(this, OtherSubSettingActivity.class);
            startActivity(intent);
        } else if (item == remindItem) {
            Intent intent = new Intent(this, RemindSubSettingActivity.class);
            startActivity(intent);
        } else if (item == simItem) {
            showSimChoiceDialog();
        } else if (item == skinItem) {
            startActivity(new Intent(this, SettingSkinActivity.class));
        } else if (item == speechDialogItem && speechDialogItem.isEnabled()) {
            toggleSpeechDialogMode();
        } else if (item == speechWakeItem && speechWakeItem.isEnabled()) {
            onSpeechWakeClicked();
        }else if (item == functionListItem && functionListItem.isEnabled()) {
            toggleFunctionList();
        } else if (item == updateItem) {
            Intent intent = new Intent(this, UpdateDialog.class);
            startActivity(intent);
        } else if (item == suggestionItem) {
            startActivity(new Intent(this, SubSettingActivitySuggestion.class));
        } else if (item == aboutItem) {
            startActivity(new Intent(this, AboutActivity.class));
        } else if (item == cnsmsItem) {
            int langType = AppSettings.getInstance().getIntOrDefault(
                    "com.iflytek.viaflyIFLY_LANGUAGE_CHIOCE_v2", 0);
            // Language 0 opens the resource download dialog with download type 8; any other
            // language only shows a toast.
            if (0 == langType) {
                Intent i = new Intent(this, ResUpdateDialog.class);
                i.putExtra("com.iflytek.viafly.EXTRA_DOWNLOAD_TYPE",
                        8);
                startActivity(i);
            } else {
                Toast.makeText(this, R.string.tip_installed_cnsms,
                        Toast.LENGTH_LONG).show();
            }
        } else if (item == bluetoothItem) {
            Intent intent = new Intent(this, BlueToothDetectionActivity.class);
            startActivity(intent);
        }
    }


    @Override
    public void onResult(int command, OperationInfo info, long sequence,
                         int result) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The flag is set only on pause, so the first onResume after onCreate posts no refresh;
        // the first visible position is saved for getSavedScrollPosition.
        refreshFromSetting = true;
        AppLogger.logInfo(TAG, "onPause || mRefreshFromSetting = "
                + refreshFromSetting);
        savedScrollPosition = listView.getFirstVisiblePosition();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLogger.logInfo(TAG, "onResume || mRefreshFromSetting = "
                + refreshFromSetting);
        if (refreshFromSetting) {
            //更新是否离线界面视图
            handler.sendEmptyMessage(3);
        }
    }

    /**
     * Despite its name, this runs refreshSpeechWakeSetting on the given activity.
     */
    public static void refreshSimItem(SettingActivity act) {
        act.refreshSpeechWakeSetting();
    }

    /**
     * Static accessors that expose private fields of the given instance to code outside this
     * class.
     */
    public static CheckBoxPreference getSpeechWakeItem(SettingActivity act) {
        return act.speechWakeItem;
    }

    public static String[] getSimFunctions(SettingActivity act) {
        return act.simFunctions;
    }

    public static ListView getItemListView(SettingActivity act) {
        return act.listView;
    }

    public static int getSavedScrollPosition(SettingActivity act) {
        return act.savedScrollPosition;
    }

    public static ListView getListView(SettingActivity act) {
        return act.listView;
    }

    public static PreferenceListAdapter getAdapter(SettingActivity act) {
        return act.adapter;
    }

    public static PreferenceScreenView getSimItem(SettingActivity act) {
        return act.simItem;
    }


    /**
     * Lets outside code run setSpeechWakeEnabled, which updates both the checkbox and the stored
     * flags.
     */
    public static void applySpeechWake(SettingActivity act, boolean enabled) {
        act.setSpeechWakeEnabled(enabled);
    }

}
