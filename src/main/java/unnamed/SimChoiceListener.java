/*
 * Treats the chosen index as a position in the activity's SIM function labels: it shows that label
 * as the SIM item's summary, stores the index under the SIM choice setting and closes the dialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.iflytek.viafly.settings.ui.SettingActivity;

public class SimChoiceListener implements DialogInterface.OnClickListener {
	
	final SettingActivity activity;
	
	public SimChoiceListener(SettingActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
        SettingActivity.getSimItem(activity).setSummary(SettingActivity.getSimFunctions(activity)[which]);
        AppSettings.getInstance().putInt("com.iflytek.viaflyIFLY_SIM_CHOICE", which);
        dialog.dismiss();
	}

}
