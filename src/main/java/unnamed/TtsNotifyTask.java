package unnamed;

import java.util.ArrayList;
import java.util.TimerTask;

import com.iflytek.business.speech.SpeechServiceUtil;
import com.iflytek.viafly.R;
import com.iflytek.viafly.reminder.entities.ReminderItem;
import com.iflytek.viafly.reminder.service.RemindService;

/**
 * Speaks the titles of the reminders that are due ("提醒：title，title"). TtsListenerImpl goes on
 * when the speaking ends; without a speech service the ring tone plays at once.
 */
public class TtsNotifyTask extends TimerTask {

    final RemindService service;

    final ArrayList remindList;

    public TtsNotifyTask(RemindService service, ArrayList remindList) {
        this.service = service;
        this.remindList = remindList;
    }

    @Override
    public void run() {
        StringBuilder text = new StringBuilder(service.getString(R.string.r_notify_title)).append("：");
        for (int i = 0; i < remindList.size(); i++) {
            if (i > 0) {
                text.append("，");
            }
            text.append(((ReminderItem) remindList.get(i)).getTitle());
        }
        AppLogger.d("RemindService", "TtsNotifyTask | text=" + text);
        SpeechServiceUtil speechUtil = RemindService.getSpeechUtil(service);
        if (speechUtil == null) {
            RemindService.setTtsRunning(service, false);
            RemindService.startRingTone(service);
            return;
        }
        speechUtil.speak(text.toString(), null, service.ttsListener);
    }
}
