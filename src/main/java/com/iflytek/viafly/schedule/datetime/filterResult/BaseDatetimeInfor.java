/*
 * Holds the repeat type that every datetime-info variant shares, and moves it through an Android
 * Parcel as the enum's string form. Each subclass shown here calls this class's Parcel constructor
 * and writeToParcel before handling its own data, so the repeat type is the first value in their
 * stream. Subclasses then extend or replace hasRepeatType with checks on their own sets.
 */
package com.iflytek.viafly.schedule.datetime.filterResult;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.RepeatType;

/**
 * 日期时间信息Base类。
 * 
 */
public class BaseDatetimeInfor implements Parcelable {

    /**
     * 重复类型。
     */
    protected RepeatType repeatType;

    /**
     * 获取repeat_type。
     * 
     * @return repeatType
     */
    public RepeatType getRepeatType() {

        return repeatType;

    }

    /**
     * 设置repeat_type。
     * 
     * @param repeatType
     */
    public void setRepeatType(final RepeatType repeatType) {

        this.repeatType = repeatType;

    }

    /**
     * 查看repeat_type是否为空。
     * 
     * @return repeat_type不为空时，返回true，否则，返回false。
     */
    public boolean hasRepeatType() {

        return (null != repeatType);

    }

    /**
     * 构造函数。
     */
    public BaseDatetimeInfor() {

    }

    /**
     * 构造函数，with Parcel。
     * 
     * @param in
     */
    protected BaseDatetimeInfor(final Parcel in) {

        // Turns the string written by writeToParcel back into the constant; valueOf throws if the
        // string names no constant.
        this.repeatType = RepeatType.valueOf(in.readString());

    }

    /**
     * 返回具体信息
     * 
     * @return 具体的String值
     */
    @Override
    public String toString() {

        return "[RepeatType=" + this.repeatType + "]";

    }

    /**
     * 写入Parcel
     * 
     * @param dest 包
     * @param flags
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {

        // Requires repeatType to be set before writing, since its string form is what the Parcel
        // constructor reads back.
        dest.writeString(this.repeatType.toString());

    }

    /**
     * 描述
     * 
     * @return 0
     */
    @Override
    public int describeContents() {

        return 0;

    }

}
