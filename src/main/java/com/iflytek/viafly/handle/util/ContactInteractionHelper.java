/*
 * Builds the spoken prompt, the on-screen list and the speech-recognition grammar for a voice
 * dialog in which the user picks one contact name or one of a contact's phone numbers.
 * setContactInfo stores the focus, name, type and candidate list, and getContactInteractionResult
 * or getUniqueNumberResult then picks a builder by type and list size. Each builder finds a
 * feature that tells the candidates apart: name, mobile versus landline, city, first three digits,
 * last four digits or middle digits. It writes matching phrases into a shared phrase-to-candidate
 * map and formats show strings with backquote, caret and ampersand markers. The map keys become
 * the recognizer lexicon in an intent, everything is packed into a DialogInteractionResult, and
 * the public helpers read the markers back to build a confirmation text, match recognized input or
 * rebuild items.
 */
package com.iflytek.viafly.handle.util;

import android.content.Context;
import android.content.Intent;

import com.iflytek.viafly.R;
import com.iflytek.viafly.contacts.entities.ContactItem;
import com.iflytek.viafly.handle.entities.DialogInteractionResult;
import com.iflytek.viafly.handle.entities.HandleBlackboard;
import com.iflytek.viafly.handle.entities.HandleGrammarData;
import com.iflytek.viafly.handle.entities.HandleGrammarType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import unnamed.AitalkManager;
import unnamed.AppLogger;
import unnamed.CarModeManager;
import unnamed.ContactCompareManager;
import unnamed.ContactLocationManager;
import unnamed.ContactRecord;
import unnamed.PhoneNumberHelper;
import unnamed.StringPair;
import unnamed.StringUtils;
import unnamed.TextTagUtils;

/**
 * Holds the state of one dialog. setContactInfo sets the inputs and starts a new show list, then
 * one builder fills mContactHashMap, the TTS, show and retry texts and packs them into a
 * DialogInteractionResult. setContactInfo does not reset the grammar map or the retry text, so one
 * instance carries keys and retry text from one build into the next.
 */
public class ContactInteractionHelper
{
    /**
     * 联系人的名字
     */
    private String mContactName;
    
    /**
     * 联系人的名字或号码列表
     */
    private List<String> mContactList;
    
    /**
     * 显示内容
     */
    private String mShowContent;
    
    /**
     * tts内容
     */
    private String mTtsContent;
    
    /**
     * 显示的联系人的号码
     */
    private List<String> mShowList;
    
    /**
     * Recognizer intent built by setSpeechIntent from the current grammar keys. Each build
     * replaces it, and initContactInteractionResult hands it out.
     */
    private Intent mSpeechIntent;
    
    /**
     * Prompt text used after an unrecognized reply. Builders append to it, so it starts empty.
     * getContactNameResult and getMoreNumberResult reassign it when they start, while the other
     * paths only append to it.
     */
    private String mRetryContent = "";
    
    /**
     * Maps each phrase the user may say (a city, a three-digit prefix, a label, a serial word, a
     * full number) to the HandleGrammarData naming the candidate it selects. Its keys become the
     * recognizer lexicon, and a later put with the same phrase replaces the earlier target.
     */
    private HashMap<String, HandleGrammarData> mContactHashMap = new HashMap<String, HandleGrammarData>();
    
    /**
     * Used for every localized string and for every location lookup.
     */
    private Context mContext;
    
    /**
     * In getContactInteractionResult, 0 selects the name dialog and 1 the number dialog; any other
     * value gives a null result.
     */
    private int mType;
    
    /**
     * Dialog scene, passed to the recognizer as the local scene and copied into the result.
     * getContactNameResult calls equals on it, so it must be set before that builder runs.
     */
    private String mFocus;
    
    /**
     * Only stores the context. setContactInfo must run before any builder, since the builders read
     * the list, focus and show list it sets.
     */
    public ContactInteractionHelper(Context context)
    {
        mContext = context;
    }
    
    /**
     * Puts the "more" string in front of the last entry of a spoken list and, when that entry ends
     * with the pause string, drops its final character so the list does not end on a pause.
     * Entries at other indices come back unchanged. For size 3, indices 0 and 1 keep their text
     * and only index 2 changes, so callers that concatenate the results in order get an "A pause,
     * B pause, more C" sequence.
     */
    private String addMoreContent(String srcText, int index, int size)
    {
        StringBuilder resultBuilder = new StringBuilder();
        if (index == size - 1)
        {
            resultBuilder.append(mContext.getString(R.string.voice_interation_more));
            resultBuilder.append(srcText);
            if (resultBuilder.toString().endsWith(mContext.getString(R.string.voice_interaction_tmp_stop)))
            {
                resultBuilder.deleteCharAt(resultBuilder.length() - 1);
            }
            srcText = resultBuilder.toString();
        }
        return srcText;
    }
    
    /**
     * recheck repeat location
     * @return
     */
    private boolean checkRepeatLocation(List<String> contactList)
    {
        // Reports whether location fails to separate the numbers. An empty or null list reports no
        // repetition.
        if (contactList == null || contactList.size() == 0)
        {
            return false;
        }
        
        // Returns true as soon as one number has no known city or two numbers share a city, and
        // false only when every number has its own distinct city. Example: cities A, B, A stop at
        // the third number with true; cities A, B give false.
        HashSet<String> hashSet = new HashSet<String>();
        String mLocation = null;
        for (String number : contactList)
        {
            mLocation = ContactLocationManager.getCityByPhoneNumber(mContext, number);
            // A missing city counts as a repeat, because the location cannot then tell this number
            // apart from the others.
            if (mLocation == null)
            {
                return true;
            }
            else if (mLocation != null && hashSet.contains(mLocation))
            {
                return true;
            }
            else
            {
                if (mLocation != null)
                {
                    hashSet.add(mLocation);
                }
            }
        }
        return false;
    }
    
    private String[] getAitalkGrammar()
    {
        // Copies the map keys in HashMap iteration order, which has no relation to candidate
        // order. The array length always equals the number of distinct phrases.
        String[] result = new String[mContactHashMap.size()];
        int i = 0;
        Iterator<String> mContactIterator = mContactHashMap.keySet().iterator();
        while (mContactIterator.hasNext())
        {
            result[i] = mContactIterator.next();
            i++;
        }
        return result;
    }
    
    /**
     * contract name type include have one contact and more
     * @return DialogInteractionResult
     */
    private DialogInteractionResult getContactNameResult()
    {
        // Name dialog: each entry of mContactList is a contact name, and the user chooses one by
        // name or by position.
        DialogInteractionResult result = new DialogInteractionResult();
        // When the focus is message and the blackboard already holds a receiver card, the prompt
        // uses the receive-contact wording instead of the generic contacts wording. Both forms
        // state the candidate count. A null focus throws here.
        if (mFocus.equals("message") && HandleBlackboard.getReceiverCardContent() != null)
        {
            mTtsContent = mContext.getString(R.string.voice_interation_find) + mContactList.size()
                    + mContext.getString(R.string.voice_interaction_receive_contact)
                    + mContext.getString(R.string.voice_interaction_tmp_stop)
                    + mContext.getString(R.string.voice_interation_choose);
        }
        else
        {
            mTtsContent = mContext.getString(R.string.voice_interation_find) + mContactList.size()
                    + mContext.getString(R.string.voice_interation_contacts)
                    + mContext.getString(R.string.voice_interaction_tmp_stop)
                    + mContext.getString(R.string.voice_interation_choose);
        }
        // The show text is copied before the car-mode names are appended below, so those names go
        // only into the TTS. initContactInteractionResult strips the tags later.
        mShowContent = mTtsContent;
        // The retry prompt opens with a fixed unknown-reply text and then lists positions, not
        // names.
        mRetryContent = mContext.getString(R.string.voice_interaction_retry_unknown)
                + mContext.getString(R.string.voice_interation_tmp1);
        
        for (int i = 0; i < mContactList.size(); i++)
        {
            String contactName = mContactList.get(i);
            
            /* 下面的过程是高亮显示所找到的联系人，以便用户通过屏幕进行选择 */
            mShowList.add("&" + contactName + "&");
            String orderFormat = mContext.getString(R.string.voice_interaction_contact_order);
            
            //向TTS播报列表中加入联系人
            if (i == mContactList.size() - 1)
            {
                if (CarModeManager.isCarModeOpen())
                {
                    mTtsContent = mTtsContent + mContext.getString(R.string.voice_interation_more);
                    mTtsContent = mTtsContent + contactName;
                }
                
                mRetryContent = mRetryContent + mContext.getString(R.string.voice_interation_more);
                mRetryContent = mRetryContent + String.format(orderFormat, i + 1, "");
            }
            else
            {
                if (CarModeManager.isCarModeOpen())
                {
                    mTtsContent = mTtsContent + contactName;
                    mTtsContent = mTtsContent + mContext.getString(R.string.voice_interation_tmp1);
                }
                
                mRetryContent = mRetryContent
                        + String.format(orderFormat, i + 1, mContext.getString(R.string.voice_interation_tmp1));
            }
        }
        
        // Name and serial keys must be in the map before the grammar array is taken, since both
        // setSpeechIntent and the result read the map.
        setNameExtraGrammar();
        
        String[] aitalkGrammar = getAitalkGrammar();
        setSpeechIntent(aitalkGrammar);
        
        return initContactInteractionResult(result);
    }
    
