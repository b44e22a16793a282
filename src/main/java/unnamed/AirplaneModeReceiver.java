package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iflytek.viafly.dialogmode.player.WidgetMediaPlayerService;

/**
 * Stops the widget player when airplane mode is switched on, since a stream can no longer play.
 */
public class AirplaneModeReceiver extends BroadcastReceiver {

	final WidgetMediaPlayerService service;

	public AirplaneModeReceiver(WidgetMediaPlayerService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_AIRPLANE_MODE_CHANGED.equals(intent.getAction())
				&& intent.getBooleanExtra("state", false)) {
			AppLogger.logDebug(WidgetMediaPlayerService.getTag(), "airplane mode on, stop playing");
			service.stopPlayback();
		}
	}
}
