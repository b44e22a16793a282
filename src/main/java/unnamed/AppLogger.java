/*
 * Static logging facade over the Logging base class. Each short alias forwards to exactly one of
 * d, v, i, w or e, and several methods have empty bodies. writeUseInfo and writeExceptionTrace
 * append multi-line records to files under rootDir. They fill those records with version, OS id,
 * channel, user agent and identity fields read from the AppEnvironment singleton, so a Context
 * must be available. installCrashHandler registers CrashHandler, which writes a similar record to
 * a third file and shares currentTimestamp for its header.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.iflytek.yd.util.log.Logging;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class AppLogger extends Logging {


	/**
	 * The path from StoragePaths already ends with a slash, so file names are appended to it
	 * directly.
	 */
	public static final String rootDir = StoragePaths.viaflyDir;

	/**
	 * Built by plain concatenation; the trailing slash lets callers append file names.
	 */
	public static final String scheduleDir = AppLogger.rootDir + "schedule/";

	public static void logDebug(String tag, String msg){
		d(tag, msg);
	}

	/**
	 * Each alias maps to one base call: the debug-style names go to d, the verbose names to v, the
	 * info and event names to i, the warn names to w and the error names to e. The Throwable
	 * overloads pass the exception through unchanged.
	 */
	public static void debug(String tag, String msg) { d(tag, msg); }
	public static void log(String tag, String msg) { d(tag, msg); }
	public static void logD(String tag, String msg) { d(tag, msg); }
	public static void logTag(String tag, String msg) { d(tag, msg); }
	public static void logDebugMsg(String tag, String msg) { d(tag, msg); }
	public static void logDebugInfo(String tag, String msg) { d(tag, msg); }
	public static void logVerbose(String tag, String msg) { v(tag, msg); }
	public static void logDetail(String tag, String msg) { v(tag, msg); }
	public static void logInfo(String tag, String msg) { i(tag, msg); }
	public static void info(String tag, String msg) { i(tag, msg); }
	public static void logI(String tag, String msg) { i(tag, msg); }
	public static void logMessage(String tag, String msg) { i(tag, msg); }
	public static void logEvent(String tag, String msg) { i(tag, msg); }
	public static void logWarning(String tag, String msg) { w(tag, msg); }
	public static void logWarning(String tag, String msg, Throwable tr) { w(tag, msg, tr); }
	public static void logWarn(String tag, String msg) { w(tag, msg); }
	public static void warn(String tag, String msg) { w(tag, msg); }
	public static void warn(String tag, String msg, Throwable tr) { w(tag, msg, tr); }
	public static void logError(String tag, String msg) { e(tag, msg); }
	public static void logError(String tag, String msg, Throwable tr) { e(tag, msg, tr); }
	public static void logE(String tag, String msg) { e(tag, msg); }
	public static void error(String tag, String msg) { e(tag, msg); }
	public static void error(String tag, String msg, Throwable tr) { e(tag, msg, tr); }

	public static void recordUsage(Context context, String tag, String msg) {
		writeUseInfo(context, tag, msg);
	}

	/**
	 * Forwards to writeEventUseInfo, whose body is empty, so nothing is recorded.
	 */
	public static void recordEvent(Context context, String categoryId, String content) {
		writeEventUseInfo(context, categoryId, content);
	}

	public static void silentLog(String tag, String msg){
	}


	public static void enableLogging(Context context) {
	}


	public static void releaseLogger(Context context) {

	}

	/**
	 * An instance method because CrashHandler takes this logger as its parent. It replaces
	 * whatever default uncaught-exception handler the process had before.
	 */
	public void installCrashHandler(Context context) {
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this,context));
	}

	public static void writeUseInfo(Context context, String errCode, String extraMsg){
		// Record layout, one field per line: timestamp, version, OS id|channel, user agent,
		// IMEI|UID, errCode|extraMsg. A blank line follows, separating this record from the next
		// appended one.
		File logDir = new File(rootDir);
		File logFile = new File(rootDir + "UseInfo.log");

		FileOutputStream out = null;
        try {
            // The result of mkdirs is ignored. If the directory is missing, opening the stream
            // throws FileNotFoundException, which is swallowed below, so write failures never
            // reach the caller.
            logDir.mkdirs();
            out = new FileOutputStream(logFile, true);//append

            out.write(currentTimestamp().getBytes());
            out.write('\n');
            out.write(AppEnvironment.getInstance(context).getAppConfig().getVersion().getBytes());
            out.write('\n');
            out.write((AppEnvironment.getInstance(context).getAppConfig().getOSID() + "|" + AppEnvironment.getInstance(context).getAppConfig().getDownloadFromId()).getBytes());
            out.write('\n');
            out.write(AppEnvironment.getInstance(context).getAppConfig().getUserAgent().getBytes());
            out.write('\n');
            out.write((AppEnvironment.getInstance(context).getAppConfig().getIMEI() + "|" + AppEnvironment.getInstance(context).getAppConfig().getUid()).getBytes());
            out.write('\n');
            out.write((errCode + "|" + extraMsg).getBytes());
            out.write('\n');
            out.write('\n');

            // Closing here and again in finally does no harm, because a second close on a closed
            // FileOutputStream has no effect.
            out.close();

        }catch (FileNotFoundException e) {
		}catch(IOException e){
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public static void writeExceptionTrace(Context context, Throwable tr){
		// The trace is rendered to a string before the file is opened.
		String stackTrace = stackTraceToString(tr);

		File logDir = new File(rootDir);
		File logFile = new File(rootDir + "ExceptionTrace.log");

		FileOutputStream out = null;
        try {
            logDir.mkdirs();
            out = new FileOutputStream(logFile, true);//append

            out.write(AppEnvironment.getInstance(context).getAppConfig().getVersion().getBytes());
            out.write('\n');
            out.write((AppEnvironment.getInstance(context).getAppConfig().getOSID() + "|" + AppEnvironment.getInstance(context).getAppConfig().getDownloadFromId()).getBytes());
            out.write('\n');
            out.write(AppEnvironment.getInstance(context).getAppConfig().getUserAgent().getBytes());
            out.write('\n');

            out.write(stackTrace.getBytes());
            out.write('\n');
            out.write('\n');

            out.close();

        }catch (FileNotFoundException e) {
		}catch(IOException e){
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
			// Runs whether or not the file write succeeded, sending the throwable to logcat with
			// an empty tag and message.
			Log.e("", "", tr);
		}
	}
	static String currentTimestamp(){
		Calendar c = Calendar.getInstance();
		// A new formatter is built on each call, so no SimpleDateFormat instance, whose state is
		// mutable, is shared. The output uses the 24-hour clock in the default time zone.
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return f.format(c.getTime());
	}
	public static void writeEventUseInfo(Context context, String categoryId, String content){

	}

	public static void writeActionUseInfo(Context context, String actionId, String content){

	}

	/**
	 * Returns the full printed trace, including cause chains, or null when tr is null.
	 */
	public static String stackTraceToString(Throwable tr){

		String strStackTrace = null;

		if(tr != null){
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			tr.printStackTrace(pw);
			strStackTrace = sw.toString();
		}

		return strStackTrace;

	}


    public static void initLogger(Context context) {
    }


	/**
	 * Logs nothing and always returns 0.
	 */
	public static int logStub(String tag, String msg) {
		return 0;
	}
}
