/*
 * Applies the incoming-call announcement settings screen's UI changes on the handler's thread,
 * with one branch per message code. Code 2 turns the option on: it ticks the checkbox, stores that
 * state, shows the tone section with its progress bar and starts a ringtone load. Code 1 fills the
 * tone adapter from the activity's tone list and hides the bar. Code 3 turns the option off, stops
 * any preview and hides the tone section. Code 0 refreshes the settings, code 100 makes the screen
 * clickable again, and any other code is ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.iflytek.viafly.settings.ui.CallSubSettingActivity;

public class CallSubSettingHandler extends Handler {
	
	/**
	 * Activity whose views and state every branch reads and changes.
	 */
	final CallSubSettingActivity activity;
	
	public CallSubSettingHandler(CallSubSettingActivity activity){
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			AppLogger.debug("ViaFly_CallSubSettingActivity", "mhandle refresh listview");
			CallSubSettingActivity.refreshSettingsOf(activity);
			break;
		case 1:
			CallSubSettingActivity.initAdapterOf(activity);
			CallSubSettingActivity.getToneAdapter(activity).setItems(CallSubSettingActivity.getToneInfos(activity));
			CallSubSettingActivity.getToneAdapter(activity).notifyDataSetChanged();
			CallSubSettingActivity.getToneProgressBar(activity).setVisibility(View.GONE);
			break;
		case 2:
			CallSubSettingActivity.getBroadcastCheckBox(activity).setChecked(true);
			// The stored flag is read back from the checkbox that was just set, so here it is
			// always true.
			AppSettings.getInstance().putBoolean("com.iflytek.viaflyIFLY_AUTO_NOTIFY_CALL", CallSubSettingActivity.getBroadcastCheckBox(activity).isChecked());
			
			CallSubSettingActivity.getIncomingBroadcastLayout(activity).setVisibility(View.VISIBLE);
			CallSubSettingActivity.getBroadcastFormatAndTimesLayout(activity).setVisibility(View.VISIBLE);
			CallSubSettingActivity.getSelectToneText(activity).setVisibility(View.VISIBLE);
			CallSubSettingActivity.getBroadcastStatementText(activity).setVisibility(View.VISIBLE);
			CallSubSettingActivity.getToneProgressBar(activity).setVisibility(View.VISIBLE);

			// The progress bar is made visible before the load starts, so it shows while the list
			// fills; in this handler only cases 1 and 3 hide it again.
			RingtoneHelper.getInstance(activity.getApplicationContext()).loadRingtones();
			break;
		case 3:
			CallSubSettingActivity.getBroadcastCheckBox(activity).setChecked(false);
			AppSettings.getInstance().putBoolean("com.iflytek.viaflyIFLY_AUTO_NOTIFY_CALL", CallSubSettingActivity.getBroadcastCheckBox(activity).isChecked());
			
			// Stops both the looping ringtone and the spoken preview before the tone rows are
			// hidden.
			RingtoneHelper.getInstance(activity.getApplicationContext()).stopPlayback();
			
			CallSubSettingActivity.getToneProgressBar(activity).setVisibility(View.GONE);
			// The incoming broadcast layout stays visible in both the on and off branches; only
			// the format, tone and statement parts are hidden.
			CallSubSettingActivity.getIncomingBroadcastLayout(activity).setVisibility(View.VISIBLE);

			CallSubSettingActivity.getBroadcastFormatAndTimesLayout(activity).setVisibility(View.GONE);
			CallSubSettingActivity.getSelectToneText(activity).setVisibility(View.GONE);
			CallSubSettingActivity.getBroadcastStatementText(activity).setVisibility(View.GONE);
			CallSubSettingActivity.getToneProgressBar(activity).setVisibility(View.GONE);

			CallSubSettingActivity.refreshAdapterDataOf(activity);
			break;
		case 100:
			CallSubSettingActivity.setClickable(activity, true);
			break;
		}
	}

}
