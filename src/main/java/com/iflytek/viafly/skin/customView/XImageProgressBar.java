/*
 * A horizontal progress bar made of two themed XImageViews: a background track and a foreground
 * bar whose width follows the progress. The constructors let XLinearLayout theme the container
 * first. InitView then inflates the layout into this view and finds both images. setProgress
 * derives the bar width from the track's current width. The setProgressBar methods replace either
 * image's background by resource key.
 */
package com.iflytek.viafly.skin.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.iflytek.viafly.R;

import unnamed.AppLogger;

public class XImageProgressBar extends XLinearLayout
{
    private static final String TAG = "Via_XImageProgressBar";

    private XImageView mProgressBar;

    private XImageView mProgressBarBg;

    private Context mContext;

    public XImageProgressBar(Context context)
    {
        super(context);
        // Set before InitView, which inflates the layout with this context.
        this.mContext = context;
        InitView();
    }

    public XImageProgressBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.mContext = context;
        InitView();

    }

    private void InitView()
    {
        View view = LayoutInflater.from(mContext).inflate(R.layout.viafly_image_progressbar, this);
        mProgressBarBg = (XImageView) view.findViewById(R.id.base_progressbar_background);
        mProgressBar = (XImageView) view.findViewById(R.id.base_progressbar);
        RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        linearParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        mProgressBarBg.setLayoutParams(linearParams);
    }

    public XImageView getProgressBar()
    {
        return mProgressBar;
    }

    public XImageView getProgressBarBg()
    {
        return mProgressBarBg;
    }

    public void setProgress(long current, long total)
    {
        AppLogger.d(XImageProgressBar.TAG, "setProgress");
        int bgWidth = mProgressBarBg.getWidth();
        AppLogger.d(XImageProgressBar.TAG, "width = " + bgWidth);
        // Zero or negative progress leaves the bar's previous size and visibility untouched.
        if (current > 0)
        {
            RelativeLayout.LayoutParams linearParams = null;
            // The ratio is cut to a whole percent. For example, 3 of 200 gives 1.5, which is
            // stored as 1.0, so the minimum width below applies.
            double persent = (int) (current * 1.0 / (total) * 100);
            // progress of 4% or less is shown at a fixed minimum width
            if (persent <= 4)
            {
                // On a 500-pixel track this is 20 pixels. Before layout, getWidth returns 0, so
                // the bar gets zero width.
                int len = (int) (bgWidth * 0.04);
                linearParams = new RelativeLayout.LayoutParams(len, LayoutParams.MATCH_PARENT);
            }
            else
            {
                // Uses the exact, uncut ratio: 50 of 200 on a 500-pixel track gives 125 pixels. A
                // current value above total gives a width wider than the track.
                int len = (int) (bgWidth * (current * 1.0 / total));
                AppLogger.d(XImageProgressBar.TAG, "len = " + len);
                linearParams = new RelativeLayout.LayoutParams(len, LayoutParams.MATCH_PARENT);
            }
            linearParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            mProgressBar.setVisibility(VISIBLE);
            mProgressBar.setLayoutParams(linearParams);
        }
    }

    public void setProgressBar(String resName)
    {
        // Orientation 0 is passed for every key set through these methods.
        mProgressBar.setCustomBackgound(resName, 0);
    }

    public void setProgressBarAndBg(String progressBarResName, String progressBgResName)
    {
        mProgressBar.setCustomBackgound(progressBarResName, 0);
        mProgressBarBg.setCustomBackgound(progressBgResName, 0);
    }

    public void setProgressBarBg(String resName)
    {
        mProgressBarBg.setCustomBackgound(resName, 0);
    }

}
