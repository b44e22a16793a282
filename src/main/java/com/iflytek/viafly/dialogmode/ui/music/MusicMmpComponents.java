/*
 * Bridges actions sent from the music page script to playback, browsing and download requests, and
 * turns the asynchronous results back into UI. exec dispatches by action name: playback actions go
 * straight to MusicPluginManager, while download and ringtone actions read a playlist entry, send
 * a request through one of two helpers and show a cancellable progress dialog. The helpers'
 * callbacks do not touch views themselves; they post codes to mHandler, which dismisses the dialog
 * and shows toasts or notifies the result handler. Both helpers are built in the constructor, so
 * cancelRequest and onDestroy rely on them being non-null.
 */
package com.iflytek.viafly.dialogmode.ui.music;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.iflytek.mmp.core.componentsManager.Components;
import com.iflytek.mmp.core.componentsManager.ComponentsResult;
import com.iflytek.viafly.R;
import com.iflytek.viafly.chinamobile.music.MusicDownLoadActivity;
import com.iflytek.viafly.chinamobile.music.MusicDownLoadInfo;
import com.iflytek.viafly.chinamobile.music.ToneBuyActivity;
import com.iflytek.viafly.handle.entities.DialogModeHandlerContext;
import com.iflytek.viafly.handle.entities.HandleBlackboard;
import com.iflytek.viafly.handle.impl.music.MusicResultHandler;
import com.iflytek.viafly.mmp.ProtocolParams;
import com.iflytek.viafly.skin.ThemeInfo;
import com.iflytek.viafly.skin.ThemeManager;
import com.iflytek.viafly.surf_internet.entites.BrowserCallParam;
import com.iflytek.viafly.surf_internet.ui.BrowserActivity;
import com.iflytek.womusicplugin.MusicSearchActivity;
import com.iflytek.yd.business.operation.entity.AppConfig;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppEnvironment;
import unnamed.AppLogger;
import unnamed.AppSettings;
import unnamed.ResultType;
import unnamed.CustomAlertDialog;
import unnamed.CustomAlertDialogBuilder;
import unnamed.MusicDetail;
import unnamed.MusicDownLoadCallback;
import unnamed.MusicDownLoadHelper;
import unnamed.MusicItem;
import unnamed.MusicManager;
import unnamed.MusicPluginManager;
import unnamed.MusicRequestCallback;
import unnamed.MusicRequestHelper;
import unnamed.OperationResult;
import unnamed.SpeechHandler;

public class MusicMmpComponents implements Components {

  private static final String TAG = "Via_MusicMmpComponents";

  /**
   * Holds the most recently shown progress dialog; the field is not cleared on dismissal, so a
   * later dismiss call reaches the same instance again.
   */
  private CustomAlertDialog dialog;

  /**
   * Sends the ringtone-service request used by setAsPolyphonicRingtone; its callback opens
   * ToneBuyActivity on a non-null result.
   */
  private MusicRequestHelper mMusicRequestHelper;

  /**
   * Sends the song (type 7) and ringtone (type 9) download requests; its callback opens
   * MusicDownLoadActivity with the result.
   */
  private MusicDownLoadHelper mMusiDownLoadHelper;

  MusicResultHandler musicResultHandler;
  DialogModeHandlerContext dialogModeHandlerContext;

  Context mContext;
  private SpeechHandler speechHandler;

  /**
   * Message codes handled by mHandler; the helper callbacks post these instead of doing UI work
   * directly.
   */
  private static final int MUSIC_DOWN_LOAD_FAIL = 1;

  private static final int TONE_DOWN_LOAD_FAIL = 3;

  private static final int TONE_INFO_FAIL = 0;

  private static final int DISMISS_DIALOG = 7;

  private static final int MSG_INFO_AUTH = 8;

  private static final int NET_TIMEOUT = 2;

