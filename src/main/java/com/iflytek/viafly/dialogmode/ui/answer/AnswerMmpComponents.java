/*
 * Receives named actions with JSON-array arguments through exec and routes each to the
 * ResultHandler given at construction, choosing the call by the handler's runtime class. Actions
 * that don't match the handler's type do nothing and return an empty result. Any exception,
 * including bad JSON, returns an error result. Share clicks are debounced by CLICK_WAIT_TIME.
 */
package com.iflytek.viafly.dialogmode.ui.answer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.iflytek.mmp.core.componentsManager.Components;
import com.iflytek.mmp.core.componentsManager.ComponentsResult;
import com.iflytek.viafly.handle.entities.HandleBlackboard;
import com.iflytek.viafly.handle.impl.MessagePushHandler;
import com.iflytek.viafly.handle.impl.ResultHandler;
import com.iflytek.viafly.handle.impl.app.AppDialogResultHandler;
import com.iflytek.viafly.handle.impl.dialog.DialogResultHandler;
import com.iflytek.viafly.handle.impl.restaurant.RestaurantDialogResultHandler;
import com.iflytek.viafly.handle.interfaces.IResultHandler.CancelReason;
import com.iflytek.viafly.surf_internet.entites.BrowserCallParam;
import com.iflytek.viafly.surf_internet.ui.BrowserActivity;

import org.json.JSONArray;

import unnamed.AppLogger;
import unnamed.EntryPoint;
import unnamed.GeneralOpLogHelper;
import unnamed.NoticeManager;
import unnamed.NoticeShowHelper;
import unnamed.ResultType;
import unnamed.SearchUrlUtils;

public class AnswerMmpComponents implements Components {

    private static final String TAG = "Via_AnswerMmpComponents";
    private ResultHandler mResultHandler;
    /**
     * Time of the last accepted share click, used for the debounce.
     */
    private long last_click_time;
    private Context context;
    private static final long CLICK_WAIT_TIME = 1000;

    public AnswerMmpComponents(Context context, ResultHandler resultHandler) {
        mResultHandler = resultHandler;
        this.context = context;
    }

    /**
     * Intentionally empty; the context passed to the constructor is used instead.
     */
    @Override
    public void init(Context context, Object options) {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public ComponentsResult exec(String aciton, String args) {
        ComponentsResult result = new ComponentsResult();
        AppLogger.i(TAG, "exec start, aciton is " + aciton + " ,args is " + args);
        try {
            // args are parsed before dispatch, so an action needing no arguments still fails with
            // "JSON error" when args isn't a JSON array.
            JSONArray actionArray = new JSONArray(args);
            if ("cancelTask".equals(aciton)) {
                if (mResultHandler instanceof DialogResultHandler) {
                    ((DialogResultHandler) mResultHandler).stopPlay();
                }
                // Only the currently active handler is cancelled; a stale one only has its
                // playback stopped above.
                if (mResultHandler == HandleBlackboard.getActivitedHandler()) {
                    mResultHandler.cancel(CancelReason.cancelButton_down);
                }
            } else if ("share".equals(aciton)) {
                // Example: accepted click at t=0, click at t=600 ignored, click at t=1200
                // accepted; the ignored click does not reset the timer.
                if (System.currentTimeMillis() - last_click_time < CLICK_WAIT_TIME) {
                    return result;
                }
                last_click_time = System.currentTimeMillis();
                if (mResultHandler instanceof DialogResultHandler) {
                    ((DialogResultHandler) mResultHandler).getShareAndPlayHandler().onShareClick();
                } else if (mResultHandler instanceof AppDialogResultHandler) {
                    ((AppDialogResultHandler) mResultHandler).getShareAndPlayHandler().onShareClick();
                }

            } else if ("replay".equals(aciton)) {
                if (mResultHandler instanceof DialogResultHandler) {
                    ((DialogResultHandler) mResultHandler).stopAndPlayBtnOnclick();
                } else if (mResultHandler instanceof AppDialogResultHandler) {
                    ((AppDialogResultHandler) mResultHandler).stopAndPlayBtnOnclick();
                }
            } else if ("searchWeb".equals(aciton)) {
                if (mResultHandler instanceof DialogResultHandler) {
                    // The search url is the prefix plus the raw recognized text, URI-encoded so
                    // spaces and other characters survive.
                    String urlString = SearchUrlUtils.getSearchUrlPrefix()
                            + Uri.encode(mResultHandler.getFilterResult().getRawText());
                    Uri searchUri = Uri.parse(urlString);
                    String lastOpenUrl = searchUri.toString();
                    ((DialogResultHandler) mResultHandler).startBrowserActivity(lastOpenUrl);
                } else if (mResultHandler instanceof RestaurantDialogResultHandler) {
                    ((RestaurantDialogResultHandler) mResultHandler).searchInWeb();
                }
            } else if ("openUrl".equals(aciton)) {
                // Expects [url, category]; a shorter array throws and returns the error result.
                String realUrl = actionArray.getString(0);
                String urlCategoryMean = actionArray.getString(1);
                NoticeShowHelper.openBrowser(context, realUrl, urlCategoryMean,
                        EntryPoint.home);
                GeneralOpLogHelper.getInstance(context).recordOpLog("13000");
            } else if ("reloadPic".equals(aciton)) {
                // Only MessagePushHandler supports picture reload.
                if (mResultHandler instanceof MessagePushHandler) {
                    ((MessagePushHandler) mResultHandler).reloadPic(1000);
                }
            } else if ("removeMessage".equals(aciton)) {
                // Expects the notice id as the first array element.
                String noticeId = actionArray.getString(0);
                NoticeManager.closeNoticeShow(noticeId);

            } else if ("replaceSpeech".equals(aciton)) {
                if (mResultHandler instanceof DialogResultHandler) {
                    // The text is read only when the handler type matches, so args are not checked
                    // otherwise.
                    String text = actionArray.getString(0);
                    ((DialogResultHandler) mResultHandler).replaceSpeechText(text);
                }

            } else if ("replaceAppSpeech".equals(aciton)) {
                if (mResultHandler instanceof AppDialogResultHandler) {
                    String text = actionArray.getString(0);
                    ((AppDialogResultHandler) mResultHandler).replaceAppSpeechText(text);
                }
            } else if ("openJokingMore".equals(aciton)) {
                AppLogger.d(TAG, "openJokingMore");
                openJokeMore(context);
            }
        } catch (Exception e) {
            return new ComponentsResult("JSON error", "");
        }
        return result;

    }

    /**
     * Prefers the url the handler provides and falls back to a built-in address when none is
     * given.
     */
    public void openJokeMore(Context activity) {
        AppLogger.d(TAG, "function || openJokeMore");
        String url = null;
        if (mResultHandler instanceof DialogResultHandler) {
            url = ((DialogResultHandler) mResultHandler).getMoreUrl();
            AppLogger.d(TAG, "server url = " + url);
        }

        if (url == null) {
            url = "http://jokes.example";
        }

        // An empty string from the handler skips the launch.
        if (url != null && url.length() > 0) {
            Intent intent = new Intent(activity, BrowserActivity.class);
            // NEW_TASK is needed because the context passed in may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra(
                    "com.iflytek.viaflybrowser.EXTRA_BREIF_ITEM",
                    new BrowserCallParam(ResultType.joke, null, url));
            activity.startActivity(intent);
            AppLogger.d(TAG, "openBrowser() start browser activity... | url=" + url);
        }
    }
}
