/*
 * Handles the cancel button of the monthly repeat dialog by dismissing it and logging the click;
 * it never calls setMonthDay, so the month day shown on the settings screen stays as before.
 */
package unnamed;

import android.content.DialogInterface;

import com.iflytek.viafly.schedule.ui.RepeatSettingActivity;

/**
 * Repeat monthly setting click cancel button listener
 * 
 */
public class RepeatCancelListener implements DialogInterface.OnClickListener {
    final RepeatSettingActivity activity;
    
    public RepeatCancelListener(RepeatSettingActivity activity){
        super();
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();//cancel
        AppLogger.d("Schedule_RepeatSettingActivity", "------>> Click Cancel!");
    }
}
