/*
 * Runnable that releases the shake-launch manager obtained through the activity's application
 * context.
 */
package unnamed;

import com.iflytek.viafly.settings.ui.OtherSubSettingActivity;

public class SyncRunnable implements Runnable {
	
	final OtherSubSettingActivity activity;
	
	public SyncRunnable(OtherSubSettingActivity activity){
		this.activity = activity;
	}

	@Override
	public void run() {
		ShakeLaunchManager.getInstance(activity.getApplicationContext()).release();
	}

}