    /**
     * get the number is 2 result
     */
    private DialogInteractionResult getDoubleNumberResult()
    {
        // Two-number dialog. It uses the first feature that tells the numbers apart, in this
        // order: one landline versus one mobile, distinct cities, two landlines, different first
        // three digits, different last four digits, and finally the middle digits. Each branch
        // fills the grammar map, show list and TTS for its feature. setNumberExtraGrammar then
        // adds serial and full-number keys for both numbers.
        DialogInteractionResult result = new DialogInteractionResult();
        mTtsContent = "";
        mShowContent = "";
        // Exactly one of the two numbers fails the mobile check, so the user can pick by saying
        // mobile or landline.
        if (1 == getTelephoneNumberCount(mContactList))
        {
            String telephoneText = mContext.getString(R.string.voice_interation_mobile2);
            for (int i = 0; i < mContactList.size(); i++)
            {
                HandleGrammarData grammarData = new HandleGrammarData(mContactList.get(i),
                        HandleGrammarType.number_type);
                // The mobile gets three mobile label keys. An international location adds the
                // international label as a key, puts it in the show entry and changes the spoken
                // mobile word.
                if (PhoneNumberHelper.isValidMobileNumber(mContactList.get(i)))
                {
                    mContactHashMap.put(mContext.getString(R.string.voice_interation_mobile), grammarData);
                    mContactHashMap.put(mContext.getString(R.string.voice_interation_mobile2), grammarData);
                    mContactHashMap.put(mContext.getString(R.string.voice_interation_mobile3), grammarData);
                    String location = ContactLocationManager.getCityByPhoneNumber(mContext, mContactList.get(i));
                    if (location != null
                            && location.equals(mContext
                                    .getString(R.string.voice_interaction_location_international)))
                    {
                        mShowList.add(getShowContent(
                                mContext.getString(R.string.voice_interaction_location_international),
                                mContactList.get(i), ShowNumberType.prefix_high_light));
                        mContactHashMap.put(
                                mContext.getString(R.string.voice_interaction_location_international),
                                grammarData);
                        telephoneText = mContext
                                .getString(R.string.voice_interaction_location_international2);
                    }
                    else
                    {
                        mShowList.add(getShowContent("", mContactList.get(i),
                                ShowNumberType.prefix_high_light));
                    }
                }
                else
                {
                    mContactHashMap.put(mContext.getString(R.string.voice_interation_telephone),
                            grammarData);
                    mContactHashMap.put(mContext.getString(R.string.voice_interation_telephone2),
                            grammarData);
                    mContactHashMap.put(mContext.getString(R.string.voice_interation_telephone3),
                            grammarData);
                    mShowList.add(getShowContent(
                            mContext.getString(R.string.voice_interation_telephone),
                            mContactList.get(i), ShowNumberType.prefix_high_light));
                }
            }
            
            // Sorting puts the mobile first in both lists, so position i in the show list and in
            // mContactList still refers to the same number. The serial keys added later depend on
            // that.
            mShowList = sortMobileNumber(mShowList);
            mContactList = sortMobileContact(mContactList);
            
            // Speaks the mobile (or international) word, a pause, then "more" with the landline
            // label, so the two options read as a choice.
            mTtsContent = telephoneText + mContext.getString(R.string.voice_interaction_tmp_stop)
                    + mContext.getString(R.string.voice_interation_more)
                    + mContext.getString(R.string.voice_interation_telephone);
        }
        else if (!checkRepeatLocation(mContactList))
        {
            String location = null;
            HandleGrammarData grammarData;
            for (int i = 0; i < mContactList.size(); i++)
            {
                String mNumber = mContactList.get(i);
                location = ContactLocationManager.getCityByPhoneNumber(mContext, mNumber);
                String front3telephone = mNumber.length() > 3 ? mNumber.substring(0, 3) : mNumber;
                grammarData = new HandleGrammarData(mNumber, HandleGrammarType.location);
                mContactHashMap.put(location, grammarData);
                mContactHashMap.put(location
                        + mContext.getString(R.string.voice_interation_number_end), grammarData);
                mContactHashMap.put(location
                        + mContext.getString(R.string.voice_interation_number_end2), grammarData);
                mContactHashMap.put(front3telephone, grammarData);
                
                // Example with cities A and B: the TTS becomes "A end pause" followed by "more B
                // end", because addMoreContent drops the trailing pause of the last entry.
                mTtsContent = mTtsContent
                        + addMoreContent(location + mContext.getString(R.string.voice_interation_number_end)
                                + mContext.getString(R.string.voice_interaction_tmp_stop), i, mContactList.size());
                mShowList.add(getShowContent(location, mNumber, ShowNumberType.prefix_high_light));
            }
        }
        else if (getTelephoneNumberCount(mContactList) == 2)
        {
            initAllTelephoneNumberGrammar(mContactList);
            mTtsContent = mContactName + mContext.getString(R.string.voice_interation_telephone_choose);
            mShowContent = mTtsContent;
        }
        else if (!hasSameNumberPattern(0, 3, mContactList))//判断前三位是否相同 
        {
            String front3Number = null;
            HandleGrammarData grammarData;
            for (int i = 0; i < mContactList.size(); i++)
            {
                String number = mContactList.get(i);
                
                // Longer numbers are keyed by the first three characters of their normalized form,
                // the same form hasSameNumberPattern compared. Shorter numbers are used whole.
                if (number.length() > 3)
                {
                    String normalizePhone = PhoneNumberHelper.normalizePhoneNumber(number);
                    front3Number = normalizePhone.substring(0, 3);
                }
                else
                {
                    front3Number = number;
                }
                grammarData = new HandleGrammarData(number, HandleGrammarType.number_section);
                mContactHashMap.put(
                        front3Number + mContext.getString(R.string.voice_interation_number_end),
                        grammarData);
                mContactHashMap.put(front3Number, grammarData);
                mContactHashMap.put(
                        front3Number + mContext.getString(R.string.voice_interation_number_end2),
                        grammarData);
                
                mShowList.add(getShowContent(null, number,
                        ShowNumberType.front_three_num_high_light));
                mTtsContent = mTtsContent
                        + addMoreContent(front3Number + mContext.getString(R.string.voice_interation_number_end)
                                + mContext.getString(R.string.voice_interaction_tmp_stop), i, mContactList.size());
            }
            // wrapTagN1 wraps the whole spoken list. The show text derived from it below goes
            // through stripTags.
            mTtsContent = TextTagUtils.wrapTagN1(mTtsContent);
        }
        else if (!hasSameLastNumberPattern(mContactList))//判断后四位是否相同 
        {
            HandleGrammarData grammarData;
            for (int i = 0; i < mContactList.size(); i++)
            {
                String number = mContactList.get(i);
                String afterNormalNumber = PhoneNumberHelper.normalizePhoneNumber(number);
                String after4telephone;
                // Every raw number has at least four characters here, since
                // hasSameLastNumberPattern would otherwise have returned true, so the fallback
                // substring is in range. Example: a normalized 13812345678 gives 5678, registered
                // alone, after the behind label, and with the number word appended.
                if (afterNormalNumber.length() > 4)
                {
                    after4telephone = afterNormalNumber.substring(
                            afterNormalNumber.length() - 4, afterNormalNumber.length());
                }
                else
                {
                    after4telephone = number.substring(number.length() - 4, number.length());
                }
                grammarData = new HandleGrammarData(number, HandleGrammarType.number_section);
                mContactHashMap.put(
                        mContext.getString(R.string.voice_interation_number_behind)
                                + after4telephone, grammarData);
                mContactHashMap
                        .put(mContext.getString(R.string.voice_interation_number_behind)
                                + after4telephone
                                + mContext.getString(R.string.voice_interation_contact_number),
                                grammarData);
                mContactHashMap.put(after4telephone, grammarData);
                mShowList.add(getShowContent(null, number,
                        ShowNumberType.end_four_num_high_light));
                mTtsContent = mTtsContent
                        + addMoreContent(mContext.getString(R.string.voice_interation_number_behind)
                                + after4telephone
                                + mContext.getString(R.string.voice_interation_contact_number)
                                + mContext.getString(R.string.voice_interaction_tmp_stop), i,
                                mContactList.size());
            }
            mTtsContent = TextTagUtils.wrapTagN1(mTtsContent);
        }
        else
        {
            String centerNumber = null;
            HandleGrammarData grammarData;
            for (int i = 0; i < mContactList.size(); i++)
            {
                String mNumber = mContactList.get(i);
                // For an 11-character number the middle key is characters 4 to 7, so 13812345678
                // gives 1234. Numbers of any other length use the whole number as the middle part.
                if (mNumber.length() == 11)
                {
                    centerNumber = mNumber.substring(3, 7);
                }
                else
                {
                    centerNumber = mNumber;
                }
                grammarData = new HandleGrammarData(mNumber, HandleGrammarType.number_full);
                mContactHashMap.put(
                        mContext.getString(R.string.voice_interation_number_middle) + centerNumber,
                        grammarData);
                mContactHashMap.put(mNumber, grammarData);
                mContactHashMap.put(
                        mContext.getString(R.string.voice_interation_number_middle) + centerNumber
                                + mContext.getString(R.string.voice_interation_contact_number),
                        grammarData);
                mShowList.add(getShowContent(null, mNumber, ShowNumberType.full_num_high_light));
            }
            mTtsContent = mContactName + mContext.getString(R.string.voice_interation_telephone_choose);
        }
        // Replaces any show text set by the branches above with the TTS minus its tags.
        mShowContent = TextTagUtils.stripTags(mTtsContent);
        
        // Runs after the branch grammar, so its serial, full-number and prefix keys replace any
        // branch key with the same text.
        setNumberExtraGrammar();
        
        String[] aitalkGrammar = getAitalkGrammar();
        setSpeechIntent(aitalkGrammar);
        
        return initContactInteractionResult(result);
    }
    
