/*
 * Builds contact lists for sending text messages from name lists, parsed speech results and recent
 * message conversations. getMutiSmsContactItems keeps at most two names and only yields items when
 * every name is a known contact, while getSmsContactItems keeps only the first record.
 * queryContactItems parses a RecognizerResult into a ContactFilterResult, prefers the single
 * contact from getSpecContactSet, and otherwise falls back to name and number lookup. It emits one
 * item per phone number. queryRecentContactSets removes duplicate conversation records through a
 * HashSet, substitutes a placeholder when nothing is found, and caps and sorts the result. The
 * message text is only stored and returned through setSmsContent and getSmsContent.
 */
package com.iflytek.viafly.sms.util;

import android.content.Context;

import com.iflytek.business.speech.RecognizerResult;
import com.iflytek.viafly.R;
import com.iflytek.viafly.contacts.entities.ContactItem;
import com.iflytek.viafly.sms.factory.SmsSenderFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import unnamed.ContactComparator;
import com.iflytek.viafly.filter.result.impl.ContactFilterResult;
import unnamed.ContactManager;
import unnamed.FilterResultParser;
import unnamed.ContactRecord;
import unnamed.ContactUtil;

public class SmsContactUtil extends ContactUtil {

	private String mSmsContent;

	public SmsContactUtil(Context context) {
		super(context);
	}

	/**
	 * Returns null for null or empty input; otherwise returns a list that stays empty unless every
	 * kept name is a contact. For example, ["A","B","C"] is cut to ["A","B"], and if "B" is
	 * unknown the result is an empty list rather than just A.
	 */
	public ArrayList getMutiSmsContactItems(List<String> lstPeopleName) {
		ArrayList lstSMSList3 = null;

		if(lstPeopleName==null || lstPeopleName.size()==0){
			return lstSMSList3;
		}

		if(lstPeopleName.size()>2){
			// subList is a view of the caller's list, so the copy on the next line detaches the
			// working list from it.
			lstPeopleName = lstPeopleName.subList(0, 2);
		}
		ArrayList<String> lstPeople3 = new ArrayList<String>(lstPeopleName);
		lstSMSList3 = new ArrayList<ContactItem>();
		boolean isPeopleAll = true;
		// All-or-nothing check: one unknown name stops the loop and skips the query below.
		for (String contact : lstPeople3) {
			if (!ContactManager.getInstance().containsContact(contact)) {
				isPeopleAll = false;
				break;
			}
		}

		if (isPeopleAll) {
			ArrayList<ContactRecord> lstContactSets = ContactManager.getInstance().queryContactSets(false,
					lstPeople3);
			if (lstContactSets != null && lstContactSets.size() > 0) {
				ContactItem item = null;
				for (ContactRecord contactSet : lstContactSets) {
					// Only index 0 of each record's phone numbers is read, so each returned record
					// is expected to have at least one number.
					item = new ContactItem(null, contactSet.getName(), null,
							contactSet.getPhoneNumbers().get(0), null, null);
					lstSMSList3.add(item);
				}
			}
		}
		return lstSMSList3;
	}

	/**
	 * Returns null for null or empty input; otherwise returns a one-element list built from the
	 * first record and its first phone number.
	 */
	public ArrayList getSmsContactItems(List<ContactRecord> lstSMS) {
		ArrayList lstSMSList = null;
		if (lstSMS != null && lstSMS.size() != 0) {
			lstSMSList = new ArrayList<ContactItem>();
			// 只取第一个联系人
			Iterator iterator = lstSMS.iterator();
			if (iterator.hasNext()) {
				ContactRecord contactSet = (ContactRecord) iterator.next();
				ContactItem item = new ContactItem(null, contactSet.getName(), null,
						contactSet.getPhoneNumbers().get(0), null, null);
				lstSMSList.add(item);
			}

		}
		return lstSMSList;
	}

	public String getSmsContent() {
		return mSmsContent;
	}

	public void intentToSms() {

		SmsSenderFactory.getSmsSender(mContext).sendSmsIntent(mContext, "", "");
	}

	/**
	 * Returns null when the result is null or parses to null; otherwise returns a list, possibly
	 * empty.
	 */
	public List queryContactItems(RecognizerResult recognizerResult) {
		List lstSMS = null;
		if (recognizerResult != null) {
			ContactFilterResult contactGrammar = (ContactFilterResult) FilterResultParser
					.getParser(recognizerResult).parse(recognizerResult);

			if (contactGrammar != null) {
				String strName = "";

				List<String> lstName = new ArrayList<String>();
				List<String> lstPhoneNumber = new ArrayList<String>();
			
				lstName = contactGrammar.getNameList();	
				lstPhoneNumber = contactGrammar.getNumberList();
				
				// 判断该联系人是否在联系人中存在
				List<ContactRecord> lst = new ArrayList<ContactRecord>();
				lstSMS = new ArrayList<ContactItem>();
				// A specific contact in the parsed grammar takes precedence, and the lookup by
				// names and numbers runs only when there is none.
				if (getSpecContactSet(mContext, contactGrammar) != null) {
					lst.add(getSpecContactSet(mContext, contactGrammar));
				} else {
					lst = getContactSetsByName(recognizerResult, lstName,
							lstPhoneNumber);
				}

				// The fallback lookup may return null or nothing, in which case the method returns
				// the empty list created above rather than null.
				if (lst != null && lst.size() > 0) {
					ContactItem item = null;
					for (ContactRecord contactSet : lst) {
					    strName = contactSet.getName();
						List<String> strPhonelist = contactSet.getPhoneNumbers();
						if (strPhonelist != null && strPhonelist.size() > 0) {
							// One item per number, so a contact with two numbers yields two items
							// with the same name.
							for (String PhoneNumber : strPhonelist) {

								item = new ContactItem(null, strName, null,
										PhoneNumber, null, null);
								lstSMS.add(item);
							}
						}
					}
				}

			}
		}

		return lstSMS;
	}

	@Override
	public List queryRecentContactSets(int nMaxSize) {
		HashSet<ContactRecord> setSMS = new HashSet<ContactRecord>();
		List<ContactRecord> lstSMS = new ArrayList<ContactRecord>();

		IflySmsManager smsManager = IflySmsManager.getInstance(mContext);
		// The conversation list is iterated directly, so it must not be null.
		List<ContactRecord> lstConversation = smsManager.queryConversationList();
		// 将查到的结果装入set，以自动去除重复名字。
		for (Iterator iterator = lstConversation.iterator(); iterator.hasNext();) {
			ContactRecord set = (ContactRecord) iterator.next();
			setSMS.add(set);
		}

		// Callers always get at least one entry; when there are no conversations, that entry is a
		// record named by the empty-recent-contact string.
		if (setSMS.size() == 0) {
			ContactRecord contactSet = new ContactRecord(mContext.getResources().getString(R.string.empty_recent_contact), null);
			setSMS.add(contactSet);
		}

		// HashSet order is unspecified, so the first 10 kept below are not picked by recency or
		// name; the sort only orders the kept entries.
		lstSMS = new ArrayList<ContactRecord>(setSMS);

		if (lstSMS.size() > 10) {
			lstSMS = lstSMS.subList(0, 10);
		}

		ContactComparator cc = new ContactComparator();
		Collections.sort(lstSMS, cc);

		return lstSMS;
	}

	public void setSmsContent(String smsContent) {
		this.mSmsContent = smsContent;
	}
	
}
