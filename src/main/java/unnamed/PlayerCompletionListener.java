/*
 * When playback completes, sets the owning UrlAudioPlayer back to READY before notifying, so
 * observers of the completion see the READY state.
 */
package unnamed;

import android.media.MediaPlayer;

final class PlayerCompletionListener implements MediaPlayer.OnCompletionListener
{
	final UrlAudioPlayer owner;

	PlayerCompletionListener(final UrlAudioPlayer self)
	{
		this.owner=self;
	}

	@Override
	public void onCompletion(MediaPlayer mp)
	{
		owner.setState(PlayerState.READY);
		owner.notifyCompletion();
	}
}
