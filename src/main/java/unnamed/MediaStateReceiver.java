package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iflytek.viafly.dialogmode.player.WidgetMediaPlayerService;

/**
 * 外置媒体设备（SD卡、U盘）接收器
 */
public class MediaStateReceiver extends BroadcastReceiver {
	final WidgetMediaPlayerService service;

	public MediaStateReceiver(WidgetMediaPlayerService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		AppLogger.logDebug(WidgetMediaPlayerService.getTag(), "_mediaStateChangeRec onReceive" + intent.getAction());
		// On media eject, onStarted runs if a player exists. Playback stops only when the URL is
		// neither http nor rtsp, i.e. a file on the removed storage.
		if (intent.getAction().equals(Intent.ACTION_MEDIA_EJECT)){
			if(WidgetMediaPlayerService.getPlayer(service) != null)
			  WidgetMediaPlayerService.getPlayer(service).onStarted();
			AppLogger.logEvent(WidgetMediaPlayerService.getTag(), "play service SDCard will be removed");
			if(WidgetMediaPlayerService.getCurrentUrl(service) != null && (!WidgetMediaPlayerService.getCurrentUrl(service).startsWith("http")) && (!WidgetMediaPlayerService.getCurrentUrl(service).startsWith("rtsp")))
				service.stopPlayback();
		}
	}
};
