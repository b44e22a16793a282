/*
 * An embedded browser for dialog mode that shares touch gestures between its web content and the
 * parent widget container. On each press it records the raw down position and tells the current
 * result handler the view was touched. On the first move it checks whether the page is already at
 * its top while dragged down or at its bottom while dragged up; if so, it forwards the rest of the
 * gesture's moves to the container and sends the release there as well. A release is a tap only
 * when it lies inside the view and near the press point; the browser core's own listener swallows
 * moves and cancels non-tap releases.
 */
package com.iflytek.viafly.dialogmode.ui.web;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.iflytek.mmp.core.webcore.BrowserContainer;
import com.iflytek.mmp.core.webcore.BrowserCore;
import com.iflytek.viafly.R;
import com.iflytek.viafly.dialogmode.ui.container.WidgetContainerInterface;
import com.iflytek.viafly.handle.impl.ResultHandler;
import com.iflytek.viafly.handle.impl.app.AppDialogResultHandler;
import com.iflytek.viafly.handle.impl.dialog.DialogResultHandler;
import com.iflytek.viafly.handle.impl.flight.FlightDialogResultHandler;
import com.iflytek.viafly.handle.impl.hotel.HotelResultHandler;
import com.iflytek.viafly.handle.impl.stock.StockDialogResultHandler;
import com.iflytek.viafly.handle.impl.train.TrainDialogResultHandler;
import com.iflytek.yd.util.log.Logging;

import unnamed.AndroidUtils;
import unnamed.ViewTouchUtil;

/**
 * 内嵌浏览器
 */
public class WidgetWebView extends BrowserContainer {

    static final String TAG = WidgetWebView.class.getSimpleName();


