/*
 * Handles a recognized music command and then runs playback feedback for it. onSuccess either
 * starts a ringtone-purchase flow or registers this object as the music plugin's listener and
 * starts the plugin. Plugin callbacks and request-helper callbacks post numbered messages to the
 * handler field, whose handleMessage turns them into JavaScript calls on the widget container,
 * toasts, progress dialogs or activity starts. While the play state is PLAYING, run() polls the
 * plugin once a second on the thread pool, guarded by mPolling. onInit must run before any message
 * is handled, because it sets the widget container, the connection manager and both request
 * helpers.
 */
package com.iflytek.viafly.handle.impl.music;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.Home;
import com.iflytek.viafly.R;
import com.iflytek.viafly.chinamobile.music.ToneBuyActivity;
import com.iflytek.viafly.dialogmode.ui.answer.WidgetViaFlyAnswerView;
import com.iflytek.viafly.dialogmode.ui.container.WidgetContainerForMMP;
import com.iflytek.viafly.dialogmode.ui.music.WidgetMusicView;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import com.iflytek.viafly.filter.result.impl.MusicFilterResult;
import com.iflytek.viafly.handle.entities.DialogModeHandlerContext;
import com.iflytek.viafly.handle.entities.HandleBlackboard;
import com.iflytek.viafly.handle.entities.HandlerContext;
import com.iflytek.viafly.handle.impl.ResultHandler;
import com.iflytek.viafly.handle.interfaces.IResultHandler.CancelReason;
import com.iflytek.viafly.skin.ThemeManager;
import com.iflytek.viafly.ui.model.activity.MusicRateOfFlowDialog;
import com.iflytek.womusicplugin.MusicSearchActivity;
import com.iflytek.yd.util.system.ConnectionManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppEnvironment;
import unnamed.AppLogger;
import unnamed.AppSettings;
import unnamed.BroadcastSender;
import unnamed.CmccAuthManager;
import unnamed.CustomAlertDialog;
import unnamed.CustomAlertDialogBuilder;
import unnamed.ErrorMessages;
import unnamed.MusicDetail;
import unnamed.MusicManager;
import unnamed.MusicPlayerListener;
import unnamed.MusicPluginManager;
import unnamed.MusicRequestCallback;
import unnamed.MusicRequestHelper;
import unnamed.MusicUpReportHelper;
import unnamed.OperationResult;
import unnamed.PlayCallback;
import unnamed.MusicPlayState;
import unnamed.PlaylistState;
import unnamed.ThreadPool;
import unnamed.UpReportCallback;
import unnamed.SongRecord;

/**
 * Acts both as the plugin's MusicPlayerListener and as the Runnable that polls progress, so the
 * same instance is registered with the plugin and submitted to the thread pool.
 */
