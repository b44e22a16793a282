/*
 * Broadcast receiver that forwards three kinds of events to the music search screen as handler
 * messages: a business request being sent (7), its result arriving (8), and connectivity changes.
 * A connectivity change sends 5 when a usable network exists and 6 when it is lost. It also
 * refreshes the activity's stored network info and turns off load-more when the network drops.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.iflytek.womusicplugin.MusicSearchActivity;

public class MusicSearchReceiver extends BroadcastReceiver {

    final MusicSearchActivity activity;

    public MusicSearchReceiver(MusicSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Actions not matched by any branch are ignored.
        if (intent.getAction().equals("com.iflytek.cmcc.business_sendrequest")) {
            MusicSearchActivity.getHandler(activity).sendEmptyMessage(7);
        } else if (intent.getAction().equals("com.iflytek.cmcc.business_getresult")) {
            MusicSearchActivity.getHandler(activity).sendEmptyMessage(8);
        }
        // 判断网络是否已连接
        else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            // Network info is re-read on every connectivity broadcast and stored on the activity
            // before it is tested. A null result counts as unavailable.
            MusicSearchActivity.setNetworkInfo(activity, MusicSearchActivity.getConnectivityManager(activity)
                    .getActiveNetworkInfo());
            if (MusicSearchActivity.getNetworkInfo(activity) != null && MusicSearchActivity.getNetworkInfo(activity).isAvailable()) {
                AppLogger.logDebug("Via_MusicSearchActivity", "onReceiver || isNetworkAvailable");
                MusicSearchActivity.getHandler(activity).sendEmptyMessage(5);

            } else {
                AppLogger.logDebug("Via_MusicSearchActivity",
                        "onReceiver || isNetworkUnAvailable");

                // Code 6 is sent only while isCanLoadMore is true, and load-more is then cleared.
                // When load-more is not allowed, losing the network sends nothing.
                if (MusicSearchActivity.isCanLoadMore(activity)) {
                    MusicSearchActivity.getHandler(activity).sendEmptyMessage(6);
                    MusicSearchActivity.setCanLoadMore(activity, false);
                }
            }
        }
    }

}
