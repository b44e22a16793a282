/*
 * Polls the progress of a text search on a Timer thread. It reads the activity's browser data
 * through static accessors, and below 99 posts one repeat message to the activity's handler. At 99
 * or more it turns progress off and ends its own timer instead.
 */
package unnamed;

import java.util.TimerTask;

import com.iflytek.viafly.surf_internet.ui.SurfInternetActivity;

/**
 * 文本搜索等待结果期间的进度轮询：每次运行向界面发一次进度消息
 */
public class ProgressTask extends TimerTask {

    /** 与SurfInternetActivity的MSG_APP_TEXT_SEARCH_REPEAT一致 */
    private static final int MSG_APP_TEXT_SEARCH_REPEAT = 1031;

    private final SurfInternetActivity activity;

    public ProgressTask(SurfInternetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // 进度到达上限时停止轮询，等待结果返回
        if (SurfInternetActivity.getBrowserData(activity).progress >= 99) {
            // Once the cap is reached, no further message is sent, and the timer is cancelled so
            // this task stops running.
            SurfInternetActivity.setProgressEnabled(activity, false);
            // The timer may already have been cleared. Cancelling a Timer from inside its own task
            // is allowed and lets this run finish.
            if (SurfInternetActivity.getSearchTimer(activity) != null) {
                SurfInternetActivity.getSearchTimer(activity).cancel();
                SurfInternetActivity.setSearchTimer(activity, null);
            }
            return;
        }
        // Below the cap, each run sends exactly one message; for example, at progress 50 a message
        // goes out and the task runs again on the next tick.
        SurfInternetActivity.getHandler(activity).sendEmptyMessage(MSG_APP_TEXT_SEARCH_REPEAT);
    }
}
