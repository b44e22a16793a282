package com.iflytek.yd.download;

public class DownloadConstants {

	/**
	 * The action that the download-handler service of the application packageName answers to.
	 */
	public static String getHandleServiceAction(String packageName) {
		return packageName + ".action.DOWNLOAD_HANDLE_SERVICE";
	}
}
