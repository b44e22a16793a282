/*
 * Recreates CityItem objects from a Parcel, reading the city name and then the city code. The
 * order must match how the item was written.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.iflytek.viafly.restaurant.entities.CityItem;

public final class CityItemCreator implements Parcelable.Creator {

	public CityItem readFromParcel(Parcel in) {
		CityItem target = new CityItem();
		CityItem.assignCityName(target, in.readString());
		CityItem.assignCityCode(target, in.readString());
		return target;
	}

	public CityItem[] createArray(int size) {
		return new CityItem[size];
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
