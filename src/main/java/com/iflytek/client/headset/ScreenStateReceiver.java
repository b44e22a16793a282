/*
 * Re-enables the keyguard when the screen turns off and the manager reports that it is locked.
 * Screen-on is only logged.
 */
package com.iflytek.client.headset;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.AppLogger;
import unnamed.HeadsetManager;

public class ScreenStateReceiver extends BroadcastReceiver {
	private String tag="ScreenStateReceiver---->";
	public void onReceive(Context context, Intent intent) {
		AppLogger.logInfo(tag,"onReceive");
		if(intent != null) {
			if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				AppLogger.logInfo(tag,"SCREEN_OFF");
				// Without the locked check, the keyguard would be re-enabled on every screen-off.
				if(HeadsetManager.getInstance().isLocked()){
					HeadsetManager.getInstance().reenableKeyguard();
				}
			} else if(intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
				AppLogger.logInfo(tag,"SCREEN_ON");
			}
		}
	}
}
