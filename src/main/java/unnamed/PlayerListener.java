/*
 * Receives the events of whichever MediaPlayer MusicPlayer holds and turns them into MusicPlayer
 * state changes and listener calls. Every error is reported as handled. When the media server
 * dies, the player is rebuilt in place; any other error stops playback and reports.
 */
package unnamed;

import android.media.MediaPlayer;

import com.iflytek.yd.util.log.Logging;
import com.iflytek.yd.util.log.LoggingTime;

class PlayerListener implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener {
    final MusicPlayer owner;

    PlayerListener(MusicPlayer owner) {
        this.owner = owner;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // A repeat of the same percentage is dropped, so listeners see only changes.
        if (percent != owner.bufferPercent) {
            owner.bufferPercent = percent;
            owner.notifyBufferingUpdate(percent);
        }
    }

    @Override
    public void onCompletion(MediaPlayer m) {
        LoggingTime.d("WoMusic_MusicPlayer", "mediaPlayer onCompletion");
        owner.setState(PlayState.READY);
        owner.notifyCompletion();
    }

    @Override
    public boolean onError(MediaPlayer m, int error, int extra) {
        LoggingTime.d("WoMusic_MusicPlayer", "mediaPlayer onError=" + error);
        switch (error) {
            // The dead player is released and replaced directly rather than through resetPlayer,
            // so the state is left unchanged; error 800121 makes ServiceCallback replay the
            // current URL.
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                Logging.d("WoMusic_MusicPlayer", "player error died");
                owner.player.release();
                try {
                    // Waits 300 ms on the calling thread before creating the new player.
                    Thread.sleep(300L);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                owner.player = new MediaPlayer();
                owner.setupPlayer();
                owner.notifyError(800121);
                break;

            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                Logging.d("WoMusic_MusicPlayer", "player error unknown");
                owner.stop();
                owner.notifyError(800120);
                break;

            default:
                owner.stop();
                // Any other code is passed on as the MediaPlayer's own error value.
                owner.notifyError(error);
        }

        // Returning true marks the error as handled, so MediaPlayer does not also fire the
        // completion event.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Returning false leaves info events unhandled here.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer m) {
        LoggingTime.d("WoMusic_MusicPlayer", "mediaPlayer onPrepared");
        // PREPARE is set before notifying, and ServiceCallback answers the notification by
        // starting playback on another thread.
        owner.setState(PlayState.PREPARE);
        owner.notifyPrepared();
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        LoggingTime.d("WoMusic_MusicPlayer", "mediaPlayer onSeekComplete");
        // The static field holds the same player as owner.player, so a finished seek restarts
        // playback and reports a start.
        MusicPlayer.player.start();
        owner.setState(PlayState.PLAYING);
        owner.notifyStarted();
    }
}
