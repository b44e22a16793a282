package unnamed;

import android.media.MediaPlayer;

final class PlayerBufferingListener implements MediaPlayer.OnBufferingUpdateListener
{
	final AudioPlayer2 owner;

	PlayerBufferingListener(final AudioPlayer2 self)
	{
		this.owner=self;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent)
	{
		owner.notifyBufferingUpdate(percent);
	}
}
