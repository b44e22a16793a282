/*
 * Sends text messages. sendMessage checks the number and text, normalizes the number, resolves the
 * conversation thread and service center, writes an outbox row for dual-card sends, then
 * sendTextMessage splits the text and sends it with one sent-status broadcast per part to
 * SmsSendReceiver. On two listed phone models it instead opens the messaging app through
 * sendSmsIntent with the text prefilled. Subclasses implement sendMessageByGSM for their own send
 * channel and share sRequestCode, intentPutPhoneExtra and reportSendFailure; mContext must be set
 * before sending, since the send path uses it rather than the context argument.
 */
package com.iflytek.viafly.sms.interfaces;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.SmsManager;

import com.iflytek.viafly.sms.factory.SmsSenderFactory;
import com.iflytek.viafly.sms.transaction.SmsSendReceiver;
import com.iflytek.viafly.sms.util.IflySmsManager;
import com.iflytek.viafly.util.telephony.entities.IflyTelMgrConstant;
import com.iflytek.viafly.util.telephony.factory.IflyTelMgrFactory;
import com.iflytek.viafly.util.telephony.interfaces.Telephony.Sms;
import com.iflytek.viafly.util.telephony.interfaces.Telephony.Sms.Outbox;
import com.iflytek.viafly.util.telephony.interfaces.Telephony.Threads;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import unnamed.AppLogger;
import unnamed.PhoneNumberHelper;

/**
 * 
 * Abstract SMS Sender Class
 * 
 */
public abstract class SmsSender {

	private static final String TAG = "ViaFly_SmsSender";

	public static final String RECIPIENTS_SEPARATOR = ";";

	/**
	 * Schemes for sendSmsIntent: "smsto:" for two listed models, "sms:" for all others.
	 */
	protected static final String URI_NORMAL = "sms:";
	protected static final String URI_I9000 = "smsto:";

	protected static final String EXTRA_NORMAL = "sms_body";
	protected static final String EXTRA_OMS = "key_message_body";

	protected static final int MAX_MESSAGE_SIZE = 70;

	/**
	 * Indexes into SERVICE_CENTER_PROJECTION, so they must follow its order.
	 */
	protected static final int COLUMN_REPLY_PATH_PRESENT = 0;
	protected static final int COLUMN_SERVICE_CENTER = 1;

	protected static final String[] SERVICE_CENTER_PROJECTION = new String[] {
			"reply_path_present", "service_center", };

	protected static final String SMS_SEND_ACTION = "SMS_SEND_ACTION";
	protected static final String SMS_DELIVERRED_ACTION = "SMS_DELIVERED_ACTION";

	protected Context mContext;

	/**
	 * Each message's sent intent takes the next request code, so a send still waiting for its
	 * result keeps its own extras when the next message goes out.
	 */
	protected static int sRequestCode = 0;

	/**
	 * 取得短息服务中心
	 * 
	 * @param threadId
	 * @return
	 */
	private String getOutgoingServiceCenter(long threadId) {

		Cursor c = null;

		try {
			// Only the thread's newest row, by date descending, is inspected.
			c = mContext.getContentResolver().query(
					Sms.CONTENT_URI, SERVICE_CENTER_PROJECTION, "thread_id = "
							+ threadId, null, "date DESC");
			if (c == null) {
				return null;
			}

			if (c.moveToFirst()) {

				// Its service center is reused only when reply_path_present is 1; otherwise null
				// lets SmsManager use the default service center.
				boolean replyPathPresent = (1 == c
						.getInt(COLUMN_REPLY_PATH_PRESENT));

				return replyPathPresent ? c.getString(COLUMN_SERVICE_CENTER)
						: null;
			}
		} finally {

			if (c != null) {

				c.close();
			}
		}

		return null;
	}

