/*
 * Test helpers for reminder timing: measuring a minute in milliseconds with Calendar, resetting
 * logging, and recording an event when an alert fires for a dated reminder or away from its
 * whole-minute trigger time.
 */
package unnamed;

import android.content.Context;

import com.iflytek.viafly.schedule.entities.Schedule;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日程测试工具类<br>
 * 
 */
public class ScheduleTestUtils
{
    /**
     * Computed once when the class loads, as the gap between now (seconds zeroed) and one minute
     * later; the unzeroed milliseconds cancel out, so it is normally 60000.
     */
    public static final long MINUTE_MILLIS = getMinuteMillis();

    /**
     * 日期格式化
     */
    public static final SimpleDateFormat DATE_FORMAT   = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static long getMinuteMillis()
    {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.SECOND, 0);
        long start = calendar.getTimeInMillis();
        calendar.add(Calendar.MINUTE, 1);
        long end = calendar.getTimeInMillis();
        return end - start;
    }

    public static void createScheduleSet(Context context)
    {
        AppLogger.logInfo("Schedule_ScheduleTest", "createScheduleSet()");
        // Release, enable and init run in this order, so logging restarts from a fresh state.
        AppLogger.releaseLogger(context);
        AppLogger.enableLogging(context);
        AppLogger.initLogger(context);
    }

    public static void handleTriggerAlert(Context context, ServiceMessageType type, Schedule _remind)
    {
        AppLogger.logInfo("Schedule_ScheduleTest", "handleTriggerAlert()");
        // Now is truncated to the whole minute. A non-dated alert whose trigger time differs from
        // it is recorded as delayed, e.g. trigger 10:05:00.000 handled at 10:05:42 matches, while
        // one handled at 10:06:03 is recorded.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (type.equals(ServiceMessageType.dated))
        {
            AppLogger.recordEvent(context, "过期\n" + ScheduleTestUtils.DATE_FORMAT.format(_remind.getTriggerTime()),
                                  _remind.toString());
        }
        else if (calendar.getTimeInMillis() != _remind.getTriggerTime())
        {
            AppLogger.recordEvent(context, ">>>>> 延迟 <<<<<\n" + ScheduleTestUtils.DATE_FORMAT.format(_remind.getTriggerTime()),
                                  _remind.toString());
        }
    }

}
