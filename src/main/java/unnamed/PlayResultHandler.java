/*
 * Handles the result of a music info request made by PlaybackService. A PlayResult that carries
 * music details becomes the service's song info, its lyrics are parsed onto the current item, and
 * the details are played. Any other outcome clears the song info, returns the player to READY and
 * reports an error through the service's callback.
 */
package unnamed;

import android.text.TextUtils;

import com.iflytek.yd.util.StringUtil;
import com.iflytek.yd.util.log.Logging;

class PlayResultHandler implements MusicOperationListener {
    final PlaybackService service;

    PlayResultHandler(PlaybackService service) {
        this.service = service;
    }

    @Override
    public void onOperationResult(int code, CmResponse res, long cost,
                                  int songOrder) {
        Logging.d("WoMusicmMusicPlayerService", "onResult code=" + code);

        // Default code and message, used when the response is null or is not a PlayResult.
        int errorCode = 800101;
        String errorMsg = ErrorMessages
                .getErrorMessage(this.service.context,
                        800101);
        PlayResult status = null;

        if (res == null) {
            Logging.d("WoMusicmMusicPlayerService",
                    "mBlcListener result null");
        } else if (res instanceof PlayResult) {
            status = (PlayResult) res;
            // The server code replaces the default even when details are present, but it is only
            // reported when there are no details.
            errorCode = StringUtil.parseInt(status.getCode());
            // The server message replaces the default only when the server returns one.
            if (status.getMessage() == null) {
                Logging.e("WoMusicmMusicPlayerService",
                        "mBlcListener null info");
            } else {
                errorMsg = status.getMessage();
            }

            // Stores the result's source on the item that is current before the details are
            // played.
            this.service.setSongFrom(status.getSongFrom());
        } else {
            Logging.d("WoMusicmMusicPlayerService",
                    "mBlcListener getImmediateListen null");
        }

        if (status != null && status.musicDetail != null) {
            this.service.songInfo = status;

            // Lyrics are attached only when there is non-empty lyric text and a current item.
            if (!TextUtils.isEmpty(this.service.songInfo.lrc)
                    && this.service.currentItem != null) {
                AppLogger.logInfo("WoMusicmMusicPlayerService",
                        "mLrc is " + this.service.songInfo.lrc);
                LrcParser lyrics = LrcParser.parse(this.service.songInfo.lrc);
                this.service.currentItem.setExtra(lyrics);
            }

            // playItem stops any playback and cancels requests first, then makes these details the
            // current item.
            this.service.playItem(status.musicDetail);
        } else {
            this.service.songInfo = null;
            this.service.player.setState(PlayState.READY);
            this.service.notifyError(errorCode, errorMsg);
        }

    }
}
