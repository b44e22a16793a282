/*
 * Flips the push switch: it reads the current setting, stores the opposite through PushManager,
 * then shows the new state on the activity's switch.
 */
package unnamed;

import android.view.View;

import com.iflytek.viafly.push.ui.NoticeManageActivity;

public class PushSwitchClickListener implements View.OnClickListener {

    final NoticeManageActivity activity;

    public PushSwitchClickListener(NoticeManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        boolean isOn = !PushManager.isPushSwitchOpen();

        PushManager.setPushSwitch(activity, isOn);

        NoticeManageActivity.setSwitchStateStatic(activity, isOn);
    }
}
