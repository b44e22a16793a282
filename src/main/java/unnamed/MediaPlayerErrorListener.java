/*
 * Passes a MediaPlayer error to the wrapper's playerListener when one is set, then clears prepared
 * and releases the wrapper. Returning true marks the error as handled, so MediaPlayer skips the
 * completion listener.
 */
package unnamed;

import android.media.MediaPlayer;

import com.iflytek.yd.util.log.Logging;

class MediaPlayerErrorListener implements MediaPlayer.OnErrorListener
{
    final MediaPlayerWrapper player;

    MediaPlayerErrorListener(MediaPlayerWrapper player)
    {
        this.player = player;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra)
    {
        if (player.playerListener != null)
        {
            Logging.d("IflyMediaPlayer", "MediaPlayer | onError = " + what);
            player.playerListener.onError(mp, what, extra);
        }
        player.prepared = false;
        player.release();
        return true;
    }

}
