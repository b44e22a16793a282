/*
 * Drives the reminder list screen against reminders put into ReminderManager before the activity
 * is built. Two future reminders stay in the created tab and one marked triggered goes to the
 * completed tab. The test switches tabs, long-presses the completed row and picks from its options
 * dialog, then checks the manager's lists rather than only the screen.
 */
package com.iflytek.viafly.reminder.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.widget.ListView;

import com.iflytek.viafly.R;
import com.iflytek.viafly.reminder.entities.ReminderItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.ReminderManager;

@RunWith(RobolectricTestRunner.class)
public class RemindListActivityTest {

    /**
     * Inserts through the shared ReminderManager and returns what insertReminder gives back, which
     * the caller uses for the stored id.
     */
    private static ReminderItem store(Application app, String title, long time) {
        ReminderItem item = new ReminderItem();
        item.setTitle(title);
        item.setDateTime(time);
        return ReminderManager.getInstance(app).insertReminder(item);
    }

    @Test
    public void tabsListCreatedAndCompletedRemindersAndACompletedOneIsDeleted() {
        Application app = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        store(app, "取快递", now + 3600000L);
        store(app, "交电费", now + 7200000L);
        // The 开会 reminder is marked triggered by its stored id, so it counts as completed while
        // the other two stay created.
        ReminderManager.getInstance(app).markTriggered(store(app, "开会", now + 600000L).getRemindId());

        RemindListActivity activity = Robolectric.buildActivity(RemindListActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.r_lv_remind_list);
        // the lists carry a footer row
        assertEquals(3, list.getAdapter().getCount());

        activity.findViewById(R.id.r_btn_complete).performClick();
        // One completed reminder plus the footer row.
        assertEquals(2, list.getAdapter().getCount());
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        // Option 1 of the long-press dialog must delete: afterwards the completed list is empty
        // and the two created reminders are untouched.
        shadowOf(options).clickOnItem(1);
        assertEquals(0, ReminderManager.getInstance(app).getCompletedList().size());
        assertEquals(2, ReminderManager.getInstance(app).getCreatedList().size());
    }
}
