/*
 * Lets a vertically scrolling list inside a dialog widget pass drags to an enclosing container
 * once the list cannot scroll further, and sizes the list to show at most three rows. onTouchEvent
 * drives the flow. DOWN records the start point, and each MOVE asks isSendEventToParent whether to
 * hand off. After handoff, moves go to the container through sendMoveEventToParent, and
 * isHandleUpEvent splits the UP into a tap kept here or a release forwarded up. The down
 * coordinates, the previous event and the handoff flag are shared across these calls and reset on
 * each DOWN. Until init supplies a container, handed-off events are not forwarded anywhere.
 */
package com.iflytek.viafly.dialogmode.ui.common;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.iflytek.viafly.dialogmode.ui.container.WidgetContainerInterface;
import com.iflytek.viafly.skin.customView.XListView;
import com.iflytek.yd.util.log.Logging;

import unnamed.AndroidUtils;
import unnamed.ViewTouchUtil;

/**
 * 通用列表控件
 */
public class WidgetListView extends XListView {

    private static final String TAG = WidgetListView.class.getSimpleName();

    /**
     * Container that receives handed-off events; while null, the forwarding helpers do nothing.
     */
    private WidgetContainerInterface mHomeViewContainer;

    /**
     * Copy of the previous event this view processed. It is cleared on DOWN and not updated after
     * handoff, so the same copy is replayed as the DOWN on every forwarded move.
     */
    private MotionEvent mLastEvent;

    /** 是否向父控件发送事件 */
    private boolean isSendEventToParent = false;

    /**
     * Raw screen coordinates of the DOWN, truncated to int; tap distance and drag direction are
     * measured from here.
     */
    private int mDownEventRawX;

    private int mDownEventRawY;

    // 通用列表控件item的高度
    public static final float ITEM_HEIGHT = 67F;

    // 通用列表控件item的分割线高度
    public static final float ITEM_DIVIDER_HEIGHT = 1.4F;

    // 列表最多显示的条数
    public static final int MAX_ITEM_DISPLAY = 3;

    /**
     * Largest movement, in dp, between DOWN and UP that still counts as a tap.
     */
    private static final int CLICK_MOVE_MAX_DISTANCE = 8;

    public WidgetListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 判断是否应该处理此Up事件
     */
    private boolean isHandleUpEvent(MotionEvent event) {
        boolean handleUpEvent = false;

        // Tap test: the UP must land inside this view and lie within CLICK_MOVE_MAX_DISTANCE of
        // the DOWN by straight-line distance. For example, a down at (100, 200) and an up at (103,
        // 204) are 5 px apart, which is compared against 8 dp converted to pixels.
        if (ViewTouchUtil.isTouchInsideView(event, this)) {
            final float eventRawX = event.getRawX();
            final float eventRawY = event.getRawY();
            final float moveDistance = (float) Math
                    .sqrt(Math.pow(eventRawX - mDownEventRawX, 2) + Math.pow(eventRawY - mDownEventRawY, 2));

            final int permitMaxDistance = AndroidUtils.dpToPx(getContext(), CLICK_MOVE_MAX_DISTANCE);
            if (moveDistance <= permitMaxDistance) {
                handleUpEvent = true;
                Logging.i(TAG, "event is in this view, move distance is " + moveDistance + " ,permit max distance is " + permitMaxDistance + " ,handleUpEvent is " + handleUpEvent);
            }
        }
        return handleUpEvent;
    }

    /**
     * 判断touch事件是否需要发送给父控件处理
     * @param event touch事件
     * @return 是否需要发送给父控件，true：是，false：否
     */
    private boolean isSendEventToParent(MotionEvent event) {
        boolean send = false;
        // With three rows or fewer, drags go straight to the parent without checking the scroll
        // position.
        if (getCount() <= MAX_ITEM_DISPLAY) {
            send = true;
            Log.i(TAG, "onTouchEvent action is " + event.getAction() + ", send event to parent is "
                + send);
        } else {
            final int firstVisiblePosition = getFirstVisiblePosition();
            final int lastVisiblePosition = getLastVisiblePosition();
            // Top offset of the first visible child; 0 means the first row is flush with the
            // list's top edge.
            final int ItemHeight = getChildAt(0).getTop();
            final int curPosition = (int) event.getRawY();
            Rect r = new Rect();
            View lastVisibleView = getChildAt(lastVisiblePosition - firstVisiblePosition);
            lastVisibleView.getLocalVisibleRect(r);
            // The last visible row is fully shown when its visible rect is as tall as the row
            // itself.
            final boolean isBottomItemVisible = (r.bottom - r.top == lastVisibleView.getHeight());
            // 列表已经滑动到最顶部
            final boolean isOnTop = (ItemHeight == 0 && firstVisiblePosition == 0 && this.mDownEventRawY
                    - curPosition < 0);
            // 列表已经滑动到最底部
            final boolean isOnBottom = (lastVisiblePosition == getCount() - 1 && isBottomItemVisible && this.mDownEventRawY
                    - curPosition > 0);

            // Hand off only in two cases: the list is at its top and the finger has moved below
            // the DOWN, or the list is at its bottom and the finger has moved above it. The
            // previous event must also still sit on the DOWN row. Because mLastEvent advances with
            // each move kept here, a drag that reaches an edge partway through generally stays
            // with the list.
            if ((isOnTop || isOnBottom) && mLastEvent != null
                    && ((int) mLastEvent.getRawY()) - this.mDownEventRawY == 0) {
                send = true;
                Log.i(TAG, "onTouchEvent action is " + event.getAction() + ", send event to parent is "
                    + send);
            }
        }
        return send;
    }

