/*
 * Recreates ShopItem objects by passing the Parcel to ShopItem's own Parcel constructor, which
 * decides the read order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.iflytek.viafly.restaurant.entities.ShopItem;

public final class ShopItemCreator implements Parcelable.Creator {

	public ShopItem readFromParcel(Parcel in) {
		return new ShopItem(in);
	}

	public ShopItem[] createArray(int size) {
		return new ShopItem[size];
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
