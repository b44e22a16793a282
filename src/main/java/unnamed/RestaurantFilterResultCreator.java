/*
 * Recreates RestaurantFilterResult objects from a Parcel. It first reads eight strings: channel,
 * raw text, focus, tip, operation, description, status and source info. It then reads three nested
 * parcelables (shop list, comment list and webpage), each with its own class's loader. The
 * sequence must match the writer field for field, because a Parcel has no field names and a
 * mismatch misreads every later value.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.iflytek.viafly.restaurant.entities.CommentlistResult;
import com.iflytek.viafly.restaurant.entities.RestaurantFilterResult;
import com.iflytek.viafly.restaurant.entities.RestaurantWebpageResult;
import com.iflytek.viafly.restaurant.entities.ShoplistResult;

public final class RestaurantFilterResultCreator implements Parcelable.Creator {

	public RestaurantFilterResult readFromParcel(Parcel in) {
		RestaurantFilterResult target = new RestaurantFilterResult();
		RestaurantFilterResult.assignChannel(target, in.readString());
		RestaurantFilterResult.assignRawText(target, in.readString());
		RestaurantFilterResult.assignFocus(target, in.readString());
		RestaurantFilterResult.assignTip(target, in.readString());
		RestaurantFilterResult.assignOperation(target, in.readString());
		RestaurantFilterResult.assignDescription(target, in.readString());
		RestaurantFilterResult.assignStatus(target, in.readString());
		RestaurantFilterResult.assignSourceInfo(target, in.readString());
		// Each nested object is read with the class loader of its declared type. readParcelable
		// needs that loader to find the matching Creator.
		RestaurantFilterResult.assignShopList(target, (ShoplistResult) in.readParcelable(ShoplistResult.class.getClassLoader()));
		RestaurantFilterResult.assignCommentList(target, (CommentlistResult) in.readParcelable(CommentlistResult.class.getClassLoader()));
		RestaurantFilterResult.assignWebpage(target, (RestaurantWebpageResult) in.readParcelable(RestaurantWebpageResult.class.getClassLoader()));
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
