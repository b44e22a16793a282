/*
 * Lists the settings_sms_pattern names as radio rows and stores the selected row's index under
 * IFLY_NOTIFY_SMS_PATTERN. onCreate builds the rows unchecked and then restores the stored choice;
 * a tap calls selectPattern, which saves the index and checks only that row.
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

public class SmsPatternSettingActivity extends XPreferenceActivity {

	private RadioButtonPreference[] patternItems;

	private String[] patternNames;

	private int selectedPattern = 0;

	/**
	 * Stores the index itself, so reordering settings_sms_pattern changes what saved values mean.
	 */
	private void selectPattern(int position) {
		selectedPattern = position;
		AppSettings.getInstance().putInt("com.iflytek.viaflyIFLY_NOTIFY_SMS_PATTERN",
				position);
		for (int i = 0; i < patternItems.length; i++) {
			if (i == position) {
				patternItems[i].setChecked(true);
			} else {
				patternItems[i].setChecked(false);
			}
		}
	}

	/**
	 * Defaults to index 3 when nothing is stored. The value must be below the array length, and
	 * this must run after onSuccess has built patternItems.
	 */
	private void restoreSelectedPattern() {
		selectedPattern = AppSettings.getInstance().getIntOrDefault(
				"com.iflytek.viaflyIFLY_NOTIFY_SMS_PATTERN", 3);
		patternItems[selectedPattern].setChecked(true);
	}

	protected void onSuccess() {
		patternNames = getResources().getStringArray(R.array.settings_sms_pattern);
		patternItems = new RadioButtonPreference[patternNames.length];
		for (int i = 0; i < patternItems.length; i++) {
			patternItems[i] = new RadioButtonPreference(this);
			patternItems[i].setTitle(patternNames[i]);
			// Every row starts unchecked; restoreSelectedPattern checks one row after the list is
			// built.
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
		// 立即应用默认背景
		setTitleBarBg("image.setting_tittle_bg");
		restoreSelectedPattern();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		PreferenceItemBase item = (PreferenceItemBase) listView
				.getItemAtPosition(position);
		// Rows are matched by identity, so a tap on any other row changes nothing.
		for (int i = 0; i < patternItems.length; i++) {
			if (patternItems[i] == item) {
				selectPattern(i);
			}
		}
	}

}
