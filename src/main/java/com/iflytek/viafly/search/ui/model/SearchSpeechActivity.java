/*
 * Base screen for voice search. After the base speech activity is created, it adds a PatchView to
 * mMiddleLayout and hands that view's WebView to the subclass through showWebView. Final
 * recognition results go to the subclass through showResults. Partial results are only logged, and
 * the recording, waiting, cancel and other state callbacks do nothing, so a subclass only has to
 * fill the web view and show final results.
 */
package com.iflytek.viafly.search.ui.model;

import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;

import com.iflytek.business.speech.RecognizerResult;
import com.iflytek.viafly.surf_internet.entites.SurfInternetFilterResult;
import com.iflytek.viafly.ui.model.activity.BaseSpeechActivity;
import com.iflytek.viafly.ui.model.view.PatchView;

import java.util.ArrayList;

import unnamed.SurfInternetParser;
import unnamed.AppLogger;
import unnamed.ResultParser;
import unnamed.TtsRequest;

/**
 * 搜索的基类,继承该类的搜索共享语音部分
 * 
 */
public abstract class SearchSpeechActivity extends BaseSpeechActivity {

    // 结果体数据
    protected RecognizerResult recognizerResult;

    // 解析结果
    protected ResultParser parsedResult;
    protected SurfInternetFilterResult filterResult;

    private void addPatchView(Context context) {
        PatchView patchView = new PatchView(SearchSpeechActivity.this);

        // The patch view is added to the layout before its WebView is passed on, so showWebView
        // always receives a view that is already on screen.
        mMiddleLayout.addView(patchView);
        WebView mWeb = patchView.getWebView();
        showWebView(mWeb);
    }

    /**
     * 显示结果
     * 
     * @param results
     */
    protected abstract void showResults(ArrayList<RecognizerResult> results);

    /**
     * 显示搜索的webview，根据子类的不同显示不同的内容
     * 
     * @param view
     */
    protected abstract void showWebView(WebView view);

    /**
     * Sets the parser for the result: web results come back as the SurfInternetFilterResult these
     * screens read, other results as their filter gives them.
     */
    protected void parseResult(RecognizerResult results) {
        // The argument is not read; each call replaces parsedResult with a new SurfInternetParser.
        parsedResult = new SurfInternetParser();

    }

    /**
     * 展示最后的结果
     * 
     * @param results
     */
    @Override
    public void handleLastResult(ArrayList results) {

        // results must not be null, because its size is read for this log. The raw list is passed
        // on unchecked as a list of RecognizerResult.
        AppLogger.d("ViaFly_BaseSpeechActivity", "handleLastResult | results size = " + results.size());
        showResults(results);
    }

    @Override
    public void handleParticalResult(ArrayList results) {
        AppLogger.d("ViaFly_BaseSpeechActivity", "handleParticalResult");

    }

    @Override
    public boolean speechViewUpdateInErrorState(int nType, int nlan, int error) {

        AppLogger.d("ViaFly_BaseSpeechActivity", "speechViewUpdateInErrorState | error = " + error);
        // 不显示搜索的错误界面
        return false;
    }

    @Override
    public void speechViewUpdateAfterResult() {
    }

    @Override
    public void speechViewUpdateInInitState() {

    }

    @Override
    public void speechViewUpdateInRecodingState() {

    }

    @Override
    public void speechViewUpdateInWaitingResultState() {

    }

    @Override
    public void speechViewUpdateInSNState(TtsRequest rType) {

    }

    @Override
    protected void setSkin() {
        super.setSkin();
    }

    @Override
    public void speechViewUpdateInCancelState() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // mFinishFlag comes from BaseSpeechActivity. When it is set, the patch view is never built
        // and showWebView is not called.
        if (!mFinishFlag) {
            addPatchView(this);
        }
    }

}
