/*
 * When a seek finishes, resumes the static UrlAudioPlayer.player, marks the owner PLAYING and
 * notifies started, so every completed seek ends in playback.
 */
package unnamed;

import android.media.MediaPlayer;

final class PlayerSeekCompleteListener implements MediaPlayer.OnSeekCompleteListener
{
	final UrlAudioPlayer owner;

	PlayerSeekCompleteListener(final UrlAudioPlayer self)
	{
		this.owner=self;
	}

	@Override
	public void onSeekComplete(MediaPlayer mp)
	{
		UrlAudioPlayer.player.start();
		owner.setState(PlayerState.PLAYING);
		owner.notifyStarted();
	}
}
