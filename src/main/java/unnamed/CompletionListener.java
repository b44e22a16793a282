/*
 * Forwards the player's completion to the wrapper's listener after calling the wrapper's release,
 * so the listener runs after that release.
 */
package unnamed;

import android.media.MediaPlayer;

import com.iflytek.yd.util.log.Logging;

class CompletionListener implements MediaPlayer.OnCompletionListener {
    final MediaPlayerWrapper owner;

    CompletionListener(MediaPlayerWrapper owner) {
        this.owner = owner;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        Logging.d("IflyMediaPlayer", "MediaPlayer | onCompletion");
        this.owner.release();
        if (this.owner.playerListener != null) {
            this.owner.playerListener.onCompletion(mediaPlayer);
        }
    }
}
