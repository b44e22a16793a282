/*
 * Holds schedule display helpers: extracting day-of-month and weekday numbers from times, turning
 * repeat rules into short Chinese phrases, labelling dates relative to today, removing punctuation
 * from text and showing toasts. The weekday renderers take numbers 1 to 7 with 7 for Sunday, which
 * is the numbering toMondayBasedWeekday produces. Both getRepeatText overloads build week and
 * month phrases the same way: a run of consecutive days is folded into a from-to form, and any
 * other set is listed. They differ only in how they treat once schedules.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

import com.iflytek.viafly.R;
import com.iflytek.viafly.schedule.datetime.entities.MonthDate;
import com.iflytek.viafly.schedule.datetime.entities.OnceDate;
import com.iflytek.viafly.schedule.datetime.entities.WeekDate;
import com.iflytek.viafly.schedule.datetime.filterResult.BaseDatetimeInfor;
import com.iflytek.viafly.schedule.datetime.filterResult.MonthDatetimeInfor;
import com.iflytek.viafly.schedule.datetime.filterResult.OnceDatetimeInfor;
import com.iflytek.viafly.schedule.datetime.filterResult.WeekDatetimeInfor;

import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * the public util
 * 
 */
public class ScheduleUtil {

    /**
     * Reads the day of month, 1 to 31, of the given epoch milliseconds using the default Calendar
     * instance.
     */
    public static int getMonthDay(long longtime) {
        int day = 0;
        AppLogger.logDebug("Schedule_ScheduleUtil", "getMonthDay()");
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(longtime);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        // Must <= 31
        return day;
    }
    
    /**
     * Monday is 1, Sunday is 7
     */
    public static int toMondayBasedWeekday(Calendar cal) {
        // Starts at 1, so Monday, which has no case, maps to 1, and so does any value outside the
        // Calendar constants. Example: Calendar.SUNDAY gives 7 and Calendar.SATURDAY gives 6.
        int weekday = 1;
        int day = cal.get(Calendar.DAY_OF_WEEK);
        switch (day) {
            case Calendar.SUNDAY:
                weekday = 7;
                break;
            case Calendar.TUESDAY:
                weekday = 2;
                break;
            case Calendar.WEDNESDAY:
                weekday = 3;
                break;
            case Calendar.THURSDAY:
                weekday = 4;
                break;
            case Calendar.FRIDAY:
                weekday = 5;
                break;
            case Calendar.SATURDAY:
                weekday = 6;
                break;
        }
        return weekday;
    }
    
    /**
     * Maps 1 to 7 to full weekday names with 7 as Sunday; any other number gives an empty string.
     */
    public static String toChineseWeekday(int weekday) {
        String str = "";
        switch (weekday) {
            case 1:
                str = "周一";
                break;
            case 2:
                str = "周二";
                break;
            case 3:
                str = "周三";
                break;
            case 4:
                str = "周四";
                break;
            case 5:
                str = "周五";
                break;
            case 6:
                str = "周六";
                break;
            case 7:
                str = "周日";
                break;
        }
        return str;
    }
    
    /**
     * Formats a date relative to today.
     */
    public static String getRelativeDateText(Context context, long datetime) {

        String dateStr = "";

        // The three windows below are consecutive 24-hour spans of 86,400,000 ms each, starting at
        // the value getNextMidnightLong(0) returns. A time before it makes dt negative and falls
        // through to the formatted date.
        long today = DateTimeUtil.getNextMidnightLong(0);
        long dt = datetime - today;

        if (dt >= 0 && dt < 24 * 60 * 60 * 1000) {
            dateStr = context.getResources().getString(R.string.r_today_text);
        } else if (dt >= 24 * 60 * 60 * 1000 && dt < 24 * 60 * 60 * 1000 * 2) {
            dateStr = context.getResources().getString(R.string.r_tomorrow_text);
        } else if (dt >= 24 * 60 * 60 * 1000 * 2 && dt < 24 * 60 * 60 * 1000 * 3) {
            dateStr = context.getResources().getString(R.string.r_dayAfterTomorrow_text);
        } else if (isInNextYear(datetime)) {
            dateStr = DateTimeUtil.formatDate("yy年MM月dd日 EEE", datetime);
        } else {
            dateStr = DateTimeUtil.formatDate("MM月dd日 EEE", datetime);
        }

        return dateStr;
    }

