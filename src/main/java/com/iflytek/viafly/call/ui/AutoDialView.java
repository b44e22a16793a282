/*
 * Draws the auto-dial indicator: a themed background bitmap, a stroked progress arc over it and a
 * logo centred on top. Stroke width and the arc's inset rectangle are chosen in init from the
 * exact screen width. Each advanceSweep call grows the arc by three degrees and schedules a
 * redraw, and drawing stops once either bitmap is recycled.
 */
package com.iflytek.viafly.call.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.iflytek.viafly.skin.ThemeManager;

import unnamed.AppLogger;
import unnamed.ScreenInfo;

public class AutoDialView extends View {
    private Paint paint;
    /**
     * Arc thickness in pixels, set per screen width in init.
     */
    private int strokeWidth;

    private Bitmap dialBackgroundBitmap;
    private Bitmap dialLogoBitmap;

    private RectF rect;

    private int screenWidth;

    /**
     * Degrees of arc drawn from mStartAngle; it grows without a cap, and Canvas.drawArc draws the
     * full oval once the sweep reaches 360.
     */
    private float mSweep;
    /**
     * 270 degrees is the top of the oval in Canvas angles, so the arc grows clockwise from twelve
     * o'clock.
     */
    private float mStartAngle = 270;

    public AutoDialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AutoDialView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // On a new view both bitmap fields are still null, so nothing is recycled here.
        recycleBitmaps();
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        int color = ThemeManager.getInstance()
                .loadColor("auto_dial_color", 0);
        paint.setColor(color);
        // The theme drawable must be a BitmapDrawable, otherwise the cast throws a
        // ClassCastException.
        dialBackgroundBitmap = ((BitmapDrawable) ThemeManager
                .getInstance().getDrawable(
                        "image.call_auto_dial_background",
                        0)).getBitmap();
        dialLogoBitmap = ((BitmapDrawable) ThemeManager
                .getInstance().getDrawable(
                        "image.call_auto_dial_logo", 0))
                .getBitmap();

        int bgWidth = dialBackgroundBitmap.getWidth();
        int bgHeight = dialBackgroundBitmap.getHeight();

        // 开始使用实际分辨率判断，只能根据分辨率判断边框的大小
        screenWidth = ScreenInfo.getInstance(context).getScreenWidth();

        // The width picks the stroke and inset, for example 720 gives a 15px stroke in a rectangle
        // inset 13px from each edge of the background.
        switch (screenWidth) {
        // 注意：如果有人确认了其他分辨率，需修改此值
        case 480:
            strokeWidth = 9;
            rect = new RectF(5, 5, bgWidth - 5, bgHeight - 5);
            break;
        case 540:
            strokeWidth = 12;
            rect = new RectF(10, 10, bgWidth - 10, bgHeight - 10);
            break;
        case 640:
            strokeWidth = 11;
            rect = new RectF(5, 5, bgWidth - 5, bgHeight - 5);
            break;
        case 720:
            strokeWidth = 15;
            rect = new RectF(13, 13, bgWidth - 13, bgHeight - 13);
            break;
        default:
            // 2 * 2 + 1 is 5, so the default inset matches the 480 case on all four sides.
            rect = new RectF(5, 5, bgWidth - 2 * 2 - 1, bgHeight - 2 * 2 - 1);
            strokeWidth = 9;
            break;
        }
        AppLogger.d("ViaFly_AutoDialView", "mPaintStrokeWidth = "
                + strokeWidth);

        paint.setStrokeWidth(strokeWidth);
    }

    private void drawArc(Canvas canvas, RectF oval, boolean useCenter,
            Paint paint) {
        // The arc is stroked only, never joined to the centre, so it reads as a ring segment.
        canvas.drawArc(oval, mStartAngle, mSweep, false, paint);
    }

    public void advanceSweep() {
        // Three degrees per step means 120 calls sweep a full circle.
        mSweep += 3;

        // postInvalidate queues a redraw on the UI thread, so this can be called from a timer or
        // worker thread.
        this.postInvalidate();
    }

    public void recycleBitmaps() {
        if (dialBackgroundBitmap != null) {
            dialBackgroundBitmap.recycle();
        }
        if (dialLogoBitmap != null) {
            dialLogoBitmap.recycle();

        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Once recycleBitmaps has run, the view draws nothing rather than drawing recycled
        // bitmaps.
        if (!dialBackgroundBitmap.isRecycled() && !dialLogoBitmap.isRecycled()) {
            canvas.drawBitmap(dialBackgroundBitmap, 0, 0, paint);
            drawArc(canvas, rect, false, paint);
            // The logo is centred on the background, for example a 200px background and 80px logo
            // give an offset of 100 - 40 = 60.
            canvas.drawBitmap(dialLogoBitmap, dialBackgroundBitmap.getWidth() / 2
                    - dialLogoBitmap.getWidth() / 2, dialBackgroundBitmap.getHeight() / 2
                    - dialLogoBitmap.getHeight() / 2, paint);
        }
    }

}
