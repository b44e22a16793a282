/*
 * Caps text length through the inherited length filter and, when input would push the text past 32
 * characters, shows a limit tip on the edit screen that built it. Each constructor sets exactly
 * one of the two screen fields and nulls the other, and filter checks the reminder field first. A
 * tip is shown only when the time since a stored timestamp exceeds an interval, so rapid typing
 * does not repeat it.
 */
package unnamed;

import android.text.InputFilter;
import android.text.Spanned;

import com.iflytek.viafly.R;
import com.iflytek.viafly.reminder.ui.ReminderEditActivity;
import com.iflytek.viafly.schedule.ui.ScheduleEditActivity;

/**
 * This is an input watcher which watches the text length.
 * 
 */
public class ContentLengthFilter extends InputFilter.LengthFilter {
    final ScheduleEditActivity activity;

    /** The reminder edit screen, when the filter watches its content box instead. */
    final ReminderEditActivity reminderActivity;
    
    public ContentLengthFilter(ScheduleEditActivity activity, int max) {
        super(max);
        this.activity = activity;
        this.reminderActivity = null;
    }

    public ContentLengthFilter(ReminderEditActivity activity, int max) {
        super(max);
        this.activity = null;
        this.reminderActivity = activity;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Lengths are of the whole source and the whole existing text, not the replaced range:
        // with 30 characters present, typing 3 gives 33 and shows the tip, while a deletion has an
        // empty source and never shows it.
        if (reminderActivity != null) {
            if (source.length() > 0 && source.length() + dest.length() > 32
                    && System.currentTimeMillis() - ReminderEditActivity.maybeChangeDateTime(reminderActivity) > ReminderEditActivity.geOneSecondMillis()) {
                // Records the time of this tip through setPickedMillis before showing it.
                ReminderEditActivity.setPickedMillis(reminderActivity, System.currentTimeMillis());
                ReminderEditActivity.showTipToast(reminderActivity, reminderActivity.getString(R.string.r_remind_content_limit));
            }
        } else if (source.length() > 0 && source.length() + dest.length() > 32
                && System.currentTimeMillis() - ScheduleEditActivity.getTimeValue(activity) > ScheduleEditActivity.getInterval()) {
            ScheduleEditActivity.setTimeValue(activity, System.currentTimeMillis());
            ScheduleEditActivity.showTip(activity, activity.getString(R.string.r_remind_content_limit));
        }
        
        // Truncation still comes from the superclass with the max given to the constructor,
        // whether or not a tip was shown.
        return super.filter(source, start, end, dest, dstart, dend);
    }
}
