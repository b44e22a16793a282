/*
 * Holds a weather query result on top of the status and text fields inherited from FilterResult,
 * and makes it Parcelable. The result is a city, a collection time, a list of daily forecasts and
 * a list of life indices. writeToParcel writes the five inherited strings first and then its own
 * four fields. The creator must read them back in that same order, setting each field through the
 * static assign helpers.
 */
package com.iflytek.viafly.weather.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.iflytek.viafly.filter.interfaces.FilterResult;

import java.util.List;

import unnamed.WeatherCreator;

/**
 * 天气查询结果结构类
 */
public class Weather extends FilterResult implements Parcelable {
	private String cityName;// 城市名
	private String updateTime; // 采集时间
	/**
	 * Raw lists written with Parcel.writeList, so each element must be a type Parcel can write,
	 * such as a Parcelable like Forecast.
	 */
	private List dailyForecasts;// 日预报
	private List lifeIndices;// 生活指数

	/*
	 * 用于Parcelable序列化
	 */
	public static final Parcelable.Creator CREATOR = new WeatherCreator();

	public Weather() {
	}

	/*
	 * 用于Parcelable序列化
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The inherited fields go first; the creator's reads must follow this exact sequence.
		dest.writeString(mStatus);
		dest.writeString(mDescription);
		dest.writeString(mRawText);
		dest.writeString(mSpeechText);
		dest.writeString(mTip);

		dest.writeString(cityName);
		dest.writeString(updateTime);
		// writeList accepts a null list, so a result without forecasts or indices still parcels.
		dest.writeList(dailyForecasts);
		dest.writeList(lifeIndices);
	}

	// 供Creator访问字段
	public static String assignStatus(Weather weather, String status) {
		// These helpers write the protected fields inherited from FilterResult as well as this
		// class's own fields, returning the value they store.
		weather.mStatus = status;
		return status;
	}

	public static String assignDescription(Weather weather, String description) {
		weather.mDescription = description;
		return description;
	}

	public static String assignRawText(Weather weather, String rawText) {
		weather.mRawText = rawText;
		return rawText;
	}

	public static String assignSpeechText(Weather weather, String speechText) {
		weather.mSpeechText = speechText;
		return speechText;
	}

	public static String assignTip(Weather weather, String tip) {
		weather.mTip = tip;
		return tip;
	}

	public static String assignCityName(Weather weather, String cityName) {
		weather.cityName = cityName;
		return cityName;
	}

	public static String assignUpdateTime(Weather weather, String updateTime) {
		weather.updateTime = updateTime;
		return updateTime;
	}

	public static List assignDailyForecasts(Weather weather, List dailyForecasts) {
		weather.dailyForecasts = dailyForecasts;
		return dailyForecasts;
	}

	public static List assignLifeIndices(Weather weather, List lifeIndices) {
		weather.lifeIndices = lifeIndices;
		return lifeIndices;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCityName() {
		return cityName;
	}
	/**
	 * Returns the inherited mRawText field directly.
	 */
	public String getRawText2() {
		return mRawText;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setDailyForecasts(List dailyForecasts) {
		this.dailyForecasts = dailyForecasts;
	}

	public List getDailyForecasts() {
		return dailyForecasts;
	}

	public void setLifeIndices(List lifeIndices) {
		this.lifeIndices = lifeIndices;
	}

	public List getLifeIndices() {
		return lifeIndices;
	}

	@Override
	public int describeContents() {
		// 0 means the parcel carries no file descriptors.
		return 0;
	}
}
