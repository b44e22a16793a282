package com.iflytek.viafly.schedule.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.AppLogger;

/**
 * Forwards screen events to the schedule cache, but only while the trigger cache holds schedules;
 * all events are ignored otherwise.
 */
public class ScheduleService$ScreenStateReceiver
				extends BroadcastReceiver
		{
				final com.iflytek.viafly.schedule.service.ScheduleService service;

				public ScheduleService$ScreenStateReceiver(final com.iflytek.viafly.schedule.service.ScheduleService service) {
						super();
						this.service = service;
				}


				@Override
				public void onReceive(final Context context, final Intent intent) {
						boolean hasTriggerService = !ScheduleService.getScheduleCache(service).isTriggerCachEmpty2();
						if(!hasTriggerService) {
						} else {
								String action = intent.getAction();
								AppLogger.logDebug("Schedule_ScheduleService", (("onReceive() | Action=") + (action)));
								// Screen off and configuration changes both trigger
								// onScreenOffEvent2. Screen on and user present are logged and
								// then do nothing.
								if(action.equals(Intent.ACTION_SCREEN_OFF)) {
										ScheduleService.getScheduleCache(service).onScreenOffEvent2();
								} else {
										if(action.equals(Intent.ACTION_USER_PRESENT)) {
										} else {
												if(action.equals(Intent.ACTION_CONFIGURATION_CHANGED)) {
														ScheduleService.getScheduleCache(service).onScreenOffEvent2();
												} else {
														if(action.equals(Intent.ACTION_SCREEN_ON)) {
														}
												}
										}
								}
						}
				}

		}
