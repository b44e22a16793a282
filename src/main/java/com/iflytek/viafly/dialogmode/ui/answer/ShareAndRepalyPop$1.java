package com.iflytek.viafly.dialogmode.ui.answer;

import android.view.View;

// Dismisses the popup when its background is tapped.
class ShareAndRepalyPop$1 implements View.OnClickListener {

    final ShareAndRepalyPop pop;

    /**
     * Keeps the outer popup so the listener can reach its package-private window.
     */
    ShareAndRepalyPop$1(ShareAndRepalyPop pop) {
        this.pop = pop;
    }

    @Override
    public void onClick(View v) {
        pop.copy_pop.dismiss();
    }
}
