/*
 * Completion callback that logs the event and releases the owning TonePlayer as soon as its
 * MediaPlayer finishes.
 */
package unnamed;

import android.media.MediaPlayer;

import com.iflytek.yd.util.log.LoggingTime;

class ToneCompletionListener implements MediaPlayer.OnCompletionListener {
	final TonePlayer owner;
	ToneCompletionListener(TonePlayer owner){
		super();
		this.owner = owner;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		
		LoggingTime.d("SPEECH_TonePlayer", "MediaPlayer | onCompletion");
		owner.release();
	}

}
