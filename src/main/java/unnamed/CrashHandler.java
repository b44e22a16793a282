/*
 * Default uncaught-exception handler, installed by AppLogger.installCrashHandler. For an uncaught
 * exception on any thread, it appends a record to UncaughtException.log under AppLogger.rootDir: a
 * timestamp, the app version, OS id and channel, the user agent, then the stack trace. It then
 * logs the throwable to logcat and calls Process.killProcess. It does not pass the exception on to
 * any previously installed handler.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

class CrashHandler implements Thread.UncaughtExceptionHandler {
	final AppLogger logger;
	private Context context;

	public CrashHandler(AppLogger parent,Context context){
		this.logger = parent;
		this.context=context;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {

		// The crash record is written on the thread that threw, before the process-kill call in
		// writeCrashLog.
		writeCrashLog(context,ex);
	}

	private void writeCrashLog(Context context,Throwable ex) {
		File logDir = new File(AppLogger.rootDir);
		File logFile = new File(AppLogger.rootDir + "UncaughtException.log");

		FileOutputStream out = null;
        try {
            logDir.mkdirs();
            out = new FileOutputStream(logFile, true);//append

            out.write(AppLogger.currentTimestamp().getBytes());
            out.write('\n');
            out.write(AppEnvironment.getInstance(context).getAppConfig().getVersion().getBytes());
            out.write('\n');
            out.write((AppEnvironment.getInstance(context).getAppConfig().getOSID() + "|" + AppEnvironment.getInstance(context).getAppConfig().getDownloadFromId()).getBytes());
            out.write('\n');
            out.write(AppEnvironment.getInstance(context).getAppConfig().getUserAgent().getBytes());
            out.write('\n');


            // The PrintStream wraps the same file stream, so the trace lands after the header
            // lines and before the two closing newlines.
            ex.printStackTrace(new PrintStream(out));
            out.write('\n');
            out.write('\n');

           out.close();
        }catch (FileNotFoundException e) {
		}catch(IOException e){
        } finally {
			// In finally, so the logcat output and the killProcess call happen even when the file
			// could not be opened or written.
			Log.e("", "", ex);
        	android.os.Process.killProcess(android.os.Process.myTid());
		}
	}

}
