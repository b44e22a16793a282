/*
 * Android Service that owns the shared MusicPlayer, turns playable items into URLs, starts
 * playback and republishes player events as broadcast intents. Clients bind and get this instance
 * through the binder. play(item) posts its work to a handler: it stops the current song, then
 * either plays the item's URL or asks the item for one, and the result comes back through
 * onRequestUrlComplete into playUrl. The call-state listener, the pause/resume receiver and
 * forcePause/forceResume all share the _inCall flag, which blocks playUrl and resume. On WAP APNs,
 * HTTP URLs are rewritten to a local proxy. Album art and lyrics load once resource info arrives,
 * or from the file itself for local songs, and clearCurrentInfo drops them on stop.
 */
package com.iflytek.womusicplugin.imp;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.iflytek.localsearch.LocalSearchEngine;
import com.iflytek.womusicplugin.utility.Lyrics;
import com.iflytek.womusicplugin.inf.PlayableItemInf;
import com.iflytek.womusicplugin.inf.PlayerInf;
import com.iflytek.womusicplugin.inf.PluginResource;
import com.iflytek.womusicplugin.inf.WoMusicPluginFactory;
import com.iflytek.womusicplugin.inf.WoMusicPlugin;
import com.iflytek.womusicplugin.utility.APNChangeObserver;
import com.iflytek.womusicplugin.utility.APNMgr;
import com.iflytek.womusicplugin.utility.ApnUtil;
import com.iflytek.womusicplugin.utility.ConnectionMgr;
import com.iflytek.womusicplugin.utility.HttpProxyServer;
import com.iflytek.womusicplugin.utility.Mp3Util;

import java.io.IOException;
import java.net.URI;

import org.apache.http.HttpHost;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

/**
 * This one object receives the MusicPlayer events, URL results, resource results, image loader
 * callbacks and lyric callbacks, so all of those callbacks read and write the same fields.
 */
public class PlayerService extends Service implements MusicPlayer.PlayerEventListener, PlayerInf, RequestUrlListener, SongItem.OnWaitResListener, ImageLoader.OnImageLoaderListener, LyricLoader.GetLyricListener
{
    /**
     * 将专辑图片拉伸到相框尺寸
     */
    public class MyImageProcessor implements ImageLoader.ImageProcessor
    {

        /**
         * Scales the source to a square whose side is the photo_frame dimension. If stretching
         * throws or returns null, the result is null, so callers must accept a null bitmap.
         */
        @Override
        public Bitmap processImage(Bitmap src)
        {
            boolean isExcp = false;
            Bitmap bitmap = null;
            WoMusicPluginImp wmp = WoMusicPluginImp.getInstance();
            PluginResource mRes = wmp.getPluginRes();
            // The dimension id is looked up by name through PluginResource, and the float is
            // truncated to whole pixels, so 120.6 becomes 120.
            int width = (int) getResources().getDimension(mRes.getTextId("photo_frame"));
            Bitmap bmp = null;
            try
            {
                bmp = BitmapStretcher.getStretchBitmap(src, width, width);
                if (bmp != null)
                {
                    bitmap = bmp;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (isExcp)
                {
                    bmp.recycle();
                }
            }

            return bitmap;
        }

    }

    /**
     * The host UI registers this through setListener. The media eject receiver invokes
     * onMediaStateChange.
     */
    public interface onPlayEnvironmentListener
    {
        /**
         * 转换播放模式回调
         */
        public void onPlayModeChange();

        /**
         * 媒体状态变化（卸载SD卡）
         */
        public void onMediaStateChange();
    }

    /**
     * Preferences file that holds the last volume under PREFS_VOLUME. VolumeChanged writes it and
     * onCreate reads it back.
     */
    public static final String PREFS_NAME = "com.iflytek.womusicplugin";
    private static final String PREFS_VOLUME = "volume";
    /**
     * Ten seconds in milliseconds. The partial wake lock that onFinished acquires times out after
     * this.
     */
    private final static int LOCK_TIME = 10 * 1000;

