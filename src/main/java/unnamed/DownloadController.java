/*
 * Coordinates downloads and installs through one lazily created instance. Requests are checked
 * against DownloadManager's download condition and any stored task for the URL before a task
 * starts, and finished resource or theme files go to InstallManager. Progress arrives as
 * broadcasts caught by DownloadStatusReceiver and routed by handleBroadcast, while server
 * operation results arrive through onResult. Both streams fan out to named listeners kept in two
 * maps guarded by the instance lock. getInstance must run first, because it stores the Context
 * that receiver registration, ControllerHttpContext and InstallManager read.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.iflytek.yd.business.operation.entity.AppConfig;
import com.iflytek.yd.business.operation.factory.OperationManagerFactory;
import com.iflytek.yd.business.operation.interfaces.OperationInfo;
import com.iflytek.yd.business.operation.interfaces.OperationManager;
import com.iflytek.yd.business.operation.listener.OnOperationResultListener;
import com.iflytek.yd.download.DownloadInfo;
import com.iflytek.yd.http.interfaces.HttpContext;
import com.iflytek.yd.util.log.Logging;
import com.iflytek.yd.util.system.SDCardHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DownloadController implements OnOperationResultListener {
	private static DownloadController s_controller = null;
	/**
	 * Static so ControllerHttpContext and the install calls can reach it; it holds only the
	 * context passed to the first getInstance call.
	 */
	static Context mContext = null;
	/**
	 * Package-private so ControllerHttpContext can read the proxy and credential settings from it.
	 */
	AppEnvironment mConfigManager = null;
	private DownloadManager mDownloadTaskManager = null;
	private OperationManager mOperationManager = null;
	/**
	 * Keyed by listener name, so a second registration under the same name replaces the first.
	 */
	private HashMap mDownloadStatusListenerMap;
	private HashMap mOperationResultListenerMap;
	private DownloadStatusReceiver mDownloadStatusChangedReceiver = null;
	/**
	 * Lets registerReceivers register the receiver once; repeat calls do nothing.
	 */
	private boolean mIsDownloadStatusChangedReceiverRegistered = false;
	private AppConfig mAppConfig = null;

	/**
	 * Built in the field initializer, which runs before the constructor body, so it is ready when
	 * the constructor passes it to OperationManagerFactory.
	 */
	private HttpContext mHttpContext = new ControllerHttpContext(this);

	/**
	 * Builds the install-start intent with the task id and type; installDownloadFile hands it
	 * straight to listeners rather than broadcasting it.
	 */
	private Intent parseInstallStartIntent(DownloadInfo downloadInfo) {
		if (downloadInfo == null) {
			Logging.d("ViaFly_DownloadController",
					"parseInstallStartIntent download info is null");
			return null;
		}

		Intent intent = new Intent();
		intent.setAction("com.iflytek.viafly.action.install_start");
		intent.putExtra("id",
				downloadInfo.getId());
		intent.putExtra("type",
				downloadInfo.getType());

		return intent;
	}

	/**
	 * Package-private so the install callbacks can build the completion intent: result.code
	 * becomes install_result, plus the task's type, id, file path and URL; a null argument yields
	 * null.
	 */
	Intent parseInstallCompleteIntent(DownloadInfo downloadInfo,
			DownloadResult result) {

		if (result == null || downloadInfo == null) {
			Logging.d("ViaFly_DownloadController",
					"parseInstallIntent install result is null");
			return null;
		}

		Intent intent = new Intent();
		intent.setAction("com.iflytek.viafly.install_complete");
		intent.putExtra("install_result", result.code);
		intent.putExtra("install_type",
				downloadInfo.getType());
		intent.putExtra("id",
				downloadInfo.getId());
		intent.putExtra("file_path",
				downloadInfo.getFilePath());
		intent.putExtra("url",
				downloadInfo.getUrl());

		return intent;
	}

	/**
	 * Only the first call creates the instance and stores its context; later calls ignore their
	 * argument. mContext is set before the constructor runs because registerReceivers and the HTTP
	 * context read it.
	 */
	public static DownloadController getInstance(Context context) {
		if (null == s_controller) {
			mContext = context;
			s_controller = new DownloadController(context);
		}
		return s_controller;
	}

	private DownloadController(Context context) {
		// The config is read first because both DownloadManager and the operation manager are
		// built from it.
		mConfigManager = AppEnvironment.getInstance(context);
		mAppConfig = mConfigManager.getAppConfig();

		mDownloadTaskManager = DownloadManager.createInstance(context,
				mConfigManager, mAppConfig,
				context.getApplicationInfo().packageName);

		mOperationManager = OperationManagerFactory.newInstance(this,
				mHttpContext, mConfigManager.getAppConfig(), ServerUrls.getOsspUrl());

		// The listener maps are created after the receiver is registered, and every notify method
		// tests them for null before use.
		registerReceivers();
		mDownloadStatusListenerMap = new HashMap();
		mOperationResultListenerMap = new HashMap();

	}

	/**
	 * If isExist is true, the existing task's id is passed to pauseTask and nothing new is
	 * started. Otherwise a null filePath falls back to a default folder. Types 5 and 6 use
	 * ViaFly/Music and the other listed types use download under external storage. Unlisted types
	 * also use download under external storage.
	 */
	private void startDownloadTask(int type, String url, String filePath,
			String downloadName, long id, boolean isExist) {
		// True only when the caller gave a path. Types 2 to 6 and 8 pass it to startDownload as
		// the eighth argument, while types 1 and 7 and the default branch pass false.
		boolean isSetPath = false;
		if (null != filePath) {
			isSetPath = true;
		}
		// Creates the default folder for the type even when filePath points somewhere else.
		judgeAndMakeDir(type);

		switch (type) {
		case 1:
		case 7:
			Logging.d("ViaFly_DownloadController", "start download app");
			if (isExist)
				mDownloadTaskManager.pauseTask(id);
			else {
				// Example: type 1 with a null filePath saves under the external storage directory
				// plus /download.
				String savePath = (null == filePath) ? SDCardHelper
						.getExternalStorageDirectory() + "/download" : filePath;
				mDownloadTaskManager.startDownload(downloadName, url, savePath,
						true, false, type, true, false, false);
			}
			break;
		case 2:
		case 3:
		case 8:
			Logging.d("ViaFly_DownloadController", "start download resource");
			if (isExist)
				mDownloadTaskManager.pauseTask(id);
			else {
				String savePath = (null == filePath) ? SDCardHelper
						.getExternalStorageDirectory() + "/download" : filePath;
				mDownloadTaskManager.startDownload(downloadName, url, savePath,
						true, false, type, true, isSetPath, false);
			}
			break;
		case 4:
			Logging.d("ViaFly_DownloadController", "start download theme package");
			if (isExist)
				mDownloadTaskManager.pauseTask(id);
			else {
				String savePath = (null == filePath) ? SDCardHelper
						.getExternalStorageDirectory() + "/download" : filePath;
				mDownloadTaskManager.startDownload(downloadName, url, savePath,
						true, false, type, true, isSetPath, false);
			}
			break;
		case 5:
		case 6:
			Logging.d("ViaFly_DownloadController", "start download music");
			if (isExist)
				mDownloadTaskManager.pauseTask(id);
			else {
				// Example: type 6 with a null filePath saves under the external storage directory
				// plus /ViaFly/Music.
				String savePath = (null == filePath) ? SDCardHelper
						.getExternalStorageDirectory() + "/ViaFly/Music"
						: filePath;
				mDownloadTaskManager.startDownload(downloadName, url, savePath,
						true, false, type, true, isSetPath, false);
			}
			break;
		default:
			Logging.d("ViaFly_DownloadController", "start download default");
			if (isExist)
				mDownloadTaskManager.pauseTask(id);
			else {
				String savePath = (null == filePath) ? SDCardHelper
						.getExternalStorageDirectory() + "/download" : filePath;
				mDownloadTaskManager.startDownload(downloadName, url, savePath,
						true, false, type, true, false, false);
			}
			break;
		}
	}

	/**
	 * Uses the condition check and any task already stored for the URL to decide whether to report
	 * an error code, act on the existing task, or start a new one.
	 */
	private void startDownloadChecked(int type, String url, String filePath,
			String downloadName) {
		int result = mDownloadTaskManager.checkDownloadCondition(type);
		// The default label comes first, but it still catches only values that no case below
		// matches.
		switch (result) {
		default:
			// A stored record decides the outcome by its status. With no record, a new task starts
			// with id -1 and isExist false.
			DownloadInfo downloadInfo = mDownloadTaskManager.queryByUrl(url);
			long id;
			if (null != downloadInfo) {
				int status = downloadInfo.getStatus();
				switch (status) {
				case 0:
					Logging.d("ViaFly_DownloadController",
							"download task out of max download queue, waiting");
					notifyDownloadError(906, null);
					break;
				case 1:
				case 2:

					Logging.d("ViaFly_DownloadController",
							"download task already exist");
					notifyDownloadError(901, null);
					break;
				case 3:

					// An empty path reports and changes nothing. Otherwise 907 is sent when the
					// file on disk has exactly the recorded total byte count, for example 1048576
					// bytes against 1048576 recorded.
					if (!TextUtils.isEmpty(downloadInfo.getFilePath())) {

						File file = new File(downloadInfo.getFilePath());

						if (file.exists()
								&& file.length() == downloadInfo.getTotleBytes()) {
							notifyDownloadError(907, null);
						} else {
							id = downloadInfo.getId();
							mDownloadTaskManager.stopTask(id);
						}

					}
					break;
				// Any other status reuses the stored id; with isExist true, startDownloadTask only
				// passes that id to pauseTask and starts nothing new.
				default:
					id = downloadInfo.getId();
					startDownloadTask(type, url, filePath, downloadName, id,
							true);
					break;
				}
			} else
				startDownloadTask(type, url, filePath, downloadName, -1, false);
			break;
		// These three condition codes end the request: listeners get the code with a null intent,
		// and no task is looked up or touched.
		case 900:
		case 801801:
		case 801802:
			Logging.d("ViaFly_DownloadController",
					"download error | errorCode = " + result);
			notifyDownloadError(result, null);
			break;
		}

	}

	/**
	 * Follows the same folder rule as startDownloadTask: types 5 and 6 use ViaFly/Music and all
	 * others use download, both under external storage.
	 */
	private void judgeAndMakeDir(int type) {
		String path = null;
		switch (type) {
		case 5:
		case 6:
			path = SDCardHelper.getExternalStorageDirectory() + "/ViaFly/Music";
			break;
		default:
			path = SDCardHelper.getExternalStorageDirectory() + "/download";
		}

		File parentDir = new File(path);
		if (!parentDir.exists()) {
			parentDir.mkdirs();
		}
	}

	/**
	 * Package-private entry point for DownloadStatusReceiver. Of the twelve registered actions,
	 * the error action goes to downloadError with its error_code extra (0 when absent), the two
	 * install actions go to installStatusChanged, and any other action goes to
	 * downloadStatusChanged.
	 */
	void handleBroadcast(Intent intent) {
		if (intent != null) {
			String action = intent.getAction();

			if (action.equals("com.iflytek.viaflycom.iflytek.yd.download.error")) {
				Logging.d("ViaFly_DownloadController", "ACTION_DOWNLOAD_ERROR");
				int errorCode = intent.getIntExtra("error_code", 0);
				notifyDownloadError(errorCode, intent);
			} else if (action
					.equals("com.iflytek.viafly.action.install_start")
					|| action
							.equals("com.iflytek.viafly.install_complete")) {
				Logging.d("ViaFly_DownloadController",
						"ACTION INSTALL STATUS CHANGED");
				notifyInstallStatusChanged(intent);
			} else {
				Logging.d("ViaFly_DownloadController",
						"ACTION DOWNLOAD STATUS CHANGED");
				notifyDownloadStatusChanged(intent);
			}
		}
	}

	private void registerReceivers() {
		if (!mIsDownloadStatusChangedReceiverRegistered) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.iflytek.viaflycom.iflytek.yd.download.allremoved");
			filter.addAction("com.iflytek.viaflycom.iflytek.yd.download.allstopped");
			filter.addAction("com.iflytek.viaflycom.iflytek.yd.download.error");
			filter.addAction("com.iflytek.viaflycom.iflytek.yd.download.finished");
			filter.addAction("com.iflytek.viaflycom.iflytek.yd.download.pendding");
			filter.addAction("com.iflytek.viaflycom.iflytek.yd.download.removed");
			filter.addAction("com.iflytek.viaflycom.iflytek.yd.download.running");
			filter.addAction("com.iflytek.viaflycom.iflytek.yd.download.started");
			filter.addAction("com.iflytek.viaflycom.iflytek.yd.download.stopped");
			filter.addAction("com.iflytek.viaflycom.iflytek.yd.download.waiting");
			filter.addAction("com.iflytek.viafly.action.install_start");
			filter.addAction("com.iflytek.viafly.install_complete");
			mDownloadStatusChangedReceiver = new DownloadStatusReceiver(this);
			// The three-argument overload with RECEIVER_NOT_EXPORTED exists from API level 33, so
			// older levels use the two-argument form. The flag stops other apps from delivering
			// broadcasts to this receiver.
			if (Build.VERSION.SDK_INT >= 33) {
				mContext.registerReceiver(mDownloadStatusChangedReceiver, filter,
						Context.RECEIVER_NOT_EXPORTED);
			} else {
				mContext.registerReceiver(mDownloadStatusChangedReceiver, filter);
			}
			mIsDownloadStatusChangedReceiverRegistered = true;
		}
	}

	/**
	 * Passes each operation result to the operation listeners, with seqId given as their errorCode
	 * argument.
	 */
	@Override
	public void onResult(int seqId, OperationInfo operationInfo,
			long sequenceId, int resultCode) {
		Logging.d("ViaFly_DownloadController", "blc onResult | errorCode = "
				+ seqId);
		notifyOperationResult(operationInfo, resultCode, seqId);
	}

	/**
	 * Returns the manager's raw condition code, or -1 when no manager exists.
	 */
	public int queryDownloadStatus(int type) {
		if (null != mDownloadTaskManager) {
			return mDownloadTaskManager.checkDownloadCondition(type);
		}
		return -1;
	}

	/**
	 * Returns null when no manager exists; getViewableTasks treats that as an empty list.
	 */
	public ArrayList getDownloadList() {
		if (null != mDownloadTaskManager) {
			return mDownloadTaskManager.queryAll();
		}
		return null;
	}

	/**
	 * All notify methods and all register/unregister methods lock this object, so the listener
	 * maps are not changed from another thread during iteration. Each notify method walks a copy
	 * of the entries, so a listener may register or unregister inside its own callback.
	 */
	public synchronized void notifyDownloadError(int errorCode, Intent intent) {

		if (mDownloadStatusListenerMap != null
				&& mDownloadStatusListenerMap.size() > 0) {
			Set<Map.Entry> entrySet = mDownloadStatusListenerMap.entrySet();
			for (Map.Entry entry : new ArrayList<Map.Entry>(entrySet)) {
				((DownloadStatusListener) entry.getValue()).downloadError(
						errorCode, intent);
			}
		}
	}

	/**
	 * A null URL is logged and dropped. A null filePath lets startDownloadTask pick the default
	 * folder for the type.
	 */
	public void startDownload(int type, String downloadName, String url,
			String filePath) {
		if (url == null) {
			Logging.d("ViaFly_DownloadController",
					"startDownload | download url is null");
			return;
		}
		startDownloadChecked(type, url, filePath, downloadName);
	}

	public void deleteDownloadById(long id) {
		if (null != mDownloadTaskManager) {
			mDownloadTaskManager.deleteTask(id);
		}
	}

	/**
	 * Reached from handleBroadcast and also called directly by installDownloadFile and the install
	 * callbacks, so listeners get install intents from both paths.
	 */
	public synchronized void notifyInstallStatusChanged(Intent intent) {
		if (mDownloadStatusListenerMap != null
				&& mDownloadStatusListenerMap.size() > 0) {
			Set<Map.Entry> entrySet = mDownloadStatusListenerMap.entrySet();
			for (Map.Entry entry : new ArrayList<Map.Entry>(entrySet)) {
				((DownloadStatusListener) entry.getValue())
						.installStatusChanged(intent);
			}
		}
	}

	public synchronized void notifyOperationResult(OperationInfo info,
			int resultCode, int errorCode) {
		if (mOperationResultListenerMap != null
				&& mOperationResultListenerMap.size() > 0) {
			Set<Map.Entry> entrySet = mOperationResultListenerMap.entrySet();
			for (Map.Entry entry : new ArrayList<Map.Entry>(entrySet)) {
				((OperationResultListener) entry.getValue()).onOperationResult(
						info, resultCode, errorCode);
			}
		}
	}

	/**
	 * Sends the start notice to listeners synchronously, then starts an asynchronous install whose
	 * callback later sends the completion intent. Types 2, 3 and 8 go to installResourceAsync and
	 * type 4 to installSkinAsync; any other type gets the start notice and nothing more.
	 */
	public void installDownloadFile(DownloadInfo downloadInfo, String filePath) {
		if (downloadInfo == null) {
			Logging.d("ViaFly_DownloadController",
					"installDownloadFile download info is null");
			return;
		}
		notifyInstallStatusChanged(parseInstallStartIntent(downloadInfo));
		switch (downloadInfo.getType()) {
		case 3:
		case 8:
		case 2:
			Logging.d("ViaFly_DownloadController",
					"installDownloadFile type is resource");
			InstallManager.getInstance(mContext).installResourceAsync(
					downloadInfo, filePath,
					new ResourceInstallCallback(this, downloadInfo));
			break;
		case 4:
			Logging.d("ViaFly_DownloadController",
					"installDownloadFile type is theme");
			InstallManager.getInstance(mContext).installSkinAsync(downloadInfo,
					filePath, new ThemeInstallCallback(this, downloadInfo));
			break;
		}
	}

	/**
	 * Null or unknown names are ignored.
	 */
	public synchronized void unregisterDownloadListener(String listenerName) {
		if (listenerName != null
				&& mDownloadStatusListenerMap.containsKey(listenerName)) {
			mDownloadStatusListenerMap.remove(listenerName);
		}
	}

	/**
	 * Always type 1 with no path, so the file goes to the external download folder and isSetPath
	 * stays false.
	 */
	public void startDownloadApp(String downloadName, String url) {
		if (url == null) {
			Logging.d("ViaFly_DownloadController",
					"startDownloadApp | download url is null");
			return;
		}
		startDownloadChecked(1, url, null,
				downloadName);
	}

	/**
	 * A null name is ignored; reusing a name replaces the earlier listener.
	 */
	public synchronized void registerOperationListener(String operationName,
			OperationResultListener orl) {
		if (operationName != null) {
			mOperationResultListenerMap.put(operationName, orl);
		}
	}

	/**
	 * A null name is ignored; reusing a name replaces the earlier listener.
	 */
	public synchronized void registerDownloadListener(String listenerName,
			DownloadStatusListener dsl) {
		if (listenerName != null) {
			mDownloadStatusListenerMap.put(listenerName, dsl);
		}
	}

	/**
	 * Resolves the URL to its stored task id first; a null URL or a URL with no record ends the
	 * call after a log line.
	 */
	public void changeTaskViewFlag(String url, boolean isViewed) {
		if (url == null) {
			Logging.d("ViaFly_DownloadController",
					"changeDownloadTaskViewFlag | url is null");
			return;
		}
		DownloadInfo info = queryDownloadTask(url);
		if (info == null) {
			Logging.d("ViaFly_DownloadController",
					"changeDownloadTaskViewFlag | info is null");
			return;
		}
		if (null != mDownloadTaskManager) {
			mDownloadTaskManager.resumeTask(info.getId(), url, isViewed);
		}
	}

	public void stopAllTasks() {
		if (null != mDownloadTaskManager) {
			mDownloadTaskManager.pauseAll();
		}
	}

	/**
	 * Maps the task type to a resource type: 3 gives 1, 8 gives 11, and 2 or any unlisted type
	 * gives 0. For example, type 8 calls getDownRes(11, 0).
	 */
	public void requestDownRes(int type) {
		int resType = 0;
		switch (type) {
		case 3:
			resType = 1;
			break;
		case 8:
			resType = 11;
			break;
		case 2:
			resType = 0;
			break;
		}
		if (mOperationManager != null) {
			mOperationManager.getDownRes(resType, 0);
		}
	}

	public synchronized void notifyDownloadStatusChanged(Intent intent) {
		if (mDownloadStatusListenerMap != null
				&& mDownloadStatusListenerMap.size() > 0) {
			Set<Map.Entry> entrySet = mDownloadStatusListenerMap.entrySet();
			for (Map.Entry entry : new ArrayList<Map.Entry>(entrySet)) {
				((DownloadStatusListener) entry.getValue())
						.downloadStatusChanged(intent);
			}
		}
	}

	/**
	 * Null or unknown names are ignored.
	 */
	public synchronized void unregisterOperationListener( String operationName) {
		if (operationName != null
				&& mOperationResultListenerMap.containsKey(operationName)) {
			mOperationResultListenerMap.remove(operationName);
		}
	}

	/**
	 * Keeps tasks not yet marked viewed whose status is 3 or 5. For example, an unviewed task with
	 * status 3 is kept, but the same task with status 2, or one already viewed, is not. Each
	 * element is cast to DownloadInfo.
	 */
	public List getViewableTasks() {
		List ds = getDownloadList();
		List result = new ArrayList();
		if (null != ds) {
			for (Object object : ds) {
				DownloadInfo info = (DownloadInfo) object;
				int status = info.getStatus();
				if (!info.isView()
						&& (status == 3 || status == 5)) {
					result.add(object);
				}
			}
		}
		return result;
	}

	/**
	 * Checked against the same condition codes as startDownloadChecked: 900, 801801 and 801802
	 * reach listeners as errors, and any other code passes the stored id to pauseTask.
	 */
	public void resumeDownloadTask(String url) {
		if (url == null) {
			Logging.d("ViaFly_DownloadController",
					"resumeDownloadTask | url is null");
			return;
		}
		DownloadInfo info = queryDownloadTask(url);
		if (info == null) {
			Logging.d("ViaFly_DownloadController",
					"resumeDownloadTask | info is null");
			return;
		}
		long id = info.getId();
		int result = mDownloadTaskManager.checkDownloadCondition(info
				.getType());
		switch (result) {
		default:
			if (null != mDownloadTaskManager) {
				mDownloadTaskManager.pauseTask(id);
			}
			break;
		case 900:
		case 801801:
		case 801802:
			Logging.d("ViaFly_DownloadController",
					"download error | errorCode = " + result);
			notifyDownloadError(result, null);
			break;
		}

	}

	public void startAllTasks() {
		if (null != mDownloadTaskManager) {
			mDownloadTaskManager.resumeUnfinished();
		}
	}

	/**
	 * Cancels by URL directly, without the record lookup that the other URL methods do first.
	 */
	public void removeDownloadTask(String url) {
		if (url == null) {
			Logging.d("ViaFly_DownloadController",
					"removeDownloadTask | url is null");
			return;
		}
		if (null != mDownloadTaskManager) {
			mDownloadTaskManager.cancelTaskByUrl(url);
		}
	}

	public void pauseDownloadTask(String url) {
		if (url == null) {
			Logging.d("ViaFly_DownloadController",
					"pauseDownloadTask | url is null");
			return;
		}
		DownloadInfo info = queryDownloadTask(url);
		if (info == null) {
			Logging.d("ViaFly_DownloadController",
					"pauseDownloadTask | info is null");
			return;
		}
		if (null != mDownloadTaskManager) {
			mDownloadTaskManager.cancelTask(info.getId());
		}
	}

	/**
	 * Returns null for a null URL, a missing manager or a URL with no record; changeTaskViewFlag,
	 * resumeDownloadTask and pauseDownloadTask stop early on that null.
	 */
	public DownloadInfo queryDownloadTask(String url) {
		if (url == null) {
			Logging.d("ViaFly_DownloadController",
					"queryDownloadTask | url is null");
			return null;
		}
		DownloadInfo info = null;
		if (null != mDownloadTaskManager) {
			info = mDownloadTaskManager.queryByUrl(url);
		}
		return info;
	}

	public void cancelNotification(String fileName) {
		InstallManager.getInstance(mContext).installApk(fileName);
	}
}
