/*
 * Lists the voice choices as radio items and stores the selected position in AppSettings. onCreate
 * sets the title and calls onSuccess, which builds the items and checks the stored choice. A click
 * on another item stores its index and leaves only that item checked. A click on the current
 * choice is ignored.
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

public class VoiceChoiceSettingActivity extends
        XPreferenceActivity {
    private RadioButtonPreference[] choiceItems;
    private int selectedChoice = 0;

    /**
     * Lists one radio item for each voice_choice entry, then restores the stored choice, default
     * 0, and writes it back so the key always holds a value.
     */
    private void onSuccess() {
        String[] choiceNames = getResources().getStringArray(R.array.voice_choice);
        choiceItems = new RadioButtonPreference[choiceNames.length];
        for (int i = 0; i < choiceItems.length; i++) {
            choiceItems[i] = new RadioButtonPreference(this);
            choiceItems[i].setTitle(choiceNames[i]);
            choiceItems[i].setChecked(false);
            addItem(choiceItems[i]);
        }
        applyItemStates(items);
        selectedChoice = AppSettings.getInstance().getIntOrDefault(
                "com.iflytek.viaflyIFLY_VOICE_CHIOCE", 0);
        // The stored index must be a valid position in choiceItems, or the indexing throws.
        choiceItems[selectedChoice].setChecked(true);
        AppSettings.getInstance().putInt("com.iflytek.viaflyIFLY_VOICE_CHIOCE",
                selectedChoice);
    }

    private void selectChoice(int index) {
        // Returning early on an unchanged index avoids a repeat write and recheck.
        if (selectedChoice == index) {
            return;
        }
        selectedChoice = index;
        AppSettings.getInstance().putInt("com.iflytek.viaflyIFLY_VOICE_CHIOCE", index);

        for (int i = 0; i < choiceItems.length; i++) {
            if (i == index) {
                choiceItems[i].setChecked(true);
            } else {
                choiceItems[i].setChecked(false);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitle.setText(R.string.preference_screen_title_voice_choice_setting);
        onSuccess();
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        PreferenceItemBase item = (PreferenceItemBase) listView
                .getItemAtPosition(position);
        // Matches the clicked row by identity, so at most one item can equal it.
        for (int i = 0; i < choiceItems.length; i++) {
            if (choiceItems[i] == item) {
                selectChoice(i);
            }
        }
    }
}
