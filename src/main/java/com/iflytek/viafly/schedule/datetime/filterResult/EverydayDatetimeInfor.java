/*
 * Every-day repeat variant with no data of its own, so its Parcel form is only the repeat type
 * followed by the sorted times.
 */
package com.iflytek.viafly.schedule.datetime.filterResult;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.EverydayDatetimeInforCreator;

/**
 * 每天重复的日期+时间信息类。
 * 
 */
public class EverydayDatetimeInfor extends BaseTimeDatetimeInfor {

    /**
     * 实例化CREATOR
     */
    public static final Parcelable.Creator CREATOR = new EverydayDatetimeInforCreator();


    /**
     * 构造函数。
     */
	public EverydayDatetimeInfor() {
		super();
	}

	/**
     * 构造函数，with Parcel。
     * 
	 * @param in
	 */
	public EverydayDatetimeInfor(Parcel in) {
		super(in);

	}
}
