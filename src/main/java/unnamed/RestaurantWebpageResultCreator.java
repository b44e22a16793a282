/*
 * Recreates RestaurantWebpageResult objects from a Parcel, which carry a single URL string. The
 * typed readFromParcel and createArray methods back the untyped Parcelable.Creator callbacks.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.iflytek.viafly.restaurant.entities.RestaurantWebpageResult;

public final class RestaurantWebpageResultCreator implements Parcelable.Creator {

	public RestaurantWebpageResult readFromParcel(Parcel in) {
		RestaurantWebpageResult target = new RestaurantWebpageResult();
		RestaurantWebpageResult.setUrl(target, in.readString());
		return target;
	}

	public RestaurantWebpageResult[] createArray(int size) {
		return new RestaurantWebpageResult[size];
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
