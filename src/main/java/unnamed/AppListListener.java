package unnamed;

/**
 * A listener interface for the application query operation
 */
public interface AppListListener {
	/**
	 * Invoked on the asynchronous operation regarding to query the entire application list has finished
	 * @param appNames the application names
	 * @param changed true if the app list is changed, false if not
	 */
	public void onAppNamesLoaded(String[] appNames, boolean changed);
}
