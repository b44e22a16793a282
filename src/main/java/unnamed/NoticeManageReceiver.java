/*
 * Turns notice broadcasts into updates on the notice management screen. A request-start action
 * shows the loading tip, a request-finish action hides it, and a new-notice action reloads the
 * data. Every action is logged first; any other action, including a null one, changes nothing,
 * because the comparisons are made on the constant strings.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iflytek.viafly.push.ui.NoticeManageActivity;

public class NoticeManageReceiver extends BroadcastReceiver {

    final NoticeManageActivity activity;

    public NoticeManageReceiver(NoticeManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        AppLogger.d("Push_ManageActivity", "-------->> onReceive() | action=" + action);

        if ("com.iflytek.viafly.ACTION_PUSH_REQUEST_NOTICE_START".equals(action)) {
            // 开始请求通知

            NoticeManageActivity.showLoadingTipStatic(activity, true);
        } else if ("com.iflytek.viafly.ACTION_PUSH_REQUEST_NOTICE_FINISH".equals(action)) {
            // 结束请求通知

            NoticeManageActivity.showLoadingTipStatic(activity, false);
        } else if ("com.iflytek.viafly.ACTION_PUSH_RECEIVE_NEW_NOTICE".equals(action)) {
            // 收到新通知
            NoticeManageActivity.refreshData(activity);
        }
    }
}