    public static final boolean CHANGE_TO_MAX_VOLUME_WHEN_FIRST_USE = false;
    /**
     * PLAYSTATE_CHANGED is sent with no extras, so receivers must call getPlayState to learn the
     * new state. The buffer and error broadcasts carry their values in their own extra keys.
     */
    public static final String PLAYSTATE_CHANGED = "com.iflytek.womusicplugin.playstatechanged";
    public static final String PLAY_STATE = "playstate";
    public static final String PLAY_BUFFER_VALUE = "buffervalue";
    public static final String PLAYBACK_UPDATE_BUFFER = "com.iflytek.womusicplugin.buffering";
    public static final String PLAYBACK_COMPLETE = "com.iflytek.womusicplugin.playbackcomplete";
    public static final String PLAYBACK_PREPARE = "com.iflytek.womusicplugin.playbackprepare";
    public static final String PLAYBACK_ERROR = "com.iflytek.womusicplugin.playbackerror";
    public static final String PLAY_ERROR_CODE = "playerrorcode";
    public static final String PLAY_VOL_VALUE = "volumevalue";
    public static final String PLAYBACK_VOL_CHANGED = "com.iflytek.womusicplugin.volchenged";
    public static final String IMAGE_LOAD_COMPLETE = "com.iflytek.womusicplugin.image";
    public static final String PLAYITEM_CHANGED = "com.iflytek.womusicplugin.playitem_changed";
    public static final String PLAYBACK_PHONE_INFO_TAG = "com.iflytek.woting.phone.tag";
    public static final String PLAYBACK_PHONE_INFO = "com.iflytek.woting.phone";
    /**
     * When true and the network is not WAP, playUrl resolves redirects on a worker thread before
     * it plays.
     */
    private static boolean IS_USE_DOWNLOAD_URL_PLAY = false;

    /**
     * onBind returns this. Clients call getPlayerService on it to reach this instance directly,
     * which only works from within the same process.
     */
    private LocalPlayerServiceBinder _playerServiceBinder = new LocalPlayerServiceBinder();
    private MusicPlayer _player = null;
    /**
     * Cached level, starting at 0. It is assigned on the worker thread that setVolume starts, only
     * after the stream volume has been set.
     */
    private int _volumeLevel = 0;
    private int mMaxVol = 0;
    /**
     * Latest start id from onStart, passed to stopSelf in stopPlayerService.
     */
    private int _serviceStartId = -1;
    /**
     * playOrPause(true) toggles this while a song is OPENING. onStarted pauses at once if it is
     * set, and onStarted and onStopped both clear it so it does not carry into the next song.
     */
    private boolean _requestPauseInOpening = false;
    private boolean _serviceInUse = false;
    private boolean _resumeAfterCall = false;
    /**
     * Set on ringing or off-hook and by forcePause. While it is true, playUrl only records the URL
     * and resume returns false. Call idle, forceResume, play(item) and setInCall clear it.
     */
    private boolean _inCall = false;
    private PowerManager.WakeLock _mWakeLock = null;
    private PlayPhoneCallListener myPhoneCallListener = null;
    private APNChangeObserver mApnObserver = null;
    private MyBroadcastReceiver mPauseResumeReceiver;
    /**
     * Last URL given to playUrl. playOrPause in READY replays it, error 9 retries it and
     * forceResume replays it from REQUESTED_PAUSE. stop, onFinished and clearCurrentInfo set it to
     * null.
     */
    private String mUrl = null;
    private Bitmap mLocalMusicImg = null;
    private Lyrics mLyric;
    private PlayableItemInf mCurPlayItem = null;
    private LyricLoader mLyricLoader = null;

    private onPlayEnvironmentListener mListener;
    private ResourceResult.Resource mListenResource;
    private ImageLoader mImageLoader;
    private MyImageProcessor mImgProcessor;
    /**
     * Static, so the label outlives one service instance. loadImage checks it for a specific
     * source label, and play(item) resets it to empty when its posted work runs.
     */
    private static String mCurSongFrom = "";
    /**
     * Built when the service is constructed, so Runnables posted from play(item) run on that
     * thread, in post order, after the caller returns.
     */
    private Handler mAsyncHandler = new Handler();
    /**
     * Wall-clock milliseconds taken just before the item's URL request starts.
     */
    private long mTime = 0;

