/*
 * Holds a point query result on top of FilterResult: data source id and name, driver name, license
 * number and server URL. The driver name and license getters turn null into an empty string.
 * isSimple reports whether both of those fields are empty. getUrl and setUrl read and write
 * mServerUrl.
 */
package com.iflytek.viafly.filter.result.impl;

import com.iflytek.viafly.filter.interfaces.FilterResult;
import com.iflytek.yd.util.StringUtil;

public class PointQueryFilterResult extends FilterResult
{
    private String mDataSourceId;
    
    private String mDataSourceName;
    
    private String mDriverName;
    
    private String mLicenseNo;
    
    private String mServerUrl;

    public String getDataSourceId() {
        return mDataSourceId;
    }

    public String getDataSourceName() {
        return mDataSourceName;
    }

    /**
     * For example, an unset driver name returns "" instead of null, so callers can concatenate it
     * without a null check.
     */
    public String getDriverName() {
        return mDriverName == null ? "" : mDriverName;
    }

    public String getLicenseNo() {
        return mLicenseNo == null ? "" : mLicenseNo;
    }

    public String getUrl() {
        return mServerUrl;
    }

    /**
     * Checks the raw fields with StringUtil.isEmpty, not the null-to-empty getters. It is true
     * only when that check holds for both the driver name and the license number.
     */
    public boolean isSimple() {
        return StringUtil.isEmpty(mDriverName) && StringUtil.isEmpty(mLicenseNo);
    }

    public void setDataSourceId(String dataSourceId) {
        mDataSourceId = dataSourceId;
    }

    public void setDataSourceName(String dataSourceName) {
        mDataSourceName = dataSourceName;
    }

    public void setDriverName(String driverName) {
        mDriverName = driverName;
    }

    public void setLicenseNo(String licenseNo) {
        mLicenseNo = licenseNo;
    }

    /**
     * Writes mServerUrl, the same field getUrl returns and toString prints under that name.
     */
    public void setUrl(String serverUrl) {
        mServerUrl = serverUrl;
    }

    /**
     * Uses the raw fields, so null values print as "null", unlike the getters.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("mDriverName = ").append(mDriverName);
        sb.append("mLicenseNo = ").append(mLicenseNo);
        sb.append("mServerUrl = ").append(mServerUrl);
        sb.append("mDataSourceId =").append(mDataSourceId);
        sb.append("mDataSourceName = ").append(mDataSourceName);
        return sb.toString();
    }
}
