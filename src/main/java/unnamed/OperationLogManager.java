/*
 * Buffers operation log lines and sums stat counters in memory, writes them to files, and uploads
 * them together with crash logs through a separate OperationManager aimed at the upload URL. The
 * append methods run on the callers' threads; they touch only the synchronized buffer and map and
 * then post messages. File and network work runs on the LogHandler thread. postInit must be
 * handled first, because initManager creates the files and the OperationManager. An AlarmManager
 * broadcast at the end of each stat period triggers flushAndUpload, which closes the period,
 * reschedules the alarm and uploads. UploadResultListener then trims the uploaded lines and clears
 * the in-progress timestamp.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.HandlerThread;
import android.os.Looper;

import com.iflytek.yd.business.operation.entity.RunConfigInfo;
import com.iflytek.yd.business.operation.factory.OperationManagerFactory;
import com.iflytek.yd.business.operation.interfaces.OperationManager;
import com.iflytek.yd.business.operation.listener.OnOperationResultListener;
import com.iflytek.yd.http.interfaces.HttpContext;
import com.iflytek.yd.util.log.Logging;
import com.iflytek.yd.util.log.LoggingTime;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Operation and statistics log management
 */
public class OperationLogManager {
	public OperationLogManager(Context context, AppEnvironment account) {
		// Keeps the application context, because the receiver registration and the alarm outlive
		// any single Activity.
		this.context = context.getApplicationContext();
		this.account = account;
		HandlerThread handlerThread = new HandlerThread("OperationLogManager",
				2);
		handlerThread.start();
		looper = handlerThread.getLooper();
		// Files are not opened here. initManager does that on this handler's thread once postInit
		// is called.
		handler = new LogHandler(this, looper);
		receiver = new UploadAlarmReceiver(this);
		grayControl = new GrayControl();
		opLogBuffer = new ArrayList();
		statCounts = new HashMap();

		logSaver = new CpaLogControl(context);
	}

	private void registerSysClock(Date nextTime) {
		/* 获取闹钟管理器 */
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intentElapsed = new Intent("com.iflytek.viafly.ACTION_START_UPLOAD_LOG");
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intentElapsed,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// The same action, request code 0 and FLAG_UPDATE_CURRENT give the same PendingIntent, so
		// cancelling first leaves at most one upload alarm pending.
		am.cancel(sender);
		am.set(AlarmManager.RTC_WAKEUP, nextTime.getTime(), sender);
		Logging.d(TAG, "registerSysClock:" + nextTime.toLocaleString());
	}

	final void initManager() {
		statLogFile = new StatLogFile("/data/data/com.iflytek.viafly/stat.log");
		opLogFile = new LogFile("/data/data/com.iflytek.viafly/operation2.log");
		sendingLog = new CrashLogFile();
		// Assigning this opens LogHandler's gate. It runs on the worker thread, so no other
		// message is handled before the rest of this method finishes.
		this.operationManager = OperationManagerFactory.newInstance(resultListener, httpContext,
				account.getAppConfig(), ServerUrls.getUploadUrl());

		statLogFile.load();
		statLogFile.setDeviceFlag(account.getAppConfig().getDownloadFromId());
		statLogFile.setAppVersion(account.getAppConfig().getVersion());
		sendingLog.setAppVersion(account.getAppConfig().getVersion());
		sendingLog.setDeviceFlag(account.getAppConfig().getDownloadFromId());

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.iflytek.viafly.ACTION_START_UPLOAD_LOG");
		// Registered before updateUploadClock schedules the alarm that this receiver listens for.
		context.registerReceiver(receiver, intentFilter);

		AppSettings settings = AppSettings.getInstance();
		String forbitTime = settings.getString("com.iflytek.viaflyIFLY_RUNCONFIG_FORBITTIME");
		String grayInfo = settings.getString("com.iflytek.viaflyIFLY_RUNCONFIG_GRAYINFO");
		// Forbidden hours and gray info are restored from settings, so the filters apply before
		// any new server reply arrives.
		grayControl.setForbiddenHours(forbitTime);
		grayControl.setGrayInfo(grayInfo);
		// Needs statLogFile to be loaded first, because it reads the saved period range.
		updateUploadClock();
		AppLogger.logDebugMsg(TAG, "UPLOG_URL " + ServerUrls.getUploadUrl());
	}

