/*
 * Formats the current date as year-month-day text in the default time zone.
 */
package com.iflytek.yd.util.system;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateHelper {

	/**
	 * Today's date as yyyy-MM-dd.
	 */
	public static String getDate() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}
}
