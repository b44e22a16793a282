/*
 * Dialog button listener that, for any button, asks the speech-wake item's view to lay out again
 * and applies speech wake with true; the which argument is not checked.
 */
package unnamed;

import android.content.DialogInterface;

import com.iflytek.viafly.settings.ui.SettingActivity;

public class SettingLayoutListener implements DialogInterface.OnClickListener {
	
	final SettingActivity activity;
	
	public SettingLayoutListener(SettingActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		SettingActivity.getSpeechWakeItem(activity).getItemView().requestLayout();
		SettingActivity.applySpeechWake(activity, true);
	}

}
