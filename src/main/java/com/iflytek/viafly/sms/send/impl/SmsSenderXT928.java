/*
 * Sends an outgoing SMS on a dual-SIM handset, choosing a path from the states of the two SIM
 * slots. When both slots report READY, it uses reflection to look up SmsManager's
 * getDefault(boolean) and a seven-argument sendTextMessage. It calls them with a broadcast
 * PendingIntent aimed at SmsSendReceiver, which carries the thread id, the latest message id and
 * the address. When only one slot is READY, it hands the send to the inherited sendMessage with
 * slot 1 or 2. The class relies on the mContext, sRequestCode, intentPutPhoneExtra,
 * reportSendFailure and sendMessage members of SmsSender.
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
import com.iflytek.viafly.util.telephony.interfaces.Telephony.Sms;
import com.iflytek.viafly.util.telephony.interfaces.Telephony.Threads;
import com.iflytek.yd.util.system.SimState;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;

import unnamed.AppLogger;

public class SmsSenderXT928 extends SmsSender
{

    private static final String TAG = "ViaFly_SmsSenderXT928";

    public SmsSenderXT928(Context context)
    {
        // Fills mContext only when the inherited field is still null, so a context the base class
        // already holds is kept.
        if (this.mContext == null)
        {
            this.mContext = context;
        }
    }

    /**
     * especially for Motorola_XT928 model , use inner function to send sms.
     */
    @Override
    public void sendMessageByGSM(String address, String body, long threadid, boolean isDouble)
    {
        // The reflective path needs both slots READY; if neither slot is READY, no branch runs and
        // nothing is sent or reported.
        if (SimState.READY == IflyTelMgrFactory.getTelephonyManager().getMainSimState()
                && SimState.READY == IflyTelMgrFactory.getTelephonyManager().getSecondSimState())
        {
            PendingIntent sendPi = null;
            try
            {
                Method method;
                Class<?> smsmanagerClass = Class.forName("android.telephony.SmsManager");
                Object smsmanager;
                Method doubleSendMethod;
                // getDeclaredMethod matches the exact (boolean) signature, so a build without that
                // overload throws NoSuchMethodException and ends in the failure report below.
                method = smsmanagerClass.getDeclaredMethod("getDefault", boolean.class);

                method.setAccessible(true);
                smsmanager = method.invoke(smsmanagerClass, false);

                // A thread id of zero or less means the caller has none, so one is found or
                // created for the single recipient address before it is logged and put on the
                // intent.
                if (threadid <= 0)
                {
                    threadid = Threads.getOrCreateThreadId(mContext,
                            new HashSet<String>(Arrays.asList(address)));
                }
                AppLogger.logDebug(TAG, "threadId = " + threadid);

                Uri smsUri = null;
                // Only the dual-SIM case records the message in the outbox first; otherwise smsUri
                // stays null and the send intent carries no data Uri.
                if (isDouble)
                {
                    smsUri = Sms.Outbox.addMessageDoubleSIM(mContext.getContentResolver(), address,
                            body, null, System.currentTimeMillis(), false, threadid, 2);
                }
                long latestMessageId = IflySmsManager.getInstance(mContext).getLatestMessageId(
                        threadid);
                // Create an intent to send the handled sms.
                Intent sendIntent = new Intent("com.iflytek.android.apps.action.SMS_SEND_ACTION", smsUri,
                        mContext, SmsSendReceiver.class);
                intentPutPhoneExtra(sendIntent, threadid, latestMessageId, address);

                // Post-incrementing sRequestCode gives each send its own request code, so
                // FLAG_UPDATE_CURRENT does not overwrite the extras of an earlier send that is
                // still pending.
                sendPi = PendingIntent.getBroadcast(mContext, sRequestCode++, sendIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

                doubleSendMethod = smsmanagerClass.getDeclaredMethod("sendTextMessage",
                        String.class, String.class, String.class, PendingIntent.class,
                        PendingIntent.class, String.class, int.class);

                doubleSendMethod.setAccessible(true);
                // The delivery intent and the String argument are passed as null, so only the
                // sent-status broadcast to SmsSendReceiver reports the outcome.
                doubleSendMethod.invoke(smsmanager, address, null, body, sendPi, null, null, 1);
            }
            catch (SecurityException e)
            {
                e.printStackTrace();
                reportSendFailure(sendPi);
            }
            catch (NoSuchMethodException e)
            {
                e.printStackTrace();
                reportSendFailure(sendPi);
            }
            catch (IllegalArgumentException e)
            {
                e.printStackTrace();
                reportSendFailure(sendPi);
            }
            catch (IllegalAccessException e)
            {
                e.printStackTrace();
                reportSendFailure(sendPi);
            }
            catch (ClassNotFoundException e)
            {
                // Only Class.forName throws this, and it runs before sendPi is built, so there is
                // no pending intent to report.
                e.printStackTrace();
            }
            catch (InvocationTargetException e)
            {
                e.printStackTrace();
                reportSendFailure(sendPi);
            }
        }
        else if (SimState.READY == IflyTelMgrFactory.getTelephonyManager().getMainSimState())
        {
            // slot 1 has card, slot 2 is empty
            sendMessage(mContext, address, body, threadid, isDouble, 1);
        }
        else if (SimState.READY == IflyTelMgrFactory.getTelephonyManager().getSecondSimState())
        {
            // slot 2 has card, slot 1 is empty
            sendMessage(mContext, address, body, threadid, isDouble, 2);
        }
    }
}
