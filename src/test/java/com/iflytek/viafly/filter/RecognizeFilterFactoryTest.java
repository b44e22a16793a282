/*
 * Tests the route from a recognizer result to its filter. filterFor loads the subsystem config as
 * the app would and asks the factory for the filter that the result's focus names. Two tests parse
 * sample XML through the chosen filter and check the call and schedule results. The other two
 * check that each configured filter class is what the factory builds, and cover the fallback and
 * null-focus cases. The config is loaded again on each filterFor call.
 */
package com.iflytek.viafly.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Map;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.filter.factory.RecognizeFilterFactory;
import com.iflytek.viafly.filter.impl.BaseRecognizeFilter;
import com.iflytek.viafly.filter.impl.ScheduleRecognizeFilter;
import com.iflytek.viafly.filter.impl.TelephoneRecognizeFilter;
import com.iflytek.viafly.filter.interfaces.RecognizeFilter;
import com.iflytek.viafly.filter.result.impl.ContactFilterResult;
import com.iflytek.viafly.schedule.datetime.filterResult.WeekDatetimeInfor;
import com.iflytek.viafly.schedule.entities.Schedule;

import unnamed.ConfigFileManager;
import unnamed.ScheduleFilterResult;

/**
 * An understood result goes from its focus, through assets/config/subsystem.ini as the app loads
 * it, to the focus's filter, which turns the result XML into the business's filter result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RecognizeFilterFactoryTest {

    /**
     * Loading before every lookup means the factory sees the focus table whichever test runs
     * first.
     */
    private static RecognizeFilter filterFor(ViaAsrResult result) {
        // loaded as ViaFlyApp loads it at start
        ConfigFileManager.getInstance().setLoadInfo(RuntimeEnvironment.getApplication(), 1);
        ConfigFileManager.getInstance().load();
        return RecognizeFilterFactory.createFilterInstance(result);
    }

    @Test
    public void callFocusGivesTheNamesAndNumbersToCall() {
        // Two objects: the first has a name and a code, the second only a name, so the name list
        // gets two entries and the number list one.
        String xml = "<nlp><rawtext>打电话给张三</rawtext><status>0</status>"
                + "<time_stamp date=\"2026-12-17\" time=\"10:00:00\"/>"
                + "<result><action><operation>CALL</operation></action>"
                + "<object><name>张三</name><code>13800000000</code></object>"
                + "<object><name>李四</name></object></result></nlp>";
        ViaAsrResult result = new ViaAsrResult("1", 80, 16, "telephone", "打电话给张三", xml);

        RecognizeFilter filter = filterFor(result);
        assertTrue(filter instanceof TelephoneRecognizeFilter);
        ContactFilterResult call = (ContactFilterResult) filter.filterRecognizeResult(result);
        assertEquals(Arrays.asList("张三", "李四"), call.getNameList());
        assertEquals(Arrays.asList("13800000000"), call.getNumberList());
        assertEquals("telephone", call.getFocus());
        assertEquals("打电话给张三", call.getRawText());
        assertEquals("CALL", call.getOperation());
    }

    @Test
    public void workdayReminderRepeatsOnWeekdaysAtItsTime() {
        // The repeat w1-w5 is what makes the datetime week-based; the checks cover only the
        // trigger's time and that it falls on a weekday, not its date.
        String xml = "<nlp><rawtext>工作日早上九点提醒我开会</rawtext><status>0</status>"
                + "<time_stamp date=\"2026-12-17\" time=\"10:00:00\"/>"
                + "<result><action><operation>CREATE</operation></action><object><name>开会</name>"
                + "<datetime date=\"2026-12-18\" time=\"09:00:00\" date_orig=\"明天\" time_orig=\"九点\"/>"
                + "<repeat>w1-w5</repeat></object><content>开会</content></result></nlp>";
        ViaAsrResult result = new ViaAsrResult("1", 80, 16, "schedule", "工作日早上九点提醒我开会", xml);

        RecognizeFilter filter = filterFor(result);
        assertTrue(filter instanceof ScheduleRecognizeFilter);
        Schedule schedule = ((ScheduleFilterResult) filter.filterRecognizeResult(result)).getSchedule();
        assertEquals("开会", schedule.getExtraInfo());
        assertEquals("开会", schedule.getContent());
        assertTrue(schedule.getDatetimeInfor() instanceof WeekDatetimeInfor);
        // The trigger time is read in the default time zone, which has to agree with the one the
        // filter used for 09:00.
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(schedule.getTriggerTime());
        assertEquals(9, next.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, next.get(Calendar.MINUTE));
        int day = next.get(Calendar.DAY_OF_WEEK);
        // Saturday and Sunday are the only days ruled out, matching w1 to w5.
        assertTrue("weekday expected, got " + day, day != Calendar.SATURDAY && day != Calendar.SUNDAY);
    }

    @Test
    public void everyConfiguredFocusGetsItsOwnFilter() {
        // Called with null only to load the config; the result is dropped.
        filterFor(null);
        Map<String, Properties> focuses = ConfigFileManager.getInstance().getSubsystemProperties();
        // More than 20 entries guards against an empty or partly read config that would make the
        // loop check nothing.
        assertTrue(focuses.size() > 20);
        for (Map.Entry<String, Properties> focus : focuses.entrySet()) {
            String filter = focus.getValue().getProperty("RECOGNIZE_FILTER");
            // Focuses without a RECOGNIZE_FILTER key are skipped; the fallback for focuses with no
            // filter is tested separately.
            if (filter != null) {
                ViaAsrResult result = new ViaAsrResult("1", 80, 16, focus.getKey(), "x", "<nlp/>");
                // The focus name is the assertion message, so a failure names the focus.
                assertEquals(focus.getKey(), filter, RecognizeFilterFactory.createFilterInstance(result).getClass().getName());
            }
        }
    }

    @Test
    public void focusWithoutFilterFallsBackAndNoFocusGivesNone() {
        ViaAsrResult unknown = new ViaAsrResult("1", 80, 16, "no_such_focus", "x", "<nlp/>");
        // assertSame on the class rules out a subclass: an unknown focus gets the base filter
        // itself.
        assertSame(BaseRecognizeFilter.class, filterFor(unknown).getClass());
        // A null focus gives no filter at all.
        assertNull(filterFor(new ViaAsrResult("1", 80, 16, null, "x", "<nlp/>")));
    }
}
