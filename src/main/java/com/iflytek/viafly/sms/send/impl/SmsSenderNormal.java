/*
 * Sender with no second channel: sendMessageByGSM is empty, so only the inherited sendMessage and
 * sendSmsIntent do any sending.
 */
package com.iflytek.viafly.sms.send.impl;

import android.content.Context;

import com.iflytek.viafly.sms.interfaces.SmsSender;

/**
 * 
 * Normal Sms Sender Class
 * 
 */
public class SmsSenderNormal extends SmsSender {

	/**
	 * Constructor
	 * 
	 * @param mContext
	 */
	public SmsSenderNormal(Context mContext) {
		if (super.mContext == null) {
			super.mContext = mContext;
		}
	}

	/**
	 * Calls do nothing and report nothing.
	 */
	@Override
	public void sendMessageByGSM(String phoneNumber, String message,
			long threadId, boolean isSaveDataBase) {
		// not supported
	}

}
