/*
 * Sends multimedia messages built from a MmsInfo, one separate message per recipient. For each
 * recipient it builds a one-slide slideshow of the audio attachments and the body text, checks
 * size limits, and saves the result as a draft in the system message store. It then clears that
 * conversation's draft text messages and hands the draft to a sender. Size problems and null input
 * abort with an exception at once. Draft or send failures are recorded, and the last one is thrown
 * once the loop ends.
 */
package com.iflytek.viafly.mms;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;
import android.text.TextUtils;

import com.iflytek.mms.model.AudioModel;
import com.iflytek.mms.model.LayoutManager;
import com.iflytek.mms.model.MediaModel;
import com.iflytek.mms.model.SlideModel;
import com.iflytek.mms.model.SlideshowModel;
import com.iflytek.mms.model.TextModel;
import com.google.android.mms.MmsException;
import com.google.android.mms.pdu.EncodedStringValue;
import com.google.android.mms.pdu.PduBody;
import com.google.android.mms.pdu.PduPersister;
import com.google.android.mms.pdu.SendReq;
import com.iflytek.mms.util.MmsUtils;
import com.google.android.mms.util.SqliteWrapper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import unnamed.AppLogger;
import unnamed.SpeechHandler;

public class MmsManager {
    private static final String TAG = "ViaFly_MmsManager";
    private Context mContext;
    private ContentResolver mContentResolver;
    /**
     * The outbox may hold at most this many times the per-message limit, which is 4 × 300000 =
     * 1200000.
     */
    private static int mMaxSizeScaleForPendingMmsAllowed = 4;
    private static int mMaxMessageSize = 300000;
    private static final String[] MMS_OUTBOX_PROJECTION =
    { "_id", "m_size" };
    /**
     * Index of "m_size" in the outbox projection above.
     */
    private static final int MMS_MESSAGE_SIZE_INDEX = 1;
    private SpeechHandler mSpeechHandler;
    /**
     * Matches text messages of type 3, the draft box in the telephony provider.
     */
    private static final String SMS_DRAFT_WHERE = "type=3";
    
    public MmsManager(Context context) {
        mContext = context;
        mContentResolver = mContext.getContentResolver();
        // Layout setup runs here because each send builds a slideshow that takes its text region
        // from the layout.
        LayoutManager.init(context);
    }

    /**
     * Create a new message as the specified recipients
     **/
    
    private Uri createDraftMmsMessage(PduPersister persister, SendReq sendReq) {
        Uri uri = null;
        try {
            // Saves the request into the draft box. On a persist error the exception is printed
            // and null is returned, which sendMms treats as a draft failure.
            uri = persister.persist(sendReq, Telephony.Mms.Draft.CONTENT_URI, true, false, null);
        } catch (MmsException e) {
            e.printStackTrace();
        }
        return uri;
    }

    /**
     * delete the draft sms in smsdb
     **/
    private void deleteDraftSmsMessage(long thread_id) {

        SqliteWrapper.delete(mContext, mContentResolver, ContentUris.withAppendedId(Telephony.Sms.Conversations.CONTENT_URI, thread_id), SMS_DRAFT_WHERE, null);

    }

    private SendReq makeSendReq(String to, CharSequence contents) {
        // Numbers are parsed from the single recipient string, and the send date below is set in
        // seconds since the epoch.
        String[] recieverNums = MmsUtils.getNumbers(to, true);
        SendReq sendReq = new SendReq();
        EncodedStringValue[]encodedNumbers = EncodedStringValue.encodeStrings(recieverNums);
        if (encodedNumbers != null) {
            sendReq.setTo(encodedNumbers);
        }
        if (!TextUtils.isEmpty(contents)) {
            sendReq.setSubject(new EncodedStringValue(contents.toString()));
        }
        sendReq.setDate(System.currentTimeMillis() / 1000);
        return sendReq;
    }

    /**
     * @param mmsInfo
     *            content to sent via mms
     * @throws MmsException
     */