    /**
     * 发送Move事件给父控件
     * @param event touch事件
     */
    private void sendMoveEventToParent(MotionEvent event) {
        if (mHomeViewContainer != null) {
            // The stored previous event is rewritten as a DOWN so the container sees a fresh
            // gesture start before the current move.
            mLastEvent.setAction(MotionEvent.ACTION_DOWN);
            // 将最近一次事件作为DOWN事件发送
            mHomeViewContainer.onTouchEventFromChild(mLastEvent);
            // 发送当前Move事件
            mHomeViewContainer.onTouchEventFromChild(event);
        }
    }

    /**
     * 发送Up事件给父控件
     * @param event touch事件
     */
    private void sendUpEventToParent(MotionEvent event) {
        if (mHomeViewContainer != null) {
            // 发送当前UP事件
            mHomeViewContainer.onTouchEventFromChild(event);
        }
    }

    public void init(WidgetContainerInterface homeViewContainer) {
        mHomeViewContainer = homeViewContainer;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Logging.i(TAG, "onTouchEvent begin, action is " + event.getAction() + " ,eventRawY is " + event.getRawY());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 记录Down动作
                mDownEventRawX = (int) event.getRawX();
                mDownEventRawY = (int) event.getRawY();

                // New gesture: clear the handoff latch and the previous event so nothing from the
                // last gesture carries over.
                isSendEventToParent = false;
                mLastEvent = null;
                break;
            case MotionEvent.ACTION_MOVE:
                // 判断列表是否已滑到顶部或底部
                if (!isSendEventToParent) {
                    // The decision latches: once true it holds for the rest of the gesture and is
                    // not rechecked.
                    isSendEventToParent = isSendEventToParent(event);
                }

                if (isSendEventToParent) {
                    // 由父控件处理Move事件
                    sendMoveEventToParent(event);
                    // Returning here skips both the list's own scrolling and the recording of
                    // mLastEvent for this move.
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isSendEventToParent) {
                    // 由父控件处理Up事件
                    if (!isHandleUpEvent(event)) {
                        sendUpEventToParent(event);

                        // The list gets a CANCEL copy so it ends its own pressed or scroll state
                        // without acting on the release.
                        event = MotionEvent.obtain(event);
                        event.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(event);
                        return true;
                    }
                }
                break;
        }
        // Keep a copy for the next call, since the framework may recycle the event it passed in.
        mLastEvent = MotionEvent.obtain(event);
        super.onTouchEvent(event);
        // Consumes every event that was not handed off, so the gesture keeps arriving at this
        // view.
        return true;
    }

    public void setListViewHeight() {
        // Assumes the list sits in a LinearLayout and already has an adapter.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.getLayoutParams();
        int listSize = this.getAdapter().getCount();
        Logging.d(TAG, "setListViewHeight begin, list size is " + listSize);
        // One row wraps its content. Two or three rows get an exact height: for example, two rows
        // are 2 × 67 dp plus one 1.4 dp divider, each converted to pixels separately. An empty
        // adapter also lands in that branch, with height 0.
        if (listSize == 1) {
            params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        } else if (listSize <= MAX_ITEM_DISPLAY) {
            int dividerNum = Math.max(listSize - 1, 0);
            params.height = AndroidUtils.dpToPx(getContext(), ITEM_HEIGHT) * listSize
                    + AndroidUtils.dpToPx(getContext(), ITEM_DIVIDER_HEIGHT) * dividerNum;
        } else {
            // Larger lists are capped at three rows and two dividers, and the rest scrolls.
            params.height = AndroidUtils.dpToPx(getContext(), ITEM_HEIGHT) * MAX_ITEM_DISPLAY
                    + AndroidUtils.dpToPx(getContext(), ITEM_DIVIDER_HEIGHT) * (MAX_ITEM_DISPLAY - 1);
        }
        this.setLayoutParams(params);
    }
}
