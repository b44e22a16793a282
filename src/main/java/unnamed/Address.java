/*
 * Holds a place as nine strings: country, province, city, area, street, name, latitude, longitude
 * and city code. Equality and hashCode cover only six of them (name, city, street, longitude,
 * latitude, city code). So two addresses that differ only in country, province or area count as
 * equal and hash alike. toString still prints all nine fields. Because the class is Serializable,
 * instances can be written with Java serialization.
 */
package unnamed;

import java.io.Serializable;
import java.util.Arrays;

public class Address implements Serializable{
	private String mCountry;//国家
	private String mProvince;//省份
	private String mCity;//城市
	private String mArea;//区县
	private String mStreet;// 街道（含门牌号）
	private String mAddressName;//街道或建筑物名称
	private String mLatitude;//纬度
	private String mLongitude;//经度
	private String mCityCode;//城市代码
	/**
	 * Null-safe comparison: two nulls are equal, and a null never equals a non-null string.
	 */
	private boolean stringsEqual(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
	public String getCountry() {
		return mCountry;
	}
	public void setCountry(String mCountry) {
		this.mCountry = mCountry;
	}
	public String getProvince() {
		return mProvince;
	}
	public void setProvince(String mProvince) {
		this.mProvince = mProvince;
	}
	public String getCity() {
		return mCity;
	}
	public void setCity(String mCity) {
		this.mCity = mCity;
	}
	public String getArea() {
		return mArea;
	}
	public void setArea(String mArea) {
		this.mArea = mArea;
	}
	public String getStreet() {
		return mStreet;
	}
	public void setStreet(String mStreet) {
		this.mStreet = mStreet;
	}
	@Override
	public boolean equals(Object o) {
		boolean ret = true;
		// Falls back to Object.equals, which compares identity, so a null or non-Address argument
		// always yields false.
		if (o == null || !(o instanceof Address)) {
			ret = super.equals(o);
		}
		else {
			Address iter = (Address)o;
			// Each comparison is ANDed into ret, so one differing field makes the result false.
			// This field set must stay in step with hashCode.
			ret &= stringsEqual(iter.getAddressName(), mAddressName);
			ret &= stringsEqual(iter.getCity(), mCity);
			ret &= stringsEqual(iter.getStreet(), mStreet);
			ret &= stringsEqual(iter.getLongitude(), mLongitude);
			ret &= stringsEqual(iter.getLatitude(), mLatitude);
			ret &= stringsEqual(iter.getCityCode(), mCityCode);
		}
		return ret;
	}
	@Override
	public int hashCode() {
		// Arrays.hashCode hashes null elements as 0 and uses exactly the fields that equals
		// compares.
		return Arrays.hashCode(new Object[] {mAddressName, mCity, mStreet, mLongitude, mLatitude, mCityCode});
	}
	public String getAddressName() {
		return mAddressName;
	}
	public void setAddressName(String addressName) {
		this.mAddressName = addressName;
	}
	public String getLatitude() {
		return mLatitude;
	}
	public void setLatitude(String latitude) {
		this.mLatitude = latitude;
	}
	public String getLongitude() {
		return mLongitude;
	}
	public void setLongitude(String longitude) {
		this.mLongitude = longitude;
	}
	public String getCityCode() {
		return mCityCode;
	}
	public void setCityCode(String cityCode) {
		this.mCityCode = cityCode;
	}
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Address [");		
		sb.append("mAddressName=" + mAddressName);
		sb.append(", mArea=" + mArea);
		sb.append(", mCity=" + mCity);
		sb.append(", mCountry=" + mCountry);
		sb.append(", mLatitude=" + mLatitude);
		sb.append(", mLongitude=" + mLongitude);
		sb.append(", mProvince=" + mProvince);
		sb.append(", mStreet=" + mStreet);
		sb.append(", mCityCode=" + mCityCode);
		sb.append("]");
		return sb.toString();
	}
}
