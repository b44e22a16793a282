/*
 * On any broadcast it receives, it logs, starts an asynchronous app list refresh through
 * AppManager, then refreshes the LauncherManager for this context; the intent's contents are
 * ignored.
 */
package com.iflytek.viafly.app.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.AppLogger;
import unnamed.AppManager;
import unnamed.LauncherManager;

public class AppSyncStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AppLogger.logDebug("AppSyncStateReceiver", "onReceive");
        AppManager.getInstance().refreshAppsAsync();
        LauncherManager.getInstance(context).refresh();
    }
}
