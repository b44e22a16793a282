/*
 * Handles code 3 for the main settings screen: it refreshes the SIM item, runs onSuccess, notifies
 * the adapter and then scrolls the list back to the saved position. Other codes are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.iflytek.viafly.settings.ui.SettingActivity;

public class SettingActivityHandler extends Handler {
	
	final SettingActivity activity;
	
	public SettingActivityHandler(SettingActivity activity){
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 3:
			SettingActivity.refreshSimItem(activity);
			activity.onSuccess();
			SettingActivity.getAdapter(activity).notifyDataSetChanged();
			// The position is restored after the adapter update, so the selection applies to the
			// refreshed rows.
			SettingActivity.getItemListView(activity).setSelection(SettingActivity.getSavedScrollPosition(activity));
			break;

		}
	}

}
