/*
 * Holds the url of a restaurant page and parcels it as a single string.
 * RestaurantWebpageResultCreator rebuilds instances, using the static setter to fill the private
 * field.
 */
package com.iflytek.viafly.restaurant.entities;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.RestaurantWebpageResultCreator;

/**
 * 以网页呈现的餐馆结果：页面链接
 */
public class RestaurantWebpageResult implements Parcelable {
    private String url;

    public RestaurantWebpageResult() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    // 供Creator访问私有字段
    public static String setUrl(RestaurantWebpageResult result, String url) {
        // Unlike the instance setter, this returns the url it stored.
        result.url = url;
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
    }

    public static final Parcelable.Creator CREATOR = new RestaurantWebpageResultCreator();
}
