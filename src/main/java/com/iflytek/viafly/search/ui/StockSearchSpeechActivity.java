/*
 * Speech screen for stock searches, built on SearchSpeechActivity and its shared recognizerResult,
 * parsedResult and filterResult fields. filterSpeechInit handles a result from the launching
 * intent, and showResults handles live results whose focus is "stock". Both parse the result and
 * open SurfInternetActivity with filterResult. When the parsed result has no search URL but has a
 * search name, a URL is built from SearchUrlUtils' prefix and the encoded keyword first. Otherwise
 * the screen shows the parser's tip or a no-result dialog.
 */
package com.iflytek.viafly.search.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.iflytek.business.speech.RecognizerResult;
import com.iflytek.viafly.R;
import com.iflytek.viafly.search.ui.model.SearchSpeechActivity;
import com.iflytek.viafly.surf_internet.entites.SurfInternetFilterResult;
import com.iflytek.viafly.surf_internet.ui.SurfInternetActivity;

import java.util.ArrayList;

import unnamed.AppLogger;
import unnamed.SpeechSceneHelper;
import unnamed.SearchUrlUtils;

public class StockSearchSpeechActivity extends SearchSpeechActivity {
    private static final String TAG = "ViaFly_BaseSpeechActivity";

    @Override
    protected void setSpeechIntent(Intent intent) {
        intent.putExtra("engine_type", 16);
        intent.putExtra("web_scene", "stock");
    }

    @Override
    protected void sendSpeechMessage() {
        mSpeechHandler.initWith(null, mSpeechIntent);
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.stock_title));
    }

    @Override
    protected void showWebView(WebView webViewContent) {
        webViewContent.loadUrl("file:///android_asset/web/search_stock.html");
    }

    @Override
    protected boolean filterSpeechInit(Intent intent) {
        if (this.mContext == null)
            this.mContext = this.getApplicationContext();
        if (null != intent) {
            this.recognizerResult = intent
                    .getParcelableExtra("com.iflytek.viafly.EXTRA_DATA");
            // Stored for launchSurfInternetPage, which forwards it to the next screen.
            this.mFromDialogFlag = intent.getBooleanExtra("com.iflytek.viafly.FROM_DIALOG_MODE",
                    false);
            if (this.recognizerResult == null) {
                return false;
            }
            if (this.recognizerResult.mFocus == null || this.recognizerResult.mFocus.equals("")) {
                String title = this.mContext.getResources().getString(R.string.tip);
                String tip = this.mContext.getResources()
                        .getString(R.string.custom_title_no_result);
                intentShowNoResultDialog(this.mContext, title, tip);
                return true;
            }
            // parseResult must run first because parsedResult is read on the next line.
            this.parseResult(this.recognizerResult);
            this.filterResult = (SurfInternetFilterResult) this.parsedResult
                    .parse(this.recognizerResult);
            // getStatus() is dereferenced directly, so the parsed result must carry a non-null
            // status.
            if (this.filterResult.getStatus().equals("fail")) {
                String title = this.mContext.getResources().getString(R.string.tip);
                intentShowNoResultDialog(this.mContext, title, this.filterResult.getTip());
                return true;
            } else if (this.filterResult.getSearchUrl() == null) {
                if (this.filterResult.getSearchName() == null) {
                    String title = this.mContext.getResources().getString(R.string.tip);
                    intentShowNoResultDialog(this.mContext, title, this.filterResult.getTip());
                    return true;
                } else {
                    // The URL is the prefix followed by the encoded keyword (not the search name);
                    // for keyword "a b" the result is the prefix plus "a%20b".
                    String url = SearchUrlUtils.getSearchUrlPrefix()
                            + Uri.encode(this.filterResult.getKeyword());
                    Uri uri = Uri.parse(url);
                    this.filterResult.setSearchUrl(uri.toString());

                    if (this.filterResult.getSearchUrl() != null) {
                        launchSurfInternetPage(intent);
                        return true;
                    }
                }
            } else if (this.filterResult.getSearchUrl() != null) {
                launchSurfInternetPage(intent);
                return true;
            }
        }
        // Reached for a null intent, or when no branch above launched the page.
        return false;
    }

    @Override
    protected void showResults(ArrayList<RecognizerResult> results) {
        int resultSize = results.size();
        // An empty list is only logged: unlike the other search screens, no dialog is shown and
        // nothing is launched.
        if (resultSize == 0) {
            AppLogger.d(TAG, "results size is 0");
        } else {
            RecognizerResult recognizerResult = results.get(0);
            String focus = recognizerResult.mFocus;
            if (focus == null || focus.equals("") || !"stock".equals(focus)) {
                showNoResultDialog(this);
                return;
            }
            this.parseResult(recognizerResult);
            this.filterResult = (SurfInternetFilterResult) this.parsedResult
                    .parse(recognizerResult);
            // The status is not checked on this path; only a missing URL triggers URL building or
            // the dialog.
            if (this.filterResult.getSearchUrl() == null) {
                if (this.filterResult.getSearchName() != null) {
                    String url = SearchUrlUtils.getSearchUrlPrefix()
                            + Uri.encode(this.filterResult.getKeyword());
                    Uri uri = Uri.parse(url);
                    this.filterResult.setSearchUrl(uri.toString());
                } else {
                    // After the dialog the code continues, but the URL is still null, so the
                    // launch below is skipped.
                    showNoResultDialog(this);
                }
            }
            // Reached both when the parser supplied a URL and when one was just built from the
            // keyword.
            if (this.filterResult.getSearchUrl() != null) {
                launchSurfInternetPage(null);
                finish();
            }
        }
    }

    private void launchSurfInternetPage(Intent intent) {
        Intent in = new Intent(this, SurfInternetActivity.class);
        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        in.putExtra("com.iflytek.viafly.surf_internet_item", this.filterResult);
        in.putExtra("com.iflytek.viafly.FROM_HOME", true);
        in.putExtra("com.iflytek.viafly.FROM_DIALOG_MODE", this.mFromDialogFlag);
        in.putExtra("com.iflytek.viafly.EXTRA_SPEECH_SENCE", SpeechSceneHelper.getSpeechScene(intent));
        this.startActivity(in);
    }
}
