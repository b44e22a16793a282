/*
 * Turns a restaurant filter outcome on the shop detail screen into handler messages. An error
 * posts 1002 without passing the error code on. Success stores the comment list and then posts
 * 1001.
 */
package unnamed;

import com.iflytek.viafly.restaurant.entities.CommentlistResult;
import com.iflytek.viafly.restaurant.entities.RestaurantFilterResult;
import com.iflytek.viafly.restaurant.ui.ShopInforActivity;

public class ShopInforFilterCallback implements RestaurantRequestCallback {
    final ShopInforActivity activity;

    public ShopInforFilterCallback(ShopInforActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int errCode) {
        AppLogger.d("Restaurant_ShopInforActivity", "onError()");
        ShopInforActivity.getHandler(activity).sendMessage(
                ShopInforActivity.getHandler(activity).obtainMessage(1002));
    }

    @Override
    public void onSuccess(RestaurantFilterResult result) {
        AppLogger.d("Restaurant_ShopInforActivity", "onResult()");
        // Clearing first means a null result leaves no old list for the handler to show.
        ShopInforActivity.setCommentList(activity, (CommentlistResult)null);
        if (result != null) {
            ShopInforActivity.setCommentList(activity, result.getCommentList());
        }
        ShopInforActivity.getHandler(activity).sendMessage(
                ShopInforActivity.getHandler(activity).obtainMessage(1001));
    }
}
