package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.iflytek.viafly.reminder.entities.ReminderItem;

public final class ReminderItemCreator implements Parcelable.Creator {

	/**
	 * Delegates to ReminderItem's own Parcel constructor, which fixes the field order.
	 */
	@Override
	public Object createFromParcel(Parcel in) {
		return new ReminderItem(in);
	}

	@Override
	public Object[] newArray(int size) {
		return new ReminderItem[size];
	}
}
