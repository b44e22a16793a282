/*
 * Info callback for UrlAudioPlayer that ignores every event and returns false, leaving each one
 * unhandled.
 */
package unnamed;

import android.media.MediaPlayer;

class PlayerInfoListener implements MediaPlayer.OnInfoListener {
	final UrlAudioPlayer owner;
	PlayerInfoListener(UrlAudioPlayer owner){
		super();
		this.owner = owner;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		return false;
	}

}
