/*
 * Opens the reminder editor in add mode with a ReminderItem that carries only a time an hour
 * ahead, types a title and confirms. Three effects are then checked: the reminder is in
 * ReminderManager's created list with that title, the activity finishes, and an alarm aimed at
 * RemindService is scheduled with the trigger launch type.
 */
package com.iflytek.viafly.reminder.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.iflytek.viafly.R;
import com.iflytek.viafly.reminder.entities.ReminderItem;
import com.iflytek.viafly.reminder.service.RemindService;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import unnamed.ReminderManager;

@RunWith(RobolectricTestRunner.class)
public class ReminderEditActivityTest {

    @Test
    public void confirmingANewReminderStoresItAndArmsItsAlarm() {
        Application app = RuntimeEnvironment.getApplication();
        long time = System.currentTimeMillis() + 3600000L;
        ReminderItem item = new ReminderItem();
        item.setDateTime(time);
        // The editor takes its mode from the operation extra and the item to edit from the
        // remind_param extra.
        Intent intent = new Intent(app, ReminderEditActivity.class)
                .putExtra("operation", "add")
                .putExtra("com.iflytek.viafly.remind.remind_param", item);

        ActivityController<ReminderEditActivity> controller =
                Robolectric.buildActivity(ReminderEditActivity.class, intent).setup();
        ReminderEditActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.et_remind_content)).setText("取快递");
        activity.findViewById(R.id.btn_new_confirm).performClick();

        List<?> created = ReminderManager.getInstance(app).getCreatedList();
        assertEquals(1, created.size());
        assertEquals("取快递", ((ReminderItem) created.get(0)).getTitle());
        assertTrue(activity.isFinishing());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        boolean armed = false;
        // Other alarms may be scheduled too, so each one's saved PendingIntent is inspected and
        // only those whose component is RemindService are checked.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            Intent fired = shadowOf(alarm.operation).getSavedIntent();
            if (fired.getComponent() != null
                    && RemindService.class.getName().equals(fired.getComponent().getClassName())) {
                assertEquals("trigger", fired.getStringExtra("launch_type"));
                // The alarm time is the reminder time cut down to the whole minute: for
                // 3,600,123,456 ms, 60002 whole minutes gives 3,600,120,000.
                assertEquals(time / 60000 * 60000, alarm.getTriggerAtMs());
                armed = true;
            }
        }
        // Fails if no scheduled alarm targets RemindService at all.
        assertTrue(armed);
    }
}