    public void sendMms(MmsInfo mmsInfo) throws MmsException {
        // A null info is rejected before anything is written.
        if (mmsInfo == null) {
            throw new MmsException("mms info is null");
        }
        List<Uri> audioUris = mmsInfo.getAudioUris();
        List<String> recievers = mmsInfo.getRecieverNum();
        String text = mmsInfo.getContent();
        String subject = mmsInfo.getSubject();
        
        // With no recipients nothing is sent and no exception is thrown.
        if (recievers != null && recievers.size() > 0) {

            String reciever = null;
            Uri uri = null;
            MmsException sendError = null;

            for (Iterator<String> iterator = recievers.iterator(); iterator.hasNext();) {
                reciever = iterator.next();
                SlideshowModel slideShow = SlideshowModel.createNew(mContext);
                SlideModel slide = new SlideModel(slideShow);
                slideShow.add(slide);
                // audio parts
                if (audioUris != null && audioUris.size() > 0) {
                    MediaModel audioModel = null;
                    // The running total restarts for each recipient. For example, two 160000-byte
                    // clips reach 320000, which exceeds 300000 and aborts the whole send,
                    // including recipients not yet tried.
                    int mmsSize = 0;
                    for (Iterator<Uri> uritor = audioUris.iterator(); uritor.hasNext();) {
                        uri = uritor.next();
                        audioModel = new AudioModel(mContext, uri);
                        mmsSize += audioModel.getMediaSize();
                        if (mmsSize > mMaxMessageSize) {

                            throw new MmsException("send mms size is over flow");

                        }
                        slide.add(audioModel);
                        slide.updateDuration(audioModel.getDuration());
                    }
                }
                // text part
                TextModel textModel = new TextModel(mContext, "text/plain", "text_0.txt", slideShow.getLayout().getTextRegion());
                slide.add(textModel);

                textModel.setText(text);
                slideShow.prepareForSend();
                // Each recipient gets its own conversation thread, found or created from a
                // one-number set.
                HashSet<String> s = new HashSet<String>(Arrays.asList(reciever));
                long thread_id = Telephony.Threads.getOrCreateThreadId(mContext, s);
                // send mms
                PduPersister persister = PduPersister.getPduPersister(mContext);

                /**
                 * create Temporary SendReq
                 */
                SendReq sendReq = makeSendReq(reciever, subject);
                Cursor cursor = null;
                try {
                    cursor = SqliteWrapper.query(mContext, mContentResolver, Telephony.Mms.Outbox.CONTENT_URI, MMS_OUTBOX_PROJECTION, null, null, null);

                    if (cursor != null) {
                        long totalPendingSize = 0;
                        // The message being built is not counted. For example, three pending
                        // messages of 400000 give 1200000, which meets the cap and aborts the
                        // send.
                        long maxPendingSizeAllowed = mMaxSizeScaleForPendingMmsAllowed * mMaxMessageSize;

                        while (cursor.moveToNext()) {
                            totalPendingSize += cursor.getLong(MMS_MESSAGE_SIZE_INDEX);
                        }

                        if (totalPendingSize >= maxPendingSizeAllowed) {
                            AppLogger.i(TAG, "---------------------totalpendingSize is " + totalPendingSize + "maxSize is " + maxPendingSizeAllowed);
                            throw new MmsException("pending mms size is over flow");
                        }
                    }
                } finally {

                    // The cursor is closed even when the pending-size check throws.
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                PduBody pduBody = slideShow.toPduBody();
                sendReq.setBody(pduBody);

                Uri msg_draft_uri = createDraftMmsMessage(persister, sendReq);
                if (msg_draft_uri == null) {
                    sendError = new MmsException("create draft mms failed");
                    // The failure is remembered, and the loop moves to the next recipient instead
                    // of stopping.
                    continue;
                }

                // Update MMS pdus related smil into persister
                slideShow.sync(pduBody);

                // delete draft sms
                deleteDraftSmsMessage(thread_id);

                try {
                    // A resize failure is only printed, and sending goes on with the draft as it
                    // is.
                    slideShow.finalResize(msg_draft_uri);

                } catch (Exception e) {

                    e.printStackTrace();
                }
                // send mms
                MmsMessageSender sender = new MmsMessageSender(mContext, msg_draft_uri, slideShow.getCurrentMessageSize());
                
                try {
                    // When the sender reports failure, the draft row is deleted and no error is
                    // recorded.
                    if (!sender.sendMessage(thread_id)) {
                        // sending failed, remove the message
                        SqliteWrapper.delete(mContext, mContentResolver, msg_draft_uri, null, null);
                    }
                	// When a handler is set, it is asked to delete the record file after any
                	// attempt that did not throw, including a failed one.
                	if(mSpeechHandler!=null)
            			mSpeechHandler.sendEmptyMessage(SpeechHandler.MSG_DELETE_RECORD_FILE);
                } catch (Exception e) {
                    e.printStackTrace();
                    sendError = new MmsException(e.getMessage());
                }
            }
            // Only the last recorded failure is thrown; earlier ones are overwritten.
            if (sendError != null) {
                throw sendError;
            }
        }
    }

    public void setSpeechHandler(SpeechHandler speechHandler) {
        mSpeechHandler = speechHandler;
    }

}
