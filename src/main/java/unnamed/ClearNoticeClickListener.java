/*
 * Clears the notice screen when tapped. It hides the title's right-side control, shows the empty
 * view, and then deletes the effective notices. The screen changes before the deletion runs.
 */
package unnamed;

import android.view.View;

import com.iflytek.viafly.push.ui.NoticeManageActivity;

public class ClearNoticeClickListener implements View.OnClickListener {

    final NoticeManageActivity activity;

    public ClearNoticeClickListener(NoticeManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        NoticeManageActivity.setTitleRightVisibleStatic(activity, false);

        NoticeManageActivity.showEmptyViewStatic(activity);

        NoticeManager.deleteEffectiveNotice(activity);
    }
}