    /**
     * Returns null for a null or empty list. Otherwise returns a new list of the entries that pass
     * the mobile check, in their original order, with null entries dropped.
     */
    private List<String> getMobileNumberFromList(List<String> contactList)
    {
        List<String> mobileList = null;
        if (contactList != null && contactList.size() != 0)
        {
            mobileList = new ArrayList<String>();
            for (String number : contactList)
            {
                if (number != null && PhoneNumberHelper.isValidMobileNumber(number))
                {
                    mobileList.add(number);
                }
            }
        }
        return mobileList;
    }
    
    /**
     * Dialog for three or more numbers. The prompt states the count. Landlines and mobiles get
     * separate grammars. Mobiles are told apart by the mobile label alone, by prefix, by city, or
     * by city plus prefix, depending on how their locations and prefixes overlap.
     */
    private DialogInteractionResult getMoreNumberResult()
    {
        boolean isNeedRetryGrammar = false;
        DialogInteractionResult result = new DialogInteractionResult();
        mTtsContent = mContactName + mContext.getString(R.string.voice_interation_telephone_have)
                + mContactList.size()
                + mContext.getString(R.string.voice_interation_telephone_more_choose);
        mShowContent = mTtsContent;
        mRetryContent = "";
        List<String> mobileList = new ArrayList<String>();
        
        // Every number is a landline, so only the landline grammar applies and mobileList stays
        // empty.
        if (mContactList.size() == getTelephoneNumberCount(mContactList))
        {
            initAllTelephoneNumberGrammar(mContactList);
        }
        else
        {
            mobileList = getMobileNumberFromList(mContactList);
            
            //联系人存在有效手机号码和无效手机号码的情况
            boolean hasTelephoneNumber = hasTelephoneNumber(mContactList);
            if (hasTelephoneNumber)
            {
                // The landline grammar is added before the retry decision, so when no retry text
                // is needed, the text it appended is cleared again below.
                initTelephoneNumberGrammar(mContactList);
            }
            
            // No retry prompt is built when the mobiles have repeated or unknown cities and share
            // a three-digit prefix, or when there are at least two landlines. Example: one
            // landline and two mobiles in different cities leave both clauses false, so retry text
            // is built.
            if ((checkRepeatLocation(mobileList) && hasSameNumberPattern(0, 3, mobileList))
                    || (1 != getTelephoneNumberCount(mContactList) && hasTelephoneNumber))
            {
                isNeedRetryGrammar = false;
            }
            else
            {
                isNeedRetryGrammar = true;
            }
            
            if (!isNeedRetryGrammar)
            {
                mRetryContent = "";
            }
            
            // A single mobile among landlines is chosen by the mobile labels alone.
            if (1 == mobileList.size())
            {
                String mNumber = mobileList.get(0);
                HandleGrammarData grammarData = new HandleGrammarData(mNumber,
                        HandleGrammarType.number_type);
                mContactHashMap.put(mContext.getString(R.string.voice_interation_mobile), grammarData);
                mContactHashMap.put(mContext.getString(R.string.voice_interation_mobile2), grammarData);
                mContactHashMap.put(mContext.getString(R.string.voice_interation_mobile3), grammarData);
                mShowList.add(getShowContent(mContext.getString(R.string.voice_interation_mobile),
                        mNumber, ShowNumberType.prefix_high_light));
            }
            else if (hasSameLocation(mobileList) || hasNoContactLocation(mobileList))
            {
                HandleGrammarData grammarData;
                for (int i = 0; i < mobileList.size(); i++)
                {
                    String mNumber = mobileList.get(i);
                    
                    String front3telephone;
                    if (mNumber.length() > 3 && !hasSameNumberPattern(0, 3, mobileList))
                    {
                        String normalNumber = PhoneNumberHelper.normalizePhoneNumber(mNumber);
                        front3telephone = normalNumber.substring(0, 3);
                    }
                    else
                    {
                        front3telephone = mNumber;
                    }
                    grammarData = new HandleGrammarData(mNumber, HandleGrammarType.number_section);
                    mShowList.add(getShowContent(null, mNumber,
                            ShowNumberType.front_three_num_high_light));
                    mContactHashMap.put(
                            front3telephone + mContext.getString(R.string.voice_interation_number_end),
                            grammarData);
                    mContactHashMap.put(
                            front3telephone + mContext.getString(R.string.voice_interation_number_end2),
                            grammarData);
                    mContactHashMap.put(front3telephone, grammarData);
                    
                    if (isNeedRetryGrammar)
                    {
                        mRetryContent = mRetryContent
                                + addMoreContent(front3telephone
                                        + mContext.getString(R.string.voice_interation_number_end)
                                        + mContext.getString(R.string.voice_interaction_tmp_stop), i,
                                        mobileList.size());
                    }
                }
                // If retry text was built, the loop has already marked the last mobile with the
                // "more" string. The whole retry text is then wrapped by wrapTagN1.
                mRetryContent = TextTagUtils.wrapTagN1(mRetryContent);
            }
            else if (!checkRepeatLocation(mobileList))
            {
                HandleGrammarData grammarData;
                for (int i = 0; i < mobileList.size(); i++)
                {
                    String number = mobileList.get(i);
                    String location = ContactLocationManager.getCityByPhoneNumber(mContext,
                            mobileList.get(i));
                    grammarData = new HandleGrammarData(mobileList.get(i), HandleGrammarType.location);
                    mContactHashMap.put(location, grammarData);
                    mContactHashMap.put(
                            location + mContext.getString(R.string.voice_interation_number_end),
                            grammarData);
                    mContactHashMap.put(
                            location + mContext.getString(R.string.voice_interation_number_end2),
                            grammarData);
                    
                    mShowList.add(getShowContent(location, number, ShowNumberType.prefix_high_light));
                    if (isNeedRetryGrammar)
                    {
                        mRetryContent = mRetryContent
                                + addMoreContent(location + mContext.getString(R.string.voice_interation_number_end)
                                        + mContext.getString(R.string.voice_interaction_tmp_stop), i, mobileList.size());
                    }
                }
            }
            else
            {
                // Every mobile has a known city and some cities repeat without all being the same,
                // so combined city-and-prefix keys are used.
                initDefaultMoreNumberGrammar(mobileList, isNeedRetryGrammar);
            }
        }
        
        // Serial and full-number keys cover all of mContactList, landlines included. They are
        // written last, so they win over branch keys with the same text.
        setNumberExtraGrammar();
        
        String[] aitalkGrammar = getAitalkGrammar();
        setSpeechIntent(aitalkGrammar);
        
        return initContactInteractionResult(result);
    }
    
