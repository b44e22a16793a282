/*
 * Binds a SpeechServiceUtil and speaks text through it, holding text back until onSpeechInit
 * reports the service ready. Only the last text given before readiness is kept, because each
 * earlier one is overwritten. stop drops pending text and stops speech once ready, and destroy
 * releases the binding.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.iflytek.business.speech.SpeechServiceUtil;

/**
 * 结果界面的语音输出：播报结果文字；由对话模式打开的界面（intent带FROM_DIALOG_MODE）不播报，
 * 对话模式自己播报。
 */
public class InputHelper implements SpeechServiceUtil.ISpeechInitListener {

    private final SpeechServiceUtil speechService;

    /** 语音服务就绪时通知，可为null */
    private final SpeechServiceUtil.ISpeechInitListener initListener;

    /**
     * Set only in onSpeechInit; until then neither speak nor stopSpeak is called on the service.
     */
    private boolean ready = false;

    private String pendingText;

    public InputHelper(Context context, SpeechServiceUtil.ISpeechInitListener initListener) {
        this.initListener = initListener;
        // 绑定在应用上下文上，界面关闭后不留下绑定
        this.speechService = new SpeechServiceUtil(context.getApplicationContext(), this);
    }

    /**
     * 是否可以输出：没有intent，或intent不是由对话模式发出
     */
    public boolean canOutput(Intent intent) {
        return intent == null || !intent.getBooleanExtra("com.iflytek.viafly.FROM_DIALOG_MODE", false);
    }

    /** 播报文字，语音服务就绪前的文字在就绪后播报 */
    public void output(String text) {
        // Null or empty text is ignored and does not replace pending text.
        if (text == null || text.length() == 0) {
            return;
        }
        if (ready) {
            speechService.speak(text, null, null);
        } else {
            pendingText = text;
        }
    }

    /** 停止播报 */
    public void stop() {
        pendingText = null;
        if (ready) {
            speechService.stopSpeak(null);
        }
    }

    /** 界面销毁时解除语音服务绑定 */
    public void destroy() {
        speechService.destroy();
    }

    /**
     * Speaks any pending text first, then passes readiness on to the caller's listener.
     */
    @Override
    public void onSpeechInit() {
        ready = true;
        if (pendingText != null) {
            speechService.speak(pendingText, null, null);
            pendingText = null;
        }
        if (initListener != null) {
            initListener.onSpeechInit();
        }
    }
}
