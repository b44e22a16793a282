/*
 * Turns player and search callbacks into work for the music search screen. Playback events become
 * numeric messages on the activity's handler. Search and load-more results are wrapped in
 * runnables posted to the list view, so list updates run on the UI thread. The task classes reach
 * the activity through this listener's field.
 */
package unnamed;

import com.iflytek.womusicplugin.MusicSearchActivity;

public class MusicSearchListener implements MusicPlayerListener {

    final MusicSearchActivity activity;

    public MusicSearchListener(MusicSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPlayStateChanged(MusicPlayState state) {
        // PLAYING is tested against the player's own current state, and the others against the
        // state passed in. So if READY is reported while the player already plays, message 2 is
        // sent, not 0. PAUSED sends nothing.
        MusicPlayState currentState = MusicSearchActivity.getPlayer(activity).getPlayState();

        AppLogger.logDebug("Via_MusicSearchActivity", "updateStateUI state=" + state + " Index="
                + MusicSearchActivity.getPlayIndex(activity));
        if (MusicPlayState.PLAYING == currentState) {
            MusicSearchActivity.getHandler(activity).sendEmptyMessage(2);
        } else if (MusicPlayState.READY == state) {
            MusicSearchActivity.getHandler(activity).sendEmptyMessage(0);
        } else if (MusicPlayState.REQUESTING == state) {
            MusicSearchActivity.getHandler(activity).sendEmptyMessage(1);
        } else if (MusicPlayState.PAUSED == state) {
        }
    }

    @Override
    public void onPlayComplete() {
        AppLogger.logDebug("Via_MusicSearchActivity", "onPlayComplete || playindex =  "
                + MusicSearchActivity.getPlayer(activity).getCurrentPosition() + "localcount = "
                + MusicSearchActivity.getPlayer(activity).getPlaylistState().getLocalCount());
        MusicSearchActivity.getHandler(activity).sendEmptyMessage(10);
    }

    @Override
    public void onBufferProgress(int progress) {

    }

    @Override
    public void onPlayError(int errorCode, String errorMsg) {
        AppLogger.logDebug("Via_MusicSearchActivity",
                "playError || errorcode = " + errorCode + " playindex = "
                        + MusicSearchActivity.getPlayer(activity).getCurrentPosition());
        // The code is compared as its decimal string to two literal values. Those two send 11, and
        // any other code sends 4.
        if ("20000001".equals(String.valueOf(errorCode))
                || "20000006".equals(String.valueOf(errorCode))) {
            MusicSearchActivity.getHandler(activity).sendEmptyMessage(11);
        } else {
            MusicSearchActivity.getHandler(activity).sendEmptyMessage(4);
        }
    }

    @Override
    public void onSearchFinish() {
        // Posting defers the adapter refresh and footer setup to the list view's thread instead of
        // the callback's thread.
        MusicSearchActivity.getListView(activity).post(new SearchFinishTask(this));
    }

    @Override
    public void onGetMoreFinish() {
        MusicSearchActivity.getListView(activity).post(new GetMoreFinishTask(this));
    }

    @Override
    public void onGetMoreError(int errorCode, String errorMsg) {
        AppLogger.logDebug("Via_MusicSearchActivity", "errorcode = " + errorCode);
        MusicSearchActivity.getListView(activity).post(new GetMoreErrorTask(this, errorCode, errorMsg));
    }
}
