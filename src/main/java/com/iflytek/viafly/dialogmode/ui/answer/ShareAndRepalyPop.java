/*
 * Shows a full-screen popup with copy, replay and share options over a tappable background.
 * Tapping the background only dismisses it; tapping an option dismisses it and then calls the
 * matching method on the callback. setHandleCallBack must be called before any option is tapped,
 * since the option listener calls the callback without a null check.
 */
package com.iflytek.viafly.dialogmode.ui.answer;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.iflytek.viafly.R;
import com.iflytek.viafly.dialogmode.ui.container.WidgetContainerForMMP;
import com.iflytek.viafly.util.clipboard.ClipboardUtil;

public class ShareAndRepalyPop {

    private View mCopyView;
    private View mReplayView;
    private View mShareView;
    Context mContext;
    private View view;
    PopupWindow copy_pop;
    private ClipboardUtil copyUtil;
    private String mTextData = "";
    WidgetContainerForMMP.ShareAndRepalyCallBack mSARCallback;

    public ShareAndRepalyPop(Context context) {
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        view = inflater.inflate(R.layout.viafly_answercopy, null);
        mCopyView = view.findViewById(R.id.answer_copy_view);
        mReplayView = view.findViewById(R.id.answer_replay_view);
        mShareView = view.findViewById(R.id.answer_share_view);
        // The popup fills the parent and is focusable, so it takes key and touch input while
        // shown.
        copy_pop = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
        // A transparent background drawable lets the popup react to outside touches and the back
        // key.
        copy_pop.setBackgroundDrawable(new ColorDrawable(0));
        copy_pop.setFocusable(true);
        copy_pop.setOutsideTouchable(true);
        copyUtil = new ClipboardUtil(context);
        // The inflated root covers the whole window, so any tap outside the option views
        // dismisses.
        view.setOnClickListener(new BackgroundDismissListener(this));
        mCopyView.setOnClickListener(shareAndreplayListener);
        mReplayView.setOnClickListener(shareAndreplayListener);
        mShareView.setOnClickListener(shareAndreplayListener);
    }

    public boolean isShowing() {
        return copy_pop.isShowing();
    }

    public void setHandleCallBack(WidgetContainerForMMP.ShareAndRepalyCallBack callback) {
        mSARCallback = callback;
    }

    public void show() {
        copy_pop.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when the
     * constructor attaches it.
     */
    View.OnClickListener shareAndreplayListener = new OptionClickListener(this);

    // Dismisses the popup when its background is tapped.
    static class BackgroundDismissListener implements View.OnClickListener {

        final ShareAndRepalyPop pop;

        BackgroundDismissListener(ShareAndRepalyPop pop) {
            this.pop = pop;
        }

        @Override
        public void onClick(View v) {
            pop.copy_pop.dismiss();
        }
    }

    /**
     * Routes each option tap to the callback by view id.
     */
    static class OptionClickListener implements View.OnClickListener {

        final ShareAndRepalyPop pop;

        OptionClickListener(ShareAndRepalyPop pop) {
            this.pop = pop;
        }

        @Override
        public void onClick(View v) {
            // Dismisses before the action, so the popup closes even if the callback throws.
            pop.copy_pop.dismiss();
            if (v.getId() == R.id.answer_copy_view) {
                pop.mSARCallback.setCopyData();
                // The confirmation toast appears only after the callback has copied the data.
                Toast.makeText(pop.mContext, "已复制到剪贴板", Toast.LENGTH_SHORT).show();
            } else if (v.getId() == R.id.answer_replay_view) {
                pop.mSARCallback.replayAnswerText();
            } else if (v.getId() == R.id.answer_share_view) {
                pop.mSARCallback.shareAnwer();
            }
        }
    }
}
