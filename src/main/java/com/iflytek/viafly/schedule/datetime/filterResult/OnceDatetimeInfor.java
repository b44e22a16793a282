/*
 * Single-occurrence variant that stores a set of OnceDate values and, unlike the repeating
 * variants, no separate time set. Dates enter through addDate or replaceDate, which reject null or
 * invalid values and rely on the HashSet to keep each date once. Its Parcel stream is the repeat
 * type followed by the dates in sorted order, and the Parcel constructor reads them back in that
 * order.
 */
package com.iflytek.viafly.schedule.datetime.filterResult;

import android.os.Parcel;
import android.os.Parcelable;

import com.iflytek.viafly.schedule.datetime.entities.OnceDate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import unnamed.OnceDatetimeInforCreator;

/**
 * 单次的日期时间信息类。
 * 
 */
public class OnceDatetimeInfor extends BaseDatetimeInfor {

    /**
     * 实例化CREATOR
     */
    public static final Parcelable.Creator CREATOR = new OnceDatetimeInforCreator();

    /**
     * 日期集合。
     */
    private Set dates;

    /**
     * 构造函数。
     */
    public OnceDatetimeInfor() {

        super();
        dates = new HashSet();

    }

    /**
     * 构造函数，with Parcel。
     * 
     * @param in
     */
    public OnceDatetimeInfor(final Parcel in) {

        super(in);
        dates = new HashSet();
        final List<OnceDate> dates = new ArrayList<OnceDate>();
        // Reads into a local that shadows the field, then copies into the set, which collapses
        // equal dates.
        in.readList(dates, OnceDate.class.getClassLoader());
        for (final OnceDate date : dates) {
            this.dates.add(date);
        }

    }

    /**
     * 向dates中添加元素。
     * 
     * @param date
     * @return 添加成功时，返回true，否则，返回false。
     */
    public boolean addDate(final OnceDate date) {

        if ((null != date) && date.isValid()) {
            return dates.add(date);
        } else {
            return false;
        }

    }

    /**
     * 替换dates中的元素。
     * 
     * @param oldDate
     * @param newDate
     * @return 替换成功时，返回true，否则，返回false。
     */
    public boolean replaceDate(final OnceDate oldDate, final OnceDate newDate) {

        // The old date has to be held already; replacing an absent date returns false and leaves
        // the set unchanged.
        final boolean isOldTimeValid = (null != oldDate) && dates.contains(oldDate);
        final boolean isNewTimeValid = (null != newDate) && newDate.isValid();
        if (isOldTimeValid && isNewTimeValid) {
            // If newDate equals another held date, oldDate is put back and false is returned.
            dates.remove(oldDate);
            // Example: with {A, B}, replacing A by B removes A, fails to add B and re-adds A, so
            // the set is {A, B} again. Replacing A by an equal A succeeds.
            if (dates.add(newDate)) {
                return true;
            }
            dates.add(oldDate);
            return false;
        } else {
            return false;
        }

    }

    /**
     * 查看dates是否为空。
     * 
     * @return dates不为空时，返回true，否则，返回false。
     */
    @Override
    public boolean hasRepeatType() {

    	// Does not call the base check, so any held date makes this true even when repeatType is
    	// null.
    	return (dates.size() > 0);
    	
    }

    /**
     * 获取日期列表。
     * 
     * @return 排序后的日期列表。
     */
    public List<OnceDate> getDates() {

        final List dateList = new ArrayList();
        for (final Iterator itr = dates.iterator(); itr.hasNext();) {
            final OnceDate date = (OnceDate) itr.next();
            dateList.add(date);
        }
        Collections.sort(dateList);
        return dateList;

    }

    /**
     * 返回信息
     * 
     * @return 具体信息的String
     */
    @Override
    public String toString() {

        return super.toString() + " | " + dates;

    }

    /**
     * 写入Parcel
     * 
     * @param dest 包
     * @param flags
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {

        super.writeToParcel(dest, flags);
        dest.writeList(getDates());

    }

}
