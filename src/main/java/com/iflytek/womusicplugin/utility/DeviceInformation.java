package com.iflytek.womusicplugin.utility;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

public class DeviceInformation {

	/**
	 * get the width of the screen
	 * 
	 * @param context
	 * @return the width of screen
	 */
	public static int getDeviceWidth(Context context) {
		// Both methods look up the default display on each call. The values follow the current
		// rotation, so width and height swap in landscape.
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int displayWidth = display.getWidth();
		return displayWidth ;
	}

	/**
	 * get the height of the screen
	 * 
	 * @param context
	 * @return the height of screen
	 */
	public static int getDeviceHeight(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int displayHeight = display.getHeight();
		return displayHeight ;
	}
}
