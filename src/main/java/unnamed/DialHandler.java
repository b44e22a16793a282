package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.iflytek.viafly.call.ui.AutoDialActivity;
import com.iflytek.viafly.call.ui.AutoDialView;

/**
 * Runs the auto-dial countdown's steps on the main thread: advancing the ring, and placing the
 * call once the ring is full.
 */
public class DialHandler extends Handler
{
    /** Advance the countdown ring by one step. */
    public static final int MSG_ADVANCE = 1;

    /** The countdown is over: place the call. */
    public static final int MSG_DIAL = 2;

    private final AutoDialActivity activity;

    public DialHandler(AutoDialActivity activity)
    {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        if (!AutoDialActivity.isActive(activity))
        {
            return;
        }
        switch (msg.what)
        {
            case MSG_ADVANCE:
                AutoDialView dialView = AutoDialActivity.getDialView(activity);
                if (dialView != null)
                {
                    dialView.advanceSweep();
                }
                break;
            case MSG_DIAL:
                AutoDialActivity.startDial(activity, AutoDialActivity.getSimType(activity));
                activity.finish();
                break;
            default:
                break;
        }
    }
}
