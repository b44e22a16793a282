/*
 * Shows one shop's comment list. onCreate reads the shop and the first page of comments from the
 * launching intent, builds a CommentsView inside the base activity's body and renders that page;
 * if either extra is missing, the activity finishes instead. Later pages go out through a
 * RestaurantRequestHelper built with the server URL from the intent. The public static methods
 * give other classes access to the progress dialog, the comment list and the private result and
 * error handlers. isFirstPage is set when a page is requested and decides whether the next
 * delivered result replaces the list or is appended to it.
 */
package com.iflytek.viafly.restaurant.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.iflytek.viafly.R;
import com.iflytek.viafly.restaurant.entities.CommentlistResult;
import com.iflytek.viafly.restaurant.entities.DataSourceItem;
import com.iflytek.viafly.restaurant.entities.ShopItem;
import com.iflytek.viafly.ui.model.activity.BaseActivity;

import unnamed.AppEnvironment;
import unnamed.AppLogger;
import unnamed.CommentsDialogCallback;
import unnamed.CommentsDialogListener;
import unnamed.CommentsFilterCallback;
import unnamed.CommentsHandler;
import unnamed.CommentsHttpContext;
import unnamed.MoreState;
import unnamed.RestaurantRequestHelper;

public class CommentsActivity extends BaseActivity {
    private Context hostContext;

    private ShopItem shopItem;

    private CommentlistResult commentList;

    /**
     * May be null or empty; loadMoreShop then shows a toast instead of sending a request.
     */
    private String moreServerUrl;

    private RestaurantRequestHelper commentRequest;

    private ProgressDialog progressDialog;

    private CommentsView commentsView;

    /**
     * Written only through setPendingLoadMore; onResume reads it to restart a load of the next
     * page.
     */
    private boolean pendingLoadMore = false;

    /**
     * True sends the next result through addComments (replace), false through updateComments
     * (append).
     */
    private boolean isFirstPage = true;

    // 供外部回调类访问的静态方法
    public static ProgressDialog getProgressDialog(CommentsActivity activity) {
        return activity.progressDialog;
    }

    /**
     * Returns the stored value so a caller can assign and use it in one expression.
     */
    public static CommentlistResult setCommentList(CommentsActivity activity,
            CommentlistResult result) {
        activity.commentList = result;
        return result;
    }

    public static CommentlistResult getCommentList(CommentsActivity activity) {
        return activity.commentList;
    }

    public static void handleError(CommentsActivity activity, int errorCode) {
        activity.handleError(errorCode);
    }

    public static void loadMoreShop(CommentsActivity activity, int pageNumber,
            DataSourceItem dataSource) {
        activity.loadMoreShop(pageNumber, dataSource);
    }

    public static void handleResult(CommentsActivity activity, CommentlistResult result) {
        activity.handleResult(result);
    }

