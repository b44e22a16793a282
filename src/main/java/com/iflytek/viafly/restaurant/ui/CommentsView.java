/*
 * A LinearLayout that shows a list of comments, a fallback empty text and a "more" footer for
 * paging. addComments replaces the list with page one and shows the footer only when more pages
 * exist. updateComments appends a later page, but only while the footer shows its loading state.
 * Both record the current page, total pages and data source through setPageInfo. A footer tap
 * (onStateChanged with more) or retry asks the listener for page currentPage + 1, and only while
 * currentPage lies between 1 and totalPages - 1.
 */
package com.iflytek.viafly.restaurant.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.iflytek.viafly.R;
import com.iflytek.viafly.restaurant.entities.DataSourceItem;
import com.iflytek.viafly.skin.ThemeManager;
import com.iflytek.viafly.skin.customView.XListView;
import com.iflytek.viafly.skin.customView.XTextView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppLogger;
import unnamed.CommentAdapter;
import unnamed.CommentsDialogCallback;
import unnamed.MoreState;
import unnamed.MoreViewListener;

public class CommentsView extends LinearLayout implements AbsListView.OnScrollListener,
        MoreViewListener {
    /**
     * The same list instance is handed to the adapter, so it is cleared and refilled in place and
     * followed by notifyDataSetChanged; it also serves as the lock for addComments and
     * updateComments.
     */
    private List comments = new ArrayList();

    /**
     * 0 means no data has been shown; together with totalPages it decides whether a next page may
     * be requested.
     */
    private int currentPage = 0;

    private int totalPages = 0;

    private int visibleItemCount;// 当前页面可见项数

    /**
     * Written in onScroll; updateComments uses it to keep the scroll position after appending a
     * page.
     */
    private int firstVisibleItem = 0;

    private CommentsDialogCallback listener;

    private XListView listView;

    private XTextView emptyText;

    private RestaurantMoreView footerView;

    private View rootView;

    /**
     * Passed back with each next-page request.
     */
    private DataSourceItem dataSourceItem = null;

    private CommentAdapter adapter = null;

    private Context context;

    public CommentsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initViews();
    }

    public CommentsView(Context context) {
        super(context);
        this.context = context;

        initViews();
    }

    private void initViews() {
        AppLogger.logDebug("Restaurant_CommentsView", "setView()");
        rootView = LayoutInflater.from(context).inflate(R.layout.viafly_restaurant_comments, null);
        addView(rootView);
        listView = (XListView) findViewById(R.id.res_comment_list);
        emptyText = (XTextView) findViewById(R.id.res_comment_empty);
        listView.setOnScrollListener(this);
        initFooterView();
        initAdapter(comments);
        // On older platforms a ListView accepts footers only before setAdapter, so the footer is
        // added first and removed right after; the list then wraps the adapter, and addComments
        // can add the footer again later.
        listView.addFooterView(footerView, null, false);
        listView.setAdapter(adapter);
        listView.removeFooterView(footerView);
    }

    private void initFooterView() {
        AppLogger.logDebug("Restaurant_CommentsView", "initListViewFootView()");
        footerView = new RestaurantMoreView(context);
        footerView.setBackgroundDrawable(ThemeManager.getInstance()
                .getDrawable("stateList.restaurant_layout_more_shop_comments", 0));
        footerView.setListener(this);
    }

    /**
     * 初始化适配器
     * 
     * @param commentList 评论项列表
     */
    private void initAdapter(List commentList) {
        AppLogger.logDebug("Restaurant_CommentsView", "initAdapter(List<CommentItem> commentList)");
        adapter = new CommentAdapter(context, R.layout.viafly_restaurant_comment_item, commentList);
    }

    /**
     * 为用户展示无数据的情况
     */
    public void showEmpty() {
        emptyText.setVisibility(View.VISIBLE);
        emptyText.setText(context.getResources().getString(R.string.res_comment_list_empty));
        listView.setVisibility(View.GONE);

        if (null != listener) {
            listener.dismissProgressDialog();
        }
    }

    /**
     * 设置该页面展示的数据集
     * 
     * @param newComments 新评论数据列表
     * @param pages 当前页码
     * @param total 总页数
     * @param commentSource 评论来源
     */
    public void addComments(List newComments, int pages, int total, DataSourceItem commentSource) {
        AppLogger.logDebug("Restaurant_CommentsView", "addComments()");
        synchronized (comments) {
            clearData();
            // Invalid paging also counts as empty: for example, pages 3 with total 2 shows the
            // empty text, and clearData has already removed the previous content.
            if (null == newComments || newComments.size() == 0 || pages <= 0 || total <= 0
                    || pages > total) {
                showEmpty();
                return;
            }

            if (null == comments) {
                comments = new ArrayList();
            } else {
                comments.clear();
            }

            comments.addAll(newComments);
            // 更新分页信息
            setPageInfo(pages, total, commentSource);

            // 更新界面
            emptyText.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            // 还有更多页时显示footer
            if (currentPage < totalPages && currentPage > 0) {
                listView.addFooterView(footerView, null, false);
                footerView.showNormal();
            }
            adapter.notifyDataSetChanged();
            // Scrolls back to the top, since this is a fresh first page.
            listView.setSelection(0);
            listView.setVisibility(View.VISIBLE);

            if (null != listener) {
                listener.dismissProgressDialog();
            }
        }
    }

    public void resetFooter() {
        footerView.showNormal();
    }

    /**
     * 更新该页面展示的数据集
     * 
     * @param newComments 新评论数据列表
     * @param pages 当前页码
     * @param total 总页数
     * @param commentSource 评论来源
     */
    public void updateComments(List newComments, int pages, int total,
            DataSourceItem commentSource) {
        AppLogger.logDebug("Restaurant_CommentsView", "updateComments()");
        synchronized (comments) {
            // A page is accepted only when the footer shows its loading text, that is, after a
            // request started from the footer; otherwise the data is dropped and only the dialog
            // is dismissed.
            if (footerView.isLoading()) {
                footerView.showNormal();
                // Only pages from 2 up to total are appended; for example, pages 2 with total 2
                // appends the page and then removes the footer, because it is the last page.
                if (null != newComments && newComments.size() > 0 && pages > 1 && total > 1
                        && pages <= total) {
                    if (null == comments) {
                        comments = new ArrayList();
                    }

                    comments.addAll(newComments);
                    // 更新分页信息
                    setPageInfo(pages, total, commentSource);

                    // 更新界面
                    listView.setVisibility(View.GONE);
                    if (currentPage == totalPages) {
                        listView.removeFooterView(footerView);
                    }
                    adapter.notifyDataSetChanged();
                    // Places the former first visible row one step further down after the append.
                    listView.setSelection(firstVisibleItem + 1);
                    listView.setVisibility(View.VISIBLE);
                }

                if (null != listener) {
                    listener.dismissProgressDialog();
                }
            } else {
                if (null != listener) {
                    listener.dismissProgressDialog();
                }

            }

        }
    }

    public void showFooterIdle() {
        footerView.showNormal();
    }

    /**
     * 设置分页信息
     * 
     * @param pages 当前页码
     * @param totalSize 总页数
     * @param commentSource 评论来源
     */
    public void setPageInfo(int pages, int totalSize, DataSourceItem commentSource) {
        // Stores the values without checks; both callers validate them first.
        currentPage = pages;
        totalPages = totalSize;
        dataSourceItem = commentSource;
    }

    /**
     * 清空该页面的数据集
     */
    public void clearData() {
        // Resets the paging to 0, so neither onStateChanged nor retry requests anything until new
        // data arrives; the activity also calls this method from onDestroy.
        AppLogger.logDebug("Restaurant_CommentsView", "clearData()");
        if (null != comments) {
            comments.clear();
            if (null != adapter) {
                adapter.notifyDataSetChanged();
            }

        }
        currentPage = 0;
        totalPages = 0;
        dataSourceItem = null;
        footerView.showNormal();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * 监听状态发生变化
     * 
     * @param state 当前的视图状态，如点击更多按钮，现在是更多状态。
     */
    @Override
    public void onStateChanged(MoreState state) {
        // 设置该视图状态为正在加载状态，点击按钮后，显示圆圈和文字。避免了用户多次按住，这种现象需要避免。
        if (MoreState.more == state && null != listener) {
            // For example, currentPage 2 of 5 requests page 3, while currentPage 5 of 5 requests
            // nothing.
            if (currentPage < totalPages && currentPage > 0) {
                // The loading state disables further footer taps and is what lets updateComments
                // accept the answer.
                footerView.showLoading();
                // 请求数据
                listener.onCommentItemClick(currentPage + 1, dataSourceItem);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // Only firstVisibleItem is read elsewhere, by updateComments.
        this.visibleItemCount = visibleItemCount;
        this.firstVisibleItem = firstVisibleItem;
    }

    /*
     * 设置监听事件
     */
    public void setListener(CommentsDialogCallback listener) {
        this.listener = listener;
    }

    @Override
    public void retry() {
        if (null != listener) {
            // Same request as a "more" tap in onStateChanged, without checking the state value.
            if (currentPage < totalPages && currentPage > 0) {
                footerView.showLoading();
                // 请求数据
                listener.onCommentItemClick(currentPage + 1, dataSourceItem);
            }
        }
    }

}
