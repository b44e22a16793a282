/*
 * Stores the inverse of the checkbox state as the speech-awake remind setting: ticking the box
 * saves false and clearing it saves true.
 */
package unnamed;

import android.widget.CompoundButton;

import com.iflytek.viafly.settings.ui.SettingActivity;

public class RemindCheckListener implements CompoundButton.OnCheckedChangeListener {
	
	final SettingActivity activity;
	
	public RemindCheckListener(SettingActivity activity){
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppSettings.getInstance().putBoolean("com.iflytek.viaflyIFLY_SPEECH_AWAKE_NEED_REMIND", !isChecked);
	}

}
