package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes a contact screen when "com.iflytek.viafly.FINISH_CONTACT" is broadcast, which the
 * contact screens send once a number was called, messaged or opened.
 */
public class FinishReceiver extends BroadcastReceiver {

    private static final String TAG = "ViaFly_BaseContactActivity";

    private final Activity activity;

    /**
     * The second argument is not used (the contact screens pass null).
     */
    public FinishReceiver(Activity activity, Object unused) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLogger.d(TAG, "finish contact screen | action=" + intent.getAction());
        activity.finish();
    }
}