    /**
     * Describes the repeat rule, using the date for one-time schedules.
     */
    public static String getRepeatText(Context context, BaseDatetimeInfor infor) {
        // Returns an empty string for a null infor, for a repeat type with no branch here, and for
        // an empty week or month date list.
        String repeatText = "";
        if (infor != null) {
            RepeatType repeatType = infor.getRepeatType();
            if (RepeatType.once == repeatType) {
                OnceDatetimeInfor once = (OnceDatetimeInfor) infor;
                List list = once.getDates();
                // Only the first date is used, so a once infor must hold at least one; get(0) on
                // an empty list throws.
                OnceDate onceDate = (OnceDate) list.get(0);
                int year = onceDate.getYear();
                int month = onceDate.getMonth();
                int day = onceDate.getDay();

                // getInstance starts from the current moment, so the time of day stays the current
                // one. Only year, month and day are replaced, and the month is shifted down by one
                // because Calendar months count from 0.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);

                calendar.set(Calendar.MONTH, month - 1);
                calendar.set(Calendar.DAY_OF_MONTH, day);
                long datetime = calendar.getTimeInMillis();
                repeatText = getRelativeDateText(context, datetime);
            } else if (RepeatType.everyday == repeatType) {
                repeatText = "每天";
            } else if (RepeatType.week == repeatType) {
                WeekDatetimeInfor weekInfor = (WeekDatetimeInfor) infor;
                List datelist = weekInfor.getDates();
                // 将"周一"，"周二"等数字转化为中文文字                
                int length = datelist.size();
                if (length > 0) {
                    StringBuilder datesb = new StringBuilder();
                    // Only the first and last weekdays are compared: if their difference equals
                    // the count minus one, the list is shown as a range. Example: weekdays
                    // 1,2,3,4,5 have ends differing by 4, which is length 5 minus 1, so the text
                    // joins the names of 1 and 5 with 到.
                    if (length >= 2
                            && ((WeekDate) datelist.get(length - 1)).getWeekday() - ((WeekDate) datelist
                                    .get(0)).getWeekday() == length - 1) {
                        repeatText = "每"
                                + toChineseWeekday(((WeekDate) datelist.get(0)).getWeekday())
                                + "到"
                                + toChineseWeekday(((WeekDate) datelist.get(length - 1)).getWeekday());
                    } else {
                        // Otherwise the first day gets its full weekday name and each later day
                        // only its numeral after a full-width comma; for example 1,3,5 becomes
                        // 每周一，三，五.
                        datesb.append("每"
                            + toChineseWeekday(((WeekDate) datelist.get(0)).getWeekday()));
                        if (length > 1) {
                            for (int i = 1; i < datelist.size(); i++) {
                                datesb.append("，"
                                        + toChineseNumeral(((WeekDate) datelist.get(i)).getWeekday()));
                            }
                        }
                        repeatText = datesb.toString();
                    }
                }

            } else if (RepeatType.month_date == repeatType) {
                MonthDatetimeInfor monthInfor = (MonthDatetimeInfor) infor;
                List datelist = monthInfor.getDates();
                int length = datelist.size();
                if (length > 0) {
                    StringBuilder datesb = new StringBuilder();
                    // Same range rule for days of month: days 1,2,3 give 每月1日到3日, while 1,15 gives
                    // 每月1日,15日 joined by an ASCII comma.
                    if (length >= 2
                            && ((MonthDate) datelist.get(length - 1)).getDay() - ((MonthDate) datelist
                                    .get(0)).getDay() == length - 1) {
                        repeatText = "每月" + getDayOfMonthText(((MonthDate) datelist.get(0)).getDay()) + "到"
                                + getDayOfMonthText(((MonthDate) datelist.get(length - 1)).getDay());
                    } else {
                        datesb.append("每月"
                            + getDayOfMonthText(((MonthDate) datelist.get(0)).getDay()));
                        if (length > 1) {
                            for (int i = 1; i < datelist.size(); i++) {
                                datesb.append("," + getDayOfMonthText(((MonthDate) datelist.get(i)).getDay()));
                            }
                        }
                        repeatText = datesb.toString();
                    }
                }
            }
        }
        return repeatText;
    }
    
    /**
     * Variant without a Context. A once schedule gets the fixed no-repeat phrase instead of a
     * relative date, and week and month rules are formatted the same way as in the Context
     * overload.
     */
    public static String getRepeatText(BaseDatetimeInfor infor) {
        String repeatText = "";
        if (infor != null) {
            RepeatType repeatType = infor.getRepeatType();
            if (RepeatType.once == repeatType) {
                repeatText = "不重复";
            }else if (RepeatType.everyday == repeatType) {
                repeatText = "每天";
            }else if (RepeatType.week == repeatType) {
                WeekDatetimeInfor weekInfor = (WeekDatetimeInfor) infor;
                List datelist = weekInfor.getDates();
                // 将"周一"，"周二"等数字转化为中文文字                
                int length = datelist.size();
                if (length > 0) {
                    StringBuilder datesb = new StringBuilder();
                    if (length >= 2
                            && ((WeekDate) datelist.get(length - 1)).getWeekday() - ((WeekDate) datelist
                                    .get(0)).getWeekday() == length - 1) {
                        repeatText = "每"
                                + toChineseWeekday(((WeekDate) datelist.get(0)).getWeekday())
                                + "到"
                                + toChineseWeekday(((WeekDate) datelist.get(length - 1)).getWeekday());
                    } else {
                        datesb.append("每"
                                + toChineseWeekday(((WeekDate) datelist.get(0)).getWeekday()));
                        if (length > 1) {
                            for (int i = 1; i < datelist.size(); i++) {
                                datesb.append("，"
                                        + toChineseNumeral(((WeekDate) datelist.get(i)).getWeekday()));
                            }
                        }
                        repeatText = datesb.toString();
                    }
                }
            }else if (RepeatType.month_date == repeatType) {
                MonthDatetimeInfor monthInfor = (MonthDatetimeInfor) infor;
                List datelist = monthInfor.getDates();
                int length = datelist.size();
                if (length > 0) {
                    StringBuilder datesb = new StringBuilder();
                    if (length >= 2
                            && ((MonthDate) datelist.get(length - 1)).getDay() - ((MonthDate) datelist
                                    .get(0)).getDay() == length - 1) {
                        repeatText = "每月" + getDayOfMonthText(((MonthDate) datelist.get(0)).getDay()) + "到"
                                + getDayOfMonthText(((MonthDate) datelist.get(length - 1)).getDay());
                    } else {
                        datesb.append("每月"
                                + getDayOfMonthText(((MonthDate) datelist.get(0)).getDay()));
                        if (length > 1) {
                            for (int i = 1; i < datelist.size(); i++) {
                                datesb.append("," + getDayOfMonthText(((MonthDate) datelist.get(i)).getDay()));
                            }
                        }
                        repeatText = datesb.toString();
                    }
                }
            }
        }
        return repeatText;
    }
    
