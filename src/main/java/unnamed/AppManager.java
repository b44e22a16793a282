/*
 * Keeps an in-memory list of the device's launcher activities and answers lookups and fuzzy name
 * searches over it. initialize must be called first: it stores the context and listener and, once,
 * builds the singleton, whose constructor loads alias lists from string-array resources and starts
 * a low-priority worker thread. refreshAppsAsync posts an AppRefresher to that thread. The
 * refresher calls updateAppList, which re-queries the package manager, compares the joined names
 * with the copy saved in a file and reports them through the listener. A single lock object guards
 * the item and name lists shared by the worker and callers.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.HandlerThread;

import com.iflytek.viafly.R;
import com.iflytek.yd.util.system.FileManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * This class manages the queries of the launchable apps in the system.
 */
public class AppManager {
	private static final String LOG_TAG = "ViaFly_AppManager";

	private static Context appContext = null;
	private static PackageManager packageManager;

	/**
	 * Alias groups, one list per non-empty resource array, in the order loadAppMaps adds them.
	 * convertAppName takes element 0 of the first group that contains a name. The groups are
	 * filled only in the constructor.
	 */
	private static List appMaps;
	private static AppManager instance = null;
	/**
	 * Bound to the worker thread's looper, so posted refreshes run off the caller's thread, one
	 * after another.
	 */
	private static Handler handler;
	private static HandlerThread workerThread = null;
	/**
	 * Static and replaced on every initialize call, so the last listener given receives refresh
	 * results. While it is null, updateAppList does nothing.
	 */
	private static AppListListener callback = null;

	/**
	 * Guards appItems and appNames, which the worker rebuilds while other threads search them.
	 */
	private Object lock = new Object();
	/**
	 * Parallel to appNames: loadLauncherApps adds to both in the same order, so index i of each
	 * describes the same activity.
	 */
	private List appItems = new ArrayList();
	private List appNames = new ArrayList();

	/**
	 * Needs appContext already set, which initialize does before calling this. appMaps is created
	 * before loadAppMaps because that method skips all work when the list is null.
	 */
	private AppManager() {
		appMaps = new ArrayList();
		loadAppMaps();
		workerThread = new HandlerThread("AppManager_worker");
		workerThread.start();
		handler = new Handler(workerThread.getLooper());
		workerThread.setPriority(Thread.MIN_PRIORITY);
		packageManager = appContext.getPackageManager();
	}

	/**
	 * Get the pointer to the AppManager instance
	 * @return the instance, or null before initialize has been called
	 */
	public static AppManager getInstance() {
		return instance;
	}

	/**
	 * Initializes the query operation
	 * @param context the app context
	 * @param callback the callback invoked on update operation
	 */
	public static void initialize(Context context, AppListListener callback) {
		AppManager.appContext = context;
		AppManager.callback = callback;
		// Only the first call constructs the manager. Later calls just replace the context and
		// listener, while packageManager keeps the one taken from the first context.
		if (instance == null) {
			instance = new AppManager();
		}
	}

	/**
	 * Places app.txt in the parent of the files directory. With a null context the path is empty.
	 */
	private static String getAppListFilePath(Context context) {
		return context != null ? (context.getFilesDir().getParent() + "/app.txt") : "";
	}

	private void loadLauncherApps() {
		// The whole rebuild happens under the lock, so searches never see the lists half cleared
		// or half filled.
		synchronized (lock) {
			clearLists();
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			// Returns one ResolveInfo per activity handling MAIN with the LAUNCHER category, so an
			// app with two launcher activities yields two items.
			List<ResolveInfo> apps = packageManager.queryIntentActivities(
					intent, PackageManager.GET_ACTIVITIES);
			for (ResolveInfo resolve : apps) {
				if (resolve != null && resolve.activityInfo != null) {
					String packageName = resolve.activityInfo.packageName;
					String className = resolve.activityInfo.name;

					CharSequence appName = resolve.activityInfo
							.loadLabel(packageManager);

					AppItem appItem = new AppItem(appName.toString(),
							packageName, className);
					appItems.add(appItem);

					appNames.add(appName.toString());
				}
			}
		}
	}

