/*
 * Recreates DataSourceItem objects from a Parcel by reading the source name and then the source
 * URL. The typed methods back the untyped Parcelable.Creator callbacks.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.iflytek.viafly.restaurant.entities.DataSourceItem;

public final class DataSourceItemCreator implements Parcelable.Creator {

	public DataSourceItem readFromParcel(Parcel in) {
		DataSourceItem target = new DataSourceItem();
		DataSourceItem.assignSourceName(target, in.readString());
		DataSourceItem.assignSourceUrl(target, in.readString());
		return target;
	}

	public DataSourceItem[] createArray(int size) {
		return new DataSourceItem[size];
	};

	@Override
	public Object createFromParcel(Parcel in) {
		return readFromParcel(in);
	}

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}
}
