/*
 * Binding callbacks for PlayerClient. On connect it casts the binder to PlayerBinder and stores
 * the service in the client; on disconnect it clears the service, which sends PlayerClient's play
 * back to retrying.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class PlayerServiceConnection implements ServiceConnection {

	final PlayerClient client;
	PlayerServiceConnection(PlayerClient client){
		this.client = client;
	}
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		AppLogger.logDebug(PlayerClient.TAG, "ServiceConnected Success");
		client.service = ((PlayerBinder)service).getService();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		AppLogger.logDebug(PlayerClient.TAG, "onServiceDisconnected");
		client.service = null;
	}

}
