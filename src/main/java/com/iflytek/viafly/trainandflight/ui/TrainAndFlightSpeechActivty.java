/*
 * Shows a local train-and-flight web page and sends speech results whose focus is "train" or
 * "flight" on to SurfInternetActivity. Results arrive two ways: from the launching intent in
 * filterSpeechInit, and from later recognition through handleLastResult and handleResultList. Both
 * paths go through handleResult, which parses the result with SurfInternetParser. A "fail" status
 * shows the parsed tip, at startup by redirecting to Home and later in an AlertDialog. Any other
 * status opens the result page and finishes this activity.
 */
package com.iflytek.viafly.trainandflight.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.iflytek.business.speech.RecognizerResult;
import com.iflytek.viafly.Home;
import com.iflytek.viafly.R;
import com.iflytek.viafly.surf_internet.entites.SurfInternetFilterResult;
import com.iflytek.viafly.surf_internet.ui.SurfInternetActivity;
import com.iflytek.viafly.ui.model.activity.BaseSpeechActivity;
import com.iflytek.viafly.ui.model.view.PatchView;

import java.util.ArrayList;

import unnamed.SurfInternetParser;
import unnamed.AppLogger;
import unnamed.TtsRequest;
import unnamed.SpeechSceneHelper;

public class TrainAndFlightSpeechActivty extends BaseSpeechActivity {

