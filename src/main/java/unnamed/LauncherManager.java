/*
 * Keeps a table of launchers built from per-focus configuration properties and routes speech
 * recognition results to result handlers. It also offers static helpers that open the restaurant
 * list, browser, schedule editor and app main screens. refresh hands this Runnable to a thread
 * pool, and run takes a lock so that only one buildLaunchers executes at a time. buildLaunchers
 * then publishes fresh lists under syncLock. handleRecognizerResult calls queryLauncher, which
 * scans allLaunchers for the first launcher whose focus equals the result's focus; on a match,
 * dispatchHandler creates a handler, attaches observers and runs it.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.app.ui.AppMainActivity;
import com.iflytek.viafly.handle.ManualSelectHandler;
import com.iflytek.viafly.handle.ResultHandlerFactory;
import com.iflytek.viafly.handle.entities.HandleBlackboard;
import com.iflytek.viafly.handle.entities.HandlerContext;
import com.iflytek.viafly.handle.entities.HandlerType;
import com.iflytek.viafly.handle.impl.ResultHandler;
import com.iflytek.viafly.restaurant.entities.RestaurantFilterResult;
import com.iflytek.viafly.restaurant.ui.ShopListActivity;
import com.iflytek.viafly.schedule.entities.Schedule;
import com.iflytek.viafly.schedule.ui.ScheduleEditActivity;
import com.iflytek.viafly.skin.util.ThemeUtils;
import com.iflytek.viafly.surf_internet.entites.BrowserCallParam;
import com.iflytek.viafly.surf_internet.entites.BrowserFilterResult;
import com.iflytek.viafly.surf_internet.ui.BrowserActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Observer;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public final class LauncherManager implements Runnable {
	/**
	 * Single shared instance, created lazily by getInstance.
	 */
	private static LauncherManager instance = null;

	/**
	 * Guards both the scan and the swap of the launcher lists, so queryLauncher sees one
	 * consistent list while buildLaunchers replaces them.
	 */
	private Object syncLock = new Object();

	/**
	 * Held by run for the whole rebuild, so overlapping refresh calls never build at the same
	 * time.
	 */
	private ReentrantLock runLock = new ReentrantLock();

	/**
	 * Clickable subset of the launchers, sorted by HandlerMapping's natural order; buildLaunchers
	 * replaces it as a whole and never edits it in place.
	 */
	private ArrayList clickableLaunchers = new ArrayList();

	/**
	 * Every launcher from the configuration, in map iteration order; it is replaced as a whole,
	 * which is why queryLauncher can scan it under syncLock without copying.
	 */
	private ArrayList allLaunchers = new ArrayList();

	private LauncherManager() {
	}

	/**
	 * The context argument is not used; the first call creates the instance, and synchronized
	 * keeps two threads from creating two.
	 */
	public static synchronized LauncherManager getInstance(Context context) {
		if (instance == null) {
			instance = new LauncherManager();
		}
		return instance;
	}

	/**
	 * restaurant search result event process
	 *
	 * @param context
	 */
	public static void startRestaurantList(Context context, ViaAsrResult recognizerResult, RestaurantFilterResult result) {

		// Any failure, including a null recognizerResult or a missing activity, is caught and
		// printed, so callers get no signal that nothing opened.
		try {
			Intent intent = new Intent(context, ShopListActivity.class);
			// NEW_TASK lets a non-Activity context start the screen; SINGLE_TOP with CLEAR_TOP
			// reuses an existing ShopListActivity and drops activities above it instead of
			// stacking another.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("extra_param_restaurant_result", result);
			intent.putExtra("com.iflytek.viafly.EXTRA_SPEECH_SENCE", recognizerResult.getSpeechScene());
			intent.putExtra("from_where", recognizerResult.getFromWhere());
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 *
	 * @param context
	 * @param recognizerResult
	 * @param result
	 */
	public static void startBrowserWithParam(Context context, ViaAsrResult recognizerResult, BrowserCallParam result) {
		// Same flags and error handling as startRestaurantList; the call parameter goes under the
		// brief-item key, while startBrowserWithFilter uses the filter-result key for the same
		// activity.
		try {
			Intent vBrowserIntent = new Intent(context, BrowserActivity.class);
			vBrowserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			vBrowserIntent.putExtra("com.iflytek.viaflybrowser.EXTRA_BREIF_ITEM", result);
			vBrowserIntent.putExtra("com.iflytek.viafly.EXTRA_SPEECH_SENCE", recognizerResult.getSpeechScene());
			vBrowserIntent.putExtra("from_where", recognizerResult.getFromWhere());
			context.startActivity(vBrowserIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * web search result event process
	 * @param context
	 */
	public static void startBrowserWithFilter(Context context, ViaAsrResult recognizerResult, BrowserFilterResult result) {
		try {
			Intent vBrowserIntent = new Intent(context, BrowserActivity.class);
			vBrowserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			vBrowserIntent.putExtra("com.iflytek.viaflybrowser.EXTRA_FILTER_RESULT", result);
			vBrowserIntent.putExtra("com.iflytek.viafly.EXTRA_SPEECH_SENCE", recognizerResult.getSpeechScene());
			vBrowserIntent.putExtra("from_where", recognizerResult.getFromWhere());
			context.startActivity(vBrowserIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void startScheduleEdit(Context context, Schedule mSchedule) {

		try {
			Intent mIntent = new Intent(context, ScheduleEditActivity.class);
			mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mIntent.putExtra("com.iflytek.viafly.schedule.EXTRA_SCHEDULE", mSchedule);
			// The operation and origin are sent as the enum constants' toString() strings, so the
			// editor receives plain strings rather than enum values.
			mIntent.putExtra("operation_type", ScheduleOperation.modify.toString());
			mIntent.putExtra("jump_from", DisplayMode.dialogmode.toString());
			context.startActivity(mIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 *
	 * @param context
	 * @param userMenuItem
	 */
	public static void startBrowser(Context context, BrowserCallParam userMenuItem) {
		// Unlike most helpers this one has no try/catch, so a failed start reaches the caller;
		// scene and from_where are fixed at 0 because there is no recognizer result.
		Intent vBrowserIntent = new Intent(context, BrowserActivity.class);
		vBrowserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		vBrowserIntent.putExtra("com.iflytek.viaflybrowser.EXTRA_BREIF_ITEM", userMenuItem);

		vBrowserIntent.putExtra("com.iflytek.viafly.EXTRA_SPEECH_SENCE", 0);

	    vBrowserIntent.putExtra("from_where", 0);
		context.startActivity(vBrowserIntent);
	}


	/**
	 * opens the browser with the given url
	 * @param context
	 */
	public static void startBrowserWithUrl(Context context, String url) {
		Intent vBrowserIntent = new Intent(context, BrowserActivity.class);
		// Only CLEAR_TOP and NEW_TASK are added, without SINGLE_TOP, and no scene or origin extras
		// are set, so BrowserActivity gets just the notice-type parameter carrying the url.
		vBrowserIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_NEW_TASK);
		BrowserCallParam param = new BrowserCallParam(ResultType.notice, null, url);
		vBrowserIntent.putExtra("com.iflytek.viaflybrowser.EXTRA_BREIF_ITEM", param);
		context.startActivity(vBrowserIntent);
	}

	/**
	 * used to start a handler
	 *
	 * @param mHandlerContext
	 * @param itemId
	 * @param recognizerResult
	 */
	public static void dispatchHandler(HandlerContext mHandlerContext,
									   HandlerType itemId,
									   ViaAsrResult recognizerResult) {
		// A null context or result makes dispatch a silent no-op; itemId is passed to the factory
		// unchecked.
		if (mHandlerContext == null || recognizerResult == null) {
			return;
		}

		// The factory picks the concrete handler from the type and the result; a null return means
		// no handler fits and leads to the manual-selection fallback below.
		ResultHandler handler = ResultHandlerFactory.newInstance(itemId,
				recognizerResult);

		if (handler != null) {
			AppLogger.logDebug("LauncherManager",
					"--------------->>> Handler: " + handler.getClass().getSimpleName());

			// Observers are attached before handle runs, so they can receive whatever
			// notifications handle emits.
			ArrayList<Observer> observers = mHandlerContext.getObservers();
			if (observers != null) {
				for (Observer observer : observers) {
					handler.addObserver(observer);
				}
			}

			// handlers in dialog mode are kept on the blackboard
			if (itemId == HandlerType.dialogMode) {
				// Stored as both new and activated before handle is called, so the blackboard
				// points at this handler while it runs; other types, such as GridMode, skip this.
				HandleBlackboard.setNewHandler(handler);
				HandleBlackboard.setActivitedHandler(handler);
			}

			handler.handle(mHandlerContext, recognizerResult);
			return;
		} else {
			// no handler found, fall back to manual selection
			ManualSelectHandler.handle(mHandlerContext, "action_other", recognizerResult.rawText);
			return;
		}
	}

	private boolean matchesLauncher(HandlerMapping launcher,ViaAsrResult recognizerResult){
		// A result with no focus never matches; a launcher's focus is the configuration map key it
		// was built from.
		String event = recognizerResult.focus;
		return event != null && launcher.getFocus().equals(event);
	}

	/**
	 * Handle entry to other activities
	 *
	 * @param context
	 * @param recognizerResult
	 */
	public static void startAppMain(Context context, ViaAsrResult recognizerResult, BrowserFilterResult result) {
		try {
			Intent vIntent = new Intent(context, AppMainActivity.class);
			vIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			vIntent.putExtra("extra_app_param", result);
			vIntent.putExtra("com.iflytek.viafly.EXTRA_SPEECH_SENCE", recognizerResult.getSpeechScene());
			vIntent.putExtra("from_where", recognizerResult.getFromWhere());
			context.startActivity(vIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * get launcher information by ViaAsrResult param
	 *
	 * @param recognizerResult
	 * @return
	 */
	public HandlerMapping queryLauncher(ViaAsrResult recognizerResult) {

		AppLogger.logDebug("LauncherManager", "----------------->queryLauncher()");
		// buildLaunchers creates one launcher per map key, so at most one launcher has a given
		// focus; null is returned when the list is empty or nothing matches.
		synchronized (syncLock) {
		    HandlerMapping launcher = null;
		    for (int i = 0; i < allLaunchers.size(); i++) {
        		  launcher = (HandlerMapping) allLaunchers.get(i);
        		  if (matchesLauncher(launcher,recognizerResult)) {
        		      return launcher;
        		  }
			}
            launcher = null;
			return launcher;
		}
	}

	/** rebuilds the launchers in the background */
	public final void refresh() {
		// Returns at once; the rebuild runs later on ThreadPool.executor through run, so
		// queryLauncher keeps using the old lists until the swap.
		ThreadPool.executor.execute(this);
	}

	/**
	 * dispatches a recognizer result to its handler if a launcher matches it
	 *
	 * @see ViaAsrResult
	 * @param context
	 * @param recognizerResult
	 * @return
	 */
	public boolean handleRecognizerResult(Context context, ViaAsrResult recognizerResult) {
		AppLogger.logDebug("LauncherManager", "RecognizerResult: " + recognizerResult);

		// Becomes true as soon as a launcher matches, whatever the handler does afterwards.
		boolean is_can_handle = false;
		HandlerMapping handlerMapping = queryLauncher(recognizerResult);
		if (handlerMapping != null) {
			is_can_handle = true;
			HandlerContext mHandlerContext = new HandlerContext(context);
			// context must implement Observer, or this cast throws ClassCastException.
			mHandlerContext.addObservers((Observer)context);
			// GridMode is used here, so the handler is not put on the blackboard the way
			// dialog-mode handlers are.
			dispatchHandler(mHandlerContext, HandlerType.GridMode, recognizerResult);
		}
		return is_can_handle;
	}

	public final void buildLaunchers() {
		// The lists are built in locals and published only at the end, so readers never see a
		// half-filled list.
		ArrayList<HandlerMapping> clickableLaunchers = new ArrayList<HandlerMapping>();
		ArrayList<HandlerMapping> allLaunchers = new ArrayList<HandlerMapping>();

		/**
		 * get properties managed by ConfigFileManager
		 **/
		// -- focus,properties
		Map<String, Properties> packageConfigMap = ConfigFileManager.getInstance()
				.getSubsystemProperties();

		// The order of allLaunchers follows the map's key iteration order, and that order decides
		// which launcher queryLauncher finds first.
		Set keys = packageConfigMap.keySet();
		Iterator keyIt = keys.iterator();
		while (keyIt.hasNext()) {
			String focus = (String) keyIt.next();

			AppLogger.logDebug("LauncherManager", "----------------->focus:" + focus);

			Properties properties = packageConfigMap.get(focus);

			// A focus whose properties are null gets no launcher in either list.
			if (properties != null) {
				String title = properties
						.getProperty(LauncherProperty.TITLE.toString());
				String summary = properties
						.getProperty(LauncherProperty.SUMMARY.toString());
				String icon = properties.getProperty(LauncherProperty.ICON
						.toString());
				String priority = properties
						.getProperty(LauncherProperty.PRIORITY.toString());
				String clickable = properties
						.getProperty(LauncherProperty.CLICKABLE.toString());
				String url = properties.getProperty(LauncherProperty.URL
						.toString());
				//engine switch
				String engineType = properties.getProperty(LauncherProperty.ENGINE_TYPE.toString());
				String scene = properties.getProperty(LauncherProperty.LOCAL_SCENE.toString());
				String webDomain = properties.getProperty(LauncherProperty.WEB_SCENE.toString());
				String handler = properties.getProperty(LauncherProperty.HANDLER.toString());

				String functionHandler = properties.getProperty(LauncherProperty.FUNCTION_HANDLER.toString());
				String dialogHandler = properties.getProperty(LauncherProperty.DIALOG_HANDLER.toString());

				// Priority, clickable and engine type are read as strings and converted by
				// ThemeUtils; a missing key reaches these converters as null.
				int iPriority = ThemeUtils.getInt(priority);
				boolean bClickable = ThemeUtils.getBool(clickable);

				int iEngineType = ThemeUtils.getIntOr(engineType);
				//end engine switch

				HandlerMapping launcher = new HandlerMapping();
				launcher.setFocus(focus);
				launcher.setTitle(title);
				launcher.setSummary(summary);
				launcher.setIcon(icon);
				launcher.setPriority(iPriority);
				launcher.setUrl(url);
				launcher.setEngineType(iEngineType);
				launcher.setLocalScene(scene);
				launcher.setWebScene(webDomain);
				launcher.setHandler(handler);
				launcher.setDialogHandler(dialogHandler);
				launcher.setFunctionHandler(functionHandler);

				// -- clickable launchers
				if (bClickable) {
					// A clickable launcher sits in both lists as the same object.
					clickableLaunchers.add(launcher);
				}

				// all launchers
				allLaunchers.add(launcher);
			}
		}
		// sort the clickable launchers
		Collections.sort(clickableLaunchers);

		// Both references are replaced together under syncLock, so queryLauncher sees either the
		// old pair or the new pair; only the clickable list was sorted, and allLaunchers keeps map
		// order.
		synchronized (syncLock) {
			this.clickableLaunchers = clickableLaunchers;
			this.allLaunchers = allLaunchers;
		}
	}

	@Override
	public void run() {
		// tryLock --
		boolean bLock = false;
		try {
			// Waits up to 100 ms for a rebuild that is already running; if it is still running,
			// this refresh is dropped rather than queued. An interrupt also leaves bLock false and
			// drops the refresh.
			bLock = runLock.tryLock(100, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
		}
		// -- check lock status
		if (!bLock) {
			AppLogger.logDebug("LauncherManager", "----------------->buildLaunchers()---tryLock false");
			return;
		}
		AppLogger.logDebug("LauncherManager", "----------------->buildLaunchers()---run");
		// build
		this.buildLaunchers();
		// unlock
		if (bLock) {
			// Released after the rebuild so the next refresh can take the lock.
			runLock.unlock();
		}
	}
}
