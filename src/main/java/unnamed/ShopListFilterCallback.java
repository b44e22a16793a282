/*
 * Turns a shop-list filter outcome into messages for the shop list screen's handler. An error
 * posts 20, with the error code in arg1. Success stores the shop list and then posts 21.
 */
package unnamed;

import com.iflytek.viafly.restaurant.entities.RestaurantFilterResult;
import com.iflytek.viafly.restaurant.ui.ShopListActivity;

public class ShopListFilterCallback implements RestaurantRequestCallback {
    final ShopListActivity activity;

    /**
     * Constructor.
     */
    public ShopListFilterCallback(ShopListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int errCode) {
        AppLogger.d("Restaurant_ShopListActivity", "onError()");
        ShopListActivity.getHandler(activity).sendMessage(
                ShopListActivity.getHandler(activity).obtainMessage(
                        20, errCode, 0));
    }

    @Override
    public void onSuccess(RestaurantFilterResult result) {
        AppLogger.d("Restaurant_ShopListActivity", "onResult()");
        // Clearing first means a null result leaves no old list behind for the handler.
        ShopListActivity.setShopListResult(activity, null);
        if (result != null) {
            ShopListActivity.setShopListResult(activity, result.getShopList());
        }
        ShopListActivity.getHandler(activity).sendMessage(
                ShopListActivity.getHandler(activity).obtainMessage(
                        21));
    }
}
