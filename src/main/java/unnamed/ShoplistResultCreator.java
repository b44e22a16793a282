/*
 * Recreates ShoplistResult objects from a Parcel. Three lists are interleaved with two ints and
 * five strings, and the typed methods back the untyped Parcelable.Creator callbacks. Any change to
 * the field order must be made on the writing side as well.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.iflytek.viafly.restaurant.entities.AlternativeSource;
import com.iflytek.viafly.restaurant.entities.CityItem;
import com.iflytek.viafly.restaurant.entities.DataSourceItem;
import com.iflytek.viafly.restaurant.entities.ShopItem;
import com.iflytek.viafly.restaurant.entities.ShoplistResult;

public final class ShoplistResultCreator implements Parcelable.Creator {

	/**
	 * Reads the data sources, counts, cities, five strings, shops and alternative sources in this
	 * order. Lists use their element class loader. The order must match the writer's order.
	 */
	public ShoplistResult readFromParcel(Parcel in) {
		ShoplistResult target = new ShoplistResult();
		// The first list, read with DataSourceItem's loader, is stored as the shops.
		java.util.ArrayList sourceList = in.readArrayList(DataSourceItem.class.getClassLoader());
		ShoplistResult.assignShops(target, sourceList);
		ShoplistResult.assignTotal(target, in.readInt());
		ShoplistResult.assignPageCount(target, in.readInt());
		// The CityItem list is stored as the filters.
		ShoplistResult.assignFilters(target, in.readArrayList(CityItem.class.getClassLoader()));
		ShoplistResult.assignTitle(target, in.readString());
		ShoplistResult.assignSubtitle(target, in.readString());
		ShoplistResult.assignKeyword(target, in.readString());
		ShoplistResult.assignHint(target, in.readString());
		ShoplistResult.assignNextToken(target, in.readString());
		// The ShopItem list is stored as the brands, and the AlternativeSource list that follows
		// is stored as the recommendations.
		ShoplistResult.assignBrands(target, in.readArrayList(ShopItem.class.getClassLoader()));
		ShoplistResult.assignRecommendations(target, in.readArrayList(AlternativeSource.class.getClassLoader()));
		return target;
	}

	public ShoplistResult[] createArray(int size) {
		return new ShoplistResult[size];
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
