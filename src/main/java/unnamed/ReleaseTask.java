package unnamed;

import android.media.MediaPlayer;

/**
 * Releases the player it was given; any exception is logged and not rethrown.
 */
class ReleaseTask implements Runnable {
	final AudioPlayer2 owner;
	final MediaPlayer player;
	ReleaseTask(AudioPlayer2 owner, MediaPlayer player){
		super();
		this.owner = owner;
		this.player = player;
	}

	@Override
	public void run() {
		try {
			player.release();
		} catch (Exception e) {
			AppLogger.logError(AudioPlayer2.TAG, "tmp release error", e);
		}
	}

}
