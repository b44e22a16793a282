/*
 * Plays audio urls through the shared UrlAudioPlayer and turns each of its listener callbacks into
 * a broadcast, some with extras. A request goes through play(), which updates the player state,
 * keeps the caller's url in currentUrl, and hands the player a url that may be rewritten for a WAP
 * proxy. The paused flag and currentUrl are shared by play(), pausePlayback() and
 * resumePlayback(): a pause taken before playback starts becomes REQUESTED_PAUSE, and resume
 * replays the saved url. onCreate sets up the listener, volume, call-state listener, wake lock,
 * APN observer and receivers, and onDestroy undoes them.
 */
package com.iflytek.viafly.dialogmode.player;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import unnamed.AirplaneModeReceiver;
import unnamed.ApnManager;
import unnamed.ApnObserver;
import unnamed.ActionReceiver;
import unnamed.AppLogger;
import unnamed.UrlAudioPlayer;
import unnamed.CallStateListener;
import unnamed.MediaStateReceiver;
import unnamed.NetworkNameHelper;
import unnamed.ApnNetworkType;
import unnamed.PlayerBinder;
import unnamed.AudioPlayerListener;
import unnamed.PlayerState;
import unnamed.WidgetProxyServer;
import unnamed.VolumeSetTask;

/**
 * Service that owns playback through the shared UrlAudioPlayer and relays the player's callbacks as
 * broadcasts. It adds itself as a player listener in onCreate and removes itself in onDestroy.
 */
public class WidgetMediaPlayerService extends Service implements AudioPlayerListener {

    private static final String TAG = WidgetMediaPlayerService.class.getSimpleName();
    /**
     * Created with this service and handed to every client in onBind.
     */
    private PlayerBinder binder = new PlayerBinder(this);
    private UrlAudioPlayer playerManager = null;
    private AudioPlayerListener player;
    /**
     * Last volume known to the service; updateVolume writes it, saveVolume persists it and
     * changeVolume compares against it.
     */
    private int volume = 0;
    /**
     * Maximum STREAM_MUSIC volume, read once in onCreate.
     */
    private int maxVolume = 0;
    /**
     * Stays -1 until onStart records the latest start id, which stopPlayerService passes to
     * stopSelf.
     */
    private int startId = -1;
    /**
     * When set, onStarted pauses playback as soon as it begins; onStarted and onStopped both clear
     * it.
     */
    private boolean pendingPlay = false;
    private boolean bound = false;
    private boolean keepAlive = false;
    /**
     * User-level pause request; while true, play() records REQUESTED_PAUSE instead of starting
     * playback.
     */
    private boolean paused = false;
    /**
     * Partial, non-reference-counted lock created in onCreate, acquired with a timeout in
     * onCompletion and released in onDestroy.
     */
    private PowerManager.WakeLock wakeLock = null;
    /**
     * Unwrapped url of the current request; stopPlayback and onCompletion clear it, and
     * resumePlayback replays it.
     */
    private String currentUrl = null;
    private Handler handler = new Handler();
    private long startTime = 0;
    private CallStateListener callStateListener;
    private ApnObserver apnObserver;

    /**
     * Registered for ACTION_MEDIA_EJECT with the file scheme in registerReceivers.
     */
    private final BroadcastReceiver mediaEjectReceiver = new MediaStateReceiver(this);

    private final BroadcastReceiver airplaneModeReceiver = new AirplaneModeReceiver(this);
    private ActionReceiver pluginReceiver;

    // Accessors used by the player's helper classes.
    public static int updateVolume(WidgetMediaPlayerService service, int volume) {
        // Returns the stored value so the caller can use it in the same expression.
        service.volume = volume;
        return volume;
    }

    public static void pauseFromService(WidgetMediaPlayerService service) {
        service.pausePlayback();
    }

    public static boolean setPaused(WidgetMediaPlayerService service, boolean paused) {
        service.paused = paused;
        return paused;
    }

    public static void resumeFromService(WidgetMediaPlayerService service) {
        service.resumePlayback();
    }

