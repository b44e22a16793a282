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
import com.iflytek.yd.util.xml.XmlAttribute;
import com.iflytek.yd.util.xml.XmlDoc;
import com.iflytek.yd.util.xml.XmlElement;
import com.iflytek.yd.util.xml.XmlParser;

import java.util.ArrayList;
import java.util.List;

public class DatetimeDbReader {

    /**
     * Null or empty text, an unparsable document, a missing repeat_type, or a type without a
     * branch here all give null.
     */
    public static BaseDatetimeInfor read(String rawtext) {
        AppLogger.logError("Schedule_DatetimeDbReadHelper", "read() start | rawtext=" + rawtext);

        BaseDatetimeInfor inforResult = null;

        if (rawtext != null && rawtext.length() > 0) {
            // parse the raw text
            XmlDoc doc = XmlParser.parse(rawtext);

            if (doc != null) {
                XmlElement root = doc.getRoot();

                // parseRepeatType uses Enum.valueOf, so repeat_type text that is not an exact
                // constant name throws IllegalArgumentException out of read uncaught.
                RepeatType repeatType = parseRepeatType(root);

                if (RepeatType.once == repeatType) {
                    // Read the once type of time info
                    inforResult = readOnce(root);
                } else if (RepeatType.everyday == repeatType) {
                    // Read the everyday type of time info
                    inforResult = readEveryday(root);
                } else if (RepeatType.week == repeatType) {
                    // Read the week type of time info
                    inforResult = readWeek(root);
                } else if (RepeatType.month_date == repeatType) {
                    // Read the month type of time info
                    inforResult = readMonth(root);
                } else if (RepeatType.year_date == repeatType) {
                    // Read the year type of time info
                    inforResult = readYear(root);
                }
            } else {
                AppLogger.logError("Schedule_DatetimeDbReadHelper", "-------->> XmlParser.parse() return=null");
            }
        }

        AppLogger.logError("Schedule_DatetimeDbReadHelper", "read() end | DatetimeInfor=" + inforResult);

        return inforResult;
    }

