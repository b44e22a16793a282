package unnamed;

import com.iflytek.business.speech.SpeechServiceUtil;
import com.iflytek.viafly.reminder.service.RemindService;

/**
 * Told when RemindService's speech service is bound; until then its alerts are not spoken.
 */
public class SpeechInitListener implements SpeechServiceUtil.ISpeechInitListener {

    final RemindService service;

    public SpeechInitListener(RemindService service) {
        this.service = service;
    }

    @Override
    public void onSpeechInit() {
        AppLogger.d("RemindService", "speech service ready");
        RemindService.setSpeechBusy(service, false);
    }
}
