/*
 * Robolectric tests for the settings screen and the sub-screens its rows open, driven through
 * ListView item clicks. Each test builds fresh activities. It checks two things: the value in the
 * shared AppSettings store, whose keys all carry the "com.iflytek.viafly" prefix, and what a newly
 * built screen shows, so a choice must outlive the activity that made it. Tests that need the
 * offline engine set Aitalk5's static load flag and clear it again in a finally block. The shake
 * test sends accelerometer events through the shadow SensorManager and watches application-level
 * starts and screen broadcasts.
 */
package com.iflytek.viafly.settings.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.util.ReflectionHelpers;

import com.iflytek.viafly.R;
import com.iflytek.viafly.ScreenViews;
import com.iflytek.viafly.carmode.bluetooth.BlueToothDetectionActivity;
import com.iflytek.viafly.download.ui.ResUpdateDialog;
import com.iflytek.viafly.download.ui.UpdateDialog;
import com.iflytek.viafly.settings.help.AboutActivity;
import com.iflytek.viafly.ui.model.activity.SpeechDialog;
import com.iflytek.yd.aitalk.Aitalk5;

import unnamed.AppSettings;
import unnamed.CheckBoxPreference;
import unnamed.PreferenceItemBase;
import unnamed.PreferenceScreenView;

