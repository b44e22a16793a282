/*
 * Supplies parameter strings for a speech service from a lazily created singleton. getInitParam
 * builds init settings from the device's APN type and IMEI. getSessionParam picks one of two fixed
 * voice prefixes and then appends the optional rdn and caller fields. Both methods join their
 * entries through NetworkMscConfig.appendParam into comma-separated key=value lists. getInstance
 * must run before requireInstance, which throws otherwise. voice and rdn belong to the instance,
 * while callerInfo is static and shared.
 */
package unnamed;

import android.content.Context;

import com.iflytek.yd.business.operation.entity.AppConfig;
import com.iflytek.yd.business.speech.msc.impl.MscConfig;

public class DefaultMscConfig extends MscConfig {

    private static DefaultMscConfig instance;

    private String voice;

    /**
     * -1 means not set: getSessionParam leaves rdn out for any negative value, so 0 is sent but -1
     * is not.
     */
    private int rdn = -1;

    private DefaultMscConfig(Context context) {
        super(context);
        mAppConfig = new AppConfig(context);

    }

    /**
     * Never creates the instance, so it needs an earlier getInstance(Context); before that it
     * throws NullPointerException.
     */
    public static DefaultMscConfig requireInstance() {
        if (instance == null) {
            throw new NullPointerException();
        }

        return instance;
    }

    /**
     * The first call creates the singleton; later calls return that same object and ignore their
     * context.
     */
    public static DefaultMscConfig getInstance(Context context) {
        if (instance == null) {
            instance = new DefaultMscConfig(context);
        }

        return instance;
    }

    /**
     * This field is static, so one setCallerInfo affects every later getSessionParam; null leaves
     * out all caller.* fields.
     */
    private static CallerInfo callerInfo = null;

    public static void setCallerInfo(CallerInfo callerInfo) {
        DefaultMscConfig.callerInfo = callerInfo;
    }

    public void setRdn(int rdn) {
        this.rdn = rdn;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    @Override
    public String getInitParam(String appid, int timeout) {
        // Rebuilds the config from the inherited context if it is null, so the APN and IMEI
        // lookups below have an object to call.
        if (mAppConfig == null) {
            mAppConfig = new AppConfig(mContext);
        }
        StringBuilder sb = new StringBuilder();
        NetworkMscConfig.appendParam(sb, "wap_proxy", mAppConfig.getApnType().toString());
        NetworkMscConfig.appendParam(sb, "vad_enable", "false");
        NetworkMscConfig.appendParam(sb, "auth", "1");

        // The trailing pipe is part of the value, since appendParam only strips spaces: an IMEI of
        // 12345 is sent as usr=12345|.
        NetworkMscConfig.appendParam(sb, "usr", mAppConfig.getIMEI() + "|");
        NetworkMscConfig.appendParam(sb, "appid", appid);
        NetworkMscConfig.appendParam(sb, "server_url", getServerUrl());
        NetworkMscConfig.appendParam(sb, "timeout", "" + timeout);
        NetworkMscConfig.appendParam(sb, "search_best_url", "false");
        return sb.toString();
    }

    @Override
    public String getServerUrl() {
        return "http://speech-service.example/VocAsit.htm";
    }

    @Override
    public String getSessionParam(String appid, int audio_format) {
        StringBuilder sb = new StringBuilder();
        // Only the exact, case-sensitive value "catherine" picks the first prefix; null or any
        // other voice gets the second.
        if (voice != null && voice.equals("catherine"))
            sb.append("ent=intp65_en,vcn=catherine,auf=audio/L16;rate=16000,vol=10");
        else
            sb.append("ent=vivi21,vcn=vimrjia,auf=audio/L16;rate=16000,vol=10");
        // The prefix already fills sb, so appendParam adds a comma first: rdn=2 gives
        // ...,vol=10,rdn=2.
        if (rdn >= 0)
            NetworkMscConfig.appendParam(sb, "rdn", "" + rdn);
        // A caller field that is null or contains a comma is skipped by appendParam, and the
        // others are still added.
        if (callerInfo != null) {
            NetworkMscConfig.appendParam(sb, "caller.pkg", callerInfo.packageName);
            NetworkMscConfig.appendParam(sb, "caller.name", callerInfo.appName);
            NetworkMscConfig.appendParam(sb, "caller.appid", callerInfo.appId);
            NetworkMscConfig.appendParam(sb, "caller.ver.code", callerInfo.versionCode);
            NetworkMscConfig.appendParam(sb, "caller.ver.name", callerInfo.versionName);
        }
        return sb.toString();
    }
}
