/*
 * Handles translation results in dialog mode. onInit takes the TTS callback from the dialog
 * context, and onFinishFilter shows the user's raw text as the question. onSuccess branches on the
 * result's operation: "launch", "exit", "switch" and "switch_voice" update the shared
 * HandleBlackboard translation state or the voice-switch setting, then show and speak a tip. Any
 * other operation shows and voices the translated text. onInit must run before onSuccess, because
 * mTtsListener is passed to every speech call there.
 */
package com.iflytek.viafly.handle.impl.translation;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.R;
import com.iflytek.viafly.dialogmode.ui.answer.WidgetViaFlyAnswerView;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import com.iflytek.viafly.filter.result.impl.TranslationFilterResult;
import com.iflytek.viafly.handle.entities.DialogModeHandlerContext;
import com.iflytek.viafly.handle.entities.HandleBlackboard;
import com.iflytek.viafly.handle.entities.HandlerContext;
import com.iflytek.viafly.handle.impl.ResultHandler;

import java.io.File;

import unnamed.SpeechContentType;
import unnamed.AppLogger;
import unnamed.AppSettings;
import unnamed.PlayCallback;
import unnamed.TextTagUtils;
import unnamed.TranslateMode;

public class TranslationResultHandler extends ResultHandler {
    private static final String TAG = "ViaFly_TranslationResultHandler";
    private PlayCallback mTtsListener;
    /**
     * The no-argument Handler binds to the looper of the thread that builds this object. The
     * playback callback only sends a message, so the toast is shown on that thread. The message's
     * what value is ignored, so any code would do.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            Toast.makeText(mContext, mContext.getString(R.string.tip_network_access_overtime), Toast.LENGTH_LONG).show();
        }
    };

    @Override
    public void onFinishFilter(ViaAsrResult asrResult, FilterResult filterResult) {
        super.onFinishFilter(asrResult, filterResult);
        createQuestionView(filterResult.getRawText());
    }

    @Override
    public void onInit(HandlerContext handlerContext, ViaAsrResult asrResult) {
        super.onInit(handlerContext, asrResult);
        // The cast assumes dialog mode; any other HandlerContext type throws ClassCastException
        // here.
        mTtsListener = ((DialogModeHandlerContext) handlerContext).getTtsListener();
    }

    @Override
    public void onPlayCompletedCallBack(int errorCode) {
        super.onPlayCompletedCallBack(errorCode);
        // network timeout while playing
        if (10114 == errorCode) {
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onSuccess(ViaAsrResult asrResult, FilterResult filterResult) {
        super.onSuccess(asrResult, filterResult);
        TranslationFilterResult translationFilterResult = (TranslationFilterResult) filterResult;
        String operation = translationFilterResult.getOperation();

        if ("launch".equals(operation)) { // 打开翻译后，说起始语，打开翻译对话界面，开始说话翻译。
            HandleBlackboard.setTranlationMode(true);

            // Translation mode is switched on before the blackboard is cleared, and the answer
            // view is built only after both steps.
            HandleBlackboard.clear();
            WidgetViaFlyAnswerView widgetViaFlyAnswerView = mHandlerHelper
                    .createAnswerView(translationFilterResult);
            String tip = translationFilterResult.getTip();
            widgetViaFlyAnswerView.setText(tip);
            // The view shows the plain tip, while the spoken text carries the "[x1][k2]" tag
            // prefix. The same pattern repeats in the exit, switch and switch_voice branches.
            String newTip = TextTagUtils.prefixText(tip, "[x1][k2]");
            mHandlerHelper.showComponentWithSpeech(widgetViaFlyAnswerView, newTip,
                    mTtsListener, 1000, 0);
        } else if ("exit".equals(operation)) { // 退出翻译
            HandleBlackboard.setTranlationMode(false);// 清空之前的翻译模式(每次结束翻译后，重置黑板中的操作类型为默认设置)
            // Exiting resets the direction to CnToEn, so the next launch starts from Chinese to
            // English whatever pair was last chosen.
            HandleBlackboard.setTranslateMode(TranslateMode.CnToEn);
            // 切换切换声音语音输入状态
            AppSettings.getInstance()
                    .putBoolean("com.iflytek.viaflyIFLY_SWITCH_VOICE", false);
            WidgetViaFlyAnswerView widgetViaFlyAnswerView = mHandlerHelper
                    .createAnswerView(translationFilterResult);
            String tip = translationFilterResult.getTip();
            widgetViaFlyAnswerView.setText(tip);
            String newTit = TextTagUtils.prefixText(tip, "[x1][k2]");
            mHandlerHelper.showComponentWithSpeech(widgetViaFlyAnswerView, newTit,
                    mTtsListener, 1000, 0);
        } else if ("switch".equals(operation)) {
            WidgetViaFlyAnswerView widgetViaFlyAnswerView = mHandlerHelper
                    .createAnswerView(translationFilterResult);
            String tip = translationFilterResult.getTip();
            widgetViaFlyAnswerView.setText(tip);
            // Unlike launch and exit, this branch shows the view and speaks the tip as two
            // separate calls, both with a 1000 delay argument.
            mHandlerHelper.showComponentDelayed(widgetViaFlyAnswerView, 1000);

            String newTit = TextTagUtils.prefixText(tip, "[x1][k2]");
            mHandlerHelper
                    .speakWithType(newTit, mTtsListener, 1000, SpeechContentType.normal, 0);

            // The direction is chosen by comparing source and target with localized resource
            // strings. For example, source equal to R.string.zh_cn and target equal to
            // R.string.en_us gives CnToEn. Any other pair, or a null source, leaves the current
            // direction unchanged.
            String zhcn = getString(R.string.zh_cn);
            String enus = getString(R.string.en_us);
            if (zhcn.equals(translationFilterResult.getSource())
                    && enus.equals(translationFilterResult.getTarget())) {
                HandleBlackboard.setTranslateMode(TranslateMode.CnToEn);
            } else if (enus.equals(translationFilterResult.getSource())
                    && zhcn.equals(translationFilterResult.getTarget())) {
                HandleBlackboard.setTranslateMode(TranslateMode.EnToCn);
            }

            // A switch also turns translation mode on, so switching works even when no launch came
            // first.
            if (!HandleBlackboard.isTranlationMode()) {
                HandleBlackboard.setTranlationMode(true);
            }
        } else if ("switch_voice".equals(operation)) {
            AppLogger.logInfo("ViaFly_TranslationResultHandler", "switch_voice");
            AppSettings.getInstance().putBoolean(
                    "com.iflytek.viaflyIFLY_SWITCH_VOICE", true);
            WidgetViaFlyAnswerView widgetViaFlyAnswerView = mHandlerHelper
                    .createAnswerView(translationFilterResult);
            String tip = translationFilterResult.getTip();
            // Only a null tip falls back to the resource text; an empty tip is shown and spoken as
            // it is.
            if (tip == null) {
                tip = mContext.getString(R.string.dialog_info_switch_voice);
            }
            widgetViaFlyAnswerView.setText(tip);
            String newTip = TextTagUtils.prefixText(tip, "[x1][k2]");
            mHandlerHelper.showComponentDelayed(widgetViaFlyAnswerView, 1000);
            mHandlerHelper
                    .speakWithType(newTip, mTtsListener, 1000, SpeechContentType.normal, 0);
        } else {
            String translationContext = translationFilterResult.getTranslated();
            // A null or empty translation shows and speaks nothing at all.
            if (translationContext != null && !translationContext.equals("")) {
                mAnswerView = mHandlerHelper.createAnswerView(filterResult);
                mAnswerView.setText(translationContext);
                mHandlerHelper.showComponentDelayed(mAnswerView, 1000);

                File file = null;
                String filePath = Environment.getExternalStorageDirectory()
                        .getPath();
                if (translationContext != null) {
                    // The translated text is compared in lower case, so any capitalisation of the
                    // three fixed phrases selects a matching mp3 under the "viafly" folder on
                    // external storage.
                    if (translationContext.toLowerCase().equals("acmesoft")) {
                        file = new File(filePath + "//viafly/acmesoft.mp3");
                    } else if (translationContext.toLowerCase().equals(
                            "how much is a hamburger")) {
                        file = new File(filePath + "//viafly/hamburger.mp3");
                    } else if (translationContext.toLowerCase().equals(
                            "i wish you good health")) {
                        file = new File(filePath + "//viafly/health.mp3");
                    }

                }
                // The recording is used only if the file exists and is not a directory. Otherwise,
                // and for every other phrase, the text goes to TTS.
                if (file != null && file.exists() && !file.isDirectory()) {
                    final File localFile = file;
                    // This Handler is bound to the calling thread. The file plays 2000 ms later,
                    // after the answer view, which was scheduled with a 1000 delay.
                    Handler H = new Handler();
                    H.postDelayed(new Runnable() {
                        public void run() {
                            mHandlerHelper.playDelayedAsync(localFile.getPath(), 0, false);
                        }
                    }, 2000);
                } else {
                    // The translation is voiced as SpeechContentType.translation with 20 * 1000 = 20000
                    // as the last argument, unlike the 0 used for tips.
                    mHandlerHelper.speakWithType(translationContext, mTtsListener,
                            2000, SpeechContentType.translation, 20 * 1000);
                }
            }
        }
    }
}
