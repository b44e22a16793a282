/*
 * Turns the outcome of a restaurant filter request on the comments screen into a message on the
 * activity's handler, so the screen is updated on the handler's thread. A result becomes 1001 once
 * the comment list is stored. A failure becomes 1002, with the error code in arg1.
 */
package unnamed;

import com.iflytek.viafly.restaurant.entities.RestaurantFilterResult;
import com.iflytek.viafly.restaurant.ui.CommentsActivity;

public class CommentsFilterCallback implements RestaurantRequestCallback {
    final CommentsActivity activity;

    public CommentsFilterCallback(CommentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int errCode) {
        AppLogger.d("Restaurant_CommentsActivity", "onError()");
        activity.handler.sendMessage(activity.handler.obtainMessage(
                1002, errCode, 0));
    }

    @Override
    public void onSuccess(RestaurantFilterResult result) {
        AppLogger.d("Restaurant_CommentsActivity", "onResult()");
        // The list is cleared first, so a null result leaves it null instead of keeping the
        // previous list, and the handler then sees 1001 with no comments.
        CommentsActivity.setCommentList(activity, null);
        if (result != null) {
            CommentsActivity.setCommentList(activity, result.getCommentList());
        }
        activity.handler
                .sendMessage(activity.handler
                        .obtainMessage(1001));
    }
}
