/*
 * Supplies the settings that speech engine setup reads: app id and parameters, engine path and
 * code, language, tone resources, getVadParams values, network type, timeout, the Msc and app
 * configs, the aitalk init listener and the cache store.
 */
package unnamed;

import com.iflytek.yd.business.operation.entity.AppConfig;
import com.iflytek.yd.business.speech.aitalk.interfaces.AitalkLangType;
import com.iflytek.yd.business.speech.aitalk.interfaces.IAitalkInitListener;
import com.iflytek.yd.business.speech.msc.impl.MscConfig;

public interface SpeechContext {
    String getAppParam();

    SpeechCacheStore getStore();

    String getEnginePath();

    IAitalkInitListener getInitListener();

    boolean isForceUploadPcm();

    AitalkLangType getLanguage();

    int[] getToneResources();

    int getEngineCode();

    FourIntHolder getVadParams();

    int getNetworkType();

    boolean isDemoVersion();

    MscConfig getMscConfig();

    AppConfig getAppConfig();

    int getTimeout();

    int getWakeCM(String text);

    String getSmsScene();

    String getAppId();
}
