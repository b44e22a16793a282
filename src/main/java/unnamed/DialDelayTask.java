package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.iflytek.viafly.call.ui.CallContactActivity;

/**
 * Announces the contact's default number, on the main thread; the call screen dials it when the
 * announcement is over.
 */
public class DialDelayTask extends java.util.TimerTask
{
    private final CallContactActivity activity;

    public DialDelayTask(CallContactActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                CallContactActivity.announceDefaultNumber(activity);
            }
        });
    }
}
