/*
 * Recreates CommentlistResult objects from a Parcel in a fixed order: a list of comments, the
 * total count, the page count, and then a list of highlights.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.iflytek.viafly.restaurant.entities.CommentItem;
import com.iflytek.viafly.restaurant.entities.CommentlistResult;
import com.iflytek.viafly.restaurant.entities.DataSourceItem;

public final class CommentlistResultCreator implements Parcelable.Creator {

	public CommentlistResult readFromParcel(Parcel in) {
		CommentlistResult target = new CommentlistResult();
		// The comments list is read with DataSourceItem's class loader. The highlights list
		// further down is read with CommentItem's class loader.
		CommentlistResult.assignComments(target, in.readArrayList(DataSourceItem.class.getClassLoader()));
		// The two ints are read in total-then-pages order, and the writer must emit them in that
		// same order.
		CommentlistResult.assignTotal(target, in.readInt());
		CommentlistResult.assignPages(target, in.readInt());
		java.util.ArrayList comList = in.readArrayList(CommentItem.class.getClassLoader());
		CommentlistResult.assignHighlights(target, comList);
		return target;
	}

	public CommentlistResult[] createArray(int size) {
		return new CommentlistResult[size];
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
