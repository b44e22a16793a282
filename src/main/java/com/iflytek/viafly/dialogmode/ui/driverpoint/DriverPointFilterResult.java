/*
 * Holds one parsed driver-point reply: the request status and error details, plus the driver
 * record fields taken from the reply. Every field is a String except the total point count, which
 * is turned into an int when it is set. The query view checks the status before reading anything
 * else. The record fields stay null unless the parser filled them.
 */
package com.iflytek.viafly.dialogmode.ui.driverpoint;

/**
 * 功能描述 驾驶证积分查询服务的解析结果
 *
 */

public class DriverPointFilterResult {
    /*
     * 请求返回结果状态
     */
    private String status;    

    /*
     * 错误代码
     */
    private String errorCode;

    /*
     * 错误描述
     */
    private String des;

    /*
     * focus
     */
    private String focus;

    /**
     * The parser sets the record fields below only on a success reply. All of them start null
     * except mTotal_point, which starts at 0.
     */
    private String mDriver_name;
    private String mLicense_num;
    private String mLicense_status;
    private String mAvailable_period;
    private String mObtain_time;
    private String mClear_time;
    /**
     * Kept as an int so the result view can compare it with a threshold; see setTotalPoint for how
     * the text is converted.
     */
    private int mTotal_point;
    private String mReach12_time;
    private String mAllow_motortype;
    private String mExam_subtime;

    public String getAllowMotortype() {
        return mAllow_motortype;
    }

    public String getAvailablePeriod() {
        return mAvailable_period;
    }

    public String getClearTime() {
        return mClear_time;
    }

    /**
     * 获取错误描述
     * 
     * @return 错误描述
     */
    public String getDes() {
        return des;
    }

    /**
     * 获取驾驶员姓名 
     * 
     * @return driverName 驾驶员姓名
     */
    public String getDriverName() {
        // Returns an empty string instead of null, so callers can store or compare the name
        // without a null check.
        return mDriver_name == null ? "" : mDriver_name;
    }

    /**
     * 获取错误码
     * 
     * @return 错误码
     */
    public String getErrorCode() {
        return errorCode;
    }

    public String getExamSubtime() {
        return mExam_subtime;
    }

    /**
     * 获取focus
     * 
     * @return focus
     */
    public String getFocus() {
        return focus;
    }

    /**
     * 获取驾驶证号 
     * 
     * @return licenseNum 驾驶证号
     */
    public String getLicenseNum() {
        // Like getDriverName, this turns a missing license number into an empty string.
        return mLicense_num == null ? "" : mLicense_num;
    }

    public String getLicenseStatus() {
        return mLicense_status;
    }

    public String getObtainTime() {
        return mObtain_time;
    }

    public String getReach12Time() {
        return mReach12_time;
    }

    /**
     * 获取返回状态
     * 
     * @return 返回状态（success | fail）
     */
    public String getStatus() {
        // Null when the reply had no status or parsing failed. The query view treats null the same
        // as fail.
        return status;
    }

    public int getTotalPoint() {
        return mTotal_point;
    }

    public void setAllowMotortype(String allow_motortype) {
        mAllow_motortype = allow_motortype;
    }

    public void setAvailablePeriod(String available_period) {
        mAvailable_period = available_period;
    }

    public void setClearTime(String clear_time) {
        mClear_time = clear_time;
    }

    /**
     * 设置错误描述
     * 
     * @param des
     *            错误描述
     */
    public void setDes(String des) {
        this.des = des;
    }

    /**
     * 设置驾驶员姓名
     * 
     * @param driverName
     *            驾驶员姓名
     */
    public void setDriverName(String driverName) {
        mDriver_name = driverName;
    }

    /**
     * 设置错误码
     * 
     * @param errorCode
     *            错误代码
     */
    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setExamSubtime(String exam_subtime) {
        mExam_subtime = exam_subtime;
    }

    /**
     * 设置focus
     * 
     * @param focus
     *            focus
     */
    public void setFocus(String focus) {
        this.focus = focus;
    }

    /**
     * 设置驾驶证号
     * 
     * @param licenseNum
     *            驾驶证号
     */
    public void setLicenseNum(String licenseNum) {
        mLicense_num = licenseNum;
    }

    public void setLicenseStatus(String license_status) {
        mLicense_status = license_status;
    }

    public void setObtainTime(String obtain_time) {
        mObtain_time = obtain_time;
    }

    public void setReach12Time(String reach12_time) {
        mReach12_time = reach12_time;
    }

    /**
     * 设置返回状态
     * 
     * @param status
     *            返回状态
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Takes the raw text from the reply. Null, non-numeric or out-of-range text all become 0: "8"
     * gives 8, while "8 " or "" give 0.
     */
    public void setTotalPoint(String total_point) {
        try {
            mTotal_point = total_point == null ? 0 : Integer.parseInt(total_point);
        } catch (Exception e) {
            mTotal_point = 0;
        }
    }
}
