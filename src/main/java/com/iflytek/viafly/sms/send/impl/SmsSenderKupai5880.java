/*
 * Sends one text, without splitting, through sendDualTextMessage on a telephony class loaded by
 * name. The thread id is resolved, an outbox row is optionally written, the thread's latest
 * message id is read, and a sent broadcast to SmsSendReceiver gets a new request code before the
 * reflective call; reflection failures after that point are reported as a send failure.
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

public class SmsSenderKupai5880 extends SmsSender {
	private static final String TAG = "ViaFly_SmsSenderKupai5880";

	/**
	 * Constructor
	 * 
	 * @param mContext
	 */
	public SmsSenderKupai5880(Context mContext) {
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
		PendingIntent sentKupai = null;
		try {
			Class<?> managerKupai = Class
					.forName("com.yulong.android.telephony.CPSmsManager");
			Method getDefaultKupai = managerKupai.getDeclaredMethod(
					"getDefault", new Class[0]);
			getDefaultKupai.setAccessible(true);
			// getDefault is invoked with a null receiver, as a static method.
			Object smsManagerKupai = getDefaultKupai.invoke(null, new Object[0]);
			long threadId = lThreadId;
			if (threadId <= 0) {
				Set<String> recipients = new HashSet<String>(
						Arrays.asList(phoneNumber));
				threadId = Threads.getOrCreateThreadId(mContext, recipients);
			}
			AppLogger.logMessage(TAG, "threadId = " + threadId);
			Uri sentUri = null;
			if (isSaveDataBase) {
				// The row is written with slot value 2 only when isSaveDataBase is set; otherwise
				// the intent has no data URI.
				sentUri = Outbox.addMessageDoubleSIM(
						mContext.getContentResolver(), phoneNumber, message,
						null, System.currentTimeMillis(), false, threadId, 2);
			}
			IflySmsManager smsManager2 = IflySmsManager.getInstance(mContext);
			long latestMessageId = smsManager2.getLatestMessageId(threadId);
			Intent intent = new Intent(
					"com.iflytek.android.apps.action.SMS_SEND_ACTION", sentUri,
					mContext, SmsSendReceiver.class);
			intentPutPhoneExtra(intent, threadId, latestMessageId, phoneNumber);
			// Flags 0 instead of FLAG_UPDATE_CURRENT: an existing pending intent with the same
			// request code and intent would keep its earlier extras.
			sentKupai= PendingIntent
					.getBroadcast(mContext, sRequestCode++, intent, 0); 
			Method sendDualTextMessage = managerKupai.getDeclaredMethod(
					"sendDualTextMessage",
					new Class[] { String.class, String.class, String.class,
							PendingIntent.class, PendingIntent.class,int.class });
			sendDualTextMessage.setAccessible(true);
			 // No service center or delivery intent is passed; the final int argument is 2, as
			 // given.
			 sendDualTextMessage.invoke(smsManagerKupai, phoneNumber, null, message,
					sentKupai, null, new Integer(2));
		}  catch (ClassNotFoundException e) {
			// The class lookup runs first, so no pending intent exists yet and nothing is
			// reported.
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
			reportSendFailure(sentKupai);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			reportSendFailure(sentKupai);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			reportSendFailure(sentKupai);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			reportSendFailure(sentKupai);
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			reportSendFailure(sentKupai);
		}
	}
}