    public WidgetWebView(Context context, WidgetContainerInterface container) {
        super(context, false);
        // A null container turns off all forwarding in sendMoveEventToParent and
        // sendUpEventToParent.
        mHomeViewContainer = container;
        // 重新设置进度条样式
        setProgressBarDrawable(context.getResources().getDrawable(R.drawable.viafly_drawable_progress_bar));
        BrowserCore browserCore = getBrowserCore();
        browserCore.setVerticalScrollBarEnabled(false);
        browserCore.setHorizontalScrollBarEnabled(false);
        browserCore.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    switch (event.getAction()) {
                        // Returning true keeps every move away from the browser core's own touch
                        // handling.
                        case MotionEvent.ACTION_MOVE:
                            return true;
                        case MotionEvent.ACTION_UP:
                            // A release that is not a tap gets a cancel first so the page does not
                            // treat it as a click. The listener then returns false, so the core
                            // still receives the original release.
                            boolean handleUpEvent = isHandleUpEvent(event);
                            if (!handleUpEvent) {
                                // 不是点击时，向该view发送cancel事件
                                MotionEvent cancelEvent = MotionEvent.obtain(event);
                                cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                                v.onTouchEvent(cancelEvent);
                            }
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    // Any failure is only logged, and the event still falls through to the core.
                    Logging.w(TAG, "onTouchEvent error");
                }
                return false;
            }
        });
    }

    /**
     * 单击View的制定偏移范围
     */
    private static final int CLICK_MOVE_MAX_DISTANCE = 8;

    /**
     * Raw screen coordinates of the most recent ACTION_DOWN, used both for the tap distance and
     * for the drag direction.
     */
    private int mDownEventRawX;

    private int mDownEventRawY;

    /**
     * 上一次事件
     */
    private MotionEvent mLastEvent;
    /**
     * 触摸离手时对话列表处理逻辑
     */
    private ResultHandler mResultHandler;

    // 判断是否已经发生了父容器事件的派发
    private boolean isSendEventToParent = false;
    /**
     * Receives forwarded events; set once in the constructor.
     */
    private WidgetContainerInterface mHomeViewContainer;

    /**
     * returns true是表示点击了控件
     */
    final boolean isHandleUpEvent(MotionEvent event) {
        // 判断是否是点击事件
        if (ViewTouchUtil.isTouchInsideView(event, WidgetWebView.this)) {
            // Straight-line distance in raw pixels between press and release. For example, a press
            // at (100,200) and a release at (106,208) give 10, which is then compared with
            // CLICK_MOVE_MAX_DISTANCE as returned by AndroidUtils.dpToPx.
            float distance = (float) Math.sqrt(Math.pow((event.getRawX() - mDownEventRawX), 2)
                    + Math.pow((event.getRawY() - mDownEventRawY), 2));

            int permitMaxDistance = AndroidUtils.dpToPx(getContext(), CLICK_MOVE_MAX_DISTANCE);
            if (distance <= permitMaxDistance) {
                Logging.i(TAG, "event is in this view, move distance is "
                        + distance + " ,permit max distance is " + permitMaxDistance + " ,handleUpEvent is true");
                if (mResultHandler != null) {
                    if (mResultHandler instanceof StockDialogResultHandler) {
                    } else if (mResultHandler instanceof TrainDialogResultHandler) {
                    } else if (mResultHandler instanceof FlightDialogResultHandler) {
                    } else if (mResultHandler instanceof DialogResultHandler) {
                    } else if (mResultHandler instanceof AppDialogResultHandler) {
                    } else if (mResultHandler instanceof HotelResultHandler) {
                    }
                }
                return true;
            }
        }
        return false;
    }


    /**
     * 是否需要将事件交给父容器处理
     */
    private boolean isSendEventToParent(MotionEvent event) {
        // Content height times the browser's scale, compared with the visible height plus the
        // scroll offset.
        int totalContentHeight = (int) (getBrowserCore().getContentHeight() * getBrowserCore()
                .getScale());
        int height = getHeight();
        int scrollY = getScrollY();
        int rawY = (int) event.getRawY();
        // 判断WebView是否已在顶部且向下拖动，或已在底部且向上拖动
        boolean topOrBottom =
                (scrollY == 0 && ((mDownEventRawY - rawY) < 0)) || ((scrollY + height) >= totalContentHeight && mDownEventRawY
                        - rawY > 0);
        if (topOrBottom) {
            if (mLastEvent != null) {
                int lastRawY = (int) mLastEvent.getRawY();
                // 仅在按下后的首次移动时判断
                if ((lastRawY - mDownEventRawY) == 0) {
                    Logging.i(TAG, "onTouchEvent action is " + event.getAction() + ", send event to parent is true");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 发送分发Move事件到父容器
     *
     * @param event
     */
    private void sendMoveEventToParent(MotionEvent event) {
        if (mHomeViewContainer != null) {
            // The stored event is not updated while forwarding, so the same recorded event is
            // rewritten as a DOWN and resent before every forwarded move, giving the container a
            // fresh start point each time.
            mLastEvent.setAction(MotionEvent.ACTION_DOWN);
            mHomeViewContainer.onTouchEventFromChild(mLastEvent);
            mHomeViewContainer.onTouchEventFromChild(event);
        }
    }

    /**
     * 发送分发Up事件到父容器
     *
     * @param event
     */
    private void sendUpEventToParent(MotionEvent event) {
        if (mHomeViewContainer != null) {
            mHomeViewContainer.onTouchEventFromChild(event);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Logging.i(TAG, "onTouchEvent begin, action is " + event.getAction() + " ,eventRawY is " + event.getRawY());
        switch (event.getAction()) {
            // Each press resets the forwarding decision and the recorded event, so no state
            // carries over between gestures.
            case MotionEvent.ACTION_DOWN: {
                mDownEventRawX = (int) event.getRawX();
                mDownEventRawY = (int) event.getRawY();
                isSendEventToParent = false;
                mLastEvent = null;

                // Types are tested in this order and only the first match gets setTouched.
                if (mResultHandler != null) {
                    if (mResultHandler instanceof StockDialogResultHandler) {
                        ((StockDialogResultHandler) mResultHandler).setTouched();
                    } else if (mResultHandler instanceof TrainDialogResultHandler) {
                        ((TrainDialogResultHandler) mResultHandler).setTouched();
                    } else if (mResultHandler instanceof FlightDialogResultHandler) {
                        ((FlightDialogResultHandler) mResultHandler).setTouched();
                    } else if (mResultHandler instanceof DialogResultHandler) {
                        ((DialogResultHandler) mResultHandler).setTouched();
                    } else if (mResultHandler instanceof AppDialogResultHandler) {
                        ((AppDialogResultHandler) mResultHandler).setTouched();
                    } else if (mResultHandler instanceof HotelResultHandler) {
                        ((HotelResultHandler) mResultHandler).setTouched();
                    }
                }
            }
            break;
            case MotionEvent.ACTION_UP: {
                boolean handleUpEvent = isHandleUpEvent(event);
                // A tap is still delivered to the web content even after forwarding began; only a
                // non-tap release goes to the container.
                if (isSendEventToParent && !handleUpEvent) {
                    // 不处理onClickAction，而只是通知父容器去处理事件
                    sendUpEventToParent(event);
                    // 向自身发送一个cancel事件
                    MotionEvent e = MotionEvent.obtain(event);
                    e.setAction(MotionEvent.ACTION_CANCEL);
                    // The browser receives a cancel instead of the release so it drops its own
                    // gesture, and returning true skips recording the event.
                    super.onTouchEvent(e);
                    return true;
                }
            }
            break;
            case MotionEvent.ACTION_MOVE:
                // Once true, the decision sticks until the next press.
                if (!isSendEventToParent) {
                    isSendEventToParent = isSendEventToParent(event);
                }
                if (isSendEventToParent) {
                    sendMoveEventToParent(event);
                    // Returns early without calling super or recording the event, so the web view
                    // does not act on forwarded moves.
                    return false;
                }
                break;
        }
        // A copy is kept because it is read on the next event; isSendEventToParent compares
        // against it.
        mLastEvent = MotionEvent.obtain(event);
        super.onTouchEvent(event);
        return true;
    }

    public void setResultHandler(ResultHandler resultHandler) {
        mResultHandler = resultHandler;
    }
}
