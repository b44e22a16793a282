/*
 * Shows a recipe: for the recipe type it adds a hidden web view loading the recipe page, and for
 * any content with a title it adds an answer view with that title, then plays the recipe audio
 * from a local file, streams it, or speaks the title depending on the play mode. As the browser
 * listener, onPageStarted checks the page URL with a HEAD request on a worker thread and reveals
 * the web view only on HTTP 200. As the media listener, onMediaPlayEvent holds a wake lock during
 * playback, keeps the screen on afterwards and falls back to speech on some errors, using the
 * iflyPowerManager that handleFocusResult creates.
 */
package com.iflytek.viafly.dialogmode.handleTask.focusHandleTask;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.iflytek.business.speech.RecognizerResult;
import com.iflytek.mmp.core.webcore.BrowserCore;
import com.iflytek.mmp.core.webcore.BrowserCoreListener;
import com.iflytek.viafly.dialogmode.handleTask.TaskHandlerHelper.TTSContentType;
import com.iflytek.viafly.dialogmode.handleTask.focusHandleTask.base.AbsFocusHandleTask;

import java.io.File;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;

import com.iflytek.viafly.filter.interfaces.FilterResult;
import unnamed.AppLogger;
import unnamed.AndroidUtils;
import unnamed.MediaPlayListener;
import unnamed.RecipeContent;
import unnamed.RecipeResult;
import unnamed.WakeLockHelper;
import unnamed.SettingsManager;

/**
 * <p>菜谱</p>
 */
public class DialogFocusHandleTask extends AbsFocusHandleTask implements BrowserCoreListener, MediaPlayListener {
    private static final String TAG = DialogFocusHandleTask.class.getSimpleName();
    /**
     * Size of the recipe web view in raw pixels, passed straight to LayoutParams without dip
     * conversion.
     */
    private final static int RECIPE_PIC_WIDTH = 285;
    private final static int RECIPE_PIC_HEIGHT = 285;

    /**
     * Created per recipe result and read again on the callback thread in onPageStarted to show it
     * once the URL answers 200.
     */
    private BrowserCore webView;
    private WakeLockHelper iflyPowerManager;

