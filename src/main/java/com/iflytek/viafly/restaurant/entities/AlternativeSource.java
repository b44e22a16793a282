/*
 * Holds a data source's name and url and writes them to a parcel in that order. No Parcel
 * constructor is present, so AlternativeSourceCreator must read back the two strings in that same
 * order.
 */
package com.iflytek.viafly.restaurant.entities;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.AlternativeSourceCreator;

/**
 * 备选数据源：名称与链接
 */
public class AlternativeSource implements Parcelable {
    private String name;
    private String url;

    public AlternativeSource() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(url);
    }

    public static final Parcelable.Creator CREATOR = new AlternativeSourceCreator();
}
