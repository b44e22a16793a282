/*
 * Handler for an SMS settings screen, bound to the looper of the thread that created it. Message 0
 * calls the screen's onSuccess and then tells its list adapter the data changed; other what values
 * are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.iflytek.viafly.settings.ui.SmsSubSettingActivity;

public class SmsSubSettingHandler extends Handler {

    final SmsSubSettingActivity activity;

    public SmsSubSettingHandler(SmsSubSettingActivity smssubsettingactivity) {
        activity = smssubsettingactivity;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            default:
                break;
            case 0:
                AppLogger.logDebug("ViaFly_SmsSubSettingActivity", "mhandle refresh listview");
                activity.onSuccess();
                SmsSubSettingActivity.getItemAdapter(activity).notifyDataSetChanged();
                break;
        }
    }
}
