/*
 * Wraps one drawable and passes bounds, intrinsic size, alpha and color filter on to it. The
 * wrapped drawable's callback is this object, so its invalidations and scheduled runnables go
 * through this drawable's own callback. The drawable is its own Runnable: start posts it with
 * scheduleSelf, each run advances mFrame, invalidates and reposts while mRunning is set, and stop
 * clears the flag and unschedules it. setVisible starts and stops this loop.
 */
package com.iflytek.viafly.skin.entities;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * Turns a drawable about its centre in steps: each frame lasts the frame duration and advances
 * the angle by 360 / frame count degrees.
 */
public class AnimatedRotateDrawable extends Drawable implements Drawable.Callback, Runnable, Animatable
{
    private final Drawable mDrawable;
    /**
     * With 150 ms and 12 frames, each step turns 30 degrees and a full turn takes 1800 ms.
     */
    private int mFrameDuration = 150;
    private int mFrameCount = 12;
    private int mFrame;
    private boolean mRunning;

    public AnimatedRotateDrawable(Drawable drawable)
    {
        mDrawable = drawable;
        mDrawable.setCallback(this);
    }

    public void setFrameDuration(int frameDuration)
    {
        mFrameDuration = frameDuration;
    }

    public void setFrameCount(int frameCount)
    {
        mFrameCount = frameCount;
    }

    @Override
    public void draw(Canvas canvas)
    {
        Rect bounds = mDrawable.getBounds();
        int saveCount = canvas.save();
        // Frame 5 of 12 gives 360 * 5 / 12 = 150 degrees; a count of zero or less draws unrotated
        // instead of dividing by zero.
        float degrees = mFrameCount > 0 ? 360.0f * mFrame / mFrameCount : 0;
        canvas.rotate(degrees, bounds.exactCenterX(), bounds.exactCenterY());
        mDrawable.draw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public void start()
    {
        if (!mRunning)
        {
            mRunning = true;
            // The mRunning check stops a second start from posting another runnable, which would
            // advance two frames per duration.
            scheduleSelf(this, SystemClock.uptimeMillis() + mFrameDuration);
        }
    }

    @Override
    public void stop()
    {
        mRunning = false;
        unscheduleSelf(this);
    }

    @Override
    public boolean isRunning()
    {
        return mRunning;
    }

    @Override
    public void run()
    {
        // Frame 11 of 12 wraps to 0; a count of zero or less pins it at 0.
        mFrame = mFrameCount > 0 ? (mFrame + 1) % mFrameCount : 0;
        invalidateSelf();
        if (mRunning)
        {
            scheduleSelf(this, SystemClock.uptimeMillis() + mFrameDuration);
        }
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart)
    {
        boolean changed = super.setVisible(visible, restart);
        if (visible)
        {
            // Showing again, or a restart request, resets to the first frame and restarts the
            // schedule from now.
            if (changed || restart)
            {
                mFrame = 0;
                stop();
                start();
            }
        }
        else
        {
            stop();
        }
        return changed;
    }

    @Override
    protected void onBoundsChange(Rect bounds)
    {
        mDrawable.setBounds(bounds);
    }

    @Override
    public int getIntrinsicWidth()
    {
        return mDrawable.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight()
    {
        return mDrawable.getIntrinsicHeight();
    }

    @Override
    public void setAlpha(int alpha)
    {
        mDrawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf)
    {
        mDrawable.setColorFilter(cf);
    }

    @Override
    public int getOpacity()
    {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void invalidateDrawable(Drawable who)
    {
        invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when)
    {
        scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what)
    {
        unscheduleSelf(what);
    }
}
