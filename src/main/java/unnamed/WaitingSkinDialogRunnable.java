/*
 * Blocks its thread until the dialog's skin is loaded, checking every 50 ms, then sends empty
 * message 127 to the dialog's mHandler.
 */
package unnamed;

import com.iflytek.viafly.ui.model.activity.WaitingSkinBaseDialog;

public class WaitingSkinDialogRunnable implements Runnable {

	final WaitingSkinBaseDialog dialog;

	public WaitingSkinDialogRunnable(WaitingSkinBaseDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		while (!dialog.isSkinLoaded()) {
			try {
				Thread.sleep(50L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		dialog.mHandler
				.sendEmptyMessage(127);
	}
}
