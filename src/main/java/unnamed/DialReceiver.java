package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iflytek.viafly.call.ui.AutoDialActivity;

/**
 * Ends the auto-dial countdown when a message or call comes in or another call is placed, so
 * that the countdown never dials over it.
 */
public class DialReceiver extends BroadcastReceiver
{
    private static final String TAG = "ViaFly_AutoDialActivity";

    private final AutoDialActivity activity;

    public DialReceiver(AutoDialActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        AppLogger.d(TAG, "countdown ended by " + intent.getAction());
        if (AutoDialActivity.isActive(activity))
        {
            activity.finish();
        }
    }
}
