/*
 * Applies the shop detail screen's background results on the handler's thread. 1001 shows the
 * first highlighted comment, or a null comment when there is none. 1002 drops the stored list and
 * shows a network error or a general error, based on whether the network is available. 1003 puts
 * the downloaded shop photo into its image view. The auto-request flag is cleared on success and
 * set on failure.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.iflytek.viafly.R;
import com.iflytek.viafly.restaurant.entities.CommentItem;
import com.iflytek.viafly.restaurant.entities.CommentlistResult;
import com.iflytek.viafly.restaurant.ui.ShopInforActivity;
import com.iflytek.viafly.skin.customView.XImageView;

public class ShopInforHandler extends Handler {
    final ShopInforActivity activity;

    /**
     * Constructor
     */
    public ShopInforHandler(ShopInforActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1001:
            ShopInforActivity.setAutoRequestComments(activity, false);

            // A null list, null highlights and an empty highlights list all take the no-comment
            // branch.
            if (ShopInforActivity.getCommentList(activity) != null
                    && ShopInforActivity.getCommentList(activity).getHighlights() != null
                    && ShopInforActivity.getCommentList(activity).getHighlights().size() > 0) {
                ShopInforActivity.showComment(activity,
                        (CommentItem) ShopInforActivity.getCommentList(activity).getHighlights().get(0));
                // 更新商家评论成功
            } else { // 该商家没有评论
                ShopInforActivity.showComment(activity, (CommentItem)null);
            }
            break;

        case 1002:
            ShopInforActivity.setAutoRequestComments(activity, true);
            ShopInforActivity.setCommentList(activity, (CommentlistResult)null);

            // 检测网络是否可用
            if (!AppEnvironment.getInstance(ShopInforActivity.getContext(activity)).isNetworkAvailable()) {
                // Without a network the network error view is shown; otherwise the general comment
                // error is shown.
                ShopInforActivity.showCommentNetworkError(activity);
            } else {
                ShopInforActivity.showCommentError(activity);
            }
            break;
        case 1003:
            // Posted by the picture loader after it stores the bitmap. A null bitmap leaves the
            // image view as it was.
            if (ShopInforActivity.getShopPic(activity) != null) {
                XImageView imageView = (XImageView) activity.findViewById(R.id.shop_photo);
                imageView.setImageBitmap(ShopInforActivity.getShopPic(activity));
            }
            break;
        default:
            break;
        }
    }
}
