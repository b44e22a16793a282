/*
 * Builds a 24 dp square XProgressBar with LinearLayout params and a cycling drawable named by a
 * skin resource key.
 */
package com.iflytek.viafly.dialogmode.ui;

import android.content.Context;
import android.widget.LinearLayout;

import com.iflytek.viafly.skin.customView.XProgressBar;

import unnamed.AndroidUtils;

public class ProgressBarCreator {

    public static XProgressBar create(Context context) {
        // Converting dp to pixels keeps the bar the same physical size on any screen density.
        int length = AndroidUtils.dpToPx(context, 24.0F);
        XProgressBar progressBar = new XProgressBar(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(length, length);
        progressBar.setLayoutParams(params);
        progressBar.setCycleDrawable("image.dialogmode_content_play_waiting", 0);
        return progressBar;
    }

}
