/*
 * Turns download status codes posted to it into toasts on the given MusicDownLoadActivity. It uses
 * the no-argument Handler constructor, so it binds to the Looper of the thread that creates it. It
 * must therefore be built on a Looper thread such as the UI thread, and messages are handled
 * there.
 */
package unnamed;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.iflytek.viafly.R;
import com.iflytek.viafly.chinamobile.music.MusicDownLoadActivity;
import com.iflytek.viafly.download.ui.DownloadListActivity;

public class MusicDownLoadHandler extends Handler {

    final MusicDownLoadActivity activity;

    public MusicDownLoadHandler(MusicDownLoadActivity musicDownLoadActivity) {
        activity = musicDownLoadActivity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            // Unknown codes are ignored; placing default first does not change which case matches.
            default:
                break;
 
           // Code 0, no network: toast only.
           case 0:
                AppLogger.logDebug("Via_MusicDownLoadActivity", "handle || no net error");
                Toast.makeText(activity, activity.getString(R.string.music_nonet_error), Toast.LENGTH_SHORT).show();
            break;

            // Code 2, task already listed: after the toast it opens DownloadListActivity and
            // leaves this activity open.
            case 2:
                AppLogger.logDebug("Via_MusicDownLoadActivity", "handle || DOWNLOAD_TASK_INLIST");
                Toast.makeText(activity, activity.getString(R.string.music_download_inlist_tips), Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.setClass(activity, DownloadListActivity.class);
                activity.startActivity(intent);
            break;

            // Code 3, no SD card: toast only.
            case 3:
                AppLogger.logDebug("Via_MusicDownLoadActivity", "handle || DOWNLOAD_NO_SDCARD");
                Toast.makeText(activity, activity.getString(R.string.music_download_no_sdcard), Toast.LENGTH_SHORT).show();
            break;
            
            // Code 4, file already exists: toast only.
            case 4:
                AppLogger.logDebug("Via_MusicDownLoadActivity", "handle || DOWNLOAD_NO_SDCARD");
                Toast.makeText(activity, activity.getString(R.string.music_download_exist_file), Toast.LENGTH_SHORT).show();
            break;

            // Code 1, download accepted: the toast is shown before finish() closes the activity.
            case 1:
                AppLogger.logDebug("Via_MusicDownLoadActivity", "handle || START_DOWNLOAD");
                Toast.makeText(activity, activity.getString(R.string.music_add_list), Toast.LENGTH_SHORT).show();
                activity.finish();
            break;
        }
    }
}
