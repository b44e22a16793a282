/*
 * Releases the shared static player once a one-shot ring tone finishes and clears the field, so
 * the next play call builds a new player.
 */
package unnamed;

import android.media.MediaPlayer;

class RingToneCompletionListener implements MediaPlayer.OnCompletionListener {
	final RingToneManager ringToneManager;
	
	RingToneCompletionListener(RingToneManager manager) {
		this.ringToneManager = manager;
	}

	@Override
	public void onCompletion(MediaPlayer player) {
		AppLogger.debug("ViaFly_RingToneManager", "ring tone player | onCompletion");

		// The player argument is not used; the static field is checked because stopRingTone or the
		// error listener may already have released and cleared it.
		if (RingToneManager.mediaPlayer != null) {
			RingToneManager.mediaPlayer.release();
			RingToneManager.mediaPlayer = null;
		}

	}
}
