/*
 * Runnable that reports a failed load-more request on the UI. It refreshes the search list footer
 * and then shows a short toast with the error text.
 */
package unnamed;

import android.widget.Toast;

import com.iflytek.womusicplugin.MusicSearchActivity;

class GetMoreErrorTask implements Runnable {

    final MusicSearchListener musicSearchListener;
    final int errorCode;
    final String errorMsg;

    GetMoreErrorTask(MusicSearchListener musicSearchListener, int errorCode, String errorMsg) {
        this.musicSearchListener = musicSearchListener;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    @Override
    public void run() {
        AppLogger.logDebug("Via_MusicSearchActivity", "ACTION_GET_MORE_ERROR=" + errorCode);
        MusicSearchActivity.updateFootView(musicSearchListener.activity);
        String errorMessage = errorMsg;
        // A null message falls back to a fixed timeout-and-retry text, so the toast never shows
        // null.
        if (errorMsg == null) {
            errorMessage = "网络连接超时，点击重试";
        }
        Toast.makeText(musicSearchListener.activity, errorMessage, Toast.LENGTH_SHORT).show();
    }
}
