/*
 * Plays one ringtone Uri on the helper's MediaPlayer through the ring stream, looping until it is
 * stopped.
 */
package unnamed;

import android.media.AudioManager;
import android.net.Uri;

class RingtonePlayTask implements Runnable {
	final RingtoneHelper owner;
	final Uri uri;
	
    RingtonePlayTask(RingtoneHelper helper, Uri uri) {
		owner = helper;
		this.uri = uri;
	}

	@Override
	public void run() {
		// Does nothing when there is no Uri or when initPlayer has not yet created the player.
		if (uri != null && owner.player != null) {
			// The player is reset first, so one left playing or prepared from an earlier preview
			// can accept a new source.
			owner.player.reset();
			owner.player.setAudioStreamType(AudioManager.STREAM_RING);
			try {
				owner.player.setDataSource(owner.context, uri);
				owner.player.prepare();

			} catch (Exception e) {
				// If the source cannot be set or prepared, the error is logged and playback is not
				// started.
				e.printStackTrace();
				return;
			}
			owner.player.setLooping(true);
			owner.player.start();
		}
	}
}
