/*
 * Date and time helpers that format, parse and compare instants in the default locale and time
 * zone. getNextMidnightLong and getNextDateLong shift the current time by whole days.
 * formatDayLabel and formatRelativeDay measure an instant against today's local midnight to pick a
 * label from resources. parseToMillis uses isDated and the shared formatters to turn partial date
 * and time strings into an instant. Most failures are caught and turned into null, the input
 * string, 0 or -10000 rather than thrown.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.iflytek.viafly.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimeUtil {
    /**
     * These three formatters are shared static instances used by parseToMillis. They keep
     * SimpleDateFormat's lenient default, so an out-of-range field rolls over, for example month
     * 13 becomes January of the next year.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * An invalid pattern makes the SimpleDateFormat constructor throw IllegalArgumentException.
     * That is caught here and turned into a null result instead of an exception.
     */
    public static String formatDate(String polishString, long polishTime){
        String result = "";

        try {
            Date d = new Date(polishTime);
            SimpleDateFormat f = new SimpleDateFormat(polishString);
            result = f.format(d);
        } catch(Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;

    }

    /**
     * Returns null for null input or when no date can be parsed. DateFormat.parse reads from the
     * start of the text and may ignore trailing characters, so the date-only formatter also
     * accepts a full date-time string.
     */
    public static Date parseDate(SimpleDateFormat formatter, String date){
        Date d = null;
        if(date != null){
            try{
                d = formatter.parse(date);
            }catch(ParseException exp){
                //ignored
            }
        }
        return d;

    }

  
    /**
     * Uses the two-digit-year pattern when ScheduleUtil.isInNextYear is true, and the r_day_format
     * resource pattern otherwise.
     */
    public static String formatSmartDate(Context context, long timeInMilliseconds){
        if(ScheduleUtil.isInNextYear(timeInMilliseconds)) {
            return formatDate("yy年MM月dd日", timeInMilliseconds);
        }else {
            return formatDate(context.getResources().getString(R.string.r_day_format), timeInMilliseconds);
        }
    }

    /**
     * 将日期字符串（yyyy-MM-dd 或 yyyyMMdd）格式化为中文日期，当年的日期省略年份
     */
    public static String formatDate(String date) {
        return formatDateToChinese(date);
    }

    /**
     * Handles two input shapes. Dashed input loses leading zeros, so 05 becomes 5, because month
     * and day come back as Calendar ints. The eight-digit form keeps them because it slices
     * substrings. Any other input, null included, is returned unchanged. On a parse error a
     * warning is logged and the string is returned as it stands, which for dashed input already
     * has slashes in place of dashes.
     */
    public static String formatDateToChinese(String date) {
        try {
            // indexOf > 0 requires the dash after the first character, so a leading dash skips
            // this branch.
            if (date != null && date.indexOf("-") > 0) {
                date = date.replace("-", "/");
                // The deprecated Date.parse reads the slash form in local time; text it cannot
                // read throws IllegalArgumentException, which is caught below.
                Date tempDate = new Date(Date.parse(date));
                Calendar cal = Calendar.getInstance();
                cal.setTime(tempDate);
                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH) + 1;
                int day = cal.get(Calendar.DAY_OF_MONTH);
                if (year == Calendar.getInstance().get(Calendar.YEAR)) {
                    date = month + "月" + day + "日";
                } else {
                    date = year + "年" + month + "月" + day + "日";
                }
            } else if (date != null && date.length() == 8) {
                String yearStr = date.substring(0, 4);
                String monthStr = date.substring(4, 6);
                String dayStr = date.substring(6, 8);
                int currentYear = Calendar.getInstance().get(Calendar.YEAR);
                // Non-digit text makes parseInt throw NumberFormatException, which is caught
                // below.
                if (Integer.parseInt(yearStr) == currentYear) {
                    date = monthStr + "月" + dayStr + "日";
                } else {
                    date = yearStr + "年" + monthStr + "月" + dayStr + "日";
                }
            }
        } catch (Exception e) {
            AppLogger.w("ViaFly_DateTimeUtil", "format date: " + date + " error", e);
        }
        return date;
    }

    /*
     * 去掉秒和毫秒
     */
    public static long truncateToMinute(long timeInMilliseconds) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeInMilliseconds);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    public static long truncateSeconds(long timeInMilliseconds) {
        return truncateToMinute(timeInMilliseconds);
    }

    /**
     * True when the instant, with seconds cleared, is at or before the current moment. Any time
     * inside the current minute therefore counts as past. For example, with now at 10:15:30 an
     * input of 10:15:45 truncates to 10:15:00 and is dated.
     */
    public static boolean isDated(long dateTimeInMs) {
        boolean isDated = false;


        Calendar dtCal = Calendar.getInstance();
        dtCal.setTimeInMillis(dateTimeInMs);
        dtCal.set(Calendar.SECOND, 0);
        dtCal.set(Calendar.MILLISECOND, 0);

        // Offset 0 gives the current moment with only milliseconds cleared, not midnight.
        long today1stRemindDateLong = getNextDateLong(0);

        if (dtCal.getTimeInMillis() <= today1stRemindDateLong) {
            isDated = true;
            AppLogger.d("ViaFly_DateTimeUtil", "------>> isDated()|datetime is dated");

        } else {
            isDated = false;
            AppLogger.d("ViaFly_DateTimeUtil", "------>> isDated()|datetime is not dated");
        }
        return isDated;
    }

    /**
     *
     * 根据日期获取星期
     *
     * @param date
     *            日期
     * @return 输入日期对应的星期
     *
     */
    public static String getWeekdayOfDate(String date) {
        String week = "";
        // Null or empty input gives an empty string. There is no try block here, so text that
        // Date.parse rejects throws IllegalArgumentException to the caller.
        if (date != null && !"".equals(date)) {
            // 形成一个Date类型的yyyy-MM-dd形式的日期
            String dateNew = date.replace("-", "/");
            Date tempDate = new Date(Date.parse(dateNew));
            Calendar cal = Calendar.getInstance();
            cal.setTime(tempDate);
            int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
            switch (dayOfWeek) {
                case Calendar.SUNDAY:
                    week = "星期日";
                    break;
                case Calendar.MONDAY:
                    week = "星期一";
                    break;
                case Calendar.TUESDAY:
                    week = "星期二";
                    break;
                case Calendar.WEDNESDAY:
                    week = "星期三";
                    break;
                case Calendar.THURSDAY:
                    week = "星期四";
                    break;
                case Calendar.FRIDAY:
                    week = "星期五";
                    break;
                case Calendar.SATURDAY:
                    week = "星期六";
                    break;
                default:
                    break;
            }
        }
        return week;
    }

    /**
     * 判断当前日期与输入日期之间的间隔天数，返回间隔天数，如果输入值为无效日期字符串，则返回-10000
     *
     * @param nextDate 下一日日期 (当前日期之后的某日）
     * @return
     */
    public static int countDaysFromToday(String nextDate) {
        // 参数检查
        if (null == nextDate || nextDate.equals("")) {
            return -10000;
        }
        // 计算间隔天数
        int days = -10000;
        try {

            nextDate = nextDate.replace("-", "/");
            Date nextDateInLong = new Date(Date.parse(nextDate));
            Calendar cla = Calendar.getInstance();
            int year = cla.get(Calendar.YEAR);
            int month = cla.get(Calendar.MONTH) + 1;
            int day = cla.get(Calendar.DAY_OF_MONTH);
            // Today is rebuilt from its year, month and day only, dropping the time of day so it
            // matches the midnight parsed from nextDate.
            Date todayInLong = new Date(Date.parse(year + "/" + month + "/" + day));

            long diff = nextDateInLong.getTime() - todayInLong.getTime();
            long tempdays = diff / (1000 * 60 * 60 * 24);
            days = (int) tempdays;
            AppLogger.i("ViaFly_DateTimeUtil", "countDays end, days is " + tempdays);
        } catch (Exception e) {
            AppLogger.w("ViaFly_DateTimeUtil", "countDaysBetweenTwoDate error", e);
        }
        return days;
    }


    /**
     * Compares calendar days only, ignoring time of day. Returns 1 when date1 falls on an earlier
     * day than date2, 0 for the same day and -1 for a later day. This is the reverse of the usual
     * compareTo sign.
     */
    public static  int compareDate(Date date1,Date date2)  
    {  
        Calendar c1=Calendar.getInstance();  
        c1.setTime(date1);  
        int date1_year=c1.get(Calendar.YEAR);  
        int date1_month=c1.get(Calendar.MONTH)+1;  
        int date1_date=c1.get(Calendar.DAY_OF_MONTH);  
        Log.d("--------", "oldYear:"+date1_year+"oldMonth:"+date1_month+"oldDay:"+date1_date);
        c1=Calendar.getInstance();  
        c1.setTime(date2);  
        int date2_year=c1.get(Calendar.YEAR);  
        int date2_month=c1.get(Calendar.MONTH)+1;  
        int date2_date=c1.get(Calendar.DAY_OF_MONTH);
        Log.d("--------", "newYear:"+date2_year+"newMonth:"+date2_month+"newDay:"+date2_date);

        if(date1_year<date2_year)  
        {  
            return 1;  
        }else if(date1_year==date2_year)  
        {  
            if(date1_month<date2_month)  
            {  
                return 1;  
            }else if(date1_month==date2_month){  
                if(date1_date<date2_date){  
                    return 1;  
                }else if(date1_date==date2_date){  
                    return 0;  
                }else  
                {  
                    return -1;  
                }  
            }  
            else  
            {
            	 return -1;  
            }
           
        }  
        else  
        {  
            return -1;  
        }  
    }

    /*
     * 根据输入整型值（代表距离今天的整数天），直接返回相应的日期的毫秒数
     */
    public static long getNextDateLong(int date_internal) {
        Calendar cal = Calendar.getInstance();
        long tIL = cal.getTimeInMillis() + (date_internal * 86400000L);


        cal.setTimeInMillis(tIL);
        cal.set(Calendar.MILLISECOND, 0);

        AppLogger.d("ViaFly_DateTimeUtil", "--------->> getNextDateLongFromToday()|date_internal="
                + date_internal + " -> Long=" + cal.getTimeInMillis());

        return cal.getTimeInMillis();
    }

    /**
     * Returns 0 for a null or empty argument, or when the joined "date time" text does not match
     * yyyy-MM-dd HH:mm:ss.
     */
    public static long simpleParseDateTime(String dateStr, String timeStr){
        AppLogger.d("ViaFly_DateTimeUtil", "simpleParseDateTime(" + dateStr + ", " + timeStr + ")");
        long t_long = 0L;
        if(dateStr == null || dateStr.length() == 0 || timeStr == null || timeStr.length() == 0){
            AppLogger.d("ViaFly_DateTimeUtil", "  =null -> return");
            return t_long;
        }
        try{
            SimpleDateFormat tryfmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date parsed = tryfmt.parse(dateStr + " " + timeStr);
            t_long = parsed.getTime();
        }catch(Exception e){
            AppLogger.e("ViaFly_DateTimeUtil", e.getMessage());
        }
        return t_long;

    }

    /**
     * Builds a 12-hour clock without a leading zero and appends AM or PM based on the 24-hour
     * hour. For example, 13:05 formats as "01:05", becomes "1:05", has hour 13 and ends as "1:05
     * PM". At 00:30, hh renders hour zero as 12, giving "12:30 AM".
     */
    public static String formatTimeAmPm(long dtMs) {
        String result;

        try {
            result = formatDate("hh:mm", dtMs);
            if(result.startsWith("0"))
                result = result.substring(1);

            //judge am or pm
            String hour_str = formatDate("HH:mm", dtMs);
            int hour = Integer.parseInt(hour_str.split(":")[0]);
            if (hour < 12)
                result += " AM";
            else
                result += " PM";
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }

        return result;

    }

    public static long getMillis(int date_internal) {
        return getNextMidnightLong(date_internal);
    }

    /**
     * Moves by whole days and then zeroes the clock fields, giving the start of that local day: 0
     * is today's midnight, 1 tomorrow's and -1 yesterday's.
     */
    public static long getNextMidnightLong(int date_internal) {
        Calendar cal = Calendar.getInstance();
        long tIL = cal.getTimeInMillis() + (date_internal * 86400000L);


        cal.setTimeInMillis(tIL);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        AppLogger.d("ViaFly_DateTimeUtil", "getNextPointDayLongFromToday()|interval="
                + date_internal + " -> Long=" + cal.getTimeInMillis());

        return cal.getTimeInMillis();
    }
    /**
     * Builds an instant from a "yyyy-MM-dd" date and an "HH:mm:ss" time. If only the date parses,
     * the current hour and minute are used with seconds 00. If only the time parses, it is placed
     * today, or tomorrow when isDated finds today's occurrence not in the future. If neither
     * parses, the result is this moment tomorrow with seconds cleared. When both parse alone but
     * not together, the date branch wins and timeStr is ignored.
     */
    public static long parseToMillis(String dateStr, String timeStr){
        // A null argument becomes the text "null" here, so the combined parse fails and the
        // partial branches decide.
        String dateTimeStr = dateStr + " " + timeStr;
        Date dateTime = parseDate(dateTimeFormat, dateTimeStr);
        if(dateTime != null)
            return dateTime.getTime();
        else{
            Date dateOnly = parseDate(dateFormat, dateStr);
            Date timeOnly = parseDate(timeFormat, timeStr);
            Calendar ca = Calendar.getInstance();
            if(dateOnly != null){
                // The literal 00 in the pattern forces seconds to zero while the current hour and
                // minute are kept.
                String now_time_str = new SimpleDateFormat("HH:mm:00").format(ca.getTime());
                Date combined = parseDate(dateTimeFormat, dateStr + " " + now_time_str);
                return combined.getTime();
            }else if(timeOnly != null){
                String now_date_str = dateFormat.format(ca.getTime());
                Date combined = parseDate(dateTimeFormat, now_date_str + " " + timeStr);
                // isDated treats the current minute as past, so a time equal to the current minute
                // also moves to tomorrow.
                if(isDated(combined.getTime())) {
                    ca.add(Calendar.DATE, 1);
                    now_date_str = dateFormat.format(ca.getTime());
                    combined = parseDate(dateTimeFormat, now_date_str + " " + timeStr);
                }
                return combined.getTime();
            }else{
                // Neither part parsed: the result is this moment tomorrow with seconds and
                // milliseconds cleared.
                ca.add(Calendar.DATE, 1);
                ca.set(Calendar.SECOND, 0);
                ca.set(Calendar.MILLISECOND, 0);
                return ca.getTimeInMillis();
            }
        }
    }

  
    /**
     * Offsets are measured from today's local midnight. [0, 1 day) gives the today label plus the
     * clock. [-1 day, 0) gives yesterday. [-2 days, -1 day) reaches the third branch, day before
     * yesterday. All other instants use the r_day_format2 pattern with no clock.
     */
    public static String formatRelativeDay(Context context, long timeInMilliseconds){
        String relativeDay = "";

        long today_midnight_long = getNextMidnightLong(0);

        long delta_from_today = timeInMilliseconds - today_midnight_long;

        if(delta_from_today >= 0 && delta_from_today < 86400000L){
            relativeDay = context.getResources().getString(R.string.r_today_text) + "  " + formatClock(context, timeInMilliseconds);
        }else if(delta_from_today >= -86400000L && delta_from_today < 0){
            relativeDay = context.getResources().getString(R.string.r_yesterday_text) + "  " + formatClock(context, timeInMilliseconds);
        }else if(delta_from_today >= (-2L)*86400000L  && delta_from_today < 0){
            relativeDay = context.getResources().getString(R.string.r_day_before_yesterday_text)  + "  " + formatClock(context, timeInMilliseconds);
        }else{
            Date d = new Date(timeInMilliseconds);
            SimpleDateFormat f = new SimpleDateFormat(context.getResources().getString(R.string.r_day_format2));
            relativeDay = f.format(d);
        }

        return relativeDay;
    }

    public static String getChineseWeekday(long timeInMilliseconds){
        String cnWday = "";

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeInMilliseconds);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
        switch (cal.get(Calendar.DAY_OF_WEEK)) {
            case 1:
                cnWday = "周日";
                break;
            case 2:
                cnWday = "周一";
                break;
            case 3:
                cnWday = "周二";
                break;
            case 4:
                cnWday = "周三";
                break;
            case 5:
                cnWday = "周四";
                break;
            case 6:
                cnWday = "周五";
                break;
            case 7:
                cnWday = "周六";
                break;
            default:
                break;
        }

        return cnWday;
    }

  
    public static String formatDateTime(Context context, long timeInMilliseconds){
        // Day label, three spaces, then the clock from the r_time_format resource.
        return formatDayLabel(context, timeInMilliseconds) + "   " + formatClock(context, timeInMilliseconds);
    }

    
    public static String formatClock(Context context, long timeInMilliseconds){
        return formatDate(context.getResources().getString(R.string.r_time_format), timeInMilliseconds);
    }

    public static String formatChineseDate(Context context, long timeInMilliseconds){
        // Uses a fixed four-digit-year pattern rather than a resource pattern.
        return formatDate("yyyy年MM月dd日", timeInMilliseconds);
    }
    /**
     * [0, 1 day) from today's midnight gives today, [1, 2) tomorrow and [2, 3) the day after
     * tomorrow. Past instants and those three or more days ahead fall back to the r_day_format
     * pattern.
     */
    public static String formatDayLabel(Context context, long timeInMilliseconds){
        String dayLabel = "";

        long today_midnight_long = getNextMidnightLong(0);

        long delta_from_today = timeInMilliseconds - today_midnight_long;

        if(delta_from_today >= 0 && delta_from_today < 86400000L){
            dayLabel = context.getResources().getString(R.string.r_today_text);
        }else if(delta_from_today >= 86400000L && delta_from_today < 2*86400000L){
            dayLabel = context.getResources().getString(R.string.r_tomorrow_text);
        }else if(delta_from_today >= (2L)*86400000L  && delta_from_today < 3*86400000L){
            dayLabel = context.getResources().getString(R.string.r_dayAfterTomorrow_text);
        }else{
            dayLabel = formatDate(context.getResources().getString(R.string.r_day_format), timeInMilliseconds);
        }

        return dayLabel;
    }
    public static String getPeriodOfDay(Context context, long timeInMilliseconds) {
        String periodOfDay = "";

        Date d = new Date(timeInMilliseconds);
        // The deprecated Date.getHours reads the local hour. Hours 0 to 5 map to dawn, 6 to 11
        // morning, 12 noon, 13 to 17 afternoon and 18 to 23 night, so 12:40 is noon.
        int hourOfDay = d.getHours();
        if (hourOfDay >= 0 && hourOfDay < 6) {
            periodOfDay = context.getResources().getString(R.string.r_time_dawn);
        } else if (hourOfDay >= 6 && hourOfDay < 12) {
            periodOfDay = context.getResources().getString(R.string.r_time_morning);
        } else if (hourOfDay >= 12 && hourOfDay < 13) {
            periodOfDay = context.getResources().getString(R.string.r_time_noon);
        } else if (hourOfDay >= 13 && hourOfDay < 18) {
            periodOfDay = context.getResources().getString(R.string.r_time_afternoon);
        } else if (hourOfDay >= 18 && hourOfDay < 24) {
            periodOfDay = context.getResources().getString(R.string.r_time_night);
        }

        return periodOfDay;
    }

    public static String getNaturalTime(Context context, long timeInMilliseconds){
        // Prepends the period text to a 12-hour clock without a leading zero, so 14:05 becomes the
        // afternoon text followed by "2:05".
        String result = "" + getPeriodOfDay(context, timeInMilliseconds);
        String time = formatDate("hh:mm", timeInMilliseconds);
        if(time.startsWith("0"))
            time = time.substring(1);
        result += time;
        AppLogger.d("ViaFly_DateTimeUtil", "------->> getCnNaturalOfTime()|result=" + result);

        return result;
    }

}
