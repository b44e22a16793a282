/*
 * Recreates CommentItem objects from a Parcel. It reads five strings (content, nickname, rating,
 * reply, author) and then a long timestamp. This sequence must match the writer exactly, or the
 * fields shift into the wrong slots.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.iflytek.viafly.restaurant.entities.CommentItem;

public final class CommentItemCreator implements Parcelable.Creator {

	public CommentItem readFromParcel(Parcel in) {
		CommentItem target = new CommentItem();
		CommentItem.assignContent(target, in.readString());
		CommentItem.assignNickname(target, in.readString());
		CommentItem.assignRating(target, in.readString());
		CommentItem.assignReply(target, in.readString());
		CommentItem.assignAuthor(target, in.readString());
		CommentItem.assignTimestamp(target, in.readLong());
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
