/*
 * Handles a recognized app command by handing it to other screens instead of dialog views.
 * "search" with a URL opens the browser through LauncherManager. Other operations search installed
 * apps by name and launch a single exact match directly; any other result opens the app's main
 * screen. A missing operation or URL reports the no-result text, and a missing name reports the
 * filter tip as an error, both through notifyObservers.
 */
package com.iflytek.viafly.handle.impl.app;

import android.content.Intent;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.R;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import com.iflytek.viafly.handle.entities.HandlerContext;
import com.iflytek.viafly.surf_internet.entites.BrowserFilterResult;

import java.util.ArrayList;

import unnamed.AppItem;
import unnamed.AppLogger;
import unnamed.AppManager;
import unnamed.LauncherManager;

public class AppFunctionResultHandler extends AppResultHandler {
    private static final String TAG = "AppFunctionResultHandler";

    @Override
    public void onInit(HandlerContext context, ViaAsrResult recognizeResult) {
        super.onInit(context, recognizeResult);
    }

    @Override
    public void onSuccess(ViaAsrResult result, FilterResult info) {
        super.onSuccess(result, info);

        // Assumes the filter produced a BrowserFilterResult; any other type throws
        // ClassCastException.
        BrowserFilterResult mSurfInternetItem = (BrowserFilterResult) info;

        String operation = mSurfInternetItem.getOperation();
        AppLogger.d(TAG, "--------------->>>operation:" + operation);
        if (null != operation) { // 支持多种需求的识别
            if (operation.equals("search")) { // 如果是搜索，直接转换为浏览器打开。
                String uri = mSurfInternetItem.getUrl();
                if (uri == null) {
                    showNoResult();
                } else {
                    LauncherManager.startBrowserWithFilter(mContext, mRecognizerResult,
                            mSurfInternetItem);
                }

            } else { // 否则启动App应用。
                String packageName = mSurfInternetItem.getName();
                if (null != packageName) {
                    ArrayList<AppItem> appConfirms = AppManager.getInstance().searchApps(
                            packageName);
                    // A null list, several matches, or a single match whose display name is not
                    // "0" goes to the app main screen instead.
                    if ((appConfirms != null) && (appConfirms.size() == 1)
                            && "0".equals(appConfirms.get(0).getDisplayName())) {
                        Intent intent = new Intent();
                        intent.putExtra("com.iflytek.viafly.EXTRA_SPEECH_SENCE", mRecognizerResult.getSpeechScene());
                        intentApplication(appConfirms.get(0));
                    } else {
                        LauncherManager.startAppMain(mContext, mRecognizerResult, mSurfInternetItem);
                    }
                } else {
                    showStatusError(info, mSurfInternetItem.getTip());
                }
            }
        } else {
            showNoResult();
        }
    }

    @Override
    public void showNoResult() {
        notifyObservers(getString(R.string.tip), getString(R.string.custom_title_no_result));
    }

    @Override
    public void showStatusError(FilterResult info, String errorString) {
        notifyObservers(getString(R.string.tip), errorString);
    }

    private void intentApplication(AppItem appConfirm) {
        // A match whose package name ends with this application's own package is not launched; the
        // no-result text is shown instead.
        if (appConfirm.getPackageName().endsWith(mContext.getPackageName())) {
            showNoResult();
        } else {
            AppManager.getInstance().launchApp(appConfirm);
        }
    }

}
