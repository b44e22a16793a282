/*
 * Applies an hour and minute picked in a time picker to the schedule edit screen. For a once
 * schedule it edits a clone of the first once-date; for everyday, week and month_date schedules it
 * edits a clone of the first time; the edited clone then replaces the original in the screen's
 * datetime info. The time view is refreshed afterwards, also for other repeat types, where nothing
 * is changed.
 */
package unnamed;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.iflytek.viafly.schedule.datetime.entities.OnceDate;
import com.iflytek.viafly.schedule.datetime.entities.Time;
import com.iflytek.viafly.schedule.datetime.filterResult.BaseTimeDatetimeInfor;
import com.iflytek.viafly.schedule.datetime.filterResult.OnceDatetimeInfor;
import com.iflytek.viafly.schedule.ui.ScheduleEditActivity;

/**
 * Called when a time value is selected by the user.
 * 
 */
public class EditTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    
    final ScheduleEditActivity activity;
    
    public EditTimeSetListener(ScheduleEditActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        AppLogger.d("Schedule_EditActivity", "TimePickerDialog:onTimeSet()");
        
        RepeatType repeatType = ScheduleEditActivity.getDatetimeInfor(activity).getRepeatType();
        try{
            if(RepeatType.once == repeatType){
                OnceDate oldDate = ((OnceDatetimeInfor) ScheduleEditActivity.getDatetimeInfor(activity)).getDates().get(0);            
                // Cloning keeps the date part of the once-date while only hour and minute change.
                OnceDate newDate = (OnceDate) oldDate.clone();
                newDate.setHour(hourOfDay);
                newDate.setMinute(minute);
                
                ((OnceDatetimeInfor) ScheduleEditActivity.getDatetimeInfor(activity)).replaceDate(oldDate, newDate);
            }
            else if (RepeatType.everyday == repeatType || RepeatType.week == repeatType || RepeatType.month_date == repeatType) {
                Time oldTime = ((BaseTimeDatetimeInfor) ScheduleEditActivity.getDatetimeInfor(activity)).getTimes().get(0);            
                Time newTime = (Time) oldTime.clone();
                newTime.setHour(hourOfDay);
                newTime.setMinute(minute);                
                //记录修改.
                ((BaseTimeDatetimeInfor) ScheduleEditActivity.getDatetimeInfor(activity)).replaceTime(oldTime, newTime);
            }
            
            ScheduleEditActivity.refreshTimeView(activity);
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }
}
