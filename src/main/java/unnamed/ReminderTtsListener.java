package unnamed;

import com.iflytek.business.speech.ITtsListener;
import com.iflytek.viafly.reminder.ui.ReminderEditActivity;

/**
 * Listens to what the reminder edit screen speaks (its checks' messages and confirmations); the
 * screen waits for none of it, so the events are only logged.
 */
public class ReminderTtsListener extends ITtsListener.Stub {

    final ReminderEditActivity activity;

    public ReminderTtsListener(ReminderEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPlayBeginCallBack() {
        AppLogger.d("ReminderEditActivity", "tts begin");
    }

    @Override
    public void onPlayCompletedCallBack(int errorCode) {
        AppLogger.d("ReminderEditActivity", "tts completed | errorCode=" + errorCode);
    }

    @Override
    public void onInterruptedCallback() {
        AppLogger.d("ReminderEditActivity", "tts interrupted");
    }
}
