/*
 * Settings screen for incoming-call announcement: a checkbox row toggles announcement, two rows
 * open the pattern and times sub-screens, and a list of ringtones sits under a header view. UI
 * work is posted as message codes to a handler built around this activity, and the public static
 * accessors give that handler and the ringtone callbacks reach into private fields and methods.
 * Ringtones load through RingtoneHelper, which reports back to onRingtonesLoaded because this
 * activity is registered as its listener. The tone list is loaded, and the sub-rows shown, only
 * when the auto-notify setting is on at creation time. onStop sets a flag so every later onStart
 * asks the handler to refresh, for example after returning from the pattern or times screen.
 */
package com.iflytek.viafly.settings.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.iflytek.viafly.R;
import com.iflytek.viafly.skin.customView.XCheckBox;
import com.iflytek.viafly.skin.customView.XLinearLayout;
import com.iflytek.viafly.skin.customView.XListView;
import com.iflytek.viafly.skin.customView.XProgressBar;
import com.iflytek.viafly.skin.customView.XTextView;
import com.iflytek.viafly.ui.model.activity.BaseActivity;

import java.util.ArrayList;

import unnamed.AppSettings;
import unnamed.CallSubSettingHandler;
import unnamed.CarModeManager;
import unnamed.AppLogger;
import unnamed.RingtoneHelper;
import unnamed.RingtoneItem;
import unnamed.RingtoneListCallback;
import unnamed.ToneListAdapter;

public class CallSubSettingActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, RingtoneListCallback {
    /**
     * Built with this activity as a field initializer, so it exists before onCreate; every MSG_
     * code below is delivered to it.
     */
    private Handler handler = new CallSubSettingHandler(this);

    private ToneListAdapter toneAdapter;

    private XListView toneListView;

    /**
     * Holds RingtoneItem entries. List view position pos maps to index pos - 1 here because the
     * list carries one header row; onRingtonesLoaded replaces the whole list.
     */
    private ArrayList toneInfos;

    private int patternIndex = 0;
    private int timesIndex = 0;
    private String[] patternNames;

    private String[] timesNames;

    private XLinearLayout incomingBroadcastLayout;
    private XLinearLayout broadcastFormatAndTimesLayout;
    private XLinearLayout broadcastFormatLayout;
    private XLinearLayout broadcastTimesLayout;
    private XCheckBox broadcastCheckBox;
    private XTextView selectToneText;
    private XTextView broadcastStatementText;
    private XProgressBar toneProgressBar;
    private XTextView broadcastFormatTitle;
    private XTextView broadcastFormatSelect;
    private XTextView broadcastTimesTitle;
    private XTextView broadcastTimesSelect;
    /**
     * Codes sent to handler; the turn-on and turn-off codes are chosen from the checkbox state in
     * sendAutoNotifyMessage.
     */
    private static final int MSG_REFRESH_SETTINGS = 0;
    private static final int MSG_SHOW_TONE_LIST = 1;
    private static final int MSG_TURN_ON_BROADCAST = 2;
    private static final int MSG_TURN_OFF_BROADCAST = 3;

    /**
     * Blocks repeated taps on the announcement row: onClick clears it, and only setClickable can
     * set it again.
     */
    private boolean clickable = true;

    /**
     * False until the first onStop, so the first onStart sends no refresh; onCreate has already
     * loaded the settings at that point.
     */
    private boolean refreshFromSetting = false;
    /**
     * Sent 600 ms after a tap on the announcement row.
     */
    private static final int MSG_LOAD_SETTINGS = 100;
    /**
     * List position of the last previewed ringtone, -1 before any preview; lets a second tap on
     * the same row stop playback instead of restarting it.
     */
    private int lastPosition = -1;