    /**
     * Registers this service for image callbacks, then installs the stretching processor. If the
     * processor setup throws, the error is printed and the loader keeps running without a
     * processor.
     */
    private void initImageLoader()
    {
        mImageLoader = new ImageLoader();
        mImageLoader.addOnImageLoaderListener(this);
        try
        {
            mImgProcessor = new MyImageProcessor();
            mImageLoader.setImageProcessor(mImgProcessor);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 设置歌词loader,给歌词loader设置保存目录
     */
    private void initLyricLoader()
    {
        // The loader saves into the lyric folder from DownloadFolderMgr and reports success or
        // failure back to this service.
        mLyricLoader = new LyricLoader(DownloadFolderMgr.getInstance().getLyricDirAndEnsureExist(), this);
    }

    /**
     * When set, recycleImage hands the loader to this hook instead of calling mImageLoader.clear.
     */
    public interface ImageRecycler
    {
        public void recycleImage(ImageLoader loader);
    }

    /**
     * The shared player is fetched and this service is added as its listener. Then the saved
     * volume is restored, call state is watched, a non-counted partial wake lock is created, the
     * preferred APN row is observed and receivers are registered. The image and lyric loaders are
     * created last.
     */
    @Override
    public void onCreate()
    {
        super.onCreate();
        _player = MusicPlayer.getInstance(this);
        addPlayerListener(this);
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mMaxVol = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int vol = mMaxVol;

        // The max-volume default is replaced at once. A stored -1 means nothing was saved, so the
        // system volume is left as it is.
        vol = settings.getInt(PREFS_VOLUME, -1);
        // _volumeLevel starts at 0, so a saved 0 fails setVolume's change check and nothing is
        // applied.
        if (vol >= 0)
            setVolume(vol);
        myPhoneCallListener = new PlayPhoneCallListener();
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        tm.listen(myPhoneCallListener, PhoneStateListener.LISTEN_CALL_STATE);

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        _mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, this.getClass().getName());
        // Not reference counted, so the single release in onDestroy drops the lock however many
        // times onFinished acquired it.
        _mWakeLock.setReferenceCounted(false);
        final Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
        // Changes to the preferred APN row are delivered to APNChangeObserver through a handler on
        // the service's thread.
        mApnObserver = new APNChangeObserver(this, new Handler());
        getContentResolver().registerContentObserver(PREFERRED_APN_URI, false,
                mApnObserver);
        registerReceiver();

        // 初始化图片加载器
        initImageLoader();
        // 初始化歌词加载器
        initLyricLoader();
    }

    public void onStart(Intent intent, int startId)
    {
        // Only records the start id. The intent is ignored and nothing is played here.
        _serviceStartId = startId;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        _serviceInUse = true;
        return _playerServiceBinder;
    }

    @Override
    public void onRebind(Intent intent)
    {
        _serviceInUse = true;
    }

    @Override
    public boolean onUnbind(Intent intent)
    {
        _serviceInUse = false;
        // When a client unbinds and nothing is loaded (READY), the service stops itself. Returning
        // true makes Android call onRebind for later binds.
        if (getPlayState() == PlayState.READY && !_resumeAfterCall)
        {
            stopPlayerService();
        }
        return true;
    }

    public void onDestroy()
    {
        if (getPlayState() == PlayState.PLAYING || getPlayState() == PlayState.OPENING)
        {
            WoMusicPluginFactory.log("somusic", "stop service when is playing");
        }
        // Stops playback and clears the current info before the wake lock is released and each
        // registration made in onCreate is undone.
        stop();

        _mWakeLock.release();
        removePlayerListener(this);
        unregisterReceiver();
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(myPhoneCallListener,
                PhoneStateListener.LISTEN_NONE);
        getContentResolver().unregisterContentObserver(mApnObserver);
        super.onDestroy();
    }

    public String getUrl()
    {
        return mUrl;
    }

    private void registerReceiver()
    {
        final IntentFilter mediaIntentFilter = new IntentFilter(Intent.ACTION_MEDIA_EJECT);// SDCARD拔出
        // Android delivers ACTION_MEDIA_EJECT only to filters that name the file scheme, so
        // without this line the receiver would never fire.
        mediaIntentFilter.addDataScheme("file");
        registerReceiver(_mediaStateChangeRec, mediaIntentFilter);

        IntentFilter inf = new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        final String PAUSE_RESUME_ACTION = "com.iflytek.womusicplugin.action";
        // mPauseResumeReceiver handles this action and reads the action_id extra to choose between
        // forcePause and forceResume.
        inf = new IntentFilter(PAUSE_RESUME_ACTION);
        mPauseResumeReceiver = new MyBroadcastReceiver();
        registerReceiver(mPauseResumeReceiver, inf);
    }

    private void unregisterReceiver()
    {
        // Mirrors registerReceiver. Each receiver must be registered when this runs, or Android
        // throws.
        unregisterReceiver(_mediaStateChangeRec);
        unregisterReceiver(mPauseResumeReceiver);
    }

    public class LocalPlayerServiceBinder extends Binder
    {
        public PlayerService getPlayerService()
        {
            return PlayerService.this;
        }

    }// end of LocalPlayerServiceBinder
    
    
    
    

    

    // /////////////////////////////////////////////////////////////
    // ////////////////player functions//////////////////////////////
    public void addPlayerListener(MusicPlayer.PlayerEventListener e)
    {
        // Delegates to the shared player. onCreate adds this service as a listener and onDestroy
        // removes it.
        _player.addPlayerListener(e);
    }

    public void removePlayerListener(MusicPlayer.PlayerEventListener e)
    {
        _player.removePlayerListener(e);
    }

    public PlayState getPlayState()
    {
        return _player.getState();
    }

    public boolean isInitialized()
    {
        // Only PLAYING and PAUSED count. In OPENING, REQUESTING or READY the duration and time
        // getters return 0 without querying the player.
        return (getPlayState() == PlayState.PLAYING || getPlayState() == PlayState.PAUSED);
    }

    public int getDuration()
    {
        return isInitialized() ? _player.getDuration() : 0;
    }

    public int getCurrentTime()
    {
        return isInitialized() ? _player.getCurrentTime() : 0;
    }

    public void playOrPause()
    {
        synchronized (this)
        {
            // Passes false, so a tap during OPENING is ignored rather than queued as a pause.
            playOrPause(false);
        }
    }

    public void playOrPause(boolean toOpen)
    {

        synchronized (this)
        {
            // In READY the song is replayed, PLAYING pauses, PAUSED resumes, and OPENING toggles
            // the pause request only when toOpen is set. All other states do nothing.
            switch (getPlayState())
            {
            case READY:
                // A stored URL wins over the item, so no new URL request is made. With neither a
                // URL nor an item, nothing happens.
                if (mUrl != null)
                {
                    play(mUrl);
                }
                else
                {
                    if (mCurPlayItem != null)
                    {
                        play(mCurPlayItem);
                    }
                    break;
                }
                break;
            case OPENING:
                if (toOpen)
                {
                    // Two taps while opening cancel each other out. onStarted acts on the final
                    // value.
                    _requestPauseInOpening = !_requestPauseInOpening;
                }
                break;
            case PLAYING:
                pause();
                break;
            case PAUSED:
                resume();
                break;
            }
        }
    }

    public void setListener(onPlayEnvironmentListener l)
    {
        mListener = l;
    }

    public void removeListener()
    {
        mListener = null;
    }

    public void setVolume(final int level)
    {
        // Compared against the cached level, not the system volume. The AudioManager call, the
        // cache update and the save all run on a new thread for each change.
        if (level != _volumeLevel)
        {
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    // Flags 0 means no volume panel is shown and no sound plays on the change.
                    am.setStreamVolume(AudioManager.STREAM_MUSIC, level, 0);
                    _volumeLevel = level;
                    // Saves the level so the next onCreate can restore it.
                    VolumeChanged();
                }
            }).start();

        }
    }

    public int getVolume()
    {
        return _volumeLevel;
    }

    private void play(final String url)
    {
        // Private overload that only forwards to playUrl. play(PlayableItemInf) is the public
        // entry.
        playUrl(url);
    }

    private void playUrl(String url)
    {
        // The stop is skipped in REQUESTING. play(item) sets that state right after it has already
        // called stop() and just before it calls here.
        if (_player.getState() != PlayState.REQUESTING)
        {
            _player.stop();
        }
        synchronized (this)
        {
            // Inside the lock, no call and a non-null URL start playback. Otherwise the else
            // branch only records state.
            if (!_inCall && url != null)
            {
                mUrl = url;
                // 是否是wap
                if (IS_USE_DOWNLOAD_URL_PLAY && !isWap())
                {

                    new Thread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            WoMusicPluginFactory.log("YWCHEN", "播放网络歌曲");
                            String realUrl = url;
                            HttpHost target = null;
                            HttpUriRequest req = null;
                            URI uri = null;
                            DefaultHttpClient httpClient = null;

                            try
                            {
                                // A GET lets the client follow redirects. The final URL is then
                                // rebuilt from the target host and the request URI stored in the
                                // context, so a redirect to host H with path /x gives H followed
                                // by /x. If anything throws, realUrl keeps the original URL.
                                httpClient = new DefaultHttpClient();
                                HttpContext localContext = new BasicHttpContext();
                                HttpGet httpget = new HttpGet(url);
                                httpClient.execute(httpget, localContext);
                                target = (HttpHost) localContext.getAttribute(ExecutionContext.HTTP_TARGET_HOST);
                                req = (HttpUriRequest) localContext.getAttribute(ExecutionContext.HTTP_REQUEST);
                                uri = req.getURI();
                                realUrl = target.toString() + uri.toString();
                            }
                            catch (Exception e)
                            {

                            }
                            finally
                            {
                                // Shuts down the client's connections whether or not the request
                                // succeeded.
                                httpClient.getConnectionManager().shutdown();
                            }
                            // Runs on the worker thread, outside the service lock, once resolution
                            // has finished.
                            _player.play(getLocalUrl(realUrl));
                        }
                    }).start();
                }
                else
                {
                    _player.play(getLocalUrl(url));
                }
            }
            else
            {
                // Nothing is played while _inCall is set or when url is null. If both hold, READY
                // is set last and wins over REQUESTED_PAUSE. In the in-call case mUrl keeps the
                // URL for a later resume.
                if (_inCall)
                {
                    mUrl = url;
                    _player.setState(PlayState.REQUESTED_PAUSE);
                }
                if (url == null)
                {
                    _player.setState(PlayState.READY);
                }
                notifyChange(PLAYSTATE_CHANGED);
            }
        }
    }

    public void onRequestUrlComplete(String url, int err, boolean isNeedRedirect)
    {
        // When isNeedRedirect is set, err is ignored and the URL goes straight to playUrl.
        // Otherwise the two-argument form handles success and error.
        if (!isNeedRedirect)
        {
            onRequestUrlComplete(url, err);
        }
        else
        {
            playUrl(url);
        }
    }

    

    public void seekTo(int progress)
    {
        if (_player != null)
        {
            _player.seekToProgress(progress);
        }
    }

    public boolean pause()
    {
        // Foreground is dropped even when the player reports that it did not pause.
        boolean isPause = _player.pause();
        setForeground(false);
        return isPause;
    }

    public boolean resume()
    {
        boolean res = false;
        // Refused during a call. It returns false and leaves the foreground state unchanged.
        if (_inCall)
        {
            res = false;
        }
        else
        {
            res = _player.resume();
            setForeground(true);
        }
        return res;
    }

    public void stop()
    {
        // Clears mUrl, stops the player and drops foreground. clearCurrentInfo then cancels the
        // current item's pending request and frees lyric and image data, but mCurPlayItem stays
        // set so it can be replayed.
        mUrl = null;
        _player.stop();
        setForeground(false);
        clearCurrentInfo();
    }

    private void VolumeChanged()
    {
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(PREFS_VOLUME, getVolume());
        // commit writes synchronously, on the worker thread that setVolume starts.
        editor.commit();
    }

    private void stopPlayerService()
    {
        WoMusicPluginFactory.log(PlayerService.class.getSimpleName(), "\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u505c\u6b62\u951f\u7686\u7877\u62f7");
        // stopSelf(int) stops the service only if no newer start id has arrived since
        // _serviceStartId was recorded.
        stopSelf(_serviceStartId);
    }

    private void notifyChange(String what)
    {
        // The intent carries only the action: no extras and no receiver permission.
        Intent i = new Intent(what);
        sendBroadcast(i);
    }

    // ////////////////////////////////////////////////////////
    // ////callback of MusicPlayer.PlayerEventListener//////////
    public void onBufferingTimeOut()
    {
        // Stops and clears state first, then reports the timeout through PLAYBACK_ERROR.
        this.stop();
        // 缓冲超时错误码
        notifyError(2);
    }

    private void notifyError(int err)
    {
        Intent i = new Intent(PLAYBACK_ERROR);
        i.putExtra(PLAY_ERROR_CODE, err);
        sendBroadcast(i);
    }

    public void onBuffering(int percent)
    {
        Intent i = new Intent(PLAYBACK_UPDATE_BUFFER);
        // Forwards the player's buffer percent in the buffervalue extra.
        i.putExtra(PLAY_BUFFER_VALUE, percent);
        sendBroadcast(i);
    }

    public void onErrorOccured(int errorCode)
    {
        switch (errorCode)
        {
        // Code 9 retries mUrl instead of reporting an error. If mUrl is null, playUrl sets READY
        // and broadcasts a state change.
        case 9:
            // 重新播放当前url
            playUrl(mUrl);
            break;
        default:
            // Any other code, including 0 from a successful request that returned no URL, is
            // broadcast as PLAYBACK_ERROR.
            notifyError(errorCode);
            break;
        }
    }

    public void onFinished()
    {
        // With mUrl cleared, a later playOrPause in READY replays the item rather than the
        // finished URL. The wake lock is held for LOCK_TIME before the completion broadcast goes
        // out.
        mUrl = null;
        _mWakeLock.acquire(LOCK_TIME);
        notifyChange(PLAYBACK_COMPLETE);
    }

    public void onPaused()
    {
        notifyChange(PLAYSTATE_CHANGED);
    }

    public void onPrepare()
    {
        notifyChange(PLAYBACK_PREPARE);
    }

    public void onResumed()
    {
        notifyChange(PLAYSTATE_CHANGED);
    }

    public void onStopped()
    {
        notifyChange(PLAYSTATE_CHANGED);
        // Cleared after the broadcast, so a pause request made while opening ends with the song.
        _requestPauseInOpening = false;
    }

    public void onStarted()
    {
        notifyChange(PLAYSTATE_CHANGED);
        // Carries out a pause requested while opening. The flag is cleared before pause is called.
        if (_requestPauseInOpening)
        {
            _requestPauseInOpening = false;
            pause();
        }
    }

    public void onOpening()
    {
        notifyChange(PLAYSTATE_CHANGED);
    }

    /**
     * 对于wap网络，使用httpproxyserver获取本地url
     * 
     * @param url
     * @return
     */
    private String getLocalUrl(String url)
    {
        // Only http and https URLs can be proxied. File paths and rtsp URLs are returned
        // unchanged.
        if (url.startsWith("http"))
        {
            String network = ApnUtil.getApn(this);
            boolean isWap = false;
            if (network != null && network.trim().toLowerCase().contains("wap"))
            {
                isWap = true;
            }
            // Both the APN name and APNMgr's type must indicate WAP, the same test isWap makes.
            if (isWap && (((APNMgr.getInstance(this)).getAPNType() == APNMgr.NetworkType.WAP || (APNMgr
                    .getInstance(this)).getAPNType() == APNMgr.NetworkType._3GWAP)))
            {
                int index = url.indexOf("//") + 2;
                index += url.substring(index).indexOf("/");
                String host = url.substring(0, index);
                String request = url.substring(index);
                // The remote host goes to HttpProxyServer through a static call before the player
                // receives the loopback URL.
                HttpProxyServer.setHost(host);
                url = "" + "http://127.0.0.1:" + HttpProxyServer.LOCAL_HTTP_PROXY_PORT + request;
            }
        }
        return url;
    }

    private boolean isWap()
    {
        String network = ApnUtil.getApn(this);
        boolean isWap = false;
        if (network != null && network.trim().toLowerCase().contains("wap"))
        {
            isWap = true;
        }
        if (isWap && (((APNMgr.getInstance(this)).getAPNType() == APNMgr.NetworkType.WAP || (APNMgr
                .getInstance(this)).getAPNType() == APNMgr.NetworkType._3GWAP)))
        {
            return true;
        }
        return false;

    }

    /**
     * 返回MediaPlay播放状态
     */
    public boolean getMediaPlayState()
    {
        // Returns the player's own media-playing flag. isPlaying returns this value, separate from
        // PlayState.
        return _player.getMediaPlayState();
    }

    // ///////////////////////////////////////////////////////////////////
    // ////////////////////END:inner functions/////////////////////////////
    // ///////////////////////////////////////////////////////////////////

    /**
     * 加载本地音乐图片
     * 
     * @return
     */
    private Bitmap loadCurLocalMusicImg()
    {
        // Reads the embedded art from the file at the current item's URL through Mp3Util. A read
        // error gives null, and so does having no current item.
        WoMusicPluginFactory.log("YWCHEN", "loadCurLocalMusicImg()：解析本地歌曲图片");
        if (mCurPlayItem != null)
        {
            String path = mCurPlayItem.getUrl();
            Bitmap bmp = null;
            try
            {
                bmp = Mp3Util.parseBitmap(path);
            }
            catch (IOException e)
            {
                bmp = null;
                e.printStackTrace();
            }
            return bmp;
        }
        return null;
    }

    private class PlayPhoneCallListener extends PhoneStateListener
    {
        @Override
        public void onCallStateChanged(int state, String incomingNumber)
        {
            // Only updates the flag. A song that is already playing is not paused here; only later
            // playUrl and resume calls are blocked.
            switch (state)
            {
            case TelephonyManager.CALL_STATE_IDLE:
                // 电话空闲的时候接听状态更新到false
                _inCall = false;
                break;

            case TelephonyManager.CALL_STATE_OFFHOOK:
            case TelephonyManager.CALL_STATE_RINGING:
                // 来电或通话的时候转到true
                _inCall = true;
                break;
            default:
                break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    }

    private final BroadcastReceiver _mediaStateChangeRec = new BroadcastReceiver()
    {
        public void onReceive(Context context, Intent intent)
        {
            if (intent.getAction().equals(Intent.ACTION_MEDIA_EJECT))
            {
                if (mListener != null)
                {
                    // The UI is told about the eject before any stop happens.
                    mListener.onMediaStateChange();
                }
                // Only local playback is stopped. An mUrl that starts with http or rtsp counts as
                // streaming and keeps playing, and a null mUrl stops nothing.
                if (mUrl != null && (!mUrl.startsWith("http")) && (!mUrl.startsWith("rtsp")))
                {
                    stop();
                }
            }
        }
    };

    @Override
    public void play(PlayableItemInf item)
    {
        final PlayableItemInf iitem = item;
        // Posted, so the work runs after the caller returns and in the order the calls arrived.
        mAsyncHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // stop runs before setCurrentItem, so clearCurrentInfo cancels the previous item's
                // request, not the new one's.
                stop();
                setCurrentItem(iitem);
                if (iitem != null)
                {
                    String url = iitem.getUrl();
                    String id = iitem.getId();
                    // An explicit play clears any in-call block, then marks REQUESTING so that
                    // playUrl skips its own stop.
                    _inCall = false;
                    _player.setState(PlayState.REQUESTING);
                    if (null != url)
                    {
                        WoMusicPluginFactory.log("YWCHEN", "null != url      url:" + url);

                        mCurSongFrom = "";
                        play(url);

                        // Local songs carry the shared local id. Their lyrics and embedded art
                        // load right away, because no resource request follows.
                        if (id.equalsIgnoreCase(LocalSearchEngine.KLOCALMUSICID))
                        {
                            loadLyric();
                            // 本地歌曲
                            mLocalMusicImg = null;
                            Bitmap mp3Img = loadCurLocalMusicImg();
                            if (mp3Img != null && !mp3Img.isRecycled())
                            {
                                if (mImgProcessor == null)
                                {
                                    mImgProcessor = new MyImageProcessor();
                                }

                                // The art is stretched to the frame size. getImage returns
                                // mLocalMusicImg for local items instead of the loader's bitmap.
                                mLocalMusicImg = mImgProcessor.processImage(mp3Img);
                            }
                        }
                    }
                    else
                    {
                        mCurSongFrom = "";
                        WoMusicPluginFactory.log("YWCHEN", "开始请求歌曲信息接口时间");
                        // Items without a URL must be SongItem, or the cast throws
                        // ClassCastException.
                        SongItem si = (SongItem) iitem;
                        si.setResListener(PlayerService.this);
                        mTime = System.currentTimeMillis();
                        // The URL comes back through onRequestUrlComplete. Resource info, through
                        // the listener set just above, reaches onResourceReqComplete.
                        iitem.requestUrl(PlayerService.this, PlayerService.this);
                    }
                }
            }
        });
    }

    @Override
    public PlayableItemInf getCurrentItem()
    {
        return mCurPlayItem;
    }

    public void setCurrentItem(PlayableItemInf item)
    {
        mCurPlayItem = item;

        // Broadcast on every call, even when the item is null or unchanged.
        Intent i = new Intent(PLAYITEM_CHANGED);
        sendBroadcast(i);
    }

    @Override
    public int getPosition()
    {
        return getCurrentTime();
    }

    @Override
    public PlayState getState()
    {
        return getPlayState();
    }

    @Override
    public boolean isPlaying()
    {
        return getMediaPlayState();
    }

    public int getMaxVolume()
    {
        return mMaxVol;
    }

    @Override
    public void onRequestUrlComplete(String url, int err)
    {
        // err 0 with a URL plays it. err 0 with no URL reaches onErrorOccured(0). Any other code
        // also goes through onErrorOccured, so code 9 retries mUrl.
        if (0 == err)
        {

            if (null != url)
            {
                play(url);
            }
            else
            {
                onErrorOccured(err);
            }
        }
        else
        {
            onErrorOccured(err);
        }
    }

    @Override
    public void onResourceReqComplete(ResourceResult result)
    {
        // Stored first, because loadImage and loadLyric both read mListenResource.
        mListenResource = result.getListenResource();
        // 加载图片
        loadImage();
        // 加载歌词
        loadLyric();
    }

    /**
     * 获得图片
     * 
     * @return
     */
    public Bitmap getImage()
    {
        // Local songs use the stretched embedded art, which may be null. Other songs use slot 0 of
        // the image loader, the slot loadImage fills.
        if (null != mCurPlayItem)
        {
            String id = mCurPlayItem.getId();
            if (id.equalsIgnoreCase(LocalSearchEngine.KLOCALMUSICID))
            {
                return mLocalMusicImg;
            }
        }
        return mImageLoader != null ? mImageLoader.getBitmap(0) : null;
    }

    /**
     * 加载图片
     */
    private void loadImage()
    {
        // 联通歌曲在ctwap流量下不加载图片
        if (null != mCurPlayItem && !mCurPlayItem.getId().equals(LocalSearchEngine.KLOCALMUSICID) && null != mCurSongFrom && mCurSongFrom.contains("联通"))
        {
            ConnectionMgr conMgr = ConnectionMgr.getInstance(PlayerService.this);
            if (conMgr.getCurrentNetworkType() != ConnectivityManager.TYPE_WIFI)
            {
                APNMgr.APNEntity apn = APNMgr.getInstance(this).getDefaultAPN();
                if (null != apn)
                {
                    String apnStr = apn.getApn();
                    boolean isUsectwap = false;
                    if (null != apnStr && apnStr.contains("ctwap"))
                    {
                        isUsectwap = true;
                    }
                    else
                    {
                        String user = apn.getUser();
                        if (null != user && user.contains("ctwap"))
                            isUsectwap = true;
                    }
                    if (isUsectwap)
                        return;// 不加载
                }
            }
        }
        // Uses id 0 so getImage can fetch the bitmap by the same id. Each call adds the URL and
        // starts a load.
        if (mListenResource != null)
        {
            String url = mListenResource.mPicUrl;
            if (url != null)
            {
                mImageLoader.addUrl(url, 0, "");
                mImageLoader.load();
            }
        }
    }

    private ImageRecycler mImageRecycler;

    /**
     * 加载歌词
     */
    private void loadLyric()
    {
        // Resets the lyric and loader state, then picks a path. Online songs need mListenResource
        // and use its lyric URL, or a placeholder lyric at time zero when the URL is empty. Local
        // songs search by id, singer, title and duration. An online song with no resource yet
        // leaves mLyric null.
        if (null != mCurPlayItem)
        {
            mLyric = null;
            mLyricLoader.resetCancelLocalSearch();
            mLyricLoader.setNeedSave(false);
            if (!mCurPlayItem.getId().equals(LocalSearchEngine.KLOCALMUSICID))
            {
                if (mListenResource != null)
                {
                    WoMusicPluginFactory.log("YWCHEN", "load lyricurl");
                    String lyricUrl = mListenResource.mLyricUrl;
                    if (null != lyricUrl && lyricUrl.length() > 0)
                    {
                        mLyricLoader.getLyric(lyricUrl, mCurPlayItem.getSinger(), mCurPlayItem.getSongName());
                    } else {
                        mLyric = Lyrics.parse("[00:00.00]本内容暂无歌词!");
                    }
                }
            }
            else
            {
                String mid = mCurPlayItem.getId();
                String singer = mCurPlayItem.getSinger();
                // Local items must be SongItem to supply a title.
                String songName = ((SongItem) mCurPlayItem).getTitle();
                int duration = new Integer(mCurPlayItem.getDuration());
                WoMusicPluginFactory.log("YWCHEN", "loadLyric()    mid = " + mid);
                mLyricLoader.getLyric(mid, singer, songName, duration);
            }
        }
    }

    /**
     * 释放图片资源
     */
    private void recycleImage()
    {
        // Does nothing when there is no loader. Otherwise the hook, if set, takes the place of
        // clear.
        if (mImageLoader != null)
        {
            if (mImageRecycler != null)
            {
                mImageRecycler.recycleImage(mImageLoader);
            }
            else
            {
                mImageLoader.clear();
            }
        }
    }

    @Override
    public void onItemComplete(ImageLoader loader, int id, Bitmap bmp)
    {
        // Only announces that an image is ready. Receivers call getImage to fetch it.
        Intent i = new Intent(IMAGE_LOAD_COMPLETE);
        sendBroadcast(i);
    }

    @Override
    public void onError(ImageLoader loader, int id, int err)
    {

    }

    @Override
    public void onCancel(ImageLoader loader)
    {

    }

    @Override
    public void onComplete(ImageLoader loader)
    {

    }

    private class MyBroadcastReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if ("com.iflytek.womusicplugin.action".equalsIgnoreCase(action))
            {
                // Commands other than pause and resume are ignored.
                int id = intent.getIntExtra("action_id", -1);
                switch (id)
                {
                case WoMusicPlugin.PAUSE_COMMAND:
                    // 暂停播放
                    forcePause();
                    break;
                case WoMusicPlugin.RESUME_COMMAND:
                    // 恢复播放
                    forceResume();
                    break;
                }
            }
        }
    }

    private void clearCurrentInfo()
    {
        // Clears the per-song data. mCurPlayItem stays set for replay, and only its pending
        // request is cancelled.
        mUrl = null;
        mLyric = null;
        if (mCurPlayItem != null)
        {
            mCurPlayItem.cancelReqeust();
        }
        mListenResource = null;
        recycleImage();
    }

    /**
     * 下载在线歌词的回调
     */
    @Override
    public void onGetLyricSuccess(String returndesc, String lyricContent)
    {
        // getLyric returns null until this callback, the fail callback or loadLyric's placeholder
        // sets a value.
        mLyric = Lyrics.parse(lyricContent);
    }

    /**
     * 下载在线歌词错误的回调
     */
    @Override
    public void onGetLyricFail()
    {
        mLyric = Lyrics.parse("[00:00.00]暂无歌词");
    }

    public Lyrics getLyric()
    {
        return mLyric;
    }

    private void forcePause()
    {
        // Sets the block, so playUrl and resume refuse until forceResume runs. A song still
        // preparing or opening is stopped outright. A playing song is paused on the player
        // directly, which skips this service's foreground change. Other states are left alone.
        _inCall = true;
        switch (getPlayState())
        {
        case PREPARE:
        case OPENING:
            stop();
            break;
        case PLAYING:
            _player.pause();
            break;
        }
    }

    private void forceResume()
    {
        // Clears the block, then restarts by state. With nothing loaded, the current item is
        // replayed from the start. A REQUESTED_PAUSE left by playUrl during a call replays the
        // saved mUrl. PAUSED resumes the player. Playing or opening songs are left alone.
        _inCall = false;
        switch (getPlayState())
        {
        case UNINIT:
        case READY:
            if (mCurPlayItem != null)
            {
                play(mCurPlayItem);
            }
            break;
        case REQUESTED_PAUSE:
            if (mUrl != null)
            {
                play(mUrl);
            }
            break;
        case PAUSED:
            _player.resume();
            break;
        }
    }

    public void setInCall(boolean isInCall)
    {
        // Sets the block directly, without the state changes that forcePause and forceResume make.
        _inCall = isInCall;
    }

    public void setSongFrom(String songFrom)
    {
        // null becomes an empty string, so loadImage's contains check never sees null.
        if (null != songFrom)
        {
            mCurSongFrom = songFrom;
        }
        else
        {
            mCurSongFrom = "";
        }

    }

    public String getSongFrom()
    {
        return mCurSongFrom;
    }
}
