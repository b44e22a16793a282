/*
 * Receives MusicPlayer events for PlaybackService and passes most of them to the service's outside
 * callback when one is set. It adds three behaviours: a prepared player is started on a background
 * thread, a start during an interruption becomes a pause, and error 800121 replays the current URL
 * instead of being reported.
 */
package unnamed;

import com.iflytek.yd.util.log.LoggingTime;

class ServiceCallback implements PlayerCallback {
    final PlaybackService service;

    ServiceCallback(PlaybackService service) {
        this.service = service;
    }

    @Override
    public void onStarted() {
        // The request flag is cleared before pausing while inCall stays set until forceResume; the
        // outside callback gets onPaused instead of onStarted.
        if (service.pauseRequested || service.inCall) {
            service.pauseRequested = false;
            LoggingTime.d("WoMusicmMusicPlayerService",
                    "onStarted but is Paused. mRequestPauseInOpening"
                            + service.pauseRequested + " inCall "
                            + service.inCall);
            service.pause();
        } else if (service.callback != null) {
            service.callback.onStarted();
        }

    }

    @Override
    public void onBufferingUpdate(int percent) {
        if (service.callback != null) {
            service.callback.onBufferingUpdate(percent);
        }

    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        switch (errorCode) {
            // Replays through playUrl, which stops the rebuilt player and opens the URL again;
            // this error never reaches the outside callback.
            case 800121:
                if (service.currentItem != null) {
                    service.playUrl(service.currentItem.getPicUrl());
                }
                break;
            default:
                service.notifyError(errorCode, errorMsg);
        }

    }

    @Override
    public void onOpening() {
        if (service.callback != null) {
            service.callback.onOpening();
        }

    }

    @Override
    public void onCompletion() {
        if (service.callback != null) {
            service.callback.onCompletion();
        }

    }

    @Override
    public void onPrepared() {
        if (service.callback != null) {
            service.callback.onPrepared();
        }

        LoggingTime.d("WoMusicmMusicPlayerService",
                "onPrepare will Start.");
        // Each prepared event starts a new PrepareTask thread once the outside callback has been
        // told.
        service.restartAsync();
    }

    @Override
    public void onPaused() {
        if (service.callback != null) {
            service.callback.onPaused();
        }

    }

    @Override
    public void onResumed() {
        if (service.callback != null) {
            service.callback.onResumed();
        }

    }

    @Override
    public void onStopped() {
        if (service.callback != null) {
            service.callback.onStopped();
        }

        // A stop drops any pending pause request.
        service.pauseRequested = false;
    }
}
