/*
 * Shows one radio item per entry of the notify times string array and keeps one checked, storing
 * its position under the notify call times key that CallSubSettingActivity reads for its summary
 * text. onCreate sets up the title bar, then onSuccess builds the items before restoreSelection
 * indexes into them. Clicks are mapped back to an item by reference and go through selectTimes,
 * which writes the setting and redraws every check.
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

public class CallTimesSettingActivity extends XPreferenceActivity {

    private String[] timeNames;
    private RadioButtonPreference[] timeItems;
    private int selectedIndex = 0;

    /**
     * Saves the position, then checks only pos and unchecks the rest; pos must index timeItems.
     */
    private void selectTimes(int pos) {
        selectedIndex = pos;
        AppSettings.getInstance().putInt("com.iflytek.viaflyIFLY_NOTIFY_CALL_TIMES",
                selectedIndex);

        for (int i = 0; i < timeItems.length; i++) {
            if (i == pos) {
                timeItems[i].setChecked(true);
            } else {
                timeItems[i].setChecked(false);
            }
        }
    }

    /**
     * Defaults to index 0 when nothing is stored, so the first entry is checked on first use; a
     * stored index beyond the array throws.
     */
    private void restoreSelection() {
        selectedIndex = AppSettings.getInstance().getIntOrDefault(
                "com.iflytek.viaflyIFLY_NOTIFY_CALL_TIMES",
                0);
        timeItems[selectedIndex].setChecked(true);
    }

    protected void onSuccess() {
        timeNames = getResources().getStringArray(
                R.array.settings_notify_times);

        timeItems = new RadioButtonPreference[timeNames.length];
        for (int i = 0; i < timeNames.length; i++) {
            timeItems[i] = new RadioButtonPreference(this);
            timeItems[i].setTitle(timeNames[i]);
            timeItems[i].setChecked(false);
            addItem(timeItems[i]);
        }
        applyItemStates(items);
        applyItemStyle(items, 61);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitle.setVisibility(View.GONE);
        setTitleBarBg("image.setting_tittle_bg");
        setTitleBarVisible(true);
        setTitleName(getString(R.string.preference_screen_title_notify_times_setting));
        onSuccess();
        restoreSelection();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
        PreferenceItemBase item = (PreferenceItemBase) listView
                .getItemAtPosition(index);
        // Rows that are none of the time items match nothing and leave the setting untouched.
        for (int i = 0; i < timeItems.length; i++) {
            if (timeItems[i] == item) {
                selectTimes(i);
            }
        }
    }
}
