package com.iflytek.yd.util.system;

import android.os.Environment;
import android.os.StatFs;

/**
 * The external storage ("SD card").
 */
public class SDCardHelper {

	/**
	 * Whether the card is mounted for reading and writing.
	 */
	public static boolean checkSDCardStatus() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String getExternalStorageDirectory() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * Free bytes for the application on the file system that holds path; 0 when it can't be read.
	 */
	public static long getAvailableSpace(String path) {
		try {
			StatFs stat = new StatFs(path);
			return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
		} catch (IllegalArgumentException e) {
			return 0;
		}
	}
}
