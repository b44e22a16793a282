/*
 * Lists the entries of settings_sim_item_functions as radio rows and stores the chosen entry's
 * text under IFLY_SIM_CHOICE. onSuccess looks up the stored text to decide which row starts
 * checked, then builds one row per entry. onItemClick maps a tapped row back to its index and
 * calls selectSim, which saves the text and leaves exactly that row checked.
 */
package com.iflytek.viafly.settings.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.iflytek.viafly.R;
import com.iflytek.viafly.settings.SettingActivities.XPreferenceActivity;

import unnamed.AppLogger;
import unnamed.AppSettings;
import unnamed.PreferenceItemBase;
import unnamed.RadioButtonPreference;

public class SimModChoiceActivity extends XPreferenceActivity {

	private static final String TAG = "ViaFly_SearchSubSettingActivity";

	private RadioButtonPreference[] simChoiceItems;

	/**
	 * Starts at 0 and is loaded from settings when the screen opens; the first entry is checked
	 * only if no stored label matches.
	 */
	private int selectedSim = 0;

	/**
	 * Stores the entry's text, not its index; onSuccess later matches on that text.
	 */
	private void selectSim(int position) {
		selectedSim = position;
		String[] simFucnction = getResources().getStringArray(R.array.settings_sim_item_functions);
		AppLogger.logInfo(TAG, simFucnction[selectedSim]);
		AppSettings.getInstance().putString("com.iflytek.viaflyIFLY_SIM_CHOICE", simFucnction[selectedSim]);
		for (int i = 0; i < simChoiceItems.length; i++) {
			if (i == position) {
				simChoiceItems[i].setChecked(true);
			} else {
				simChoiceItems[i].setChecked(false);
			}
		}
	}

	protected void onSuccess() {
		String[] simFucnction = getResources().getStringArray(R.array.settings_sim_item_functions);
		String savedSim = AppSettings.getInstance().getString("com.iflytek.viaflyIFLY_SIM_CHOICE");
		// With no match, selectedSim stays 0; if two entries are equal, the later one wins.
		for (int i = 0; i < simFucnction.length; i++) {
			if (simFucnction[i].equals(savedSim)) {
				selectedSim = i;
			}
		}
		// One radio row per array entry, so row index and array index match, as onItemClick relies
		// on.
		simChoiceItems = new RadioButtonPreference[simFucnction.length];
		for (int i = 0; i < simChoiceItems.length; i++) {
			simChoiceItems[i] = new RadioButtonPreference(this);
			simChoiceItems[i].setTitle(simFucnction[i]);
			if (i == selectedSim) {
				simChoiceItems[i].setChecked(true);
			} else {
				simChoiceItems[i].setChecked(false);
			}
			addItem(simChoiceItems[i]);
		}
		applyItemStates(items);
		applyItemStyle(items, 61);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onSuccess();
		showTitle(getString(R.string.preference_screen_title_sim_setting));
		// 立即应用默认背景
		setTitleBarBg("image.setting_tittle_bg");
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		AppLogger.logInfo(TAG, "------------>> onItemClick()");
		PreferenceItemBase item = (PreferenceItemBase) listView
				.getItemAtPosition(position);
		// Tapped rows are matched by identity; taps on rows outside the array do nothing.
		for (int i = 0; i < simChoiceItems.length; i++) {
			if (simChoiceItems[i] == item) {
				selectSim(i);
			}
		}
	}

	/**
	 * Left empty, so the base class skin handling does not run for this screen.
	 */
	@Override
	protected void setSkin() {
	}

}
