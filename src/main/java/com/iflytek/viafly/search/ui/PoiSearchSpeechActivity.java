/*
 * Speech screen for place (POI) searches, built on SearchSpeechActivity. It shares
 * recognizerResult, parsedResult, filterResult and mFromDialogFlag with the base class.
 * parseResult must run first so that parsedResult can parse into filterResult. A result from the
 * launching intent (filterSpeechInit) or from live recognition with focus "lbs" (showResults)
 * opens SurfInternetActivity carrying filterResult whenever the search URL is non-null. Otherwise
 * it shows a no-result dialog.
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

public class PoiSearchSpeechActivity extends SearchSpeechActivity {
    private static final String TAG = "ViaFly_BaseSpeechActivity";

    @Override
    protected void setSpeechIntent(Intent intent) {
        intent.putExtra("engine_type", 16);
        // Selects the "lbs" web scene, which showResults later requires as the focus of live
        // results.
        intent.putExtra("web_scene", "lbs");
    }

    @Override
    protected void sendSpeechMessage() {
        mSpeechHandler.initWith(null, mSpeechIntent);
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.poi_title));
    }

    @Override
    protected void showWebView(WebView webViewContent) {
        webViewContent.loadUrl("file:///android_asset/web/search_poi.html");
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
            } else if (this.recognizerResult.mFocus == null || this.recognizerResult.mFocus.equals("")) {
                String title = this.mContext.getResources().getString(R.string.tip);
                String tip = this.mContext.getResources()
                        .getString(R.string.custom_title_no_result);
                intentShowNoResultDialog(this.mContext, title, tip);
                return true;
            } else {
                // parseResult has to run before parsedResult is read on the next line.
                this.parseResult(this.recognizerResult);
                this.filterResult = (SurfInternetFilterResult) this.parsedResult
                        .parse(this.recognizerResult);
                // A "fail" status or a null URL shows the tip; an empty URL string still launches
                // the page.
                if (this.filterResult.getSearchUrl() != null
                        && !"fail".equals(this.filterResult.getStatus())) {
                    // Returns true without finishing, whereas showResults finishes after
                    // launching.
                    launchSurfInternetPage(intent);
                    return true;
                } else {
                    String title = this.mContext.getResources().getString(R.string.tip);
                    intentShowNoResultDialog(this.mContext, title, this.filterResult.getTip());
                    return true;
                }
            }
        } else {
            return false;
        }
    }

    @Override
    protected void showResults(ArrayList<RecognizerResult> results) {
        int resultSize = results.size();
        // An empty list shows the dialog; only the first entry of a non-empty list is used.
        if (resultSize == 0) {
            AppLogger.d(TAG, "results size is 0");

            showNoResultDialog(this);
        } else {
            RecognizerResult recognizerResult = results.get(0);
            String focus = recognizerResult.mFocus;
            // The null and empty checks are covered by the "lbs" comparison but keep the same
            // outcome: any other focus shows the dialog.
            if (focus == null || focus.equals("") || !"lbs".equals(focus)) {
                showNoResultDialog(this);
                return;
            }
            this.parseResult(recognizerResult);
            this.filterResult = (SurfInternetFilterResult) this.parsedResult
                    .parse(recognizerResult);
            // Unlike the intent path, status is not consulted here; only a null URL leads to the
            // dialog.
            if (this.filterResult.getSearchUrl() != null) {
                // There is no launching intent on this path, so null is passed for the speech
                // scene lookup.
                launchSurfInternetPage(null);
                finish();
            } else {
                AppLogger.d(TAG, "poi url size is 0");
                showNoResultDialog(this);
            }

        }
    }

    /**
     * Reads the filterResult field, so a parse must have stored it before this is called.
     */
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
