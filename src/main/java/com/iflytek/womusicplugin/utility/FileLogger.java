package com.iflytek.womusicplugin.utility;

import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Date;

/**
 * appends log lines to a file on the sd card
 *
 */
public class FileLogger {
	
	public static final String LOG_PATH = "/sdcard/womusicLog.txt";
	/**
	 * write log to the log path /sdcard/womusicLog.txt
	 * @param log
	 */
	public static void log(String log){
		// Logging is skipped silently when external storage is not mounted.
		if (!testSdcardState())
			return;
		
		File f = new File(LOG_PATH);
		try {
			// Append mode, so each call adds one line to the existing file.
			FileOutputStream os = new FileOutputStream(f, true);
			try {
			byte[] logData;
			logData = log.getBytes("utf-8");
			// The line format is "<Date.toString()>: <message>\n". The prefix uses the default
			// charset and the message uses UTF-8.
			os.write(new String(getCurrentDate()+": ").getBytes());
			os.write(logData, 0, logData.length);
			os.write('\n');
			} finally {
				os.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * deletet he logger file
	 * @return
	 */
	public static boolean delete(){
		File f = new File(LOG_PATH);
		if (f.exists())
			return f.delete();
		// Returns true when there is no file to delete.
		return true;
	}
	
	/**
	 * get current date for logger
	 * @return
	 */
	public static String getCurrentDate(){
		return new Date().toString();
	}
	
	/**
	 * test the sd card user state
	 * @return
	 */
	private static boolean testSdcardState() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

}