    /**
     * errorCode is only logged; the toast text depends on the network state at the moment of the
     * error, "closed" when no network is available and "timeout" otherwise.
     */
    private void handleError(int errorCode) {
        AppLogger.logDebug("Restaurant_CommentsActivity", "handleError() | errorCode=" + errorCode);
        if (!AppEnvironment.getInstance(this).isNetworkAvailable()) {
            Toast.makeText(hostContext, getString(R.string.res_more_view_network_close),
                    Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(hostContext, getString(R.string.res_more_view_network_timeout),
                    Toast.LENGTH_LONG).show();
        }

        // Puts the footer back to its normal "more" look so the user can tap it again after the
        // failed load.
        commentsView.resetFooter();
    }

    private boolean readIntent(Intent intent) {
        if (null == intent) {
            return false;
        }

        shopItem = intent.getParcelableExtra("extra_param_shop_infor");
        commentList = intent.getParcelableExtra("extra_param_comment_list");
        // 更多数据服务插件Url
        moreServerUrl = intent.getStringExtra("extra_param_more_request_server_url");

        // Both the shop and the first page are required; the server URL may be absent.
        return (null != shopItem && null != commentList);
    }

    /**
     * A result counts only when its highlights list is non-empty, and then getComments() must hold
     * at least one element, which is cast to the DataSourceItem used for the next page.
     */
    private void handleResult(CommentlistResult result) {
        AppLogger.logDebug("Restaurant_CommentsActivity", "handleResult()");
        // 判断数据是否有效
        if (null != result && null != result.getHighlights()
                && result.getHighlights().size() > 0) {
            if (isFirstPage) {
                commentsView.addComments(result.getHighlights(),
                        result.getPages(),
                        result.getTotal(),
                        (DataSourceItem) result.getComments().get(0));
            } else {
                commentsView.updateComments(result.getHighlights(),
                        result.getPages(),
                        result.getTotal(),
                        (DataSourceItem) result.getComments().get(0));
            }

        } else {
            // On the first page an empty result shows the empty text; on a later page it only
            // resets the footer and keeps the comments already shown.
            if (isFirstPage) {
                commentsView.showEmpty();
            } else {
                commentsView.showFooterIdle();
            }

        }
    }

    /**
     * pageNumber 1 or below counts as a first page; for example, pageNumber 3 sets isFirstPage to
     * false, so the answer is appended.
     */
    private void loadMoreShop(int pageNumber, DataSourceItem dataSource) {
        AppLogger.logDebug("Restaurant_CommentsActivity", "getMoreShop()");

        if (moreServerUrl == null || moreServerUrl.length() == 0) {
            Toast.makeText(this, getString(R.string.res_more_base_url_disable), Toast.LENGTH_LONG)
                    .show();
        } else {
            if (null != dataSource) {
                // 设置分页展示是否为第一页
                if (pageNumber > 1) {
                    this.isFirstPage = false;
                } else {
                    this.isFirstPage = true;
                }

                // shopItem is non-null here, because onCreate finishes the activity when it is
                // missing.
                commentRequest.sendCommentRequest(dataSource.getSourceName(),
                        dataSource.getSourceUrl(),
                        shopItem.getShopName(),
                        pageNumber);
                // Skips the fallback update below, which is meant only for the no-URL and
                // no-source cases.
                return;
            }
        }
        // Reached when there is no URL or no source. With a null list, updateComments adds
        // nothing and only resets a loading footer and dismisses the dialog.
        commentsView.updateComments(null, 0, 0, null);
    }

    public static boolean setPendingLoadMore(CommentsActivity activity, boolean state) {
        activity.pendingLoadMore = state;
        return state;
    }

    @Override
    protected void setSkin() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (readIntent(getIntent())) {
            hostContext = this;
            // The view must exist before handleResult renders the first page. loadListener is
            // already set, since field initializers run at construction.
            initView();
            initRequest();
            // The intent's list is page 1, so it goes through addComments and replaces any
            // content.
            isFirstPage = true;
            // 更新评论实例
            handleResult(commentList);
        } else {
            finish();
        }

    }

    /**
     * Created when the activity is constructed and handed to commentsView in initView.
     */
    private CommentsDialogCallback loadListener = new CommentsDialogListener(this);

    public Handler handler = new CommentsHandler(this);

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // If a load was pending when the activity paused, resuming repeats a "more" tap;
        // onStateChanged sends a request only when a next page exists.
        if (commentsView != null && pendingLoadMore) {
            commentsView.onStateChanged(MoreState.more);
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Dismisses a still-visible dialog, cancels any outstanding comment request and empties
        // the view before the activity goes away.
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (null != this.commentRequest) {
            commentRequest.cancelRequest();
        }
        if (null != commentsView) {
            commentsView.clearData();
        }

        super.onDestroy();

    }

    private void initRequest() {
        AppLogger.logDebug("Restaurant_CommentsActivity", "setRequestConfig()");
        // The helper gets the same URL that loadMoreShop checks before each request.
        this.commentRequest = new RestaurantRequestHelper(new CommentsHttpContext(this),
                new CommentsFilterCallback(this),
                moreServerUrl);
    }

    private void initView() {
        AppLogger.logDebug("Restaurant_CommentsActivity", "initView()");

        // Hides the base title in favour of the title bar set up below.
        mTitle.setVisibility(View.GONE);
        setTitleBarVisible(true);
        setTitleBarBg("color.restaurant_title_panel_bg");
        setTitleName(this.getString(R.string.restaurant_title_shop_comment_list));
        mTitleLeftButton.setCustomSrc("stateList.restaurant_title_panel_btn_back", 0);

        // 用户评论页面
        commentsView = new CommentsView(this);
        // Weight 1 lets the comment view take the remaining height of the body.
        commentsView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT,
                1));
        commentsView.setGravity(Gravity.CENTER_HORIZONTAL);
        mBody.addView(commentsView);
        commentsView.setListener(loadListener);
    }

}