	final void flushOpLog() {
		synchronized (opLogBuffer) {
			// Example: a file of 2001 lines gets 1000 lines deleted, which leaves 1001, and then
			// the buffered lines are appended.
			if (opLogFile.getLineCount() > MAX_SAVE_LINES) {
				opLogFile.deleteLines(MAX_SAVE_LINES / 2);
				LoggingTime.d(TAG, "flushOpLog > MAX_SAVE_LINES DELETE 1/2 old.");
			}
			String lineString;
			for (Object obj : opLogBuffer) {
				lineString = (String) obj;
				// Entries of length 1 or less are skipped, but the clear below still drops them.
				if (lineString != null && lineString.length() > 1 && opLogFile != null) {
					int lineCount = opLogFile.appendLine(lineString);
					LoggingTime.d(TAG, "flushOpLog OK LINE=" + lineCount);
				}
			}
			opLogBuffer.clear();
		}
	}

	final void flushStatLog() {
		// statCount counts appendStatLog calls since the last flush, so zero means nothing is
		// pending.
		if (statCount == 0) {
			Logging.e(TAG, "flushStatLog empty.");
			return;
		}
		if (statLogFile == null) {
			Logging.e(TAG, "flushStatLog null StatLogFile.");
			return;
		}
		synchronized (statCounts) {
			LoggingTime.resetTime();
			Logging.d(TAG, "flushStatLog");
			Set set = statCounts.keySet();
			if (set != null && set.size() > 0) {
				Object cell;
				Iterator it = set.iterator();
				// The for loop's update clause does the work: after each next() it adds that
				// code's summed count to the file. Example: ("a",2) then ("a",3) give one
				// addCount("a",5).
				for (; it.hasNext(); statLogFile.addCount((String) cell,
						((Integer) statCounts.get(cell)).intValue()))
					cell = it.next();

			}
			statCount = 0;
			statCounts.clear();
			statLogFile.save();
			LoggingTime.d(TAG, "flushStatLog OK");
		}
	}

	private void saveStatLogToSending() {
		// Without a complete period there is nothing to close.
		if (statLogFile.getStartTime() == null || statLogFile.getEndTime() == null) {
			Logging.e(TAG, "saveStatLogToSending empty");
			return;
		}
		// The four inbox and outbox counters are added only when a provider was set with
		// setStatInfo.
		if (statInfo != null) {
			statLogFile.addCount("1001", statInfo.getInboxCount());
			statLogFile.addCount("1002", statInfo.getOutboxCount());
			statLogFile.addCount("1003", statInfo.getInboxCountInRange(statLogFile.getStartTime(),
					statLogFile.getEndTime()));
			statLogFile.addCount("1004", statInfo.getOutboxCountInRange(statLogFile.getStartTime(),
					statLogFile.getEndTime()));
		}

		// The period becomes a single op log line, and only if gray control allows stat upload.
		// The clear below runs in either case, so a suppressed period is discarded.
		if (grayControl.isUpStatLog()) {
			opLogFile.appendLine(statLogFile.toUploadFormat());
			Logging.d(TAG, statLogFile.serialize() + "=>OpLog");
		} else {
			Logging.i(TAG, "saveStatLogToSending GrayControl ingore.");
		}
		statLogFile.clear();
	}

	final void flushAndUpload() {
		// Order matters. In-memory counts are written into the period first, then the period is
		// turned into an upload line, then the next alarm is set, and finally the upload runs.
		flushStatLog();
		saveStatLogToSending();
		updateUploadClock();
		// Gives each alarm-driven cycle three fresh retries in UploadResultListener.
		retryCount = 0;// reset
		startUpload();
	}

	private void updateUploadClock() {
		Date now = new Date();
		Date nextTime = null;
		// Example with a period of 10:00 to 14:00: at 12:00 the alarm is set for 14:00. At 15:00,
		// the device having been off past the end, the stale period is sent and a new one runs
		// from 15:00 to the next scheduled date. A time before 10:00 is treated the same way.
		if (statLogFile.getStartTime() == null || statLogFile.getEndTime() == null) {
			nextTime = grayControl.nextScheduledDate(now);
			statLogFile.setTimeRange(now, nextTime);
		} else {
			if (now.compareTo(statLogFile.getStartTime()) >= 0
					&& now.compareTo(statLogFile.getEndTime()) < 0) {
				nextTime = statLogFile.getEndTime();
			} else {
				// stat time not right.
				saveStatLogToSending();
				nextTime = grayControl.nextScheduledDate(now);
				statLogFile.setTimeRange(now, nextTime);
			}
		}
		registerSysClock(nextTime);
	}

