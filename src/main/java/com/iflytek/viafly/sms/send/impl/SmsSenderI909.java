/*
 * Sends one text, without splitting, through a nine-parameter sendTextMessage on the platform
 * SmsManager found by reflection. It first resolves the thread id, optionally writes an outbox
 * row, reads the thread's latest message id and builds a sent broadcast to SmsSendReceiver with a
 * new request code; reflection failures after that broadcast exists are reported as a send
 * failure.
 */
package com.iflytek.viafly.sms.send.impl;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.iflytek.viafly.sms.interfaces.SmsSender;
import com.iflytek.viafly.sms.transaction.SmsSendReceiver;
import com.iflytek.viafly.sms.util.IflySmsManager;
import com.iflytek.viafly.util.telephony.interfaces.Telephony.Sms.Outbox;
import com.iflytek.viafly.util.telephony.interfaces.Telephony.Threads;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import unnamed.AppLogger;

public class SmsSenderI909 extends SmsSender {
	private static final String TAG = "ViaFly_SmsSenderI909";

	/**
	 * Constructor
	 * 
	 * @param mContext
	 */
	public SmsSenderI909(Context mContext) {
		// mContext is still null in a new instance, so the given context is always stored.
		if (super.mContext == null) {
			super.mContext = mContext;
		}
	}

	/**
	 * @see SmsSender#sendMessageByGSM(java.lang.String, java.lang.String, long,
	 *      boolean)
	 */
	@Override
	public void sendMessageByGSM(String phoneNumber, String message,
			long lThreadId, boolean isSaveDataBase) {
		PendingIntent sentIntent = null;
		try {
			Class<?> manager = Class.forName("android.telephony.SmsManager");
			Method getDefault = manager.getDeclaredMethod("getDefault",
					new Class[0]);
			getDefault.setAccessible(true);
			Object smsManager = getDefault.invoke(null, new Object[0]);
			long threadId = lThreadId;
			if (threadId <= 0) {
				Set<String> recipients = new HashSet<String>(
						Arrays.asList(phoneNumber));
				threadId = Threads.getOrCreateThreadId(mContext, recipients);
			}
			AppLogger.logMessage(TAG, "threadId = " + threadId);

			Uri sentUri = null;
			if (isSaveDataBase) {
				// With isSaveDataBase the row is written with slot value 2; without it sentUri
				// stays null and the sent intent carries no data URI.
				sentUri = Outbox.addMessageDoubleSIM(
						mContext.getContentResolver(), phoneNumber, message,
						null, System.currentTimeMillis(), false, threadId, 2);
			}
			IflySmsManager smsManager2 = IflySmsManager.getInstance(mContext);
			// Read even when no row was written, so the extras then name whatever message is
			// newest in the thread.
			long latestMessageId = smsManager2.getLatestMessageId(threadId);
			Intent intent = new Intent(
					"com.iflytek.android.apps.action.SMS_SEND_ACTION", sentUri,
					mContext, SmsSendReceiver.class);
			intentPutPhoneExtra(intent, threadId, latestMessageId, phoneNumber);
			sentIntent = PendingIntent.getBroadcast(mContext, sRequestCode++,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			Method sendTextMessage = manager.getDeclaredMethod(
					"sendTextMessage",
					new Class[] { String.class, String.class, String.class,
							PendingIntent.class, PendingIntent.class,
							boolean.class, int.class, int.class, int.class });
			sendTextMessage.setAccessible(true);
			// No service center or delivery intent is passed; the trailing false, 0, 0 and 1 are
			// passed as they stand.
			sendTextMessage.invoke(smsManager, phoneNumber, null, message,
					sentIntent, null, false, 0, 0, 1);
		}catch (SecurityException e) {
			e.printStackTrace();
			reportSendFailure(sentIntent);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			reportSendFailure(sentIntent);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			reportSendFailure(sentIntent);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			reportSendFailure(sentIntent);
		} catch (ClassNotFoundException e) {
			// The class lookup is the first step, so sentIntent is still null here and there is no
			// failure to report.
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			reportSendFailure(sentIntent);
		}
	}
}
