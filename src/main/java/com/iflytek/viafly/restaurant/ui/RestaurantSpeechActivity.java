/*
 * Speech screen for restaurant queries. A recognizer result arrives either in the launching intent
 * (filterSpeechInit) or from live recognition (handleLastResult, then handleResults), and both
 * routes reach handleRecognizeResult only for focus "restaurant". That method parses the result
 * into the restaurantResult field. If the result has a URL, a converted copy goes to
 * SurfInternetActivity; if it has a shop list instead, it goes to ShopListActivity. A successful
 * start finishes this screen, and every other outcome shows a no-result dialog. onCreate loads a
 * local HTML page into a PatchView only while mFinishFlag is false.
 */
package com.iflytek.viafly.restaurant.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.iflytek.business.speech.RecognizerResult;
import com.iflytek.viafly.R;
import com.iflytek.viafly.restaurant.entities.RestaurantFilterResult;
import com.iflytek.viafly.surf_internet.entites.SurfInternetFilterResult;
import com.iflytek.viafly.surf_internet.ui.SurfInternetActivity;
import com.iflytek.viafly.ui.model.activity.BaseSpeechActivity;
import com.iflytek.viafly.ui.model.view.PatchView;

import java.util.ArrayList;

import unnamed.FilterResultParser;
import unnamed.AppLogger;
import unnamed.RestaurantConverter;
import unnamed.TtsRequest;
import unnamed.SpeechSceneHelper;

/**
 * 美食相关的信息查询 界面
 * 
 */

public class RestaurantSpeechActivity extends BaseSpeechActivity {
    /**
     * Debug tag for this screen's AppLogger calls.
     */
    private static final String TAG = "RestaurantSpeechActivity";

    /**
     * Last parsed restaurant result. openSurfInternetPage and openShopListActivity read this
     * field rather than take a parameter, so it must be set before either is called.
     */
    private RestaurantFilterResult restaurantResult;

    @Override
    protected void setSpeechIntent(Intent intent) {
        // Tags the speech request with the "restaurant" web scene; the same engine type value is
        // used by every search screen in this document.
        intent.putExtra("engine_type", 16);
        intent.putExtra("web_scene", "restaurant");
    }

    @Override
    public boolean speechViewUpdateInErrorState(int animFlag, int errorCode, int debugCode) {
        // Every speech-view state hook in this class leaves the base view as it is; this one
        // reports false to its caller.
        return false;
    }

    @Override
    public void speechViewUpdateInInitState() {
        return;
    }

    @Override
    public void speechViewUpdateInWaitingResultState() {
        return;
    }

    @Override
    public void speechViewUpdateAfterResult() {
        return;
    }

    @Override
    public void speechViewUpdateInCancelState() {
        return;
    }

    @Override
    public void speechViewUpdateInSNState(TtsRequest snState) {
        return;
    }

    @Override
    public void speechViewUpdateInRecodingState() {
        return;
    }

    /**
     * Handles a result passed in through the intent. Returns false for a null intent or a missing
     * EXTRA_DATA. A false result can still follow a no-result dialog, because
     * handleRecognizeResult shows one before returning false.
     */
    @Override
    protected boolean filterSpeechInit(Intent intent) {
        AppLogger.d(TAG, "filterSpeechInit()");
        // Falls back to the application context so the resource lookups below always have a
        // Context.
        if (mContext == null) {
            mContext = getApplicationContext();
        }
        if (null != intent) {
            RecognizerResult recognizerResult = intent
                    .getParcelableExtra("com.iflytek.viafly.EXTRA_DATA");
            // Read before the null check so it is stored even when nothing is handled; both open
            // methods forward it to the next screen.
            mFromDialogFlag = intent.getBooleanExtra("com.iflytek.viafly.FROM_DIALOG_MODE",
                    false);
            if (recognizerResult == null) {
                AppLogger.d(TAG, "filterSpeechInit()|recognizerResult=null -> return");
                return false;
            }
            // A null or empty focus shows the generic no-result dialog and still returns true,
            // meaning the intent was dealt with.
            if (recognizerResult.mFocus == null || recognizerResult.mFocus.equals("")) {
                String title = mContext.getResources().getString(R.string.tip);
                String tip = mContext.getResources().getString(R.string.custom_title_no_result);
                intentShowNoResultDialog(mContext, title, tip);
                return true;
            }
            // The launching intent is passed on so the next screen receives its speech scene.
            boolean find = handleRecognizeResult(recognizerResult, true, intent);
            if (find) {
                return true;
            }
        }
        return false;
    }

