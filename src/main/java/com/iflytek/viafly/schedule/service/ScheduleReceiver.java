/*
 * Turns schedule broadcasts into start requests for ScheduleService, always sending the handle
 * type under "handle_type" and the schedule payload under the EXTRA_SCHEDULE key. An alert
 * broadcast that carries a schedule first wakes and unlocks the screen and dismisses system
 * dialogs, then forwards that single schedule with its own handle type. The register and
 * dated-check broadcasts instead ask ScheduleOperateManager for a list of schedules and forward it
 * with a fixed handle type. A broadcast that matches no action, or whose schedule data is missing
 * or empty, starts nothing.
 */
package com.iflytek.viafly.schedule.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iflytek.viafly.schedule.entities.Schedule;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppLogger;
import unnamed.AppSettings;
import unnamed.SpeechWakeHelper;
import unnamed.ScheduleOperateManager;
import unnamed.SchedulePowerManager;
import unnamed.ServiceMessageType;

/**
 * 定时转确认闹钟的 Receivers
 */
public class ScheduleReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        AppLogger.logDebug("Schedule_ScheduleReceiver", "onReceive() | Action=" + action);

        // A broadcast without an action is ignored, so no service start happens.
        if (action != null) {
            if (action.equals("com.iflytek.viafly.schedule.ALARM_ALERT")) {
                Schedule schedule = intent.getParcelableExtra("com.iflytek.viafly.schedule.EXTRA_SCHEDULE");
                String handleType = intent.getStringExtra("handle_type");

                // Without a schedule extra the alert is dropped entirely: no wake, no unlock and
                // no service start.
                if (schedule != null) {
                    // 唤醒设备
                    SchedulePowerManager.getInstance(context).wakeScreen();

                    // 解锁
                    SchedulePowerManager.getInstance(context).unlockScreen();

                    // 关闭systemUI
                    Intent closeSystemUIIntent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                    // Sends the platform close-system-dialogs action so that open system panels,
                    // such as the notification shade, are dismissed before the service is started.
                    context.sendBroadcast(closeSystemUIIntent);

                    // 启动ScheduleService
                    startScheduleService(context, handleType, schedule);

                    // 车载免唤醒
                    if (AppSettings.getInstance().getBoolean("com.iflytek.viaflyIFLY_CARMODE_TOTAL_SWITCH")) {
                        // Speech wake is stopped only when this settings flag is true, and only
                        // after the service start has been requested.
                        SpeechWakeHelper.stopSpeechWake(context);
                    }

                    AppLogger.logDebug("Schedule_ScheduleReceiver", "-------->> handleAlertSchedule()| start...");
                }
            }
            else if (action.equals("com.iflytek.viafly.schedule.REGISTER_AVAILABLE_ALARM")) {
                List<Schedule> todoSchedules = ScheduleOperateManager.getInstance(context).getAllTodoSchedules();
                // A null or empty list starts no service, so the service is not launched with
                // nothing to register.
                if (todoSchedules != null && todoSchedules.size() > 0) {
                    Intent serviceIntent = new Intent(context, ScheduleService.class);
                    serviceIntent.putExtra("handle_type", ServiceMessageType.register_available
                        .toString());
                    // The cast requires the manager to return an ArrayList at runtime; any other
                    // List implementation would throw ClassCastException here.
                    serviceIntent.putExtra("com.iflytek.viafly.schedule.EXTRA_SCHEDULE", (ArrayList<Schedule>) todoSchedules);
                    context.startService(serviceIntent);

                    AppLogger.logDebug("Schedule_ScheduleReceiver", "-------->> registerAvailableSchedule()| start...");
                }
            }
            else if (action.equals("com.iflytek.viafly.schedule.CHECK_DATED_ALARM")) {
                List<Schedule> datedSchedules = ScheduleOperateManager.getInstance(context).getAllDatedSchedules();
                if (datedSchedules != null && datedSchedules.size() > 0) {
                    Intent serviceIntent = new Intent(context, ScheduleService.class);
                    // Same path as the register branch, but it sends the dated list with the dated
                    // handle type.
                    serviceIntent.putExtra("handle_type", ServiceMessageType.dated.toString());
                    serviceIntent.putExtra("com.iflytek.viafly.schedule.EXTRA_SCHEDULE", (ArrayList<Schedule>) datedSchedules);
                    context.startService(serviceIntent);

                    AppLogger.logDebug("Schedule_ScheduleReceiver", "-------->> checkDatedSchedule()| start...");
                }
            }
        }
    }

    /**
     * 启动ScheduleService
     */
    private void startScheduleService(Context context, String handleType, Schedule schedule) {
        // The alert's handle type is forwarded unchanged, so it is null if the broadcast did not
        // carry one.
        Intent serviceIntent = new Intent(context, ScheduleService.class);
        serviceIntent.putExtra("handle_type", handleType);
        serviceIntent.putExtra("com.iflytek.viafly.schedule.EXTRA_SCHEDULE", schedule);
        context.startService(serviceIntent);
        AppLogger.logDebug("Schedule_ScheduleReceiver", "start schedule service...");
    }
}
