/*
 * Stores received text messages in the inbox provider. The two array overloads of insertMessage
 * decide by the first part: class 0 messages are not stored, a part with the replace flag
 * overwrites the inbox row with the same address and protocol, and anything else becomes a new
 * row. storeMessage joins multi-part bodies, attaches a thread id and inserts; replaceMessage
 * falls back to it when no row matches. Subclasses turn each message object into provider columns
 * through extractContentValues.
 */
package com.iflytek.viafly.sms.interfaces;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.SmsMessage;
import android.util.Log;

import com.iflytek.util.mms.SmsCreater;
import com.iflytek.util.mms.SmsMessageExtend;
import com.iflytek.viafly.util.telephony.interfaces.Telephony.Sms;
import com.iflytek.viafly.util.telephony.interfaces.Telephony.Sms.Inbox;

import unnamed.PhoneNumberHelper;
import unnamed.StringUtils;

/**
 * 
 * Abtract SMSHelper Class
 */
public abstract class SmsHelper {
    
    /**
     * Column order fixes the cursor indexes: only _id, index 0 through REPLACE_COLUMN_ID, is read
     * back; address and protocol are fetched but not used.
     */
    private static final String[] REPLACE_PROJECTION = 
    { 
        "_id",
        "address",
        "protocol" 
    };
      
    private static final int REPLACE_COLUMN_ID = 0;
    
    /**
     * 记录class 0 的消息
     * @param context
     * @param sms
     */
    private void displayClassZeroMessage(Context context, SmsMessage sms) {
        
        Log.e("", " Class Zero Message ******");
    }
    /**
     * 替换短信 
     * @param context
     * @param messages
     * @param simId
     * @return 短信的URI
     */
    private Uri replaceMessage(Context context, Object[] messages, int simId) {
        
        // The lookup key comes from the first part alone: its address and protocol select the
        // inbox row to overwrite.
        ContentValues values = extractContentValues(messages[0]);

        Uri messageUri = null;
        String address = values.getAsString("address");
        Integer protocolId = values.getAsInteger("protocol");
        
        String[] 
           selectionArgs = 
           new String[] { address, Integer.toString(protocolId) };

        String selection = "address = ? AND protocol = ?";
        
        // Only inbox rows are searched, and with no sort order given, the first row the provider
        // returns is the one replaced when several match.
        Cursor cursor = 
        context.getContentResolver()
           .query(Inbox.CONTENT_URI, REPLACE_PROJECTION, selection, 
                   selectionArgs, null);
        
        if (cursor != null) {
            
            try {
                
                if (cursor.moveToFirst()) {
                    
                    long messageId = cursor.getLong(REPLACE_COLUMN_ID);
                    
                    // The id is appended to the general SMS URI rather than the inbox URI; the
                    // update writes the first part's values over that row.
                    messageUri = ContentUris.withAppendedId(
                            Sms.CONTENT_URI, messageId);
                    
                    context.getContentResolver().update(
                              messageUri, values, null, null);
                }
                
            } finally {
                
                cursor.close();
            }
        }
        
        // No matching row, or a null cursor, leaves messageUri null, so the message is stored as a
        // new inbox row instead.
        if (messageUri == null) {
            
            return storeMessage(context, messages, simId);
        }
        
        return messageUri;
    }

    /**
     * Maps one message object to provider columns; the code here reads address, protocol and
     * thread_id from the result and may overwrite body and thread_id.
     */
    protected abstract ContentValues extractContentValues(Object message);
   
    /**
     * 插入短信
     * @param context
     * @param intent
     * @return
     */
    public abstract Uri insertMessage(Context context, Intent intent);