    /**
     *  add spec number for show contact
     * @param numberPrefix
     * @param number
     * @param type
     * @return
     */
    private String getShowContent(String numberPrefix, String number,
            ShowNumberType type)
    {
        // Returns null only when both inputs are null. The result is the prefix, a backquote, an
        // optional country code and caret, then the number with ampersands around the highlighted
        // part. getDefaultShowContent and getDefaultContactItems split on that backquote.
        if (numberPrefix == null && number == null)
        {
            return null;
        }
        StringBuilder show = new StringBuilder();
        // When a country code is found, it is removed from the number first, so highlight
        // positions count from the remaining digits. addShowSpecNumber then puts the code back in
        // front with a caret.
        String countryCode = PhoneNumberHelper.extractCountryCodePrefix(number);
        if (countryCode != null)
        {
            countryCode = PhoneNumberHelper.extractCountryCodePrefix(number);
            number = number.substring(countryCode.length(), number.length());
            switch (type)
            {
            case prefix_high_light:
                AppLogger.logDebug("Via_ContactInteractionHelper", "prefix_high_light");
                String prefixHighLight = number;
                show.append(numberPrefix);
                show.append("`");
                show.append(addShowSpecNumber(prefixHighLight, countryCode));
                break;
            // Highlights the first three digits after the country code. A number of three
            // characters or fewer is highlighted whole.
            case front_three_num_high_light:
                AppLogger.logDebug("Via_ContactInteractionHelper", "front_three_num_high_light");
                if (number != null)
                {
                    String headNumber = null;
                    if (number.length() > 3)
                    {
                        headNumber = number.substring(0, 3);
                    }
                    else
                    {
                        headNumber = number;
                    }
                    if (numberPrefix != null)
                    {
                        show.append(numberPrefix);
                    }
                    show.append("`");
                    show.append(addShowSpecNumber("&" + headNumber + "&"
                            + number.substring(headNumber.length(), number.length()), countryCode));
                }
                break;
            // Highlights the last four digits and leaves the part before them plain. The
            // ampersands are placed before addShowSpecNumber adds the code. This type writes no
            // prefix.
            case end_four_num_high_light:
                AppLogger.logDebug("Via_ContactInteractionHelper", "end_four_num_high_light");
                if (number != null)
                {
                    String end4Digit = null != number && number.length() > 4 ? number.substring(
                            number.length() - 4, number.length()) : number;
                    show.append("`");
                    StringBuilder secPrefix = new StringBuilder();
                    if (null != number && number.length() > 4)
                    {
                        secPrefix.append(number.substring(0, number.length() - 4));
                    }
                    show.append(addShowSpecNumber(secPrefix.append("&").append(end4Digit).append("&").toString(), countryCode));
                }
                break;
            // Wraps the full number, country code included, in ampersands.
            case full_num_high_light:
                AppLogger.logDebug("Via_ContactInteractionHelper", "full_num_high_light");
                if (numberPrefix != null)
                {
                    show.append(numberPrefix);
                }
                if (number != null)
                {
                    show.append("`");
                    show.append("&");
                    show.append(addShowSpecNumber( number, countryCode));
                    show.append("&");
                }
                break;
            default:
                break;
            }
        }
        else
        {
            // The same four layouts without a country code, where addShowSpecNumber returns its
            // input unchanged.
            switch (type)
            {
            case prefix_high_light:
                AppLogger.logDebug("Via_ContactInteractionHelper", "prefix_high_light");
                String prefixHighLight = number;
                show.append(numberPrefix);
                show.append("`");
                show.append(addShowSpecNumber(prefixHighLight, null));
                break;
            // Example: 13812345678 with a null prefix gives "`&138&12345678".
            case front_three_num_high_light:
                AppLogger.logDebug("Via_ContactInteractionHelper", "front_three_num_high_light");
                if (number != null)
                {
                    String headNumber = null;
                    if (number.length() > 3)
                    {
                        headNumber = number.substring(0, 3);
                    }
                    else
                    {
                        headNumber = number;
                    }
                    if (numberPrefix != null)
                    {
                        show.append(numberPrefix);
                    }
                    show.append("`");
                    show.append(addShowSpecNumber("&" + headNumber + "&"
                            + number.substring(headNumber.length(), number.length()), null));
                }
                break;
            // Example: 13812345678 gives "`1381234&5678&". getDefaultShowContent recognizes this
            // form because the closing ampersand is the last character.
            case end_four_num_high_light:
                AppLogger.logDebug("Via_ContactInteractionHelper", "end_four_num_high_light");
                if (number != null)
                {
                    String end4Digit = number != null && number.length() > 4 ? number.substring(
                            number.length() - 4, number.length()) : number;
                    show.append("`");
                    StringBuilder secPrefix = new StringBuilder();
                    if (number != null && number.length() > 4)
                    {
                        secPrefix.append(number.substring(0, number.length() - 4));
                    }
                    show.append(addShowSpecNumber(
                            secPrefix.append("&").append(end4Digit).append("&").toString(), null));
                }
                break;
            // Example: 13812345678 with a null prefix gives "`&13812345678&".
            case full_num_high_light:
                AppLogger.logDebug("Via_ContactInteractionHelper", "full_num_high_light");
                if (numberPrefix != null)
                {
                    show.append(numberPrefix);
                }
                if (number != null)
                {
                    show.append("`");
                    show.append("&");
                    show.append(addShowSpecNumber(number, null));
                    show.append("&");
                }
                break;
            default:
                break;
            }
        }
        return show.toString();
    }
    