/** The settings screen (Home's menu "设置"): its switches, the screens its rows open, shake launch. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @BeforeClass
    public static void noOutsideServer() {
        // Set once for the class, before any screen is built, so requests the screens make are
        // aimed at the local machine instead of an outside server.
        System.setProperty("viafly.server", "http://127.0.0.1:9");
    }

    private static ListView list(Activity screen) {
        // Every preference screen tested here keeps its rows under this same list id, so the
        // helper serves SettingActivity and each sub-screen alike.
        return (ListView) screen.findViewById(R.id.xpreference_activity_list);
    }

    private static boolean stored(String key) {
        // Prepends the same prefix the direct putBoolean and putInt calls below spell out, so
        // stored("IFLY_SPEECH_WAKE") reads "com.iflytek.viaflyIFLY_SPEECH_WAKE".
        return AppSettings.getInstance().getBoolean("com.iflytek.viafly" + key);
    }

    @Test
    public void dialogSwitchIsStoredAndShownAgain() {
        ListView list = list(Robolectric.buildActivity(SettingActivity.class).setup().get());
        CheckBoxPreference dialogMode = (CheckBoxPreference) list.getItemAtPosition(0);
        // The starting value is read rather than assumed, so the test holds whichever default the
        // store has.
        boolean before = stored("IFLY_SPEECH_DIALOG_MODE");
        assertEquals(before, dialogMode.isChecked());

        // A null view with position 0 still reaches the list's item click listener, which is all
        // the row's toggle needs.
        list.performItemClick(null, 0, 0);
        assertEquals(!before, stored("IFLY_SPEECH_DIALOG_MODE"));
        assertEquals(!before, dialogMode.isChecked());

        // A second, newly built activity must show the flipped value, which proves it comes from
        // the store and not from the first screen's row objects.
        ListView again = list(Robolectric.buildActivity(SettingActivity.class).setup().get());
        assertEquals(!before, ((CheckBoxPreference) again.getItemAtPosition(0)).isChecked());
    }

    @Test
    public void eachRowOpensItsScreen() throws Exception {
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ListView list = list(screen);
        List<Class<?>> opened = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Switch rows are skipped; only PreferenceScreenView rows are expected to start
            // another screen.
            if (list.getItemAtPosition(i) instanceof PreferenceScreenView) {
                list.performItemClick(null, i, i);
                // getNextStartedActivity removes the intent from the queue, so each row is checked
                // against its own start and not an earlier one.
                Intent next = shadowOf(screen).getNextStartedActivity();
                assertNotNull("row " + i + " opens nothing", next);
                // asSubclass throws ClassCastException if a row starts something that is not an
                // Activity, which fails the test at that row.
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                Robolectric.buildActivity(cls, next).setup();
                // Building the opened screen and running its posted main-looper work makes a crash
                // in that screen fail this test too.
                ShadowLooper.idleMainLooper();
                opened.add(cls);
            }
        }
        // Eight screen rows in list order; adding, removing or moving a row on the settings screen
        // must change this list.
        assertEquals(Arrays.asList(SmsSubSettingActivity.class, RemindSubSettingActivity.class,
                SearchSubSettingActivity.class, BlueToothDetectionActivity.class,
                SubSettingActivitySuggestion.class, AboutActivity.class, UpdateDialog.class,
                OtherSubSettingActivity.class), opened);
    }

    @Test
    public void longSmsRowOpensResourceDownloadPrompt() {
        // the row is listed on phones whose offline engine loaded
        ReflectionHelpers.setStaticField(Aitalk5.class, "mIsJniLoaded", true);
        try {
            // Language choice 0 is stored before the screen is built, so the row list is made with
            // it.
            AppSettings.getInstance().putInt("com.iflytek.viaflyIFLY_LANGUAGE_CHIOCE_v2", 0);
            SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
            ListView list = list(screen);
            int row = 0;
            // The row is found by its visible title, not a fixed position, because which rows are
            // listed depends on the engine flag and the language.
            while (!ScreenViews.texts(((PreferenceItemBase) list.getItemAtPosition(row)).getItemView())
                    .contains(screen.getString(R.string.preference_screen_title_cnsms_setting))) {
                row++;
            }
            list.performItemClick(null, row, row);
            Intent next = shadowOf(screen).getNextStartedActivity();
            // The long-SMS row must open the resource download prompt, not a sub-settings screen.
            assertEquals(ResUpdateDialog.class.getName(), next.getComponent().getClassName());

            ResUpdateDialog dialog = Robolectric.buildActivity(ResUpdateDialog.class, next).setup().get();
            ShadowLooper.idleMainLooper();
            TextView tip = (TextView) dialog.findViewById(R.id.tts_tip_content);
            assertEquals(View.VISIBLE, tip.getVisibility());
            // The prompt's tip must be visible and read the SMS-resource download question.
            assertEquals("需要下载短信语音资源,是否现在下载?", tip.getText().toString());
            assertTrue(ScreenViews.texts(dialog.getWindow().getDecorView()).contains("下载"));
        } finally {
            // Cleared in finally so later tests see the engine as not loaded even when an
            // assertion above fails.
            ReflectionHelpers.setStaticField(Aitalk5.class, "mIsJniLoaded", false);
        }
    }

    @Test
    public void wakeSwitchOfTheSmsLanguageStaysOnWhenTheScreenIsShownAgain() {
        // language choice 2 (Mandarin with the SMS resource) lists the wake switch, as 0 does
        ReflectionHelpers.setStaticField(Aitalk5.class, "mIsJniLoaded", true);
        try {
            AppSettings.getInstance().putInt("com.iflytek.viaflyIFLY_LANGUAGE_CHIOCE_v2", 2);
            // Both the language choice and the wake switch are stored before the screen is built.
            AppSettings.getInstance().putBoolean("com.iflytek.viaflyIFLY_SPEECH_WAKE", true);
            ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
            SettingActivity screen = controller.get();
            assertTrue(rowTexts(list(screen)).contains(screen.getString(R.string.speech_awake)));

            // Pause then resume runs the steps the screen goes through when it is shown again; the
            // wake value must survive them and the row must stay listed.
            controller.pause().resume();
            ShadowLooper.idleMainLooper();
            assertTrue(stored("IFLY_SPEECH_WAKE"));
            assertTrue(rowTexts(list(screen)).contains(screen.getString(R.string.speech_awake)));
        } finally {
            ReflectionHelpers.setStaticField(Aitalk5.class, "mIsJniLoaded", false);
        }
    }

    @Test
    public void smsSwitchEnablesReadOutPatternScreen() {
        SmsSubSettingActivity screen = Robolectric.buildActivity(SmsSubSettingActivity.class).setup().get();
        ListView list = list(screen);
        // The test relies on the receive switch starting off.
        assertFalse(stored("IFLY_AUTO_SMS_RECEIVE"));
        list.performItemClick(null, 2, 2);
        // While the switch is off, tapping the pattern row at position 2 must start nothing.
        assertEquals("pattern row is off while the switch is", null, shadowOf(screen).getNextStartedActivity());

        // Row 0 is the receive switch; turning it on enables row 2.
        list.performItemClick(null, 0, 0);
        assertTrue(stored("IFLY_AUTO_SMS_RECEIVE"));
        list.performItemClick(null, 2, 2);
        assertEquals(SmsPatternSettingActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchEngineChoiceIsStoredAndShownInSettings() {
        // Before any choice the settings screen must not show the Bing engine name.
        assertFalse(rowTexts(list(Robolectric.buildActivity(SettingActivity.class).setup().get())).contains("必应"));
        ListView engines = list(Robolectric.buildActivity(SearchSubSettingActivity.class).setup().get());
        // Row 2 of the engine list is the one stored as "bing".
        engines.performItemClick(null, 2, 2);
        assertEquals("bing", AppSettings.getInstance().getString("com.iflytek.viaflyIFLY_SEARCH_ENGINE"));
        assertTrue(rowTexts(list(Robolectric.buildActivity(SettingActivity.class).setup().get())).contains("必应"));
    }

    @Test
    public void voiceChoiceScreenListsTheVoicesAndStoresTheTappedOne() {
        ListView voices = list(Robolectric.buildActivity(VoiceChoiceSettingActivity.class).setup().get());
        // Exactly two voices are listed.
        assertEquals(2, voices.getAdapter().getCount());
        assertTrue(rowTexts(voices).containsAll(Arrays.asList("女声", "男声")));
        voices.performItemClick(null, 1, 1);
        // The tapped row's position, 1, is what gets stored, so the stored value equals the row
        // index.
        assertEquals(1, AppSettings.getInstance().getInt("com.iflytek.viaflyIFLY_VOICE_CHIOCE"));
    }

    /**
     * Collects the texts of every row in row order, so a check finds a label wherever it sits;
     * each row is cast to PreferenceItemBase.
     */
    private static List<String> rowTexts(ListView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.addAll(ScreenViews.texts(((PreferenceItemBase) list.getItemAtPosition(i)).getItemView()));
        }
        return texts;
    }

    @Test
    public void shakeLaunchSwitchListensAndAShakeOpensSpeechDialog() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is added before the screen is built, so the shake switch has a sensor
        // to register with.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        OtherSubSettingActivity screen = Robolectric.buildActivity(OtherSubSettingActivity.class).setup().get();
        CheckBoxPreference shake = (CheckBoxPreference) list(screen).getItemAtPosition(0);
        assertTrue(shake.isEnabled());

        list(screen).performItemClick(null, 0, 0);
        assertTrue(stored("IFLY_IS_SHAKE_LAUNCH"));
        // the switch starts the sensor on its own thread
        for (int i = 0; i < 200 && shadowOf(sensors).getListeners().isEmpty(); i++) {
            Thread.sleep(10);
        }
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Sensor timestamps are in nanoseconds; the first reading is at 1 s and each step adds 20
        // ms, which is 50 readings a second.
        long t = 1_000_000_000L;
        // one second of calm measures the sampling rate (50 a second)
        for (int i = 0; i <= 51; i++, t += 20_000_000L) {
            send(sensors, accelerometer, t, 9.8f);
        }
        assertEquals(51, AppSettings.getInstance().getInt("com.iflytek.viaflyIFLY_SHAKE_LAUNCH_SAMPLING"));
        // Calm readings alone must start nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
        // then a shake: strong readings over two windows
        Intent started = null;
        // Up to 50 readings of 40 on x, one second's worth; the check after each reading stops the
        // loop at the first start.
        for (int i = 0; i < 50 && started == null; i++, t += 20_000_000L) {
            send(sensors, accelerometer, t, 40f);
            started = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("a shake opens nothing", started);
        assertEquals(SpeechDialog.class.getName(), started.getComponent().getClassName());

        // the screen going off stops listening; unlocking starts it again
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        // Screen-off must remove every listener.
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        ShadowLooper.idleMainLooper();
        // User-present must register again.
        assertFalse(shadowOf(sensors).getListeners().isEmpty());
    }

    private static void send(SensorManager sensors, Sensor accelerometer, long t, float x) {
        // Only the x axis carries the value; y and z stay 0.
        SensorEvent event = SensorEventBuilder.newBuilder().setSensor(accelerometer).setTimestamp(t)
                .setValues(new float[] {x, 0f, 0f}).build();
        shadowOf(sensors).sendSensorEventToListeners(event);
    }
}
