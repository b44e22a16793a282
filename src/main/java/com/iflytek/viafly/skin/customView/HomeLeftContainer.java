/*
 * Hosts a title bar that slides vertically inside a full-size frame. The bar's layout is inflated
 * into an inner LinearLayout whose computeScroll advances the shared Scroller, so toggleTitleBar
 * only starts a scroll and invalidates. Each drawn frame then moves the inner layout's content and
 * posts another redraw until the scroll ends. isTitleBarMoving tracks whether frames are still
 * running, isTitleBarShowing records the last requested state, and getters expose the bar's menu,
 * share and message-indicator views.
 */
package com.iflytek.viafly.skin.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.iflytek.viafly.R;

import unnamed.AppLogger;

public class HomeLeftContainer extends XFrameLayout {

    private static final String TAG = "HomeLeftContainer";

    /**
     * Written by the inner layout's computeScroll on each frame; true while the Scroller still has
     * offsets to apply.
     */
    boolean isTitleBarMoving;

    /**
     * Changes as soon as a toggle starts, before the slide has finished.
     */
    private boolean isTitleBarShowing;

    Scroller mScroller;

    private ImageButton mMenuButton;

    private ImageView mMessageIndicator;

    private ImageButton mShareButton;

    public HomeLeftContainer(Context context) {
        this(context, null);
    }

    public HomeLeftContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The interpolator gives the slide a slow start and a slow end.
        mScroller = new Scroller(context, new AccelerateDecelerateInterpolator());
        initView(context);
    }

    private void initView(Context context) {

        this.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        // 重写computeScroll()以实现标题栏的滑动动画
        LinearLayout anim_linearLayout = new LinearLayout(getContext()) {
            @Override
            public void computeScroll() {
                super.computeScroll();
                // computeScrollOffset returns true while the scroll is unfinished; postInvalidate
                // schedules the next frame, which calls computeScroll again.
                if (mScroller.computeScrollOffset()) {
                    isTitleBarMoving = true;
                    // scrollTo moves the inner layout's content rather than the layout itself, so
                    // a y of 100 shifts the bar up by 100 pixels.
                    scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
                    postInvalidate();
                } else {
                    isTitleBarMoving = false;
                }
            }
        };

        this.addView(anim_linearLayout);

        // The title bar views are inflated into the animated layout so that they scroll with it.
        LayoutInflater.from(context).inflate(R.layout.viafly_dialog_mode_linearlayout, anim_linearLayout);
        // findViewById searches descendants, so it finds these views inside the inner layout.
        mShareButton = (ImageButton) this.findViewById(R.id.dialog_mode_title_bar_share);
        mMenuButton = (ImageButton) this.findViewById(R.id.dialog_mode_title_bar_open_menu);
        mMessageIndicator = (ImageView) this
                .findViewById(R.id.dialog_mode_title_bar_message_indicator);

    }

    public ImageButton getMenuButton() {
        return mMenuButton;
    }

    public ImageView getMessageIndicator() {
        return mMessageIndicator;
    }

    public ImageButton getShareButton() {
        return mShareButton;
    }

    public boolean isTitleBarMoving() {
        return isTitleBarMoving;
    }

    public boolean isTitleBarShowing() {
        return isTitleBarShowing;
    }

    public void toggleTitleBar(boolean open) {
        if (open) {
            AppLogger.d(TAG, "--------->>>open menu!");
            // This scrolls from (0,100) by -100 in y, ending at (0,0) after 500 ms.
            mScroller.startScroll(0, 100, 0, -100, 500);
            isTitleBarShowing = true;
        } else {
            AppLogger.d(TAG, "--------->>>close menu!");
            // This scrolls from (0,0) by 100 in y, ending at (0,100) after 500 ms.
            mScroller.startScroll(0, 0, 0, 100, 500);
            isTitleBarShowing = false;
        }
        // Invalidating redraws the children, which is where computeScroll first runs and starts
        // the frame loop.
        invalidate();

    }
}
