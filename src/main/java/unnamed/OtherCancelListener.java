/*
 * Dialog cancel listener that detaches the callback from the given MscManager by setting it to
 * null, then logs the cancel.
 */
package unnamed;

import android.content.DialogInterface;

import com.iflytek.viafly.settings.ui.OtherSubSettingActivity;

public class OtherCancelListener implements DialogInterface.OnCancelListener {
	
	final OtherSubSettingActivity activity;
	
	/**
	 * Task whose callback is cleared when the progress dialog is cancelled.
	 */
	final MscManager task;

	public OtherCancelListener(OtherSubSettingActivity activity, MscManager task){
		this.activity = activity;
		this.task = task;
	}
	

	@Override
	public void onCancel(DialogInterface dialog) {
        task.setCallback((ContactCallback) null);
        AppLogger.debug("ViaFly_OtherSubSettingActivity", "mProgressDlg onCancel");
	}

}
