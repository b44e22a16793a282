/*
 * Runnable posted to the worker handler; each run triggers one updateAppList.
 */
package unnamed;

class AppRefresher implements Runnable {
	private final AppManager manager;

	AppRefresher(AppManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		manager.updateAppList();
	}
}
