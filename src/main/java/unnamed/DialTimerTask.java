/*
 * Timer task that speaks the activity's contact name through its speech service, passing the
 * activity's TTS listener, but only while the activity is active and the service exists.
 */
package unnamed;

import com.iflytek.business.speech.SpeechServiceUtil;
import com.iflytek.viafly.call.ui.AutoDialActivity;

import java.util.TimerTask;

/**
 * Announces the contact being called.
 */
public class DialTimerTask extends TimerTask
{
    private final AutoDialActivity activity;

    public DialTimerTask(AutoDialActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        SpeechServiceUtil speechService = AutoDialActivity.getSpeechService(activity);
        // The timer runs this on its own thread, so the activity may have closed since scheduling;
        // either failed check skips speaking.
        if (AutoDialActivity.isActive(activity) && speechService != null)
        {
            speechService.speak(AutoDialActivity.getContactName(activity), null,
                    AutoDialActivity.getTtsListener(activity));
        }
    }
}
