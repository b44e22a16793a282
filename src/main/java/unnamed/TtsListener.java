/*
 * Routes prompt speech events back into SpeechHandler: a finished prompt starts recognition, and
 * an interruption cancels the session.
 */
package unnamed;

class TtsListener implements PlayCallback {

    final SpeechHandler handler;

    TtsListener(SpeechHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onPlayBeginCallBack() {
        AppLogger.logDebug(SpeechHandler.TAG, "onPlayBeginCallBack " + this.handler.sessionId);
    }

    @Override
    public void onPlayCompletedCallBack(int error) {
        AppLogger.logDebug(SpeechHandler.TAG, "onPlayCompletedCallBack " +this.handler.sessionId);
        // Only a session still in the speak state moves on, so a completion after a cancel or an
        // error is ignored.
        if (this.handler.state == SpeechHandler.STATE_SPEAK) {
            this.handler.sendEmptyMessage(SpeechHandler.MSG_INIT_RECO);
        }
    }

    @Override
    public void onInterruptedCallback() {
        AppLogger.logDebug(SpeechHandler.TAG, "onInterruptedCallback " + this.handler.sessionId);
        // Any session that is not idle is cancelled.
        if (this.handler.state != SpeechHandler.STATE_IDLE) {
            this.handler.sendEmptyMessage(SpeechHandler.MSG_CANCEL_RECOGIZE);
        }
    }
}
