/*
 * Reacts to the car mode notification click broadcast by reading its id extra: 10010 opens the car
 * mode settings screen and 10011 clears the notification. Any other action or id is ignored,
 * including a missing extra, which defaults to -1.
 */
package com.iflytek.viafly.carmode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iflytek.viafly.carmode.ui.CarModeSettingActivity;

import unnamed.AppLogger;
import unnamed.CarModeNotificationHelper;

public class CarModeReceiver extends BroadcastReceiver
{
	private void startCarModeSetting(Context context)
	{
		Intent intent = new Intent(context, CarModeSettingActivity.class);
		// NEW_TASK is needed because a receiver's context is not an Activity, and CLEAR_TOP brings
		// an existing settings screen back to the top.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	private void cancelNotification(Context context)
	{
		// 10011 is the id the click broadcast carries for this notification.
		CarModeNotificationHelper.clearNotification(context, 10011);
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		AppLogger.logInfo("CarMode_Receiver", "onReceive| intent.getAction = " + intent.getAction());
		if ("com.iflytek.viafly.ACTION_CAR_MODE_CLICK_NOTIFICATION".equals(intent.getAction()))
		{
			int id = intent.getIntExtra("id", -1);
			if(id== 10010)
			{
				startCarModeSetting(context);
			}else if(id== 10011)
			{
				cancelNotification(context);
			}
		}
	}

}
