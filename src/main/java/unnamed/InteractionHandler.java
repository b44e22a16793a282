package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * The voice dialogue of a screen started by voice: speaks a prompt, listens for the answer with
 * the screen's speech handler and hands the outcome to the SpeechResultListener.
 */
public class InteractionHandler implements SpeechHandlerCallback {

    private static final String TAG = "InteractionHandler";

    private final Context context;

    private final SpeechHandler voiceHelper;

    private SpeechResultListener resultListener;

    public InteractionHandler(Context context, SpeechHandler voiceHelper) {
        this.context = context;
        this.voiceHelper = voiceHelper;
    }

    public void setResultListener(SpeechResultListener listener) {
        this.resultListener = listener;
    }

    /** Whether the screen was started by voice (its intent carries a speech scene). */
    public boolean isInteractionIntent(Intent intent) {
        return intent != null && SpeechSceneHelper.getSpeechScene(intent) != null;
    }

    /** Speaks the prompt, then listens for the answer. */
    public void speakPrompt(String prompt) {
        AppLogger.d(TAG, "speakPrompt() | " + prompt);
        TtsRequest request = new TtsRequest();
        request.text = prompt;
        voiceHelper.setCallback(this);
        voiceHelper.initWith(request, null);
    }

    /** Ends prompt and listening. */
    public void stop() {
        voiceHelper.enterCancelState();
    }

    /** A failed answer ends the dialogue; the screen stays for touch input. */
    public void onSpeechError(int errorCode) {
        AppLogger.d(TAG, "onSpeechError() | errorCode=" + errorCode);
        stop();
    }

    @Override
    public void onRecordStart() {
    }

    @Override
    public void onRecordStop() {
    }

    @Override
    public void onCancel() {
        if (resultListener != null) {
            resultListener.speechVoiceInterrupt();
        }
    }

    @Override
    public void onFinish() {
        if (resultListener != null) {
            resultListener.speechVoiceComplete(0);
        }
    }

    @Override
    public void showDrawable(Drawable res) {
    }

    @Override
    public void showResult(ArrayList result) {
        if (resultListener != null) {
            resultListener.speechLastResult(result);
        }
    }

    @Override
    public void showPartialResult(ArrayList result) {
        if (resultListener != null) {
            resultListener.speechParticalResult(result);
        }
    }

    @Override
    public void showError(int tip, int errorDetail, int errorCode) {
        if (resultListener != null) {
            resultListener.speechErrorResult(tip, errorDetail, errorCode);
        }
    }

    @Override
    public void showRequest(TtsRequest tts) {
    }

    @Override
    public void showRequestWithIntent(TtsRequest tts, Intent intent) {
    }
}
