/*
 * Callbacks for choosing a comment entry and for closing the progress dialog.
 */
package unnamed;

import com.iflytek.viafly.restaurant.entities.DataSourceItem;

public interface CommentsDialogCallback {
	void onCommentItemClick(int index, DataSourceItem item);
	void dismissProgressDialog();
}
