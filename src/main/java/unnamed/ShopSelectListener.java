/*
 * Callbacks for when a shop is chosen, and for when a region is chosen. A region comes with its
 * data source, city, three region levels and a nearby value.
 */
package unnamed;

import com.iflytek.viafly.restaurant.entities.CityItem;
import com.iflytek.viafly.restaurant.entities.DataSourceItem;
import com.iflytek.viafly.restaurant.entities.ShopItem;

public interface ShopSelectListener {
	/**
	 * 商家被选中时回调接口.
	 */
	void onShopSelected(ShopItem shop);

    /**
     * 地区被选中时回调接口.
     */
    void onRegionSelected(DataSourceItem item, CityItem city,
            String region1, String region2, String region3, int nearBy);
}
