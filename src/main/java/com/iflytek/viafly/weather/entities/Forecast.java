/*
 * Holds one day of a weather forecast as six strings plus an optional Bundle, and makes it
 * Parcelable. writeToParcel writes the strings and then the Bundle in a fixed order. The static
 * assign helpers let an external creator set the private fields while reading them back. The
 * strings start as "", so a fresh instance returns empty strings rather than null, while extras
 * starts null.
 */
package com.iflytek.viafly.weather.entities;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import unnamed.ForecastCreator;

/**
 * 天气查询日预报结构类
 */
public class Forecast implements Parcelable {
	private String date = "";// 日期
	private String highTemp = "";// 最高气温
	private String lowTemp = "";// 最低气温
	private String weather = "";// 天气情况
	private String wind = "";// 风力风向
	private String tip = "";// 提示

	private Bundle extras;

	/**
	 * The creator has to read the fields back in exactly the order writeToParcel writes them, or
	 * every value shifts into the wrong field.
	 */
	public static final Parcelable.Creator CREATOR = new ForecastCreator();

	public Forecast() {
	}

	// 供Creator访问私有字段
	public static String assignDate(Forecast forecast, String date) {
		// Each assign helper stores the value and returns it unchanged, so a creator can set a
		// field and use the value in one expression.
		forecast.date = date;
		return date;
	}

	public static String assignHighTemp(Forecast forecast, String highTemp) {
		forecast.highTemp = highTemp;
		return highTemp;
	}

	public static String assignLowTemp(Forecast forecast, String lowTemp) {
		forecast.lowTemp = lowTemp;
		return lowTemp;
	}

	public static String assignWeather(Forecast forecast, String weather) {
		forecast.weather = weather;
		return weather;
	}

	public static String assignWind(Forecast forecast, String wind) {
		forecast.wind = wind;
		return wind;
	}

	public static String assignTip(Forecast forecast, String tip) {
		forecast.tip = tip;
		return tip;
	}

	public static Bundle assignExtras(Forecast forecast, Bundle extras) {
		forecast.extras = extras;
		return extras;
	}

	public String getDate() {
		return date;
	}

	public void setExtras(Bundle extras) {
		this.extras = extras;
	}

	public Bundle getExtras() {
		return extras;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getHighTemp() {
		return highTemp;
	}

	public void setHighTemp(String highTemp) {
		this.highTemp = highTemp;
	}

	public String getLowTemp() {
		return lowTemp;
	}

	public void setLowTemp(String lowTemp) {
		this.lowTemp = lowTemp;
	}

	public String getWeather() {
		return weather;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}

	public String getWind() {
		return wind;
	}

	public void setWind(String wind) {
		this.wind = wind;
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	@Override
	public int describeContents() {
		// 0 means the parcel carries no file descriptors.
		return 0;
	}

	/** 用于Parcelable序列化 **/
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Changing this order, or adding a field here, also requires the same change in the
		// creator's read sequence.
		dest.writeString(date);
		dest.writeString(highTemp);
		dest.writeString(lowTemp);
		dest.writeString(weather);
		dest.writeString(wind);
		dest.writeString(tip);
		// writeBundle accepts a null Bundle, so a forecast without extras still parcels.
		dest.writeBundle(extras);
	}

}
