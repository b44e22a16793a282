/*
 * Turns a schedule's datetime info into an XML string for storage, using the same element and
 * attribute names that DatetimeDbReader.read parses back. save picks a builder by repeat type.
 * Each builder makes a document with root datetime, one repeat_type child holding the type's
 * toString, then one child per date and per time, and packs it with XmlPacker. Every path that
 * cannot build a document returns an empty string rather than null.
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
import com.iflytek.yd.util.xml.XmlDoc;
import com.iflytek.yd.util.xml.XmlElement;
import com.iflytek.yd.util.xml.XmlPacker;

import java.util.List;

public class DatetimeDbWriter {

    /**
     * Dispatches on getRepeatType(). Only once, everyday, week and month_date have branches, so
     * any other type, year_date included, leaves the result empty.
     */
    public static String save(BaseDatetimeInfor datetimeInfor) {
        AppLogger.logError("Schedule_DatetimeDbSaveHelper",
                "save() start | source DatetimeInfor=" + datetimeInfor);

        String result = "";
        if (datetimeInfor != null) {
            if (RepeatType.once == datetimeInfor.getRepeatType()) {
                // The cast relies on the repeat type matching the subclass; an infor whose type
                // says once but which is another class throws ClassCastException here.
                OnceDatetimeInfor once = (OnceDatetimeInfor) datetimeInfor;
                result = saveOnce(once);
            } else if (RepeatType.everyday == datetimeInfor.getRepeatType()) {
                EverydayDatetimeInfor everyday = (EverydayDatetimeInfor) datetimeInfor;
                result = saveEveryday(everyday);
            } else if (RepeatType.week == datetimeInfor.getRepeatType()) {
                WeekDatetimeInfor week = (WeekDatetimeInfor) datetimeInfor;
                result = saveWeek(week);
            } else if (RepeatType.month_date == datetimeInfor.getRepeatType()) {
                MonthDatetimeInfor month = (MonthDatetimeInfor) datetimeInfor;
                result = saveMonthDate(month);
            }
        }

        // The result is logged through logError even on success, so the packed XML shows up in
        // error-level logs.
        AppLogger.logError("Schedule_DatetimeDbSaveHelper", "save() end | save XML=" + result);

        return result;
    }

    /**
     * Needs at least one time; a null or empty times list yields an empty string. Example: times
     * 8:05 and 20:30 become two time elements, hour 8 minute 5 and hour 20 minute 30, because
     * numbers are written by string concatenation without padding.
     */
    private static String saveEveryday(EverydayDatetimeInfor everyday) {
        AppLogger.logDebug("Schedule_DatetimeDbSaveHelper", "saveEveryday()");

        String result = "";

        if (everyday != null) {
            List<Time> times = everyday.getTimes();

            if (times != null && times.size() != 0) {
                XmlDoc doc = new XmlDoc();

                doc.addRoot("datetime");

                XmlElement rootEle = doc.getRoot();

                // save repeate type
                XmlElement ele = rootEle.addSubElement("repeat_type");
                // The reader maps this text back with RepeatType.valueOf, so it must be the
                // constant's exact name.
                ele.setValue(everyday.getRepeatType().toString());

                for (Time time : times) {
                    // save time
                    ele = rootEle.addSubElement("time");
                    ele.addAttribute("hour", "" + time.getHour());
                    ele.addAttribute("minute", "" + time.getMinute());
                }

                // pack to string which can be saved in DB.
                result = XmlPacker.pack(doc);
            }
        }

        return result;
    }

    /**
     * Writes nothing unless both the day list and the time list are non-empty, matching readMonth,
     * which also needs both element kinds before it builds a result.
     */
    private static String saveMonthDate(MonthDatetimeInfor month) {
        AppLogger.logDebug("Schedule_DatetimeDbSaveHelper", "saveMonthDate()");

        String result = "";

        if (month != null) {
            List<MonthDate> dates = month.getDates();
            List<Time> times = month.getTimes();

            if (dates != null && dates.size() != 0) {
                if (times != null && times.size() != 0) {
                    XmlDoc doc = new XmlDoc();

                    doc.addRoot("datetime");

                    XmlElement rootEle = doc.getRoot();

                    // save repeate type
                    XmlElement ele = rootEle.addSubElement("repeat_type");
                    ele.setValue(month.getRepeatType().toString());

                    for (MonthDate dd : dates) {
                        // save dates
                        ele = rootEle.addSubElement("day_of_month");
                        // Only the day number is stored, as the value attribute of day_of_month;
                        // day 15 becomes value 15.
                        ele.addAttribute("value", "" + dd.getDay());
                    }

                    for (Time time : times) {
                        // save time
                        ele = rootEle.addSubElement("time");
                        ele.addAttribute("hour", "" + time.getHour());
                        ele.addAttribute("minute", "" + time.getMinute());
                    }

                    // pack to string which can be saved in DB.
                    result = XmlPacker.pack(doc);
                }
            }
        }

        return result;
    }

    /**
     * Needs at least one date. Each once_date element carries all five fields, since a once
     * schedule has no separate time list.
     */
    private static String saveOnce(OnceDatetimeInfor once) {
        AppLogger.logDebug("Schedule_DatetimeDbSaveHelper", "saveOnce()");

        String result = "";

        if (once != null) {
            List<OnceDate> dates = once.getDates();

            if (dates != null && dates.size() != 0) {
                XmlDoc doc = new XmlDoc();

                doc.addRoot("datetime");

                XmlElement rootEle = doc.getRoot();

                // save repeate type
                XmlElement ele = rootEle.addSubElement("repeat_type");
                ele.setValue(once.getRepeatType().toString());

                for (OnceDate dd : dates) {
                    // save dates
                    ele = rootEle.addSubElement("once_date");
                    // Fields go out as plain decimal text, such as month 3 as 3, which the reader
                    // reads back with Integer.valueOf.
                    ele.addAttribute("year", "" + dd.getYear());
                    ele.addAttribute("month", "" + dd.getMonth());
                    ele.addAttribute("day", "" + dd.getDay());
                    ele.addAttribute("hour", "" + dd.getHour());
                    ele.addAttribute("minute", "" + dd.getMinute());
                }

                // pack to string which can be saved in DB.
                result = XmlPacker.pack(doc);
            }
        }

        return result;

    }

    /**
     * Like saveMonthDate, requires non-empty dates and times, the same pair that readWeek checks
     * before building its result.
     */
    private static String saveWeek(WeekDatetimeInfor week) {
        AppLogger.logDebug("Schedule_DatetimeDbSaveHelper", "saveWeek()");

        String result = "";

        if (week != null) {
            List<WeekDate> dates = week.getDates();
            List<Time> times = week.getTimes();

            if (dates != null && dates.size() != 0) {
                if (times != null && times.size() != 0) {
                    XmlDoc doc = new XmlDoc();

                    doc.addRoot("datetime");

                    XmlElement rootEle = doc.getRoot();

                    // save repeate type
                    XmlElement ele = rootEle.addSubElement("repeat_type");
                    ele.setValue(week.getRepeatType().toString());

                    for (WeekDate dd : dates) {
                        // save dates
                        ele = rootEle.addSubElement("week");
                        // Stores the weekday number exactly as getWeekday returns it, with no
                        // conversion between numbering schemes.
                        ele.addAttribute("value", "" + dd.getWeekday());
                    }

                    for (Time time : times) {
                        // save time
                        ele = rootEle.addSubElement("time");
                        ele.addAttribute("hour", "" + time.getHour());
                        ele.addAttribute("minute", "" + time.getMinute());
                    }

                    // pack to string which can be saved in DB.
                    result = XmlPacker.pack(doc);
                }
            }
        }

        return result;
    }
}
