/*
 * Starts and stops shake-to-launch listening with the screen. On screen off it releases
 * ShakeLaunchManager, and on user present (unlock) it starts the sensor service. Each step runs
 * only while the shake launch setting is on; any other action is just logged.
 */
package com.iflytek.viafly.sensor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.AppSettings;
import unnamed.AppLogger;
import unnamed.ShakeLaunchManager;

/**
 * 亮灭屏广播接收器，在这里判断手机处于亮屏状态还是灭屏状态
 *
 */
public class ScreenStateReceiver extends BroadcastReceiver{

	private static final String TAG = "ScreenStateReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		// The action must not be null, because equals is called on it below.
		String action = intent.getAction();   
		//判断手机是灭屏还是亮屏状态
		if (action.equals(Intent.ACTION_SCREEN_OFF)) {
			AppLogger.d(TAG, "broadcast's action= ACTION_SCREEN_OFF");
			//若已开启晃动启动功能
			if(AppSettings.getInstance().getBoolean("com.iflytek.viaflyIFLY_IS_SHAKE_LAUNCH")) {
				// 灭屏后停止监听
                ShakeLaunchManager.getInstance(context).release();
			}
		} else if (action.equals(Intent.ACTION_USER_PRESENT)) {
		    AppLogger.d(TAG, "broadcast's action= ACTION_USER_PRESENT");
		    //若已开启晃动启动功能
		    if(AppSettings.getInstance().getBoolean("com.iflytek.viaflyIFLY_IS_SHAKE_LAUNCH")) {
	            // 解锁后开启监听
	            ShakeLaunchManager.getInstance(context).startSensorService(true);
	        }
		} else {
			AppLogger.d(TAG, "other broadcaset= " + action);
		}				
	}

}
