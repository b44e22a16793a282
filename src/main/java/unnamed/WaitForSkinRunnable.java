/*
 * Blocks its thread until the activity's skin is loaded, checking every 50 ms, then sends message
 * 127 with the stored bundle to the activity's handler. An interrupt is printed, and the polling
 * goes on.
 */
package unnamed;

import android.os.Bundle;

import com.iflytek.viafly.ui.model.activity.WaitingSkinBaseActivity;

public class WaitForSkinRunnable implements Runnable {

	final WaitingSkinBaseActivity activity;
	final Bundle bundle;

	public WaitForSkinRunnable(WaitingSkinBaseActivity activity, Bundle bundle) {
		this.activity = activity;
		this.bundle = bundle;
	}

	@Override
	public void run() {
		while (!activity.isSkinLoaded()) {
			try {
				Thread.sleep(50L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		activity.handler.sendMessage(activity.handler.obtainMessage(
				127, bundle));
	}
}
