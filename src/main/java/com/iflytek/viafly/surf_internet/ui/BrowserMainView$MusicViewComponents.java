package com.iflytek.viafly.surf_internet.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.iflytek.viafly.R;
import com.iflytek.viafly.chinamobile.music.MusicDownLoadActivity;
import com.iflytek.viafly.chinamobile.music.MusicDownLoadInfo;
import com.iflytek.viafly.chinamobile.music.ToneBuyActivity;
import com.iflytek.viafly.skin.ThemeManager;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppLogger;
import unnamed.CustomAlertDialog;
import unnamed.CustomAlertDialogBuilder;
import unnamed.MusicDetail;
import unnamed.MusicDownLoadCallback;
import unnamed.MusicDownLoadHelper;
import unnamed.MusicManager;
import unnamed.MusicPlayerListener;
import unnamed.MusicPluginManager;
import unnamed.MusicRequestCallback;
import unnamed.MusicRequestHelper;
import unnamed.OperationResult;
import unnamed.PlayState4;
import unnamed.ViolationRecord;

/**
 * 音乐搜索javascript调用类
 */
public class BrowserMainView$MusicViewComponents implements MusicPlayerListener {
    /** 弹出等待框 */
    private static final int SHOW_DIALOG = 9;
    /** 取消等待框 */
    private static final int DISMISS_DIALOG = 10;
    private static final int MSG_INFO_AUTH = 11;
    /** 网络类型 */
    private static final int MSG_NETWORK_TYPE = 12;
    /** getmore error */
    private static final int MSG_GET_MORE_ERROR = 13;
    private static final int SHOW_WEB_PROGRESS_DIALOG = 14;
    private static final int DISMISS_WEB_PROGRESS_DIALOG = 15;

    /** 获取更多 */
    private static final int MSG_GET_MORE = 4;

    /** 缓冲信息 */
    private static final int MSG_BUFFER_PROGRESS = 1;

    /** 播放状态更改 */
    private static final int MSG_STATE_CHANGE = 2;

    /** 时间信息 */
    private static final int MSG_GET_CURRENT_PROGRESS = 3;

    /** 网络超时 */
    private static final int NET_TIMEOUT = 8;

    /** 下载失败 */
    private static final int MUSIC_DOWN_LOAD_FAIL = 6;
    private static final int TONE_DOWN_LOAD_FAIL = 7;
    private static final int TONE_INFO_FAIL = 5;

    MusicPluginManager mMusicPluginManager;

    Context mContext;
    Handler mHandler;
    /** 等待对话框 */
    private CustomAlertDialog dialog;
    public boolean appHandleBackEvent;
    private MusicRequestHelper mMusicRequestHelper;
    private MusicDownLoadHelper mMusiDownLoadHelper;
    final BrowserMainView browserView;

    private Timer mTimer;