    /**
     * When the car-mode total switch is on the box is forced checked and disabled; otherwise it is
     * enabled and mirrors the auto-notify setting.
     */
    private void refreshCheckBox() {

        if (AppSettings.getInstance().getBoolean("com.iflytek.viaflyIFLY_CARMODE_TOTAL_SWITCH")) {
            broadcastCheckBox.setChecked(true);
            broadcastCheckBox.setEnabled(false);
        } else {
            broadcastCheckBox.setEnabled(true);
            boolean value = AppSettings.getInstance().getBoolean(
                    "com.iflytek.viaflyIFLY_AUTO_NOTIFY_CALL");
            broadcastCheckBox.setChecked(value);
        }
    }

    // Accessors used by CallSubSettingHandler
    public static void refreshSettingsOf(CallSubSettingActivity activity) {
        activity.refreshSettings();
    }

    /**
     * Returns the value it was given, so a caller can set and test the flag in one expression.
     */
    public static boolean setClickable(CallSubSettingActivity activity, boolean clickable) {
        activity.clickable = clickable;
        return clickable;
    }

    /**
     * Requests the opposite of the shown state: a checked box sends the turn-off code, an
     * unchecked one the turn-on code. A disabled box, which refreshCheckBox produces under the
     * car-mode total switch, sends nothing.
     */
    private void sendAutoNotifyMessage() {
        if (broadcastCheckBox.isEnabled()) {
            if (broadcastCheckBox.isChecked()) {
                handler.sendEmptyMessage(MSG_TURN_OFF_BROADCAST);
            } else {
                handler.sendEmptyMessage(MSG_TURN_ON_BROADCAST);
            }
        }
    }

    public static void initAdapterOf(CallSubSettingActivity activity) {
        activity.initAdapter();
    }

    public static ArrayList getToneInfos(CallSubSettingActivity activity) {
        return activity.toneInfos;
    }

    /**
     * Moves the adapter highlight to the ringtone RingtoneHelper reports as default; adapter
     * indexes have no header offset, unlike list view positions.
     */
    private void initAdapter() {
        AppLogger.d("ViaFly_CallSubSettingActivity", "initAdapter");
        int pos = RingtoneHelper.getInstance(this).getDefaultRingPosition();
        AppLogger.d("ViaFly_CallSubSettingActivity", "pos = " + pos);
        toneAdapter.setSelectedIndex(pos);
    }

    public static ToneListAdapter getToneAdapter(CallSubSettingActivity activity) {
        return activity.toneAdapter;
    }

    private void refreshAdapterData() {

        ArrayList list = new ArrayList();

        toneAdapter.setItems(list);
        toneAdapter.notifyDataSetChanged();

    }

    public static XProgressBar getToneProgressBar(CallSubSettingActivity activity) {
        return activity.toneProgressBar;
    }

    private void loadSettings() {
        refreshSettings();
    }

    public static XCheckBox getBroadcastCheckBox(CallSubSettingActivity activity) {
        return activity.broadcastCheckBox;
    }

    /**
     * Updates the checkbox and both summary texts from stored settings; reached from onCreate
     * through loadSettings and from outside through refreshSettingsOf.
     */
    private void refreshSettings() {
        refreshCheckBox();
        if (this.currentPatternName() != null) {
            broadcastFormatSelect.setText(this.currentPatternName());
        }
        if (this.currentTimesName() != null) {
            broadcastTimesSelect.setText(this.currentTimesName());
        }

    }

    public static XLinearLayout getIncomingBroadcastLayout(CallSubSettingActivity activity) {
        return activity.incomingBroadcastLayout;
    }

    public static XLinearLayout getBroadcastFormatAndTimesLayout(CallSubSettingActivity activity) {
        return activity.broadcastFormatAndTimesLayout;
    }

    public static XTextView getSelectToneText(CallSubSettingActivity activity) {
        return activity.selectToneText;
    }

    public static XTextView getBroadcastStatementText(CallSubSettingActivity activity) {
        return activity.broadcastStatementText;
    }

    public static void refreshAdapterDataOf(CallSubSettingActivity activity) {
        activity.refreshAdapterData();
    }