	final void startUpload() {
		// Flushes first, so lines still buffered are on disk before the file is read.
		flushOpLog();
		// A positive timestamp means an upload is in flight. UploadResultListener sets it back to
		// 0 on every reply.
		if (opLogFile.getTimestamp() <= 0) {
			ArrayList allLines = new ArrayList();
			ArrayList oplog = opLogFile.readLines(2000); // upload limit
			int oplogLine = 0;
			boolean canUpCrash = grayControl.isUpCrashLog();
			if (canUpCrash) {
				ArrayList logs = sendingLog.readCrashLogs();
				if (logs != null) {
					allLines.addAll(logs);
				}
			}

			if (oplog != null) {
				oplogLine = oplog.size();
				allLines.addAll(oplog);
			}
			if (allLines.size() > 0) {
				// Crash lines come first in the batch. Example: 5 crash lines and 300 op lines
				// send 305 lines, and lineLimit records 300, so a successful reply deletes only
				// the op lines.
				long timestamp = operationManager.uploadUpLog(allLines);
				opLogFile.setLineLimit(oplogLine); // only oplog
				opLogFile.setTimestamp(timestamp);
			}
		} else {
			Logging.i(TAG, "startUpload is uploading.");
		}
	}

	/**
	 * Called from ConfigResultListener outside the worker thread. The value is persisted so that
	 * initManager restores it on the next start.
	 */
	public void updateGrayInfo(RunConfigInfo runConfig) {
		if (runConfig != null) {
			String gray = runConfig.getGrayInfo();
			grayControl.setGrayInfo(gray);
			AppSettings.getInstance().putString("com.iflytek.viaflyIFLY_RUNCONFIG_GRAYINFO", gray);
		}
	}

	// **********************************************************************
	// Public interface.
	// **********************************************************************
	public void postInit() {
		handler.sendMessage(handler.obtainMessage(LogHandler.MSG_INIT));
	}

	public void setStatInfo(StatInfoProvider statInfo) {
		this.statInfo = statInfo;
	}

	public void appendOpLog(String alignLog) {
		synchronized (opLogBuffer) {
			// Recorded before the gray filter, so every op code is recorded even when its line is
			// never uploaded.
			logSaver.recordOpcode(alignLog); // Record OP Code.
			if (!grayControl.isUploadAllowed(alignLog)) {
				Logging.d(TAG, "appendOpLog GrayControl ignore.");
				return;
			}

			opLogBuffer.add(alignLog);
			// Each append with 5 or more lines buffered posts another flush.
			if (opLogBuffer.size() >= UP_FILE_LINES) {
				handler.sendEmptyMessage(LogHandler.MSG_OPLOG);
			}
		}
	}

	public void appendStatLog(String code, int count) {
		synchronized (statCounts) {
			// A null code or a count of 0 or less is rejected without counting the call.
			if (code == null || count <= 0) {
				Logging.e(TAG, "appendStatLog error Code or Count");
				return;
			}
			Integer value = (Integer) statCounts.get(code);
			if (value != null) {
				value = Integer.valueOf(value.intValue() + count);
			} else {
				value = Integer.valueOf(count);
			}
			statCounts.put(code, value);
			++statCount;
			// Counts calls, not distinct codes. Five calls for the same code trigger a flush.
			if (statCount >= UP_FILE_LINES) {
				handler.sendEmptyMessage(LogHandler.MSG_STATLOG);
			}
		}
	}

	public void postUpload() {
		handler.sendEmptyMessage(LogHandler.MSG_UPLOG);
	}

	public void postFlush() {
		// Queued stat first, then op, and both are handled in that order on the worker.
		handler.sendEmptyMessage(LogHandler.MSG_STATLOG);
		handler.sendEmptyMessage(LogHandler.MSG_OPLOG);
	}

	private final static String TAG = "ViaFly_OperationLogManager";
	/**
	 * When the op file exceeds this many lines, flushOpLog deletes half of them before appending.
	 */
	private final static int MAX_SAVE_LINES = 2000;
	Context context;
	LogHandler handler;
	private UploadAlarmReceiver receiver;
	private Looper looper;

	private int statCount = 0;
	private HashMap statCounts;
	private ArrayList opLogBuffer;
	private static final int UP_FILE_LINES = 5;

	private StatLogFile statLogFile;
	LogFile opLogFile;
	CrashLogFile sendingLog;
	/**
	 * Shared with UploadResultListener, which increments it, and reset by flushAndUpload.
	 */
	int retryCount = 0;

	GrayControl grayControl;
	/**
	 * Stays null until initManager runs. LogHandler relies on this to drop early messages.
	 */
	OperationManager operationManager;
	private OnOperationResultListener resultListener = new UploadResultListener(this);
	private HttpContext httpContext = new LogHttpContext(this);
	AppEnvironment account;
	private StatInfoProvider statInfo;

	private CpaLogControl logSaver;
}
