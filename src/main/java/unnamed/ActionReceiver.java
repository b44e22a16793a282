/*
 * Turns an incoming plugin broadcast, matched case-insensitively by action, into pause or resume
 * calls on the player service given at construction, through static helpers on
 * WidgetMediaPlayerService.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iflytek.viafly.dialogmode.player.WidgetMediaPlayerService;

/** 远程控制接收器，检测媒体的播放与暂停 */
public class ActionReceiver extends BroadcastReceiver {
	final WidgetMediaPlayerService service;

	public ActionReceiver(WidgetMediaPlayerService service) {
		this.service = service;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		final String action = intent.getAction();
		if ("com.iflytek.womusicplugin.action".equalsIgnoreCase(action)) {
			// A missing extra yields -1, which is ignored like any code other than 2 (pause) or 3
			// (resume).
			int action_id = intent.getIntExtra("action_id", -1);
			switch (action_id) {
			case 2:
				WidgetMediaPlayerService.pauseFromService(service);
				break;
			case 3:
				WidgetMediaPlayerService.resumeFromService(service);
				break;
			default:
				break;
			}
		}
	}
}
