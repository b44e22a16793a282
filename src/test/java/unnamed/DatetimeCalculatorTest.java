/*
 * Each test turns a repeat code and a rule time into a rule with
 * DatetimeRecognizeFilter.filterRawtext. It then asks DatetimeCalculator.getNextTime for the first
 * ringing after a given moment, with 0 meaning there is none. The helpers at and next wrap those
 * steps, so each assertion reads as local dates. The cases cover weekday ranges, a month day
 * beyond a month's length, a leap day, one-off and unknown codes, and rules that pass through a
 * Parcel or their stored XML before being asked again.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.os.Parcel;

import com.iflytek.viafly.schedule.datetime.entities.Time;
import com.iflytek.viafly.schedule.datetime.entities.YearDate;
import com.iflytek.viafly.schedule.datetime.filterResult.BaseDatetimeInfor;
import com.iflytek.viafly.schedule.datetime.filterResult.YearDatetimeInfor;
import com.iflytek.viafly.schedule.entities.Schedule;

/**
 * A reminder's repeat code (as understanding gives it) becomes a rule, and the rule gives the next
 * time the reminder rings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DatetimeCalculatorTest {

    /**
     * clear() zeroes every field, milliseconds included, before the set; the month is taken
     * 1-based and shifted to Calendar's 0-based months, so at(2026, 12, 21, 9, 0) is 21 December
     * at 09:00.
     */
    private static long at(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, hour, minute, 0);
        return c.getTimeInMillis();
    }

    /**
     * ruleTime gives the rule its time of day and first date; from is the moment after which the
     * next ringing is sought.
     */
    private static long next(String repeat, long ruleTime, long from) {
        return DatetimeCalculator.getNextTime(DatetimeRecognizeFilter.filterRawtext(repeat, ruleTime), from);
    }

    @Test
    public void workdaysSkipTheWeekend() {
        // 2026-12-18 is a Friday: after its 09:00 the next workday is Monday the 21st
        assertEquals(at(2026, 12, 21, 9, 0), next("w1-w5", at(2026, 12, 18, 9, 0), at(2026, 12, 18, 10, 0)));
        // Asked before that Friday's 09:00, the same Friday is still the answer, because a ringing
        // later on the day asked about counts.
        assertEquals(at(2026, 12, 18, 9, 0), next("w1-w5", at(2026, 12, 18, 9, 0), at(2026, 12, 18, 8, 0)));
    }

    @Test
    public void monthDayPastTheMonthsEndRingsOnItsLastDay() {
        // The rule is made on 31 October for day 31; November has only 30 days, so asking from 5
        // November gives 30 November at 08:30.
        assertEquals(at(2026, 11, 30, 8, 30), next("m31", at(2026, 10, 31, 8, 30), at(2026, 11, 5, 0, 0)));
    }

    @Test
    public void weekRangeOnOneDayRingsOnThatDayOnly() {
        // 2026-12-16 is a Wednesday: w3-w3 rings again the next Wednesday, not on Thursday
        assertEquals(at(2026, 12, 23, 9, 0), next("w3-w3", at(2026, 12, 16, 9, 0), at(2026, 12, 16, 10, 0)));
    }

    @Test
    public void yearlyFebruary29SkipsToTheNextLeapYear() {
        // Built by hand from a type, a date and a time, with no repeat code involved.
        YearDatetimeInfor rule = new YearDatetimeInfor();
        rule.setRepeatType(RepeatType.year_date);
        rule.addDate(new YearDate(2, 29));
        rule.addTime(new Time(8, 0));
        // Asked from 30 January 2027: 2027 has no 29 February, so the answer falls in 2028, the
        // next leap year.
        assertEquals(at(2028, 2, 29, 8, 0), DatetimeCalculator.getNextTime(rule, at(2027, 1, 30, 10, 0)));
    }

    @Test
    public void oneOffRingsOnceThenNoMore() {
        long time = at(2026, 12, 18, 9, 0);
        assertEquals(time, next("once", time, at(2026, 12, 17, 9, 0)));
        // An unrecognised code gives the same answer as "once": the rule time itself.
        assertEquals(time, next("unknown code", time, at(2026, 12, 17, 9, 0)));
        // Asked from exactly the ringing time, a one-off gives 0, because it has no ringing after
        // its own moment.
        assertEquals(0, next("once", time, time));
    }

    @Test
    public void scheduleKeepsItsRuleThroughAParcel() {
        Schedule schedule = new Schedule();
        // A rule made on a Friday at 07:15 that rings on Saturdays and Sundays at that time.
        schedule.setDatetimeInfor(DatetimeRecognizeFilter.filterRawtext("w6-w7", at(2026, 12, 18, 7, 15)));
        Parcel parcel = Parcel.obtain();
        schedule.writeToParcel(parcel, 0);
        // Rewinds the parcel so the creator reads from the start of what writeToParcel wrote.
        parcel.setDataPosition(0);
        BaseDatetimeInfor rule = ((Schedule) Schedule.CREATOR.createFromParcel(parcel)).getDatetimeInfor();
        parcel.recycle();
        // From Friday midnight the next weekend day is Saturday the 19th; from Sunday 08:00,
        // already past Sunday's 07:15, it is the following Saturday, the 26th.
        assertEquals(at(2026, 12, 19, 7, 15), DatetimeCalculator.getNextTime(rule, at(2026, 12, 18, 0, 0)));
        assertEquals(at(2026, 12, 26, 7, 15), DatetimeCalculator.getNextTime(rule, at(2026, 12, 20, 8, 0)));
    }

    @Test
    public void rulesReadBackFromTheirStoredXmlRingAlike() {
        long ruleTime = at(2026, 12, 18, 7, 15);
        long from = at(2026, 12, 20, 8, 0);
        for (String repeat : new String[] { "once", "everyday", "w6-w7", "m31" }) {
            BaseDatetimeInfor rule = DatetimeRecognizeFilter.filterRawtext(repeat, ruleTime);
            // Round trip through the stored form: read takes back what save gives, and the copy
            // must keep the repeat type.
            BaseDatetimeInfor stored = DatetimeDbReader.read(DatetimeDbWriter.save(rule));
            assertEquals(repeat, rule.getRepeatType(), stored.getRepeatType());
            // Asked both just before the first ringing and two days later, so the first occurrence
            // and a repeat must both agree; the code is the message, so a failure names it.
            assertEquals(repeat, DatetimeCalculator.getNextTime(rule, ruleTime - 1), DatetimeCalculator.getNextTime(stored, ruleTime - 1));
            assertEquals(repeat, DatetimeCalculator.getNextTime(rule, from), DatetimeCalculator.getNextTime(stored, from));
        }
    }
}
