/*
 * The tests bring Home up under Robolectric with the BoundServices shadow, so its speech service
 * gets bound. They then feed it typed text, recognition results or an activity result. The app
 * works on its own threads and on delayed messages, so every check polls. pass advances the main
 * looper 100 ms and sleeps 20 ms of real time, and each wait repeats this up to 300 rounds before
 * it asserts. The dialog is read from the private displayComponents list of the
 * WidgetContainerForMMP in the window.
 */
package com.iflytek.viafly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.dialogmode.ui.container.WidgetContainerForMMP;
import com.iflytek.viafly.interfaces.DisplayComponent;

import unnamed.LauncherManager;
import unnamed.SpeakBtnState;

/**
 * The first screen: what the user types or says goes through the speech service (whose cloud
 * side is the stand-in, which understands nothing) and ends in the dialog's answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppStart.BoundServices.class)
public class HomeTest {

    private Home home;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so its views and service
        // binding exist before any test touches them.
        home = Robolectric.buildActivity(Home.class).setup().get();
    }

    /** Lets the app run for a tenth of a second, on its main looper and its own threads. */
    private static void pass() throws InterruptedException {
        // idleFor moves the looper's clock forward and runs the messages that fall due. The real
        // sleep gives background threads time to post their results.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(20);
    }

    /**
     * The search is depth first and checks children before the view itself. It returns the first
     * container it finds, or null.
     */
    private static WidgetContainerForMMP dialog(View view) {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WidgetContainerForMMP found = dialog(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return view instanceof WidgetContainerForMMP ? (WidgetContainerForMMP) view : null;
    }

    /** Waits until the dialog's last lines, each "type:text", are the expected ones. */
    private void assertShownLast(String... expected) throws Exception {
        WidgetContainerForMMP container = dialog(home.getWindow().getDecorView());
        // This reads a private field by reflection, so renaming displayComponents breaks the test.
        Field field = WidgetContainerForMMP.class.getDeclaredField("displayComponents");
        field.setAccessible(true);
        List<String> last = null;
        // pass() runs after each round, and the loop ends once the last lines match or 300 rounds
        // have gone.
        for (int i = 0; i < 300 && !Arrays.asList(expected).equals(last); i++, pass()) {
            List<String> lines = new ArrayList<String>();
            for (Object component : new ArrayList<Object>((List<?>) field.get(container))) {
                JSONObject json = ((DisplayComponent) component).toJSONObject();
                // The text falls back from questionText to answerText to errorText, then to "". A
                // typed question, for example, yields "WidgetCustomerQuestionView:今天天气怎么样".
                lines.add(component.getClass().getSimpleName() + ":" + json.optString("questionText",
                        json.optString("answerText", json.optString("errorText"))));
            }
            // Only the last expected.length lines are kept. With two expected and one shown line,
            // the sublist holds one line, so the loop keeps waiting.
            last = lines.subList(Math.max(0, lines.size() - expected.length), lines.size());
        }
        assertEquals(Arrays.asList(expected), last);
    }

    private void awaitSpeechButton(SpeakBtnState state) throws InterruptedException {
        for (int i = 0; i < 300 && Home.getSpeechView(home).getState() != state; i++) {
            pass();
        }
        assertEquals(state, Home.getSpeechView(home).getState());
    }

    @Test
    public void typedTextIsAskedAndAnswered() throws Exception {
        EditText input = (EditText) home.findViewById(R.id.main_speech_view_edit_text);
        input.setText("今天天气怎么样");
        home.findViewById(R.id.main_speech_view_send_btn).performClick();
        // Sending clears the input straight away, before any answer arrives.
        assertEquals("", input.getText().toString());
        assertShownLast("WidgetCustomerQuestionView:今天天气怎么样", "WidgetViaFlyAnswerView:没有结果");
    }

    private static ArrayList<Object> results(ViaAsrResult result) {
        ArrayList<Object> results = new ArrayList<Object>();
        results.add(result);
        return results;
    }

    /** The app builds its launchers (subsystem.ini) 4 s after it starts. */
    private void awaitLaunchers() throws InterruptedException {
        ViaAsrResult probe = new ViaAsrResult("1", 80, 16, "other", "", "");
        // queryLauncher yields null until the launchers are built. The loop makes no assertion, so
        // a timeout shows up only in the test's own checks.
        for (int i = 0; i < 300 && LauncherManager.getInstance(home).queryLauncher(probe) == null; i++) {
            pass();
        }
    }

    @Test
    public void callTipLeavesNoTextForTheNextQuery() throws Exception {
        awaitLaunchers();
        // A call's partial and final results come first. The new query's answer must then be the
        // search for its own text alone.
        home.handleParticalResult(results(new ViaAsrResult("1", 80, 1, "telephone", "打电话", "")));
        home.handleLastResult(results(new ViaAsrResult("1", 80, 1, "telephone", "给张三", "")));
        // a query that no launcher knows is searched for by its text
        String xml = "<nlp><rawtext>附近的书店</rawtext><status>success</status><result><action>"
                + "<operation>query</operation></action><object></object></result></nlp>";
        home.handleLastResult(results(new ViaAsrResult("1", 80, 16, "no_such_focus", "附近的书店", xml)));
        assertShownLast("WidgetViaFlyAnswerView:正在搜索附近的书店");
    }

    @Test
    public void spokenQueryEndsInNoMatch() throws Exception {
        // The button must go from idle to recording and back to idle, and the two presses are more
        // than half a second apart.
        View speak = Home.getSpeechView(home).getMainButton();
        awaitSpeechButton(SpeakBtnState.idle);
        home.onClick(speak);
        awaitSpeechButton(SpeakBtnState.recording);
        Thread.sleep(600); // a second press within half a second is ignored as a double click
        home.onClick(speak);
        awaitSpeechButton(SpeakBtnState.idle);
        assertShownLast("NetErrorView:没有找到结果");
    }

    @Test
    public void locatingDialogClosesOnceTheSearchAnswers() throws Exception {
        awaitLaunchers();
        LocationManager locations = (LocationManager) home.getSystemService(Context.LOCATION_SERVICE);
        // With the network provider on, the activity result opens a locating dialog. A simulated
        // fix must then close it once the search answers.
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        String xml = "<nlp><rawtext>附近的饭店</rawtext><status>success</status><result><action><operation>"
                + "query</operation></action><object><loc_judgement>infer</loc_judgement></object></result></nlp>";
        home.onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("com.iflytek.viafly.EXTRA_DATA",
                new ViaAsrResult("1", 80, 16, "restaurant", "附近的饭店", xml)));
        Dialog locating = ShadowDialog.getLatestDialog();
        assertTrue(locating.isShowing());
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(31.8);
        fix.setLongitude(117.2);
        shadowOf(locations).simulateLocation(fix);
        for (int i = 0; i < 300 && locating.isShowing(); i++) {
            pass();
        }
        assertFalse(locating.isShowing());
    }
}
