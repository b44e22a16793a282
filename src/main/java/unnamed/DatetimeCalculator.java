/*
 * Computes the next trigger time, in epoch milliseconds, that falls strictly after a given start
 * instant for a schedule's datetime info. getNextTime picks a helper by the info's repeat type and
 * class. Each helper walks a Calendar forward from the start in the default time zone, setting
 * candidate dates and clock times until one lands after the start. Candidates are tried in list
 * order, and seconds and milliseconds are always zeroed. A result of 0 means there is no next
 * time; the once helper returns 0 when all its dates have passed.
 */
package unnamed;

import com.iflytek.viafly.schedule.datetime.entities.MonthDate;
import com.iflytek.viafly.schedule.datetime.entities.OnceDate;
import com.iflytek.viafly.schedule.datetime.entities.Time;
import com.iflytek.viafly.schedule.datetime.entities.WeekDate;
import com.iflytek.viafly.schedule.datetime.entities.YearDate;
import com.iflytek.viafly.schedule.datetime.filterResult.BaseDatetimeInfor;
import com.iflytek.viafly.schedule.datetime.filterResult.EverydayDatetimeInfor;
import com.iflytek.viafly.schedule.datetime.filterResult.MonthDatetimeInfor;
import com.iflytek.viafly.schedule.datetime.filterResult.OnceDatetimeInfor;
import com.iflytek.viafly.schedule.datetime.filterResult.WeekDatetimeInfor;
import com.iflytek.viafly.schedule.datetime.filterResult.YearDatetimeInfor;

import java.util.Calendar;
import java.util.List;

/**
 * time/date operator
 */
public class DatetimeCalculator {

    /**
     * The repeat type and the runtime class must agree. A mismatch, a null info, or a type such as
     * month_special, year_special or other leaves the result at 0.
     */
    public static long getNextTime(BaseDatetimeInfor datetimeInfor, long startdate) {

        AppLogger.e("Schedule_DatetimeCalculateHelper", "getNextTime() start | source datetimeInfor=" + datetimeInfor);

        long next = 0;

        if (datetimeInfor != null) {
            if (RepeatType.once == datetimeInfor.getRepeatType()) {

                if (datetimeInfor instanceof OnceDatetimeInfor) {
                    next = getOnceNext((OnceDatetimeInfor) datetimeInfor, startdate);
                }

            } else if (RepeatType.everyday == datetimeInfor.getRepeatType()) {

                if (datetimeInfor instanceof EverydayDatetimeInfor) {
                    next = getEverydayNext((EverydayDatetimeInfor) datetimeInfor, startdate);
                }

            } else if (RepeatType.week == datetimeInfor.getRepeatType()) {

                if (datetimeInfor instanceof WeekDatetimeInfor) {
                    next = getWeekNext((WeekDatetimeInfor) datetimeInfor, startdate);
                }

            } else if (RepeatType.month_date == datetimeInfor.getRepeatType()) {

                if (datetimeInfor instanceof MonthDatetimeInfor) {
                    next = getMonthNext((MonthDatetimeInfor) datetimeInfor, startdate);
                }

            } else if (RepeatType.year_date == datetimeInfor.getRepeatType()) {

                if (datetimeInfor instanceof YearDatetimeInfor) {
                    next = getYearNext((YearDatetimeInfor) datetimeInfor, startdate);
                }

            }

        }

        StringBuilder sb = new StringBuilder();

            // A zero result is logged as 0 rather than formatted, so the log never shows the epoch
            // as a date.
            sb.append("getNextTime() end | return=")
                .append(next == 0? 0 : DateTimeUtil.formatDate("yyyy-MM-dd HH:mm:ss", next));


        AppLogger.e("Schedule_DatetimeCalculateHelper", sb.toString());

        return next;
    }

