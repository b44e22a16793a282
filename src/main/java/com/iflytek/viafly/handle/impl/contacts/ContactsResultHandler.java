/*
 * Base for contact result handlers that find contact records for a recognized request. onSuccess
 * creates the contact resolver on first use, loads the last contact info and keeps the contact
 * filter result. Subclasses then call queryContactInfo, which fills mContactSetList with either
 * one special-number record or a name and number lookup. For the message focus, numbers rejected
 * by the mobile check are removed, and contact photos can be written under the app's files
 * directory. Subclasses supply the per-turn reset in initContactInteraction and decide in
 * isCreateQuestionView whether to echo the question.
 */
package com.iflytek.viafly.handle.impl.contacts;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.contacts.entities.ContactItem;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import com.iflytek.viafly.filter.result.impl.ContactFilterResult;
import com.iflytek.viafly.handle.entities.DialogModeHandlerContext;
import com.iflytek.viafly.handle.entities.IntentType;
import com.iflytek.viafly.handle.impl.ResultHandler;
import com.iflytek.viafly.handle.util.HandleResultUtil;
import com.iflytek.yd.util.system.FileManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.BroadcastSender;
import unnamed.AppLogger;
import unnamed.PhoneNumberHelper;
import unnamed.SpeechHandler;
import unnamed.ContactRecord;
import unnamed.ContactCompareManager;
import unnamed.ContactManager;
import unnamed.ContactSetResolver;

public abstract class ContactsResultHandler extends ResultHandler {
    protected static final String TAG = "Via_ContactsResultHandler";
    protected final static String CONTACT_DIR = "contact";
    protected final static String CONTACT_ICON_FILE_END = ".jpg";
    protected ContactSetResolver mContactUtil;
    protected List<ContactRecord> mContactSetList;
    protected ContactFilterResult mContactFilterResult;
    protected String mRawText;
    protected IntentType mLastIntentType;


    // 去除无效的号码
    private void filterMessageTelNumber(List list) {
        // Each element must be a ContactRecord, and the item lists are changed in place inside the
        // records.
        for (Object contactSet : list) {
            ContactRecord model = (ContactRecord) contactSet;
            ArrayList<String> cotactNumber = model.getItems();
            int telphoneNumberCount = getTelephoneNumberCount(cotactNumber);
            if (cotactNumber.size() == telphoneNumberCount) {
                continue;
            }
            // Rejected numbers are collected first and removed afterwards, so the index loop is
            // not disturbed by removal. A duplicated rejected number is collected twice and
            // removed twice.
            List<String> invalidNumbers = new ArrayList<String>();
            for (int i = 0; i < cotactNumber.size(); i++) {
                Log.d("Via_ContactsResultHandler", cotactNumber.get(i) + " "
                    + PhoneNumberHelper.isValidMobileNumber(cotactNumber.get(i)));
                if (!PhoneNumberHelper.isValidMobileNumber(cotactNumber.get(i))) {
                    invalidNumbers.add(cotactNumber.get(i));
                }
            }

            for (Object invalidNumber : invalidNumbers) {
                String cotactNumberString = (String) invalidNumber;
                cotactNumber.remove(cotactNumberString);
            }
        }

    }

    /**
     * Counts the numbers isValidMobileNumber rejects. A null or empty list gives 0.
     */
    private int getTelephoneNumberCount(List<String> cotactNumber) {

        if (null != cotactNumber && 0 != cotactNumber.size()) {
            int count = 0;
            for (String number : cotactNumber) {
                if (!PhoneNumberHelper.isValidMobileNumber(number)) {
                    ++count;
                }
            }
            return count;
        }
        return 0;
    }

    /**
     * Null or empty photo bytes return null without touching storage. Otherwise the bytes are
     * decoded and saved as fileName plus ".jpg" in the "contact" folder under the files directory,
     * and the path FileManager returns is passed back.
     */
    private String saveContactIconToRom(String fileName, byte[] contactPhoto) {
        String path;
        if (null == contactPhoto || 0 == contactPhoto.length) {
            return null;
        }

        path = mContext.getFilesDir().getAbsolutePath() + File.separator + "contact"
            + File.separator;
        Bitmap bMap = BitmapFactory.decodeByteArray(contactPhoto, 0, contactPhoto.length);
        return FileManager.saveDrawableToFile(fileName + CONTACT_ICON_FILE_END, path, false, bMap);
    }