    /**
     * Collects, in order, every entry that fails the mobile check; null or empty input gives null.
     * getTelephoneNumberCount counts the same entries.
     */
    private List<String> getTelephoneNumber(List<String> contactList)
    {
        List<String> telPhoneList = null;
        if (contactList != null && contactList.size() != 0)
        {
            telPhoneList = new ArrayList<String>();
            for (String number : contactList)
            {
                if (!PhoneNumberHelper.isValidMobileNumber(number))
                {
                    telPhoneList.add(number);
                }
            }
        }
        
        return telPhoneList;
    }
    
    /**
     * Returns zero for a null or empty list.
     */
    private int getTelephoneNumberCount(List<String> contactList)
    {
        int telePhoneCount = 0;
        if (contactList != null && contactList.size() != 0)
        {
            for (String number : contactList)
            {
                if (!PhoneNumberHelper.isValidMobileNumber(number))
                {
                    telePhoneCount++;
                }
            }
        }
        
        return telePhoneCount;
    }
    
    /**
     * true if the list is empty or any number has no known location
     */
    private boolean hasNoContactLocation(List<String> contactList)
    {
        boolean result = true;
        if (contactList == null || contactList.size() == 0)
        {
            return result;
        }
        
        result = false;
        for (String number : contactList)
        {
            // One number without a city is enough; the later numbers are not looked up.
            if (ContactLocationManager.getCityByPhoneNumber(mContext, number) == null)
            {
                result = true;
                break;
            }
        }
        
        return result;
    }
    
    /**
     * Returns true for a null list, for any null number or one under four characters, or when two
     * numbers end in the same four raw characters. Example: 13812345678 and 13912345678 both end
     * in 5678, so the result is true.
     */
    private boolean hasSameLastNumberPattern(List<String> contactList)
    {
        
        if (contactList == null)
        {
            return true;
        }
        List<String> linkList = new ArrayList<String>();
        for (String number : contactList)
        {
            if (number == null || number.length() < 4)
            {
                return true;
            }
            String getlastFour = number.substring(number.length() - 4, number.length());
            if (linkList.contains(getlastFour))
            {
                return true;
            }
            else
            {
                linkList.add(getlastFour);
            }
        }
        return false;
    }
    
    /**
     * Collects each number's city in a set, null included, and reports true only when the set has
     * exactly one element. Numbers that all lack a city therefore count as one location. Empty or
     * null input gives false.
     */
    private boolean hasSameLocation(List<String> contactList)
    {
        boolean hasSameLocation = false;
        if (contactList == null || contactList.size() == 0)
        {
            return hasSameLocation;
        }
        
        HashSet<String> locationSet = new HashSet<String>();
        for (String number : contactList)
        {
            locationSet.add(ContactLocationManager.getCityByPhoneNumber(mContext, number));
        }
        
        if (1 == locationSet.size())
        {
            hasSameLocation = true;
        }
        
        return hasSameLocation;
    }
    
    /**
     * Compares characters startIndex to endIndex of the normalized form of mobile numbers only.
     * Landlines are skipped but must still be at least endIndex characters long. Returns true for
     * null input, a reversed range, a null or short number, or any repeat, and false when all
     * mobile prefixes differ. Example with (0, 3): 13812345678 and 13912345678 give 138 and 139,
     * so false.
     */
    private boolean hasSameNumberPattern(int startIndex, int endIndex, List<String> contactList)
    {
        if (contactList == null)
        {
            return true;
        }
        if (startIndex > endIndex)
        {
            return true;
        }
        List<String> frontNumber = new ArrayList<String>();
        for (String number : contactList)
        {
            if (number == null || number.length() < endIndex)
            {
                return true;
            }
            if (PhoneNumberHelper.isValidMobileNumber(number))
            {
                String normalNumber = PhoneNumberHelper.normalizePhoneNumber(number);
                String singleNumber = normalNumber.substring(startIndex, endIndex);
                if (frontNumber.contains(singleNumber))
                {
                    return true;
                }
                else
                {
                    frontNumber.add(singleNumber);
                }
            }
        }
        return false;
    }
    
    /**
     * True when at least one entry fails the mobile check. The list itself must not be null.
     */
    private boolean hasTelephoneNumber(List<String> contactList)
    {
        boolean hasTelephoneNumber = false;
        if (contactList.size() == 0)
        {
            return hasTelephoneNumber;
        }
        
        for (String number : contactList)
        {
            if (!PhoneNumberHelper.isValidMobileNumber(number))
            {
                hasTelephoneNumber = true;
                break;
            }
        }
        
        return hasTelephoneNumber;
    }
    
    /**
     * For a list made only of landlines. If any number lacks a city, it falls back to the
     * label-based landline grammar. Otherwise each city plus each of the two number endings
     * becomes a key.
     */
    private void initAllTelephoneNumberGrammar(List<String> contactList)
    {
        String location = null;
        HandleGrammarData grammarData;
        boolean isNeedRetryGrammar = true;
        if (null == contactList || contactList.size() == 0)
        {
            return;
        }
        
        //在进入方法之前已经判断出所有联系人都是电话，则需要判读是否含有联系人
        if (hasNoContactLocation(contactList))
        {
            initTelephoneNumberGrammar(contactList);
        }
        else
        {
            // Retry text is built only when every city is distinct. A repeated city gives two
            // numbers the same keys, and the later number wins.
            if (checkRepeatLocation(contactList))
            {
                isNeedRetryGrammar = false;
            }
            else
            {
                isNeedRetryGrammar = true;
            }
            for (int i = 0; i < contactList.size(); i++)
            {
                String number = contactList.get(i);
                location = ContactLocationManager.getCityByPhoneNumber(mContext, number);
                grammarData = new HandleGrammarData(number, HandleGrammarType.location);
                mContactHashMap.put(location + mContext.getString(R.string.voice_interation_number_end), grammarData);
                mContactHashMap.put(location + mContext.getString(R.string.voice_interation_number_end2), grammarData);
                
                mShowList.add(getShowContent(location, number, ShowNumberType.prefix_high_light));
                if (isNeedRetryGrammar)
                {
                    mRetryContent = mRetryContent
                            + addMoreContent(location
                                    + mContext.getString(R.string.voice_interation_number_end)
                                    + mContext.getString(R.string.voice_interaction_tmp_stop), i, contactList.size());
                }
            }
        }
    }
    
    /**
     * Packs the shared state into result. The grammar array is recomputed from the map, so it
     * matches the one given to setSpeechIntent as long as nothing is put in between. The show text
     * is stripped of tags here, whichever path set it.
     */
    private DialogInteractionResult initContactInteractionResult(DialogInteractionResult result)
    {
        result.setContactHashMap(mContactHashMap);
        result.setGrammars(getAitalkGrammar());
        result.setIntent(mSpeechIntent);
        result.setShowContactList(mShowList);
        result.setTtsContent(mTtsContent);
        mShowContent = TextTagUtils.stripTags(mShowContent);
        result.setShowContent(mShowContent);
        result.setRetryContent(mRetryContent);
        result.setFocus(mFocus);
        return result;
    }
    
