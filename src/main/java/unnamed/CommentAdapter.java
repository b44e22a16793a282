/*
 * Binds a list of CommentItem objects to list rows inflated from a caller-supplied layout. The
 * list widget calls getCount to size itself and getView for each row. getView reuses recycled rows
 * through a holder kept in the view tag, reads one item through getItem, and fills in the comment
 * text, reply, star rating and formatted time. A null list reports zero rows.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.viafly.R;
import com.iflytek.viafly.restaurant.entities.CommentItem;
import com.iflytek.viafly.skin.customView.XRatingBar;

import java.util.List;

public class CommentAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	private Context context;

	private int layoutResId;

	/**
	 * Kept by reference, so the caller's later edits to this list are what the next getView reads.
	 */
	private List comments;

	public CommentAdapter(Context context, int resource, List myData) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);

		this.layoutResId = resource;
		this.comments = myData;
	}

	@Override
	public int getCount() {
		return comments == null ? 0 : comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments == null ? null : (CommentItem) comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are the positions themselves, or -1 when no list was given.
		return comments == null ? -1 : position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A position past the end of the list yields no view instead of an index error.
		if (position >= comments.size()) {
			return null;
		}
		CommentViewHolder holder;

		// A fresh row inflates the layout and caches its four child views in a holder stored as
		// the tag. A recycled row gets its holder back from the tag, which avoids repeating the
		// findViewById lookups.
		if (convertView == null) {
			convertView = inflater.inflate(layoutResId, null);
			holder = new CommentViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.comment_name);
			holder.ratingBar = (XRatingBar) convertView.findViewById(R.id.comment_star_level);
			holder.priceTitleView = (TextView) convertView.findViewById(R.id.comment_comment);
			holder.priceView = (TextView) convertView.findViewById(R.id.comment_comment_datetime);
			convertView.setTag(holder);
		} else {
			holder = (CommentViewHolder) convertView.getTag();
		}

		CommentItem data = (CommentItem) getItem(position);
		// The rating text comes from the value that getNickname returns.
		final String ratingString = data.getNickname();
		// Ratings are on the 0–5 scale that parseRating produces. A rating of zero or less clears
		// the bar.
		float rating = RestaurantUtil.parseRating(ratingString);
		if (rating > 0) {
			holder.ratingBar.setRating(rating, false);
		} else {
			holder.ratingBar.setRating(0, false);
		}

		final String commentString = data.getContent();
		// Null or empty text shows the -- placeholder, so a reused row never keeps the previous
		// item's text.
		if (commentString == null || commentString.length() == 0) {
			holder.nameView.setText("--");
		} else {
			holder.nameView.setText(commentString);
		}

		final String replyString = data.getReply();
		if (replyString == null || replyString.length() == 0) {
			holder.priceTitleView.setText("--");
		} else {
			holder.priceTitleView.setText(replyString);
		}
		final long commentTime = data.getTimestamp();
		String dataString;
		// A timestamp of -1 marks an item without a time. The date line is left empty in that
		// case.
		if (commentTime != -1) {
			// The time is formatted with the pattern yyyy-MM-dd HH:mm:ss and shown after a fixed
			// prefix label.
			dataString = DateTimeUtil.formatDate("yyyy-MM-dd HH:mm:ss", commentTime);
			holder.priceView.setText("\u7f51\u53cb " + dataString);
		} else {
			holder.priceView.setText("");
		}
		return convertView;
	}
}
