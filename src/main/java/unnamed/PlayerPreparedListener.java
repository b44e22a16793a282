/*
 * Starts playback as soon as preparation ends. It notifies prepared, logs the milliseconds since
 * owner.startTime, starts the static UrlAudioPlayer.player rather than the mp argument, sets
 * PLAYING and then notifies started.
 */
package unnamed;

import android.media.MediaPlayer;

final class PlayerPreparedListener implements MediaPlayer.OnPreparedListener
{
	final UrlAudioPlayer owner;

	PlayerPreparedListener(final UrlAudioPlayer self)
	{
		this.owner=self;
	}

	@Override
	public void onPrepared(MediaPlayer mp)
	{
		owner.notifyPrepared();
		AppLogger.i(UrlAudioPlayer.TAG, "onPrepared end, total buffering Time = "+ (System.currentTimeMillis()-owner.startTime));
		UrlAudioPlayer.player.start();
		owner.setState(PlayerState.PLAYING);
		owner.notifyStarted();
	}
}
