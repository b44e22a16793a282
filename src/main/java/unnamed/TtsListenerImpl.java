package unnamed;

import java.util.ArrayList;

import com.iflytek.business.speech.ITtsListener;
import com.iflytek.viafly.reminder.service.RemindService;

/**
 * Follows the speaking of RemindService's alerts. When one is spoken, the reminders that came
 * meanwhile (the speech cache) are spoken next; when none are left, the ring tone plays.
 */
public class TtsListenerImpl extends ITtsListener.Stub {

    final RemindService service;

    public TtsListenerImpl(RemindService service) {
        this.service = service;
    }

    @Override
    public void onPlayBeginCallBack() {
        AppLogger.d("RemindService", "tts begin");
        RemindService.setSpeechBusy(service, true);
    }

    @Override
    public void onPlayCompletedCallBack(int errorCode) {
        AppLogger.d("RemindService", "tts completed | errorCode=" + errorCode);
        speakNextOrRing();
    }

    @Override
    public void onInterruptedCallback() {
        AppLogger.d("RemindService", "tts interrupted");
        RemindService.setSpeechBusy(service, false);
        RemindService.setTtsRunning(service, false);
    }

    private void speakNextOrRing() {
        RemindService.setSpeechBusy(service, false);
        ArrayList cache = RemindService.getSpeechCache(service);
        if (cache != null && cache.size() > 0) {
            ArrayList next = new ArrayList(cache);
            cache.clear();
            RemindService.startTtsNotify(service, next);
        } else {
            RemindService.setTtsRunning(service, false);
            RemindService.startRingTone(service);
        }
    }
}