	/**
	 * Called only from loadLauncherApps while the lock is held.
	 */
	private void clearLists() {
		if (appItems.size() > 0) {
			appItems.clear();
		}

		if (appNames.size() > 0) {
			appNames.clear();
		}
	}

	/**
	 * Each resource array becomes one alias group when it has entries. The order of these blocks
	 * is the order convertAppName checks them, so a name listed in two arrays maps to the leading
	 * entry of the earlier array.
	 */
	private void loadAppMaps() {
		if (appMaps != null) {
			String[] sMail = appContext.getResources().getStringArray(
					R.array.app_map_mail);
			if (sMail != null && sMail.length > 0) {
				List list = Arrays.asList(sMail);
				appMaps.add(list);
			}
			String[] sSchedule = appContext.getResources().getStringArray(
					R.array.app_map_schedule);
			if (sSchedule != null && sSchedule.length > 0) {
				List list = Arrays.asList(sSchedule);
				appMaps.add(list);
			}
			String[] sMusic = appContext.getResources().getStringArray(
					R.array.app_map_music);
			if (sMusic != null && sMusic.length > 0) {
				List list = Arrays.asList(sMusic);
				appMaps.add(list);
			}
			String[] sBrowser = appContext.getResources().getStringArray(
					R.array.app_map_browser);
			if (sBrowser != null && sBrowser.length > 0) {
				List list = Arrays.asList(sBrowser);
				appMaps.add(list);
			}
			String[] sPicture = appContext.getResources().getStringArray(
					R.array.app_map_picture);
			if (sPicture != null && sPicture.length > 0) {
				List list = Arrays.asList(sPicture);
				appMaps.add(list);
			}
			String[] sFile = appContext.getResources().getStringArray(
					R.array.app_map_file);
			if (sFile != null && sFile.length > 0) {
				List list = Arrays.asList(sFile);
				appMaps.add(list);
			}
			String[] sSetting = appContext.getResources().getStringArray(
					R.array.app_map_setting);
			if (sSetting != null && sSetting.length > 0) {
				List list = Arrays.asList(sSetting);
				appMaps.add(list);
			}
			String[] sVideo = appContext.getResources().getStringArray(
					R.array.app_map_video);
			if (sVideo != null && sVideo.length > 0) {
				List list = Arrays.asList(sVideo);
				appMaps.add(list);
			}
			String[] sRecord = appContext.getResources().getStringArray(
					R.array.app_map_record);
			if (sRecord != null && sRecord.length > 0) {
				List list = Arrays.asList(sRecord);
				appMaps.add(list);
			}
			String[] sPictureEdit = appContext.getResources().getStringArray(
					R.array.app_map_picture_edit);
			if (sPictureEdit != null && sPictureEdit.length > 0) {
				List list = Arrays.asList(sPictureEdit);
				appMaps.add(list);
			}
			String[] sRadio = appContext.getResources().getStringArray(
					R.array.app_map_radio);
			if (sRadio != null && sRadio.length > 0) {
				List list = Arrays.asList(sRadio);
				appMaps.add(list);
			}
			String[] sMemo = appContext.getResources().getStringArray(
					R.array.app_map_memo);
			if (sMemo != null && sMemo.length > 0) {
				List list = Arrays.asList(sMemo);
				appMaps.add(list);
			}
			String[] sContact = appContext.getResources().getStringArray(
					R.array.app_map_contact);
			if (sContact != null && sContact.length > 0) {
				List list = Arrays.asList(sContact);
				appMaps.add(list);
			}
			String[] sSms = appContext.getResources().getStringArray(
					R.array.app_map_sms);
			if (sSms != null && sSms.length > 0) {
				List list = Arrays.asList(sSms);
				appMaps.add(list);
			}
			String[] sDial = appContext.getResources().getStringArray(
					R.array.app_map_dial);
			if (sDial != null && sDial.length > 0) {
				List list = Arrays.asList(sDial);
				appMaps.add(list);
			}
			String[] sBackup = appContext.getResources().getStringArray(
					R.array.app_map_backup);
			if (sBackup != null && sBackup.length > 0) {
				List list = Arrays.asList(sBackup);
				appMaps.add(list);
			}
			String[] sApps = appContext.getResources().getStringArray(
					R.array.app_map_apps);
			if (sApps != null && sApps.length > 0) {
				List list = Arrays.asList(sApps);
				appMaps.add(list);
			}
			String[] sCall = appContext.getResources().getStringArray(
					R.array.app_map_call);
			if (sCall != null && sCall.length > 0) {
				List list = Arrays.asList(sCall);
				appMaps.add(list);
			}
			String[] sClock = appContext.getResources().getStringArray(
					R.array.app_map_clock);
			if (sClock != null && sClock.length > 0) {
				List list = Arrays.asList(sClock);
				appMaps.add(list);
			}
			String[] sCamera = appContext.getResources().getStringArray(
					R.array.app_map_camera);
			if (sCamera != null && sCamera.length > 0) {
				List list = Arrays.asList(sCamera);
				appMaps.add(list);
			}
		}
	}

