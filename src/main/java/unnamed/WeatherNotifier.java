/*
 * Speaks a weather result through SpeechServiceUtil once the speech service is ready. Until
 * onSpeechInit arrives, notifyWeather keeps only the latest text in pendingText. onSpeechInit then
 * speaks that text and clears it, and after that text is spoken at once. stop drops any pending
 * text and, once the service is ready, stops speech for the same listener.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.iflytek.business.speech.ITtsListener;
import com.iflytek.business.speech.SpeechServiceUtil;
import com.iflytek.viafly.weather.entities.Weather;

/**
 * 语音通知天气：界面由语音识别结果打开时（intent带语音场景），播报天气结果的播报文字
 */
public class WeatherNotifier implements SpeechServiceUtil.ISpeechInitListener {

    private static final String TAG = "ViaFly_WeatherNotifier";

    private final SpeechServiceUtil speechService;

    /** 播报回调，可为null */
    private final ITtsListener ttsListener;

    /** 语音服务就绪前要播报的文字 */
    private String pendingText;

    /**
     * Set only by onSpeechInit and never cleared, so all later calls speak directly.
     */
    private boolean speechReady = false;

    public WeatherNotifier(Context context, ITtsListener ttsListener) {
        this.ttsListener = ttsListener;
        // 绑定在应用上下文上，界面关闭后不留下绑定
        this.speechService = new SpeechServiceUtil(context.getApplicationContext(), this);
    }

    /**
     * 是否由语音识别结果打开（intent带语音场景）
     */
    public boolean isSpeechNotify(Intent intent) {
        return SpeechSceneHelper.getSpeechScene(intent) != null;
    }

    /**
     * 播报天气：播报文字为空时使用提示文字
     */
    public void notifyWeather(Weather weather) {
        if (weather == null) {
            return;
        }
        String text = weather.getSpeechText();
        // The speech text is preferred and the tip is the fallback; with neither, nothing is
        // spoken or queued.
        if (text == null || text.length() == 0) {
            text = weather.getTip();
        }
        if (text == null || text.length() == 0) {
            AppLogger.d(TAG, "notifyWeather()|no text");
            return;
        }
        if (speechReady) {
            speechService.speak(text, null, ttsListener);
        } else {
            // A second call before init overwrites the first, so only the newest text is spoken
            // when the service is ready.
            pendingText = text;
        }
    }

    /**
     * 停止播报
     */
    public void stop() {
        // Clearing the pending text keeps onSpeechInit from speaking after a stop.
        pendingText = null;
        if (speechReady) {
            speechService.stopSpeak(ttsListener);
        }
    }

    @Override
    public void onSpeechInit() {
        speechReady = true;
        if (pendingText != null) {
            speechService.speak(pendingText, null, ttsListener);
            pendingText = null;
        }
    }
}
