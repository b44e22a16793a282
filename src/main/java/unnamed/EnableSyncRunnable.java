/*
 * Runnable that starts the shake-launch sensor service with argument true, looking up the manager
 * through the activity's application context.
 */
package unnamed;

import com.iflytek.viafly.settings.ui.OtherSubSettingActivity;

public class EnableSyncRunnable implements Runnable {
	
	final OtherSubSettingActivity activity ;
	
	public EnableSyncRunnable(OtherSubSettingActivity activity){
		this.activity = activity;
	}

	@Override
	public void run() {
		ShakeLaunchManager.getInstance(activity.getApplicationContext()).startSensorService(true);
	}

}
