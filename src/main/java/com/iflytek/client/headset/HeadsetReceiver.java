/*
 * Catches headset media-button broadcasts while the app is running and no call is active, and
 * turns each press into two service actions on HeadsetManager's shared state. The first event of a
 * press records the start time and sends a first-down action. The key-up event records the end
 * time and sends an up action.
 */
package com.iflytek.client.headset;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import unnamed.AppLogger;
import unnamed.HeadsetManager;

public class HeadsetReceiver extends BroadcastReceiver {
	private String tag="headsetreceiver-------->";
	public void onReceive(Context context, Intent intent) {
		AppLogger.logInfo(tag,"onReceive");				
		HeadsetManager.getInstance().setContext(context);
		
		// While a call is not idle, every broadcast is left untouched, so other receivers still
		// get the button.
		if(!HeadsetManager.getInstance().isCallIdle()) {
			return;
		}
		
		if(intent.getAction() !=null) {
			AppLogger.logInfo(tag,"intent="+intent.toString());			
			
			if(intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)&& HeadsetManager.getInstance().isViaflyRunning()){				
				// Stops an ordered broadcast from reaching lower-priority receivers, so only this
				// app handles the key.
				abortBroadcast();
	
				KeyEvent event=(KeyEvent)intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
				AppLogger.logInfo(tag, "event="+event);
				if(event!=null){
					HeadsetManager.getInstance().setKeyguardReleased(false);	
					HeadsetManager.getInstance().setMode(event.getKeyCode());
					// The enabled flag acts as a gate: it is cleared on the first event and
					// restored only on ACTION_UP, so repeated down events within one press send
					// the first-down action once.
					if(HeadsetManager.getInstance().isEnabled()){
						HeadsetManager.getInstance().setStartTime(event.getEventTime());
						HeadsetManager.getInstance().setEnabled(false);					
						HeadsetManager.getInstance().sendPressAction(HeadsetService.KEY_FIRST_DOWN_ACTION);
					}
					if(event.getAction()==KeyEvent.ACTION_UP){						
						HeadsetManager.getInstance().setEndTime(event.getEventTime());
						HeadsetManager.getInstance().setKeyguardReleased(true);	
						HeadsetManager.getInstance().setEnabled(true);						
						HeadsetManager.getInstance().sendPressAction(HeadsetService.KEY_UP_ACTION);	
					}
				}					
			}
		}
	}
}
