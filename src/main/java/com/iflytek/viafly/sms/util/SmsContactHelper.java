/*
 * Turns recognized speech and phone-number lists into ContactItem lists for SMS, and sends SMS or
 * MMS on the shared ThreadPool.executor. queryContactItems filters an ASR result, resolves it to
 * contact records and turns every number of every record into its own item. The two get methods
 * build items from number lists or records and use only the first number of each record. The send
 * methods return at once and do their work in the background, where failures are only printed.
 */
package com.iflytek.viafly.sms.util;

import android.content.Context;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.contacts.entities.ContactItem;
import com.iflytek.viafly.filter.impl.MessageRecognizeFilter;
import com.iflytek.viafly.filter.result.impl.ContactFilterResult;
import com.iflytek.viafly.mms.MmsInfo;
import com.iflytek.viafly.mms.MmsManager;
import com.iflytek.viafly.sms.factory.SmsSenderFactory;
import com.iflytek.viafly.util.telephony.factory.IflyTelMgrFactory;
import com.iflytek.yd.util.system.SimType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.AppSettings;
import unnamed.ContactManager;
import unnamed.ContactRecord;
import unnamed.ContactSetResolver;
import unnamed.SpeechHandler;
import unnamed.ThreadPool;

public class SmsContactHelper extends ContactSetResolver {
    private String mSmsContent;

    public SmsContactHelper(Context context) {
        super(context);
    }

    public ArrayList getMutiSmsContactItems(Context mContext, List contactNumbers) {
        // Null or empty input gives null, whereas an invalid number gives an empty list, so
        // callers see two different empty results.
        if (contactNumbers == null || contactNumbers.size() == 0) {
            return null;
        }
        // Only the first two numbers are taken into account
        if (contactNumbers.size() > 2) {
            contactNumbers = contactNumbers.subList(0, 2);
        }
        // Copying the subList view gives an independent list to hand to the contact query.
        ArrayList contactItems = new ArrayList(contactNumbers);

        ArrayList smsContactItems = new ArrayList();
        Iterator iterator = contactItems.iterator();

        boolean isAllPhone = true;
        while (iterator.hasNext()) {
            String phone = (String) iterator.next();
            // A single number failing ContactManager's check, for example a name in the second
            // slot, skips the lookup and returns an empty list.
            if (!ContactManager.getInstance(mContext).isValidNumber(phone)) {
                isAllPhone = false;
                break;
            }
        }

        if (isAllPhone) {
            ArrayList contactRecords = ContactManager.getInstance(mContext).getContactSetsByNumbers(false, contactItems);
            if (contactRecords != null && contactRecords.size() > 0) {
                Iterator it = contactRecords.iterator();
                while (it.hasNext()) {
                    ContactRecord contactRecord = (ContactRecord) it.next();
                    // Each matched record contributes one item carrying its identifier and its
                    // first number.
                    smsContactItems.add(new ContactItem(0, contactRecord.getIdentifier(), null, contactRecord.getItems().get(0), null, null));
                }
            }
            return smsContactItems;
        }
        return smsContactItems;
    }

    public ArrayList getSmsContactItems(List contactRecords) {
        if (contactRecords == null || contactRecords.size() == 0) {
            return null;
        }
        ArrayList smsContactItems = new ArrayList();
        Iterator iterator = contactRecords.iterator();
        while (iterator.hasNext()) {
            ContactRecord contactRecord = (ContactRecord) iterator.next();
            smsContactItems.add(new ContactItem(0, contactRecord.getIdentifier(), null, contactRecord.getItems().get(0), null, null));
            // The break stops after the first record, so the list holds at most one item however
            // many records are passed.
            break;
        }
        return smsContactItems;
    }

    public String getSmsContent() {
        return mSmsContent;
    }

    public void intentToSms() {
        SmsSenderFactory.getSmsSender(mContext).sendSmsIntent(mContext, "", "");
    }

