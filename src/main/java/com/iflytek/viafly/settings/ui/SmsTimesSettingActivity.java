/*
 * Shows one radio item per entry in settings_notify_times and stores the chosen position as the
 * SMS notification count index. onCreate builds the items, then restores the stored index (default
 * 0) and checks that item. Each click stores the clicked position and leaves only that item
 * checked.
 */
package com.iflytek.viafly.settings.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.iflytek.viafly.R;
import com.iflytek.viafly.settings.SettingActivities.XPreferenceActivity;

import unnamed.AppSettings;
import unnamed.PreferenceItemBase;
import unnamed.RadioButtonPreference;

public class SmsTimesSettingActivity extends
        XPreferenceActivity {
    private static final int DEFAULT_TIMES = 0;
    private String[] timeLabels;
    private RadioButtonPreference[] timeItems;
    private int selectedIndex = DEFAULT_TIMES;

    /**
     * Writes the index even when it equals the current one, then checks only the item at that
     * position.
     */
    private void selectTime(int index) {
        selectedIndex = index;
        AppSettings.getInstance().putInt("com.iflytek.viaflyIFLY_NOTIFY_SMS_TIMES",
                index);

        for (int i = 0; i < timeItems.length; i++) {
            if (i == index) {
                timeItems[i].setChecked(true);
            } else {
                timeItems[i].setChecked(false);
            }
        }
    }

    /**
     * The stored index must be a valid position in timeItems. Only that item is checked, since
     * onSuccess left every item unchecked.
     */
    private void restoreSelection() {
        selectedIndex = AppSettings.getInstance().getIntOrDefault(
                "com.iflytek.viaflyIFLY_NOTIFY_SMS_TIMES", DEFAULT_TIMES);

        timeItems[selectedIndex].setChecked(true);
    }

    protected void onSuccess() {
        timeLabels = getResources().getStringArray(R.array.settings_notify_times);
        timeItems = new RadioButtonPreference[timeLabels.length];

        for (int i = 0; i < timeItems.length; i++) {
            timeItems[i] = new RadioButtonPreference(this);
            timeItems[i].setTitle(timeLabels[i]);
            timeItems[i].setChecked(false);
            addItem(timeItems[i]);
        }

        applyItemStates(items);
        applyItemStyle(items, 61);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        onSuccess();
        showTitle(getString(R.string.preference_screen_title_notify_times_setting));
        setTitleBarBg("image.setting_tittle_bg");// 标题背景图片
        // Runs after onSuccess because that call creates timeItems.
        restoreSelection();
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        PreferenceItemBase item = (PreferenceItemBase) listView
                .getItemAtPosition(position);

        // Matches the clicked row by identity, so clicks on rows that are not time items do
        // nothing.
        for (int i = 0; i < timeItems.length; ++i) {
            if (timeItems[i] == item) {
                selectTime(i);
            }
        }
    }
}
