/*
 * Hides the child view with id title_panel whenever this layout's height drops by more than 50
 * pixels, such as when the soft keyboard opens, and shows it again otherwise. The change is posted
 * to a Handler, so it runs after the current size-change callback returns instead of during
 * layout.
 */
package com.iflytek.viafly.sms.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.iflytek.viafly.R;

import unnamed.AppLogger;

/**
 * <br/>
 * 功能简述:自定义布局，继承与重写写短信布局，可以得到父容器大小变化的回调
 */
public class SmsWriteResizeLayout extends RelativeLayout
{
    // 软键盘最小高度
    private static final int SOFTKEYPAD_MIN_HEIGHT = 50;
    private static final String TAG = "SmsWriteResizeLayout";
    /**
     * Created with the view, so posted work runs on the thread that constructed the layout,
     * normally the UI thread.
     */
    private Handler mResizeHandler = new Handler();

    public SmsWriteResizeLayout(Context context)
    {
        super(context);
    }

    public SmsWriteResizeLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {

        super.onSizeChanged(w, h, oldw, oldh);
        AppLogger.d(TAG, "onSizeChanged");
        mResizeHandler.post(new Runnable() {

            @Override
            public void run()
            {
                // Hide the title while the soft keyboard shrinks the layout
                if (oldh - h > SOFTKEYPAD_MIN_HEIGHT)
                {
                    findViewById(R.id.title_panel).setVisibility(View.GONE);
                }
                else
                {
                    findViewById(R.id.title_panel).setVisibility(View.VISIBLE);
                }

            }
        });
    }
}
