/*
 * Runnable posted after extra search results arrive. When run, it logs and asks the activity to
 * refresh its result list.
 */
package unnamed;

import com.iflytek.womusicplugin.MusicSearchActivity;

class GetMoreFinishTask implements Runnable {

    final MusicSearchListener musicSearchListener;

    GetMoreFinishTask(MusicSearchListener musicSearchListener) {
        this.musicSearchListener = musicSearchListener;
    }

    @Override
    public void run() {
        AppLogger.logDebug("Via_MusicSearchActivity", "ACTION_GET_MORE_FINISH update");
        MusicSearchActivity.updateList(musicSearchListener.activity);
    }
}