    /**
     * Gives the bare numeral for 1 to 6 and the Sunday character for 7, so it can continue a list
     * that starts with a full weekday name; any other number gives an empty string.
     */
    public static String toChineseNumeral(int  num) {
        String str = "";
        switch (num) {
            case 1:
                str = "一";
                break;
            case 2:
                str = "二";
                break;
            case 3:
                str = "三";
                break;
            case 4:
                str = "四";
                break;
            case 5:
                str = "五";
                break;
            case 6:
                str = "六";
                break;
            case 7:
                str = "日";
                break;
        }
        return str;
    }
    
    /**
     * 去除末尾的标点符号
     */
    public static String trimTrailingPunctuation(String event) {
        if (event == null) {
            return null;
        }

        // Whitespace is trimmed first, so punctuation followed by trailing spaces is still found.
        event = event.trim();
        if (event.length() == 0) {
            return "";
        }
        
        // Membership is tested with String.contains on this literal, so every character in it
        // counts, including the brackets, quotes and the backslash that the escapes leave in the
        // string.
        String punctuationStr = "\"\'[`~!@#$%^&*()+=|{}\':;\',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
       
        // Check punctuation
        if ((punctuationStr).contains(event.substring(event.length() - 1))) {
            // A lone punctuation character leaves nothing, so an empty string is returned.
            if (event.length() < 2) {
                return "";
            }
            
            event = event.substring(0, event.length() - 1);

            // The recursion strips one character per call until the last character is not in the
            // set. For example, 开会！！ becomes 开会 after two calls, and punctuation inside the text
            // is kept.
            return trimTrailingPunctuation(event);
        } else {
            return event;
        }
    }
    
    /**
     * show Toast
     */
    public static void showToast(Context context, String text) {
        // Uses Toast.LENGTH_SHORT. Like any Toast call, it needs a thread with a Looper, normally
        // the UI thread.
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();        
    }
    
    /**
     * filter out the punctuations and symbols
     */
    public static String filterSymbol(String timeStr) {
        String result = null;
        AppLogger.logDebug("Schedule_ScheduleUtil", "filterSymbol() | before=" + timeStr);

        if (timeStr != null) {
            try {
                // 去除所有标点
                String punctuationStr = "`~!@#$%^&*()+=|{}\':;\',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？";
                // Wrapping the list in brackets makes a regex character class, so each listed
                // character is matched singly and removed wherever it occurs, not only at the
                // ends; for example 八点，三十分! becomes 八点三十分.
                String repStr = "[" + punctuationStr + "]";
                Pattern p = Pattern.compile(repStr);
                Matcher m = p.matcher(timeStr);
                // replaceAll runs twice, once for the log message and once for the result, and
                // both runs give the same text.
                AppLogger.logDebug("Schedule_ScheduleUtil", "filterSymbol() | after=" + m.replaceAll("").trim());
                result = m.replaceAll("").trim();
            } catch (Exception ex) {
                // On any exception the message is logged and null is returned, the same as for
                // null input.
                AppLogger.logError("Schedule_ScheduleUtil", ex.getMessage());
            }
        }

        return result;
    }
    
    /**
     * whether in a later year than the current one
     */
    public static boolean isInNextYear(long datetime) {
        // 得到当前时间的年份
        Calendar calendar = Calendar.getInstance();
        int thisYear = calendar.get(Calendar.YEAR);
        
        // 得到传入时间的年份
        calendar.setTimeInMillis(datetime);
        int theYear = calendar.get(Calendar.YEAR);
        
        // True for any strictly later calendar year, not just the following one, and false for the
        // current or an earlier year; both years come from the default Calendar.
        return theYear > thisYear;
    }
    
    public static String getDayOfMonthText(int day) {
        // Appends the day suffix to the number without any range check; for example 5 gives 5日.
        return day + "日";
    }
}
