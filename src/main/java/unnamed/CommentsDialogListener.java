/*
 * Passes dialog events back to the comments activity. A chosen item goes to the activity's
 * load-more routine, with its position. A dismiss request closes the activity's progress dialog.
 */
package unnamed;

import com.iflytek.viafly.restaurant.entities.DataSourceItem;
import com.iflytek.viafly.restaurant.ui.CommentsActivity;

public class CommentsDialogListener implements CommentsDialogCallback {
    final CommentsActivity activity;

    public CommentsDialogListener(CommentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void dismissProgressDialog() {
        // The null check comes before isShowing, so nothing happens when no dialog was made or it
        // is already closed.
        if (CommentsActivity.getProgressDialog(activity) != null
                && CommentsActivity.getProgressDialog(activity).isShowing()) {
            CommentsActivity.getProgressDialog(activity).dismiss();
        }
    }
    @Override
    public void onCommentItemClick(int position, DataSourceItem item) {
        CommentsActivity.loadMoreShop(activity, position, item);
    }
}
