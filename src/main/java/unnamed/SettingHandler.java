/*
 * Dispatches messages for the car-mode setting screen. Message 1 forwards a CarModeRequestResult
 * taken from msg.obj, message 2 rebuilds the items and refreshes the list adapter, and message 3
 * shows an authentication error on the color-ring item.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.iflytek.viafly.R;
import com.iflytek.viafly.carmode.CarModeRequestResult;
import com.iflytek.viafly.carmode.ui.CarModeSettingActivity;

public class SettingHandler extends Handler
{
	final CarModeSettingActivity activity;
	
    public SettingHandler(CarModeSettingActivity activity)
    {
    	this.activity = activity;
    }

    public void handleMessage(Message msg)
    {
        switch (msg.what) {
        case 1:
        {
            CarModeRequestResult result = (CarModeRequestResult)msg.obj;
            CarModeSettingActivity.forwardRequestResult(activity, result);
            break;
        }
        case 2:
            activity.configureItems();
            CarModeSettingActivity.getAdapter(activity).notifyDataSetChanged();
            break;
        case 3:
            AppLogger.logDebug("Via_CarModeSettingActivity", (new StringBuilder("MSG_AUTH_RESULT || msg.arg2 = ")).append(msg.arg2).toString());
            // arg2 carries the pending op type: 16 selects the cancel error text, and any other
            // value selects the setting error text.
            if (msg.arg2 == 16)
            {
                CarModeSettingActivity.getColorRingItem(activity).showErrorView(activity.getString(R.string.carmode_colorring_cancel_error));
                break;
            }
            CarModeSettingActivity.getColorRingItem(activity).showErrorView(activity.getString(R.string.carmode_colorring_setting_error));
            break;
        default:
            break;
        }
    }

}
