/*
 * Drives Home with one understood speech result per row of CASES, each built into an NLP XML reply
 * from the row's operation, tip and object, then checks which handler HandleBlackboard last holds
 * and that the collected outcome text contains the row's expected fragment. Before the rows, it
 * registers an installed launcher app and lets both the looper clock and real time run until the
 * launchers answer a probe, then drains startup output with one outcome() call. Each row advances
 * the main looper in 100 ms steps with a short real sleep, appending what outcome() reports since
 * its previous call. The shared seen counter makes each row see only its own new widgets.
 */
package com.iflytek.viafly.handle;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.is;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ErrorCollector;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.AppStart;
import com.iflytek.viafly.Home;
import com.iflytek.viafly.dialogmode.ui.container.WidgetContainerForMMP;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import com.iflytek.viafly.handle.entities.HandleBlackboard;
import com.iflytek.viafly.interfaces.DisplayComponent;
import com.iflytek.viafly.surf_internet.entites.BrowserFilterResult;

import unnamed.LauncherManager;

/**
 * An understood result of each focus in assets/config/subsystem.ini, handed to Home where the
 * speech view hands over its last result, goes through the focus's filter to the dialog-mode
 * handler that subsystem.ini names, and ends in that handler's outcome: the widgets the dialog
 * shows, or the activity / call it starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppStart.BoundServices.class)
public class FocusDispatchTest {

    /**
     * Records each failed check and lets the test go on, so every failing focus is reported
     * together at the end instead of only the first.
     */
    @Rule
    public ErrorCollector errors = new ErrorCollector();

    private static final String URL = "<url>http://127.0.0.1:1/x</url>";
    /**
     * Gives rows a contact name and number; the telephone row expects the number back as the call
     * data tel:13800000000.
     */
    private static final String PERSON = "<name>张三</name><code>13800000000</code>";

    /** focus, handler (subsystem.ini), operation, tip, result object, expected outcome */
    private static final Object[][] CASES = {
        {"telephone", "TelephoneDialogResultHandler", "CALL", null, PERSON, "start null android.intent.action.CALL tel:13800000000"},
        {"message", "MessageDialogResultHandler", "SEND", null, PERSON, "WidgetSmsInputView:{\"contactName"},
        {"contacts", "ContactsDialogResultHandler", "QUERY", null, PERSON, "\"contactName\":\"张三\",\"contactTagAndNumberArray\":[{\"contactTag\":\"\",\"contactNumber\":\"13800000000\""},
        {"schedule", "ScheduleDialogResultHandler", "create", "好的", "<name>开会</name><datetime date=\"" + java.time.LocalDate.now().plusDays(1) + "\" time=\"09:00:00\" date_orig=\"明天\" time_orig=\"九点\"/></object><content>开会</content><object>" /* content beside the object */, "\"tempTime\":\"9:00 AM\",\"tempContent\":\"开会\""},
        {"app", "AppDialogResultHandler", "launch", "好的", "<name>计算器</name>", "start com.example.calc.Main android.intent.action.MAIN"},
        {"website", "WebsiteResultHandler", "open", null, "<name>新闻网</name>" + URL.replace("url", "code"), "BrowserActivity null null\nurl=http://127.0.0.1:1/x"},
        // a restaurant operation that the filter doesn't take: no result
        {"restaurant", "RestaurantDialogResultHandler", "book", null, "<data_type>data</data_type>", "\"answerText\":\"没有结果\""},
        {"restaurant", "RestaurantDialogResultHandler", "query", "为您找到餐馆", "<data_type>data</data_type><shop_list><shop><name>小肥羊</name><address>长江路1号</address></shop></shop_list>", "\"reataurantName\":\"小肥羊\""},
        // no shop found: the reply's tip is the answer
        {"restaurant", "RestaurantDialogResultHandler", "query", "没有找到餐馆", "<data_type>data</data_type>", "\"answerText\":\"没有找到餐馆\""},
        {"music", "MusicResultHandler", "play", "为您播放", "<song>月亮之上</song><ms_response>PHJlc3VsdC8+</ms_response>", "\"answerText\":\"为您播放\""},
        {"train", "TrainDialogResultHandler", "query", "列车", URL, "WidgetWebviewContainer:{\"url\":\"http:\\/\\/127.0.0.1:1\\/x\""},
        {"flight", "FlightDialogResultHandler", "query", "航班", URL, "WidgetWebviewContainer:{\"url\":\"http:\\/\\/127.0.0.1:1\\/x\""},
        // a flight url whose query has a bare "=" among its parameters
        {"flight", "FlightDialogResultHandler", "query", "航班", "<url>http://127.0.0.1:1/x?=&amp;fromdate=20121221</url>", "WidgetWebviewContainer:{\"url\":\"http:\\/\\/127.0.0.1:1\\/x?=&fromdate=20121221\""},
        {"weather", "WeatherDialogResultHandler", "query", "合肥今天晴", "<city>合肥</city><forecast><datetime date=\"2026-12-17\"/><condition><description>晴</description></condition><temp>10</temp></forecast><interest_datetime><datetime date=\"2026-12-17\"/></interest_datetime>", "WidgetWeatherView:{\"city\":\"合肥\""},
        {"stock", "StockDialogResultHandler", "query", "股票", URL, "WidgetWebviewContainer2:{\"url\":\"http:\\/\\/127.0.0.1:1\\/x\""},
        // a map result without url: its tip goes as an error to the observer (Home), which shows it
        {"map", "MapDialogResultHandler", "route", "没有找到路线", "<point>合肥</point>", "\"answerText\":\"没有找到路线\""},
        // lbs shows nothing in dialog mode: its handler only gets the url
        {"lbs", "LBSDialogResultHandler", "query", null, URL, "url=http://127.0.0.1:1/x"},
        {"news", "NewsResultHandler", "query", "为您找到新闻", "<news type=\"text\"><item><title>合肥下雪了</title><content>今天合肥下雪</content></item></news>", "WidgetNewsView:"},
        {"translation", "TranslationResultHandler", "translate", null, "<original>你好</original><translated>hello</translated>", "\"answerText\":\"hello\""},
        {"hotel", "HotelResultHandler", "query", "酒店", URL, "WidgetWebviewContainer:{\"url\":\"http:\\/\\/127.0.0.1:1\\/x\""},
        {"lottery", "LotteryResultHandler", "query", "彩票", URL, "BrowserActivity"},
        {"cinemas", "CinemasDialogResultHandler", "query", "影院", PERSON, "WidgetCinemasView:{\"queryType\":\"cinemaQuery\""},
        {"video", "VideoDialogResultHandler", "query", "视频", PERSON, "WidgetVideoView:{\"queryType\":\"broadQuery\""},
        {"data_transfer", "DataTransferResultHandler", "query", "已用流量20M", "<gprs><used>20M</used><remains>80M</remains></gprs>", "\"answerText\":\"已用流量20M\""},
        {"telephone_fee", "TelephoneFeeResultHandler", "query", "余额10元", "<bill><used>5</used><balance>10</balance></bill>", "\"answerText\":\"余额10元\""},
        {"telephone_credits", "TelephoneCreditsResultHandler", "query", "积分100", "<integral>100</integral>", "\"answerText\":\"积分100\""},
        {"motor_violation", "MotorViolationResultHandler", "query", null, PERSON, "WidgetMotorViolationView:"},
        {"driver_point", "PointQueryDialogResultHandler", "query", "驾照", PERSON, "DriverPointQueryView:{\"isSimple\":false,\"driverName\":\"张三\""},
        {"dialog", "DialogResultHandler", "answer", null, "<question>你是谁</question><answer>我是语音助手</answer><topic>chat</topic>", "\"answerText\":\"我是语音助手\""},
        {"other", "OtherDialogResultHandler", "search", "为您搜索", URL, "BrowserActivity"},
        // a focus that no launcher knows: a web search of the raw text (ManualSelectHandler)
        {"no_such_focus", "OtherDialogResultHandler", "query", null, "", "\"answerText\":\"正在搜索测试no_such_focus\""},
    };

    /**
     * One activity is built once and shared by every row, so widgets and started activities from
     * earlier rows stay around.
     */
    private Home home;
    /**
     * Count of dialog widgets already reported by outcome(); outcome() reports only those past
     * this index.
     */
    private int seen;

    @Test
    public void eachFocusReachesItsHandlerAndOutcome() throws Exception {
        // Registered below for the MAIN/LAUNCHER query, so the app row's 计算器 can resolve to
        // com.example.calc.Main.
        ResolveInfo calculator = new ResolveInfo(); // an installed app, listed when the app starts
        calculator.activityInfo = new ActivityInfo();
        calculator.activityInfo.packageName = "com.example.calc";
        calculator.activityInfo.name = "com.example.calc.Main";
        calculator.activityInfo.nonLocalizedLabel = "计算器";
        calculator.activityInfo.applicationInfo = new ApplicationInfo();
        calculator.activityInfo.applicationInfo.packageName = "com.example.calc";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), calculator);
        // setup() takes the activity through create, start and resume before any result is handed
        // in.
        home = Robolectric.buildActivity(Home.class).setup().get();
        // the app builds its launchers (subsystem.ini) and loads the contacts 4 s after it starts
        ViaAsrResult probe = new ViaAsrResult("1", 80, 16, "other", "", "");
        // Real-time cap on the warm-up: 10 s from now.
        long warmEnd = System.currentTimeMillis() + 10000;
        // && binds tighter than ||, so this runs at least 60 steps (6000 ms of clock), then keeps
        // going only while the probe finds no launcher and the 10 s real-time cap hasn't passed.
        for (int t = 0; t < 6000 || LauncherManager.getInstance(home).queryLauncher(probe) == null
                && System.currentTimeMillis() < warmEnd; t += 100) {
            pass(100, 10);
        }
        // Drains whatever startup produced, such as started activities and initial widgets, and
        // sets seen so the first row doesn't pick them up.
        outcome();
        for (Object[] c : CASES) {
            String focus = (String) c[0];
            // The raw text is 测试 plus the focus, which the last row expects echoed as
            // 正在搜索测试no_such_focus; the tip element is left out when the row's tip is null.
            String xml = "<nlp><rawtext>测试" + focus + "</rawtext><status>success</status>"
                    + "<time_stamp date=\"2026-12-17\" time=\"10:00:00\"/><result><action><operation>"
                    + c[2] + "</operation>" + (c[3] == null ? "" : "<tip>" + c[3] + "</tip>")
                    + "</action><object>" + c[4] + "</object></result></nlp>";
            ArrayList<Object> results = new ArrayList<Object>();
            results.add(new ViaAsrResult("1", 80, 16, focus, "测试" + focus, xml));
            // Catching Throwable keeps one row's exception from ending the loop; it is recorded
            // under that focus's name instead.
            try {
                home.handleLastResult(results);
                String outcome = "";
                // until the outcome shows, or 8 s on the clock and 5 s of real time (speech) passed
                long realEnd = System.currentTimeMillis() + 5000;
                // Stops as soon as the accumulated text contains the expected fragment; otherwise
                // waits until both 80 steps (8000 ms of clock) and 5 s of real time have passed.
                // Accumulating is needed because each outcome() call returns only what is new.
                for (int t = 0; !outcome.contains((String) c[5])
                        && (t < 8000 || System.currentTimeMillis() < realEnd); t += 100) {
                    pass(100, 2);
                    outcome += outcome();
                }
                // Compares by simple class name against the handler named in subsystem.ini for
                // this focus.
                errors.checkThat(focus, HandleBlackboard.getNewHandler().getClass().getSimpleName(), is(c[1]));
                errors.checkThat(focus, outcome, containsString((String) c[5]));
            } catch (Throwable t) {
                errors.addError(new AssertionError(focus, t));
            }
        }
    }

    /** What came since the last call: the dialog's new widgets, the started activities, the url the handler got. */
    private String outcome() throws Exception {
        StringBuilder out = new StringBuilder();
        Intent started;
        // Drains the queue of started activities, one line each as "start <class or null> <action>
        // <data>"; the telephone row's implicit CALL intent has no component, hence "start null
        // android.intent.action.CALL tel:13800000000".
        while ((started = shadowOf(home.getApplication()).getNextStartedActivity()) != null) {
            out.append("start ").append(started.getComponent() == null ? null : started.getComponent().getClassName()).append(' ').append(started.getAction()).append(' ')
                    .append(started.getData()).append('\n');
        }
        // The dialog's widget list is private, so it is read by reflection from the container
        // found in the window's view tree.
        Field field = WidgetContainerForMMP.class.getDeclaredField("displayComponents");
        field.setAccessible(true);
        // Copied into a new list so the slice taken below is not a view onto the dialog's own
        // list.
        List<?> all = new ArrayList<Object>((List<?>) field.get(dialog(home.getWindow().getDecorView())));
        // Math.min keeps the slice start in range if the list now holds fewer items than seen.
        for (Object component : all.subList(Math.min(seen, all.size()), all.size())) {
            // Each widget is written as its class name, a colon and its JSON, for example
            // WidgetWeatherView:{"city":"合肥", which the expected fragments match against.
            out.append(component.getClass().getSimpleName()).append(':')
                    .append(((DisplayComponent) component).toJSONObject()).append('\n');
        }
        seen = all.size();
        // A URL is reported only when the current handler's filter result is a
        // BrowserFilterResult; since the handler stays in place, later calls append the same url
        // line again, which containsString tolerates.
        FilterResult result = HandleBlackboard.getNewHandler() == null ? null : HandleBlackboard.getNewHandler().getFilterResult();
        if (result instanceof BrowserFilterResult) {
            out.append("url=").append(((BrowserFilterResult) result).getUrl());
        }
        return out.toString();
    }

    /**
     * Depth-first search of the view tree that returns the first WidgetContainerForMMP, or null
     * when none is found; views that are not ViewGroups skip the loop.
     */
    static WidgetContainerForMMP dialog(View view) {
        if (view instanceof WidgetContainerForMMP) {
            return (WidgetContainerForMMP) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WidgetContainerForMMP found = dialog(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Lets the clock run; the app's worker threads get a moment of real time at each step. */
    private static void pass(int millis, int realMillisPerStep) throws InterruptedException {
        // Runs millis / 100 steps, so pass(100, 10) is one 100 ms clock step followed by a 10 ms
        // real sleep; any remainder below 100 ms is dropped.
        for (int i = 0; i < millis / 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(realMillisPerStep);
        }
    }
}
