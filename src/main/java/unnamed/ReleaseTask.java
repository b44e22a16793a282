/*
 * Runnable that releases the MediaPlayer passed at construction when run, logging any exception
 * instead of letting it propagate.
 */
package unnamed;

import android.media.MediaPlayer;

class ReleaseTask implements Runnable {
	final UrlAudioPlayer owner;
	final MediaPlayer player;
	ReleaseTask(UrlAudioPlayer owner, MediaPlayer player){
		super();
		this.owner = owner;
		this.player = player;
	}

	@Override
	public void run() {
		try {
			player.release();
		} catch (Exception e) {
			AppLogger.logError(UrlAudioPlayer.TAG, "tmp release error", e);
		}
	}

}
