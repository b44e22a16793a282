/*
 * Routes media-player events for the prompt sound back into SpeechHandler, starting recognition
 * once playback is done.
 */
package unnamed;

import android.media.MediaPlayer;

class TtsMediaListener implements MediaPlayerCallback {

    final SpeechHandler handler;

    TtsMediaListener(SpeechHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        AppLogger.logDebug(SpeechHandler.TAG, "mOnTtsMediaListener| onPrepared");
    }

    @Override
    public void onError(MediaPlayer mp, int what, int extra) {
        AppLogger.logDebug(SpeechHandler.TAG, "mOnTtsMediaListener| onError");

        // An error is handled like completion, so a prompt that fails to play still leads into
        // recognition while the session is speaking.
        if (this.handler.state == SpeechHandler.STATE_SPEAK) {
            this.handler.sendEmptyMessage(SpeechHandler.MSG_INIT_RECO);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

        AppLogger.logDebug(SpeechHandler.TAG, "mOnTtsMediaListener | onCompleted");
        if (this.handler.state == SpeechHandler.STATE_SPEAK) {
            this.handler.sendEmptyMessage(SpeechHandler.MSG_INIT_RECO);
        }
    }
}
