/*
 * Keeps one process-wide instance that wraps the system NotificationManager and caches two text
 * colours, read once from the platform's notification text styles. newInstance must run first;
 * getInstance afterwards returns the same object.
 */
package com.iflytek.yd.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;

/**
 * Posts and cancels the application's notifications, and tells the text colours of the
 * platform's notifications so custom notification views can match them.
 */
public class NotificationController {

	private static NotificationController sInstance;

	private final NotificationManager mManager;
	private final int mTitleColor;
	private final int mContentColor;

	private NotificationController(Context context) {
		mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		mTitleColor = textColor(context, android.R.style.TextAppearance_Material_Notification_Title);
		mContentColor = textColor(context, android.R.style.TextAppearance_Material_Notification);
	}

	public static synchronized NotificationController newInstance(Context context) {
		if (sInstance == null) {
			// Only the first call builds the instance, using its application context when one
			// exists; later calls return it and ignore their context.
			sInstance = new NotificationController(context.getApplicationContext() != null
					? context.getApplicationContext() : context);
		}
		return sInstance;
	}

	/**
	 * Null until newInstance has been called.
	 */
	public static synchronized NotificationController getInstance() {
		return sInstance;
	}

	public void postNotification(String tag, int id, Notification notification) {
		// getSystemService may give null, in which case posting and cancelling do nothing.
		if (mManager != null) {
			mManager.notify(tag, id, notification);
		}
	}

	public void cancelNotification(String tag, int id) {
		if (mManager != null) {
			mManager.cancel(tag, id);
		}
	}

	public void cancelAllNotifications() {
		if (mManager != null) {
			mManager.cancelAll();
		}
	}

	public int getDefNotificationTitleColor() {
		return mTitleColor;
	}

	public int getDefNotificationContentColor() {
		return mContentColor;
	}

	private static int textColor(Context context, int style) {
		// Reads the textColor attribute of the given style; a style without one yields black, and
		// the array is recycled even if reading fails.
		TypedArray a = context.obtainStyledAttributes(style, new int[] { android.R.attr.textColor });
		try {
			return a.getColor(0, Color.BLACK);
		} finally {
			a.recycle();
		}
	}
}