    public static void persistVolume(WidgetMediaPlayerService service) {
        service.saveVolume();
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Sends an intent with only an action and no extras.
     */
    private void broadcast(String action) {
        Intent i = new Intent(action);
        sendBroadcast(i);
    }

    // Routes http urls through the local proxy when the active APN is a WAP one.
    private String wrapWapUrl(String url) {
        // Only urls starting with "http", which includes https, are checked for rewriting.
        if (url.startsWith("http")) {
            String proxy = NetworkNameHelper.getCarrierName(this);
            // The carrier name is trimmed and lower-cased, so any name containing "wap" in any
            // case qualifies; a null name skips rewriting.
            if (proxy != null && proxy.trim().toLowerCase().contains("wap")) {
                ApnManager mWapNetWokManager = ApnManager.getInstance(this);
                ApnNetworkType type = mWapNetWokManager.getNetworkType();
                // The carrier name alone is not enough; the APN network type must also be WAP or
                // _3GWAP.
                if (type == ApnNetworkType.WAP || type == ApnNetworkType._3GWAP) {
                    int sep = url.indexOf("//");
                    sep += 2;
                    int slash = url.substring(sep).indexOf("/");
                    sep = slash < 0 ? url.length() : sep + slash;
                    String baseUrl = url.substring(0, sep);
                    String suffixUrl = url.substring(sep);
                    // The host part is stored statically in WidgetProxyServer. The player only ever
                    // sees the loopback address plus the path.
                    WidgetProxyServer.setBaseUrl(baseUrl);
                    proxy = "http://127.0.0.1:"
                            + WidgetProxyServer.port + suffixUrl;
                    return proxy;
                }
            }
        }
        return url;
    }

    public static AudioPlayerListener getPlayer(WidgetMediaPlayerService service) {
        return service.player;
    }

    public static String getCurrentUrl(WidgetMediaPlayerService service) {
        return service.currentUrl;
    }

    /**
     * Stops playback, clearing currentUrl, before the error broadcast goes out with the code under
     * "playerrorcode".
     */
    private void broadcastError(int error) {
        Intent i = new Intent("com.iflytek.womusicplugin.playbackerror");
        i.putExtra("playerrorcode", error);
        stopPlayback();
        sendBroadcast(i);
    }

    private void saveVolume() {

        // Mode 0 is a private preferences file; commit() writes synchronously on the calling
        // thread.
        getSharedPreferences("com.iflytek.womusicplugin", 0).edit().putInt("volume",
                getVolume()).commit();
    }

    /**
     * All three receivers are registered here and unregistered together in unregisterReceivers, so
     * the two calls must stay paired.
     */
    private void registerReceivers() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_EJECT);
        filter.addDataScheme("file");
        registerReceiver(mediaEjectReceiver, filter);
        filter = new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        registerReceiver(airplaneModeReceiver, filter);
        filter = new IntentFilter("com.iflytek.womusicplugin.action");
        pluginReceiver = new ActionReceiver(this);
        registerReceiver(pluginReceiver, filter);
    }

    private void unregisterReceivers() {
        unregisterReceiver(mediaEjectReceiver);
        unregisterReceiver(airplaneModeReceiver);
        unregisterReceiver(pluginReceiver);
    }

    private void stopPlayerService() {

        AppLogger.i(TAG, "stopPlayerService");
        // stopSelf(int) stops the service only if startId is still the most recent start request.
        stopSelf(startId);
    }

    private void pausePlayback() {
        // The flag is set first so a later play() lands in REQUESTED_PAUSE; PREPARE and OPENING
        // have nothing to pause, so they stop and drop currentUrl, and other states only keep the
        // flag.
        paused = true;
        switch (getState()) {
            case PREPARE:
            case OPENING:
                stopPlayback();
                break;
            case PLAYING:
                playerManager.pause();
                break;
        }
    }

    private void resumePlayback() {
        // paused is cleared before the switch so the play() call below does not fall back into
        // REQUESTED_PAUSE.
        paused = false;
        switch (getState()) {
            case PAUSED:
                playerManager.resume();
                break;
            case REQUESTED_PAUSE:
                if (currentUrl != null) {
                    // Replays the saved url only if no stop has cleared it since the pause was
                    // requested.
                    play(currentUrl);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onOpening() {

        broadcast("com.iflytek.womusicplugin.playstatechanged");
    }

    @Override
    public void onCompletion() {
        currentUrl = null;
        // The lock times out on its own after 10000 ms, covering the stop and the completion
        // broadcast.
        wakeLock.acquire(10000);
        stopPlayback();
        broadcast("com.iflytek.womusicplugin.playbackcomplete");

    }

    @Override
    public void onPaused() {
        broadcast("com.iflytek.womusicplugin.playstatechanged");

    }

    @Override
    public void onResumed() {

        broadcast("com.iflytek.womusicplugin.playstatechanged");

    }

    @Override
    public void onStarted() {
        broadcast("com.iflytek.womusicplugin.playstatechanged");
        // A deferred pause is applied only once playback has actually started; the playstart
        // broadcast is still sent afterwards.
        if (pendingPlay) {
            pendingPlay = false;
            pause();
        }
        Intent i = new Intent("com.iflytek.womusicplugin.playstart");
        sendBroadcast(i);
    }

    @Override
    public void onBufferingUpdate(int value) {

        Intent i = new Intent("com.iflytek.womusicplugin.buffering");
        i.putExtra("buffervalue", value);
        sendBroadcast(i);
    }

    @Override
    public void onPrepared() {

        broadcast("com.iflytek.womusicplugin.playbackprepare");

    }

    @Override
    public void onStopped() {
        broadcast("com.iflytek.womusicplugin.playstatechanged");
        // Clearing the flag here keeps a stale request from pausing the next playback.
        pendingPlay = false;
        Intent i = new Intent("com.iflytek.womusicplugin.playstop");
        sendBroadcast(i);
    }

    public void play(String url) {
        AppLogger.i(TAG, "Request Url : " + url + " ,current Time = " + (System.currentTimeMillis() - startTime));
        // A non-empty url marks the player REQUESTING, so the check below skips stop() unless the
        // player reports another state; a null or empty url leads to stop().
        if (url != null && !"".equals(url)) {
            playerManager.setState(PlayerState.REQUESTING);
        }

        if (!(this.playerManager.getState() == PlayerState.REQUESTING)) {
            this.playerManager.stop();
        }

        synchronized (this) {
            // paused is checked with the url; if both apply, READY is set after REQUESTED_PAUSE
            // and wins, and currentUrl is left untouched.
            if (paused || url == null || "".equals(url)) {
                if (paused) {
                    playerManager.setState(PlayerState.REQUESTED_PAUSE);
                }
                if (url == null || "".equals(url)) {
                    playerManager.setState(PlayerState.READY);
                }
                broadcast("com.iflytek.womusicplugin.playstatechanged");
                return;
            }
            // The original url is kept for replay, while the player receives the possibly proxied
            // form.
            currentUrl = url;

            String wrapUrl = wrapWapUrl(url);
            playerManager.play(wrapUrl);
        }
    }

    public boolean pause() {
        return playerManager.pause();
    }

    public void stopPlayback() {
        // Clearing currentUrl keeps resumePlayback from replaying a stopped track.
        currentUrl = null;
        playerManager.stop();
    }

    public PlayerState getCurrentState() {

        return this.getState();
    }

    public PlayerState getState() {

        return this.playerManager.getState();
    }

    public void addListener(AudioPlayerListener pc) {
        this.playerManager.addListener(pc);
    }

    public void removeListener(AudioPlayerListener pc) {
        this.playerManager.removeListener(pc);
    }

    public int getVolume() {
        return volume;
    }

    // Reports a playback error code.
    @Override
    public void onError(int code) {
        // Every code, with no exceptions, goes to broadcastError.
        switch (code) {
            default:
                broadcastError(code);
                return;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        playerManager = UrlAudioPlayer.getInstance(this);
        // The player must be fetched before registering this service as a listener, since
        // addListener uses playerManager.
        this.addListener(this);
        SharedPreferences prefs = getSharedPreferences("com.iflytek.womusicplugin", 0);
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // -1 means no volume was saved; because volume starts at 0, a saved 0 makes changeVolume
        // return at once.
        int savedVolume = prefs.getInt("volume", -1);
        if (savedVolume >= 0) {
            changeVolume(savedVolume);
        }

        callStateListener = new CallStateListener(this);
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        tm.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = pm
                .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, this.getClass().getName());
        // Without reference counting, the single release in onDestroy drops the lock however many
        // times onCompletion acquired it.
        wakeLock.setReferenceCounted(false);

        Handler mHandler = new Handler();
        // The observer's Handler is bound to the thread running onCreate and watches the
        // preferred-APN content uri.
        apnObserver = new ApnObserver(this, mHandler);
        this.getContentResolver().registerContentObserver(
                Uri.parse("content://telephony/carriers/preferapn"), false,
                apnObserver);
        this.registerReceivers();
    }

    @Override
    public void onDestroy() {

        AppLogger.i(TAG, "onDestroy service begin");

        // This state check only logs; the service stops in every state.
        if (getState() == PlayerState.PLAYING || getState() == PlayerState.OPENING) {
            AppLogger.i(TAG, "stop service when is playing");
        }

        // Stops playback and releases the lock before detaching the listener and receivers,
        // undoing onCreate's registrations.
        stopPlayback();
        wakeLock.release();
        this.removeListener(this);
        unregisterReceivers();
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        tm.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        this.getContentResolver().unregisterContentObserver(apnObserver);
        super.onDestroy();
        AppLogger.i(TAG, "onDestroy service end");
    }

    @Override
    public IBinder onBind(Intent intent) {
        bound = true;

        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        bound = false;
        // Only an idle (READY) player stops the service on unbind, unless keepAlive is set;
        // returning true makes later binds go through onRebind.
        if (getState() == PlayerState.READY && !keepAlive) {
            stopPlayerService();
        }
        return true;
    }

    @Override
    public void onRebind(Intent intent) {

        bound = true;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        this.startId = startId;
    }

    public void changeVolume(int volume) {
        // The field is not updated here, so it changes only when the volume thread calls
        // updateVolume.
        if (volume == this.volume) {
            return;
        }
        // Each change starts a new thread that runs VolumeSetTask.
        Thread volumeSetTask = new Thread(new VolumeSetTask(this, volume));
        volumeSetTask.start();
    }
}