	/**
	 * 发送文本短信
	 * 
	 * @param recipient
	 * @param scAddress
	 * @param message
	 * @param sentUri
	 * @param threadId
	 * @param latestMessageId
	 */
	private void sendTextMessage(String recipient, String scAddress,
			String message, Uri sentUri, long threadId, long latestMessageId) {

		SmsManager smsManager = SmsManager.getDefault();
		// divideMessage splits the text into parts that fit one SMS each; the logging and the
		// intent loop run once per part.
		ArrayList<String> texts = smsManager.divideMessage(message);

		if (texts != null && texts.size() > 0) {
			for (String text : texts) {
				AppLogger.writeUseInfo(mContext, TAG,
						"send message text = " + text);
			}
		}
		int count = texts.size();
		ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>(
				count);
		ArrayList<PendingIntent> deliverIntents = new ArrayList<PendingIntent>(
				count);
		int requestCode = sRequestCode++;
		for (int i = 0; i < count; i++) {

			// Every part gets an equal intent with the message's request code, so all parts report
			// through the same broadcast and carry the same extras.
			Intent sentInetnt = new Intent(
					"com.iflytek.android.apps.action.SMS_SEND_ACTION", sentUri,
					mContext, SmsSendReceiver.class);

			// Extras carry the thread id, the outbox message id (0 when no row was written) and
			// the recipient.
			intentPutPhoneExtra(sentInetnt, threadId, latestMessageId,
					recipient);

			// FLAG_UPDATE_CURRENT makes an existing pending intent with the same request code and
			// intent take these extras.
			PendingIntent sentPending = PendingIntent.getBroadcast(
					mContext, requestCode, sentInetnt, PendingIntent.FLAG_UPDATE_CURRENT);

			sentIntents.add(sentPending);

		}
		// One sent intent goes with each part; the delivery list stays empty.
		smsManager.sendMultipartTextMessage(recipient, scAddress, texts,
				sentIntents, deliverIntents);
		AppLogger.writeUseInfo(mContext, TAG,
				"sendTextMessage | end");

	}

	public void enterSmsConversation(Context context) {
		if (context == null)
			return;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setType("vnd.android-dir/mms-sms");
		context.startActivity(intent);
	}

	protected void intentPutPhoneExtra(Intent i, Long threadId,
			Long latestMessageId, String strPhoneNumbers) {
		i.putExtra("com.iflytek.viafly.SMS_SEND_THREAD_ID", threadId);
		i.putExtra("com.iflytek.viafly.SMS_SEND_MSG_ID", latestMessageId);
		i.putExtra("com.iflytek.viafly.EXTRA_SMS_NUMBERS", strPhoneNumbers);
	}

	/**
	 * Reports a send that never reached the radio to SmsSendReceiver as a generic failure, so its
	 * outbox row moves to the failed folder. A null intent reports nothing.
	 */
	protected void reportSendFailure(PendingIntent sentIntent) {
		if (sentIntent == null) {
			return;
		}
		try {
			sentIntent.send(SmsManager.RESULT_ERROR_GENERIC_FAILURE);
		} catch (PendingIntent.CanceledException e) {
			e.printStackTrace();
		}
	}

