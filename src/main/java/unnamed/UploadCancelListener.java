/*
 * When the upload progress dialog is cancelled, sets the activity's upload-aborted flag to true
 * and logs the cancel; nothing else is stopped here.
 */
package unnamed;

import android.content.DialogInterface;

import com.iflytek.viafly.settings.ui.HotWordUpLoadingActivity;

public class UploadCancelListener implements DialogInterface.OnCancelListener {
	
	final HotWordUpLoadingActivity activity;
	
	public UploadCancelListener(HotWordUpLoadingActivity activity){
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		HotWordUpLoadingActivity.setUploadAborted(activity, true);
		AppLogger.debug("HotWordUpLoadingActivity", "mProgressDlg onCancel");
	}

}
