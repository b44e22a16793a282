/*
 * Releases and clears the shared static player when playback fails, so the next play call starts
 * from a new player.
 */
package unnamed;

import android.media.MediaPlayer;

class RingToneErrorListener implements MediaPlayer.OnErrorListener {
	final RingToneManager ringToneManager;
	
	RingToneErrorListener(RingToneManager manager) {
		this.ringToneManager = manager;
	}

	@Override
	public boolean onError(MediaPlayer player, int what, int extra) {
		AppLogger.debug("ViaFly_RingToneManager", "ring tone player | onError");
		if (RingToneManager.mediaPlayer != null) {
			RingToneManager.mediaPlayer.release();
			RingToneManager.mediaPlayer = null;
		}
		// Returning true marks the error as handled, so MediaPlayer does not go on to call the
		// completion listener.
		return true;
	}
}