    /**
     * Starting on the start's calendar day, tries each time in list order and returns the first
     * one later than startdate; if none is later, moves to the next day and retries. Example: a
     * start of 09:30 with times [08:00, 10:00] gives 10:00 the same day, while [08:00] alone gives
     * 08:00 the next day. A null info or an empty time list returns 0.
     */
    private static long getEverydayNext(EverydayDatetimeInfor datetimeInfor, long startdate) {
        long next = 0;

        try {

            if (datetimeInfor == null) {
                next = 0;
            } else {
                List<Time> times = datetimeInfor.getTimes();
                if (times != null && times.size()>0) {

                    Calendar calendar = Calendar.getInstance();
                    // The calendar keeps the start's date, and only the clock fields are rewritten
                    // per candidate, so each comparison is against the original startdate.
                    calendar.setTimeInMillis(startdate);

                    while (true) {
                        boolean nextFound = false;

                        for (Time time : times) {
                            calendar.set(Calendar.HOUR_OF_DAY,time.getHour());
                            calendar.set(Calendar.MINUTE,time.getMinute());
                            calendar.set(Calendar.SECOND,0);
                            calendar.set(Calendar.MILLISECOND,0);

                            if (calendar.getTimeInMillis() > startdate) {
                                nextFound = true;
                                break;
                            }
                        }

                        if (nextFound) {
                            break;
                        }

                        // No time was later on this day, so the day is advanced; the next pass
                        // overwrites the clock fields left from the last candidate.
                        calendar.add(Calendar.DAY_OF_MONTH,1);
                    }

                    // Returns straight from the loop, so the trailing zero check below runs only
                    // on the empty or failing paths.
                    return calendar.getTimeInMillis();

                } else {
                    next = 0;
                }
            }

        } catch (Exception e) {
            // Any exception while reading the info or moving the calendar is logged and turned
            // into 0.
            AppLogger.e("Schedule_DatetimeCalculateHelper", e.getMessage());
            next = 0;
        }

        if (next <= 0) {
            AppLogger.e("Schedule_DatetimeCalculateHelper", "getEverydayNext() | error!");
            next = 0;
        }

        return next;
    }

