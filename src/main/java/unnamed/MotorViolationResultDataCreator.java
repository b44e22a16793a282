/*
 * Parcelable creator that rebuilds MotorViolationResultData field by field through its static
 * assign helpers. Parcel values come back in the order they were written. The reads here are ten
 * strings (channel, raw text, focus, tip, operation, description, status, plate number, city name,
 * plate type) followed by the list of violation items. Adding, removing or reordering a read
 * without matching the writing side shifts every later field.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.iflytek.viafly.motor_violation.MotorViolationItem;
import com.iflytek.viafly.motor_violation.MotorViolationResultData;

import java.util.ArrayList;

public final class MotorViolationResultDataCreator implements Parcelable.Creator {

	@Override
	public MotorViolationResultData createFromParcel(Parcel parcel) {
		MotorViolationResultData violationResultData = new MotorViolationResultData();
		MotorViolationResultData.assignChannel(violationResultData, parcel.readString());
		MotorViolationResultData.assignRawText(violationResultData, parcel.readString());
		MotorViolationResultData.assignFocus(violationResultData, parcel.readString());
		MotorViolationResultData.assignTip(violationResultData, parcel.readString());
		MotorViolationResultData.assignOperation(violationResultData, parcel.readString());
		MotorViolationResultData.assignDescription(violationResultData, parcel.readString());
		MotorViolationResultData.assignStatus(violationResultData, parcel.readString());
		MotorViolationResultData.assignPlateNumber(violationResultData, parcel.readString());
		MotorViolationResultData.assignCityName(violationResultData, parcel.readString());
		MotorViolationResultData.assignPlateType(violationResultData, parcel.readString());
		// The list is read with MotorViolationItem's class loader so its parcelled elements can be
		// rebuilt as that type.
		ArrayList<MotorViolationItem> items = parcel
				.readArrayList(MotorViolationItem.class.getClassLoader());
		MotorViolationResultData.assignViolations(violationResultData, items);
		
		return violationResultData;
		
	}

	@Override
	public MotorViolationResultData[] newArray(int len) {
		return new MotorViolationResultData[len];
	}

	
}
