/*
 * Shows the reminder settings: a master checkbox for automatic reminders, rows that open the
 * pattern and times screens, and a vibrate checkbox, all backed by AppSettings keys. setupItems
 * creates the rows, fills them from stored values and adds them to the list. It then disables and
 * greys the pattern and times rows whenever automatic reminders are off. onItemClick ignores
 * disabled rows; toggles write straight to AppSettings, and the sub-screens open as separate
 * activities. After the screen has been stopped once, each later onStart posts a message to
 * refreshHandler, which is built around this activity.
 */
package com.iflytek.viafly.settings.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.iflytek.viafly.R;
import com.iflytek.viafly.settings.SettingActivities.XPreferenceActivity;
import com.iflytek.viafly.skin.ThemeManager;

import unnamed.AppLogger;
import unnamed.AppSettings;
import unnamed.CheckBoxPreference;
import unnamed.PreferenceItemBase;
import unnamed.PreferenceLayoutItem;
import unnamed.PreferenceListAdapter;
import unnamed.PreferenceScreenView;
import unnamed.RemindSettingHandler;

public class RemindSubSettingActivity extends XPreferenceActivity {

    private CheckBoxPreference ttsItem;
    private PreferenceScreenView patternItem;
    private PreferenceScreenView ringtoneItem;
    private PreferenceScreenView timesItem;
    private CheckBoxPreference vibrateItem;

    private String[] patternTitles;
    private int selectedPattern = 0;
    private String[] timesTitles;
    private int selectedTimes = 0;

    @Override
    protected void setSkin() {
    }

    /**
     * Request code for the ringtone picker, checked again in onActivityResult.
     */
    private static final int REQUEST_REMINDTONE = 2;
    /**
     * Set by onStop and never cleared, so the refresh message is sent only on starts after the
     * first one.
     */
    private boolean refreshFromSetting = false;
    private Handler refreshHandler = new RemindSettingHandler(this);

    /**
     * Static accessor to the inherited adapter of a given activity, for code outside the class
     * that holds only the activity.
     */
    public static PreferenceListAdapter getAdapter(RemindSubSettingActivity activity) {
        return activity.adapter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupItems();

        showTitle(getString(R.string.preference_screen_title_remind_setting));
        setTitleBarBg("image.setting_tittle_bg");

    }

    /**
     * Flips the master auto-notify flag from the checkbox's current state. It then calls
     * refreshItemColors, so the dependent rows become enabled or disabled on the same tap.
     */
    private void toggleAutoNotify(Context context,
                                  CheckBoxPreference notifyCheckBox) {
        if (notifyCheckBox.isChecked() == false) {
            notifyCheckBox.setChecked(true);
            AppSettings.getInstance().putBoolean(
                    "com.iflytek.viaflyIFLY_AUTO_NOTIFY_REMIND", true);

        } else {
            notifyCheckBox.setChecked(false);
            AppSettings.getInstance().putBoolean(
                    "com.iflytek.viaflyIFLY_AUTO_NOTIFY_REMIND", false);
        }

        refreshItemColors();
    }

    /**
     * Flips the vibrate checkbox and stores the new value; no other row depends on it.
     */
    private void toggleVibrate(CheckBoxPreference vibrateCheckBox) {
        if (vibrateCheckBox.isChecked() == false) {
            vibrateCheckBox.setChecked(true);
            AppSettings.getInstance().putBoolean(
                    "com.iflytek.viaflyIFLY_REMIND_VIBRATE", true);
        } else {
            vibrateCheckBox.setChecked(false);
            AppSettings.getInstance().putBoolean(
                    "com.iflytek.viaflyIFLY_REMIND_VIBRATE", false);
        }
    }

    /**
     * createItems must run first because onSuccess sets text on those instances. refreshItemColors
     * runs once the rows are in the list and their states have been applied.
     */
    private void setupItems() {
        createItems();
        onSuccess();
        addItemsToList();
        applyItemStates(items);
        refreshItemColors();
    }

    private void createItems() {
        ttsItem = new CheckBoxPreference(this);
        patternItem = new PreferenceScreenView(this);
        timesItem = new PreferenceScreenView(this);
        vibrateItem = new CheckBoxPreference(this);
    }

