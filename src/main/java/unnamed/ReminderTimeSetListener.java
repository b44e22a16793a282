/*
 * Copies the hour and minute picked in the time dialog into the reminder edit screen's shared
 * calendar, then asks the screen to redraw its time display.
 */
package unnamed;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import java.util.Calendar;

import com.iflytek.viafly.reminder.ui.ReminderEditActivity;

/**
 * Takes the time picked on the reminder edit screen into its calendar and redraws the time.
 */
public class ReminderTimeSetListener implements TimePickerDialog.OnTimeSetListener {

    final ReminderEditActivity activity;

    public ReminderTimeSetListener(ReminderEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        AppLogger.d("ReminderEditActivity", "onTimeSet()");
        Calendar calendar = ReminderEditActivity.getCalendar(activity);
        // Only the hour and minute change, so the date already picked stays as it was, and so do
        // the seconds and milliseconds.
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        ReminderEditActivity.refreshTimeView(activity);
    }
}
