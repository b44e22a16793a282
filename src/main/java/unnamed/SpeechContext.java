package unnamed;

import com.iflytek.yd.business.operation.entity.AppConfig;
import com.iflytek.yd.business.speech.aitalk.interfaces.AitalkLangType;
import com.iflytek.yd.business.speech.aitalk.interfaces.IAitalkInitListener;
import com.iflytek.yd.business.speech.msc.impl.MscConfig;

/**
 * Accessors for speech settings, the cache store, engine data and app configuration.
 */
public interface SpeechContext {
    String getCacheDir();

    SpeechCacheStore getStore();

    String getVoiceName();

    IAitalkInitListener getInitListener();

    boolean isReady();

    AitalkLangType getLanguage();

    int[] getRates();

    int getSampleRate();

    FourIntHolder getEngine();

    int getRetryCount();

    boolean isOnline();

    MscConfig getMscConfig();

    AppConfig getAppConfig();

    int getTimeout();

    /**
     * The mapping from text to code belongs to the implementation.
     */
    int parseCode(String text);

    String getUserName();

    String getAppId();
}
