/*
 * Parcelable creator that rebuilds a MotorViolationItem by passing the whole parcel to its parcel
 * constructor, and allocates typed arrays of that class.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.iflytek.viafly.motor_violation.MotorViolationItem;

public final class MotorViolationItemCreator implements Parcelable.Creator {

	@Override
	public MotorViolationItem createFromParcel(Parcel parcel) {
		return new MotorViolationItem(parcel);
	}

	@Override
	public MotorViolationItem[] newArray(int len) {
		return new MotorViolationItem[len];
	}

	
}