    public List queryContactItems(Context context, ViaAsrResult speechRecognizerResult) {
        List queryContacts = null;
        if (speechRecognizerResult == null)
            return queryContacts;
        MessageRecognizeFilter messageRecognizeFilter = new MessageRecognizeFilter();
        ContactFilterResult contactFilterResult = (ContactFilterResult) messageRecognizeFilter.filterRecognizeResult(speechRecognizerResult);
        if (contactFilterResult == null) {
            return queryContacts;
        }
        List recordset = new ArrayList();
        List phoneList = new ArrayList();

        List names = contactFilterResult.getNameList();
        List numbers = contactFilterResult.getNumberList();

        recordset = new ArrayList();
        queryContacts = new ArrayList();

        // A non-null specific contact set is used on its own; only when it is null are records
        // searched by the recognized names and numbers.
        if (getSpecContactSet(mContext, contactFilterResult) != null) {
            recordset.add(getSpecContactSet(mContext, contactFilterResult));
        } else {
            recordset = getContactSetsByName(context, speechRecognizerResult, names, numbers);
        }
        // Every number of every record becomes its own item: one record with two numbers yields
        // two items sharing its identifier. With no records the list stays empty, not null.
        if (recordset != null && recordset.size() > 0) {
            Iterator it = recordset.iterator();
            while (it.hasNext()) {
                ContactRecord contactRecord = (ContactRecord) it.next();
                String identifier = contactRecord.getIdentifier();
                ArrayList phoneNumberList = contactRecord.getItems();
                if (phoneNumberList != null && phoneNumberList.size() > 0) {
                    Iterator iterator = phoneNumberList.iterator();
                    while (iterator.hasNext()) {
                        String phone = (String) iterator.next();
                        queryContacts.add(new ContactItem(0, identifier, null, phone, null, null));
                    }
                }
            }
        }

        return queryContacts;
    }

    public void setSmsContent(String mSmsContent) {
        this.mSmsContent = mSmsContent;
    }

    public void startSendMms(Context context, MmsInfo mmsInfo, SpeechHandler speechHandler) {
        // A null mmsInfo returns without sending; otherwise each call creates its own MmsManager
        // on the pool and hands it the speech handler before sending.
        if (mmsInfo == null || mmsInfo == null)
            return;

        ThreadPool.executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    MmsManager mManager = new MmsManager(context);
                    mManager.setSpeechHandler(speechHandler);
                    mManager.sendMms(mmsInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void startSendSms(List numberList, String content) {

        if (numberList == null || content == null)
            return;

        ThreadPool.executor.execute(new Runnable() {

            @Override
            public void run() {
                // Numbers are handled in list order, with one send per number.
                for (int i = 0; i < numberList.size(); i++) {
                    long threadId = 0;
                    String number = (String) numberList.get(i);
                    try {
                        // If the thread lookup throws, threadId stays 0 and the number is still
                        // handed to the sender.
                        threadId = IflySmsManager.getInstance(mContext).getOrCreateThreadId(new String[]{number});
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The SIM choice is reread for each number, so a change mid-loop affects later
                    // numbers; a value other than 0 or 1 sends nothing for that number.
                    int choise = AppSettings.getInstance().getInt("com.iflytek.viaflyIFLY_SIM_CHOICE");
                    if (choise == 0)
                        choise = 0;
                    // 0: pick the channel by SIM type, 1: send over GSM
                    if (choise == 0) {
                        SimType currentSimType = IflyTelMgrFactory.getTelephonyManager().getSimType();
                        // A China_Telecom SIM passes 1 as the last argument of sendMessage, and
                        // any other SIM type passes 2.
                        if (currentSimType.equals(SimType.China_Telecom)) {
                            SmsSenderFactory.getSmsSender(mContext).sendMessage(mContext, number, content, threadId, true, 1);
                        } else {
                            SmsSenderFactory.getSmsSender(mContext).sendMessage(mContext, number, content, threadId, true, 2);
                        }
                    } else if (choise == 1) {
                        SmsSenderFactory.getSmsSender(mContext).sendMessageByGSM(number, content, threadId, true);
                    }
                }
            }
        });
    }
}
