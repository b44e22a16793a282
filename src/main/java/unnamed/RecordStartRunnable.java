/*
 * Starts a feedback recording. It first broadcasts the news TTS stop action, then asks the
 * dialog's record manager to start recording with 3, ".amr" and the dialog.
 */
package unnamed;

import com.iflytek.viafly.ui.model.activity.RecordFeedBackDialog;

public class RecordStartRunnable implements Runnable {

	final RecordFeedBackDialog dialog;

	public RecordStartRunnable(RecordFeedBackDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		BroadcastSender.getInstance(dialog).sendAction(
				"com.iflytek.viafly.NEWS_TTS_STOP_ACTION");
		RecordFeedBackDialog.getRecordManager(dialog).startRecording(3, ".amr", dialog);
	}
}
