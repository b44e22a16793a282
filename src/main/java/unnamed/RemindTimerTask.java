package unnamed;

import java.util.TimerTask;

import com.iflytek.viafly.reminder.service.RemindService;

/**
 * Ends an alert a fixed time after it began (RemindService.startRemindTimer): hands message 1001
 * to the service's handler, which stops ring, vibration and speech.
 */
public class RemindTimerTask extends TimerTask {

    final RemindService service;

    public RemindTimerTask(RemindService service) {
        this.service = service;
    }

    @Override
    public void run() {
        AppLogger.d("RemindService", "remind timer is up");
        RemindService.setRemindTimer(service, null);
        RemindService.getHandler(service).sendEmptyMessage(1001);
    }
}
