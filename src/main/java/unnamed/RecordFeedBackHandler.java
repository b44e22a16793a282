/*
 * Dispatches recording feedback messages on the handler's thread. Message 1 refreshes the
 * recording UI and reposts itself every 150 ms while the record manager's state is 1. Message 0
 * hands a send result to the dialog, and message 2 shows text; both are dropped once the dialog is
 * finishing.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.iflytek.viafly.ui.model.activity.RecordFeedBackDialog;

public class RecordFeedBackHandler extends Handler {

	final RecordFeedBackDialog dialog;

	public RecordFeedBackHandler(RecordFeedBackDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void dispatchMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// When the dialog is finishing in state 1, the recording is deleted and polling stops
			// without a UI update.
			if (dialog.isFinishing()) {
				if (RecordFeedBackDialog.getRecordManager(dialog).getState() == 1) {
					RecordFeedBackDialog.getRecordManager(dialog).deleteRecording();
					return;
				}
			}
			dialog.updateRecordUI();
			if (RecordFeedBackDialog.getRecordManager(dialog).getState() == 1) {
				AppLogger.logDebug("ViaFly_RecordFeedBackDialog",
						"dispatchMessage len:"
								+ RecordFeedBackDialog.getRecordManager(dialog)
										.getRecordingSeconds());
				// After more than 60 recorded seconds, the recording is stopped and submitted and
				// the sending state is shown. No further poll is posted, which ends the loop.
				if (RecordFeedBackDialog.getRecordManager(dialog).getRecordingSeconds() > 60L) {
					RecordFeedBackDialog.getRecordManager(dialog).stopRecording();
					RecordFeedBackDialog.doSubmit(dialog);
					RecordFeedBackDialog.showSendingState(dialog);
				} else {
					dialog.handler.sendMessageDelayed(dialog.handler
							.obtainMessage(1), 150L);
				}
			}
			break;
		case 0:
			if (!dialog.isFinishing()) {
				dialog.onSendResult(msg.arg1, msg.arg2, msg.obj);
			}
			break;
		case 2:
			if (!dialog.isFinishing()) {
				dialog.showText((String) msg.obj);
			}
			break;
		}
	}
}
