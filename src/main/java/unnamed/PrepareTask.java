/*
 * Runs on its own thread to start a prepared player: startPlayback moves it to PLAYING, then the
 * service callback's onStarted either reports the start or pauses at once.
 */
package unnamed;

import com.iflytek.yd.util.log.LoggingTime;

class PrepareTask implements Runnable {
    final PlaybackService service;

    PrepareTask(PlaybackService service) {
        this.service = service;
    }

    @Override
    public void run() {
        LoggingTime.d("WoMusicmMusicPlayerService",
                "onPrepare start begin");
        service.player.startPlayback();
        LoggingTime.d("WoMusicmMusicPlayerService",
                "onPrepare start end");
        service.playerCallback.onStarted();
    }
}