public class MusicResultHandler extends ResultHandler implements Runnable, MusicPlayerListener {
    private static final String TAG = "Via_MusicResultHandler";
    /**
     * Message codes for handler: each callback posts one of these so that the UI work in
     * handleMessage runs on the handler's thread and not on the caller's.
     */
    private static final int MSG_BUFFER_PROGRESS = 1;
    private static final int MSG_START_PLAY = 2;
    private static final int MSG_PLAY_BEGIN = 3;
    private static final int MSG_PLAY_ERROR = 4;// 播放出错
    private static final int MSG_SEARCH_FINISH = 5;// 搜索歌曲完成
    private static final int MSG_STATE_CHANGE = 6;// 状态改变
    private static final int MSG_PLAY_COMPLETE = 7;
    private static final int MSG_GET_CURRENT_PROGRESS = 8;
    private static final int MSG_GET_MORE = 9;
    private static final int MSG_LIMIT = 10;
    private static final int MSG_TONE_DEMO_BUY = 11;
    private static final int MSG_TONE_BUY = 12;
    private static final int MSG_NET_TIMEOUT = 13;
    private static final int MSG_TONE_BUY_FAIL = 14;
    private static final int MSG_TOKEN_ERROE = 15;
    private static final int MSG_LACAL_MUSIC = 16;
    private static final int MSG_INFO_RESULT = 17;
    private static final int MSG_INFO_ERROR = 18;
    private static final int MSG_INFO_AUTH = 19;
    private static final int MSG_NETWORK_TYPE = 20;
    /**
     * Built in setTryListenInfoParams during onInit, and used by sendTryListenUpReport and its own
     * retry callback.
     */
    private MusicUpReportHelper mTryListenUpReportHelper;
    /**
     * Stored by onFinishFilter and read on MSG_SEARCH_FINISH to pick the tip text that sets the
     * display delay.
     */
    FilterResult mFilterResult;
    /**
     * Set in onInit from the dialog handler context, and the target of every loadJavaScript call
     * in handleMessage.
     */
    WidgetContainerForMMP widgetContainerForMMP;
    /**
     * Created in onInit by setToneInfoParams, and cancelled when the user cancels the progress
     * dialog.
     */
    MusicRequestHelper mMusicRequestHelper;
    PlayCallback mTtsListener;
    /**
     * Taken from the filter result's more-URL in onSuccess and handed out by getMusicUrl.
     */
    private String musicChannelUrl;
    /**
     * Last state passed to onPlayStateChanged; the polling loop in run() keeps going only while
     * this is PLAYING.
     */
    private MusicPlayState musicState;
    /**
     * Set in onSuccess; onPlayCompletedCallBack reads its operation, so onSuccess with a music
     * result must come first.
     */
    private MusicFilterResult mMusicFilterResult;
    /**
     * Counts try-listen reports: it goes up once per finished track and once per retry, and
     * retries happen only below 3. After the first completion it is 1, the first error retries and
     * makes it 2, the second makes it 3, and a third error stops the retries.
     */
    int mUpReportCount = 0;
    /**
     * Counts buffer reports of exactly 100 percent since the last READY state, and caps forwarding
     * in onBufferProgress.
     */
    private int mCount = 0;
    /**
     * Error code from the latest onPlayError, -1 until one arrives, and checked when
     * MSG_PLAY_ERROR is handled.
     */
    int mPlayErrorCode = -1;
    /**
     * Progress dialog from the latest showProgressDialog, which dismissProgressDialog closes.
     */
    private CustomAlertDialog dialog;
    private ConnectionManager mConnectionManager;
    private boolean mNeedStartActivity = false;
    /**
     * True while a run() loop is queued or running. It is read and written only inside
     * synchronized(this), so at most one poller is started per PLAYING stretch.
     */
    private boolean mPolling = false;
    /**
     * Created with the no-argument constructor, so messages are handled on the looper of the
     * thread that builds this object.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Each message reads the playlist fresh from the plugin singleton rather than keeping
            // its own copy.
            MusicPluginManager pluginManager = MusicPluginManager
                    .getInstance();
            PlaylistState state = pluginManager.getPlaylistState();
            ArrayList<SongRecord> songs = state.getSongs();
            switch (msg.what) {
                case MSG_BUFFER_PROGRESS:
                    // When the current position equals 99999999, the wap variant of each
                    // JavaScript call is used. Otherwise the buffer update is skipped once the
                    // cancel reason is activity_destroy.
                    if ((pluginManager.getCurrentPosition()) == 99999999) {
                        widgetContainerForMMP.loadJavaScript("musicView"
                                + ".showWapMusicBufferPercent("
                                + msg.obj + ")");
                    } else if (getCancelReason() != CancelReason.activity_destroy) {
                        widgetContainerForMMP.loadJavaScript("musicView"
                                + ".updateMusicBuffer(" + msg.obj + ")");
                    }
                    break;
                case MSG_PLAY_BEGIN:

                    // obj is the current song id posted on PLAYING; String.valueOf turns null into
                    // "null", and quote escapes it into a valid JavaScript string literal.
                    String musicUrl = (String) msg.obj;
                    widgetContainerForMMP.loadJavaScript(
                            "musicView.javacallbackMusicSource("
                                    + JSONObject.quote(String.valueOf(musicUrl))
                                    + ")");
                    break;

                case MSG_PLAY_ERROR:
                    // Code 800105 gets the fixed no-network resource text. Any other error shows
                    // the message object, and if toString throws, for example on a null obj, the
                    // default text remains.
                    if (mPlayErrorCode == 800105) {
                        Toast.makeText(mContext, getString(R.string.music_nonet_error),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        String msgtxt = "播放出错了";
                        try {
                            msgtxt = (msg.obj).toString();
                        } catch (Exception e) {
                            // 保留默认提示
                        }
                        Toast.makeText(mContext, msgtxt, Toast.LENGTH_LONG)
                                .show();
                    }
                    break;
                case MSG_SEARCH_FINISH:
                    // With songs found, the music view and the start of playback share one delay
                    // derived from the tip, so playback begins when the view appears.
                    if (songs.size() > 0) {
                        String tip = mFilterResult.getTip();
                        if (tip == null) {
                            tip = mFilterResult.getDescription();
                        }
                        long delayedTime = getDelayedTime(tip);
                        WidgetMusicView musicView = new WidgetMusicView(
                                MusicResultHandler.this,
                                ((DialogModeHandlerContext) mHandlerContext),
                                state);
                        mHandlerHelper.showComponentDelayed(musicView, delayedTime);
                        postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                sendEmptyMessage(MSG_START_PLAY);
                            }
                        }, delayedTime);
                        // Sends the stop-wake action once results exist, before playback is
                        // started by the delayed message.
                        BroadcastSender.getInstance(mContext).sendAction(
                                "com.iflytek.viafly.broadcast_stop_wake");
                    } else {
                        // With no songs, a spoken answer is shown instead and any older music view
                        // in the page is removed.
                        WidgetViaFlyAnswerView answerView = mHandlerHelper
                                .createAnswerView(null);
                        answerView.setText("没有搜索到您需要的歌曲！");
                        mHandlerHelper.showComponentWithSpeech(answerView,
                                "没有搜索到您需要的歌曲！",
                                mTtsListener,
                                3500L,
                                20000);
                        widgetContainerForMMP
                                .loadJavaScript("musicView.removeOldMusicView()");
                    }
                    break;
                case MSG_START_PLAY:
                    // A new search always starts from the first song in the playlist.
                    pluginManager.playIndex(0);
                    break;
                case MSG_STATE_CHANGE:
                    // obj is either the MusicPlayState from onPlayStateChanged or the string
                    // "ERROR" from onPlayError; arg1 is the clamped position.
                    if ((pluginManager.getCurrentPosition()) == 99999999) {
                        MusicDetail musicDetail = pluginManager
                                .getCurrentSong();
                        // The wap variant sends singer and name as quoted literals instead of the
                        // position.
                        widgetContainerForMMP.loadJavaScript("musicView"
                                + ".updateWapMusicState('"
                                + msg.obj.toString()
                                + "'," + JSONObject.quote(String.valueOf(musicDetail.getSinger()))
                                + "," + JSONObject.quote(String.valueOf(musicDetail.getName())) + ")");
                    } else {
                        widgetContainerForMMP.loadJavaScript("musicView"
                                + ".updateMusicState('"
                                + msg.obj.toString() + "'," + msg.arg1 + ")");
                    }

                    break;
                case MSG_PLAY_COMPLETE:
                    // 播放结束
                    int index = pluginManager.getCurrentPosition();
                    // Auto-advance starts the next position while one remains. With 5 songs,
                    // finishing position 3 plays 4, and finishing position 4 starts nothing
                    // further.
                    index++;
                    if (index < songs.size()) {
                        pluginManager.playIndex(index);
                    }
                    break;
                case MSG_GET_CURRENT_PROGRESS:
                    // arg1 and arg2 carry the duration and buffer-progress values read by run() in
                    // the same tick.
                    if ((pluginManager.getCurrentPosition()) == 99999999) {
                        widgetContainerForMMP.loadJavaScript("musicView"
                                + ".showWapMusicTime(" + msg.arg1
                                + "," + msg.arg2 + ")");
                    } else {
                        widgetContainerForMMP.loadJavaScript("musicView"
                                + ".updateMusicShow(" + msg.arg1
                                + "," + msg.arg2 + ")");
                    }
                    break;
                case MSG_GET_MORE:
                    // obj is the JSONObject built in onGetMoreFinish, and its string form is
                    // inserted as a JavaScript object literal.
                    widgetContainerForMMP.loadJavaScript("musicView"
                            + ".getMoreMusicInformation(" + msg.obj
                            + ")");
                    break;
                case MSG_LIMIT:
                    Toast.makeText(mContext, "试听歌曲只能听部分", Toast.LENGTH_LONG)
                            .show();
                    break;
                case MSG_TONE_DEMO_BUY:
                    // Opens the purchase screen with autoBuy false.
                    startActivity(false);
                    break;
                case MSG_TONE_BUY:
                    // Starts the purchase round trip: the dialog stays up until MSG_INFO_RESULT,
                    // MSG_TONE_BUY_FAIL, MSG_NET_TIMEOUT or MSG_INFO_ERROR dismisses it, or until
                    // the user cancels it.
                    showProgressDialog();
                    sendToneInfoRequest();
                    break;
                case MSG_TONE_BUY_FAIL:
                    dismissProgressDialog();
                    // The failure text comes from MusicManager's tone download info, not from the
                    // error code itself.
                    Toast.makeText(mContext, MusicManager.getToneDownloadInfo().getDescription(),
                            Toast.LENGTH_SHORT)
                            .show();
                    break;
                case MSG_NET_TIMEOUT:
                    dismissProgressDialog();
                    Toast.makeText(mContext, mContext.getString(R.string.music_get_more_error), Toast.LENGTH_SHORT)
                            .show();
                    break;
                case MSG_TOKEN_ERROE:
                    Toast.makeText(mContext,
                            ErrorMessages.getErrorMessage(mContext, 20000001),
                            Toast.LENGTH_SHORT).show();
                    break;
                case MSG_LACAL_MUSIC:
                    // Posted by onSuccess when the current song has a count of 0.
                    Toast.makeText(mContext, R.string.music_set_localmusic_tips, Toast.LENGTH_SHORT)
                            .show();
                    break;
                case MSG_INFO_RESULT:
                    dismissProgressDialog();
                    // After a tone info result, the purchase screen opens with autoBuy true.
                    startActivity(true);
                    break;
                case MSG_INFO_ERROR:
                    dismissProgressDialog();
                    Toast.makeText(mContext, "请求失败", Toast.LENGTH_SHORT).show();
                    break;
                case MSG_INFO_AUTH:
                    // Posted from onPlayError for codes 20000001 and 20000006, but only when the
                    // second-page setting is false.
                    notifyObservers(2);
                    break;
                case MSG_NETWORK_TYPE:
                    // obj is the Boolean from the REQUESTING branch, so the script receives a
                    // literal true or false.
                    widgetContainerForMMP
                            .loadJavaScript("musicView"
                                    + ".judgeNetworkWifi("
                                    + msg.obj + ")");
                    break;
                default:
                    break;
            }
        }

    };

    // 获取指定位置的歌曲item
    public SongRecord getMusicItem(int position) {
        // Returns null when the playlist is empty. Otherwise position must be inside the list,
        // because get throws for an index out of range.
        SongRecord item = null;
        MusicPluginManager pluginManager = MusicPluginManager
                .getInstance();
        PlaylistState state = pluginManager.getPlaylistState();
        ArrayList<SongRecord> songs = state.getSongs();
        if (songs.size() > 0) {
            item = songs.get(position);
        }
        return item;

    }

    // 获取频道的url路径
    public String getMusicUrl() {
        return musicChannelUrl;
    }

    public boolean isCurrentTop() {
        // Reads only the top activity of the most recent task. The result is true only when that
        // class is Home or MusicSearchActivity, and a top activity from any other class gives
        // false.
        ActivityManager mActivityManager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningTaskInfo> mRunningTaskInfos = mActivityManager
                .getRunningTasks(1);
        RunningTaskInfo runningTaskInfo = mRunningTaskInfos.get(0);
        ComponentName curComponentName = runningTaskInfo.topActivity;
        AppLogger.d(TAG, "------------packageName:"
                + curComponentName.getPackageName());
        AppLogger.d(TAG, "------------className:"
                + curComponentName.getClassName());
        if (Home.class.getName().equals(curComponentName.getClassName())) {
            return true;
        }
        if (MusicSearchActivity.class.getName().equals(curComponentName.getClassName())) {
            return true;
        }
        return false;
    }

    public boolean isNeedShowInfoDialog(SongRecord item) {
        // All five checks must hold: the dialog was not yet shown, Home is on its first entry, the
        // network is available, the connection manager's type is not 1, and the item's count is 1.
        if (!HandleBlackboard.isMusicInfoDialogDisplayed()
                && HandleBlackboard.isHomeFirstIn()
                && AppEnvironment.getInstance(mContext).isNetworkAvailable()
                && (mConnectionManager.getCurrentNetworkType() != 1)
                && item.getCount() == 1) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onBufferProgress(int percent) {
        AppLogger.d(TAG, "------------>> onBufferProgress() percent: " + percent);
        // Percents 40, 100 and 70 forward all three messages with mCount at 1. A second 100 raises
        // it to 2 and suppresses all later buffer messages until READY resets it.
        if (100 == percent) {
            mCount++;
        }
        if (mCount <= 1) {
            handler.sendMessage(handler.obtainMessage(MSG_BUFFER_PROGRESS, percent));
        }
    }

    @Override
    public void onFinishFilter(ViaAsrResult recognizerResult, FilterResult filterResult) {
        // Stores the filter result for the later search-finished message and shows the raw
        // recognized text as the question.
        super.onFinishFilter(recognizerResult, filterResult);
        mFilterResult = filterResult;
        String question = filterResult.getRawText();
        createQuestionView(question);
    }

    @Override
    public void onGetMoreError(int errorType, String errMesg) {
    }

    @Override
    public void onGetMoreFinish() {
        // Sends the whole current playlist to the page, not only the songs that were added.
        MusicPluginManager pluginManager = MusicPluginManager
                .getInstance();
        PlaylistState state = pluginManager.getPlaylistState();
        ArrayList<SongRecord> songs = state.getSongs();
        int size = songs.size();
        try {
            JSONObject jsonPlayObject = new JSONObject();
            JSONArray musicNameArray = new JSONArray();
            for (int i = 0; i < size; i++) {
                SongRecord songItem;
                songItem = songs.get(i);
                JSONObject jsonMusicObject = new JSONObject();
                // Field mapping: musicSinger takes getCode, musicSource takes getExtra and
                // networkType takes getCount, not the similarly named getters. Two songs produce
                // musicListLength 2 and a two-element musicItems array.
                jsonMusicObject.put("music1", "1");
                jsonMusicObject.put("musicName", songItem.getTitle());
                jsonMusicObject.put("musicSinger", songItem.getCode());
                jsonMusicObject.put("musicSource", songItem.getExtra());
                jsonMusicObject.put("networkType", songItem.getCount());
                musicNameArray.put(jsonMusicObject);
            }
            jsonPlayObject.put("musicListLength", size);
            jsonPlayObject.put("musicItems", musicNameArray);
            handler.sendMessage(handler.obtainMessage(MSG_GET_MORE, jsonPlayObject));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onInit(HandlerContext mHandlerContext, ViaAsrResult recognizerResult) {
        // The widget container and the TTS listener are taken from the context before
        // super.onInit. The connection manager and both helpers are built after it and use
        // mContext.
        DialogModeHandlerContext dialogHandlerContext = (DialogModeHandlerContext) mHandlerContext;
        widgetContainerForMMP = (WidgetContainerForMMP) dialogHandlerContext
                .getWidgetContainer();
        mTtsListener = dialogHandlerContext.getTtsListener();
        super.onInit(mHandlerContext, recognizerResult);
        mConnectionManager = new ConnectionManager(mContext);
        setToneInfoParams();
        setTryListenInfoParams();
    }

    @Override
    public void onPlayComplete() {
        // Reports before advancing: the report reads the current song right away, while the move
        // to the next index happens later through the handler, so the report names the track that
        // just ended.
        AppLogger.d(TAG, "------------->>> onPlayComplete()");
        mUpReportCount++;
        sendTryListenUpReport();
        // Going through onPlayStateChanged with READY resets mCount and posts a state change, so
        // the page shows the stopped track before the next one starts.
        onPlayStateChanged(MusicPlayState.READY);
        handler.sendEmptyMessage(MSG_PLAY_COMPLETE);
    }

    @Override
    public void onPlayCompletedCallBack(int operator_type) {
        // For a buytone command, the purchase starts only if the plugin still has a current song,
        // which sendToneInfoRequest needs.
        super.onPlayCompletedCallBack(operator_type);
        if ("buytone".equals(mMusicFilterResult.getOperation())) {
            AppLogger.d(TAG, "onPlayCompletedCallBack || buytone");
            MusicDetail musicDetail = MusicPluginManager.getInstance().getCurrentSong();
            if(musicDetail != null)
                handler.sendEmptyMessage(MSG_TONE_BUY);
            else
                AppLogger.d(TAG, "onPlayCompletedCallBack || buytone NO song");
        }
    }

    @Override
    public void onPlayError(int error, String message) {
        AppLogger.d(TAG, "------------->>> onPlayError() errorCode: " + error);
        mPlayErrorCode = error;
        // The position is clamped so that a negative value such as -1 is reported as 0 in the
        // ERROR state message.
        int index = MusicPluginManager.getInstance().getCurrentPosition();
        AppLogger.d(TAG, "------------>> onPlayStateChanged()index: " + index);
        if (index < 0) {
            index = 0;
        }
        // The codes are compared as strings against String.valueOf(error), so the int 20000006
        // matches.
        if ("20000001".equals(String.valueOf(error)) || "20000006".equals(String.valueOf(error))) {
            AppLogger.d(
                    TAG,
                    "notifyObservers msecondpageon = "
                            + AppSettings.getInstance().getBoolean(
                            "com.iflytek.viaflyIFLY_MUSIC_SECONDPAGE_ON"));
            if (AppSettings.getInstance().getBoolean("com.iflytek.viaflyIFLY_MUSIC_SECONDPAGE_ON")) {

            } else {
                handler.sendEmptyMessage(MSG_INFO_AUTH);
            }
        } else {
            handler.sendMessage(handler.obtainMessage(MSG_PLAY_ERROR, message));
        }
        // Every error path, the authorization path included, posts the ERROR state so that the
        // page leaves its playing display.
        handler.sendMessage(handler.obtainMessage(MSG_STATE_CHANGE, index, 0, "ERROR"));
    }

    @Override
    public void onPlayStateChanged(MusicPlayState state) {
        AppLogger.d(TAG, "------------>> onPlayStateChanged()state: " + state);
        musicState = state;
        MusicPluginManager pluginManager = MusicPluginManager
                .getInstance();

        if (state == MusicPlayState.PLAYING) {
            // The song id goes to the page through MSG_PLAY_BEGIN before the state message posted
            // at the end of this method.
            String startPlayMessage = pluginManager.getCurrentSongId();
            handler.sendMessage(handler.obtainMessage(MSG_PLAY_BEGIN, startPlayMessage));
            // A PLAYING report starts run() on the pool unless a loop is already running. That
            // loop ends by itself once musicState leaves PLAYING.
            synchronized (this) {
                if (!mPolling) {
                    mPolling = true;
                    ThreadPool.executor.execute(this);
                }
            }
        } else if (state == MusicPlayState.READY) {
            // READY clears the 100-percent counter so that the next track's buffer progress is
            // forwarded again.
            mCount = 0;
        } else if (state == MusicPlayState.REQUESTING) {
            // Only an active network of type Wi-Fi gives true; no active network, or any other
            // type, gives false.
            boolean isWifi = false;
            ConnectivityManager connectMgr = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo mNetworkInfo = connectMgr.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                int type = mNetworkInfo.getType();
                if (type == ConnectivityManager.TYPE_WIFI) {
                    AppLogger.d(TAG, "wifi");
                    isWifi = true;
                }
            } else {
                isWifi = false;
            }
            handler.sendMessage(handler.obtainMessage(MSG_NETWORK_TYPE, isWifi));
        }
        // Every state change, whatever branch ran above, ends with a MSG_STATE_CHANGE carrying the
        // clamped position.
        int index = pluginManager.getCurrentPosition();
        AppLogger.d(TAG, "------------>> onPlayStateChanged()index: " + index);
        if (index < 0) {
            index = 0;
        }
        handler.sendMessage(handler.obtainMessage(MSG_STATE_CHANGE, index, 0, state));
    }

    @Override
    public void onSearchFinish() {
        AppLogger.d(TAG, "------------->>> onSearchFinish()");
        // The playlist itself is read from the plugin when the message is handled, not here.
        handler.sendEmptyMessage(MSG_SEARCH_FINISH);
    }

    @Override
    public void onSuccess(ViaAsrResult recognizerResult, FilterResult result) {
        super.onSuccess(recognizerResult, result);
        // Sets the focus to music before any result checks, so the focus changes even for a null
        // or non-music result.
        HandleBlackboard.setFocus("music");
        // A null result only logs, and a non-music result shows the no-result view; neither
        // touches playback.
        if (result == null) {
            AppLogger.d(TAG, "result is null");
        } else if (!(result instanceof MusicFilterResult)) {
            AppLogger.d(TAG, "result is not music instance");
            showNoResult();
        }
        else {
            String tipText = result.getTip();
            if (tipText == null) {
                tipText = result.getDescription();
            }
            AppLogger.d(TAG, " tip=" + tipText);
            mMusicFilterResult = (MusicFilterResult) result;
            if (mMusicFilterResult != null) {
                // Saved for getMusicUrl whatever the status or operation of the result.
                musicChannelUrl = mMusicFilterResult.getMoreUrl();
            }

            if (mMusicFilterResult != null) {
                if (!mMusicFilterResult.isSucess())// 如果返回状态失败 则显示状态错误码
                {
                    AppLogger.d(TAG, " showStatusError");
                    showStatusError(result, tipText);
                } else {
                    AppLogger.d(TAG, " action=" + mMusicFilterResult.getOperation());
                    if ("buytone".equals(mMusicFilterResult.getOperation())) {
                        String musicText = null;
                        MusicDetail musicDetail = MusicPluginManager.getInstance()
                                .getCurrentSong();
                        if (musicDetail != null) {
                            AppLogger.d(TAG, "songname = " + musicDetail.getName());
                            // The purchase text embeds the current song name in lower case.
                            musicText = String.format(mContext
                                            .getString(R.string.dialog_info_buytone_start_format),
                                    musicDetail.getName().toLowerCase());
                            AppLogger.d(TAG, "tone set cmcc version");
                            // A song with count 0 only posts the local-music toast and returns
                            // before any answer view is created.
                            if (musicDetail.getCount() == 0) {
                                handler.sendEmptyMessage(MSG_LACAL_MUSIC);
                                return;
                            }
                            // cmcc版逻辑，检测token
                            if (null == CmccAuthManager.getInstance(mContext)
                                    || null == CmccAuthManager.getInstance(mContext).getTokenId()) {
                                AppLogger.d(TAG, "AuthenticationManager or token == null");
                                handler.sendEmptyMessage(MSG_TOKEN_ERROE);
                                return;
                            }
                            // The purchase starts automatically only when dialog mode is off or
                            // mRecognizerResult.getInputType() is 1. Otherwise only the answer text is shown.
                            if (!(AppSettings.getInstance().getBoolean("com.iflytek.viaflyIFLY_SPEECH_DIALOG_MODE"))
                                    ||
                                    mRecognizerResult.getInputType() == 1)
                                handler.sendEmptyMessage(MSG_TONE_BUY);
                        } else {
                            musicText = mContext.getString(R.string.dialog_info_buytone_no_song);
                        }

                        // The tip is overwritten so that the answer view built from result shows
                        // the purchase text, or the no-song text when there is no current song.
                        result.setTip(musicText);

                        createAnswerView(result);
                        mAnswerView.setText(musicText);
                    } else {
                        // Only one handler listens to the plugin at a time: the previous listener
                        // recorded on the blackboard is removed, and this one is added and
                        // recorded for the next handler to remove.
                        MusicPlayerListener musicListener = HandleBlackboard.getMusicListener();
                        if (musicListener != null) {
                            MusicPluginManager.getInstance().removeCallback(musicListener);
                        }
                        createAnswerView(result);
                        mAnswerView.setText(tipText);
                        MusicPluginManager.getInstance().addCallback(MusicResultHandler.this);
                        HandleBlackboard.setMusicListener(MusicResultHandler.this);
                        // When the plugin does not start, the answer text is cleared and no search
                        // or playback callbacks are expected.
                        if (!MusicPluginManager.getInstance().startPlugin(mContext,
                                mMusicFilterResult)) {
                            mAnswerView.setText("");
                        }
                    }
                }
            } else {
                AppLogger.d(TAG, " filterResult=" + result);
            }

        }

    }

    @Override
    public void run() {
        // 不停更新播放进度
        while (true) {
            // The state check and the clearing of mPolling share the lock used in
            // onPlayStateChanged. A new PLAYING report therefore either finds this loop still
            // running or starts a fresh one after the flag is cleared.
            synchronized (this) {
                if (musicState != MusicPlayState.PLAYING) {
                    mPolling = false;
                    return;
                }
            }
            MusicPluginManager pluginManager = MusicPluginManager
                    .getInstance();

            int currentDuration = pluginManager.getDuration();
            int currentSize = pluginManager.getBufferProgress();
            AppLogger.d(TAG, "currentTime : " + currentDuration);
            AppLogger.d(TAG, "currentDuration:" + currentSize);
            AppLogger.d(TAG, "currentSize:" + pluginManager.getTotalDuration());
            // Posts one progress message per loop, about once a second while playing.
            handler.sendMessage(handler.obtainMessage(MSG_GET_CURRENT_PROGRESS,
                    currentDuration, currentSize));
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
    }

    final void sendToneInfoRequest() {
        AppLogger.d(TAG, "sendToneInfoRequest");
        MusicPluginManager pluginManager = MusicPluginManager
                .getInstance();
        // Needs a current song; MSG_TONE_BUY is posted only after a non-null current song was
        // seen.
        MusicDetail curMusicDetail = pluginManager.getCurrentSong();
        // The content id is stored in MusicManager first because the request reads the URL back
        // from there. The outcome arrives through the callback built in setToneInfoParams.
        MusicManager.setMusicUrl(curMusicDetail.getContentId());

        // 4: 彩铃信息请求
        mMusicRequestHelper
                .sendRequest(4, MusicManager.getMusicUrl(),
                        MusicManager.buildCommandUrl(mContext, 4));
    }

    final void sendTryListenUpReport() {
        AppLogger.d(TAG, "sendTryListenUpReport");
        MusicPluginManager pluginManager = MusicPluginManager
                .getInstance();
        // Reports the current song's content id with the total duration as a decimal string.
        // Errors come back to the retry logic in setTryListenInfoParams.
        MusicDetail curMusicDetail = pluginManager.getCurrentSong();
        // 11: 试听上报
        mTryListenUpReportHelper.sendUpReport(11,
                curMusicDetail.getContentId(),
                "",
                Integer.toString(pluginManager.getTotalDuration()),
                MusicManager.buildCommandUrl(mContext, 11));
    }

    private void setToneInfoParams() {
        mMusicRequestHelper =
                new MusicRequestHelper(mContext.getApplicationContext(),
                        new MusicRequestCallback() {
                            @Override
                            public void onError(String errorCode) {
                                AppLogger.d(TAG, "onError()errorCode = " + errorCode);
                                // The code's length picks the message: an 8-character code such as
                                // "20000001" posts MSG_TONE_BUY_FAIL, and a code of any other
                                // length posts MSG_NET_TIMEOUT. Both dismiss the progress dialog.
                                if (errorCode.length() != 8) {
                                    handler.sendEmptyMessage(MSG_NET_TIMEOUT);
                                } else {
                                    handler.sendEmptyMessage(MSG_TONE_BUY_FAIL);
                                }
                            }

                            @Override
                            public void onResult(OperationResult result) {
                                AppLogger.d(TAG, "onResult()");
                                // A null result posts nothing, so the progress dialog stays until
                                // the user cancels it.
                                if (result != null) {
                                    handler.sendEmptyMessage(MSG_INFO_RESULT);
                                }
                            }
                        });
    }

    private void setTryListenInfoParams() {
        mTryListenUpReportHelper = new MusicUpReportHelper(mContext.getApplicationContext(),
                new UpReportCallback() {
                    @Override
                    public void onError(String errerCode, int requestType) {
                        AppLogger.d(TAG, "up report error  onError()errorCode = " + errerCode);
                        // Only try-listen reports, request type 11, are retried; each retry goes
                        // through sendTryListenUpReport and then raises mUpReportCount.
                        if (requestType == 11) {
                            AppLogger.d(TAG, "requestType = " + requestType);
                            if (mUpReportCount < 3) {
                                sendTryListenUpReport();
                                mUpReportCount++;
                            }
                        }
                    }

                    @Override
                    public void onResult(OperationResult result, int requestType) {
                        AppLogger.d(TAG, "onResult()");
                        if (result != null && requestType == 11) {
                            AppLogger.d(TAG, "try Listen Up Report Success");
                        }
                    }
                });
    }

    final void showProgressDialog() {
        View gettingView = LayoutInflater.from(mContext).inflate(
                R.layout.viafly_music_getting, null);
        CustomAlertDialogBuilder dgBuilder = new CustomAlertDialogBuilder(
                mContext);
        dgBuilder.setCustomView(gettingView);
        // The dialog can be cancelled, and cancelling it also cancels the pending tone request
        // through the listener below.
        dgBuilder.setCancelable(true);
        dgBuilder.setCloseButtonVisible(false);
        dgBuilder.setBackground(ThemeManager.getInstance().getDrawable("image.music_dlg_bg",
                0));
        dialog = dgBuilder.show();
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialogInterface) {
                mMusicRequestHelper.cancel();
            }

        });
    }

    final void dismissProgressDialog() {
        AppLogger.d(TAG, "------------->> dismissProgressDialog");
        // Only the most recently shown dialog is dismissed, and a call before any dialog is shown
        // does nothing.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    final void startActivity(boolean autoBuy) {
        Intent intent = new Intent();
        // TONE_TYPE is false when the demo purchase opens the screen and true after a tone info
        // result.
        intent.putExtra("TONE_TYPE", autoBuy);
        intent.setClass(mContext, ToneBuyActivity.class);
        mContext.startActivity(intent);
    }

    public void showInfoDialog(int musicNumber) {
        // Marking the dialog as displayed makes isNeedShowInfoDialog return false from then on.
        HandleBlackboard.setMusicInfoDialogDisplayed(true);
        Intent dialog = new Intent(mContext,
                MusicRateOfFlowDialog.class);
        // FLAG_ACTIVITY_NEW_TASK lets the start work from a non-Activity context. CLEAR_TOP with
        // SINGLE_TOP reuses an existing dialog activity instead of stacking a second one.
        dialog.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        dialog.putExtra("EXTRA_INDEX", musicNumber);
        mContext.startActivity(dialog);
    }
}
