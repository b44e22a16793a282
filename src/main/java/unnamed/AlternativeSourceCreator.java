/*
 * Rebuilds AlternativeSource objects from a Parcel by reading the name string and then the URL
 * string. The typed readFromParcel and createArray methods back the untyped Parcelable.Creator
 * callbacks.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.iflytek.viafly.restaurant.entities.AlternativeSource;

public final class AlternativeSourceCreator implements Parcelable.Creator {

	public AlternativeSource readFromParcel(Parcel in) {
		AlternativeSource target = new AlternativeSource();
		target.setName(in.readString());
		target.setUrl(in.readString());
		return target;
	}

	public AlternativeSource[] createArray(int size) {
		return new AlternativeSource[size];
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
