/*
 * Adds a home-screen shortcut that launches SpeechDialog, using the mic name string and the mic
 * icon, then finishes at once without showing any screen.
 */
package com.iflytek.viafly.settings.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.iflytek.viafly.R;
import com.iflytek.viafly.ui.model.activity.SpeechDialog;

import unnamed.AppLogger;
import unnamed.ShortcutHelper;

public class ShortCutActivity extends Activity {

	private static final String TAG = "ViaFly_ShortCutActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String name = getString(R.string.home_mic_name);
		ShortcutHelper.createShortcut(this, getPackageName(), SpeechDialog.class.getName(),
				name, Intent.ShortcutIconResource.fromContext(this, R.drawable.viafly_ico_mic_app));
		AppLogger.logInfo(TAG, "onCreate");
		finish();
	}
}