    /** 设置TrainandFlight界面标题并加载网页 */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The page is built only when mFinishFlag is still false after the base onCreate;
        // otherwise nothing is added to mMiddleLayout.
        if (!mFinishFlag) {
            setTitle(getString(R.string.trainandflight_title));
            // 设置中间区域布局
            PatchView patchView = new PatchView(this);
            mMiddleLayout.addView(patchView);

            // 加载assets/web目录下的本地网页
            patchView.getWebView().loadUrl(
                    "file:///android_asset/web/trainandflight.html");
        }
    }

    /**
     * Returns true only after redirecting to Home because the launching result has a null or empty
     * focus. A null intent, a missing result, or a result passed on to handleResult all return
     * false.
     */
    @Override
    protected boolean filterSpeechInit(Intent intent) {

        // Falls back to the application context when mContext is unset, so the resource lookups
        // below have a context to use.
        if (mContext == null) {
            mContext = getApplicationContext();
        }
        if (intent != null) {
            RecognizerResult result = intent
                    .getParcelableExtra("com.iflytek.viafly.EXTRA_DATA");
            // The flag is stored before the null check on result, so it is set even on an early
            // return; openSurfInternet forwards it later.
            mFromDialogFlag = intent.getBooleanExtra(
                    "com.iflytek.viafly.FROM_DIALOG_MODE", false);
            if (result == null) {
                return false;
            }
            // 焦点为空时跳转到home页面提示无结果
            if (result.mFocus == null || result.mFocus.equals("")) {
                CharSequence title = mContext.getResources().getString(
                        R.string.tip);
                CharSequence message = mContext.getResources().getString(
                        R.string.custom_title_no_result);
                intentShowNoResultDialog(mContext, title.toString(),
                        message.toString());
                return true;
            }
            // isInit is true here, so a "fail" status leaves for Home instead of showing a dialog.
            // A focus other than train or flight reaches handleResult, does nothing there, and the
            // method returns false.
            handleResult(result, true, intent);
        }
        return false;
    }

    /**
     * 处理识别结果
     * 
     * @param result
     *            识别出来的结果
     * @param isInit
     *            是否是启动时传入的结果
     * @param intent
     *            用于获取语音场景
     */
    private void handleResult(RecognizerResult result, boolean isInit,
            Intent intent) {
        // 获取意图信息
        String focus = result.mFocus;
        // The flight and train branches run the same steps. Any other focus does nothing.
        if ("flight".equals(focus)) {
            SurfInternetFilterResult msgResult = (SurfInternetFilterResult) new SurfInternetParser()
                    .parse(result);
            // A null parse result leaves the screen unchanged and shows no message.
            if (msgResult != null) {
                if ("fail".equals(msgResult.getStatus())) {
                    // At startup the tip is shown on Home; intentShowNoResultDialog also finishes
                    // this activity.
                    if (isInit) {
                        // 跳转到home页面展示错误信息!
                        intentShowNoResultDialog(TrainAndFlightSpeechActivty.this,
                                this.getString(R.string.tip),
                                msgResult.getTip());
                    } else {
                        // For later results the tip appears in a dialog on this activity. The
                        // dialog is skipped if the activity is already finishing, so no window is
                        // attached to an activity that is going away.
                        if (!isFinishing()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(
                                    TrainAndFlightSpeechActivty.this);
                            builder.setTitle(R.string.tip);
                            builder.setMessage(msgResult.getTip());
                            // Both buttons only dismiss the dialog, because their listeners are
                            // null.
                            builder.setPositiveButton(R.string.btn_confirm, null);
                            builder.setNegativeButton(R.string.cancel, null);
                            builder.show();
                        }
                    }
                } else {
                    // Any status other than "fail", including null, opens the result page. This
                    // activity then finishes so it is not left underneath.
                    openSurfInternet(msgResult, intent);
                    finish();
                }
            }
        } else if ("train".equals(focus)) {
            // Same steps as the flight branch above.
            SurfInternetFilterResult msgResult = (SurfInternetFilterResult) new SurfInternetParser()
                    .parse(result);
            if (msgResult != null) {
                if ("fail".equals(msgResult.getStatus())) {
                    if (isInit) {
                        // 跳转到home页面展示错误信息!
                        intentShowNoResultDialog(TrainAndFlightSpeechActivty.this,
                                this.getString(R.string.tip),
                                msgResult.getTip());
                    } else {
                        if (!isFinishing()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(
                                    TrainAndFlightSpeechActivty.this);
                            builder.setTitle(R.string.tip);
                            builder.setMessage(msgResult.getTip());
                            builder.setPositiveButton(R.string.btn_confirm, null);
                            builder.setNegativeButton(R.string.cancel, null);
                            builder.show();
                        }
                    }
                } else {
                    openSurfInternet(msgResult, intent);
                    finish();
                }
            }
        }

    }

    /** 启动显示所有结果的页面 */
    private void openSurfInternet(SurfInternetFilterResult msgResult, Intent intent) {
        Intent intentDetail = new Intent(TrainAndFlightSpeechActivty.this,
                SurfInternetActivity.class);
        // CLEAR_TOP brings an existing SurfInternetActivity forward and removes the activities
        // above it in that task, instead of stacking a second copy.
        intentDetail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intentDetail.putExtra("com.iflytek.viafly.surf_internet_item",
                msgResult);
        intentDetail
                .putExtra("com.iflytek.viafly.FROM_HOME", true);
        intentDetail.putExtra("com.iflytek.viafly.FROM_DIALOG_MODE",
                mFromDialogFlag);
        // intent is the launching intent at startup and null for later results. Whatever scene
        // SpeechSceneHelper derives from it is passed on unchanged.
        intentDetail.putExtra("com.iflytek.viafly.EXTRA_SPEECH_SENCE",
                SpeechSceneHelper.getSpeechScene(intent));
        startActivity(intentDetail);
    }

    /**
     * 语音浮层处理函数
     */
    @Override
    public boolean speechViewUpdateInErrorState(int errorType, int errorCode,
            int viewState) {
        // No error state is handled here; every call returns false.
        return false;
    }

    /**
     * This callback and the other speech view state callbacks below have empty bodies, so speech
     * state changes do not alter this screen.
     */
    @Override
    public void speechViewUpdateInSNState(TtsRequest snState) {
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
    public void speechViewUpdateInCancelState() {
    }

    @Override
    public void speechViewUpdateAfterResult() {
    }

    /** 处理部分识别结果 */
    @Override
    public void handleParticalResult(ArrayList list) {
    }

    /** 处理最后识别结果 */
    @Override
    public void handleLastResult(ArrayList list) {
        // Only the final result list is acted on; partial results are ignored.
        handleResultList(list);
    }

    /** 处理识别结果列表 */
    private void handleResultList(ArrayList list) {
        // A null or empty list shows the no-result dialog on this activity and stops.
        if (list == null || list.size() == 0) {
            AppLogger.d("Viafly_TrainAndFlightSpeechActivty", "results size is 0");
            showNoResultDialog(this);
            return;
        }
        // Only the first candidate is used. For a list [train result, flight result], only the
        // train result is handled.
        RecognizerResult result = (RecognizerResult) list.get(0);
        if (result != null) {
            String mFocus = result.mFocus;
            // An empty focus counts as no result.
            if (mFocus.equals("")) {
                showNoResultDialog(this);
                return;
            }
            if ("train".equals(mFocus)
                    || "flight".equals(mFocus)) {
                // isInit is false, so a "fail" status shows an AlertDialog here instead of leaving
                // for Home. The intent is null because there is no launching intent for later
                // results.
                handleResult(result, false, null);
            } else {
                showNoResultDialog(this);
            }
        } else {
            showNoResultDialog(this);
        }
    }

    /** 没有结果的时候,从语音界面跳转到home页面 */
    @Override
    protected void intentShowNoResultDialog(Context context, String title,
            String message) {
        // Home receives the title and message as extras so it can show the no-result dialog
        // itself.
        Intent intent = new Intent(context, Home.class);
        intent.putExtra("com.iflytek.viafly.NO_RESULT_TITLE",
                title);
        intent.putExtra("com.iflytek.viafly.NO_RESULT_CONTENT",
                message);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        // Finishes this activity, not the context that was passed in.
        finish();
    }

    /** 设置语音识别参数 */
    @Override
    protected void setSpeechIntent(Intent i) {
        // These extras are set for every request, so flight queries also go out with web scene
        // "train".
        i.putExtra("engine_type", 16);
        i.putExtra("web_scene", "train");
    }

    /** 发送语音输入请求到后台 */
    @Override
    protected void sendSpeechMessage() {
        mSpeechHandler.initWith(null, mSpeechIntent);
    }

    /** 设置皮肤 */
    @Override
    protected void setSkin() {
        super.setSkin();
    }

}