    public BrowserMainView$MusicViewComponents(BrowserMainView browserView2, Context context) {
        browserView = browserView2;
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                String lyric = "";
                switch (msg.what) {
                case MSG_BUFFER_PROGRESS:
                    browserView.loadJavaScript("showWapMusicBufferPercent(" + msg.obj + ")");
                    break;
                case MSG_STATE_CHANGE:
                    Bundle params = (Bundle) msg.obj;
                    browserView.loadJavaScript("updateWapMusicState('" + params.getString("state") + "','"
                            + params.getString("songId") + "','" + params.getString("tag") + "')");
                    break;
                case MSG_GET_CURRENT_PROGRESS:
                    int currentTime = msg.arg1;
                    int totalTime = msg.arg2;
                    browserView.loadJavaScript("showWapMusicTime(" + currentTime + "," + totalTime + ")");

                    // 如果是有词歌曲，显示歌词
                    lyric = mMusicPluginManager.getSongTitle(currentTime);
                    AppLogger.logInfo("Via_BrowserMainView", "lyric is " + lyric);
                    if (!TextUtils.isEmpty(lyric)) {
                        browserView.loadJavaScript("showCurWapMusicLyric('" + lyric + "')");
                    }
                    break;
                case MSG_GET_MORE:
                    browserView.loadJavaScript("requestMoreMusicCallback(" + msg.obj + ")");
                    break;
                case TONE_INFO_FAIL:
                    AppLogger.logDebug("Via_BrowserMainView", "handler || TONE_INFO_FAIL");
                    Toast.makeText(mContext, MusicManager.getCommonInfo().getFailMessage(), Toast.LENGTH_SHORT).show();
                    break;
                case MUSIC_DOWN_LOAD_FAIL:
                    AppLogger.logDebug("Via_BrowserMainView", "handler || MUSIC_DOWN_LOAD_FAIL");
                    Toast.makeText(mContext, MusicManager.getMusicDownloadInfo().getErrorMessage(), Toast.LENGTH_SHORT)
                            .show();
                    break;
                case TONE_DOWN_LOAD_FAIL:
                    AppLogger.logDebug("Via_BrowserMainView", "handler || TONE_DOWN_LOAD_FAIL");
                    Toast.makeText(mContext, MusicManager.getToneDownloadInfo().getErrorMessage(), Toast.LENGTH_SHORT)
                            .show();
                    break;
                case NET_TIMEOUT:
                    Toast.makeText(mContext, mContext.getString(R.string.music_get_more_error), Toast.LENGTH_SHORT)
                            .show();
                    break;
                case DISMISS_DIALOG:
                    dismissProgressDialog();
                    break;
                case SHOW_DIALOG:
                    showProgressDialog();
                    break;
                case MSG_NETWORK_TYPE:
                    browserView.loadJavaScript("isWifi(" + msg.obj + ")");
                    break;
                case MSG_GET_MORE_ERROR:
                    browserView.loadJavaScript("requestMoreMusicCallback()");
                    break;
                default:
                    break;
                }
            }

        };
        mContext = context;
        mMusicPluginManager = MusicPluginManager.getInstance();
        mMusicPluginManager.addCallback(this);
        setMusicDownLoadParams();
        setToneInfoParams();
        mTimer = new Timer();
        startTimer();
    }

    /**
     * 播放状态更改
     * 
     * @param state
     */
    @Override
    public void onPlayStateChanged(PlayState4 state) {

        String songId = mMusicPluginManager.getCurrentSongName();
        AppLogger.logInfo("Via_BrowserMainView", "onPlayStateChanged begin, state is " + state + ",songId is " + songId);
        // 开始计时
        if (state == PlayState4.PLAYING) {
            startTimer();
        } else if (state == PlayState4.REQUESTING) {
            boolean isWifi = false;
            ConnectivityManager cm = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null) {
                if (info.getType() == ConnectivityManager.TYPE_WIFI) { // wifi
                    AppLogger.logDebug("Via_BrowserMainView", "wifi");
                    isWifi = true;
                } else { // 其它网络
                    isWifi = false;
                }
            }
            mHandler.sendMessage(mHandler.obtainMessage(MSG_NETWORK_TYPE, isWifi));
        }

        Bundle bundle = new Bundle();
        bundle.putString("state", state.toString());
        bundle.putString("songId", songId);
        bundle.putString("tag", mMusicPluginManager.getCurrentSong().getToneUrl());
        mHandler.sendMessage(mHandler.obtainMessage(MSG_STATE_CHANGE, bundle));
    }

    /**
     * 搜索完成
     */
    @Override
    public void onSearchFinish() {

    }

    /**
     * 缓冲信息
     */
    @Override
    public void onBufferProgress(int progress) {
        AppLogger.logDebug("Via_BrowserMainView", "------------>> onBufferProgress() percent: " + progress);
        mHandler.sendMessage(mHandler.obtainMessage(MSG_BUFFER_PROGRESS, progress));

    }

    /**
     * 音乐播放完毕
     */
    @Override
    public void onPlayComplete() {

        AppLogger.logInfo("Via_BrowserMainView", "onPlayComplete begin");
        onPlayStateChanged(PlayState4.READY);

    }

    /**
     * 延拓返回
     */
    @Override
    public void onGetMoreFinish() {
        AppLogger.logInfo("Via_BrowserMainView", "onGetMoreFinish begin");
        JSONObject list = getMusicList();
        mHandler.sendMessage(mHandler.obtainMessage(MSG_GET_MORE, list));

    }

    /**
     * 播放错误
     */
    @Override
    public void onPlayError(int errcode, String errMsg) {
        String songId = mMusicPluginManager.getCurrentSongName();
        AppLogger.logInfo("Via_BrowserMainView", "onPlayError begin, errorCode is " + errcode + ",songId is " + songId);
        Bundle bundle = new Bundle();
        bundle.putString("state", "ERROR");
        bundle.putString("songId", songId);
        mHandler.sendMessage(mHandler.obtainMessage(MSG_STATE_CHANGE, bundle));
    }

    @Override
    public void onGetMoreError(int returnValue, String errorMsg) {
        AppLogger.logInfo("Via_BrowserMainView", "onGetMoreError begin, errorCode is " + returnValue);
        mHandler.sendMessage(mHandler.obtainMessage(MSG_GET_MORE_ERROR));
    }

    public void goBack() {
        ((Activity) mContext).finish();
    }

    /**
     * 控制音乐播放暂停
     */
    public void pauseWapMusic() {
        AppLogger.logInfo("Via_BrowserMainView", "pauseWapMusic begin");
        mMusicPluginManager.pause();
    }

    /**
     * 控制音乐播放开始
     */
    public void resumeWapMusic() {
        AppLogger.logInfo("Via_BrowserMainView", "resumeWapMusic begin");
        mMusicPluginManager.resume();
    }

    /**
     * 播放列表中指定位置的音乐
     * 
     * @param songId
     *            列表位置
     */
    public void playWapMusic(String songId) {
        AppLogger.logInfo("Via_BrowserMainView", "playWapMusic begin, pos is " + songId);

        int pos = Integer.parseInt(songId);

        mMusicPluginManager.playIndex(pos);
    }

    public void playWapMusic(String songId, String singername, String songname, String songTag) {
        AppLogger.logInfo("Via_BrowserMainView", "playWapMusic begin, songid is " + songId + " ,singername is "
                + singername + " ,songname is " + songname + " ,tag is " + songTag);
        mMusicPluginManager.search(songId, singername, songname, songTag);
    }

    public void downloadWapMusicSong(String songId) {
        AppLogger.logInfo("Via_BrowserMainView", "downloadWapMusicSong begin, id is " + songId);
        MusicManager.setMusicUrl(songId);
        if (mMusiDownLoadHelper.sendDownLoadRequest(7, songId, MusicManager.buildCommandUrl(mContext, 7))) {
            mHandler.sendEmptyMessage(SHOW_DIALOG);
        }
    }

    public void downloadWapMusicRing(String songId) {
        AppLogger.logInfo("Via_BrowserMainView", "downloadWapMusicRing begin, id is " + songId);
        MusicManager.setMusicUrl(songId);
        if (mMusiDownLoadHelper.sendDownLoadRequest(9, songId, MusicManager.buildCommandUrl(mContext, 9))) {
            mHandler.sendEmptyMessage(SHOW_DIALOG);
        }
    }

    public void openBrowser(String url) {

        AppLogger.logInfo("Via_BrowserMainView", "openBrowser begin, url is " + url);
        browserView.switchOtherBrowser(url);
    }

    public void setWapMusicColorring(String id) {
        AppLogger.logInfo("Via_BrowserMainView", "setWapMusicColorring begin, id is " + id);
        MusicManager.setMusicUrl(id);
        if (mMusicRequestHelper.sendRequest(4, id, MusicManager.buildCommandUrl(mContext, 4))) {
            mHandler.sendEmptyMessage(SHOW_DIALOG);
        }
    }

    public void requestMoreMusic() {
        if (!MusicManager.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, mContext.getString(R.string.music_nonet_error), Toast.LENGTH_SHORT)
                    .show();
            onGetMoreError(-1, "music_nonet_error");
        } else {
            mMusicPluginManager.loadMore();
        }

    }

    public JSONObject getMusicList() {
        JSONObject jObject;
        try {
            ArrayList lst = mMusicPluginManager.getPlaylistState().getItems();

            jObject = new JSONObject();
            JSONArray array = new JSONArray();

            int size = lst.size();
            JSONObject obj;
            for (int i = 0; i < size; i++) {
                ViolationRecord detail = (ViolationRecord) lst.get(i);
                obj = new JSONObject();
                obj.put("musicId", detail.getNote());
                obj.put("musicName", detail.getTitle());
                obj.put("musicSinger", detail.getCode());
                obj.put("musicSource", detail.getExtra());
                obj.put("networkType", detail.getCount());
                array.put(obj);
            }
            jObject.put("musicItems", array);
            jObject.put("musicListLength", size);
            jObject.put("totalLength", mMusicPluginManager.getPlaylistState().getLoadedCount()
                    + mMusicPluginManager.getPlaylistState().getRemainingCount());
        } catch (Exception e) {
            AppLogger.logError("Via_BrowserMainView", "getMoreMusicList error", e);
            jObject = null;
        }
        return jObject;
    }

    public JSONObject getCurMusicInfo() {
        JSONObject jObject;
        try {
            MusicDetail detail = mMusicPluginManager.getCurrentSong();

            jObject = new JSONObject();
            if (detail != null) {
                jObject.put("musicId", detail.getContentId());
                jObject.put("musicName", detail.getName());
                jObject.put("musicSinger", detail.getSinger());
                jObject.put("tag", detail.getToneUrl());

                jObject.put("state", mMusicPluginManager.getPlayState().toString());
                jObject.put("curTime", mMusicPluginManager.getDuration());
                jObject.put("totalTime", mMusicPluginManager.getBufferProgress());
                jObject.put("lyric", mMusicPluginManager.getSongTitle(mMusicPluginManager.getDuration()));
            }
        } catch (Exception e) {
            AppLogger.logError("Via_BrowserMainView", "getMoreMusicList error", e);
            jObject = null;
        }
        return jObject;
    }

    public void setHandleBackEvent(boolean isHandle) {
        AppLogger.logInfo("Via_BrowserMainView", "setHandleBackEvent begin, isHandle is " + isHandle);
        this.appHandleBackEvent = isHandle;
    }

    final void cancelRequest() {
        AppLogger.logDebug("Via_BrowserMainView", "cancelRequest()");
        mMusicRequestHelper.cancel();
        mMusiDownLoadHelper.cancelRequest();
    }

    final void showProgressDialog() {
        LayoutInflater inflate = LayoutInflater.from(mContext);
        View dlgView = inflate.inflate(R.layout.viafly_music_getting, null);
        CustomAlertDialogBuilder builder = new CustomAlertDialogBuilder(mContext);
        builder.setCustomView(dlgView);
        builder.setCancelable(true);
        builder.setCloseButtonVisible(false);
        builder.setBackground(ThemeManager.getInstance().getDrawable("image.music_dlg_bg", 0));
        dialog = builder.show();
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancelRequest();
            }
        });
    }

    final void dismissProgressDialog() {
        AppLogger.logDebug("Via_BrowserMainView", "------------->> dismissProgressDialog");
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void setMusicDownLoadParams() {
        mMusiDownLoadHelper = new MusicDownLoadHelper(mContext, new MusicDownLoadCallback() {

            @Override
            public void onError(String errorCode, int requestType) {
                AppLogger.logDebug("Via_BrowserMainView", "onError()errorCode = " + errorCode);
                mHandler.sendEmptyMessage(DISMISS_DIALOG);

                if (errorCode.length() != 8) {
                    // 网络超时
                    AppLogger.logDebug("Via_BrowserMainView", "NET_TIMEOUT");
                    mHandler.sendEmptyMessage(NET_TIMEOUT);
                } else {
                    if (requestType == 7) {
                        if ("20000001".equals(errorCode) || "20000006".equals(errorCode)) {
                            mHandler.sendEmptyMessage(MSG_INFO_AUTH);
                        } else {
                            mHandler.sendEmptyMessage(MUSIC_DOWN_LOAD_FAIL);
                        }
                    } else if (requestType == 9) {
                        if ("20000001".equals(errorCode) || "20000006".equals(errorCode)) {
                            mHandler.sendEmptyMessage(MSG_INFO_AUTH);
                        } else {
                            mHandler.sendEmptyMessage(TONE_DOWN_LOAD_FAIL);
                        }
                    }
                }
            }

            @Override
            public void onResult(MusicDownLoadInfo downLoadInfo, int requestType) {
                AppLogger.logDebug("Via_BrowserMainView", "onResult()");
                mHandler.sendEmptyMessage(DISMISS_DIALOG);
                if (downLoadInfo != null) {
                    Intent intent = new Intent();
                    intent.putExtra("REQUEST_TYPE", requestType);
                    intent.putExtra("DOWNLOAD_RESULT", downLoadInfo);
                    intent.setClass(mContext, MusicDownLoadActivity.class);
                    mContext.startActivity(intent);
                }
            }

        });
    }

    private void setToneInfoParams() {
        mMusicRequestHelper = new MusicRequestHelper(mContext, new MusicRequestCallback() {

            @Override
            public void onError(String errorCode) {
                AppLogger.logDebug("Via_BrowserMainView", "onError()errorCode = " + errorCode);
                mHandler.sendEmptyMessage(DISMISS_DIALOG);
                if (errorCode.length() != 8) {
                    // 网络超时
                    mHandler.sendEmptyMessage(NET_TIMEOUT);
                } else {
                    if ("20000001".equals(errorCode) || "20000006".equals(errorCode)) {
                        mHandler.sendEmptyMessage(MSG_INFO_AUTH);
                    } else {
                        mHandler.sendEmptyMessage(TONE_INFO_FAIL);
                    }
                }
            }

            @Override
            public void onResult(OperationResult result) {
                AppLogger.logDebug("Via_BrowserMainView", "onResult()");
                mHandler.sendEmptyMessage(DISMISS_DIALOG);
                if (result != null) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, ToneBuyActivity.class);
                    mContext.startActivity(intent);
                }
            }

        });
    }

    private void startTimer() {
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (mMusicPluginManager.getPlayState() == PlayState4.PLAYING) {
                    int currentTime = mMusicPluginManager.getDuration();
                    int totalTime = mMusicPluginManager.getBufferProgress();
                    AppLogger.logDebug("Via_BrowserMainView", "currentTime : " + currentTime + "totalTime:" + totalTime);
                    mHandler.sendMessage(mHandler.obtainMessage(MSG_GET_CURRENT_PROGRESS, currentTime, totalTime));

                } else {
                    cancel();
                }
            }
        }, 0, 1000);
    }

    private void stopTimer() {
        mTimer.cancel();
    }

    /**
     * 移除播放回调并停止计时器
     */
    public void onDestroy() {
        mMusicPluginManager.removeCallback(this);
        stopTimer();
    }

}
