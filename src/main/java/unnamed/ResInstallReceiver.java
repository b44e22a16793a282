/*
 * Updates an SMS settings screen once resource installation completes. It enables and checks the
 * screen's notify item, stores the SMS auto-notify flag as true, broadcasts the SMS notify action,
 * recolors the item's title from the current theme and redraws the list. Any other action is
 * ignored.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iflytek.viafly.settings.ui.SmsSubSettingActivity;
import com.iflytek.viafly.skin.ThemeManager;

public class ResInstallReceiver extends BroadcastReceiver {

    final SmsSubSettingActivity activity;

    public ResInstallReceiver(SmsSubSettingActivity activity) {
        this.activity = activity;
    }

    public void onReceive(Context context, Intent intent) {
        // Testing for a null action first keeps a broadcast without one from throwing.
        if (intent.getAction() != null
                && intent.getAction().equals("com.iflytek.viafly.ACTION_RES_INSTALL_COMPLETE")) {
            SmsSubSettingActivity.getNotifyItem(activity).setEnabled(true);
            SmsSubSettingActivity.getNotifyItem(activity).setChecked(true);
            AppSettings.getInstance().putBoolean("com.iflytek.viaflyIFLY_AUTO_NOTIFY_SMS", true);
            BroadcastSender.getInstance(context).sendAction("com.iflytek.viafly.SMS_NOTIFY_ACTION");
            SmsSubSettingActivity.getNotifyItem(activity).setTitleColor(
                    ThemeManager.getInstance().loadColor("xpreference_title", 0));
            SmsSubSettingActivity.getItemListView(activity).invalidateViews();
        }
    }
}
