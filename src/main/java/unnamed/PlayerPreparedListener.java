package unnamed;

import android.media.MediaPlayer;

final class PlayerPreparedListener implements MediaPlayer.OnPreparedListener
{
	final AudioPlayer2 owner;

	PlayerPreparedListener(final AudioPlayer2 self)
	{
		this.owner=self;
	}

	@Override
	public void onPrepared(MediaPlayer mp)
	{
		owner.notifyPrepared();
		AppLogger.i(AudioPlayer2.TAG, "onPrepared end, total buffering Time = "+ (System.currentTimeMillis()-owner.startTime));
		AudioPlayer2.player.start();
		owner.setState(PlayerState.PLAYING);
		owner.notifyStarted();
	}
}
