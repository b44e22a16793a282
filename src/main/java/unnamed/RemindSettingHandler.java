/*
 * Handles only message code 0 for the remind settings screen: it logs, runs the activity's
 * onSuccess and then tells the adapter its data changed so the list redraws. Other codes are
 * ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.iflytek.viafly.settings.ui.RemindSubSettingActivity;

public class RemindSettingHandler extends Handler {
	
	final RemindSubSettingActivity activity;
	
	public RemindSettingHandler(RemindSubSettingActivity activity){
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			AppLogger.debug("ViaFly_RemindSettingActivity", "mhandle refresh listview");
			activity.onSuccess();
			RemindSubSettingActivity.getAdapter(activity).notifyDataSetChanged();
			break;
		}
	}

}
