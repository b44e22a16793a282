/*
 * Runnable posted when a search completes. It refreshes the result adapter and then adds the list
 * footer if it is not there yet.
 */
package unnamed;

import com.iflytek.womusicplugin.MusicSearchActivity;

class SearchFinishTask implements Runnable {

    final MusicSearchListener musicSearchListener;

    SearchFinishTask(MusicSearchListener musicSearchListener) {
        this.musicSearchListener = musicSearchListener;
    }

    @Override
    public void run() {
        AppLogger.logDebug("Via_MusicSearchActivity", "ACTION_SEARCH_FINISH update");
        MusicSearchActivity.refreshAdapter(musicSearchListener.activity);
        // This check keeps a second search from adding the footer again.
        if (!MusicSearchActivity.isFootViewAdded(musicSearchListener.activity)) {
            MusicSearchActivity.initFootView(musicSearchListener.activity);
        }
    }
}
