/*
 * Shows one radio item per translate-mode label and keeps the chosen position in AppSettings.
 * onCreate builds its own item list and adapter, then restores the stored mode (default 0), checks
 * that item and writes the value back so the key always holds one. A click on a different item
 * stores the new mode, calls TranslateHelper.sendModeChangedBroadcast and rechecks the items.
 * Clicking the current mode does nothing.
 */
package com.iflytek.viafly.settings.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.iflytek.viafly.R;
import com.iflytek.viafly.settings.SettingActivities.XPreferenceActivity;

import java.util.ArrayList;

import unnamed.AppSettings;
import unnamed.PreferenceItemBase;
import unnamed.PreferenceListAdapter;
import unnamed.RadioButtonPreference;
import unnamed.TranslateHelper;

/**
 * 翻译模式设置
 */
public class TranslateSettingActivity extends XPreferenceActivity {
    private String[] modeLabels;
    private RadioButtonPreference[] modeItems;
    private int selectedMode = 0;

    private void selectMode(int mode) {
        // Returning early on an unchanged mode avoids a repeat write and broadcast.
        if (selectedMode == mode) {
            return;
        }
        selectedMode = mode;
        AppSettings.getInstance().putInt("com.iflytek.viaflyIFLY_TRANSLATE_MODE", mode);
        TranslateHelper.sendModeChangedBroadcast(this);

        for (int i = 0; i < modeItems.length; ++i) {
            if (i == mode) {
                modeItems[i].setChecked(true);
            } else {
                modeItems[i].setChecked(false);
            }
        }
    }

    private void restoreMode() {
        selectedMode = AppSettings.getInstance().getIntOrDefault(
                "com.iflytek.viaflyIFLY_TRANSLATE_MODE", 0);
        // The stored mode must be a valid index into modeItems, or this line throws.
        modeItems[selectedMode].setChecked(true);

        AppSettings.getInstance().putInt("com.iflytek.viaflyIFLY_TRANSLATE_MODE",
                selectedMode);
    }

    /**
     * Replaces the inherited items list and adapter instead of using addItem. It relies on
     * listView, which is used after super.onCreate in onCreate.
     */
    protected void onSuccess() {
        items = new ArrayList<>();
        modeLabels = getResources()
                .getStringArray(R.array.setting_translate_mode_items);
        modeItems = new RadioButtonPreference[modeLabels.length];

        for (int i = 0; i < modeItems.length; ++i) {
            modeItems[i] = new RadioButtonPreference(this);
            modeItems[i].setTitle(modeLabels[i]);
            modeItems[i].setChecked(false);
            items.add(modeItems[i]);
        }

        applyItemStates(items);
        adapter = new PreferenceListAdapter(this, items, 0);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitle.setText(R.string.preference_screen_title_translate_mode_setting);
        // onSuccess must precede restoreMode, which indexes modeItems.
        onSuccess();
        restoreMode();
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        PreferenceItemBase item = (PreferenceItemBase) listView
                .getItemAtPosition(position);

        for (int i = 0; i < modeItems.length; ++i) {
            if (modeItems[i] == item) {
                selectMode(i);
            }
        }
    }
}
