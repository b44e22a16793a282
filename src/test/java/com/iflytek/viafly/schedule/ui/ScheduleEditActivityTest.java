/*
 * Starts the schedule editor in add mode with a schedule that has only a one-off time an hour
 * ahead and is switched on, types the content and saves through the title's right button. The
 * saved row is read straight from ScheduleDbHelper's available list, and the next scheduled alarm
 * must fall on the schedule time.
 */
package com.iflytek.viafly.schedule.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.iflytek.viafly.R;
import com.iflytek.viafly.schedule.entities.Schedule;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import unnamed.DatetimeRecognizeFilter;
import unnamed.RemindFilter;
import unnamed.ScheduleDbHelper;
import unnamed.ScheduleOperation;

@RunWith(RobolectricTestRunner.class)
public class ScheduleEditActivityTest {

    @Test
    public void savingANewScheduleStoresItAndSetsItsAlarm() {
        Context app = RuntimeEnvironment.getApplication();
        long time = System.currentTimeMillis() + 3600000L;
        Schedule schedule = new Schedule();
        schedule.setDatetimeInfor(DatetimeRecognizeFilter.filterRawtext("once", time));
        // Marked opened, since the stored schedule is then expected to have an alarm.
        schedule.setOpened(true);
        Intent intent = new Intent(app, ScheduleEditActivity.class)
                .putExtra("operation_type", ScheduleOperation.add.toString())
                .putExtra("com.iflytek.viafly.schedule.EXTRA_SCHEDULE", schedule);

        ScheduleEditActivity activity = Robolectric.buildActivity(ScheduleEditActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.r_edit_et_content)).setText("开会");
        // The title bar's right button is the save action here, called directly instead of through
        // a view click.
        activity.onClickTitleRightButton();

        // Read from the database helper rather than the manager, so the check sees what was
        // written.
        List<?> stored = new ScheduleDbHelper(app).getRemindList(RemindFilter.avaliable);
        assertEquals(1, stored.size());
        assertEquals("开会", ((Schedule) stored.get(0)).getContent());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        // The alarm time is the schedule time cut to the whole minute, so 7,200,059,999 ms becomes
        // 7,200,000,000.
        assertEquals(time / 60000 * 60000, alarm.getTriggerAtMs());
    }
}
