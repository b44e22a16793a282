package com.iflytek.viafly.carmode;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.CarModeRequestResultCreator;

/**
 * The answer to a car-mode colour-ring request: the server's 8-digit result code ("00000000" is
 * success), its message, and the operation it answers (14 to 17). getCode/getResultCode,
 * getMessage/getDescription and getOpType/getStatus/getRequestType read the same three values.
 */
public class CarModeRequestResult implements Parcelable {
	public static final Parcelable.Creator CREATOR = new CarModeRequestResultCreator();

	private String resultCode;
	private String message;
	private int opType;

	public CarModeRequestResult() {
	}

	public CarModeRequestResult(String resultCode, String message, int opType) {
		this.resultCode = resultCode;
		this.message = message;
		this.opType = opType;
	}

	public String getResultCode() {
		return resultCode;
	}

	public String getCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public String getMessage() {
		return message;
	}

	public String getDescription() {
		return message;
	}

	public int getOpType() {
		return opType;
	}

	public int getStatus() {
		return opType;
	}

	public int getRequestType() {
		return opType;
	}

	public void setOpType(int opType) {
		this.opType = opType;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * In the order CarModeRequestResultCreator reads them back.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(resultCode);
		dest.writeString(message);
		dest.writeInt(opType);
	}

	@Override
	public String toString() {
		return "CarModeRequestResult [code=" + resultCode + ", message=" + message + ", opType=" + opType + "]";
	}
}
