/*
 * Listens for screen broadcasts on behalf of RemindService, which registers it while alerting. On
 * screen off it sends message 1002 to the service's handler and restores the screen lock; on
 * screen on it raises the service's screenOnCount, which onStart uses to decide whether to dim.
 * User-present and other actions are only logged.
 */
package com.iflytek.viafly.reminder.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.AppLogger;

public class ScreenStateReceiver extends BroadcastReceiver {

    final RemindService service;

    public ScreenStateReceiver(RemindService service) {
        this.service = service;
    }

    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_SCREEN_OFF)) {
            // The message is built from the same handler it is sent to, so it is delivered to that
            // handler.
            RemindService.getHandler(service).sendMessage(RemindService.getHandler(service).obtainMessage(1002));
            RemindService.applyScreenLock(service, true);
            AppLogger.d("ScreenStateReceiver", "broadcast's action= ACTION_SCREEN_OFF");
        } else if (action.equals(Intent.ACTION_USER_PRESENT)) {
            AppLogger.d("ScreenStateReceiver", "broadcast's action= ACTION_USER_PRESENT");
        } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
            AppLogger.d("ScreenStateReceiver", "broadcast's action= ACTION_SCREEN_ON");
            // Counts every SCREEN_ON since lightScreen last reset the value, so a second manual
            // screen-on makes onStart skip dimming.
            service.screenOnCount = (1 + service.screenOnCount);
        } else {
            AppLogger.d("ScreenStateReceiver", "other broadcast= " + action);
        }

    }
}
