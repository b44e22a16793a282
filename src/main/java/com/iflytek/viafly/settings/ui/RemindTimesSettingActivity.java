/*
 * Presents the number of reminder repeats as a single-choice radio list built from
 * settings_remind_times and stores the chosen index under the remind-times key. onCreate builds
 * the rows and then restores the stored choice. Each tap checks only the tapped row and saves its
 * index.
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

public class RemindTimesSettingActivity extends XPreferenceActivity {

    private RadioButtonPreference[] timesItems;
    private String[] timesTitles;
    private int selectedTimes = 0;

    /**
     * Saves which and leaves exactly that row checked; all other rows are cleared.
     */
    private void selectTimes(int which) {
        selectedTimes = which;
        AppSettings.getInstance().putInt("com.iflytek.viaflyIFLY_NOTIFY_REMIND_TIMES",
                which);

        for (int i = 0; i < timesItems.length; ++i) {
            if (i == which) {
                timesItems[i].setChecked(true);
            } else {
                timesItems[i].setChecked(false);
            }
        }
    }

    /**
     * Defaults to index 0 when nothing is stored and writes the value back so the key exists. It
     * needs timesItems from onSuccess, hence the call order in onCreate.
     */
    private void restoreSelectedTimes() {
        selectedTimes = AppSettings.getInstance().getIntOrDefault(
                "com.iflytek.viaflyIFLY_NOTIFY_REMIND_TIMES", 0);
        timesItems[selectedTimes].setChecked(true);
        AppSettings.getInstance().putInt(
                "com.iflytek.viaflyIFLY_NOTIFY_REMIND_TIMES", selectedTimes);
    }

    /**
     * Builds one unchecked radio per title, so a row's array position equals the stored index.
     */
    protected void onSuccess() {
        timesTitles = getResources().getStringArray(
                R.array.settings_remind_times);

        timesItems = new RadioButtonPreference[timesTitles.length];
        for (int i = 0; i < timesItems.length; ++i) {
            timesItems[i] = new RadioButtonPreference(this);
            timesItems[i].setTitle(timesTitles[i]);
            timesItems[i].setChecked(false);
            addItem(timesItems[i]);
        }
        applyItemStates(items);
        applyItemStyle(items, 61);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        onSuccess();
        showTitle(getString(R.string.preference_screen_title_notify_times_setting));
        setTitleBarBg("image.setting_tittle_bg");

        restoreSelectedTimes();
    }

    /**
     * Only a row found in timesItems triggers a save.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        PreferenceItemBase item = (PreferenceItemBase) listView
                .getItemAtPosition(position);
        for (int i = 0; i < timesItems.length; ++i) {
            if (timesItems[i] == item) {
                selectTimes(i);
            }
        }
    }
}
