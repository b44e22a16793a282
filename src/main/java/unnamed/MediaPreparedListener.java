/*
 * Logs MediaPlayer's prepared event and forwards it to the wrapper's playerListener. The listener
 * is read at callback time, so one set later still receives the event; with none set, only the log
 * happens.
 */
package unnamed;

import android.media.MediaPlayer;

import com.iflytek.yd.util.log.Logging;

class MediaPreparedListener implements MediaPlayer.OnPreparedListener {

    final MediaPlayerWrapper mediaPlayerWrapper;

    MediaPreparedListener(MediaPlayerWrapper mediaPlayerWrapper) {
        this.mediaPlayerWrapper = mediaPlayerWrapper;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        Logging.d("IflyMediaPlayer", "MediaPlayer | onPrepared");
        if (this.mediaPlayerWrapper.playerListener != null)
            this.mediaPlayerWrapper.playerListener.onPrepared(mediaPlayer);
    }
}
