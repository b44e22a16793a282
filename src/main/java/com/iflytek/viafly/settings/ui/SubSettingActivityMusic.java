/*
 * Shows a one-row settings list whose arrow item displays the local music path, or a default hint
 * when no path is set. Clicking the row opens MusicPathManager's path chooser, and onResume
 * rereads the path so a newly chosen one shows on return.
 */
package com.iflytek.viafly.settings.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.iflytek.viafly.R;
import com.iflytek.viafly.settings.SettingActivities.XPreferenceActivity;

import java.util.ArrayList;

import unnamed.ArrowPreference;
import unnamed.AppLogger;
import unnamed.MusicPathManager;
import unnamed.PhoneNumberFormatter;
import unnamed.PreferenceAdapter;
import unnamed.PreferenceItem;

/**
 * 修改音乐放置路径主界面
 */
public class SubSettingActivityMusic extends XPreferenceActivity {

	private ArrowPreference musicPathPref;
	private ArrayList<PreferenceItem> mPreferenceList;
	private PreferenceAdapter mAdapter;

	private void initView() {
		mPreferenceList = new ArrayList<PreferenceItem>();
		musicPathPref = new ArrowPreference(this);
		musicPathPref.setTitle(R.string.tip_music_path);
		musicPathPref.setSummary(getMusicPathSummary());
		musicPathPref.setType(0);
		mPreferenceList.add(musicPathPref);

		mAdapter = new PreferenceAdapter(mPreferenceList);
		listView.setAdapter(mAdapter);
	}

	private String getMusicPathSummary() {
		String defSummary = getString(R.string.tip_music_path_summary);
		String localPath = MusicPathManager.getInstance().getLocalMusicPath(getApplicationContext());
		AppLogger.d("ViaFly_SubSettingActivityMusic",
				"loadData getLocalMusicPath =" + localPath);
		// A path that PhoneNumberFormatter.isEmpty judges empty falls back to the
		// tip_music_path_summary text.
		if (PhoneNumberFormatter.isEmpty(localPath))
			return defSummary;
		else
			return localPath;
	}

	   
	private void openPathChooser() {
	   MusicPathManager.getInstance().choosePath(SubSettingActivityMusic.this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.preference_screen_title_music_setting);
		initView();
	}

	@Override
	protected void setSkin() {
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		PreferenceItem xPreference = (PreferenceItem) listView
				.getItemAtPosition(position);
		// The row is matched by identity, so only the row built in initView opens the chooser.
		if (xPreference == musicPathPref) {
			openPathChooser();
		}

	}

	   
	@Override
	protected void onResume() {
		super.onResume();
		// musicPathPref is already set here, because onCreate, which builds it, runs before
		// onResume.
		musicPathPref.setSummary(getMusicPathSummary());
	}

}
