/*
 * Relays a forced-exit broadcast to a listener, but only when a listener was supplied, the intent
 * action equals the plugin's action string, and the "action_id" extra equals
 * WoMusicPlugin.FORCE_EXIT.
 */
package com.iflytek.womusicplugin.imp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iflytek.womusicplugin.inf.WoMusicPlugin;

public class ForceExitReceiver extends BroadcastReceiver {
	public interface ExitListener {
		void onForceExit();
	}

	private ExitListener mListener;

	public ForceExitReceiver(ExitListener l) {
		mListener = l;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (mListener == null) {
			return;
		}

		String action = intent.getAction();
		if (!"com.iflytek.womusicplugin.action".equals(action)) {
			return;
		}

		int actionId = intent.getIntExtra("action_id", -1);
		if (actionId == WoMusicPlugin.FORCE_EXIT) {
			mListener.onForceExit();
		}
	}
}
