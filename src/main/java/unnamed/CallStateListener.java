/*
 * Pauses the player service while a call rings or is active and resumes it when the line goes
 * idle. Before each pause or resume call it sets the service's paused flag, both through static
 * helpers on WidgetMediaPlayerService.
 */
package unnamed;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.iflytek.viafly.dialogmode.player.WidgetMediaPlayerService;

public class CallStateListener extends PhoneStateListener {
	final WidgetMediaPlayerService service;

	public CallStateListener(WidgetMediaPlayerService service) {
		this.service = service;
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		switch (state) {
		case TelephonyManager.CALL_STATE_RINGING:
			WidgetMediaPlayerService.setPaused(service, true);
			WidgetMediaPlayerService.pauseFromService(service);

			break;
		case TelephonyManager.CALL_STATE_OFFHOOK:
			WidgetMediaPlayerService.setPaused(service, true);
			WidgetMediaPlayerService.pauseFromService(service);

			break;
		case TelephonyManager.CALL_STATE_IDLE:

			WidgetMediaPlayerService.setPaused(service, false);
			WidgetMediaPlayerService.resumeFromService(service);
			break;
		default:
			break;
		}
		// The base PhoneStateListener handler still runs after the player has been updated.
		super.onCallStateChanged(state, incomingNumber);
	}
}