    @Override
    protected void setSkin() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.incoming_telegram_broadcast:
                if (clickable) {
                    // The delayed message is queued and clickable cleared before the toggle
                    // request, so taps arriving within the delay do nothing until clickable is
                    // restored.
                    handler.sendEmptyMessageDelayed(MSG_LOAD_SETTINGS, 600);
                    clickable = false;
                    sendAutoNotifyMessage();
                }
                break;

            case R.id.broadcast_format:
                // 车载模式下禁止点击
                if (!CarModeManager.isCarModeOpen()) {
                    startActivity(new Intent(this, CallPatternSettingActivity.class));
                    // 当进入子菜单的时候停止播放
                    RingtoneHelper.getInstance(this).stopPlayback();
                }
                break;
            case R.id.broadcast_times:
                // 车载模式下禁止点击
                if (!CarModeManager.isCarModeOpen()) {
                    startActivity(new Intent(this, CallTimesSettingActivity.class));
                    // 当进入子菜单的时候停止播放
                    RingtoneHelper.getInstance(this).stopPlayback();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppLogger.d("ViaFly_CallSubSettingActivity", "------------>>>onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viafly_incoming_telegram_setting_list);
        // Registered before loadRingtones is called further down, so the load result can reach
        // onRingtonesLoaded.
        RingtoneHelper.getInstance(this).setListener(this);

        // Starts empty and is handed to the adapter below; a finished load replaces this field
        // with a new list rather than filling this one.
        toneInfos = new ArrayList();

        toneListView = (XListView) findViewById(R.id.incoming_telegram_tone_listview);
        View header = LayoutInflater.from(this).inflate(
                R.layout.viafly_incoming_telegram_setting_list_header, null);
        // The header takes list position 0 and shifts every tone row down by one, which is why
        // onItemClick subtracts one.
        toneListView.addHeaderView(header);
        mTitle.setVisibility(View.GONE);
        setTitleBarBg("image.setting_tittle_bg");
        setTitleBarVisible(true);
        setTitleName(getString(R.string.preference_screen_title_telegram_broadcast_setting));
        incomingBroadcastLayout = (XLinearLayout) findViewById(R.id.incoming_telegram_broadcast);
        broadcastFormatAndTimesLayout = (XLinearLayout) findViewById(R.id.broadcast_format_and_times);
        broadcastFormatLayout = (XLinearLayout) findViewById(R.id.broadcast_format);
        broadcastFormatLayout.setOnClickListener(this);
        broadcastFormatTitle = (XTextView) findViewById(R.id.broadcast_format_title);
        broadcastFormatSelect = (XTextView) findViewById(R.id.broadcast_format_select);
        broadcastTimesLayout = (XLinearLayout) findViewById(R.id.broadcast_times);
        broadcastTimesLayout.setOnClickListener(this);
        broadcastTimesTitle = (XTextView) findViewById(R.id.broadcast_times_title);
        broadcastTimesSelect = (XTextView) findViewById(R.id.broadcast_times_select);
        toneProgressBar = (XProgressBar) findViewById(R.id.dlg_progress_tones_show);
        selectToneText = (XTextView) findViewById(R.id.select_broadcast_tone);
        broadcastStatementText = (XTextView) findViewById(R.id.broadcast_statement);
        broadcastCheckBox = (XCheckBox) findViewById(R.id.broadcast_checkbox);
        incomingBroadcastLayout.setOnClickListener(this);
        // Runs after the views are bound, because refreshSettings writes into the checkbox and
        // both summary texts.
        loadSettings();
        // The adapter is created after loadSettings, so nothing in the settings refresh may touch
        // toneAdapter.
        toneAdapter = new ToneListAdapter(this);
        toneAdapter.setItems(toneInfos);
        toneListView.setAdapter(toneAdapter);
        toneListView.setOnItemClickListener(this);
        // The player is set up here and released in onDestroy.
        RingtoneHelper.getInstance(this).initPlayer();
        // With auto-notify off no ringtones are requested, and the pattern and times rows, tone
        // prompt, statement and progress bar are all hidden.
        if (AppSettings.getInstance().getBoolean("com.iflytek.viaflyIFLY_AUTO_NOTIFY_CALL")) {
            RingtoneHelper.getInstance(this).loadRingtones();
        } else {
            broadcastFormatAndTimesLayout.setVisibility(View.GONE);
            selectToneText.setVisibility(View.GONE);
            broadcastStatementText.setVisibility(View.GONE);
            toneProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 释放播放资源
        RingtoneHelper.getInstance(this).releasePlayer();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
        AppLogger.d("ViaFly_CallSubSettingActivity", "pos = " + pos);
        if (!CarModeManager.isCarModeOpen()) {
            // Position 0 is the header row, so only tone rows react; in car mode no row reacts at
            // all.
            if (pos > 0) {

                // Tapping the row that is still playing stops it; any other tap, or the same row
                // after playback ended, selects, previews and saves that tone as default.
                if (lastPosition == pos
                        && RingtoneHelper.getInstance(this).isPlaying()) {
                    // 试听正在播放的铃声先停止。
                    RingtoneHelper.getInstance(this).stopPlayback();
                } else {
                    // With the header at position 0, tapping position 3 selects, plays and saves
                    // toneInfos entry 2.
                    toneAdapter.setSelectedIndex(pos - 1);
                    RingtoneHelper.getInstance(this).playPreview(
                            ((RingtoneItem) toneInfos.get(pos - 1)).getUri());
                    // 将选中的铃声作为来电播报的铃声
                    RingtoneHelper.getInstance(this).setDefaultRingtone(
                            ((RingtoneItem) toneInfos.get(pos - 1)).getUri());
                    toneAdapter.notifyDataSetChanged();
                    lastPosition = pos;
                }
            }
        }
    }

    /**
     * Reloads the pattern array and stored index on each call; the index defaults to 3 and must
     * lie within the array.
     */
    private String currentPatternName() {
        patternNames = getResources()
                .getStringArray(R.array.settings_call_pattern);
        patternIndex = AppSettings.getInstance().getIntOrDefault(
                "com.iflytek.viaflyIFLY_NOTIFY_CALL_PATTERN",
                3);
        return patternNames[patternIndex];
    }

    /**
     * Same lookup for the times array, indexed by the stored times value.
     */
    private String currentTimesName() {
        timesNames = getResources().getStringArray(
                R.array.settings_notify_times);
        timesIndex = AppSettings.getInstance().getInt(
                "com.iflytek.viaflyIFLY_NOTIFY_CALL_TIMES");
        return timesNames[timesIndex];
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppLogger.d("ViaFly_CallSubSettingActivity",
                "onStart || mRefreshFromSetting = " + refreshFromSetting);
        if (refreshFromSetting) {
            handler.sendEmptyMessage(MSG_REFRESH_SETTINGS);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Set on every stop, so from then on each onStart requests a refresh.
        refreshFromSetting = true;
        AppLogger.d("ViaFly_CallSubSettingActivity",
                "onStop || mRefreshFromSetting = " + refreshFromSetting);
    }

    /* 加载完成时，根据铃声列表信息更新UI */
    @Override
    public void onRingtonesLoaded(ArrayList list) {
        AppLogger.d("ViaFly_CallSubSettingActivity", "getToneInfos");
        // Auto-notify is checked again when the load finishes, so a result arriving while it is
        // off is not stored; the list is shown through MSG_SHOW_TONE_LIST, not here.
        if (AppSettings.getInstance().getBoolean("com.iflytek.viaflyIFLY_AUTO_NOTIFY_CALL")) {
            AppLogger.d("ViaFly_CallSubSettingActivity", "getToneInfos size = "
                    + list.size());
            toneInfos = list;
            handler.sendEmptyMessage(MSG_SHOW_TONE_LIST);
        }
    }
}