    /**
     * 存储短信
     * @param context
     * @param msg
     * @param simId
     * @return
     */
    private Uri storeMessage(Context context, Object[] msg, int simId) {
      
        // Every column except body comes from the first part; body is rebuilt only when the array
        // holds more than one part.
        ContentValues values = extractContentValues(msg[0]);
        
        int count = msg.length;
        
        if (count != 1) {
           
           // Parts are joined in array order with no separator, e.g. parts "Hel" and "lo" give the
           // body "Hello"; a null part or a null body adds nothing.
           StringBuilder body = new StringBuilder();
           
           for (int i = 0; i < count; i++) {
               
                if(msg[i] instanceof SmsMessage) {
                    
                    SmsMessage sms = (SmsMessage)msg[i];
                
                    if (sms != null) {
                        
                        if (sms.getDisplayMessageBody() != null) {
                            body.append(sms.getDisplayMessageBody());
                        }
                    }
                } else {
                    
                    // Any element that is not an SmsMessage is cast to SmsMessageExtend.
                    SmsMessageExtend sms = 
                        (SmsMessageExtend)msg[i];
                
                    if (sms != null) {
                        
                        if (sms.getDisplayMessageBody() != null) {
                            
                            body.append(sms.getDisplayMessageBody());
                        }
                    }
                }
            }
            
            values.put("body", body.toString());    
        }
       
        Uri insertedUri = null;
        Long threadId = values.getAsLong("thread_id");
        String address = values.getAsString("address");

        // A row is inserted only when the values carry no thread_id, or 0, and do have an address;
        // in every other case null is returned with the same log line.
        if ((threadId != null && threadId != 0) || address == null) {
            Log.e("", "storeMessage null address");
            return null;
        }

        // The thread id is looked up or created from the address, so the new row joins that
        // address's conversation.
        values.put("thread_id", SmsCreater.getOrCreateThreadId(context, address));

        insertedUri = context.getContentResolver().insert(
                Inbox.CONTENT_URI, values);

        return insertedUri;
    }
    
    /**
     * 插入短信
     * @param context
     * @param msg
     * @param phoneId
     * @return
     */
    protected Uri insertMessage(Context context, 
                       SmsMessage[] msg, int phoneId) {
        
        Uri insertedUri = null;
        
        // The first part's class and replace flag decide for the whole array; null or empty arrays
        // are not checked in this overload.
        SmsMessage sms = msg[0];
        /* 如果message 是class0的，只记录日志，不存储 */
        if (sms.getMessageClass() == SmsMessage.MessageClass.CLASS_0) {
           
            displayClassZeroMessage(context, sms);
        
        /* 判断是否需要覆盖之前的短信，并插入数据库中 */
        } else if (sms.isReplace()) {
           
            insertedUri = replaceMessage(context, msg, phoneId);

        /* 直接插入短信 */ } else {
          
            insertedUri = storeMessage(context, msg, phoneId);
        }
        
        return insertedUri;
    }
    
    /**
     * 插入短信
     * @param context
     * @param msg
     * @param phoneId
     * @return
     */
    protected Uri insertMessage(Context context, 
                         SmsMessageExtend[] msg,int phoneId) {
        
        Uri insertedUri = null;
        
        try {
            // Null or empty input returns null before anything is read.
            if (msg == null || msg.length == 0) {
                return insertedUri;
            }
            
            SmsMessageExtend sms = msg[0];
             
            /* 如果message 是class0的，不存储 */
            if (sms.getMessageClass() == SmsMessage.MessageClass.CLASS_0) {
            
                // Unlike the SmsMessage overload, class 0 messages are dropped here without a log
                // line.
                return insertedUri;
            }
            
            String address = sms.getOriginatingAddress();
            // The normalized address only gates storage: a number that isn't all digits after
            // normalizing is not stored, while the stored address still comes from
            // extractContentValues.
            address = PhoneNumberHelper.normalizePhoneNumber(address);
            
            if (!StringUtils.isDigits(address)) {
                return insertedUri;
            }
            
            /* 判断是否需要覆盖之前的短信，并插入数据库中 */
            if (sms.isReplace()) {
                
                insertedUri = replaceMessage(context, msg, phoneId);
               
            /* 直接插入短信 */ 
            } else {
              
                insertedUri = storeMessage(context, msg, phoneId);
            }
        } catch (NullPointerException e) {
            
           // Any exception from these steps is logged and null is returned, since insertedUri is
           // assigned only after replaceMessage or storeMessage returns.
           Log.e("", "", e);

        } catch (Exception e) {
            
            Log.e("", "", e);
        }
        return insertedUri;
    }
    /** 
     * 获取Provider中的gsm短信存储字段
     * @return
     */
    public abstract String getGsmColumnValue();
    
    /**
     * 获取Provider中的cdma短信存储字段
     * @return
     */
    public abstract String getCdmaColumnValue();
    
    /**
     * 获取Provider中区分双卡的字段
     * @return
     */
    public abstract String getSimModeColumnName();
    
    /**
     * 双模双待解析短信
     * @param phoneId
     * @return
     */
    public abstract String getSimModeValue(String phoneId);
}
