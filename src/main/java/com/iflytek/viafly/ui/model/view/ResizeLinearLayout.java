/*
 * LinearLayout that reports its size changes. On each change it posts a LayoutHeadToggler, built
 * from this layout and its old and new heights, to its own handler. It then passes the change to
 * an optional SizeChangeListener. WaitingSkinBaseActivity uses it as the root of its frame and
 * registers itself as the listener.
 */
package com.iflytek.viafly.ui.model.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import com.iflytek.viafly.skin.customView.XLinearLayout;

import unnamed.AppLogger;
import unnamed.LayoutHeadToggler;
import unnamed.SizeChangeListener;

/**
 * 尺寸变化时通知监听者的LinearLayout
 */
public class ResizeLinearLayout extends XLinearLayout {

    /**
     * Created with the view, so it posts to the thread that built it; the toggler runs after the
     * current layout pass returns, not inside it.
     */
    private Handler handler = new Handler();
    private SizeChangeListener listener;

    public ResizeLinearLayout(Context context) {
        super(context);
    }

    public ResizeLinearLayout(Context context, AttributeSet defStyle) {
        super(context, defStyle);
    }

    public void setSizeChangeListener(SizeChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        AppLogger.log("ViaFly_ResizeLinearLayout", "onSizeChanged");

        AppLogger.log("ViaFly_ResizeLinearLayout", "oldh = " + oldh + "h = " + h);

        handler.post(new LayoutHeadToggler(this, oldh, h));

        // The listener is called synchronously, before the posted toggler runs.
        if (null != listener) {
            listener.onSizeChanged(w, h, oldw, oldh);
        }
    }

}
