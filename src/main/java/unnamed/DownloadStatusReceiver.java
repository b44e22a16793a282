/*
 * Passes each broadcast matching the filter built in DownloadController.registerReceivers to that
 * controller's handleBroadcast after logging its action; it keeps no state of its own.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DownloadStatusReceiver extends BroadcastReceiver {
	
	final DownloadController controller;

	DownloadStatusReceiver(DownloadController controller) {
		this.controller = controller;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		AppLogger.d("ViaFly_DownloadController",
				"BroadcastReceiver onReceive, intent's action " + intent.getAction());
		controller.handleBroadcast(intent);
	}

}
