/*
 * Handles a spoken map request and opens the matching map. A recognizer result comes either as an
 * extra on the launching intent, through filterSpeechInit, or from live recognition, through
 * showResults. Both paths parse it into a MapFilterResult kept in mapResult, and that field must
 * be set before openMap runs. openMap first offers the result to MapClientController; if that
 * declines, it launches the Google Maps app when AppManager finds it, and otherwise hands the URL
 * to SurfInternetActivity. speechHelper is created before super.onCreate, so it is already set
 * when base-class setup runs.
 */
package com.iflytek.viafly.map.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.iflytek.business.speech.RecognizerResult;
import com.iflytek.viafly.R;
import com.iflytek.viafly.filter.result.impl.MapFilterResult;
import com.iflytek.viafly.search.ui.model.SearchSpeechActivity;
import com.iflytek.viafly.surf_internet.entites.SurfInternetFilterResult;
import com.iflytek.viafly.surf_internet.ui.SurfInternetActivity;

import java.util.ArrayList;

import unnamed.AppItem;
import unnamed.AppManager;
import unnamed.ContactSaver;
import unnamed.MapClientController;
import unnamed.AppLogger;
import unnamed.SpeechHelper;
import unnamed.SpeechSceneHelper;

public class MapSpeechActivity extends SearchSpeechActivity {

    /**
     * Used only by openMap, to decide whether the map tip is saved through ContactSaver.
     */
    private SpeechHelper speechHelper;

    // The map recognition filter's result for the current request.
    private MapFilterResult mapResult;
    
    private void initSpeechHelper() {
        speechHelper = new SpeechHelper(this,null);
    }
    
    @Override
    protected void showWebView(WebView mWebView) {
        mWebView.loadUrl("file:///android_asset/web/search_map.html");
    }

    @Override
    protected void showResults(ArrayList results) {

        // results must not be null. An empty list shows the no-result dialog and nothing is
        // parsed.
        if (results.size() == 0) {
            AppLogger.d("ViaFly_BaseSpeechActivity", "results size is 0");
            showNoResultDialog(this);

        } else {

            RecognizerResult result = (RecognizerResult) results.get(0);
            String focus = result.mFocus;
            // Only a focus of exactly "map" is accepted. The null and empty checks just
            // short-circuit ahead of the literal comparison.
            if (focus == null || focus.equals("") || !"map".equals(focus)) {
                showNoResultDialog(this);
            } else {
                // parseResult runs first so that parsedResult is ready for the parse on the next
                // line.
                parseResult(result);
                mapResult = (MapFilterResult) parsedResult.parse(result);
                if (mapResult.getUrl() != null) {
                    AppLogger.d(
                            "ViaFly_BaseSpeechActivity",
                            "----------->>> " + mapResult.getUrl());
                    // Passes null because no launching intent applies here, so the fallback path
                    // records the speech scene derived from null. The activity finishes right
                    // after openMap returns.
                    openMap(null);
                    finish();
                } else {
                    AppLogger.d("ViaFly_BaseSpeechActivity", "map url is null");
                    showNoResultDialog(this);
                }
            }

        }
    }
    
    @Override
    protected boolean filterSpeechInit(Intent intent) {
        // Returns false only when there is no intent or no EXTRA_DATA result. Every handled case,
        // whether a dialog or an opened map, returns true.
        boolean result = false;
        if (mContext == null) {
            mContext = this.getApplicationContext();
        }

        if (intent != null) {
            recognizerResult = intent.getParcelableExtra("com.iflytek.viafly.EXTRA_DATA");
            mFromDialogFlag = intent.getBooleanExtra("com.iflytek.viafly.FROM_DIALOG_MODE", false);
            if (recognizerResult == null) {
                result = false;
            } else {
                String isNull = recognizerResult.mFocus;
                // Unlike showResults, this path assumes mFocus is non-null.
                if (isNull.equals("")) {
                    intentShowNoResultDialog(mContext, mContext.getResources()
                            .getString(R.string.tip), mContext.getResources().getString(
                            R.string.custom_title_no_result));
                    result = true;
                } else {
                    parseResult(recognizerResult);
                    mapResult = (MapFilterResult) parsedResult
                            .parse(recognizerResult);
                    // Status is checked before the URL, so a "fail" result shows its tip even when
                    // a URL is present.
                    if (mapResult.getStatus().equals("fail")) {
                        intentShowNoResultDialog(mContext, mContext.getResources().getString(
                                R.string.tip), mapResult.getTip());
                        result = true;
                    } else if (mapResult.getUrl() != null) {
                        openMap(intent);
                        result = true;
                    } else {
                        intentShowNoResultDialog(mContext, mContext.getResources().getString(
                                R.string.tip), mapResult.getTip());
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    private void openMap(Intent inent) {
        String url = mapResult.getUrl();
        AppLogger.d("ViaFly_BaseSpeechActivity", "-------->>" + url);
        String operation = mapResult.getOperation(); 
        AppLogger.d("ViaFly_BaseSpeechActivity", "-------->>operation:" + operation);
        // MapClientController gets the first chance at the result. When it reports success, this
        // method returns without launching any app and without finishing the activity.
        boolean canSuportmMapMessage = MapClientController.getInstance(this).handleResult(operation,
                mapResult);
        if(canSuportmMapMessage){
            return ;
        }
        String label = getString(R.string.googlemap);
        String pkg = "com.google.android.apps.maps";
        // The Maps app is found by its label and package name. A null entry selects the in-app
        // browser fallback below.
        AppItem entry = AppManager.getInstance().findAppItem(label, pkg);
        if (entry != null) {

            // Checks getIntent() rather than the inent parameter. The tip is saved only when the
            // helper reports the intent handled and the request did not come from dialog mode.
            if (speechHelper != null && speechHelper.isHandled(getIntent())
                    && !mFromDialogFlag) {
                ContactSaver.getInstance().save(mapResult.getTip());
            }

            Intent mapIntent;
            try {

                // Targets the found component explicitly with the map URL. Any exception during
                // setup or launch is printed and the activity still finishes.
                mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                mapIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                mapIntent.setClassName(entry.getPackageName(), entry.getClassName());
                mapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                this.startActivity(mapIntent);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }

        } else {
            // Fallback when the Maps app is not installed: the URL is wrapped in a
            // SurfInternetFilterResult and opened in SurfInternetActivity. Unlike the Maps path,
            // this branch does not call finish.
            Intent mapIntent = new Intent(this, SurfInternetActivity.class);
            mapIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            mapIntent.putExtra("com.iflytek.viafly.surf_internet_item", new SurfInternetFilterResult(null, url));
            mapIntent.putExtra("com.iflytek.viafly.FROM_HOME", true);
            mapIntent.putExtra("com.iflytek.viafly.FROM_DIALOG_MODE", mFromDialogFlag);
            mapIntent.putExtra("com.iflytek.viafly.EXTRA_SPEECH_SENCE",
                    SpeechSceneHelper.getSpeechScene(inent));
            this.startActivity(mapIntent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initSpeechHelper();
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.map_title));
    }

    @Override
    protected void sendSpeechMessage() {
        // Starts the speech handler with the intent that setSpeechIntent has prepared.
        mSpeechHandler.initWith(null, mSpeechIntent);
    }
    
    @Override
    protected void setSpeechIntent(Intent intent) {
        // Tags the recognition request with this engine type and the "map" web scene.
        intent.putExtra("engine_type", 16);
        intent.putExtra("web_scene", "map");
    }
}
