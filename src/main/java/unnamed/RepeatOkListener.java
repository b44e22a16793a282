/*
 * Confirms the monthly repeat dialog: it dismisses the dialog, turns the stored wheel index into a
 * month day and writes that day into the month label on the settings screen.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.TextView;

import com.iflytek.viafly.R;
import com.iflytek.viafly.schedule.ui.RepeatSettingActivity;

/**
 * Repeat monthly setting click ok button listener
 * 
 */
public class RepeatOkListener implements DialogInterface.OnClickListener {
    final RepeatSettingActivity activity;
    
    public RepeatOkListener(RepeatSettingActivity activity){
        super();
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
        AppLogger.d("Schedule_RepeatSettingActivity", "------>> Click OK!");
        // The wheel index is zero-based, so index 0 becomes day 1 and index 14 becomes day 15.
        RepeatSettingActivity.setMonthDay(activity, RepeatSettingActivity.getWheelIndex(activity) + 1);

        TextView tv = (TextView)activity.findViewById(R.id.r_repeat_setting_month_content);
        // Reads the day back through getMonthDay, so the label shows the value just stored.
        tv.setText("每月" + RepeatSettingActivity.getMonthDay(activity) + "号");
    }
}
