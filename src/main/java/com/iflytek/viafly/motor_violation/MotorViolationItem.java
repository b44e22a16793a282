/*
 * Holds one violation record as three strings (time, place, cause) so it can travel between
 * components in an intent. writeToParcel and the Parcel constructor must handle the fields in the
 * same order.
 */
package com.iflytek.viafly.motor_violation;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.MotorViolationItemCreator;

/**
 * 一条违章记录：时间、地点、原因
 */
public class MotorViolationItem implements Parcelable {
    private String time;
    private String place;
    private String cause;

    public MotorViolationItem() {
    }

    /**
     * Reads the strings in the order writeToParcel writes them, time, place, cause; changing one
     * order without the other swaps the fields.
     */
    public MotorViolationItem(Parcel parcel) {
        time = parcel.readString();
        place = parcel.readString();
        cause = parcel.readString();
    }

    public String getViolationTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getViolationPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getViolationCause() {
        return cause;
    }

    public void setCause(String cause) {
        this.cause = cause;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(time);
        dest.writeString(place);
        dest.writeString(cause);
    }

    /**
     * The platform finds the unparceling code through this field name; instances are built by
     * MotorViolationItemCreator.
     */
    public static final Parcelable.Creator CREATOR = new MotorViolationItemCreator();
}
