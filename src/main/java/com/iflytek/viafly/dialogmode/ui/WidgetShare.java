/*
 * A LinearLayout that inflates its share-bar layout into itself and exposes three child views: a
 * progress container, a stop-or-replay button and a share button. Callers attach behaviour to
 * these through the getters.
 */
package com.iflytek.viafly.dialogmode.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.iflytek.viafly.R;
import com.iflytek.viafly.skin.customView.XButton;


public class WidgetShare extends LinearLayout {

    private LinearLayout mProgressBarContainer;
    private XButton mStopOrReplayBtn;
    private XButton mShareBtn;

    public WidgetShare(Context context) {
        // Passes null attrs, so the view built in code goes through the same setup as one inflated
        // from XML.
        this(context, null);
    }

    public WidgetShare(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Called from the constructor, so every getter returns the found child once construction ends;
     * a missing id gives null.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.viafly_dialog_mode_widget_share, this);

        mProgressBarContainer = (LinearLayout) findViewById(R.id.dialog_mode_content_play_progress_container);
        mStopOrReplayBtn = (XButton) findViewById(R.id.dialog_mode_stop_or_replay_button);
        mShareBtn = (XButton) findViewById(R.id.dialog_mode_share_button);

    }

    public LinearLayout getProgressBarContainer() {
        return mProgressBarContainer;
    }

    public XButton getShareBtn() {
        return mShareBtn;
    }

    public XButton getStopOrReplayBtn() {
        return mStopOrReplayBtn;
    }
}
