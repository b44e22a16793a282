/*
 * Runs the app's load, update and query tasks in that fixed order, on whatever thread executes
 * this runnable.
 */
package unnamed;

import com.iflytek.viafly.ViaFlyApp;

public class AppInitRunnable implements Runnable {

	final ViaFlyApp app;

	public AppInitRunnable(ViaFlyApp app) {
		this.app = app;
	}

	@Override
	public void run() {
		this.app.handleLoadTask();
		this.app.handleUpdateTask();
		this.app.handleQueryTask();
	}
}