    /**
     * Scans the listed days of the start's month first, in list order, and then one month at a
     * time, returning the first listed time on a listed day that is after startdate. Example: a
     * start on day 20 at 09:00 with days [5, 25] and time 08:00 skips day 5 as earlier than day 20
     * and returns day 25 at 08:00. With days [5] only, it returns day 5 of the next month at
     * 08:00. A null info or empty lists return 0.
     */
    private static long getMonthNext(MonthDatetimeInfor datetimeInfor, long startdate) {


        long next = 0;

        if (datetimeInfor == null) {
            next = 0;
        } else {
            List<MonthDate> dates = datetimeInfor.getDates();
            List<Time> times = datetimeInfor.getTimes();


            if (dates != null && dates.size() > 0 && times != null && times.size()>0) {


                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(startdate);

                // Days before the start's day are skipped only in the first month; the loop widens
                // this to all days afterwards.
                int currentDay = calendar.get(Calendar.DAY_OF_MONTH);

                while (true) {

                    boolean nextFound = false;

                    for(MonthDate date : dates) {
                        if(date.getDay()>=currentDay) {
                            // A day beyond this month's length is clamped to the last day, so day
                            // 31 fires on day 30 in a 30-day month and on the last day of
                            // February.
                            if (date.getDay() > calendar.getActualMaximum(Calendar.DAY_OF_MONTH)){
                                calendar.set(Calendar.DAY_OF_MONTH,calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                            } else {
                                calendar.set(Calendar.DAY_OF_MONTH, date.getDay());
                            }

                            for (Time time : times) {
                                calendar.set(Calendar.HOUR_OF_DAY,time.getHour());
                                calendar.set(Calendar.MINUTE,time.getMinute());
                                calendar.set(Calendar.SECOND, 0);
                                calendar.set(Calendar.MILLISECOND, 0);

                                if (calendar.getTimeInMillis() > startdate) {
                                    nextFound = true;
                                    break;
                                }
                            }

                            if (nextFound) {
                                break;
                            }
                        }


                    }

                    if (nextFound) {
                        break;
                    }

                    // With Integer.MIN_VALUE, every configured day qualifies in later months.
                    currentDay = Integer.MIN_VALUE;
                    // Adding a month clamps the day when the new month is shorter, e.g. from day
                    // 31 into a 30-day month; the day is set again for each candidate anyway.
                    calendar.add(Calendar.MONTH,1);
                }

                return calendar.getTimeInMillis();

            } else {
                next = 0;
            }
        }

        if (next <= 0) {
            AppLogger.e("Schedule_DatetimeCalculateHelper", "getMonthNext() | error!");
            next = 0;
        }

        return next;

    }

    /**
     * Checks each absolute date in list order and returns the first whose minute-precision instant
     * is after startDate. If every entry has passed or the list is empty, it returns 0 and logs
     * only at debug level, since a finished one-off has no next time.
     */
    private static long getOnceNext(OnceDatetimeInfor datetimeInfor, long startDate) {


        long next = 0;

        if (datetimeInfor == null) {
            next = 0;
        } else {
            List<OnceDate> dates = datetimeInfor.getDates();

            if (dates != null && dates.size() > 0) {


                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(startDate);

                boolean nextFound = false;

                for (OnceDate date : dates) {

                    calendar.set(Calendar.YEAR, date.getYear());
                    // Stored months run 1 to 12 while Calendar months run 0 to 11, mirroring the
                    // +1 applied when the once date is built.
                    calendar.set(Calendar.MONTH, date.getMonth() - 1);
                    calendar.set(Calendar.DAY_OF_MONTH, date.getDay());
                    calendar.set(Calendar.HOUR_OF_DAY, date.getHour());
                    calendar.set(Calendar.MINUTE, date.getMinute());
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);

                    if (calendar.getTimeInMillis() > startDate) {
                        next = calendar.getTimeInMillis();
                        nextFound = true;
                        break;
                    }
                }

                if (nextFound) {
                    return next;
                } else {
                    next = 0;
                }

            } else {
                next = 0;
            }
        }

        if (next <= 0) {
            AppLogger.d("Schedule_DatetimeCalculateHelper", "getOnceNext() | has no next!");
            next = 0;
        }

        return next;
    }

    /**
     * Walks day by day from the start's date and returns the first listed time on a selected
     * weekday that is after startdate. Example: a start on Friday at 21:00 with weekdays [1] and
     * time 08:00 passes over Friday, Saturday and Sunday and returns Monday at 08:00. A null info
     * or empty weekday or time lists return 0.
     */
    private static long getWeekNext(WeekDatetimeInfor datetimeInfor, long startdate) {


        long next = 0;

        if (datetimeInfor == null) {
            next = 0;
        } else {
            List<WeekDate> dates = datetimeInfor.getDates();
            List<Time> times = datetimeInfor.getTimes();


            if (dates != null && dates.size() > 0 && times != null && times.size()>0) {


                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(startdate);



                // Each pass tests one day. Its weekday is converted to 1 for Monday through 7 for
                // Sunday and looked up with the list's contains, so a match depends on WeekDate
                // equality.
                while (true) {

                    boolean nextFound = false;


                    //一周中包括此天
                    if(dates.contains(new WeekDate(calendarDayToWeekNumber(calendar.get(Calendar.DAY_OF_WEEK))))) {



                            for (Time time : times) {
                                calendar.set(Calendar.HOUR_OF_DAY,time.getHour());
                                calendar.set(Calendar.MINUTE,time.getMinute());
                                calendar.set(Calendar.SECOND, 0);
                                calendar.set(Calendar.MILLISECOND, 0);

                                if (calendar.getTimeInMillis() > startdate) {
                                    nextFound = true;
                                    break;
                                }
                            }

                            if (nextFound) {
                                break;
                            }

                    }

                    // Runs both when the day is not selected and when all of its times are already
                    // past.
                    calendar.add(Calendar.DAY_OF_MONTH,1);
                }

                return calendar.getTimeInMillis();

            } else {
                next = 0;
            }
        }

        if (next <= 0) {
            AppLogger.e("Schedule_DatetimeCalculateHelper", "getWeekNext() | error!");
            next = 0;
        }

        return next;

    }