	/**
	 * send message by gsm
	 * 
	 * @param number
	 * @param message
	 */
	public boolean sendMessage(Context context, String number, String message,
			long threadId, boolean isDoubleCard, int slotId) {
		// A null or empty number or text returns false before anything is logged or written.
		if (number == null || number.length() == 0) {
			AppLogger.logMessage(TAG, "number is null or length is 0");
			return false;
		}
		if (message == null || message.length() == 0) {
			AppLogger.logMessage(TAG, "message is null or length is 0");
			return false;
		}

		AppLogger.writeUseInfo(mContext, TAG, "send message = " + message
				+ " send number = " + number);

		// On these two models the text is handed to the messaging app and true is returned at
		// once, with no outbox row.
		if (IflyTelMgrFactory.getPhoneModel().equals(
				IflyTelMgrConstant.SAMSUNGW899)) {
			SmsSenderFactory.getSmsSender(mContext).sendSmsIntent(context,
					number, message);
			return true;
		}
		if (IflyTelMgrFactory.getPhoneModel().equals(
				IflyTelMgrConstant.MOTOXT882)) {
			SmsSenderFactory.getSmsSender(mContext).sendSmsIntent(context,
					number, message);
			return true;
		}
		// Only the normalized number is used from here on, for the thread, the outbox row and the
		// send.
		String mPhoneNumber = PhoneNumberHelper.normalizePhoneNumber(number);

		try {
			Uri sentUri = null;
			long latestMessageId = 0;
			Set<String> recipients;
			recipients = new HashSet<String>(Arrays.asList(mPhoneNumber));
			AppLogger.writeUseInfo(mContext, TAG, "add out box start ");
			// A threadId of 0 or less means none was given, so one is found or created for the
			// single recipient.
			if (threadId <= 0) {
				threadId = Threads.getOrCreateThreadId(mContext, recipients);
			}
			AppLogger.writeUseInfo(mContext, TAG, "add out box | thread id = "
					+ threadId);
			String scAddress = getOutgoingServiceCenter(threadId);

			// Only dual-card sends write an outbox row; otherwise sentUri stays null, the message
			// id stays 0, and the message is sent with no stored row.
			if (isDoubleCard) {
				// Outside normal mode the row also records slotId; in normal mode the slot isn't
				// stored.
				if (!IflyTelMgrFactory.isNormalMode()) {
					sentUri = Outbox.addMessageDoubleSIM(
							mContext.getContentResolver(), mPhoneNumber,
							message, null, System.currentTimeMillis(), false,
							threadId, slotId);
				} else {
					sentUri = Outbox.addMessage(mContext.getContentResolver(),
							mPhoneNumber, message, null,
							System.currentTimeMillis(), false, threadId);
				}

				AppLogger.writeUseInfo(mContext, TAG, "add out box | uri = "
						+ sentUri.toString());
				// The thread's latest message id is read after the insert and travels in the sent
				// broadcast extras.
				latestMessageId = IflySmsManager.getInstance(mContext)
						.getLatestMessageId(threadId);
				AppLogger.writeUseInfo(mContext, TAG,
						"add out box | messageId = " + latestMessageId);
			}

			sendTextMessage(mPhoneNumber, scAddress, message, sentUri,
					threadId, latestMessageId);
		} catch (Exception ex) {
			// Any failure while preparing or handing off the send returns false; results per part
			// arrive later through the sent broadcast.
			ex.printStackTrace();
			AppLogger.writeExceptionTrace(mContext, ex);
			return false;
		}
		return true;
	}

	/**
	 * send message by gsm send
	 * 
	 * @param phoneNumber
	 * @param message
	 * 
	 */
	public abstract void sendMessageByGSM(String phoneNumber, String message,
			long threadId, boolean isSaveDataBase);

	/**
	 * send sms intent
	 * 
	 * @param number
	 * @param message
	 */
	public void sendSmsIntent(Context context, String number, String message) {
		try {
			if (context != null) {
				String uri = null;

				String sType = IflyTelMgrFactory.getPhoneModel();
				if (sType.equals(IflyTelMgrConstant.SAMSUNGI9000)
						|| sType.equals(IflyTelMgrConstant.SAMSUNGI909)) {
					uri = URI_I9000;
				} else {
					uri = URI_NORMAL;
				}
				AppLogger.logMessage(TAG, "send nubmers = " + number);
				// A null number becomes empty, so the URI is the bare scheme, e.g. "sms:".
				if (number == null) {
					number = "";
				}
				Uri smsToUri = Uri.parse(uri + number);
				Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
				// The task flags are set only along with a body, so a null message starts the
				// activity without them; any exception is printed and swallowed.
				if (null != message) {
					intent.putExtra(EXTRA_NORMAL, message);
					intent.putExtra(EXTRA_OMS, message);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				}
				context.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
