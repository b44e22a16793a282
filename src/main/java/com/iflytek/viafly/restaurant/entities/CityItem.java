/*
 * Parcelable holder for a city's name and code, written to a Parcel as two strings. The static
 * assign helpers set the private fields, and CREATOR is a CityItemCreator.
 */
package com.iflytek.viafly.restaurant.entities;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.CityItemCreator;

public class CityItem implements Parcelable {
    private String cityName;
    private String cityCode;

    public CityItem() {

    }

    // 供Creator访问私有字段
    public static String assignCityName(CityItem item, String cityName) {
        // Returns the value it stores, so a caller can assign it and pass it on in one step.
        item.cityName = cityName;
        return cityName;
    }

    public static String assignCityCode(CityItem item, String cityCode) {
        item.cityCode = cityCode;
        return cityCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Name comes before code, so any reader of this parcel must take the two strings in that
        // order.
        dest.writeString(cityName);
        dest.writeString(cityCode);
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public static final Parcelable.Creator CREATOR = new CityItemCreator();

}
