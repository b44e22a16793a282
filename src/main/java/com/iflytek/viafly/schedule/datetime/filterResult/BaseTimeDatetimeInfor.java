/*
 * Adds a set of clock times to the repeat type. Times enter only through addTime or replaceTime,
 * which reject null or invalid values, and the backing HashSet keeps each equal Time once.
 * getTimes and the Parcel both see the times as a sorted copy: writeToParcel writes the repeat
 * type and then that list, and the Parcel constructor reads them back in the same order into a
 * fresh set.
 */
package com.iflytek.viafly.schedule.datetime.filterResult;

import android.os.Parcel;

import com.iflytek.viafly.schedule.datetime.entities.Time;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 日期+时间信息Base类。
 */
public abstract class BaseTimeDatetimeInfor extends BaseDatetimeInfor {

    /**
     * 时间集合。
     */
    protected Set times;

    /**
     * 构造函数。
     */
    public BaseTimeDatetimeInfor() {

        super();
        times = new HashSet();

    }

    /**
     * 构造函数，with Parcel。
     * 
     * @param in
     */
    protected BaseTimeDatetimeInfor(final Parcel in) {

        super(in);
        final List timeList = new ArrayList();
        in.readList(timeList, Time.class.getClassLoader());
        times = new HashSet();
        int index = 0;
        while (index < timeList.size()) {
            final Time time = (Time) (timeList.get(index));
            times.add(time);
            index++;
        }

    }

    /**
     * 向times中添加元素。
     * 
     * @param time
     * @return 添加成功时，返回true，否则，返回false。
     */
    public boolean addTime(final Time time) {

        if ((null != time) && time.isValid()) {
            // Returns false when an equal Time is already held, because HashSet.add leaves the set
            // unchanged in that case.
            return times.add(time);
        } else {
            return false;
        }

    }

    /**
     * 替换times中的元素。
     * 
     * @param oldTime
     * @param newTime
     * @return 替换成功时，返回true，否则，返回false。
     */
    public boolean replaceTime(final Time oldTime, final Time newTime) {

        final boolean isOldTimeValid = (null != oldTime) && times.contains(oldTime);
        final boolean isNewTimeValid = (null != newTime) && newTime.isValid();
        if (isOldTimeValid && isNewTimeValid) {
            // Removing first means a newTime equal to oldTime ends up held once, and add then
            // returns true.
            times.remove(oldTime);
            return times.add(newTime);
        } else {
            return false;
        }

    }

    /**
     * 查看times是否为空。
     * 
     * @return times不为空且repeat_type不为空时，返回true，否则，返回false。
     */
    @Override
    public boolean hasRepeatType() {

        // Needs at least one time as well as a repeat type, so an empty set gives false even when
        // the repeat type is set.
        return (times.size() > 0) && super.hasRepeatType();

    }

    /**
     * 获取时间列表。
     * 
     * @return 排序后的时间列表。
     */
    public List<Time> getTimes() {

        final List timeList = new ArrayList();
        for (final Iterator itr = times.iterator(); itr.hasNext();) {
            final Time time = (Time) itr.next();
            timeList.add(time);
        }
        // Sorting uses Time's natural order. The list is a new copy, so changing it does not
        // change the set.
        Collections.sort(timeList);
        return timeList;

    }

    /**
     * 返回信息
     * 
     * @return 具体信息的String
     */
    @Override
    public String toString() {

        return super.toString() + " | " + times;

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
        dest.writeList(getTimes());

    }

}
