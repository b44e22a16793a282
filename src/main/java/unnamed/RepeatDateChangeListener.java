/*
 * Keeps the settings screen's wheel index in step with the monthly repeat wheel: every change
 * stores the new index, and RepeatOkListener later turns that index into a month day when OK is
 * pressed.
 */
package unnamed;

import com.iflytek.viafly.schedule.ui.CustomView.WheelView;
import com.iflytek.viafly.schedule.ui.RepeatSettingActivity;

/**
 * Repeat monthly setting wheel date change listener
 * 
 */
public class RepeatDateChangeListener implements OnWheelChangedListener {
    final RepeatSettingActivity activity;
    
    public RepeatDateChangeListener(RepeatSettingActivity activity){
        super();
        this.activity = activity;
    }
    
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // oldValue is only logged; only newValue is kept.
        AppLogger.d("Schedule_RepeatSettingActivity", "DatePickerDialog:onChanged() | oldValue=" + oldValue + ", newValue=" + newValue);
        // 记录滚轮选中的索引
        RepeatSettingActivity.setWheelIndex(activity, newValue);
    }
}
