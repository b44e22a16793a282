/*
 * Holds the child views of one comment row so they are looked up only once.
 */
package unnamed;

import android.widget.TextView;

import com.iflytek.viafly.skin.customView.XRatingBar;

/**
 * 用户评论viewholder封装类.
 */
class CommentViewHolder {
	TextView nameView;
	XRatingBar ratingBar;
	TextView priceTitleView;
	TextView priceView;
}