    /**
     * The parameter shadows the field of the same name and holds the list passed in, the mobile
     * numbers from getMoreNumberResult. Each mobile is keyed by its full number, its first three
     * digits, and its city with and without those digits.
     */
    private void initDefaultMoreNumberGrammar(List<String> mContactList, boolean isNeedRetryGrammar)
    {
        if (null == mContactList || mContactList.size() == 0)
        {
            return;
        }
        
        HandleGrammarData grammarData;
        // forNumberSize counts mobiles already spoken, starting at 1, so it reaches the mobile
        // count at the last one. Example with three mobiles and no landlines: the first two append
        // city-prefix, end and pause, and the third gets the "more" string in front and no pause.
        int forNumberSize = 1;
        int telephoneCount = getTelephoneNumberCount(mContactList);
        for (int i = 0; i < mContactList.size(); i++)
        {
            if (PhoneNumberHelper.isValidMobileNumber(mContactList.get(i)))
            {
                HandleGrammarData grammarSectionData;
                String location = null;
                String number = mContactList.get(i);
                String location2 = ContactLocationManager.getCityByPhoneNumber(mContext, number);
                String location3 = null;
                String front3telephone;
                // the prefix check runs over the helper's whole contact list, not only the mobile numbers
                if (number.length() > 3 && !hasSameNumberPattern(0, 3, this.mContactList))
                {
                    String normalizePhone = PhoneNumberHelper.normalizePhoneNumber(number);
                    front3telephone = normalizePhone.substring(0, 3);
                }
                else
                {
                    front3telephone = number;
                }
                // With a city, location and location2 become the city plus the prefix, and
                // location3 keeps the city alone. Without a city all three stay null, and only the
                // prefix keys are added.
                if (location2 != null)
                {
                    location = location2 + front3telephone;
                    location3 = location2;
                    location2 = location2 + front3telephone;
                }
                grammarData = new HandleGrammarData(number, HandleGrammarType.number_full);
                mContactHashMap.put(number, grammarData);
                grammarSectionData = new HandleGrammarData(number,
                        HandleGrammarType.number_section);
                if (location2 != null)
                {
                    mContactHashMap.put(
                            location + mContext.getString(R.string.voice_interation_number_end2),
                            grammarSectionData);
                    mContactHashMap.put(
                            location + mContext.getString(R.string.voice_interation_number_end),
                            grammarSectionData);
                    mContactHashMap.put(location, grammarSectionData);
                    mContactHashMap.put(location3, grammarSectionData);
                }
                mContactHashMap.put(front3telephone, grammarSectionData);
                mContactHashMap.put(
                        front3telephone + mContext.getString(R.string.voice_interation_number_end),
                        grammarSectionData);
                mShowList.add(getShowContent(location3, number,
                        ShowNumberType.front_three_num_high_light));
                
                if (isNeedRetryGrammar)
                {
                    if (forNumberSize < mContactList.size() - telephoneCount)
                    {
                        mRetryContent = mRetryContent
                                + location2
                                + mContext.getString(R.string.voice_interation_number_end)
                                + mContext.getString(R.string.voice_interaction_tmp_stop);
                    }
                    else
                    {
                        mRetryContent = mRetryContent
                                + mContext.getString(R.string.voice_interation_more) + location2
                                + mContext.getString(R.string.voice_interation_number_end);
                    }
                    
                    forNumberSize += 1;
                }
            }
        }
        // Wrapping happens only when some retry text exists.
        if (mRetryContent.length() > 0)
        {
            mRetryContent = TextTagUtils.wrapTagN1(mRetryContent);
        }
    }
    
    /**
     * Registers the landlines in contactList. A single landline is chosen by the telephone-number
     * label or by the number itself. With several landlines, each gets a label-plus-number key and
     * a number key, and the bare label key ends up pointing at the last landline.
     */
    private void initTelephoneNumberGrammar(List<String> contactList)
    {
        if (null == contactList || contactList.size() == 0)
        {
            return;
        }
        
        if (1 == getTelephoneNumberCount(contactList))
        {
            String phoneNumberPrefix = mContext.getString(R.string.voice_interation_telephone_num);
            List<String> telephoneList = getTelephoneNumber(contactList);
            
            HandleGrammarData grammarData = new HandleGrammarData(telephoneList.get(0),
                    HandleGrammarType.number_type);
            mContactHashMap.put(phoneNumberPrefix, grammarData);
            mContactHashMap.put(telephoneList.get(0), grammarData);
            mShowList.add(getShowContent(phoneNumberPrefix, telephoneList.get(0),
                    ShowNumberType.prefix_high_light));
            int index = contactList.indexOf(telephoneList.get(0));
            
            // Retry text is added only for lists longer than two, where the landline is one of
            // several spoken options.
            if (contactList.size() > 2)
            {
                if (contactList.size() == getTelephoneNumberCount(contactList)
                        && (contactList.size() - 1 == index))
                {
                    mRetryContent = mRetryContent + mContext.getString(R.string.voice_interation_more)
                            + phoneNumberPrefix + mContext.getString(R.string.voice_interation_number_end);
                }
                else
                {
                    mRetryContent = mRetryContent + phoneNumberPrefix
                            + mContext.getString(R.string.voice_interation_number_end)
                            + mContext.getString(R.string.voice_interaction_tmp_stop);
                }
            }
        }
        else
        {
            HandleGrammarData grammarData;
            String mShowListPrefix;
            for (int i = 0; i < contactList.size(); i++)
            {
                if (!PhoneNumberHelper.isValidMobileNumber(contactList.get(i)))
                {
                    mShowListPrefix = mContext.getString(R.string.voice_interation_telephone_num)
                            + contactList.get(i);
                    grammarData = new HandleGrammarData(contactList.get(i), HandleGrammarType.number_type);
                    mContactHashMap.put(mShowListPrefix, grammarData);
                    mContactHashMap.put(mContext.getString(R.string.voice_interation_telephone_num),
                            grammarData);
                    mContactHashMap.put(contactList.get(i), grammarData);
                    mShowList.add(getShowContent(
                            mContext.getString(R.string.voice_interation_telephone_num),
                            contactList.get(i), ShowNumberType.prefix_high_light));
                }
                // For a two-entry list the prompt is rewritten to the count wording, using
                // mContactList's size rather than the argument's. This runs on every loop pass and
                // gives the same result each time.
                if (2 == contactList.size())
                {
                    mTtsContent = mContactName + mContext.getString(R.string.voice_interation_telephone_have)
                            + mContactList.size()
                            + mContext.getString(R.string.voice_interation_telephone_more_choose);
                    mShowContent = mTtsContent;
                }
            }
        }
    }
    
    /**
     * For name dialogs. Each name gets a serial key made of the begin text, getChineseNumber of
     * its zero-based index and the end text, plus the name itself as a name key.
     */
    private void setNameExtraGrammar()
    {
        for (int i = 0; i < mContactList.size(); i++)
        {
            String number = mContactList.get(i);
            HandleGrammarData grammarData = new HandleGrammarData(number,
                    HandleGrammarType.serial_number);
            mContactHashMap.put(mContext.getString(R.string.voice_interation_tmp_begin)
                    + StringUtils.getChineseNumber(i) + mContext.getString(R.string.voice_interation_tmp_end),
                    grammarData);
            grammarData = new HandleGrammarData(number, HandleGrammarType.name);
            mContactHashMap.put(number, grammarData);
        }
    }
    
    /**
     * For number dialogs. Each number gets a serial key and a full-number key. When its normalized
     * form is longer than three characters, its first three characters, alone and with a fixed
     * suffix, become section keys. A prefix shared by two numbers maps to the later one.
     */
    private void setNumberExtraGrammar()
    {
        HandleGrammarData grammarData;
        HandleGrammarData grammarSectionData;
        for (int i = 0; i < mContactList.size(); i++)
        {
            String number = mContactList.get(i);
            grammarData = new HandleGrammarData(number, HandleGrammarType.serial_number);
            mContactHashMap.put(mContext.getString(R.string.voice_interation_tmp_begin)
                    + StringUtils.getChineseNumber(i) + mContext.getString(R.string.voice_interation_tmp_end),
                    grammarData);
            
            grammarData = new HandleGrammarData(number, HandleGrammarType.number_full);
            mContactHashMap.put(number, grammarData);
            if (PhoneNumberHelper.normalizePhoneNumber(number).length() > 3)
            {
                String normalizePhone = PhoneNumberHelper.normalizePhoneNumber(number);
                String numberSection = normalizePhone.substring(0, 3);
                grammarSectionData = new HandleGrammarData(number, HandleGrammarType.number_section);
                mContactHashMap.put(numberSection, grammarSectionData);
                mContactHashMap.put(numberSection + "\u53f7\u7801", grammarSectionData);
            }
        }
    }
    