    @Override
    public boolean handleFocusResult(RecognizerResult mRecognizerResult,
                                     FilterResult mFilterResult) {
        boolean handle = false;
        RecipeResult recipeResult = (RecipeResult) mFilterResult;
        RecipeContent recipeContent = recipeResult.getContent();
        // Always handled, even when the content or title is missing and nothing is shown.
        handle = true;

        if (recipeContent != null && recipeContent.getTitle() != null && !recipeContent.getTitle().equals("")) {
            String recipeType = recipeResult.getType();
            if ("recipe".equals(recipeType)) {
                webView = new BrowserCore(mContext);
                WebSettings settings = webView.getSettings();
                webView.setBackgroundColor(0);
                webView.loadUrl(recipeContent.getUrl());
                settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(RECIPE_PIC_WIDTH, RECIPE_PIC_HEIGHT);
                layoutParams.bottomMargin = AndroidUtils.dip2px(mContext, 10.0F);
                layoutParams.gravity = Gravity.CENTER;
                webView.setLayoutParams(layoutParams);
                mHandlerHelper.delayedAddChildView(webView, 1350L);
                // Attached at 1350 ms but hidden until onPageStarted sees a 200 status for the
                // page.
                webView.setVisibility(View.GONE);
                webView.addListener(this);
            }

            mAnswerView = mHandlerHelper.createWidgetAnswerView();
            mAnswerView.setAnswerText(recipeContent.getTitle());
            mHandlerHelper.delayedAddChildView(mAnswerView, 1350L);
            // Needed by onMediaPlayEvent for its wake lock and screen-on calls.
            iflyPowerManager = new WakeLockHelper(mContext);

            String audioUrl = recipeContent.getAudioUrl();
            if (audioUrl != null && !audioUrl.equals("")) {
                String sdcardPath = Environment.getExternalStorageDirectory().getPath();
                // The local copy lives at the external storage root plus the name cut from the
                // audio URL; e.g. prefix + "x.mp3" gives root//x.mp3. When the URL lacks the
                // prefix the name is empty, the path names the storage directory itself,
                // isDirectory is true and the remote branch runs.
                final File file = new File(sdcardPath + "//" + getFileName(audioUrl));
                if (file != null && file.exists() && !file.isDirectory()) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mHandlerHelper.playAsync(file.getPath());
                        }
                    }, 2350L);
                } else {
                    // Without a local file, play mode 0 streams the audio URL, play mode 1 speaks
                    // the title, and any other mode plays nothing.
                    if (SettingsManager.getInstance().getPlayMode() == 0) {
                        mHandlerHelper.delayedPlayAsync(audioUrl, 2350L);
                    } else if (SettingsManager.getInstance().getPlayMode() == 1) {
                        mHandlerHelper.delayedTTS(mAnswerView.getAnswerText(), mTtsListener, 2350L, TTSContentType.normal);
                    }
                }
            } else {
                mHandlerHelper.delayedTTS(mAnswerView.getAnswerText(), mTtsListener, 2350L, TTSContentType.normal);
            }
        }
        return handle;
    }

    /**
     * Returns the part after the fixed URL prefix, or an empty string. split treats the prefix as
     * a regular expression; prefix + "x.mp3" yields ["", "x.mp3"] and so "x.mp3", while a URL
     * without the prefix yields one piece and an empty name.
     */
    private String getFileName(String audiofile) {
        String strFileName = "";
        final String PREFIX = "http://res.audio.example/";
        String strtmp[] = audiofile.split(PREFIX);
        if (strtmp != null && strtmp.length == 2) {
            strFileName = strtmp[1];
        }
        return strFileName;
    }

    /**
     * Blocking HEAD request that returns the HTTP status, or -1 when anything throws; the client's
     * connection manager is shut down after every call. Only run from the worker thread started in
     * onPageStarted.
     */
    private int getRespStatus(String url) {
        int nRes = -1;
        HttpClient httpClient = new DefaultHttpClient();
        try {
            final HttpHead headRequest = new HttpHead(url);
            final HttpResponse httpResponse = httpClient.execute(headRequest);
            nRes = httpResponse.getStatusLine().getStatusCode();
        } catch (Exception e) {
            AppLogger.w(TAG, "getRespStatus error", e);
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        AppLogger.i(TAG, "getRespStatus end, status is " + nRes);
        return nRes;
    }

    @Override
    public void onMediaPlayEvent(String event, int errcode) {
        if (event.equals("com.iflytek.womusicplugin.playbackerror")) {
            if (mAnswerView != null) {
                AppLogger.w(TAG, "media play fail, code is " + errcode);
                iflyPowerManager.keepScreenOn(5000L);
                // For these error codes the title is spoken instead; other errors only keep the
                // screen on.
                if (errcode == 8
                        || errcode == 9
                        || errcode == 131476) {
                    AppLogger.d(TAG, "media play fail, so start tts, the text is " + mAnswerView.getAnswerText());
                    mHandlerHelper.delayedTTS(mAnswerView.getAnswerText(), mTtsListener, 2350L, TTSContentType.normal);
                }
            }
        } else if (event.equals("com.iflytek.womusicplugin.playstart")) {
            AppLogger.d(TAG, "media play start");
            iflyPowerManager.acquireWakeLock(10, mContext.getClass().getName());
        } else if (event.equals("com.iflytek.womusicplugin.playbackcomplete")) {
            AppLogger.d(TAG, "media play complete");
            iflyPowerManager.keepScreenOn(5000L);
        } else if (event.equals("com.iflytek.womusicplugin.playstop")) {
            AppLogger.d(TAG,"media play stop");
            iflyPowerManager.keepScreenOn(5000L);
        }
    }

    @Override
    public void onPageStarted(final WebView view, final String url, Bitmap favicon) {
        // The Handler is made on the callback thread so the result is posted back there, while the
        // blocking HEAD request runs on a new thread.
        final Handler handler = new Handler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final int code =getRespStatus(url);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Any non-200 status, including -1 from a failed request, stops the load
                        // and leaves the web view hidden; 200 shows it and passes the page URL to
                        // the answer view.
                        if(code!=HttpStatus.SC_OK){
                            view.stopLoading();
                        }else{
                            webView.setVisibility(View.VISIBLE);
                            mAnswerView.setContent(view.getUrl());
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * The remaining BrowserCoreListener callbacks do nothing; only onPageStarted is used.
     */
    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onLoadResource(WebView view, String url) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }


    public void onBefortePageStarted(WebView view, String url) {
    }
}
