/*
 * Shows one radio item per entry of the call pattern string array and keeps exactly one checked.
 * The chosen position is stored as an int under the notify call pattern key, where
 * CallSubSettingActivity reads it back for its summary text. onCreate must build the items through
 * onSuccess before restoreSelection runs, because restoreSelection indexes straight into the item
 * array. A click is mapped back from the list row to its item by reference, and selectPattern then
 * writes the setting and redraws the checks.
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

public class CallPatternSettingActivity extends XPreferenceActivity {

    private String[] patternNames;
    private RadioButtonPreference[] patternItems;
    private int selectedIndex = 0;

    /**
     * Stores pos first, then unchecks every other item so only pos stays checked; pos must be a
     * valid index into patternItems.
     */
    private void selectPattern(int pos) {
        selectedIndex = pos;
        AppSettings.getInstance().putInt("com.iflytek.viaflyIFLY_NOTIFY_CALL_PATTERN",
                selectedIndex);

        for (int i = 0; i < patternItems.length; i++) {
            if (i == pos) {
                patternItems[i].setChecked(true);
            } else {
                patternItems[i].setChecked(false);
            }
        }
    }

    private void restoreSelection() {
        // With nothing stored the index defaults to 3, so the pattern array needs at least four
        // entries; a stored index outside the array throws.
        selectedIndex = AppSettings.getInstance().getIntOrDefault(
                "com.iflytek.viaflyIFLY_NOTIFY_CALL_PATTERN",
                3);
        patternItems[selectedIndex].setChecked(true);
    }

    protected void onSuccess() {
        patternNames = getResources()
                .getStringArray(R.array.settings_call_pattern);

        patternItems = new RadioButtonPreference[patternNames.length];
        for (int i = 0; i < patternItems.length; i++) {
            patternItems[i] = new RadioButtonPreference(this);
            patternItems[i].setTitle(patternNames[i]);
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
        mTitle.setVisibility(View.GONE);
        setTitleBarBg("image.setting_tittle_bg");
        setTitleBarVisible(true);
        setTitleName(getString(R.string.preference_screen_title_notify_pattern_setting));
        restoreSelection();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
        // The row's item is matched by reference against the pattern items, so a row that is none
        // of them leaves the selection and the setting unchanged.
        PreferenceItemBase item = (PreferenceItemBase) listView
                .getItemAtPosition(index);
        for (int i = 0; i < patternItems.length; i++) {
            if (patternItems[i] == item) {
                selectPattern(i);
            }
        }

    }
}