	/**
	 * Finds the AppItem object of an entity denoted by the specified app name and 
	 * package name.
	 * @param appName the app name
	 * @param packageName the package name
	 * @return the matching AppItem instance, or null if none matches
	 */
	public AppItem findAppItem(String appName, String packageName) {
		// Returns the first item in query order whose package equals packageName and whose label
		// equals appName. For the one literal name in the condition, a label that merely contains
		// it also matches. Null arguments, and items lacking a label or package, never match.
		synchronized (lock) {
		if (appName != null && packageName != null) {
			Iterator i = appItems.iterator();
			AppItem value;

			while (i.hasNext()) {
				value = (AppItem) i.next();
				AppLogger.logDebug(LOG_TAG, "---------->> item:" + value);

				CharSequence tempName = value.getAppName();
				String sTemp = (tempName == null) ? "" : (String) tempName;
				if (value.getAppName() != null && value.getPackageName() != null) {
					if ((appName.equals("百度地图") && sTemp.contains(appName))
							|| appName.equals(sTemp)) {
						if (packageName.equals(value.getPackageName())) {
							AppLogger.logDebug(LOG_TAG,
									"---------->> appItem:" + value);
							return value;
						}
					}
				}
			}
		}
		}
		return null;
	}

	/**
	 * Searches the applications matching the specfied name
	 * @param name the name of the application
	 * @return a list of AppItem objects ordered by their relativeness to the specified name
	 */
	public ArrayList searchApps(String name) {
		// Scans items in query order. A zero distance between the lowercased query, or its alias,
		// and the lowercased label stops the scan and makes that item the sole result. Otherwise
		// an item is kept only if its distance is below 3 and one string contains the other. For
		// example, with query foo and label foobar at distance 2, the item is kept with display
		// name "2". At distance 3 or more it is skipped despite containing the query.
		synchronized (lock) {
		if (name != null) {
			String tempStr = null;
			String convertName = null;
			AppItem convertItem = null;

			int id = 0;
			ArrayList retrievedItems = new ArrayList();

			Iterator i = appItems.iterator();
			while (i.hasNext()) {
				AppItem item = (AppItem) i.next();
				tempStr = item.getAppName().toLowerCase();
				name = name.toLowerCase();
				int dstance = StringUtils.editDistance(name, tempStr);

				AppLogger.logDebug(LOG_TAG, "source name  = " + tempStr
						+ " name = " + name + "string distance = " + dstance);

				// The alias is looked up with the already lowercased query, so only lowercase
				// entries in the alias groups can match it.
				convertName = convertAppName(name);

				if (dstance == 0) {
					id = 0;
					item.setDisplayName(Integer.toString(id));
					convertItem = item;
					break;
				} else if (StringUtils.editDistance(convertName, tempStr) == 0) {
					id = 0;
					item.setDisplayName(Integer.toString(id));
					// Only the alias path records the converted name on the item.
					item.setConvertAppName(convertName);
					convertItem = item;
					break;
				}

				if (dstance >= 3)
					continue;

				if (tempStr.contains(name) || name.contains(tempStr)) {
					item.setDisplayName(Integer.toString(dstance));
					retrievedItems.add(item);
				}
			}
			// An exact or alias match discards any partial matches collected before it.
			if (convertItem != null) {
				retrievedItems.clear();
				retrievedItems.add(convertItem);
			}
			Collections.sort(retrievedItems, new AppOrderComparator());

			return retrievedItems;
		}
		}
		// Reached only when name is null. An empty result is returned as an empty list, not null.
		return null;
	}

