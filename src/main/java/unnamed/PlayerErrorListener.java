/*
 * Error callback for UrlAudioPlayer's shared static MediaPlayer. If the media server died, it
 * releases the player, sleeps 300 ms on the callback thread, builds and configures a fresh
 * MediaPlayer, resets the owner to READY and reports 800121. An unknown error stops playback and
 * reports 800120; any other code stops playback and reports that code.
 */
package unnamed;

import android.media.MediaPlayer;

class PlayerErrorListener implements MediaPlayer.OnErrorListener {
	final UrlAudioPlayer owner;
	PlayerErrorListener(UrlAudioPlayer owner){
		super();
		this.owner = owner;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
        switch( what ) {
        case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
            AppLogger.logEvent(UrlAudioPlayer.TAG, "onError, player error died");
            UrlAudioPlayer.player.release();
            try {
                Thread.sleep(300);
            } catch (Exception ex) {
            	AppLogger.logError(UrlAudioPlayer.TAG, "Thread.sleep error", ex);
            }
            UrlAudioPlayer.player = new MediaPlayer();
            owner.configurePlayer();
            owner.setState(PlayerState.READY);
            owner.notifyError(800121);
            break;
        case MediaPlayer.MEDIA_ERROR_UNKNOWN :
        	AppLogger.logEvent(UrlAudioPlayer.TAG, "onError, player error unknown");
            owner.stop();
            owner.notifyError(800120);
            break;
        default:
        	AppLogger.logEvent(UrlAudioPlayer.TAG, "onError, player error, code is " + what);
            owner.stop();
            owner.notifyError(what);
            break;
        }

        // Returning true marks the error as handled, so MediaPlayer does not also invoke its
        // completion listener.
        return true;
	}

}
