package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.iflytek.viafly.restaurant.entities.CommentItem;

public final class CommentItemCreator implements Parcelable.Creator {

	/**
	 * Reads five strings and then a long timestamp. The order must match the writer's order
	 * exactly, or fields shift.
	 */
	public CommentItem readFromParcel(Parcel in) {
		CommentItem target = new CommentItem();
		CommentItem.setContent(target, in.readString());
		CommentItem.setDatetime(target, in.readString());
		CommentItem.setNickname(target, in.readString());
		CommentItem.setReply(target, in.readString());
		CommentItem.setShopId(target, in.readString());
		CommentItem.setTimestamp(target, in.readLong());
		return target;
	}

	public CommentItem[] createArray(int size) {
		return new CommentItem[size];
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
