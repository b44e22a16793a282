/*
 * Speech screen for general web page searches, built on SearchSpeechActivity. It works on a result
 * from the launching intent (filterSpeechInit) or on live results whose focus is "other"
 * (showResults). Each result is parsed into the shared filterResult, and a non-null keyword is the
 * only requirement for acting on it. openWebPage then either hands the keyword, search tag and
 * search name to SearchUrlUtils.openSearch when no search URL exists, or opens
 * SurfInternetActivity with the parsed result.
 */
package com.iflytek.viafly.search.ui;

import android.content.Intent;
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

public class WebPageSearchSpeechActivity extends SearchSpeechActivity {
    private static final String TAG = "ViaFly_BaseSpeechActivity";

    @Override
    protected void setSpeechIntent(Intent intent) {
        intent.putExtra("engine_type", 16);
        // Selects the "other" web scene, which showResults later requires as the focus of live
        // results.
        intent.putExtra("web_scene", "other");
    }

    @Override
    protected void sendSpeechMessage() {
        mSpeechHandler.initWith(null, mSpeechIntent);
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.webpage_title));
    }

    @Override
    protected void showWebView(WebView webViewContent) {
        webViewContent.loadUrl("file:///android_asset/web/search_website.html");
    }

    @Override
    protected boolean filterSpeechInit(Intent intent) {
        if (this.mContext == null)
            this.mContext = this.getApplicationContext();
        if (null != intent) {
            this.recognizerResult = intent
                    .getParcelableExtra("com.iflytek.viafly.EXTRA_DATA");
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
            // parseResult must run before parsedResult is used on the next line.
            this.parseResult(this.recognizerResult);
            this.filterResult = (SurfInternetFilterResult) this.parsedResult
                    .parse(this.recognizerResult);
            // The status is not checked; a null keyword falls through to return false.
            if (this.filterResult.getKeyword() != null) {
                openWebPage(this.filterResult.getSearchTag(), intent);
                return true;
            }
        }
        return false;
    }

    /**
     * string carries the parsed search tag. Only a null URL goes to openSearch, so an empty URL
     * string still opens SurfInternetActivity.
     */
    private void openWebPage(String string, Intent intent) {
        if (this.filterResult.getSearchUrl() == null) {
            SearchUrlUtils.openSearch(this.filterResult.getKeyword(), string, this
                    .getApplicationContext(), this.filterResult.getSearchName());
        } else {
            // This launch attaches only the result and the speech scene, without the home or
            // dialog-mode extras the other screens add.
            Intent i = new Intent(this, SurfInternetActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("com.iflytek.viafly.surf_internet_item", this.filterResult);
            i.putExtra("com.iflytek.viafly.EXTRA_SPEECH_SENCE", SpeechSceneHelper.getSpeechScene(intent));
            this.startActivity(i);
        }
    }

    @Override
    protected void showResults(ArrayList<RecognizerResult> results) {
        int resultSize = results.size();
        if (resultSize == 0) {
            AppLogger.d(TAG, "results size is 0");

            showNoResultDialog(this);
        } else {
            RecognizerResult recognizerResult = results.get(0);
            String focus = recognizerResult.mFocus;
            // Any focus other than "other" shows the dialog; only the first result is used.
            if (focus == null || focus.equals("") || !"other".equals(focus)) {
                showNoResultDialog(this);
                return;
            }
            this.parseResult(recognizerResult);
            this.filterResult = (SurfInternetFilterResult) this.parsedResult
                    .parse(recognizerResult);
            if (this.filterResult.getKeyword() != null) {
                // There is no launching intent here, so null is passed on for the speech scene
                // lookup.
                openWebPage(this.filterResult.getSearchTag(), null);
                finish();
            } else {
                showNoResultDialog(this);
            }
        }
    }
}
