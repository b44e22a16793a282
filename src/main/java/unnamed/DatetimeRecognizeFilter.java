/*
 * Turns a repeat code and a sample timestamp into the datetime info that DatetimeCalculator
 * consumes. filterRawtext matches the code against regular expressions. An empty code, "once" or
 * anything unrecognised becomes a one-off at the timestamp, "everyday" becomes a daily rule, "wN"
 * or "wN-wM" a weekly rule, and "mN" a monthly rule on day N. The timestamp supplies the hour and
 * minute for repeating rules and the full date for one-offs; seconds are dropped. The parsing
 * helpers return null on malformed input, which the builders turn into a null result.
 */
package unnamed;

import com.iflytek.viafly.schedule.datetime.entities.MonthDate;
import com.iflytek.viafly.schedule.datetime.entities.OnceDate;
import com.iflytek.viafly.schedule.datetime.entities.Time;
import com.iflytek.viafly.schedule.datetime.entities.WeekDate;
import com.iflytek.viafly.schedule.datetime.filterResult.BaseDatetimeInfor;
import com.iflytek.viafly.schedule.datetime.filterResult.EverydayDatetimeInfor;
import com.iflytek.viafly.schedule.datetime.filterResult.MonthDatetimeInfor;
import com.iflytek.viafly.schedule.datetime.filterResult.OnceDatetimeInfor;
import com.iflytek.viafly.schedule.datetime.filterResult.WeekDatetimeInfor;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DatetimeRecognizeFilter {

    /**
     * A non-positive time returns null without looking at the text. Example: "w1-w5" passes the
     * week pattern, is split to [1,2,3,4,5] and becomes a weekly rule at the timestamp's hour and
     * minute.
     */
    public static BaseDatetimeInfor filterRawtext(String repeatRawtext,long time) {
        AppLogger.e("Schedule_DatetimeRecognizeFilter", "filterRawtext() start | repeatRawtext=" + repeatRawtext + ", datetime=" + DateTimeUtil.formatDate("yyyy-MM-dd HH:mm:ss", time));

        BaseDatetimeInfor datetimeInfor = null;


        if (time>0) {

            if (repeatRawtext == null || repeatRawtext.length() == 0 || isMatch(repeatRawtext, "^once$") ) {
                datetimeInfor = filterOnce(time);

            } else if (isMatch(repeatRawtext, "^everyday$")) {
                datetimeInfor = filterEveryday(time);

            } else if (isMatch(repeatRawtext, "^w[1-7]$")
                    || isMatch(repeatRawtext, "^w[1-7]$|^w[1-7]-w[1-7]$")) {
                int[] weeks = splitWeekRawtext(repeatRawtext);

                datetimeInfor = filterWeek(weeks,time);

            } else if (isMatch(repeatRawtext, "^m[1-9]$|^m[1-2][0-9]$|^m3[0-1]$")) {
                // Only m1 to m31 reach this point; m0, m32 and leading zeros such as m05 fail the
                // pattern.
                int[] monthDays =splitMonthDayRawtext(repeatRawtext);

                datetimeInfor = filterMonth(monthDays,time);

            } else {
                // Codes that fit no pattern, such as "w8" or "m32", are not rejected but become a
                // one-off at the timestamp.
                datetimeInfor = filterOnce(time);
            }

        }

        AppLogger.e("Schedule_DatetimeRecognizeFilter", "filterRawtext() end | DatetimeInfor=" + datetimeInfor);

        return datetimeInfor;

    }



    /**
     * Builds one MonthDate per requested day and a single Time from the timestamp's hour and
     * minute. A null or empty day array gives null.
     */
    public static MonthDatetimeInfor filterMonth(int[] monthDays,long time){
        AppLogger.d("Schedule_DatetimeRecognizeFilter", "filterMonth()| monthDays=" + monthDays
                + ", datetime="+DateTimeUtil.formatDate("yyyy-MM-dd HH:mm:ss", time));

        MonthDatetimeInfor returnValue;

        if (monthDays == null || monthDays.length == 0) {
            returnValue = null;
        } else {

            returnValue = new MonthDatetimeInfor();
            returnValue.setRepeatType(RepeatType.month_date);


            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);



            for (int date : monthDays) {
                MonthDate monthDate = new MonthDate(Integer.valueOf(date));
                returnValue.addDate(monthDate);
            }


            returnValue.addTime(new Time(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)));


        }

        return returnValue;
    }


    /**
     * Builds the weekly rule the same way as filterMonth, for weekdays numbered 1 (Monday) to 7
     * (Sunday), which is the numbering getWeekNext compares against.
     */
    public static WeekDatetimeInfor filterWeek(int[] weeks,long time){

        if (weeks != null && weeks.length != 0) {
            // The joined day list is built only for the debug log.
            String weekString = "";
            for(int week : weeks) {
                weekString +=( ""+week +" ");
            }
            AppLogger.d("Schedule_DatetimeRecognizeFilter", "filterWeek()| weeks=" + weekString
                    + ", datetime="+DateTimeUtil.formatDate("yyyy-MM-dd HH:mm:ss", time));
        }

        WeekDatetimeInfor returnValue;

        if (weeks == null || weeks.length == 0) {
            returnValue = null;
        } else {

            returnValue = new WeekDatetimeInfor();
            returnValue.setRepeatType(RepeatType.week);


            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);



            for (int week : weeks) {
                WeekDate weekDate = new WeekDate(Integer.valueOf(week));
                returnValue.addDate(weekDate);
            }


            returnValue.addTime(new Time(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)));


        }

        return returnValue;
    }





    /**
     * Always returns a daily rule with one time taken from the timestamp; the date part is
     * discarded.
     */
    public static BaseDatetimeInfor filterEveryday(long time){
        AppLogger.d("Schedule_DatetimeRecognizeFilter", "filterEveryday() | dateTime=" + DateTimeUtil.formatDate("yyyy-MM-dd HH:mm:ss", time));



        EverydayDatetimeInfor returnValue = new EverydayDatetimeInfor();
        returnValue.setRepeatType(RepeatType.everyday);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);



        returnValue.addTime(new Time(calendar.get(Calendar.HOUR_OF_DAY),calendar.get(Calendar.MINUTE)));



        return returnValue;
    }





    /**
     * Records the timestamp's year, 1-based month, day, hour and minute, so getOnceNext can
     * rebuild the same minute.
     */
    public static BaseDatetimeInfor filterOnce(long time){
        AppLogger.d("Schedule_DatetimeRecognizeFilter", "filterOnce() | datetime="
                + DateTimeUtil.formatDate("yyyy-MM-dd HH:mm:ss", time));

        OnceDatetimeInfor returnValue = new OnceDatetimeInfor();
        returnValue.setRepeatType(RepeatType.once);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);


        OnceDate onceDate = new OnceDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)+1,
                                            calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));


        returnValue.addDate(onceDate);

        return returnValue;
    }


    /**
     * Uses matches(), so the pattern must cover the whole text. A null pattern gives false, and
     * any exception from compiling or matching is logged and also gives false.
     */
    public static boolean isMatch(String rawRepeatText, String pattern) {

        boolean returnValue = false;

        try {
            if (pattern != null) {

                Pattern r = Pattern.compile(pattern);

                Matcher m = r.matcher(rawRepeatText);
                if(m.matches()){
                    returnValue = true;
                }
            }

        } catch(Exception e) {
            AppLogger.e("Schedule_DatetimeRecognizeFilter", "isMatch()", e);
        }

        AppLogger.d("Schedule_DatetimeRecognizeFilter", "isMatch() return="+returnValue+"| rawRepeatText=" + rawRepeatText
                + ",pattern=" + pattern);

        return returnValue;
    }


    /**
     * A single code yields one element, and an ascending range yields every day between its ends
     * inclusive, e.g. "w2-w5" gives [2,3,4,5] and "w3-w3" gives [3]. Unparseable parts or range
     * ends outside 1 to 7 give null.
     */
    private static int[] splitWeekRawtext(String rawText){
        int[] returnValue  = null;

        if (rawText.contains("-")) {

            try {

                // The hyphen is escaped for the regex; any split other than exactly two parts
                // gives null.
                String[] strings = rawText.split("\\-");

                if (strings != null && strings.length == 2) {

                    int date1 = parseNumberAfterPrefix("w", strings[0]);
                    int date2 = parseNumberAfterPrefix("w", strings[1]);


                    if (date1<1||date1>7||date2<1||date2>7) {
                        returnValue = null;

                    } else if (date1 <= date2) {
                        // The length is the inclusive count, e.g. 5-2+1=4 for w2-w5.
                        returnValue = new int[date2 - date1 + 1];

                        for (int i = 0, currentDate = date1; currentDate <= date2 && i < returnValue.length; currentDate++, i++) {
                            returnValue[i] = currentDate;

                        }

                    } else {
                        // range wraps past Sunday (7) back to Monday (1)
                        returnValue = new int[date2 + 7 - date1 + 1];

                        // A wrapping range such as w6-w2 makes length 2+7-6+1=4. Days 6 and 7 are
                        // kept, then 8%8+1=1 and 9%8+1=2, giving {6,7,1,2}.
                        for (int i = 0, currentDate = date1; i < returnValue.length; i++, currentDate++) {
                            if (currentDate <= 7) {
                                returnValue[i] = currentDate;
                            } else {
                                returnValue[i] = currentDate % 8 + 1;
                            }
                        }


                    }
                } else {
                    returnValue = null;
                }


            } catch (Exception e) {

                AppLogger.e("Schedule_DatetimeRecognizeFilter", "splitWeekRawtext()", e);
                returnValue = null;
            }

        } else {

            try {
                int date = parseNumberAfterPrefix("w", rawText);

                returnValue = new int[1];
                returnValue[0] = date;
            } catch (Exception e) {

                AppLogger.e("Schedule_DatetimeRecognizeFilter", "splitWeekRawtext()", e);
                returnValue = null;
            }

        }

        return returnValue;
    }




    /**
     * Only single days are supported; the whole text after the prefix is parsed.
     */
    private static int[] splitMonthDayRawtext(String rawText){
        int[] returnValue  = null;



            try {
                int date = parseNumberAfterPrefix("m", rawText);

                returnValue = new int[1];
                returnValue[0] = date;
            } catch (Exception e) {

                AppLogger.e("Schedule_DatetimeRecognizeFilter", "splitMonthDayRawtext()", e);
                returnValue = null;
            }



        return returnValue;
    }

    /**
     * Drops the prefix by length without checking it, then parses the rest. Non-numeric input
     * throws NumberFormatException, which both callers catch.
     */
    private static int parseNumberAfterPrefix(String prefix,String string){
        return Integer.valueOf(string.substring(prefix.length()));
    }


}