    /**
     * Scans the configured month-day pairs in list order, within the start's year first and then
     * one year at a time. Example: a start in month 6 on day 10, with pairs month 3 day 1 and
     * month 8 day 15 and time 09:00, skips month 3 as earlier than month 6 and returns month 8 day
     * 15 at 09:00 of the same year. A null info or empty lists return 0.
     */
    private static long getYearNext(YearDatetimeInfor datetimeInfor, long startdate) {


        long next = 0;

        if (datetimeInfor == null) {
            next = 0;
        } else {
            List<YearDate> dates = datetimeInfor.getDates();
            List<Time> times = datetimeInfor.getTimes();


            if (dates != null && dates.size() > 0 && times != null && times.size()>0) {


                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(startdate);

                // This month is 0-based, matching the month-1 applied to each pair below.
                int currentMonth = calendar.get(Calendar.MONTH);
                int currentDay = calendar.get(Calendar.DAY_OF_MONTH);




                while (true) {

                    boolean nextFound = false;

                    for(YearDate date : dates) {

                        int month = date.getMonth()-1;
                        int day = date.getDay();


                        if(month>=currentMonth) {

                            // The day is set to 1 before the month changes so that a lenient
                            // calendar cannot roll over; otherwise day 31 moved into a 30-day
                            // month would land in the following month.
                            calendar.set(Calendar.DAY_OF_MONTH,1);
                            calendar.set(Calendar.MONTH,month);

                            // Skips a day before the start's day in the start's own month, and a
                            // day the month lacks, such as day 29 of month 2 in a non-leap year.
                            // Unlike the monthly rule, no clamping happens here.
                            if((month==currentMonth&&day<currentDay)||day>calendar.getActualMaximum(Calendar.DAY_OF_MONTH)){

                            } else {
                                calendar.set(Calendar.DAY_OF_MONTH, day);

                                for (Time time : times) {
                                    calendar.set(Calendar.HOUR_OF_DAY,time.getHour());
                                    calendar.set(Calendar.MINUTE,time.getMinute());
                                    calendar.set(Calendar.SECOND, 0);
                                    calendar.set(Calendar.MILLISECOND, 0);

                                    if (calendar.getTimeInMillis() > startdate) {
                                        nextFound = true;
                                        break;
                                    }
                                }

                                if (nextFound) {
                                    break;
                                }
                            }
                        }
                    }

                    if (nextFound) {
                        break;
                    }

                    // After the first year, every pair qualifies.
                    currentMonth = Integer.MIN_VALUE;
                    currentDay = Integer.MIN_VALUE;

                    calendar.add(Calendar.YEAR,1);
                }

                return calendar.getTimeInMillis();

            } else {
                next = 0;
            }
        }

        if (next <= 0) {
            AppLogger.e("Schedule_DatetimeCalculateHelper", "getYearNext() | error!");
            next = 0;
        }

        return next;

    }



    /**
     * Converts Calendar's Sunday-first day constants to a Monday-first numbering from 1 to 7, with
     * Sunday as 7. Any other input yields -1.
     */
    public static int calendarDayToWeekNumber(int calendarDay){

        switch(calendarDay){
            case Calendar.SUNDAY:
                return 7;

            case Calendar.MONDAY:
                return 1;

            case Calendar.TUESDAY:
                return 2;

            case Calendar.WEDNESDAY:
                return 3;

            case Calendar.THURSDAY:
                return 4;

            case Calendar.FRIDAY:
                return 5;

            case Calendar.SATURDAY:
                return 6;
        }

        return -1;
    }
}
