package unnamed;

import android.media.MediaPlayer;

final class PlayerSeekCompleteListener implements MediaPlayer.OnSeekCompleteListener
{
	final AudioPlayer2 owner;

	PlayerSeekCompleteListener(final AudioPlayer2 self)
	{
		this.owner=self;
	}

	@Override
	public void onSeekComplete(MediaPlayer mp)
	{
		AudioPlayer2.player.start();
		owner.setState(PlayerState.PLAYING);
		owner.notifyStarted();
	}
}
