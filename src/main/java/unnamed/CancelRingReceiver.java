/*
 * Handles the broadcast sent when the cancel-ring notification is tapped. It resends the op 16
 * request through the shared helper, marks the cancel as coming from the notification, and
 * unregisters itself.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CancelRingReceiver extends BroadcastReceiver
{
	final CarModeRequestHelper requestHelper;
	
    CancelRingReceiver(CarModeRequestHelper helper)
    {
        requestHelper = helper;
    }

    public void onReceive(Context context, Intent intent)
    {
        AppLogger.logDebug("Via_CarModeRequestHelper", "onReceive");
        if (intent != null && "com.iflytek.viafly.ACTION_CARMODE_CLICK_CANCELRING_NOTIFICATION".equals(intent.getAction()))
        {
        	requestHelper.sendCarModeRequest(16);
        	requestHelper.cancelledByNotification = true;
        	// Unregistering here means the receiver must be registered again before another tap is
        	// handled.
        	requestHelper.unregisterCancelReceiver();
        }
    }

}
