package unnamed;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.iflytek.viafly.reminder.ui.ReminderEditActivity;

/**
 * Takes the date picked on the reminder edit screen into its calendar and redraws the date.
 */
public class ReminderDateSetListener implements DatePickerDialog.OnDateSetListener {

    final ReminderEditActivity activity;

    public ReminderDateSetListener(ReminderEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        AppLogger.d("ReminderEditActivity", "onDateSet()");
        ReminderEditActivity.getCalendar(activity).set(year, monthOfYear, dayOfMonth);
        ReminderEditActivity.refreshDateView(activity);
    }
}
