/*
 * Drives insertRemind and deleteRemind with reminders set a day before or after now, and checks
 * the stored trigger times against the AlarmManager's shadow. The steps run in this order: a
 * future one-off is accepted, a past one-off is refused, a past daily reminder moves forward, and
 * then it is deleted. The singleton is dropped around the test, so getInstance builds it on this
 * test's Application.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;

import com.iflytek.viafly.schedule.entities.Schedule;

/**
 * A new reminder is stored with its alarm set at its time; one whose time has passed moves to its
 * next occurrence, or is refused when it has none; a deleted reminder takes its alarm with it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ScheduleOperateManagerTest {

    @Before
    @After
    public void dropManager() {
        // Cleared by reflection, so an instance holding another test's context is never reused.
        Singletons.drop(ScheduleOperateManager.class, "instance");
    }

    private static Schedule reminder(String repeat, long trigger) {
        Schedule schedule = new Schedule();
        schedule.setContent("开会");
        schedule.setRepeatRawText(repeat);
        schedule.setDatetimeInfor(DatetimeRecognizeFilter.filterRawtext(repeat, trigger));
        schedule.setTriggerTime(trigger);
        return schedule;
    }

    @Test
    public void remindersGetTheirAlarmsAtTheirNextTime() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ScheduleOperateManager manager = ScheduleOperateManager.getInstance(app);
        long now = System.currentTimeMillis();

        Schedule tomorrow = reminder("once", now + 86400000L);
        assertTrue(manager.insertRemind(tomorrow));
        // The earliest alarm is the only one set so far: the one-off at its own time.
        assertEquals(now + 86400000L, alarms.getNextScheduledAlarm().triggerAtTime);

        Schedule gone = reminder("once", now - 86400000L);
        assertFalse(manager.insertRemind(gone));
        // A refused reminder gets no id and keeps -1.
        assertEquals(-1, gone.getScheduleId());

        Schedule daily = reminder("everyday", now - 86400000L);
        assertTrue(manager.insertRemind(daily));
        long next = manager.getScheduleById(daily.getScheduleId()).getTriggerTime();
        // A daily reminder set for yesterday moves to within the next 24 hours.
        assertTrue(next > now && next <= now + 86400000L);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(now - 86400000L);
        Calendar stored = Calendar.getInstance();
        stored.setTimeInMillis(next);
        // It also keeps its time of day, compared in minutes since midnight (09:30 gives 570 on
        // both sides), so seconds do not matter.
        assertEquals(at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE),
                stored.get(Calendar.HOUR_OF_DAY) * 60 + stored.get(Calendar.MINUTE));
        // The moved daily alarm is now earlier than tomorrow's one-off.
        assertEquals(next, alarms.getNextScheduledAlarm().triggerAtTime);

        manager.deleteRemind(daily.getScheduleId());
        assertNull(manager.getScheduleById(daily.getScheduleId()));
        // After deletion, no scheduled alarm is left at the daily reminder's time.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            assertTrue(alarm.triggerAtTime != next);
        }
    }
}
