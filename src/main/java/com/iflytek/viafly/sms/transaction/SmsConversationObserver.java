/*
 * Reacts to content changes by asking IflySmsManager for an asynchronous conversation query with a
 * size of 10, at most once per ten minutes.
 */
package com.iflytek.viafly.sms.transaction;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

import com.iflytek.viafly.sms.util.IflySmsManager;

import unnamed.AppLogger;

public class SmsConversationObserver extends ContentObserver {
	private static final String TAG = "ViaFly_SmsConversationObserver";

	/**
	 * 防止查询过于频繁，记录上次内容改变调用onChange的时间
	 */
	private long mLastChangeTime = 0;

	/**
	 * 600000 ms is ten minutes.
	 */
	private static final long WAIT_CHANGE_TIME = 600000;

	public static final int MAX_CONVERSATION_SIZE = 10;

	private final Context mContext;

	public SmsConversationObserver(Context context, Handler handler) {
		super(handler);
		mContext = context;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		AppLogger.debug(TAG, "onChange | Conversation");
		// Changes inside the window are dropped, not delayed; the first change always passes
		// because mLastChangeTime starts at 0.
		if (System.currentTimeMillis() - mLastChangeTime < WAIT_CHANGE_TIME) {
			AppLogger.debug(TAG, "onChange too much");
			return;
		}

		mLastChangeTime = System.currentTimeMillis();
		IflySmsManager.getInstance(mContext).asyncQueryConversationInfo(
				MAX_CONVERSATION_SIZE);
	}

}
