/*
 * Fills the schedule store through ScheduleOperateManager with a weekday repeat and a one-off
 * reminder, then opens the list screen. It checks row order, that tapping a row's detail area
 * opens the editor in modify mode, and that checking all rows and deleting empties the list, the
 * store and every schedule alarm.
 */
package com.iflytek.viafly.schedule.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.viafly.R;
import com.iflytek.viafly.schedule.entities.Schedule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import unnamed.DatetimeRecognizeFilter;
import unnamed.ScheduleOperateManager;

@RunWith(RobolectricTestRunner.class)
public class ScheduleListActivityTest {

    /**
     * The repeat rule is parsed by DatetimeRecognizeFilter and the trigger time set to the given
     * instant before the schedule goes through the operate manager.
     */
    private static void store(Application app, String content, String repeat, long time) {
        Schedule schedule = new Schedule();
        schedule.setContent(content);
        schedule.setDatetimeInfor(DatetimeRecognizeFilter.filterRawtext(repeat, time));
        schedule.setTriggerTime(time);
        ScheduleOperateManager.getInstance(app).insertRemind(schedule);
    }

    @Test
    public void listShowsTheRemindersOpensOneAndDeletesTheChecked() {
        Application app = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        store(app, "开会", "w1-w5", now + 7200000L);
        store(app, "吃药", "once", now + 3600000L);

        ScheduleListActivity activity = Robolectric.buildActivity(ScheduleListActivity.class).setup().get();
        ListView todo = (ListView) activity.findViewById(R.id.r_listview_todo);
        // Both schedules land in the to-do list.
        assertEquals(2, todo.getAdapter().getCount());
        View row = todo.getAdapter().getView(0, null, todo);
        // 吃药 was stored second but rings an hour before 开会, and row 0 is expected to show it.
        assertEquals("吃药", ((TextView) row.findViewById(R.id.r_list_item_content)).getText().toString());

        // The click goes to the row's detail layout, not to the row itself.
        row.findViewById(R.id.r_list_item_layout_detial).performClick();
        Intent edit = shadowOf(app).getNextStartedActivity();
        assertEquals(ScheduleEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("modify", edit.getStringExtra("operation_type"));

        // The title's right button is pressed twice around the check-all switch: the first press
        // must make rows checkable and the second deletes every checked row.
        activity.onClickTitleRightButton();
        activity.findViewById(R.id.r_list_todo_chect_all_switch).performClick();
        activity.onClickTitleRightButton();
        assertEquals(0, todo.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.r_list_show_todo_empty).getVisibility());
        assertEquals(0, ScheduleOperateManager.getInstance(app).getAllTodoSchedules().size());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // No remaining alarm may carry the schedule ALARM_ALERT action, so deleting must also
        // cancel the alarms both schedules had.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            assertNotEquals("com.iflytek.viafly.schedule.ALARM_ALERT",
                    shadowOf(alarm.operation).getSavedIntent().getAction());
        }
    }
}
