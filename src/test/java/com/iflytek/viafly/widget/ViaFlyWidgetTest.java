/*
 * Creates the home widget through the shadow AppWidgetManager, taps its mic button and checks that
 * the activity started is SpeechDialog with web_scene "all" and from_where 18.
 */
package com.iflytek.viafly.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;

import com.iflytek.viafly.R;
import com.iflytek.viafly.ui.model.activity.SpeechDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ViaFlyWidgetTest {

    @Test
    public void micButtonOpensTheSpeechDialogForEveryCommand() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // createWidget inflates the given layout for the provider class and returns the new
        // widget's id, which is used to get its view.
        int id = widgets.createWidget(ViaFlyWidget.class, R.layout.viafly_widget_home);
        View widget = widgets.getViewFor(id);

        // right after the APPWIDGET_ENABLED broadcast, which is no tap
        widget.findViewById(R.id.widget_btn_mic).performClick();
        // Runs whatever the click posted to the main looper before the started activity is read.
        ShadowLooper.idleMainLooper();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SpeechDialog.class.getName(), started.getComponent().getClassName());
        assertEquals("all", started.getStringExtra("web_scene"));
        assertEquals(18, started.getIntExtra("from_where", 0));
    }
}
