package unnamed;

import android.os.Handler;

import com.iflytek.business.speech.SpeechServiceUtil;
import com.iflytek.viafly.call.ui.AutoDialActivity;

/**
 * The auto-dial countdown: fills the ring in STEPS steps, lets the announcement of the call
 * finish (for at most MAX_SPEECH_WAIT ms) and then has the call placed, unless the screen was
 * left or the user dialed first.
 */
public class BackgroundWorker implements Runnable
{
    /** Steps of the ring: each step adds 3 degrees. */
    private static final int STEPS = 120;

    private static final long STEP_TIME = 25;

    private static final long MAX_SPEECH_WAIT = 5000;

    private final AutoDialActivity activity;

    public BackgroundWorker(AutoDialActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        Handler handler = AutoDialActivity.getHandler(activity);
        try
        {
            for (int i = 0; i < STEPS && AutoDialActivity.isActive(activity); i++)
            {
                Thread.sleep(STEP_TIME);
                handler.sendEmptyMessage(DialHandler.MSG_ADVANCE);
            }
            long waited = 0;
            while (AutoDialActivity.isActive(activity) && isSpeaking() && waited < MAX_SPEECH_WAIT)
            {
                Thread.sleep(STEP_TIME);
                waited += STEP_TIME;
            }
        }
        catch (InterruptedException e)
        {
            return;
        }
        if (AutoDialActivity.isActive(activity))
        {
            handler.sendEmptyMessage(DialHandler.MSG_DIAL);
        }
    }

    private boolean isSpeaking()
    {
        SpeechServiceUtil speechService = AutoDialActivity.getSpeechService(activity);
        return !AutoDialActivity.isSpeechDone(activity) && speechService != null
                && speechService.isSpeaking(AutoDialActivity.getTtsListener(activity));
    }
}
