/*
 * Stores three reminders through ScheduleDbHelper, timed relative to now: a workday reminder a day
 * ahead, a one-off an hour past and a one-off an hour ahead. One is read back by the id
 * insertRecord returned. The three list filters are then called in a fixed order, because reading
 * the dated list hands the past reminder out and moves it to complete, which changes what the
 * other filters return.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.iflytek.viafly.schedule.entities.Schedule;

/**
 * Reminders are stored, read back with their repeat rule, listed by time, and a reminder whose
 * time has passed is handed out once as due (to ring) and then counts as done.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ScheduleDbHelperTest {

    /**
     * Sets the raw code, the rule derived from it and the trigger time together, so stored and
     * derived fields agree.
     */
    private static Schedule reminder(String content, String repeat, long trigger) {
        Schedule schedule = new Schedule();
        schedule.setContent(content);
        schedule.setRepeatRawText(repeat);
        schedule.setDatetimeInfor(DatetimeRecognizeFilter.filterRawtext(repeat, trigger));
        schedule.setTriggerTime(trigger);
        return schedule;
    }

    private static List<String> contents(List<?> schedules) {
        List<String> contents = new ArrayList<String>();
        for (Object schedule : schedules) {
            contents.add(((Schedule) schedule).getContent());
        }
        return contents;
    }

    @Test
    public void remindersAreStoredListedAndDueOnce() {
        ScheduleDbHelper db = new ScheduleDbHelper(RuntimeEnvironment.getApplication());
        long now = System.currentTimeMillis();
        int meeting = db.insertRecord(null, reminder("开会", "w1-w5", now + 86400000L));
        db.insertRecord(null, reminder("吃药", "once", now - 3600000L));
        db.insertRecord(null, reminder("打电话", "once", now + 3600000L));

        Schedule stored = db.getRemind(meeting);
        assertEquals("开会", stored.getContent());
        assertEquals(now + 86400000L, stored.getTriggerTime());
        // The workday code w1-w5 is stored with repeat type week.
        assertEquals(RepeatType.week, stored.getDatetimeInfor().getRepeatType());

        // Listed by trigger time: an hour ago, in an hour, in a day.
        assertEquals(Arrays.asList("吃药", "打电话", "开会"), contents(db.getRemindList(RemindFilter.avaliable)));
        assertEquals(Arrays.asList("吃药"), contents(db.getRemindList(RemindFilter.dated)));
        // A second call finds nothing, because the first already handed the reminder out.
        assertEquals(Arrays.asList(), contents(db.getRemindList(RemindFilter.dated)));
        assertEquals(Arrays.asList("打电话", "开会"), contents(db.getRemindList(RemindFilter.avaliable)));
        assertEquals(Arrays.asList("吃药"), contents(db.getRemindList(RemindFilter.complete)));
    }
}
