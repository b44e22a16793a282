package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.iflytek.viafly.motor_violation.MotorViolationItem;
import com.iflytek.viafly.motor_violation.MotorViolationResultData;

import java.util.ArrayList;

/**
 * Fields are read in a fixed order: channel, raw text, focus, tip, operation, description, status,
 * plate number, city name, plate type, then the violation list. It must match the writing order,
 * or every later value shifts.
 */
public final class MotorViolationResultDataCreator implements Parcelable.Creator {

	@Override
	public MotorViolationResultData createFromParcel(Parcel parcel) {
		MotorViolationResultData violationResultData = new MotorViolationResultData();
		MotorViolationResultData.setChannel2(violationResultData, parcel.readString());
		MotorViolationResultData.setRawText2(violationResultData, parcel.readString());
		MotorViolationResultData.setFocus2(violationResultData, parcel.readString());
		MotorViolationResultData.setTip2(violationResultData, parcel.readString());
		MotorViolationResultData.setOperation2(violationResultData, parcel.readString());
		MotorViolationResultData.setDescription2(violationResultData, parcel.readString());
		MotorViolationResultData.setStatus2(violationResultData, parcel.readString());
		MotorViolationResultData.setPlateNumber(violationResultData, parcel.readString());
		MotorViolationResultData.setCityName(violationResultData, parcel.readString());
		MotorViolationResultData.setPlateType(violationResultData, parcel.readString());
		// The item class loader lets MotorViolationItem entries be unparceled. The returned list
		// is used unchecked as ArrayList<MotorViolationItem>.
		ArrayList<MotorViolationItem> items = parcel
				.readArrayList(MotorViolationItem.class.getClassLoader());
		MotorViolationResultData.setViolations(violationResultData, items);
		
		return violationResultData;
		
	}

	@Override
	public MotorViolationResultData[] newArray(int len) {
		return new MotorViolationResultData[len];
	}

	
}
