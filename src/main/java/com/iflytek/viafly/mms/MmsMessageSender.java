package com.iflytek.viafly.mms;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Telephony;
import android.telephony.SmsManager;

import com.google.android.mms.MmsException;
import com.google.android.mms.pdu.GenericPdu;
import com.google.android.mms.pdu.PduComposer;
import com.google.android.mms.pdu.PduPersister;
import com.google.android.mms.pdu.SendReq;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.AppLogger;

/**
 * Sends a multimedia message stored as a draft: moves it to the outbox, encodes it and hands the
 * encoded message to the platform's SmsManager, which reads it through MmsPduProvider.
 */
public class MmsMessageSender
{
    private static final String TAG = "ViaFly_MmsMessageSender";

    /** Broadcast when the platform has sent the message (or failed to); its data is the outbox uri. */
    public static final String ACTION_MMS_SENT = "com.iflytek.viafly.MMS_SENT";

    private final Context mContext;

    private final Uri mMessageUri;

    private final long mMessageSize;

    public MmsMessageSender(Context context, Uri messageUri, long messageSize)
    {
        mContext = context;
        mMessageUri = messageUri;
        mMessageSize = messageSize;
    }

    /**
     * @return false when the message could not be read, encoded or moved; it is then still a
     *         draft
     */
    public boolean sendMessage(long threadId) throws MmsException
    {
        if (mMessageUri == null)
        {
            return false;
        }
        PduPersister persister = PduPersister.getPduPersister(mContext);
        GenericPdu pdu = persister.load(mMessageUri);
        if (!(pdu instanceof SendReq))
        {
            AppLogger.e(TAG, "not a send request: " + mMessageUri);
            return false;
        }
        ((SendReq) pdu).setMessageSize(mMessageSize);
        byte[] data = new PduComposer(mContext, pdu).make();
        if (data == null)
        {
            AppLogger.e(TAG, "message can't be encoded: " + mMessageUri);
            return false;
        }
        Uri outboxUri = persister.move(mMessageUri, Telephony.Mms.Outbox.CONTENT_URI);
        File file = new File(new File(mContext.getCacheDir(), "mms"), threadId + "_"
                + System.currentTimeMillis() + ".pdu");
        try
        {
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            try
            {
                out.write(data);
            }
            finally
            {
                out.close();
            }
        }
        catch (IOException e)
        {
            throw new MmsException(e);
        }
        Intent sent = new Intent(ACTION_MMS_SENT, outboxUri);
        sent.setPackage(mContext.getPackageName());
        PendingIntent sentIntent = PendingIntent.getBroadcast(mContext, 0, sent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Uri pduUri = Uri.parse("content://" + MmsPduProvider.AUTHORITY + "/" + file.getName());
        SmsManager.getDefault().sendMultimediaMessage(mContext, pduUri, null, null, sentIntent);
        return true;
    }
}
