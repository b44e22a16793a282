/*
 * Shows the reminder patterns as a single-choice radio list and stores the chosen index under the
 * remind-pattern key. onCreate builds the rows from the settings_remind_pattern array and then
 * restores the stored choice. Each tap rechecks exactly one row and saves its index.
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

public class RemindPatternSettingActivity extends XPreferenceActivity {
    private RadioButtonPreference[] patternItems;
    private String[] patternTitles;
    private int selectedPattern = 0;

    /**
     * Saves the index first, then checks only the row at which and unchecks every other row, so at
     * most one radio shows as selected.
     */
    private void selectPattern(int which) {
        selectedPattern = which;
        AppSettings.getInstance().putInt("com.iflytek.viaflyIFLY_NOTIFY_REMIND_PATTERN",
                which);
        for (int i = 0; i < patternItems.length; ++i) {
            if (i == which) {
                patternItems[i].setChecked(true);
            } else {
                patternItems[i].setChecked(false);
            }
        }
    }

    /**
     * Defaults to index 1 when nothing is stored and writes the value back, so the key exists
     * afterwards. It indexes patternItems, so it must run after onSuccess has built them.
     */
    private void restoreSelectedPattern() {
        selectedPattern = AppSettings.getInstance().getIntOrDefault(
                "com.iflytek.viaflyIFLY_NOTIFY_REMIND_PATTERN", 1);
        patternItems[selectedPattern].setChecked(true);
        AppSettings.getInstance().putInt(
                "com.iflytek.viaflyIFLY_NOTIFY_REMIND_PATTERN", selectedPattern);
    }

    /**
     * Builds one unchecked radio row per array entry, so a row's position in patternItems equals
     * the stored index.
     */
    protected void onSuccess() {
        patternTitles = getResources()
                .getStringArray(R.array.settings_remind_pattern);

        patternItems = new RadioButtonPreference[patternTitles.length];
        for (int i = 0; i < patternItems.length; ++i) {
            patternItems[i] = new RadioButtonPreference(this);
            patternItems[i].setTitle(patternTitles[i]);
            patternItems[i].setChecked(false);
            addItem(patternItems[i]);
        }

        applyItemStates(items);
        applyItemStyle(items, 61);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onSuccess();
        showTitle(getString(R.string.preference_screen_title_notify_pattern_setting));
        setTitleBarBg("image.setting_tittle_bg");

        restoreSelectedPattern();
    }

    /**
     * Finds the tapped row by identity in patternItems; a tap on any other row changes nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        PreferenceItemBase item = (PreferenceItemBase) listView
                .getItemAtPosition(position);
        for (int i = 0; i < patternItems.length; ++i) {
            if (patternItems[i] == item) {
                selectPattern(i);
            }
        }
    }
}
