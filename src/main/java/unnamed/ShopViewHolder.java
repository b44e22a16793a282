/*
 * Holds one shop row's child views, found once in getView and kept as the row's tag.
 */
package unnamed;

import android.widget.TextView;

import com.iflytek.viafly.skin.customView.XRatingBar;

/**
 * 商家列表viewholder封装类.
 */
class ShopViewHolder {
	TextView nameView;
	TextView addressView;
	XRatingBar ratingBar;
	TextView priceView;
	TextView priceTitleView;
}