	/**
	 * Starts the specified application
	 * @param appItem the AppItem instance of the specified application
	 */
	public void launchApp(AppItem appItem) {
		// Targets the stored package and activity class directly. FLAG_ACTIVITY_NEW_TASK lets
		// startActivity work from a non-Activity context such as an application context. Any
		// failure, including a null item or an activity that no longer exists, is printed and
		// ignored.
		try {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setClassName(appItem.getPackageName(), appItem.getClassName());
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			appContext.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Finds the applications denoted by the specified class name and package name
	 * @param className the class name of the application 
	 * @param packageName the package name of the application
	 * @return the AppItem instance representing the specified application if it 
	 *           exists, or null if not
	 */
	public AppItem findAppByClassAndPackage(String className, String packageName) {
		AppLogger.logDebug(LOG_TAG, "name = " + className);
		AppLogger.logDebug(LOG_TAG, "packageName = " + packageName);
		// Requires exact equality on both activity class and package and returns the first such
		// item in query order.
		synchronized (lock) {
		if (className != null && packageName != null) {
			Iterator i = appItems.iterator();
			AppItem value;
			while (i.hasNext()) {
				value = (AppItem) i.next();
				AppLogger.logDebug(LOG_TAG, "---------->> item:" + value);
				if (value.getClassName() != null && value.getPackageName() != null) {
					if (className.equals(value.getClassName())
							&& packageName.equals(value.getPackageName())) {
						AppLogger.logDebug(LOG_TAG,
								"getname = " + value.getClassName());
						AppLogger.logDebug(LOG_TAG,
								"getpackageName = " + value.getPackageName());
						return value;
					}
				}
			}
		}
		}
		return null;
	}

	/**
	 * Maps the user-specified name to system-matching names
	 * @param searchname the name entered by the user
	 * @return a system-matching name or the searchname 
	 *           if no matching can be retrieved
	 */
	public String convertAppName(String searchname) {
		// Not guarded by the lock, since appMaps is filled only in the constructor. Matching is
		// exact and case-sensitive through List.contains. For example, with a group [a, b, c],
		// either b or a becomes a, and d is returned unchanged.
		if ((searchname == null) || (appMaps.size() == 0)) {
			AppLogger.logDebug(LOG_TAG,
					"convertAppNames | searchName is null");
			return searchname;
		}
		Iterator iter = appMaps.iterator();
		while (iter.hasNext()) {
			List sMap = (List) iter.next();
			if (sMap != null && sMap.contains(searchname)) {
				searchname = (String) sMap.get(0);
				break;
			}
		}
		return searchname;
	}

	/**
	 * Asynchronously refreshes the app list
	 */
	public void refreshAppsAsync() {
		// Returns at once; the refresh runs later on the worker thread.
		handler.post(new AppRefresher(this));
	}

	/**
	 * Refreshes the app list
	 */
	public void updateAppList() {
		// The whole refresh is skipped while no listener is set.
		if (AppManager.callback != null) {
			loadLauncherApps();

			String[] names;
			// Copies the names under the lock so the array is a snapshot unaffected by later
			// reloads.
			synchronized (lock) {
				names = new String[appNames.size()];
				for (int i = 0; i < names.length; ++i) {
					names[i] = (String) appNames.get(i);
				}
			}
			// The newline-joined names are compared with the file's previous text, so any change
			// in names or their order counts as a change. In that case the new text is written
			// before the listener is called with changed set to true.
			String s = StringUtils.joinWithSeparator(names, '\n');
			final String appListFile = getAppListFilePath(appContext);
			final String prevs = FileManager.readString(appListFile);
			if (s.equals(prevs)) {
				AppLogger.logDebug(LOG_TAG, "queryAllAppNamesImpl not change.");
				AppManager.callback.onAppNamesLoaded(names, false);
			} else {
				FileManager.writeString(appListFile, s, true);
				AppManager.callback.onAppNamesLoaded(names, true);
			}
		}
	}
}