    /**
     * Takes the first name and first number from the stored filter result. Each stays null when
     * its list is null or empty.
     */
    protected ContactItem getInsertNewContactItem(ContactFilterResult contactFilterResult) {
        String returnName = null;
        String returnNumber = null;
        if (mContactFilterResult.getNameList() != null && mContactFilterResult.getNameList().size() > 0) {
            returnName = mContactFilterResult.getNameList().get(0);
        }
        if (mContactFilterResult.getNumberList() != null && mContactFilterResult.getNumberList().size() > 0) {
            returnNumber = mContactFilterResult.getNumberList().get(0);
        }
        ContactItem contactItem = new ContactItem();
        contactItem.setName(returnName);
        contactItem.setNumber(returnNumber);
        return contactItem;
    }

    protected abstract void initContactInteraction();

    protected abstract boolean isCreateQuestionView();

    /**
     * True only for exactly one record holding exactly one number. A null list, an empty list,
     * several records or several numbers all give false.
     */
    protected boolean isUniqueContact(List contactSetList) {
        if (contactSetList == null) {
            return false;
        }
        if (contactSetList.size() == 1
            && ((ContactRecord) contactSetList.get(0)).getItems().size() == 1) {
            return true;
        }
        return false;
    }

    @Override
    public void onSuccess(ViaAsrResult viaresult, FilterResult filterResult) {
        // The resolver is created once per instance. A result of another type shows the no-result
        // answer and leaves mContactFilterResult as it was.
        super.onSuccess(viaresult, filterResult);
        if (mContactUtil == null) {
            mContactUtil = new ContactSetResolver(mContext);
        }
        if (!(filterResult instanceof ContactFilterResult)) {
            AppLogger.logMessage(TAG, "result is not Contact instance");
            showNoResult();
        } else {
            ContactCompareManager.loadLastContactInfoFromRom(mContext);
            mContactFilterResult = (ContactFilterResult) filterResult;
        }
    }

    /**
     * 联系人查询联系方法
     */
    protected void queryContactInfo(ContactSetResolver contactUtil, boolean isNeedShowPic) {
        // The special-number scene always yields a one-element list. Otherwise records are looked
        // up by the recognized names and numbers.
        if (HandleResultUtil.isSpecNumberScene(mContext, contactUtil, mContactFilterResult)) {
            AppLogger.logMessage(TAG, "isSpecNumberScene");
            ContactRecord contactRecord = contactUtil.getSpecContactSet(mContext, mContactFilterResult);
            mContactSetList = new ArrayList<ContactRecord>();
            mContactSetList.add(contactRecord);
        } else {
            mContactSetList = contactUtil.getContactSetsByName(mContext, mRecognizerResult,
                mContactFilterResult.getNameList(), mContactFilterResult.getNumberList());
            // Only the focus "message" filters out rejected numbers, and focus must be non-null or
            // equals throws.
            if (mRecognizerResult.focus.equals("message")) {
                filterMessageTelNumber(mContactSetList);
            }
            if (isNeedShowPic) {
                // 获取图像资源,并写入ROM
                for (Object contactSetItem : mContactSetList) {
                    ContactRecord contactRecord = (ContactRecord) contactSetItem;
                    byte[] contactPhoto = ContactManager.getInstance(mContext).getContactPhoto(contactRecord.getIdentifier());
                    String fileName = contactRecord.getIdentifier();
                    String imgUrl = saveContactIconToRom(fileName, contactPhoto);
                    if (null != imgUrl) {
                        contactRecord.setCategory(imgUrl);
                    }
                }
            }
        }
    }

    /**
     * 重新进行语音识别
     */
    protected void reStartReco(String showContactOrView, SpeechHandler mSpeechHandler) {
        // Edit mode skips the restart entirely. Otherwise recognition restarts with engine type
        // 17, the given local scene and web scene "all", and then a broadcast asks for the cover
        // layer.
        if (!((DialogModeHandlerContext) mHandlerContext).isEditMode()) {
            Intent speechIntent = new Intent();
            speechIntent.putExtra("engine_type", 17);
            speechIntent.putExtra("local_scene", showContactOrView);
            speechIntent.putExtra("web_scene", "all");
            mSpeechHandler.initWith(null, speechIntent);
            BroadcastSender.getInstance(mContext).sendAction("com.iflytek.viaflySHOW_COVER_LAYER");
        }

    }

}
