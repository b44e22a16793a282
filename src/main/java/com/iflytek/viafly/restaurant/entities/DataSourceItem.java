/*
 * Parcelable pair of a data source's name and url, written to a Parcel as two strings. The static
 * assign helpers fill the private fields, and the setters do the same for other callers.
 */
package com.iflytek.viafly.restaurant.entities;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.DataSourceItemCreator;

public class DataSourceItem implements Parcelable {
    private String sourceName;
    private String sourceUrl;

    @Override
    public int describeContents() {
        return 0;
    }

    public DataSourceItem() {

    }

    // 供Creator访问私有字段
    public static String assignSourceName(DataSourceItem item, String sourceName) {
        // Returns what it stores, letting the caller assign the value and reuse it in one step.
        item.sourceName = sourceName;
        return sourceName;
    }

    public static String assignSourceUrl(DataSourceItem item, String sourceUrl) {
        item.sourceUrl = sourceUrl;
        return sourceUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The name is written before the url, and a reader must take them in the same order.
        dest.writeString(sourceName);
        dest.writeString(sourceUrl);
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public static final Parcelable.Creator CREATOR = new DataSourceItemCreator();
}
