/*
 * Gives a text view the same touch handoff as the list widget, but decides by text length: text of
 * at most six lines passes drags to the enclosing container, while longer text keeps them for its
 * own scrolling. onTouchEvent records the DOWN, latches the handoff on the first MOVE that
 * qualifies and forwards moves through sendMoveEventToParent. On UP, it uses isHandleUpEvent to
 * keep taps here and forward other releases. The container comes from init and is shared by both
 * forwarding helpers.
 */
package com.iflytek.viafly.dialogmode.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.iflytek.viafly.dialogmode.ui.container.WidgetContainerInterface;
import com.iflytek.viafly.skin.customView.XTextView;
import com.iflytek.yd.util.log.Logging;

import unnamed.AndroidUtils;
import unnamed.ViewTouchUtil;

/**
 * 通用文本控件
 */
public class WidgetTextView extends XTextView {

    private static final String TAG = WidgetTextView.class.getSimpleName();

    // 通用文本控件允许的MAX行数
    private static final int MAX_LINES = 6;

    private WidgetContainerInterface mHomeViewContainer;

    /**
     * Previous event copy; it becomes the synthetic DOWN replayed to the container on each
     * handed-off move.
     */
    private MotionEvent mLastEvent;

    /** 是否向父控件发送事件 */
    private boolean isSendEventToParent = false;

    private int mDownEventRawX;

    private int mDownEventRawY;

    private static final int CLICK_MOVE_MAX_DISTANCE = 8;

    public WidgetTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 判断是否应该处理此Up事件
     */
    private boolean isHandleUpEvent(MotionEvent event) {
        boolean handleUpEvent = false;

        // A release counts as a tap only when it is inside this view and within 8 dp of the DOWN,
        // measured as straight-line distance.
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
        boolean send;
        // The result depends only on the current line count, not on the move itself.
        if (getLineCount() <= MAX_LINES) {
            send = true;
            Log.i(TAG, "onTouchEvent action is " + event.getAction() + ", send event to parent is "
                + send);
        } else {
            send = false;
        }
        return send;
    }

    /**
     * 发送Move事件给父控件
     * @param event touch事件
     */
    private void sendMoveEventToParent(MotionEvent event) {
        if (mHomeViewContainer != null) {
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
                // A DOWN outside the text's area is refused by returning false. Under normal
                // dispatch the rest of that gesture is then not delivered here, and the recorded
                // state is left as it was.
                if (ViewTouchUtil.isTouchInsideView(event, this)) {
                    // 只记录点击到文本上的DOWN事件
                    mDownEventRawX = (int) event.getRawX();
                    mDownEventRawY = (int) event.getRawY();

                    isSendEventToParent = false;
                    mLastEvent = null;
                } else {
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // 判断文本行数是否不超过MAX_LINES
                if (!isSendEventToParent) {
                    isSendEventToParent = isSendEventToParent(event);
                }

                if (isSendEventToParent) {
                    // 由父控件处理Move事件
                    sendMoveEventToParent(event);
                    // Skips both the view's own handling and the recording of mLastEvent, so later
                    // moves replay the same stored DOWN.
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
                // 由父控件处理Up事件
                if (isSendEventToParent) {
                    // A tap release stays here so clicks on the text still fire.
                    if (!isHandleUpEvent(event)) {
                        sendUpEventToParent(event);

                        // The view gets a CANCEL copy so it drops its pressed state without acting
                        // on the release.
                        event = MotionEvent.obtain(event);
                        event.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(event);
                        return true;
                    }
                }
                break;
        }
        // Keep a copy, since the passed event may be recycled after dispatch.
        mLastEvent = MotionEvent.obtain(event);
        super.onTouchEvent(event);
        return true;
    }
}