    /**
     * 解析结果，决定跳转到何处
     */
    private boolean handleRecognizeResult(RecognizerResult recognizerResult,
            boolean fromSpeechInit, Intent dialogIntent) {
        AppLogger.d(TAG, "handleRecognizeResult()");
        if (null != recognizerResult) {
            AppLogger.d(TAG, recognizerResult.toString());
            // Any focus other than "restaurant" skips parsing and falls through to the generic
            // dialog at the end.
            if ("restaurant".equals(recognizerResult.mFocus)) {
                // 美食业务统一搜索结果解析
                restaurantResult = (RestaurantFilterResult) FilterResultParser
                        .getParser(recognizerResult).parse(recognizerResult);

                if (restaurantResult != null) {
                    // A "fail" status shows the parser's own tip rather than the generic text, and
                    // counts as handled.
                    if ("fail".equals(restaurantResult.getStatus())) {
                        String title = mContext.getResources().getString(R.string.tip);
                        intentShowNoResultDialog(mContext, title, restaurantResult.getTip());
                        return true;
                    } else {
                        // A URL takes precedence: a result with both a URL and a shop list only
                        // tries the web page, and if that start fails the shop list is not tried.
                        if (null != restaurantResult.getUrl()) {
                            if (openSurfInternetPage(dialogIntent)) {
                                // Finishing only after a successful start keeps this screen open
                                // to host the dialog when the launch fails.
                                finish();
                                return true;
                            }
                        } else {
                            if (null != restaurantResult.getShopList()) {
                                if (openShopListActivity(dialogIntent)) {
                                    finish();
                                    return true;
                                }
                            }

                        }
                    }
                }
            }
        }
        // Reached for a null input, another focus, a null parse, no URL and no shop list, or a
        // failed launch.
        intentShowNoResultDialog(mContext, mContext.getResources().getString(R.string.tip),
                mContext.getResources().getString(R.string.custom_title_no_result));
        return false;
    }

    /**
     * 打开上网Activity
     */
    private boolean openSurfInternetPage(Intent dialogIntent) {
        boolean isSuccess = true;
        // 上网查询
        SurfInternetFilterResult result = RestaurantConverter
                .toSurfInternetResult(restaurantResult);

        // A null or empty search URL returns false without starting anything, so the caller shows
        // the generic dialog.
        if (result.getSearchUrl() == null || result.getSearchUrl().length() == 0) {
            isSuccess = false;
            // no url to open
        } else {
            isSuccess = true;
            Intent intent = new Intent(this, SurfInternetActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("com.iflytek.viafly.surf_internet_item", result);
            intent.putExtra("com.iflytek.viafly.FROM_HOME", true);
            intent.putExtra("com.iflytek.viafly.FROM_DIALOG_MODE", mFromDialogFlag);
            intent.putExtra("com.iflytek.viafly.EXTRA_SPEECH_SENCE",
                    SpeechSceneHelper.getSpeechScene(dialogIntent));
            try {
                startActivity(intent);
            } catch (Exception e) {
                isSuccess = false;
                e.printStackTrace();
            }
        }
        return isSuccess;
    }

    /*
     * 跳转到菜馆列表页
     */
    private boolean openShopListActivity(Intent dialogIntent) {
        boolean isSuccess = true;

        AppLogger.d(TAG, "openShopListActivity()");

        Intent intent = new Intent(this, ShopListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // 传给shoplistActivity的数据就是刚解析之后的结果
        intent.putExtra("extra_param_restaurant_result", restaurantResult);
        intent.putExtra("com.iflytek.viafly.FROM_HOME", true);
        intent.putExtra("com.iflytek.viafly.FROM_DIALOG_MODE", mFromDialogFlag);
        intent.putExtra("com.iflytek.viafly.EXTRA_SPEECH_SENCE",
                SpeechSceneHelper.getSpeechScene(dialogIntent));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            isSuccess = false;
            e.printStackTrace();
        } catch (Exception e) {
            isSuccess = false;
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * Partial results are ignored; only the final result list drives navigation.
     */
    @Override
    public void handleParticalResult(ArrayList results) {
        // 暂时用不到
    }

    @Override
    public void handleLastResult(ArrayList results) {
        handleResults(results);
    }

    private void handleResults(ArrayList<RecognizerResult> results) {
        // A null or empty list shows the single-argument dialog, unlike the intent path, which
        // passes a title and tip.
        if (results == null || results.size() == 0) {
            AppLogger.d(TAG, "results size is 0");

            showNoResultDialog(this);
            return;
        }
        // Only the first result is considered; any further entries are ignored.
        RecognizerResult recognizerResult = results.get(0);
        if (null != recognizerResult) {
            String focus = recognizerResult.mFocus;
            if (focus.equals("")) {
                showNoResultDialog(this);
            } else {
                if (!"restaurant".equals(focus)) {
                    showNoResultDialog(this);
                } else {
                    // The return value is not needed here because handleRecognizeResult shows its
                    // own dialog on failure.
                    handleRecognizeResult(recognizerResult, false, null);
                }
            }
        } else {
            showNoResultDialog(this);
        }

    }

    @Override
    protected void sendSpeechMessage() {
        mSpeechHandler.initWith(null, mSpeechIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The page is only built while mFinishFlag is false, so a screen already marked to finish
        // skips the web view setup.
        if (!mFinishFlag) {
            setTitle(R.string.restaurant_title);
            PatchView webView = new PatchView(this);
            mMiddleLayout.addView(webView);
            WebView webViewContent = webView.getWebView();
            webViewContent.loadUrl("file:///android_asset/web/restaurant.html");
        }
    }

    @Override
    protected void setSkin() {
    }
}
