/*
 * Parcelable creator that rebuilds LauncherItem objects. The framework's createFromParcel and
 * newArray delegate to the typed readFromParcel and createArray.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.iflytek.viafly.launcher.LauncherItem;


public final class LauncherItemCreator implements Parcelable.Creator {

	/**
	 * Reads title, url, history, order, type, tag and enabled, the order in which
	 * LauncherItem.writeToParcel writes them.
	 */
	public LauncherItem readFromParcel(Parcel in) {
		// A parcel that does not follow this read order yields shifted, wrong field values.
		LauncherItem target = new LauncherItem();
		target.setTitle(in.readString());
		target.setUrl(in.readString());
		target.setHistory(in.createStringArrayList());
		target.setOrder(in.readInt());
		target.setType(in.readInt());
		target.setTag(in.readString());
		// Enabled travels as an int: 1 reads as true, and any other value reads as false.
		target.setEnabled(in.readInt() == 1);
		return target;
	}

	public LauncherItem[] createArray(int size) {
		return new LauncherItem[size];
	}

	@Override
	public Object createFromParcel(Parcel in) {
		return readFromParcel(in);
	}

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}
}
