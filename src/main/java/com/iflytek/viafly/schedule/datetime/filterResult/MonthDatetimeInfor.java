/*
 * Monthly variant that keeps a set of MonthDate days on top of the inherited times and repeat
 * type. The Parcel stream holds the parent's part (repeat type, then sorted times) followed by the
 * sorted dates, and the Parcel constructor reads the three parts back in that order. Dates enter
 * only through addDate, which rejects null or invalid values, and hasRepeatType needs dates, times
 * and a repeat type together.
 */
package com.iflytek.viafly.schedule.datetime.filterResult;

import android.os.Parcel;
import android.os.Parcelable;

import com.iflytek.viafly.schedule.datetime.entities.MonthDate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import unnamed.MonthDatetimeInforCreator;

/**
 * 每月重复的日期+时间信息类。
 * 
 */
public class MonthDatetimeInfor extends BaseTimeDatetimeInfor {

    /**
     * 实例化CREATOR
     */
    public static final Parcelable.Creator CREATOR = new MonthDatetimeInforCreator();

    /**
     * 日期集合。
     */
    private Set dates;

    /**
     * 构造函数。
     */
    public MonthDatetimeInfor() {

        super();
        dates = new HashSet();

    }

    /**
     * 构造函数，with Parcel。
     * 
     * @param in
     */
    public MonthDatetimeInfor(final Parcel in) {

        super(in);
        dates = new HashSet();
        // This local list shadows the dates field, which is why the loop below writes to
        // this.dates; the set drops duplicates.
        final List<MonthDate> dates = new ArrayList<MonthDate>();
        in.readList(dates, MonthDate.class.getClassLoader());
        for (final MonthDate date : dates) {
            this.dates.add(date);
        }

    }

    /**
     * 向dates中添加元素。
     * 
     * @param date
     * @return 添加成功时，返回true，否则，返回false。
     */
    public boolean addDate(final MonthDate date) {

        if ((null != date) && date.isValid()) {
            return dates.add(date);
        } else {
            return false;
        }

    }

    /**
     * 查看dates是否为空。
     * 
     * @return dates不为空且父类判断为true时，返回true，否则，返回false。
     */
    @Override
    public boolean hasRepeatType() {

        // Example: one date and one time but no repeat type gives false, through the parent's
        // check.
        return (dates.size() > 0) && super.hasRepeatType();

    }

    /**
     * 获取日期列表。
     * 
     * @return 排序后的日期列表。
     */
    public List getDates() {

        final List dateList = new ArrayList();
        for (final Iterator itr = dates.iterator(); itr.hasNext();) {
            final MonthDate date = (MonthDate) itr.next();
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
        // Has to follow super.writeToParcel so that the order matches the reads in the Parcel
        // constructor.
        dest.writeList(getDates());

    }

}
