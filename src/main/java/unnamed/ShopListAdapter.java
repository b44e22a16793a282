/*
 * Provides shop rows to a list view from a list passed in through setItems. getView inflates the
 * row layout once for each new view and keeps its children in a ShopViewHolder tag. It then fills
 * the title from the item's address with the phone added, the stars from the parsed fax field, the
 * average price and the district.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.viafly.R;
import com.iflytek.viafly.restaurant.entities.ShopItem;
import com.iflytek.viafly.skin.customView.XRatingBar;

import java.util.List;

/**
 * 商家列表Adapter.
 */
public class ShopListAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	/**
	 * List of ShopItem objects. It is null until setItems is called, and counts as zero rows.
	 */
	private List items;

	public ShopListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
	}
	/**
	 * 设置数据.
	 */
	public void setItems(List values) {
		// Only swaps the reference, so the list view redraws only after notifyDataSetChanged.
		items = values;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : (ShopItem) items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position also serves as the row id.
		return items == null ? -1 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AppLogger.w("Restaurant_ShopListAdapter", "getView()");

		ShopViewHolder viewHolder = null;
		// A new row looks up its views once and stores them in its tag; a reused row gets them
		// back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.viafly_restaurant_shop_item,
					null);
			viewHolder = new ShopViewHolder();
			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.shop_name);
			viewHolder.ratingBar = (XRatingBar) convertView
					.findViewById(R.id.star_level);
			viewHolder.priceTitleView = (TextView) convertView
					.findViewById(R.id.avg_price_title);
			viewHolder.priceView = (TextView) convertView
					.findViewById(R.id.avg_price);
			viewHolder.addressView = (TextView) convertView
					.findViewById(R.id.shop_address);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ShopViewHolder) convertView.getTag();
		}

		ShopItem item = (ShopItem) getItem(position);
		String name = item.getAddress();
		if (name == null) {
			name = "";
		}
		// Example: address "A" with phone "123" gives "A（123）", no address gives "123", and
		// neither gives "--".
		if (item.getPhone() != null && item.getPhone().length() > 0) {
			if (name.length() == 0) {
				name += item.getPhone();
			} else {
				name += "（" + item.getPhone() + "）";
			}
		}

		if (name.length() > 0) {
			viewHolder.nameView.setText(name);
		} else {
			viewHolder.nameView.setText("--");
		}
		
		float star = RestaurantUtil.parseRating(item.getFax());
		// parseRating gives 0 to 5, so a row without a rating clears the bar.
		viewHolder.ratingBar.setRating(star, false);
		// -1 marks a missing price and shows " --"; otherwise a value such as 35 shows "￥35".
		if (item.getAvgPrice() == -1) {
			viewHolder.priceView.setText(" --");
		} else {
			viewHolder.priceView.setText("￥" + item.getAvgPrice());
		}
		String address = item.getDistrict();
		// A null or empty district shows "--".
		if (address == null || address.length() == 0) {
			viewHolder.addressView.setText("--");
		} else {
			viewHolder.addressView.setText(address);
		}

		return convertView;
	}

}
