/*
 * Handles a SENDTO intent by taking one phone number from its URI or its address extra, looking up
 * a contact name for it, and opening SmsEditActivity with that contact, or with an empty list when
 * no number is found. The activity then finishes at once and shows nothing itself.
 */
package com.iflytek.viafly.sms.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.iflytek.viafly.contacts.entities.ContactItem;
import com.iflytek.viafly.sms.transaction.SmsConstant;

import java.util.ArrayList;
import java.util.List;

import unnamed.ContactManager;
import unnamed.AppLogger;

/**
 * 一键启动
 * 
 */
public class OneKeyStartSmsActivity extends Activity {
	private static final String TAG = "ViaFly_OneKeyStartActivity";
	private static final String SMS_SEND = "android.intent.action.SENDTO";

	private void parseIntent(Intent intent) {
		if (intent != null && intent.getAction() != null
				&& intent.getAction().equals(SMS_SEND))
			parseSmsIntent(intent);
	}

	private void parseSmsIntent(Intent intent) {
		Uri uri = intent.getData();
		String number = null;

		if (uri != null) {
			List<String> uriPath = uri.getPathSegments();
			// A URI with two or more path segments only has its second segment checked as a
			// number, so number stays null and the editor gets no recipient.
			if (uriPath.size() >= 2) {
				try {
					Long.parseLong(uriPath.get(1));
				} catch (NumberFormatException e) {
					AppLogger.debug(TAG, "parseIntent Invalid URI: " + uri);
				}
			} else {
				// For smsto:12345 there are no path segments, so the number is 12345.
				number = uri.getSchemeSpecificPart();
				AppLogger.error(TAG, number);
			}
		} else {
			number = intent.getStringExtra("address");
		}

		AppLogger.debug(TAG, "address = " + number);
		List<ContactItem> numberList = new ArrayList<ContactItem>();
		if (number != null && !number.equals("")) {
			String name = ContactManager.getInstance().getNameByNumber(number);
			ContactItem item = new ContactItem();
			item.setNumber(number);
			item.setName(name);
			numberList.add(item);
		}

		Intent sendIntent = new Intent(this, SmsEditActivity.class);
		sendIntent.putExtra("com.iflytek.viafly.EXTRA_CONTACT",
				(ArrayList<ContactItem>) numberList);
		startActivity(sendIntent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parseIntent(getIntent());
		finish();
	}
}
