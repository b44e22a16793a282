/*
 * Reacts to screen broadcasts for the shake-launch feature. When the screen turns off, the shake
 * launch manager is released; when the user unlocks, its sensor service is started again with
 * true. Both steps run only while the shake-launch setting is on, and any other action is only
 * logged.
 */
package com.iflytek.viafly.shake_launch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.AppLogger;
import unnamed.AppSettings;
import unnamed.ShakeLaunchManager;

/**
 * 监听屏幕关闭/解锁的广播接收器，关闭时释放摇一摇启动，解锁时如果摇一摇启动还开着的话，则重新启动
 *
 */
public class ScreenStateReceiver extends android.content.BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_SCREEN_OFF)) {
            AppLogger.logInfo("ScreenStateReceiver","broadcast's action= ACTION_SCREEN_OFF");
            // The setting is read again on each broadcast, so turning it off skips both the
            // release here and the restart below.
            if(AppSettings.getInstance().getBoolean("com.iflytek.viaflyIFLY_IS_SHAKE_LAUNCH")){
                ShakeLaunchManager.getInstance(context).release();
            }

        } else if(action.equals(Intent.ACTION_USER_PRESENT)){
            AppLogger.logInfo("ScreenStateReceiver","broadcast's action= ACTION_USER_PRESENT");

            if(AppSettings.getInstance().getBoolean("com.iflytek.viaflyIFLY_IS_SHAKE_LAUNCH")){
                ShakeLaunchManager.getInstance(context).startSensorService(true);
            }
        } else {
            AppLogger.logInfo("ScreenStateReceiver","other broadcaset= "+action);
        }
    }
}
