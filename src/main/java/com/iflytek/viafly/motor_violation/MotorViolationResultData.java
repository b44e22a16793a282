/*
 * Holds a motor-violation query result: the inherited channel, raw text, focus, tip, operation,
 * description and status strings, plus plate number, city name, plate type and a raw list of
 * violations. It flattens these into a Parcel so they can pass between Android components. Values
 * arrive either through the instance setters or through static assign helpers that write a field
 * on a given instance and hand the value back. CREATOR rebuilds instances, and writeToParcel fixes
 * the field order that rebuilding must follow.
 */
package com.iflytek.viafly.motor_violation;

import android.os.Parcel;
import android.os.Parcelable;

import com.iflytek.viafly.filter.interfaces.FilterResult;

import java.util.List;

import unnamed.MotorViolationResultDataCreator;

public class MotorViolationResultData extends FilterResult implements Parcelable {
    /**
     * Android needs this public static field to recreate instances from a Parcel, and its reads
     * must follow the exact order used in writeToParcel.
     */
    public static final Parcelable.Creator<MotorViolationResultData> CREATOR = new MotorViolationResultDataCreator();
	private List violations;

	public MotorViolationResultData(){
		
	}
    private String plateNumber;
    private String vehicleType;
    private String city;
    private String frameNumber;
    private String cityName;
    private String plateType;

    /**
     * Each static assign helper stores the value on the given instance and returns that same
     * value, so a caller can set a field and use the value in one expression. The helpers for
     * channel, raw text, focus, tip, operation, description and status write fields inherited from
     * FilterResult.
     */
    public static String assignChannel(MotorViolationResultData data, String channel) {
        data.mChannel = channel;
        return channel;
    }

    public static List assignViolations(MotorViolationResultData data, List violations) {
        data.violations = violations;
        return violations;
    }

    public static String assignRawText(MotorViolationResultData data, String rawText) {
        data.mRawText = rawText;
        return rawText;
    }

    public static String assignFocus(MotorViolationResultData data, String focus) {
        data.mFocus = focus;
        return focus;
    }

    public static String assignTip(MotorViolationResultData data, String tip) {
        data.mTip = tip;
        return tip;
    }

    public static String assignOperation(MotorViolationResultData data, String operation) {
        data.mOperation = operation;
        return operation;
    }

    public static String assignDescription(MotorViolationResultData data, String description) {
        data.mDescription = description;
        return description;
    }

    public static String assignStatus(MotorViolationResultData data, String status) {
        data.mStatus = status;
        return status;
    }

    public static String assignPlateNumber(MotorViolationResultData data, String plateNumber) {
        data.plateNumber = plateNumber;
        return plateNumber;
    }

    public static String assignCityName(MotorViolationResultData data, String cityName) {
        data.cityName = cityName;
        return cityName;
    }

    public static String assignPlateType(MotorViolationResultData data, String plateType) {
        data.plateType = plateType;
        return plateType;
    }

    public List getViolations() {
        return violations;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public void setViolations(List violations) {
        this.violations = violations;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }

    public void setFrameNumber(String frameNumber) {
        this.frameNumber = frameNumber;
    }

    /**
     * Returns 0 because no file descriptors are among the flattened contents.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getFrameNumber() {
        return frameNumber;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getPlateType() {
        return plateType;
    }

    public void setPlateType(String plateType) {
        this.plateType = plateType;
    }

    /**
     * Writes ten strings in a fixed order and then the violations list. vehicleType, city and
     * frameNumber are not written, so their values are not carried across the parcel.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mChannel);
        out.writeString(mRawText);
        out.writeString(mFocus);
        out.writeString(mTip);
        out.writeString(mOperation);
        out.writeString(mDescription);
        out.writeString(mStatus);
        out.writeString(plateNumber);
        out.writeString(cityName);
        out.writeString(plateType);
        out.writeList(violations);
    }
}
