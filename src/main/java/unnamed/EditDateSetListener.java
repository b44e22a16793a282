/*
 * Applies a date chosen in a date picker to the schedule edit screen when the schedule repeats
 * once. It copies the first once-date, sets year, month and day on the copy, swaps the copy into
 * the screen's datetime info and refreshes the day view; other repeat types leave the data
 * unchanged.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.iflytek.viafly.schedule.datetime.entities.OnceDate;
import com.iflytek.viafly.schedule.datetime.filterResult.OnceDatetimeInfor;
import com.iflytek.viafly.schedule.ui.ScheduleEditActivity;

/**
 * Called when a date value is selected by the user
 * 
 */
public class EditDateSetListener implements DatePickerDialog.OnDateSetListener {
    
    final ScheduleEditActivity activity;
    
    public EditDateSetListener(ScheduleEditActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        AppLogger.d("Schedule_EditActivity", "DatePickerDialog:onDateSet()");
        
        RepeatType repeatType = ScheduleEditActivity.getDatetimeInfor(activity).getRepeatType();
        if (RepeatType.once == repeatType) {
            // Only the first date is edited, and the cast relies on a once repeat type holding
            // OnceDatetimeInfor.
            OnceDate oldDate = ((OnceDatetimeInfor) ScheduleEditActivity.getDatetimeInfor(activity)).getDates().get(0);
            try {
                // The clone is edited and then replaces the old entry, so the stored date changes
                // in one step.
                OnceDate newDate = (OnceDate) oldDate.clone();
                newDate.setYear(year);
                newDate.setMonth(monthOfYear + 1);//Calendar.MONTH 从0开始计数
                newDate.setDay(dayOfMonth);
                
                ((OnceDatetimeInfor) ScheduleEditActivity.getDatetimeInfor(activity)).replaceDate(oldDate, newDate);
                
                ScheduleEditActivity.refreshDayView(activity);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
