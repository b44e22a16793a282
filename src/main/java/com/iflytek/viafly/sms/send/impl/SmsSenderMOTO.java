/*
 * Sends a text according to which SIM slots report READY. With both ready, the text goes unsplit
 * through a five-parameter sendTextMessage on a secondary SMS manager class loaded by name, after
 * the thread is resolved, an outbox row is optionally written and the sent broadcast is built.
 * With only one slot ready, it calls the inherited sendMessage as a dual-card send with slot 1 or
 * 2, which writes its own outbox row regardless of isSaveDataBase.
 */
package com.iflytek.viafly.sms.send.impl;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.iflytek.viafly.sms.interfaces.SmsSender;
import com.iflytek.viafly.sms.transaction.SmsSendReceiver;
import com.iflytek.viafly.sms.util.IflySmsManager;
import com.iflytek.viafly.util.telephony.factory.IflyTelMgrFactory;
import com.iflytek.viafly.util.telephony.interfaces.Telephony.Sms.Outbox;
import com.iflytek.viafly.util.telephony.interfaces.Telephony.Threads;
import com.iflytek.yd.util.system.SimState;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import unnamed.AppLogger;

public class SmsSenderMOTO extends SmsSender {
	private static final String TAG = "ViaFly_SmsSenderMOTO";

	/**
	 * Constructor
	 * 
	 * @param mContext
	 */
	public SmsSenderMOTO(Context mContext) {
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
		// The SIM states are read again for each branch; when neither slot is ready no branch
		// runs, so nothing is sent, stored or reported.
		if (SimState.READY == IflyTelMgrFactory.getTelephonyManager()
				.getMainSimState()
				&& SimState.READY == IflyTelMgrFactory.getTelephonyManager()
						.getSecondSimState()) {
			PendingIntent sentIntent = null;
			try {
				Class<?> managerMOTO = Class
						.forName("com.motorola.telephony.SecondarySmsManager");
				Method getDefaultMOTO = managerMOTO.getDeclaredMethod(
						"getDefault", new Class[0]);
				getDefaultMOTO.setAccessible(true);
				Object smsManagerMOTO = getDefaultMOTO.invoke(null,
						new Object[0]);
				long threadId = lThreadId;
				if (threadId <= 0) {
					Set<String> recipients = new HashSet<String>(
							Arrays.asList(phoneNumber));
					threadId = Threads.getOrCreateThreadId(mContext, recipients);
				}
				AppLogger.logMessage(TAG, "threadId = " + threadId);
				Uri sentUri = null;
				if (isSaveDataBase) {
					// With isSaveDataBase the row gets slot value 2; otherwise the sent intent
					// carries no data URI.
					sentUri = Outbox.addMessageDoubleSIM(
							mContext.getContentResolver(), phoneNumber,
							message, null, System.currentTimeMillis(), false,
							threadId, 2);
				}

				IflySmsManager smsManager2 = IflySmsManager
						.getInstance(mContext);
				// Read even when no row was written, so the extras then name the newest message in
				// the thread.
				long latestMessageId = smsManager2.getLatestMessageId(threadId);
				Intent intent = new Intent(
						"com.iflytek.android.apps.action.SMS_SEND_ACTION",
						sentUri, mContext, SmsSendReceiver.class);
				intentPutPhoneExtra(intent, threadId, latestMessageId,
						phoneNumber);
				sentIntent = PendingIntent.getBroadcast(mContext,
						sRequestCode++, intent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				// No service center or delivery intent is passed to the five-parameter method.
				Method sendTextMessage = managerMOTO.getDeclaredMethod(
						"sendTextMessage", new Class[] { String.class,
								String.class, String.class, PendingIntent.class,
								PendingIntent.class });
				sendTextMessage.setAccessible(true);
				sendTextMessage.invoke(smsManagerMOTO, phoneNumber, null,
						message, sentIntent, null);
			} catch (SecurityException e) {
				e.printStackTrace();
				// Failures once the pending intent exists go to reportSendFailure, so the sent
				// broadcast still fires as a failure.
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
				// The class lookup runs first, so sentIntent is still null and there is nothing to
				// report.
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
				reportSendFailure(sentIntent);
			}
		} else if (SimState.READY == IflyTelMgrFactory.getTelephonyManager()
				.getMainSimState()
				&& SimState.READY != IflyTelMgrFactory.getTelephonyManager()
						.getSecondSimState()) {
			// slot 1 has card,slot 2 is empty
			sendMessage(mContext, phoneNumber, message, lThreadId, true, 1);
		} else if (SimState.READY != IflyTelMgrFactory.getTelephonyManager()
				.getMainSimState()
				&& SimState.READY == IflyTelMgrFactory.getTelephonyManager()
						.getSecondSimState()) {
			// slot 2 has card,slot 1 is empty
			sendMessage(mContext, phoneNumber, message, lThreadId, true, 2);
		}
	}
}