    /**
     * The list order is tts, pattern, times, vibrate, and listView positions refer to this order.
     */
    private void addItemsToList() {
        addItem((PreferenceLayoutItem) ttsItem);
        addItem(patternItem);
        addItem(timesItem);
        addItem((PreferenceLayoutItem) vibrateItem);
    }

    /**
     * Turns the stored ring value into the picker's preselected URI. Null, meaning never set,
     * becomes the default alarm URI; the marker "silent" becomes null, so no tone is preselected;
     * anything else is parsed as a URI. The picker offers a silent entry, and offers a default
     * entry only when the system has a default alarm URI.
     */
    private void openRingtonePicker() {
        Uri curRingtone;
        String soundUri = AppSettings.getInstance().getString(
                "com.iflytek.viaflyIFLY_REMIND_RING");

        if (soundUri == null) {
            curRingtone = RingtoneManager
                    .getDefaultUri(RingtoneManager.TYPE_ALARM);

        } else if (soundUri.equals("silent")) {
            curRingtone = null;
        } else {
            curRingtone = Uri.parse(soundUri);
        }

        final Intent intent = new Intent(
                RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
                RingtoneManager.TYPE_ALARM);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, this
                .getResources().getString(R.string.select_notification_ringtone));
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);

        if (RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM) != null) {
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI,
                    RingtoneManager
                            .getDefaultUri(RingtoneManager.TYPE_ALARM));
        } else {
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, false);
        }

        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
                curRingtone);

        startActivityForResult(intent, REQUEST_REMINDTONE);
    }

    /**
     * Drives the dependent rows from the stored auto-notify flag rather than from the checkbox.
     * When it is off, pattern and times are disabled and their title and summary use the theme's
     * gray. When it is on, they are enabled and use the normal preference title and summary
     * colors. Because onItemClick skips disabled rows, this also decides whether those rows
     * respond to taps.
     */
    private void refreshItemColors() {
        if (AppSettings.getInstance().getBoolean(
                "com.iflytek.viaflyIFLY_AUTO_NOTIFY_REMIND") == false) {
            // pattern color
            patternItem.setEnabled(false);
            patternItem.setTitleColor(ThemeManager.getInstance().loadColor(
                    "gray", 0));
            patternItem.setSummaryColor(ThemeManager.getInstance().loadColor(
                    "gray", 0));

            // times
            timesItem.setEnabled(false);
            timesItem.setTitleColor(ThemeManager.getInstance().loadColor(
                    "gray", 0));
            timesItem.setSummaryColor(ThemeManager.getInstance().loadColor(
                    "gray", 0));
        } else {

            // pattern color
            patternItem.setEnabled(true);
            patternItem.setTitleColor(ThemeManager.getInstance().loadColor(
                    "xpreference_title", 0));
            patternItem.setSummaryColor(ThemeManager.getInstance().loadColor(
                    "xpreference_summary", 0));

            // times
            timesItem.setEnabled(true);
            timesItem.setTitleColor(ThemeManager.getInstance().loadColor(
                    "xpreference_title", 0));
            timesItem.setSummaryColor(ThemeManager.getInstance().loadColor(
                    "xpreference_summary", 0));
        }
    }

    private void openPatternSettings() {
        Intent intent = new Intent(this, RemindPatternSettingActivity.class);
        startActivity(intent);
    }

    private void openTimesSettings() {
        Intent intent = new Intent(this, RemindTimesSettingActivity.class);
        startActivity(intent);
    }

    /**
     * The stored pattern index defaults to 1 and is used directly as an index into
     * settings_remind_pattern. The method also sets selectedPattern and patternTitles along the
     * way.
     */
    private String loadPatternSummary() {
        selectedPattern = AppSettings.getInstance().getIntOrDefault(
                "com.iflytek.viaflyIFLY_NOTIFY_REMIND_PATTERN", 1);
        patternTitles = getResources().getStringArray(
                R.array.settings_remind_pattern);
        return patternTitles[selectedPattern];
    }

    /**
     * Reads the times index with getInt, without an explicit default, and uses it to index
     * settings_notify_times.
     */
    private String loadTimesSummary() {
        selectedTimes = AppSettings.getInstance().getInt(
                "com.iflytek.viaflyIFLY_NOTIFY_REMIND_TIMES");
        timesTitles = getResources().getStringArray(
                R.array.settings_notify_times);
        return timesTitles[selectedTimes];
    }

    /**
     * Fills in titles, summaries and checked states on the rows made by createItems; it
     * dereferences all of them, so it must not run before createItems.
     */
    public void onSuccess() {
        // tts
        ttsItem.setTitleRes(R.string.setting_remind_open_tts_title);
        ttsItem.setSummaryRes(R.string.setting_remind_open_tts_summary);
        ttsItem.setChecked(AppSettings.getInstance().getBoolean(
                "com.iflytek.viaflyIFLY_AUTO_NOTIFY_REMIND"));

        // pattern
        patternItem
                .setTitleRes(R.string.preference_screen_title_notify_pattern_setting);
        patternItem.setSummary(loadPatternSummary());

        // remind times
        timesItem
                .setTitleRes(R.string.preference_screen_title_notify_times_setting);
        timesItem.setSummary(loadTimesSummary());

        // vibrate
        vibrateItem.setTitleRes(R.string.custom_title_vibrate);
        vibrateItem.setChecked(AppSettings.getInstance().getBoolean(
                "com.iflytek.viaflyIFLY_REMIND_VIBRATE"));
    }

    /**
     * Request code 0 turns automatic reminders on: it checks and enables the tts row, stores true
     * and redraws the list. For any other request, only an OK result for REQUEST_REMINDTONE is
     * handled. A null picked URI, which the picker returns for its silent entry, is stored as
     * "silent", matching how openRingtonePicker reads it back. The early return skips
     * refreshItemColors.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLogger.debug("ViaFly_RemindSettingActivity", "onActivityResult()");
        if (requestCode == 0) {
            ttsItem.setChecked(true);
            ttsItem.setEnabled(true);
            AppSettings.getInstance().putBoolean(
                    "com.iflytek.viaflyIFLY_AUTO_NOTIFY_REMIND", true);
            ttsItem.setTitleColor(ThemeManager.getInstance().loadColor(
                    "xpreference_title", 0));
            listView.invalidateViews();
        } else {
            if (Activity.RESULT_OK != resultCode
                    || REQUEST_REMINDTONE != requestCode) {
                return;
            }
            Uri uri = data
                    .getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);

            if (REQUEST_REMINDTONE == requestCode) {
                if (null == uri) {
                    AppSettings.getInstance().putString(
                            "com.iflytek.viaflyIFLY_REMIND_RING",
                            "silent");
                } else {
                    AppSettings.getInstance().putString(
                            "com.iflytek.viaflyIFLY_REMIND_RING", uri.toString());
                }
            }
        }


        this.refreshItemColors();
    }

    /**
     * Disabled rows, such as pattern and times while automatic reminders are off, are ignored
     * entirely; any other row is matched by identity.
     */
    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        AppLogger.debug("ViaFly_RemindSettingActivity", "onItemClick");
        PreferenceItemBase item = (PreferenceItemBase) listView
                .getItemAtPosition(position);
        if(item.isEnabled() == true){
            if (item == ringtoneItem) {
                openRingtonePicker();
            } else if (item == vibrateItem) {
                toggleVibrate(vibrateItem);
            } else if (item == patternItem) {
                openPatternSettings();
            } else if (item == timesItem) {
                openTimesSettings();
            } else if (item == ttsItem) {
                toggleAutoNotify(this, ttsItem);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppLogger.debug("ViaFly_RemindSettingActivity",
                "onStart || mRefreshFromSetting = " + refreshFromSetting);
        // Posts message 0 only after a previous onStop, so the first start after onCreate does not
        // refresh.
        if (refreshFromSetting) {
            refreshHandler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        refreshFromSetting = true;
        AppLogger.debug("ViaFly_RemindSettingActivity",
                "onStop || mRefreshFromSetting = " + refreshFromSetting);
    }

}
