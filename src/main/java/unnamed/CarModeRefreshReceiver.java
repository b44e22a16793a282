/*
 * Forwards the car-mode refresh broadcast to the setting activity's handler as message 2, so the
 * refresh work runs through that handler instead of inside onReceive.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iflytek.viafly.carmode.ui.CarModeSettingActivity;

public class CarModeRefreshReceiver extends BroadcastReceiver
{

    final CarModeSettingActivity activity;

    public CarModeRefreshReceiver(CarModeSettingActivity settingActivity)
    {
        activity = settingActivity;
    }

    public void onReceive(Context context, Intent intent)
    {
        // A null intent is ignored, and any action other than the refresh action is dropped as
        // well.
        if (intent == null)
        {
            return;
        }
        String action = intent.getAction();
        if ("com.iflytek.viafly.ACTION_CAR_MODE_REFRESH".equals(action))
        {
            CarModeSettingActivity.getHandler(activity).sendEmptyMessage(2);
        }
    }
}
