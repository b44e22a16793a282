package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.iflytek.viafly.restaurant.entities.CommentlistResult;
import com.iflytek.viafly.restaurant.entities.RestaurantFilterResult;
import com.iflytek.viafly.restaurant.entities.RestaurantWebpageResult;
import com.iflytek.viafly.restaurant.entities.ShoplistResult;

public final class RestaurantFilterResultCreator implements Parcelable.Creator {

	/**
	 * Eight strings come first, then three nested parcelables. A nested result written as null
	 * reads back as null. Any change in this order must be made in the writer as well.
	 */
	public RestaurantFilterResult readFromParcel(Parcel in) {
		RestaurantFilterResult target = new RestaurantFilterResult();
		RestaurantFilterResult.setStatus(target, in.readString());
		RestaurantFilterResult.setErrorCode(target, in.readString());
		RestaurantFilterResult.setErrorDesc(target, in.readString());
		RestaurantFilterResult.setFocus(target, in.readString());
		RestaurantFilterResult.setOperation(target, in.readString());
		RestaurantFilterResult.setRawText(target, in.readString());
		RestaurantFilterResult.setVersion(target, in.readString());
		RestaurantFilterResult.setSource(target, in.readString());
		RestaurantFilterResult.setShoplistResult(target, (ShoplistResult) in.readParcelable(ShoplistResult.class.getClassLoader()));
		RestaurantFilterResult.setCommentlistResult(target, (CommentlistResult) in.readParcelable(CommentlistResult.class.getClassLoader()));
		RestaurantFilterResult.setWebpageResult(target, (RestaurantWebpageResult) in.readParcelable(RestaurantWebpageResult.class.getClassLoader()));
		return target;
	}

	public RestaurantFilterResult[] createArray(int size) {
		return new RestaurantFilterResult[size];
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