    /**
     * Each time element needs both hour and minute; an element that throws while reading or
     * converting them is skipped and the rest are kept. The result is never null but may be empty.
     */
    private static List parseTimes(List timeElementList) {
        List<Time> timelist = new ArrayList<Time>();
        if (timeElementList != null && timeElementList.size() > 0) {
            for (Object object : timeElementList) {
                XmlElement element = (XmlElement) object;
                XmlAttribute hourAttr = element.getAttribute("hour");
                XmlAttribute minuteAttr = element.getAttribute("minute");
                try {
                    // Integer.valueOf accepts only an optional sign and decimal digits; no range
                    // check is applied to hour or minute.
                    int hour = Integer.valueOf(hourAttr.getValue());
                    int minute = Integer.valueOf(minuteAttr.getValue());
                    Time time = new Time(hour, minute);
                    timelist.add(time);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return timelist;
    }

    private static RepeatType parseRepeatType(XmlElement root) {
        RepeatType repeatType = null;
        if (root != null) {
            List<XmlElement> list = root.getSubElement("repeat_type");

            if (list != null && list.size() > 0) {
                // Only the first repeat_type element counts; later ones are ignored.
                XmlElement repeatTypeElement = list.get(0);
                String elementValue = repeatTypeElement.getValue();
                repeatType = RepeatType.valueOf(elementValue);
            }
        }
        return repeatType;
    }

    private static OnceDatetimeInfor readOnce(XmlElement root) {
        AppLogger.logDebug("Schedule_DatetimeDbReadHelper", "readOnce()");
        OnceDatetimeInfor datetimeInfor = null;
        if (root != null) {
            // Get the once_date element list
            List<XmlElement> dateElementList = root.getSubElement("once_date");

            // At least get the onceDate info
            if (dateElementList != null && dateElementList.size() != 0) {
                // Create the once object
                datetimeInfor = new OnceDatetimeInfor();

                // Set the repeat type for object
                datetimeInfor.setRepeatType(RepeatType.once);

                // A date is added only if all five attributes convert; setters that ran before a
                // failure are discarded with the object.
                OnceDate onceDate = null;
                // Get onceDate element
                for (XmlElement dateElement : dateElementList) {
                    // Create the once date object
                    onceDate = new OnceDate();

                    // Get the attribute year/month/day/hour/minute of the onceDate
                    XmlAttribute yearAttr = dateElement.getAttribute("year");
                    XmlAttribute monthAttr = dateElement.getAttribute("month");
                    XmlAttribute dayAttr = dateElement.getAttribute("day");
                    XmlAttribute hourAttr = dateElement.getAttribute("hour");
                    XmlAttribute minuteAttr = dateElement.getAttribute("minute");

                    try {
                        // Convert the String to integer, and add the once date to once list
                        onceDate.setYear(Integer.valueOf(yearAttr.getValue()));
                        onceDate.setMonth(Integer.valueOf(monthAttr.getValue()));
                        onceDate.setDay(Integer.valueOf(dayAttr.getValue()));
                        onceDate.setHour(Integer.valueOf(hourAttr.getValue()));
                        onceDate.setMinute(Integer.valueOf(minuteAttr.getValue()));
                        // Dates are appended in document order, the same order the writer emitted
                        // them.
                        datetimeInfor.addDate(onceDate);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return datetimeInfor;
    }

    private static EverydayDatetimeInfor readEveryday(XmlElement root) {
        AppLogger.logDebug("Schedule_DatetimeDbReadHelper", "readEveryday()");
        EverydayDatetimeInfor datetimeInfor = null;

        if (root != null) {
            // Get the time element list
            List<XmlElement> timeElementList = root.getSubElement("time");

            // The infor is built as soon as one time element exists, even if every element then
            // fails to parse, so it can hold zero times.
            if (timeElementList != null && timeElementList.size() != 0) {
                // Create the everyday object
                datetimeInfor = new EverydayDatetimeInfor();

                // Set the repeat type for object
                datetimeInfor.setRepeatType(RepeatType.everyday);

                List<Time> tl = parseTimes(timeElementList);
                for (Time t : tl) {
                    datetimeInfor.addTime(t);
                }
            }
        }

        return datetimeInfor;
    }

    private static WeekDatetimeInfor readWeek(XmlElement root) {
        AppLogger.logDebug("Schedule_DatetimeDbReadHelper", "readWeek()");
        WeekDatetimeInfor datetimeInfor = null;

        if (root != null) {
            // Get the week element list
            List<XmlElement> weekElementList = root.getSubElement("week");
            // Get the time element list
            List<XmlElement> timeElementList = root.getSubElement("time");

            // At least get the week info and time info
            if (weekElementList != null && weekElementList.size() != 0
                    && timeElementList != null && timeElementList.size() != 0) {
                // Create the week object
                datetimeInfor = new WeekDatetimeInfor();

                // Set the repeat type for object
                datetimeInfor.setRepeatType(RepeatType.week);

                // Get the week element
                for (XmlElement weekElement : weekElementList) {
                    // Get the attribute value of the week
                    XmlAttribute valueAttr = weekElement.getAttribute("value");
                    // Bad week values are skipped one by one; values are not checked against 1 to
                    // 7, and document order is kept, which the span text in ScheduleUtil depends
                    // on.
                    try {
                        // Convert the String to integer, and add the week to week list
                        WeekDate week = new WeekDate(Integer.valueOf(valueAttr.getValue()));
                        datetimeInfor.addDate(week);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Times are read after all week values; a failure in one list does not affect the
                // other.
                List<Time> tl = parseTimes(timeElementList);
                for (Time t : tl) {
                    datetimeInfor.addTime(t);
                }
            }
        }

        return datetimeInfor;
    }

    private static MonthDatetimeInfor readMonth(XmlElement root) {
        AppLogger.logDebug("Schedule_DatetimeDbReadHelper", "readMonth()");
        MonthDatetimeInfor datetimeInfor = null;

        if (root != null) {
            // Get the day_of_month element list
            List<XmlElement> monthElementList = root.getSubElement("day_of_month");
            // Get the time element list
            List<XmlElement> timeElementList = root.getSubElement("time");

            // At least get the day info and time info
            if (monthElementList != null && monthElementList.size() != 0
                    && timeElementList != null && timeElementList.size() != 0) {
                // Create the month object
                datetimeInfor = new MonthDatetimeInfor();

                // Set the repeat type for object
                datetimeInfor.setRepeatType(RepeatType.month_date);

                // Get the day element
                for (XmlElement dayElement : monthElementList) {
                    // Get the attribute value of the day
                    XmlAttribute valueAttr = dayElement.getAttribute("value");
                    // Day values are kept in document order without checking them against 1 to 31;
                    // bad ones are skipped.
                    try {
                        // Convert the String to integer, and add the day to day list
                        MonthDate day = new MonthDate(Integer.valueOf(valueAttr.getValue()));
                        datetimeInfor.addDate(day);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                List<Time> tl = parseTimes(timeElementList);
                for (Time t : tl) {
                    datetimeInfor.addTime(t);
                }
            }
        }

        return datetimeInfor;
    }

    private static YearDatetimeInfor readYear(XmlElement root) {
        AppLogger.logDebug("Schedule_DatetimeDbReadHelper", "readYear()");
        YearDatetimeInfor datetimeInfor = null;

        if (root != null) {
            // Get the day_of_year element list
            List<XmlElement> yearElementList = root.getSubElement("day_of_year");
            // Get the time element list
            List<XmlElement> timeElementList = root.getSubElement("time");

            // At least get the date info and time info
            if (yearElementList != null && yearElementList.size() != 0
                    && timeElementList != null && timeElementList.size() != 0) {
                // Create the year object
                datetimeInfor = new YearDatetimeInfor();

                // Set the repeat type for object
                datetimeInfor.setRepeatType(RepeatType.year_date);

                // Get the day_of_year element
                YearDate yearDate = null;
                // Each year date needs both month and day; if either fails, that date is dropped.
                for (XmlElement dateElement : yearElementList) {
                    // Create the year date object
                    yearDate = new YearDate();

                    // Get the attribute month/day of the year date
                    XmlAttribute monthAttr = dateElement.getAttribute("month");
                    XmlAttribute dayAttr = dateElement.getAttribute("day");

                    try {
                        // Convert the String to integer, and add the year date to date list
                        yearDate.setMonth(Integer.valueOf(monthAttr.getValue()));
                        yearDate.setDay(Integer.valueOf(dayAttr.getValue()));
                        datetimeInfor.addDate(yearDate);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                List<Time> tl = parseTimes(timeElementList);
                for (Time t : tl) {
                    datetimeInfor.addTime(t);
                }
            }
        }

        return datetimeInfor;
    }

}
