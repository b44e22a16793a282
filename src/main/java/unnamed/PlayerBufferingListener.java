/*
 * Forwards MediaPlayer buffering progress, given as a percentage, to the owning UrlAudioPlayer's
 * notifyBufferingUpdate and ignores the player argument.
 */
package unnamed;

import android.media.MediaPlayer;

final class PlayerBufferingListener implements MediaPlayer.OnBufferingUpdateListener
{
	final UrlAudioPlayer owner;

	PlayerBufferingListener(final UrlAudioPlayer self)
	{
		this.owner=self;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent)
	{
		owner.notifyBufferingUpdate(percent);
	}
}
