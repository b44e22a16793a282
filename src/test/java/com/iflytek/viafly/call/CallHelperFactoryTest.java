/*
 * Checks CallHelperFactory.callByNumber against device models set through ShadowBuild. Before each
 * test the config manager is loaded and the cached helper is cleared, so every test picks its
 * helper afresh. For XT928 a number carrying a prefix and a ^ separator becomes a plain tel:
 * ACTION_CALL with a "phone" extra of GSM. XT882 gets an ACTION_DIAL instead.
 */
package com.iflytek.viafly.call;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import android.app.Application;
import android.content.Intent;

import com.iflytek.viafly.call.factory.CallHelperFactory;

import unnamed.ConfigFileManager;

/**
 * A number to call becomes the phone model's call intent: the helper is chosen through
 * assets/config/mobiletypefitting.ini, and some models only get the dialer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CallHelperFactoryTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Loaded before any callByNumber, since the helper choice reads this configuration.
        ConfigFileManager.getInstance().setLoadInfo(app, 1);
        ConfigFileManager.getInstance().load();
        // the helper is chosen once per process; every test picks it again for its own model
        Field cached = CallHelperFactory.class.getDeclaredField("mCallAction");
        cached.setAccessible(true);
        // A null receiver is used because mCallAction is static, so this clears the helper for the
        // whole class.
        cached.set(null, null);
    }

    @Test
    public void gsmCallOnXt928GoesOutMarkedGsmWithoutCarrierPrefix() {
        ShadowBuild.setModel("XT928");
        // The expected tel: URI shows that neither the leading digits nor the ^ separator of this
        // input reach the dialled number.
        CallHelperFactory.callByNumber(app, "12520138^00001111", "gsm");
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800001111", call.getData().toString());
        assertEquals("GSM", call.getStringExtra("phone"));
    }

    @Test
    public void modelsWithoutDirectCallOpenTheDialer() {
        ShadowBuild.setModel("XT882");
        CallHelperFactory.callByNumber(app, "13800001111", "gsm");
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800001111", dial.getData().toString());
    }
}
