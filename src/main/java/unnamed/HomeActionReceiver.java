/*
 * Receiver for Home that handles two actions. On the auto-version download broadcast it shows the
 * update dialog if the data manager says an update should be shown. On the force-close broadcast
 * it finishes Home. The actions are tested in that order, and any other action is ignored.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iflytek.viafly.Home;

public class HomeActionReceiver extends BroadcastReceiver {
	
	final Home home;

	public HomeActionReceiver(Home home) {
		this.home = home;
	}

	@Override
    public void onReceive(Context context, Intent intent) {
        if (shouldAutoDown(intent)) {
            if (Home.getDataManager(home).isNeedShowUpdate()) {
                Home.getDataManager(home).showUpdateDialog(home.getApplicationContext());
            }
        } else if (shouldCloseAll(intent)) {
            home.finish();
        }
    }

	private boolean shouldCloseAll(Intent intent)
	{
	    return "com.iflytek.viafly.ACTION_FORCE_CLOSE".equals(intent.getAction());
	}

	private boolean shouldAutoDown(Intent intent)
	{
	    return "com.iflytek.viafly.ACTION_DOWN_AUTOVER".equals(intent.getAction());
	}

}
