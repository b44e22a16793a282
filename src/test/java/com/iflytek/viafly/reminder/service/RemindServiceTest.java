/*
 * Checks RemindService as an alarm drives it. The first test inserts a reminder, starts the
 * service with the intent from the scheduled alarm, and checks the notification, the alert screen
 * and the move to the completed list; confirming on that screen then sends the intent that clears
 * the notification. The second test wakes the screen for a first reminder, has a second come while
 * the screen is on, and checks that clearing the notification releases the wake lock. Each start
 * of the same service instance uses a rising start id.
 */
package com.iflytek.viafly.reminder.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.iflytek.viafly.R;
import com.iflytek.viafly.reminder.entities.ReminderItem;
import com.iflytek.viafly.reminder.ui.NotifyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;

import unnamed.ReminderManager;

@RunWith(RobolectricTestRunner.class)
public class RemindServiceTest {

    @Test
    public void triggerAlertsUntilConfirmedAndMovesTheReminderToTheCompletedList() {
        Application app = RuntimeEnvironment.getApplication();
        // Due a minute from now, so inserting it schedules a future alarm.
        ReminderItem item = new ReminderItem();
        item.setTitle("取快递");
        item.setDateTime(System.currentTimeMillis() + 60000L);
        ReminderManager.getInstance(app).insertReminder(item);

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The alarm's own saved intent starts the service, so it runs as the alarm would start it.
        Intent trigger = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        ServiceController<RemindService> service =
                Robolectric.buildService(RemindService.class, trigger).create().startCommand(0, 1);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The alert notification uses id -255 and shows the reminder's title as its ticker.
        assertEquals("取快递", shadowOf(nm).getNotification(-255).tickerText.toString());
        Intent notify = shadowOf(app).getNextStartedActivity();
        assertEquals(NotifyActivity.class.getName(), notify.getComponent().getClassName());
        // The triggered reminder has left the created list and is now completed.
        assertEquals(0, ReminderManager.getInstance(app).getCreatedList().size());
        assertEquals(1, ReminderManager.getInstance(app).getCompletedList().size());

        // the alert screen's confirm button ends the alert
        NotifyActivity activity = Robolectric.buildActivity(NotifyActivity.class, notify).setup().get();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.dlg_foot_bar_left_btn).performClick();
        assertTrue(activity.isFinishing());
        // (the app's speech service is started too)
        Intent confirmed = shadowOf(app).getNextStartedService();
        while (!"update_cach".equals(confirmed.getStringExtra("launch_type"))) {
            confirmed = shadowOf(app).getNextStartedService();
        }
        // The confirmation goes to the same service instance with the next start id.
        service.withIntent(confirmed).startCommand(0, 2);
        assertNull(shadowOf(nm).getNotification(-255));
    }

    @Test
    public void screenWokenForAReminderIsLetGoAfterASecondReminderCameWithTheScreenOn() {
        Application app = RuntimeEnvironment.getApplication();
        PowerManager power = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
        // The screen starts off, so the first reminder must wake it.
        shadowOf(power).setIsScreenOn(false);
        ReminderItem first = new ReminderItem();
        first.setTitle("取快递");
        first.setDateTime(System.currentTimeMillis() + 60000L);
        ReminderManager.getInstance(app).insertReminder(first);
        ReminderItem second = new ReminderItem();
        second.setTitle("交电费");
        // Due two minutes ahead, a minute after the first.
        second.setDateTime(System.currentTimeMillis() + 120000L);
        ReminderManager.getInstance(app).insertReminder(second);

        // the first reminder comes while the screen is off and wakes it
        ServiceController<RemindService> service =
                Robolectric.buildService(RemindService.class, trigger(app, first)).create().startCommand(0, 1);
        // The service holds this lock after handling the first reminder with the screen off.
        PowerManager.WakeLock wake = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wake.isHeld());
        shadowOf(power).setIsScreenOn(true);
        // Screen-on state is set and also broadcast, then the looper runs any receivers before the
        // second reminder comes.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        ShadowLooper.idleMainLooper();

        // the second comes while the screen is still on
        service.withIntent(trigger(app, second)).startCommand(0, 2);

        // the user clears the notification: the service ends and lets the screen go
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification's delete intent is what the system sends when the user clears it.
        Intent cleared = shadowOf(shadowOf(nm).getNotification(-255).deleteIntent).getSavedIntent();
        service.withIntent(cleared).startCommand(0, 3);
        assertNull(shadowOf(nm).getNotification(-255));
        // The wake lock taken for the first reminder is released even though a second reminder
        // came while the screen was on.
        assertFalse(wake.isHeld());
    }

    /**
     * Builds the start intent directly from the reminder's id rather than reading it from a
     * scheduled alarm.
     */
    private static Intent trigger(Context context, ReminderItem item) {
        Intent intent = new Intent(context, RemindService.class);
        intent.putExtra("launch_type", "trigger");
        intent.putExtra("id", item.getRemindId());
        return intent;
    }
}
