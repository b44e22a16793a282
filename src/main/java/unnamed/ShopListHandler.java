/*
 * Applies shop-list request outcomes on the handler's thread. On 21 it clears the
 * refresh-on-resume flag and passes the stored result on, but only while a load-more is in
 * progress. On 20 it sets that flag, passes a null result, and then passes the error code from
 * arg1.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.iflytek.viafly.restaurant.ui.ShopListActivity;

public class ShopListHandler extends Handler {
    final ShopListActivity activity;

    /**
     * Constructor.
     */
    public ShopListHandler(ShopListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        AppLogger.d("Restaurant_ShopListActivity", "---------->> handleMsg()|" + msg.what);
        switch (msg.what) {
            case 21:
                AppLogger.d("Restaurant_ShopListActivity",
                        "---------->> handleMsg()|MSG_UPDATE_SHOP_LIST");
                ShopListActivity.setRefreshOnResume(activity, false);
                // When no load-more is in progress, the stored result is left unused.
                if (ShopListActivity.isLoadingMore(activity)) { // 正在加载更多的请求，作为加载商家列表处理
                    ShopListActivity.handleResult(activity,
                            ShopListActivity.getShopListResult(activity));
                }
                break;

            case 20:
                AppLogger.d("Restaurant_ShopListActivity", "---------->> handleMsg()|MSG_ERROR");
                ShopListActivity.setRefreshOnResume(activity, true);
                // The null result goes to handleResult before handleError receives the code.
                ShopListActivity.handleResult(activity, null);
                ShopListActivity.handleError(activity, msg.arg1);
                break;

            default:
                break;
        }

        super.handleMessage(msg);
    }
}
