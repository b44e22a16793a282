/*
 * Receives the day-update alarm broadcast for a RemindListActivity, reloads whichever tab that
 * activity shows, then arms the next alarm so the refresh keeps recurring.
 */
package com.iflytek.viafly.reminder.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.AppLogger;

public class DayUpdateReceiver extends BroadcastReceiver
{

	final RemindListActivity activity;

	public DayUpdateReceiver(RemindListActivity vActivity)
	{
		this.activity = vActivity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		AppLogger.d("DayUpdateReceiver", "onReceiver()");

		if (intent.getAction().equals("com.iflytek.viafly.remind.Day_Update_Alarm"))
		{
			AppLogger.d("DayUpdateReceiver", "-------->> updateDisplay()");
			if (1 == activity.tabChoice)
			{
				activity.showTab(1);
			}
			else if (2 == activity.tabChoice)
			{
				activity.showTab(2);
			}
			// AlarmManager.set fires only once, so re-arming here is what makes the refresh repeat
			// while the screen lives.
			activity.setDayUpdateAlarm(true);
		}

	}

}
