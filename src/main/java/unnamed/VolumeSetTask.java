/*
 * Runnable that sets the music stream volume to the given index with no flags, so no volume UI is
 * shown. It then records the value in the player service and persists it, both through the
 * service's static helpers.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;

import com.iflytek.viafly.dialogmode.player.WidgetMediaPlayerService;

public class VolumeSetTask implements Runnable {
	final WidgetMediaPlayerService service;
	final int volume;
	
	public VolumeSetTask(WidgetMediaPlayerService service, int volume){
		this.service = service;
		this.volume = volume;
	}

	@Override
	public void run() {
		AudioManager audioManager = (AudioManager)service.getSystemService(Context.AUDIO_SERVICE);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
		WidgetMediaPlayerService.updateVolume(service, volume);
		WidgetMediaPlayerService.persistVolume(service);
	}

}
