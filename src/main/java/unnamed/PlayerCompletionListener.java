package unnamed;

import android.media.MediaPlayer;

final class PlayerCompletionListener implements MediaPlayer.OnCompletionListener
{
	final AudioPlayer2 owner;

	PlayerCompletionListener(final AudioPlayer2 self)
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
