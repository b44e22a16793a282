/*
 * Drives CarModeSettingActivity through its first list item, the master switch. The first test
 * marks the guide as read, switches car mode on, and checks the setting and an ongoing
 * notification whose content intent reopens the settings screen. It then switches car mode off and
 * checks that both are cleared. The second test leaves the guide unread, so the switch arms
 * CarModeRequestHelper to report its result. It then feeds an error result straight into the
 * helper's private listener and expects the flag cleared, the failure saved and another
 * notification posted.
 */
package com.iflytek.viafly.carmode.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.iflytek.viafly.R;
import com.iflytek.yd.business.operation.listener.OnOperationResultListener;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import unnamed.AppSettings;
import unnamed.CarModeRequestHelper;
import unnamed.Singletons;

@RunWith(RobolectricTestRunner.class)
public class CarModeSettingActivityTest {

    @Test
    public void switchTurnsCarModeOnWithItsNotificationAndOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Marks the guide checkbox as read before the screen is built, so the click below acts on
        // the switch itself.
        AppSettings.getInstance().putBoolean("com.iflytek.viaflyIFLY_CARMODE_HAVE_READ_CHECKBOX", true);
        CarModeSettingActivity activity = Robolectric.buildActivity(CarModeSettingActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.xpreference_activity_list);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // Calls the handler directly with position 0 and a null view. The first call turns car
        // mode on, and the same call further down turns it off.
        activity.onItemClick(list, null, 0, 0);
        assertTrue(AppSettings.getInstance().getBoolean("com.iflytek.viaflyIFLY_CARMODE_TOTAL_SWITCH"));
        Notification note = shadowOf(nm).getNotification(10010);
        // FLAG_ONGOING_EVENT means the user cannot swipe the notification away while car mode is
        // on.
        assertTrue((note.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        // a tap on the notification opens the car mode settings
        note.contentIntent.send();
        // Sending the PendingIntent queues the start, and idling the main looper lets the shadow
        // record it before it is read.
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CarModeSettingActivity.class.getName(), started.getComponent().getClassName());

        activity.onItemClick(list, null, 0, 0);
        assertFalse(AppSettings.getInstance().getBoolean("com.iflytek.viaflyIFLY_CARMODE_TOTAL_SWITCH"));
        // A cancelled id reads back as null from the shadow notification manager, so this shows
        // switching off removes notification 10010.
        assertNull(shadowOf(nm).getNotification(10010));
    }

    @Test
    public void openRingRequestThatGetsNoAnswerIsKeptAsFailed() throws Exception {
        // The helper lives in a static instance field. Dropping it here and again at the end keeps
        // this test's helper and its flag apart from other tests.
        Singletons.drop(CarModeRequestHelper.class, "instance");
        Application app = RuntimeEnvironment.getApplication();
        CarModeSettingActivity activity = Robolectric.buildActivity(CarModeSettingActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.xpreference_activity_list);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // the master switch, before the guide is read, asks for the result to be reported
        activity.onItemClick(list, null, 0, 0);
        // Fetched after the click so it is the same instance the activity armed.
        CarModeRequestHelper helper = CarModeRequestHelper.getInstance(activity);
        assertTrue(helper.isNotifyOnResult());

        // the open-ring request (14) ends with an error and no answer
        Field listener = CarModeRequestHelper.class.getDeclaredField("operationListener");
        // The listener is private, so it is reached through reflection and called as if the
        // request had completed, with no server involved.
        listener.setAccessible(true);
        ((OnOperationResultListener) listener.get(helper)).onResult(801703, null, 0L, 14);

        assertFalse(helper.isNotifyOnResult());
        // loadFailResult reads back the stored failure, and op type 14 shows that the request just
        // failed is the one saved.
        assertEquals(14, CarModeRequestHelper.loadFailResult().getOpType());
        // 1501 is a different id from the car-mode notification 10010, so this is a separate
        // notice for the failure.
        assertNotNull(shadowOf(nm).getNotification(1501));
        Singletons.drop(CarModeRequestHelper.class, "instance");
    }
}
