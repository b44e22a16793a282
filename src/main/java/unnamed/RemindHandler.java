package unnamed;

import android.os.Handler;
import android.os.Message;

import com.iflytek.viafly.reminder.service.RemindService;

/**
 * RemindService's handler. 1001: the alert time (RemindTimerTask) is over; 1002: the screen went
 * off (ScreenStateReceiver). Both end the ring, the vibration and the speech of the alert.
 */
public class RemindHandler extends Handler {

    final RemindService service;

    public RemindHandler(RemindService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1001:
        case 1002:
            AppLogger.d("RemindService", "handleMessage() | what=" + msg.what + " -> stop alerts");
            service.stopAlerts();
            break;
        default:
            super.handleMessage(msg);
            break;
        }
    }
}