    /**
     * Builds a new intent each time from the given lexicon and mFocus. The engine type and web
     * scene are fixed, and the lexicon name comes from AitalkManager.
     */
    private void setSpeechIntent(String[] grammars)
    {
        mSpeechIntent = new Intent();
        mSpeechIntent.putExtra("engine_type", 17);
        mSpeechIntent.putExtra("web_scene", "all");
        AppLogger.logDebug("Via_ContactInteractionHelper", "set speech intent | focus = " + mFocus);
        mSpeechIntent.putExtra("local_scene", mFocus);
        mSpeechIntent.putExtra("local_lexicon_item", grammars);
        mSpeechIntent.putExtra("local_lexicon_name", AitalkManager.getSelectTag());
    }
    
    /**
     * Returns a two-entry list with the mobile first. It reads index 1, so the list must hold at
     * least two entries. A null or empty list gives an empty result, and entries after the second
     * are dropped.
     */
    private List<String> sortMobileContact(List<String> mContactList)
    {
        List<String> result = new ArrayList<String>();
        if (null != mContactList && mContactList.size() > 0)
        {
            if (PhoneNumberHelper.isValidMobileNumber(mContactList.get(0)))
            {
                result.add(mContactList.get(0));
                result.add(mContactList.get(1));
            }
            else
            {
                result.add(mContactList.get(1));
                result.add(mContactList.get(0));
            }
        }
        return result;
    }
    
    /**
     * Puts the entry that does not start with the landline label first and the one that does
     * second. If there are several entries of one kind the last one wins, and a missing kind
     * leaves null in its slot. Null or empty input gives null.
     */
    private List<String> sortMobileNumber(List<String> mContactPrefixList)
    {
        List<String> showListResult = null;
        if (mContactPrefixList != null && !mContactPrefixList.isEmpty())
        {
            showListResult = new ArrayList<String>();
            String firstMobileNumber = null;
            String secondMobileNumber = null;
            for (String mPrefix : mContactPrefixList)
            {
                String temp = mPrefix;
                
                if (null == temp || !temp.startsWith(mContext.getString(R.string.voice_interation_telephone)))
                {
                    firstMobileNumber = temp;
                }
                else
                {
                    secondMobileNumber = temp;
                }
            }
            showListResult.add(firstMobileNumber);
            showListResult.add(secondMobileNumber);
        }
        return showListResult;
    }
    
    /**
     * It's used to add ^ wrapped to tts voice
     * @param show
     * @param countryCode
     * @return
     */
    public String addShowSpecNumber(String show, String countryCode)
    {
        // Returns show unchanged when there is no country code and null when show is null.
        // Otherwise returns code C, a caret, then show, as in "C^show".
        if (countryCode == null || countryCode.equals(""))
        {
            return show;
        }
        if (show == null)
        {
            return null;
        }
        StringBuilder showBuilder = new StringBuilder();
        showBuilder.append(countryCode);
        showBuilder.append("^");
        showBuilder.append(show);
        return showBuilder.toString();
    }
    
    /**
     * check weather contact record size be greater than one
     * @param contactList
     * @return
     */
    public boolean checkContactNumberSize(List<ContactRecord> contactList)
    {
        // True for null or empty input and when every record with a non-null item list has exactly
        // one number. The first record with any other count gives false.
        if (contactList == null || contactList.size() == 0)
        {
            return true;
        }
        for (ContactRecord record : contactList)
        {
            ArrayList<String> numberList = record.getItems();
            if (numberList != null && numberList.size() != 1)
            {
                return false;
            }
        }
        return true;
    }
    
    /**
     * return DialogInteractionResult object
     * statement:setContactInfo method should call before use
     * 
     * @return DialogInteractionResult
     */
    public DialogInteractionResult getContactInteractionResult()
    {
        // Dispatches on mType and list size, after setContactInfo. A number list of size 0 or 1,
        // or any other type, gives null; the one-number dialog is built by getUniqueNumberResult
        // instead.
        DialogInteractionResult result = null;
        if (mType == 0)
        {
            AppLogger.logDebug("Via_ContactInteractionHelper", "contact name type");
            result = getContactNameResult();
        }
        else if (1 == mType)
        {
            AppLogger.logDebug("Via_ContactInteractionHelper", "contact number type");
            if (mContactList.size() > 2)
            {
                result = getMoreNumberResult();
            }
            else if (mContactList.size() == 2)
            {
                result = getDoubleNumberResult();
            }
        }
        
        return result;
    }
    
    /**
     * get contact name list from contact record list
     * @param contactRecordList
     * @return List<String>
     */
    public List<String> getContactNameList(List<ContactRecord> contactRecordList)
    {
        // Null for null or empty input; otherwise each record's identifier, in order.
        if (contactRecordList == null || contactRecordList.size() == 0)
        {
            return null;
        }
        else
        {
            List<String> result = new ArrayList<String>();
            for (ContactRecord record : contactRecordList)
            {
                result.add(record.getIdentifier());
            }
            return result;
        }
    }
    
    /**
     * Get contact name list
     * @param contactItemList
     * @return List<String>
     */
    public List<String> getContactNamesFromItem(List<ContactItem> contactItemList)
    {
        // Null for null or empty input; otherwise the item names in order, duplicates kept.
        if (contactItemList == null || contactItemList.size() == 0)
        {
            return null;
        }
        List<String> resultList = new ArrayList<String>();
        for (ContactItem item : contactItemList)
        {
            resultList.add(item.getName());
        }
        return resultList;
    }
    
    /**
     * Get contact number list
     * @param contactRecord
     * @return List<String>
     */
    public List<String> getContactNumberList(ContactRecord contactRecord)
    {
        // Returns a clone of the record's ArrayList, so changes to the returned list do not touch
        // the record. ArrayList.clone is shallow, so the strings are shared.
        if (contactRecord == null)
        {
            return null;
        }
        else
        {
            return (List<String>) contactRecord.getItems().clone();
        }
    }
    
    public List<ContactItem> getDefaultContactItems(String name, List<String> numberList)
    {
        // Turns show strings back into items. The text between the first and second backquote
        // becomes the number, highlight markers included. Entries without a part after a backquote
        // are skipped. A null name or an empty list gives null.
        if (numberList == null || numberList.size() == 0 || name == null)
        {
            return null;
        }
        else
        {
            List<ContactItem> contactItemList = new ArrayList<ContactItem>();
            for (String entity : numberList)
            {
                String[] tmpItem = entity.split("`");
                if (tmpItem == null || tmpItem.length <= 1)
                {
                    continue;
                }
                String tmpNumber = tmpItem[1];
                ContactItem tmpContactItem = new ContactItem();
                tmpContactItem.setName(name);
                tmpContactItem.setNumber(tmpNumber);
                ContactItem.assignKeyValues(tmpContactItem, entity);
                contactItemList.add(tmpContactItem);
            }
            return contactItemList;
        }
    }
    
    public StringPair getDefaultNumberInfo(ContactRecord record)
    {
        // 确定联系人是否有默认号码，若有，获取默认号码信息
        if (record == null || record.getIdentifier() == null)
        {
            return null;
        }
        else
        {
            // Stored info is returned only when the record has at least two numbers and the stored
            // second value is one of them. A stored value that is null or no longer in the list is
            // removed from ContactCompareManager. A record with fewer than two numbers returns
            // null without removing anything, and a record with no stored info returns null.
            StringPair defaultInfo = ContactCompareManager.getContactInfo(record.getIdentifier());
            if (defaultInfo != null)
            {
                ArrayList<String> numList = record.getItems();
                if (numList == null || numList.size() < 2)
                {
                    // 非多号则不予返回重点号码信息
                    return null;
                }
                else if (defaultInfo.second == null || !numList.contains(defaultInfo.second))
                {
                    // 若无有效重点号码，则将旧的默认信息清除
                    ContactCompareManager.removeContactInfo(record.getIdentifier());
                    return null;
                }
            }
            return defaultInfo;
        }
    }
    