  /**
   * Created without an explicit Looper, so messages run on the thread that constructs this object.
   * Toast duration 0 is Toast.LENGTH_SHORT. Each failure toast reads its text from MusicManager's
   * shared info rather than from the message, so it shows whatever that state holds when the
   * message is handled.
   */
  Handler mHandler = new Handler() {
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case TONE_INFO_FAIL:
          // 请求开通用户铃音信息失败
          AppLogger.logDebug(TAG, "handler || TONE_INFO_FAIL");
          Toast.makeText(dialogModeHandlerContext.getContext(), MusicManager.getCommonInfo().getInfo(), 0).show();
          break;

        case MUSIC_DOWN_LOAD_FAIL:
          // 请求下载音乐信息失败
          AppLogger.logDebug(TAG, "handler || MUSIC_DOWN_LOAD_FAIL");

          Toast.makeText(dialogModeHandlerContext.getContext(), MusicManager.getMusicDownloadInfo().getErrorDesc(), 0).show();
          break;

        case TONE_DOWN_LOAD_FAIL:
          // 请求下载铃音信息失败
          AppLogger.logDebug(TAG, "handler || TONE_DOWN_LOAD_FAIL");

          Toast.makeText(dialogModeHandlerContext.getContext(), MusicManager.getToneDownloadInfo().getErrorDesc(), 0).show();
          break;

        case MSG_INFO_AUTH:
          // Auth error codes from either helper end here; the result handler's observers receive
          // the value 2.
          musicResultHandler.notifyObservers(2);
          break;

        case NET_TIMEOUT:
          Toast.makeText(mContext, mContext.getString(R.string.music_get_more_error), 0).show();
          break;

        case DISMISS_DIALOG:
          dismissProgressDialog();
          break;

        default:
          break;
      }
    }
  };

  /**
   * Both helpers must be created here because cancelRequest, reached from onDestroy and from the
   * dialog's cancel listener, uses them without a null check.
   */
  public MusicMmpComponents(MusicResultHandler musicResultHandler, DialogModeHandlerContext dialogModeHandlerContext) {
    this.musicResultHandler = musicResultHandler;
    this.dialogModeHandlerContext = dialogModeHandlerContext;
    this.mContext = dialogModeHandlerContext.getContext();
    setToneInfoParams();
    setMusicDownLoadParams();
    speechHandler = dialogModeHandlerContext.getSpeechHandler();
  }

  /**
   * Cancels both request kinds at once; also runs when the user cancels the progress dialog.
   */
  final void cancelRequest() {
    AppLogger.logDebug(TAG, "cancelRequest()");
    mMusicRequestHelper.cancel();
    mMusiDownLoadHelper.cancelRequest();
  }

  @Override
  public void init(Context context, Object data) {
  }

  @Override
  public void onDestroy() {
    AppLogger.logDebug(TAG, "onDestroy()");
    // Stops requests first, then closes the dialog, then drops queued messages so no toast or
    // observer notification runs after destruction.
    cancelRequest();
    dismissProgressDialog();
    mHandler.removeCallbacksAndMessages(null);
  }

  final void dismissProgressDialog() {
    AppLogger.logDebug(TAG, "------------->> dismissProgressDialog");
    if (dialog != null) {
      dialog.dismiss();
    }
  }

  /**
   * Falls back to a fixed portal address when the handler is null or gives an empty URL, then
   * opens it in BrowserActivity with the parameters from buildPostData attached.
   */
  private void openMoreMusic(Context context) {
    String musicUrl = null;
    if (musicResultHandler != null) {
      musicUrl = musicResultHandler.getMusicUrl();
    }
    if (TextUtils.isEmpty(musicUrl)) {
      musicUrl = "http://portal.example/mobileweb/";
    }
    if (musicUrl != null && musicUrl.length() > 0) {
      Intent intent = new Intent(context, BrowserActivity.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);// 跳入音乐页面
      BrowserCallParam browserCallParam = new BrowserCallParam(ResultType.music, null, musicUrl);
      browserCallParam.setExtra(buildPostData());
      intent.putExtra("com.iflytek.viaflybrowser.EXTRA_BREIF_ITEM", browserCallParam);
      context.startActivity(intent);
      AppLogger.logDebug(TAG, "openBrowser() start browser activity... | url=" + musicUrl);
    }
  }

  private void setMusicDownLoadParams() {
    // The helper gets the application context, while the activity launch in onResult still uses
    // the handler context.
    mMusiDownLoadHelper = new MusicDownLoadHelper(dialogModeHandlerContext.getContext().getApplicationContext(), new MusicDownLoadCallback() {

      @Override
      public void onError(String errorCode, int requestType) {
        AppLogger.logDebug(TAG, "onError()" + "errorCode = " + errorCode);
        // The dialog is closed on every error path before the error code is classified.
        mHandler.sendEmptyMessage(DISMISS_DIALOG);
        AppLogger.logDebug(TAG, "errorCode.length() = " + errorCode.length());
        // Any code that is not exactly eight characters is treated as a timeout, e.g. a
        // seven-character code posts NET_TIMEOUT; only eight-character codes are matched against
        // the auth codes.
        if (errorCode.length() != 8) {
          // 超时
          AppLogger.logDebug(TAG, "NET_TIMEOUT");
          mHandler.sendEmptyMessage(NET_TIMEOUT);
        }
        else {
          // Eight-character codes for request types other than 7 and 9 only close the dialog and
          // show nothing.
          if (requestType == 7) {// 下载歌曲

            if ("20000001".equals(errorCode) || "20000006".equals(errorCode)) {
              // 鉴权相关错误码
              mHandler.sendEmptyMessage(MSG_INFO_AUTH);
            }
            else {

              mHandler.sendEmptyMessage(MUSIC_DOWN_LOAD_FAIL);
            }

          }
          else if (requestType == 9) {// 下载铃声

            if ("20000001".equals(errorCode) || "20000006".equals(errorCode)) {
              // 鉴权相关错误码
              mHandler.sendEmptyMessage(MSG_INFO_AUTH);
            }
            else {

              mHandler.sendEmptyMessage(TONE_DOWN_LOAD_FAIL);
            }

          }
        }

      }

      @Override
      public void onResult(MusicDownLoadInfo musicDownloadInfo, int requestType) {
        AppLogger.logDebug(TAG, "onResult()");
        mHandler.sendEmptyMessage(DISMISS_DIALOG);
        // A null result closes the dialog and opens nothing; otherwise the request type and result
        // travel to MusicDownLoadActivity as extras.
        if (musicDownloadInfo != null) {
          Intent intent = new Intent();
          intent.putExtra("REQUEST_TYPE", requestType);
          intent.putExtra("DOWNLOAD_RESULT", musicDownloadInfo);
          intent.setClass(dialogModeHandlerContext.getContext(), MusicDownLoadActivity.class);
          dialogModeHandlerContext.getContext().startActivity(intent);

        }

      }

    });
  }

  /**
   * 设置获取开通用户音乐铃音服务接口参数
   */
  private void setToneInfoParams() {
    // Errors are classified as in the download callback, but every non-auth eight-character code
    // maps to TONE_INFO_FAIL since there is no request type.
    mMusicRequestHelper = new MusicRequestHelper(dialogModeHandlerContext.getContext().getApplicationContext(), new MusicRequestCallback() {

      @Override
      public void onError(String errorCode) {
        AppLogger.logDebug(TAG, "onError()" + "errorCode = " + errorCode);
        mHandler.sendEmptyMessage(DISMISS_DIALOG);

        if (errorCode.length() != 8) {
          // 超时
          mHandler.sendEmptyMessage(NET_TIMEOUT);
        }
        else {

          if ("20000001".equals(errorCode) || "20000006".equals(errorCode)) {
            // 鉴权相关错误码
            mHandler.sendEmptyMessage(MSG_INFO_AUTH);
          }
          else {
            mHandler.sendEmptyMessage(TONE_INFO_FAIL);
          }

        }
      }

      @Override
      public void onResult(OperationResult musicToneRequestResult) {
        AppLogger.logDebug(TAG, "onResult()");

        mHandler.sendEmptyMessage(DISMISS_DIALOG);

        // Only the non-null check uses the result; it is not passed on to ToneBuyActivity.
        if (musicToneRequestResult != null) {

          Intent intent = new Intent();
          intent.setClass(dialogModeHandlerContext.getContext(), ToneBuyActivity.class);

          dialogModeHandlerContext.getContext().startActivity(intent);

        }

      }

    });

  }

  /**
   * 请求进行中显示的进度对话框，取消对话框时取消请求
   */
  private void showProgressDialog() {
    // Each call builds a new dialog and overwrites the field, so only the latest one can be closed
    // by dismissProgressDialog.
    View view = LayoutInflater.from(mContext).inflate(R.layout.viafly_music_getting, null);

    CustomAlertDialogBuilder dialogBuilder = new CustomAlertDialogBuilder(mContext);
    dialogBuilder.setCustomView(view);
    dialogBuilder.setCancelable(true);
    dialogBuilder.setCloseButtonVisible(false);
    dialogBuilder.setBackground(ThemeManager.getInstance().getDrawable("image.music_dlg_bg", 0));

    dialog = dialogBuilder.show();
    // The dialog is cancellable but hides its close button; cancelling it aborts both helpers
    // through cancelRequest.
    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialog) {
        cancelRequest();
      }
    });
  }

  /**
   * 
   * 描述：创建URL的post方式参数
   */
  public String buildPostData() {
    // Configuration and theme are read fresh on every call.
    AppConfig appConfig = AppEnvironment.getInstance(mContext).getAppConfig();
    ProtocolParams bp = new ProtocolParams();
    bp.addStringParam("Aid", appConfig.getAid());
    bp.addStringParam("IMSI", appConfig.getIMSI());
    bp.addStringParam("IMEI", appConfig.getIMEI());
    bp.addStringParam("Ua", appConfig.getUserAgent());
    bp.addStringParam("Version", appConfig.getVersion());
    bp.addStringParam("df", appConfig.getDownloadFromId());
    ThemeInfo mThemeInfo = ThemeManager.getInstance().getCurrentThemeInfo();
    // Name and version are joined by a bar, e.g. name Default and version 3 give Default|3.
    bp.addStringParam("themeInfo",
        mThemeInfo.getSummaryInfo().getName() + "|" + mThemeInfo
        .getSummaryInfo().getVersion());
    return bp.getURLPostParams();
  }

  /**
   * 描述：JS发送过来的请求。
   */
  @Override
  public ComponentsResult exec(String action, String args) {
    MusicPluginManager musicManager = MusicPluginManager.getInstance();

    AppLogger.logInfo(TAG, "exec start, aciton is " + action + " ,args is " + args);
    // Registers the music handler as active on the blackboard before dispatching, whatever the
    // action.
    HandleBlackboard.setActivitedHandler(musicResultHandler);

    // Action names are compared case-sensitively, so resumemusic must arrive in lower case. A
    // branch that does not return, through a rejected request, a swallowed exception or a missing
    // current song, falls through to the final Invalid action result.
    if (action.equals("playMusic")) {
      try {
        speechHandler.sendEmptyMessage(SpeechHandler.MSG_CANCEL_RECOGIZE);
        JSONArray jsonArray = new JSONArray(args);
        String musicID = jsonArray.getString(0);
        // The id carries a music prefix that is stripped before parsing, e.g. music3 becomes 3 and
        // plays playlist index 3.
        String index = musicID != null ? musicID.replace("music", "") : musicID;
        int curId = Integer.parseInt(index);

        // With an empty playlist nothing plays, yet OK is still returned.
        if (musicManager.getPlaylistState().getSongs().size() > 0) {
          musicManager.playIndex(curId);
        }
        return new ComponentsResult("playMusic", "OK");
      }
      catch (JSONException e) {
        AppLogger.logDebug(TAG, e.getMessage());
        e.printStackTrace();
        return new ComponentsResult("JSON error", "playMusic JSON异常");
      }
      catch (Exception e) {
        // Other failures, such as a non-numeric id, are only printed and the method ends with
        // Invalid action.
        e.printStackTrace();
      }

    }
    else if (action.equals("pauseMusic")) {
      try {
        musicManager.pause();
      }
      catch (Exception e) {
        e.printStackTrace();
      }
      // Reports OK even when pause throws.
      return new ComponentsResult("pauseMusic", "OK");
    }
    else if (action.equals("resumemusic")) {
      try {
        speechHandler.sendEmptyMessage(SpeechHandler.MSG_CANCEL_RECOGIZE);
        musicManager.resume();
        HandleBlackboard.setHandleCancelFlag(true);

        return new ComponentsResult("resumemusic", "OK");
      }
      catch (Exception e) {
        e.printStackTrace();
      }

    }
    else if ("clickmore".equals(action)) {
      AppLogger.logDebug(TAG, "clickmore");
      HandleBlackboard.setHandleCancelFlag(true); // blackboard set the flag to true

      // 点击更多音乐参数
      AppSettings.getInstance().putBoolean("com.iflytek.viaflyIFLY_MUSIC_SECONDPAGE_ON", true);
      Context context = this.dialogModeHandlerContext.getContext();
      Intent intent = new Intent(context, MusicSearchActivity.class);
      context.startActivity(intent);
      return new ComponentsResult("clickmore", "OK");

    }
    else if ("getCurMusicInfo".equals(action)) {
      AppLogger.logDebug(TAG, "getCurMusicInfo");

      JSONObject data = new JSONObject();

      try {
        MusicDetail musicDetail = musicManager.getCurrentSong();
        if (musicDetail != null) {
          data.put("musicId", musicDetail.getContentId());
          data.put("musicName", musicDetail.getName());
          data.put("musicSinger", musicDetail.getSinger());
          // state is the play state's toString text.
          data.put("state", musicManager.getPlayState().toString());

          return new ComponentsResult("OK", data);
        }
      }
      catch (Exception e) {
        AppLogger.logError(TAG, "getMoreMusicList error", e);
        // Unlike the other actions, a failure here returns null instead of a result object, while
        // a null current song falls through to Invalid action.
        return null;
      }

    }
    else if ("downloadSong".equals(action)) {

      try {
        HandleBlackboard.setHandleCancelFlag(true);
        speechHandler.sendEmptyMessage(SpeechHandler.MSG_CANCEL_RECOGIZE);
        // args is a JSON array whose first element is a playlist position, e.g. ["2"] selects the
        // third song; that song's note is used as the download URL and also stored in
        // MusicManager.
        JSONArray jsonArray = new JSONArray(args);
        String songPosition = jsonArray.getString(0);
        int position = Integer.parseInt(songPosition);
        ArrayList<MusicItem> musicList = musicManager.getPlaylistState().getSongs();
        String musicUrl = musicList.get(position).getNote();
        MusicManager.setMusicUrl(musicUrl);
        // The same type 7 is given to the helper and to buildCommandUrl.
        boolean requestSuccess = mMusiDownLoadHelper.sendDownLoadRequest(7,
            musicUrl,
            MusicManager
                .buildCommandUrl(mContext, 7));

        // The progress dialog appears only after the helper accepts the request; if it returns
        // false no dialog is shown and the result is Invalid action.
        if (requestSuccess) {
          showProgressDialog();
          return new ComponentsResult("downloadSong", "OK");
        }
      }
      catch (JSONException e) {
        e.printStackTrace();
        // No new dialog was shown on this path, so this can only close one left from an earlier
        // request.
        dismissProgressDialog();
        return new ComponentsResult("JSON error", "downloadSong JSON异常");

      }
      catch (Exception e) {
        // An out-of-range position lands here too, and the action ends as Invalid action.
        e.printStackTrace();
        dismissProgressDialog();
      }

    }

    else if ("downloadRinging".equals(action)) {

      // Same steps as downloadSong but with request type 9.
      try {

        HandleBlackboard.setHandleCancelFlag(true);
        speechHandler.sendEmptyMessage(SpeechHandler.MSG_CANCEL_RECOGIZE);
        JSONArray jsonArray = new JSONArray(args);
        String songPosition = jsonArray.getString(0);
        int position = Integer.parseInt(songPosition);
        ArrayList<MusicItem> musicList = musicManager.getPlaylistState().getSongs();
        String musicUrl = musicList.get(position).getNote();
        MusicManager.setMusicUrl(musicUrl);
        boolean requestSuccess = mMusiDownLoadHelper.sendDownLoadRequest(9,
            musicUrl,
            MusicManager
                .buildCommandUrl(mContext, 9));

        if (requestSuccess) {
          showProgressDialog();
          return new ComponentsResult("downloadRinging", "OK");
        }
      }
      catch (JSONException e) {
        e.printStackTrace();
        dismissProgressDialog();
        return new ComponentsResult("JSON error", "downloadRinging JSON异常");

      }
      catch (Exception e) {
        e.printStackTrace();
        dismissProgressDialog();
      }

    }

    else if ("setAsPolyphonicRingtone".equals(action)) {

      try {
        HandleBlackboard.setHandleCancelFlag(true);
        speechHandler.sendEmptyMessage(SpeechHandler.MSG_CANCEL_RECOGIZE);
        JSONArray jsonArray = new JSONArray(args);
        String songPosition = jsonArray.getString(0);
        int position = Integer.parseInt(songPosition);
        ArrayList<MusicItem> musicList = musicManager.getPlaylistState().getSongs();
        String musicUrl = musicList.get(position).getNote();
        MusicManager.setMusicUrl(musicUrl);

        // Goes through mMusicRequestHelper rather than the download helper, so success opens
        // ToneBuyActivity and non-auth failures show the tone-info toast.
        boolean requestSuccess = mMusicRequestHelper.sendRequest(4,
            musicUrl,
            MusicManager
                .buildCommandUrl(mContext, 4));
        if (requestSuccess) {
          showProgressDialog();
          return new ComponentsResult("setAsPolyphonicRingtone", "OK");
        }
      }
      catch (JSONException e) {
        e.printStackTrace();
        dismissProgressDialog();
        return new ComponentsResult("JSON error", "setAsPolyphonicRingtone JSON异常");

      }
      catch (Exception e) {
        e.printStackTrace();
        dismissProgressDialog();
      }

    }
    return new ComponentsResult("Invalid action", "参数错误");

  }
}
