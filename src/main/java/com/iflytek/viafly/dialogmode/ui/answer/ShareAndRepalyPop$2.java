package com.iflytek.viafly.dialogmode.ui.answer;

import android.view.View;
import android.widget.Toast;

import com.iflytek.viafly.R;

class ShareAndRepalyPop$2 implements View.OnClickListener {

    final ShareAndRepalyPop pop;

    ShareAndRepalyPop$2(ShareAndRepalyPop pop) {
        this.pop = pop;
    }

    @Override
    public void onClick(View v) {
        // The popup is dismissed on every tap, including views with none of the ids below.
        pop.copy_pop.dismiss();
        if (v.getId() == R.id.answer_copy_view) {
            pop.mSARCallback.setCopyData();
            // The toast is shown unconditionally once setCopyData returns.
            Toast.makeText(pop.mContext, "已复制到剪贴板", Toast.LENGTH_SHORT).show();
        } else if (v.getId() == R.id.answer_replay_view) {
            pop.mSARCallback.replayAnswerText();
        } else if (v.getId() == R.id.answer_share_view) {
            pop.mSARCallback.shareAnwer();
        }
    }
}
