/*
 * Follows a schedule from insertion to its alarm. ScheduleOperateManager schedules an alarm, the
 * test broadcasts that alarm's saved intent itself, and the receiver must start ScheduleService.
 * The service is then created and started by hand and its worker looper drained, after which a
 * notification and a ScheduleTriggerDialog start are expected.
 */
package com.iflytek.viafly.schedule.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.iflytek.viafly.schedule.entities.Schedule;
import com.iflytek.viafly.schedule.ui.ScheduleTriggerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import unnamed.DatetimeRecognizeFilter;
import unnamed.ScheduleOperateManager;

@RunWith(RobolectricTestRunner.class)
public class ScheduleReceiverTest {

    @Test
    public void alarmShowsTheNotificationAndTheTriggerDialog() {
        Application app = RuntimeEnvironment.getApplication();
        long time = System.currentTimeMillis() + 60000L;
        Schedule schedule = new Schedule();
        schedule.setContent("开会");
        schedule.setDatetimeInfor(DatetimeRecognizeFilter.filterRawtext("once", time));
        schedule.setTriggerTime(time);
        ScheduleOperateManager.getInstance(app).insertRemind(schedule);

        // the alarm that the operate manager set goes off
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Robolectric only records alarms, so the next scheduled alarm's saved intent is sent as a
        // broadcast by hand.
        app.sendBroadcast(shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent());
        // Delivers the broadcast to the receiver on the main looper.
        ShadowLooper.idleMainLooper();

        Intent serviceIntent = shadowOf(app).getNextStartedService();
        assertEquals(ScheduleService.class.getName(), serviceIntent.getComponent().getClassName());
        // startCommand with flags 0 and start id 1 hands the receiver's intent to the service.
        Robolectric.buildService(ScheduleService.class, serviceIntent).create().startCommand(0, 1);
        // The service does its work on a thread named Schedule_ScheduleService; only that looper
        // is idled so its queued work runs before the checks.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if ("Schedule_ScheduleService".equals(looper.getThread().getName())) {
                shadowOf(looper).idle();
            }
        }

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification under id -255 must carry the schedule content as its ticker text.
        assertEquals("开会", shadowOf(nm).getNotification(-255).tickerText.toString());
        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals(ScheduleTriggerDialog.class.getName(), dialog.getComponent().getClassName());
        // The dialog receives the schedules as a parcelable list under the EXTRA_SCHEDULE key.
        assertNotNull(dialog.getParcelableArrayListExtra("com.iflytek.viafly.schedule.EXTRA_SCHEDULE"));
    }
}
