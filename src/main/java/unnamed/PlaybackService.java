/*
 * Coordinates playback of MusicDetail items. It owns a MusicPlayer, a MusicOperation requester
 * that fetches missing stream URLs, and a receiver for connectivity and storage events. playItem
 * plays the item's URL directly or asks the requester for music info; that result comes back
 * through PlayResultHandler and calls playItem again. Player events come back through
 * ServiceCallback, which passes them to the single outside callback. The inCall and pauseRequested
 * flags, set by forcePause, turn a start that arrives during an interruption into a pause.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.iflytek.yd.util.log.Logging;
import com.iflytek.yd.util.log.LoggingTime;

public class PlaybackService {
    Context context;
    ServiceConfig settings;
    /**
     * Last result that carried music details; PlayResultHandler sets it and clears it on failure.
     */
    PlayResult songInfo;
    MusicPlayer player;
    private MusicOperation requester;
    /**
     * Set when forcePause meets a pending request; ServiceCallback pauses at the next start, and
     * clears the flag on that start or on a stop.
     */
    boolean pauseRequested;
    /**
     * True from forcePause to forceResume; while set, playUrl opens nothing and a start is turned
     * into a pause.
     */
    boolean inCall;

    MusicDetail currentItem = null;
    /**
     * The single outside listener; every call to it is null-checked, so it may stay unset.
     */
    PlayerCallback callback = null;
    private final BroadcastReceiver receiver;
    PlayerCallback playerCallback;
    private MusicOperationListener resultListener;

    public PlaybackService(Context context, ServiceConfig config) {
        this.pauseRequested = false;
        this.inCall = false;
        this.receiver = new ConnectivityReceiver(this);
        this.playerCallback = new ServiceCallback(this);
        this.resultListener = new PlayResultHandler(this);
        this.context = context;
        this.settings = config;
        this.player = new MusicPlayer(context);
        // The player and requester get their listeners here; the proxy refresh and receiver
        // registration come last, after the fields the receiver reads are set.
        this.player.addListener(this.playerCallback);
        this.requester = OperationFactory.create(this.context, this.settings);
        this.requester.setListener(this.resultListener);
        ProxyManager.getInstance(this.context, this.settings)
                .updateNetworkProxy();
        this.registerReceiver();
    }

    final void notifyError(int errorcode, String errorMsg) {
        if (this.callback != null) {
            this.callback.onError(errorcode, errorMsg);
        }

    }

    // On a WAP APN, http URLs are routed through the local proxy.
    private String getLocalUrl(String url) {
        String localUrl = url;

        if (url.startsWith("http") && this.settings.getApn().trim().toLowerCase().contains("wap")) {
            int pos = url.indexOf("//") + 2;
            String temp = url.substring(pos);
            pos += temp.indexOf("/");
            String host = url.substring(0, pos);
            String params = url.substring(pos);

            // The target host is set on the ProxyServer class itself, so it is shared by every
            // caller.
            ProxyServer.setTargetUrl(host);

            localUrl = "http://127.0.0.1:" + ProxyServer.port + params;
        }

        return localUrl;
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("android.intent.action.MEDIA_EJECT");
        this.context.registerReceiver(this.receiver, filter);
    }

    /**
     * Duration and position are read from the MediaPlayer only in these two states; otherwise the
     * getters return 0.
     */
    private boolean isActive() {
        return this.getState() == PlayState.PLAYING
                || this.getState() == PlayState.PAUSED;
    }

    public PlayResult getSongInfo() {
        return this.songInfo;
    }

    /**
     * Always stops playback and cancels any request first, even for a null item. A non-empty URL
     * plays at once; a null or empty URL needs a lookup by content id, which fails with an error
     * and READY when there is no active network.
     */
    public void playItem(MusicDetail item) {
        LoggingTime.resetTime();

        this.stop();
        if (item == null) {
            Logging.d("WoMusicmMusicPlayerService", "playITEM __1__ null");
        } else {
            this.currentItem = item;

            Logging.d("WoMusicmMusicPlayerService", "playITEM __1__ URL= " + item.getPicUrl());

            String url = item.getPicUrl();
            // A new item clears both interruption flags, so an earlier call state does not hold it
            // back.
            this.pauseRequested = false;
            this.inCall = false;
            // REQUESTING makes playUrl cancel the pending request instead of stopping the player.
            this.player.setState(PlayState.REQUESTING);
            if (this.callback != null) {
                this.callback.onOpening();
            }

            if (url != null && !url.equals("")) {
                this.playUrl(url);
            } else {
                LoggingTime.d("WoMusicmMusicPlayerService", "play__4__ 网络 需要请求URL ");

                ConnectivityManager manager = (ConnectivityManager) this.context
                        .getSystemService("connectivity");
                NetworkInfo networkInfo = manager.getActiveNetworkInfo();

                if (networkInfo == null) {
                    this.player.setState(PlayState.READY);
                    this.notifyError(800105,
                            ErrorMessages.getErrorMessage(this.context, 800105));
                    Logging.d("WoMusicmMusicPlayerService", "play ERROR NO network");
                } else {
                    this.requester.requestMusicInfo(item
                            .getContentId());
                }
            }
        }

    }

    public void setCallback(PlayerCallback callback) {
        this.callback = callback;
    }

    /**
     * Called by playItem, and by ServiceCallback to replay the current item's URL.
     */
    public void playUrl(String url) {
        LoggingTime.d("WoMusicmMusicPlayerService", "playUrl__1__Now state="
                + this.player.getState());
        if (this.player.getState() != PlayState.REQUESTING) {
            this.player.stop();
        } else {
            this.requester.cancel();
        }

        // The inCall check and the open run under the service's lock.
        synchronized (this) {
            if (!this.inCall && url != null) {
                if (this.currentItem != null) {
                    // The URL is stored on the item before the proxy rewrite, so a replay starts
                    // again from the direct URL.
                    this.currentItem.setPicUrl(url);
                }

                String localUrl = this.getLocalUrl(url);
                LoggingTime.d("WoMusicmMusicPlayerService",
                        "playUrl__3__ getLocalUrl=" + localUrl);

                this.player.play(localUrl);
            } else {
                // During a call the state becomes REQUESTED_PAUSE, which forceResume uses to
                // restart the item; a null URL sets READY, and that wins when both hold.
                if (this.inCall) {
                    this.player.setState(PlayState.REQUESTED_PAUSE);
                }

                if (url == null) {
                    this.player.setState(PlayState.READY);
                }

                if (this.callback != null) {
                    this.callback.onStopped();
                }

                Logging.d("WoMusicmMusicPlayerService",
                        "playUrl__2__ inCall or NULL");
            }
        }

    }

    public MusicDetail getCurrentItem() {
        return this.currentItem;
    }

    public void setSongFrom(String songFrom) {
        if (this.currentItem != null) {
            this.currentItem.setDownloadUrl(songFrom);
            Logging.d("WoMusicmMusicPlayerService",
                    "setSongFrom " + songFrom);
        } else {
            Logging.e("WoMusicmMusicPlayerService",
                    "setSongFrom mCurPlayItem NULL " + songFrom);
        }

    }

    public PlayState getState() {
        return this.player.getState();
    }

    public int getDuration() {
        return this.isActive() ? this.player.getDuration() : 0;
    }

    public int getPosition() {
        return this.isActive() ? this.player.getPosition() : 0;
    }

    public boolean pause() {
        return this.player.pause();
    }

    /**
     * Both steps run whatever the state is.
     */
    public void stop() {
        if (this.player != null) {
            this.player.stop();
        }

        if (this.requester != null) {
            this.requester.cancel();
        }

    }

    public PlayState getStatus() {
        return this.getState();
    }

    /**
     * inCall is set first, so any start that arrives later is paused. A pending request is
     * cancelled and reported as stopped. Opening or preparing is stopped outright, and playing is
     * paused. Any other state, PAUSED included, changes only the flag.
     */
    protected void forcePause() {
        Logging.d("WoMusicmMusicPlayerService", "forcePause__1__ "
                + this.getState());
        this.inCall = true;

        switch (this.getState()) {
            case REQUESTING:
            case REQUESTED_PAUSE:
                this.pauseRequested = true;
                if (this.requester != null) {
                    this.requester.cancel();
                    Logging.d("WoMusicmMusicPlayerService",
                            "forcePause__2__REQUESTING blc cancle ");
                } else {
                    Logging.d("WoMusicmMusicPlayerService",
                            "forcePause__2__REQUESTING blc NOT runing. ");
                }

                this.player.setState(PlayState.READY);
                if (this.callback != null) {
                    this.callback.onStopped();
                }
                break;
            case PREPARE:
            case OPENING:
                Logging.d("WoMusicmMusicPlayerService",
                        "forcePause__3__ stop");
                this.stop();
                break;
            case PLAYING:
                Logging.d("WoMusicmMusicPlayerService",
                        "forcePause__4__ pause");
                this.player.pause();
        }

    }

    /**
     * READY, UNINIT and REQUESTED_PAUSE replay the current item from the start through playItem;
     * PAUSED resumes in place; any other state only clears inCall.
     */
    protected void forceResume() {
        Logging
                .d("WoMusicmMusicPlayerService", "forceResume " + this.getState());
        this.inCall = false;

        switch (this.getState()) {
            case UNINIT:
            case READY:
                if (this.currentItem != null) {
                    this.playItem(this.currentItem);
                }
                break;
            case REQUESTED_PAUSE:
                if (this.currentItem != null) {
                    this.playItem(this.currentItem);
                }
                break;
            case PAUSED:
                this.player.resume();
        }

    }

    /**
     * Returns the current item's download URL as stored by setSongFrom, or "" when there is none.
     */
    public String getSongFrom() {
        String songFrom = null;
        if (this.currentItem != null) {
            songFrom = this.currentItem.getDownloadUrl();
        }

        if (songFrom == null) {
            Logging.e("WoMusicmMusicPlayerService", "getSongFrom NULL ");
            songFrom = "";
        }

        return songFrom;
    }

    /**
     * Each call starts a new thread that begins playback of the prepared player.
     */
    protected void restartAsync() {
        Thread thread = new Thread(new PrepareTask(this));
        thread.start();
    }
}
