/*
 * Holds one process-wide ConfigManager. It owns an OperationManager pointed at the ossp URL, the
 * current run config and the speech and operation log managers. The constructor restores the
 * cached uid and the last fetch time from AppSettings. checkRunConfig asks the server for a new
 * run config only when more than a day has passed and no request is pending; pendingRequestId ties
 * the asynchronous answer back to that request. ConfigResultListener receives every answer and
 * calls back into saveRunConfig, checkRecommend and the log manager. Log and stat calls are
 * forwarded to OperationLogManager, whose worker must be started with startLogManager before its
 * queued work runs.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.iflytek.viafly.download.ui.UpdateDialog;
import com.iflytek.yd.business.operation.entity.RunConfigInfo;
import com.iflytek.yd.business.operation.entity.UpdateType;
import com.iflytek.yd.business.operation.factory.OperationManagerFactory;
import com.iflytek.yd.business.operation.interfaces.OperationManager;
import com.iflytek.yd.business.operation.listener.OnOperationResultListener;
import com.iflytek.yd.http.interfaces.HttpContext;
import com.iflytek.yd.util.log.Logging;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ConfigManager {
	/**
	 * Field initializers run before this body, so resultListener and httpContext already exist
	 * when they are handed to the factory below. The app id is set before the app config is passed
	 * on.
	 */
	public ConfigManager(Context context) {
		this.context = context;
		account = AppEnvironment.getInstance(context);
		account.getAppConfig().setAppId(MscManager.getAppId());
		prefs = AppSettings.getInstance();
		this.operationManager = OperationManagerFactory.newInstance(resultListener,
				httpContext, account.getAppConfig(), ServerUrls.getOsspUrl());

		// Starts as an empty object that holds only the cached uid. A successful server reply
		// replaces it as a whole.
		runConfigInfo = new RunConfigInfo();
		// Must come after prefs is assigned, because it reads the cached uid and time from prefs.
		loadRunConfig(runConfigInfo);
		statManager = new SpeechLogManager(context, account);
		operationLogManager = new OperationLogManager(context, account);
		AppLogger.logDebugMsg("ViaFly_BlcManager", "BlcManager URL=" + ServerUrls.getOsspUrl());
	}

	/**
	 * Lazy singleton. The context from the first call is kept, and the argument of every later
	 * call is ignored.
	 */
	public static ConfigManager getInstance(Context context) {
		if (instance == null) {
			instance = new ConfigManager(context);
		}
		return instance;
	}

	/**
	 * Called after a successful run-config reply. Stamping lastConfigTime makes checkRunConfig
	 * wait another day. The uid and sid go into the live app config, and the uid and time are
	 * persisted so the next process start restores them.
	 */
	void saveRunConfig(RunConfigInfo config) {
		long now = System.currentTimeMillis();
		lastConfigTime = now;
		account.getAppConfig().setUid(config.getUid());
		account.getAppConfig().setSid(config.getSid());
		prefs.putString("com.iflytek.viaflyUID_CACHE", config.getUid());
		prefs.putLong("com.iflytek.viaflyLAST_GET_CONFIG", lastConfigTime);
		MscManager.getInstance().checkMspUserId();
		MscManager.getInstance().uploadContact(UploadEntry.GET_CONFIG_FINISH);
		CmccAuthManager.getInstance(context).authWithCallback(null);
	}

	void saveRecommendDesc(String desc) {
		// A blank description is dropped. A stored non-blank one therefore stays, and
		// checkRecommend stops asking once one exists.
		if (!StringUtils.isBlank(desc)) {
			AppSettings.getInstance().putString("com.iflytek.viaflyIFLY_RECOMMAND_DESC", desc);
		}
	}

	private void loadRunConfig(RunConfigInfo config) {
		String uid = prefs.getString("com.iflytek.viaflyUID_CACHE");
		config.setUid(uid);
		lastConfigTime = prefs.getLong("com.iflytek.viaflyLAST_GET_CONFIG");
		long now = System.currentTimeMillis();
		// A stored time in the future would make now minus lastConfigTime negative, and
		// checkRunConfig would then skip fetching until real time passed it by a day. Clamping to
		// now limits that wait to one day.
		if (lastConfigTime > now) {
			Logging.d("ViaFly_BlcManager", "loadSaveRunconfig date error,reset to now.");
			lastConfigTime = now;
		}
		// Date formatting is done only when debug logging is on.
		if (Logging.isDebugLogging()) {
			Date d = new Date(lastConfigTime);
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Logging.d("ViaFly_BlcManager", "loadSaveRunconfig uid=" + uid + " time="
					+ format.format(d));
		}
	}

	final void checkRecommend() {
		// Requests only while no non-blank description is stored, so one saved description ends
		// these calls.
		if (StringUtils.isBlank(AppSettings.getInstance().getString(
				"com.iflytek.viaflyIFLY_RECOMMAND_DESC"))) {
			operationManager.forwardFriends("1234");
		}
	}

	public SpeechLogManager getStatManager() {
		return statManager;
	}
	
	/**
	 * 添加操作用户信息
	 */
	public void addOperationInfo(StatInfoProvider statInfoProvider){
		operationLogManager.setStatInfo(statInfoProvider);
	}
	
	/**
	 * 添加操作日志
	 */
	public void appendOpLog(BaseLogEntry entry){
		String log = entry.toString();
		Logging.d("ViaFly_BlcManager", "appendOpLog = " + log);
		operationLogManager.appendOpLog(log);
	}
	
	public void appendStatLog(String name, int count) {
		Logging.d("ViaFly_BlcManager", "appendStatLog | code = " + name + " count = " + count);
		operationLogManager.appendStatLog(name, count);
	}

	public void getSpeakCase(String longitude, String latitude) {
		// The first argument is fixed at 10. The reply arrives later through ConfigResultListener.
		operationManager.getSpeakCase(10, longitude, latitude);
	}

	public void getNotice(String cityName, String longitude, String latitude) {
		operationManager.getNotice(cityName, longitude, latitude);
	}

	/**
	 * 启动上传管理器
	 */
	public void startLogManager() {
		operationLogManager.postInit();
	}

	public synchronized void showUpdateDialog(Context context) {
		Intent intent = new Intent(context, UpdateDialog.class);
		// The flag is required when the context is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("launch_type", 1);
		context.startActivity(intent);
		// Records when the dialog was shown, so isNeedShowUpdate waits three days before offering
		// it again, unless the update is forced.
		AppSettings.getInstance().putLong("com.iflytek.viaflyIFLY_LAST_SHOW_UPDATE_TIME",
				System.currentTimeMillis());
	}

	public void checkRunConfig() {
		// Example: a config saved 30 hours ago gives 108,000,000 ms, which is above 86,400,000, so
		// a request is sent if none is pending.
		if (System.currentTimeMillis() - lastConfigTime > ONE_DAY) {
			// Zero means no request is outstanding. ConfigResultListener resets it to 0 when a
			// reply with the matching request id arrives, whether that reply succeeded or not.
			if (pendingRequestId == 0) {
				pendingRequestId = operationManager.getRunConfig();
			} else {
				AppLogger.logInfo("ViaFly_BlcManager", "checkRunConfig is runing.");
			}
		} else {
			AppLogger.logInfo("ViaFly_BlcManager", "checkRunConfig not get. interval< ONE_DAY");
		}
	}

	public void flushLogs() {
		operationLogManager.postFlush();
	}

	public void uploadLogs() {
		operationLogManager.postUpload();
	}

	public RunConfigInfo getRunConfig() {
		return runConfigInfo;
	}

	public boolean isNeedShowUpdate() {
		// A missing config or update type means no prompt.
		if (runConfigInfo == null || runConfigInfo.getUpdateType() == null) {
			AppLogger.logDebugMsg("ViaFly_BlcManager", "isNeedShowUpdate config null");
			return false;
		}
		if (runConfigInfo.getUpdateType() == UpdateType.NoNeed) {
			AppLogger.logDebugMsg("ViaFly_BlcManager", "isNeedShowUpdate UpdateType.NoNeed");
			return false;
		}

		final long last = AppSettings.getInstance().getLong(
				"com.iflytek.viaflyIFLY_LAST_SHOW_UPDATE_TIME");
		// Integer division truncates to whole days. Example: shown 71 hours ago gives 2, which
		// returns false; 72 hours gives 3, which returns true.
		int interval_day = (int) ((System.currentTimeMillis() - last) / (1000 * 60 * 60 * 24));
		// A Force update prompts every time, whatever the interval.
		if (interval_day >= 3 || runConfigInfo.getUpdateType() == UpdateType.Force) {
			return true;
		}
		AppLogger.logDebugMsg("ViaFly_BlcManager", "isNeedShowUpdate interval_day=" + interval_day);
		return false;
	}

	private static ConfigManager instance;
	Context context;
	private OperationManager operationManager;

	AppEnvironment account;
	/**
	 * Shared with ConfigResultListener, which clears it.
	 */
	long pendingRequestId = 0;
	private OnOperationResultListener resultListener = new ConfigResultListener(this);
	private HttpContext httpContext = new ConfigHttpContext(this);

	/**
	 * One day in milliseconds, 86,400,000.
	 */
	private static final long ONE_DAY = 24 * 60 * 60 * 1000;
	private long lastConfigTime = 0;
	private AppSettings prefs;
	RunConfigInfo runConfigInfo;

	SpeechLogManager statManager;
	OperationLogManager operationLogManager;
}
