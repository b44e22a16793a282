/*
 * Finishes a comments request on the handler's thread, using the 1001 and 1002 messages that the
 * filter callback posts.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.iflytek.viafly.restaurant.ui.CommentsActivity;

public class CommentsHandler extends Handler {
    final CommentsActivity activity;

    public CommentsHandler(CommentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        AppLogger.d("Restaurant_CommentsActivity", "---------->> handleMessage()");
        switch (msg.what) {
        case 1001:
            // Success clears the load-more flag and passes the stored list on. Error sets the flag
            // and passes the code carried in arg1.
            CommentsActivity.setPendingLoadMore(activity, false);
            CommentsActivity.handleResult(activity,
                    CommentsActivity.getCommentList(activity));
            break;
        case 1002:
            CommentsActivity.setPendingLoadMore(activity, true);
            CommentsActivity.handleError(activity, msg.arg1);
            break;
        default:
            break;
        }

        super.handleMessage(msg);
    }
}
