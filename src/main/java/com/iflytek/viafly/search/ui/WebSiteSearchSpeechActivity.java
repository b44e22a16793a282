/*
 * Speech screen for opening websites, built on SearchSpeechActivity, and it acts on two foci. For
 * "website", a "fail" status shows the tip. A missing search name opens a fixed home page in the
 * browser. Otherwise SurfInternetActivity opens with a search URL, built from SearchUrlUtils'
 * prefix and the encoded search name when none was parsed. For "other", openWebsite either passes
 * the keyword to SearchUrlUtils.openSearch or opens SurfInternetActivity. filterSpeechInit handles
 * a result from the launching intent, showResults handles live results, and both share
 * filterResult with the base class.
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

import unnamed.ContactSaver;
import unnamed.AppLogger;
import unnamed.SpeechSceneHelper;
import unnamed.SearchUrlUtils;

public class WebSiteSearchSpeechActivity extends SearchSpeechActivity {
    private static final String TAG = "ViaFly_BaseSpeechActivity";

    @Override
    protected void setSpeechIntent(Intent intent) {
        intent.putExtra("engine_type", 16);
        intent.putExtra("web_scene", "websearch");
    }

    @Override
    protected void sendSpeechMessage() {
        mSpeechHandler.initWith(null, mSpeechIntent);
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.website_title));
    }

    @Override
    protected void showWebView(WebView webViewContent) {
        webViewContent.loadUrl("file:///android_asset/web/open_website.html");
    }

    @Override
    protected boolean filterSpeechInit(Intent intent) {
        if (this.mContext == null)
            this.mContext = this.getApplicationContext();
        if (null != intent) {
            this.recognizerResult = intent
                    .getParcelableExtra("com.iflytek.viafly.EXTRA_DATA");
            // Decides below whether the tip is saved, and is forwarded to the next screen.
            this.mFromDialogFlag = intent.getBooleanExtra("com.iflytek.viafly.FROM_DIALOG_MODE",
                    false);
            if (this.recognizerResult == null) {
                return false;
            }
            // parseResult runs before the focus checks, so a parser is chosen even when the focus
            // turns out to be empty.
            this.parseResult(this.recognizerResult);

            if (this.recognizerResult.mFocus == null || this.recognizerResult.mFocus.equals("")) {
                String title = this.mContext.getResources().getString(R.string.tip);
                String tip = this.mContext.getResources()
                        .getString(R.string.custom_title_no_result);
                intentShowNoResultDialog(this.mContext, title, tip);
                return true;
            } else if (this.recognizerResult.mFocus.equals("website")) {
                this.filterResult = (SurfInternetFilterResult) this.parsedResult
                        .parse(this.recognizerResult);
                if (this.filterResult.getStatus().equals("fail")) {
                    String title = this.mContext.getResources().getString(R.string.tip);
                    intentShowNoResultDialog(this.mContext, title, this.filterResult.getTip());
                    return true;
                }
                // With no site name, the fixed home page opens in an external browser instead of
                // SurfInternetActivity.
                if (this.filterResult.getSearchName() == null) {
                    this.openHomePage();
                    // The tip goes to ContactSaver only when the screen was not started from
                    // dialog mode; the live path in showResults never saves it.
                    if (!mFromDialogFlag) {
                        ContactSaver.getInstance().save(this.filterResult.getTip());
                    }
                    return true;
                } else {
                    if (this.filterResult.getSearchUrl() == null) {
                        // Unlike the stock screen, the search name, not the keyword, is encoded;
                        // for name "a b" the URL is the prefix plus "a%20b".
                        String url = SearchUrlUtils.getSearchUrlPrefix()
                                + Uri.encode(this.filterResult.getSearchName());
                        Uri uri = Uri.parse(url);
                        this.filterResult.setSearchUrl(uri.toString());
                    }
                    if (this.filterResult.getSearchUrl() != null) {
                        launchSurfInternetPage(intent);
                        return true;
                    }
                }
            } else if (this.recognizerResult.mFocus.equals("other")) {
                this.filterResult = (SurfInternetFilterResult) this.parsedResult
                        .parse(this.recognizerResult);
                // Under focus "other" a null keyword with a non-fail status falls through to
                // return false.
                if (this.filterResult.getStatus().equals("fail")) {
                    String title = this.mContext.getResources().getString(R.string.tip);
                    intentShowNoResultDialog(this.mContext, title, this.filterResult.getTip());
                    return true;
                } else if (this.filterResult.getKeyword() != null) {
                    openWebsite(this.filterResult.getSearchTag(), intent);
                    return true;
                }
            }
        }
        // Reached for a null intent, a focus other than "website" or "other", or when no branch
        // above launched anything.
        return false;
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

    private void openWebsite(String string, Intent intent) {
        // Both a null and an empty URL go to openSearch; string carries the parsed search tag.
        if (this.filterResult.getSearchUrl() == null
                || this.filterResult.getSearchUrl().equals("")) {
            SearchUrlUtils.openSearch(this.filterResult.getKeyword(), string, this
                    .getApplicationContext(), this.filterResult.getSearchName());
        } else {
            Intent i = new Intent(this, SurfInternetActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("com.iflytek.viafly.surf_internet_item", this.filterResult);
            i.putExtra("com.iflytek.viafly.FROM_HOME", true);
            i.putExtra("com.iflytek.viafly.FROM_DIALOG_MODE", this.mFromDialogFlag);
            i.putExtra("com.iflytek.viafly.EXTRA_SPEECH_SENCE", SpeechSceneHelper.getSpeechScene(intent));
            this.startActivity(i);
        }
    }

    private void openHomePage() {
        String url = "http://www.hao123.com/";
        Uri hao123 = Uri.parse(url);
        // An implicit ACTION_VIEW intent lets the system pick a browser for the fixed home page
        // URL.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, hao123);
        this.startActivity(browserIntent);
    }

    @Override
    protected void showResults(ArrayList<RecognizerResult> results) {
        int resultSize = results.size();
        if (resultSize == 0) {
            AppLogger.d(TAG, "results size is 0");

            showNoResultDialog(this);
        } else {
            RecognizerResult recognizerResult = results.get(0);
            this.parseResult(recognizerResult);
            String focus = recognizerResult.mFocus;
            // Only the first result is used; a "website" focus skips this block and continues
            // below.
            if (focus == null || focus.equals("") || !"website".equals(focus)) {
                // The inner check reduces to focus "other", which reuses openWebsite; every other
                // focus shows the dialog.
                if (focus != null && !focus.equals("") && "other".equals(focus)) {
                    filterResult = (SurfInternetFilterResult) this.parsedResult
                            .parse(recognizerResult);
                    if (filterResult.getKeyword() != null) {
                        openWebsite(this.filterResult.getSearchTag(), null);
                        // The screen finishes only when a keyword exists; otherwise nothing is
                        // shown and the method returns.
                        finish();
                    }
                } else {
                    showNoResultDialog(this);
                }
                return;
            }

            this.filterResult = (SurfInternetFilterResult) this.parsedResult
                    .parse(recognizerResult);
            // The status is not checked on this path, so a "fail" result is routed by its search
            // name like any other.
            if (this.filterResult.getSearchName() == null) {
                this.openHomePage();
                finish();
            } else {
                if (this.filterResult.getSearchUrl() == null) {
                    String url = SearchUrlUtils.getSearchUrlPrefix()
                            + Uri.encode(this.filterResult.getSearchName());
                    Uri uri = Uri.parse(url);
                    this.filterResult.setSearchUrl(uri.toString());
                }
                if (this.filterResult.getSearchUrl() != null) {
                    // There is no launching intent here, so null is passed on for the speech scene
                    // lookup.
                    launchSurfInternetPage(null);
                    finish();
                }
            }
        }
    }

}