    public String getDefaultShowContent(String name, String contactNumbers,
            List<String> showContact)
    {
        // Builds the call confirmation: the call text and the name between [r1] and [r0]. Number
        // detail is added only when the show entries differ in prefix plus highlighted part.
        if (contactNumbers == null || name == null || showContact == null
                || showContact.size() == 0)
        {
            return null;
        }
        StringBuilder show = new StringBuilder();
        show.append(mContext.getString(R.string.voice_interaction_dialog_call));
        show.append("[r1]");
        show.append(name);
        HashSet<String> cmpSet = new HashSet<String>();
        // Each entry contributes its prefix and the text between its first and last ampersand.
        // Example: "`&138&12345678" contributes "138".
        for (String entity : showContact)
        {
            StringBuilder cmp = new StringBuilder();
            int keyFirstPos;
            int keyLastPos;
            String[] tmpItem = entity.split("`");
            if (tmpItem == null || tmpItem.length <= 1)
            {
                continue;
            }
            cmp.append(tmpItem[0]);
            keyFirstPos = tmpItem[1].indexOf("&");
            keyLastPos = tmpItem[1].lastIndexOf("&");
            if (keyLastPos > keyFirstPos)
            {
                cmp.append(tmpItem[1].substring(keyFirstPos + 1, keyLastPos));
            }
            cmpSet.add(cmp.toString());
        }
        // With only one distinct form, the name alone identifies the call, so no number detail is
        // added.
        if (cmpSet.size() > 1)
        {
            // contactNumbers is the chosen show string. A non-empty prefix, such as a label or a
            // city, is spoken with the end text. Otherwise the position of the highlight decides
            // the form.
            String tmpSearch[] = contactNumbers.split("`");
            if (tmpSearch != null && tmpSearch.length > 1 && tmpSearch[0].length() > 0)
            {
                // 带前缀的号码显示
                return show.append(mContext.getString(R.string.voice_interation_tmp)).append(tmpSearch[0])
                        .append(mContext.getString(R.string.voice_interation_number_end))
                        .append("[r0]").toString();
            }
            if (tmpSearch != null && tmpSearch.length > 1 && tmpSearch[1].length() > 0)
            {
                int keyFirstPos = tmpSearch[1].indexOf("&");
                int keyLastPos = tmpSearch[1].lastIndexOf("&");
                if (keyLastPos <= keyFirstPos)
                {
                    return show.append("[r0]").toString();
                }
                // A closing ampersand that is not the last character means a leading highlight:
                // "`&138&12345678" yields 138 plus the end text, between [n1] and [n0]. A closing
                // ampersand that is last, with text before the opening one, means a trailing
                // highlight: "`1381234&5678&" yields the behind text, 5678 and the number text.
                // "`&13812345678&" matches neither form and adds nothing.
                if (keyLastPos != (tmpSearch[1].length() - 1))
                {
                    // 前几位高亮的手机号码显示
                    show.append("[n1]");
                    show.append(tmpSearch[1].substring(keyFirstPos + 1, keyLastPos));
                    show.append(mContext.getString(R.string.voice_interation_number_end));
                    show.append("[n0]");
                }
                else if (keyFirstPos > 0)
                {
                    // 后四位高亮的手机号码显示
                    show.append("[n1]");
                    show.append(mContext.getString(R.string.voice_interation_number_behind));
                    show.append(tmpSearch[1].substring(keyFirstPos + 1, keyLastPos));
                    show.append(mContext.getString(R.string.voice_interation_contact_number));
                    show.append("[n0]");
                }
            }
        }
        return show.append("[r0]").toString();
    }
    
    public String getInteractionContactName(String input,
            HashMap<String, HandleGrammarData> grammarMap)
    {
        // Tries the exact key first. Otherwise returns the first key found inside input, in
        // HashMap order, so when several keys occur in the input the match is not fixed. Example:
        // "138" followed by extra words matches key "138".
        if (input == null || grammarMap == null || grammarMap.size() == 0)
        {
            return null;
        }
        else if (!grammarMap.containsKey(input))
        {
            for (String key : grammarMap.keySet())
            {
                if (input.contains(key))
                {
                    return grammarMap.get(key).mGrammar;
                }
            }
            return null;
        }
        else
        {
            return grammarMap.get(input).mGrammar;
        }
    }
    
    public String getShowContentFromNumber(String mobileNumber, List<String> contactShowList)
    {
        // Both strings pass through replaceNonAlnum with an empty replacement before comparison.
        // Returns the first show entry that contains the number, or null when none matches or an
        // input is missing.
        if (contactShowList != null && contactShowList.size() != 0)
        {
            if (mobileNumber != null)
            {
                for (String infoStr : contactShowList)
                {
                    String srcStr = StringUtils.replaceNonAlnum(new String(infoStr), "");
                    String desNumber = StringUtils.replaceNonAlnum(mobileNumber, "");
                    if (srcStr.contains(desNumber))
                    {
                        return infoStr;
                    }
                }
            }
        }
        
        return null;
    }
    
    public String getSpecShowNumber(String srcNumber)
    {
        String resultNumber = null;
        if (srcNumber == null)
        {
            resultNumber = null;
        }
        else
        {
            // With a country code the result is the code, a caret and the rest, the same form
            // addShowSpecNumber builds. Otherwise the number is returned unchanged.
            String countryCode = PhoneNumberHelper.extractCountryCodePrefix(srcNumber);
            if (countryCode != null)
            {
                String headNumber = null;
                countryCode = PhoneNumberHelper.extractCountryCodePrefix(srcNumber);
                String prefixHighLight = srcNumber.substring(countryCode.length(), srcNumber.length());
                headNumber = prefixHighLight;
                resultNumber = countryCode + "^" + headNumber;
            }
            else
            {
                resultNumber = srcNumber;
            }
        }
        return resultNumber;
        
    }
    
    /**
     * initialization show content and grammar when contact item is one.
     * statement:setContactInfo method should call before use 
     * 
     * @return DialogInteractionResult
     */
    public DialogInteractionResult getUniqueNumberResult()
    {
        // One-number dialog: empty TTS and show text, a full-number highlight, and the same serial
        // and prefix keys as the other number dialogs. mContactList must hold at least one number.
        DialogInteractionResult result = new DialogInteractionResult();
        String number = mContactList.get(0);
        HandleGrammarData task = new HandleGrammarData(number, HandleGrammarType.number_full);
        mContactHashMap.put(number, task);
        mShowList.add(getShowContent(null, number, ShowNumberType.full_num_high_light));
        mTtsContent = "";
        mShowContent = "";
        setNumberExtraGrammar();
        
        String[] aitalkGrammar = getAitalkGrammar();
        setSpeechIntent(aitalkGrammar);
        
        return initContactInteractionResult(result);
    }
    
    /**
     * set contact info for different type
     * statement:this method should call before use
     * @param focus
     * @param name
     * @param type
     * @param contactList
     */
    public void setContactInfo(String focus, String name, int type, List<String> contactList)
    {
        // 初始化联系人信息
        mType = type;
        // The list is stored by reference. getDoubleNumberResult may later replace the field with
        // a sorted new list. The show list is recreated here, while the grammar map and retry text
        // carry over.
        mContactList = contactList;
        mContactName = name;
        mShowList = new ArrayList<String>();
        mFocus = focus;
    }
    

    /**
     * 号码显示时的高亮方式
     */
    public enum ShowNumberType {
        /**
         * Chooses which part of a number getShowContent wraps in ampersands. prefix_high_light
         * adds none and lets the label tell the numbers apart. The other three wrap the first
         * three digits, the last four, or the whole number.
         */
        prefix_high_light, front_three_num_high_light, end_four_num_high_light, full_num_high_light
    }
}
