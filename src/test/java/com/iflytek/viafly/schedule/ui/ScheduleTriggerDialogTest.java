/*
 * Exercises the dialog that shows ringing schedules. The first test alerts two stored schedules
 * through ScheduleManager, opens the dialog on both, delays the shown one by ten minutes and
 * closes the last one. Along the way it checks the page label, the stored trigger time, the
 * notifications, and that a later alert starts a fresh dialog. The second test stores a schedule
 * whose action is a serialized message recognition result with a comma in its XML, and expects the
 * dialog's business button to appear.
 */
package com.iflytek.viafly.schedule.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.R;
import com.iflytek.viafly.schedule.entities.Schedule;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import unnamed.DatetimeRecognizeFilter;
import unnamed.RecognizeSerializer;
import unnamed.ScheduleManager;
import unnamed.ScheduleOperateManager;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTriggerDialogTest {

    /**
     * Inserts the schedule and reads it back by id, so the caller holds the stored copy with its
     * assigned id.
     */
    private static Schedule stored(Application app, String content, long time) {
        Schedule schedule = new Schedule();
        schedule.setContent(content);
        schedule.setDatetimeInfor(DatetimeRecognizeFilter.filterRawtext("once", time));
        schedule.setTriggerTime(time);
        ScheduleOperateManager.getInstance(app).insertRemind(schedule);
        return ScheduleOperateManager.getInstance(app).getScheduleById(schedule.getScheduleId());
    }

    @Test
    public void delayRingsTheReminderAgainLaterAndCloseEndsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        Schedule first = stored(app, "开会", now + 60000L);
        Schedule second = stored(app, "吃药", now + 120000L);
        ScheduleManager.getInstance(app).handleAlert(first);
        ScheduleManager.getInstance(app).handleAlert(second);
        ArrayList<Schedule> list = new ArrayList<Schedule>();
        list.add(first);
        list.add(second);
        Intent intent = new Intent(app, ScheduleTriggerDialog.class)
                .putParcelableArrayListExtra("com.iflytek.viafly.schedule.EXTRA_SCHEDULE", list);

        ActivityController<ScheduleTriggerDialog> controller =
                Robolectric.buildActivity(ScheduleTriggerDialog.class, intent).setup();
        // Lets the dialog's posted setup run before its page label is read.
        ShadowLooper.idleMainLooper();
        ScheduleTriggerDialog dialog = controller.get();
        // Two schedules, with the second on view.
        assertEquals("(2/2)", ((TextView) dialog.findViewById(R.id.tv_show_page)).getText().toString());

        dialog.findViewById(R.id.r_notify_bottom_delay_10_minute).performClick();
        ShadowLooper.idleMainLooper();
        Thread.sleep(500); // the footer ignores clicks less than 500 ms apart
        // After the delay only one schedule is left, and a single schedule shows no page label.
        assertEquals("", ((TextView) dialog.findViewById(R.id.tv_show_page)).getText().toString());
        Schedule delayed = ScheduleOperateManager.getInstance(app).getScheduleById(second.getScheduleId());
        // The delayed time must be at least ten minutes past the current minute: now 1,000,030,000
        // ms truncates to 1,000,020,000, and adding 600,000 gives 1,000,620,000.
        assertTrue(delayed.getTriggerTime() >= now / 60000 * 60000 + 600000L);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The delayed schedule keeps a notification under its own schedule id, retitled for the
        // delay.
        assertEquals("语点提醒（已延迟）", shadowOf(nm).getNotification(second.getScheduleId())
                .extras.getString("android.title"));

        // Closing the last one ends it: its notification goes, and a later alarm shows only itself.
        dialog.findViewById(R.id.r_notify_bottom_close).performClick();
        assertTrue(dialog.isFinishing());
        // The notification under id -255 is gone once the dialog ends.
        assertNull(shadowOf(nm).getNotification(-255));
        // Drains every start recorded so far, so the next call returns the start made by the alert
        // below.
        while (shadowOf(app).getNextStartedActivity() != null) { }
        // A new schedule three minutes ahead is stored and alerted, which must start a new dialog.
        ScheduleManager.getInstance(app).handleAlert(stored(app, "散步", now + 180000L));
        // The dialog is built from the intent that alert recorded.
        ScheduleTriggerDialog later = Robolectric.buildActivity(ScheduleTriggerDialog.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("", ((TextView) later.findViewById(R.id.tv_show_page)).getText().toString());
    }

    @Test
    public void storedMessageActionWithACommaInItsXmlOffersTheMessage() {
        Application app = RuntimeEnvironment.getApplication();
        long time = System.currentTimeMillis() + 60000L;
        Schedule schedule = new Schedule();
        schedule.setContent("发短信");
        schedule.setDatetimeInfor(DatetimeRecognizeFilter.filterRawtext("once", time));
        schedule.setTriggerTime(time);
        // The action holds a message recognition result turned into a string by
        // RecognizeSerializer; its XML content contains a comma, and the button must still show
        // after the action is read back.
        schedule.setAction(RecognizeSerializer.recognizeToString(new ViaAsrResult("1.0", 90, 0,
                "message", "发短信给张三", "<result><content>好,明天见</content></result>")));
        ScheduleOperateManager.getInstance(app).insertRemind(schedule);
        ArrayList<Schedule> list = new ArrayList<Schedule>();
        // The dialog is given the copy read back from the store, so the action passes through
        // storage before display.
        list.add(ScheduleOperateManager.getInstance(app).getScheduleById(schedule.getScheduleId()));
        Intent intent = new Intent(app, ScheduleTriggerDialog.class)
                .putParcelableArrayListExtra("com.iflytek.viafly.schedule.EXTRA_SCHEDULE", list);

        ScheduleTriggerDialog dialog = Robolectric.buildActivity(ScheduleTriggerDialog.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        // The business button is the offer to act on the message.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.r_notify_bottom_bussiness_button).getVisibility());
    }
}
