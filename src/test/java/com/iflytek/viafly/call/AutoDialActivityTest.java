/*
 * Checks the auto-dial screen, started with number and name extras, whose countdown runs on its
 * own thread. The test therefore alternates idling the main looper with real sleeps until an
 * activity start shows up. One test expects an ACTION_CALL to the number, with the screen
 * finishing. The other pauses the activity right after setup and expects no start within the
 * polling window.
 */
package com.iflytek.viafly.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.iflytek.viafly.call.ui.AutoDialActivity;

/**
 * The auto-dial screen fills its ring on a worker thread (3 s) and then places the call; leaving
 * the screen first places none.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoDialActivityTest {

    /**
     * Builds the start intent with the number and display name under the extra keys the screen
     * reads.
     */
    private Intent dialIntent(Application app) {
        Intent intent = new Intent(app, AutoDialActivity.class);
        intent.putExtra("com.iflytek.viafly.call.AUTO_DIAL_NUMBER", "13800001111");
        intent.putExtra("com.iflytek.viafly.call.AUTO_DIAL_NAME", "Zhang San");
        return intent;
    }

    /** Runs the main looper until the countdown's messages have come (at most 6 s). */
    private Intent awaitCall(Application app) throws InterruptedException {
        // Each of 60 rounds idles 100 ms of looper time and sleeps 100 ms of real time. The sleep
        // lets the worker thread post, and the idle delivers what it posted. Null means nothing
        // started in about 6 s.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            Thread.sleep(100);
        }
        return null;
    }

    @Test
    public void countdownEndsInTheCall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AutoDialActivity activity = Robolectric.buildActivity(AutoDialActivity.class, dialIntent(app))
                .setup().get();
        Intent call = awaitCall(app);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800001111", call.getData().toString());
        assertEquals(true, activity.isFinishing());
    }

    @Test
    public void leavingTheScreenPlacesNoCall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<AutoDialActivity> controller =
                Robolectric.buildActivity(AutoDialActivity.class, dialIntent(app)).setup();
        // Pausing before the countdown ends must stop the call, so awaitCall uses its whole window
        // and returns null.
        controller.pause();
        assertNull(awaitCall(app));
    }
}
