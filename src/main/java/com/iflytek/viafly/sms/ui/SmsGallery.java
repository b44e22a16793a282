package com.iflytek.viafly.sms.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.iflytek.viafly.reminder.ui.RemindGallery;

/**
 * Gallery of the received messages on the message screen, one message a page: a horizontal drag
 * turns the page, a vertical one scrolls the message's text.
 */
public class SmsGallery extends RemindGallery {

	public SmsGallery(Context context) {
		super(context);
	}

	public SmsGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SmsGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
