/*
 * Supplies speech-engine settings through the SpeechContext interface. Fixed values cover scenes,
 * timeouts, wake thresholds, tones and voice-activity limits. Other values come from the telephony
 * manager, AitalkManager, MscManager and the app environment. The app signature is read once from
 * the package manager, cached, and given to VadCheck, and getAppParam then returns VadCheck's app
 * parameter.
 */
package unnamed;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.iflytek.viafly.R;
import com.iflytek.viafly.ViaFlyApp;
import com.iflytek.viafly.util.telephony.factory.IflyTelMgrFactory;
import com.iflytek.yd.business.operation.entity.AppConfig;
import com.iflytek.yd.business.speech.aitalk.interfaces.AitalkLangType;
import com.iflytek.yd.business.speech.aitalk.interfaces.IAitalkInitListener;
import com.iflytek.yd.business.speech.msc.impl.MscConfig;
import com.iflytek.yd.business.vad.VadCheck;

public class ViaFlyConfigProvider implements SpeechContext
{

    public ViaFlyConfigProvider(ViaFlyApp app)
    {
        this.app = app;
    }

    @Override
	public String getSmsScene()
    {
        return "sms";
    }

    /**
     * Finds this app's package among the installed packages and keeps the char string of its first
     * signature. Later calls return the cached value. If no package matches, signature stays null,
     * VadCheck receives null, and the scan runs again on the next call.
     */
    private String loadSignature()
    {
        if(signature == null)
        {
            PackageManager pm = app.getPackageManager();
            for(PackageInfo packageInfo : pm.getInstalledPackages(64))
            {
                if(packageInfo.packageName.equals(app.getPackageName()))
                    signature = packageInfo.signatures[0].toCharsString();
            }

            VadCheck.setAppParam(signature);
        }
        return signature;
    }

    @Override
	public int getWakeCM(String sceneId)
    {
        // Wake confidence threshold per scene: 55 for "all", 10 for "telephone", and 30 for any
        // other id, including null.
        if("all".equals(sceneId))
            return 55;
        return !"telephone".equals(sceneId) ? 30 : 10;
    }

    @Override
	public int getNetworkType()
    {
        return IflyTelMgrFactory.getTelephonyManager().getMainNetWorkType();
    }

    @Override
	public int getTimeout()
    {
        return 15000;
    }

    @Override
	public String getAppParam()
    {
        // Called for its side effect of giving VadCheck the signature before its app parameter is
        // read.
        loadSignature();
        return VadCheck.getAppParam();
    }

    @Override
	public int[] getToneResources()
    {
        // Builds a new array on each call, so a caller that changes it does not affect other
        // callers.
        return (new int[] {

        R.raw.viafly_tone_start,R.raw.viafly_tone_stop_ogg,R.raw.viafly_tone_wait_ogg,R.raw.viafly_tone_result_ogg,R.raw.viafly_tone_error_ogg
        });
    }

    @Override
	public FourIntHolder getVadParams()
    {
        // A new holder on each call: front VAD time 5000, end time 1000, local timeout 15000 and
        // MSC timeout 30000.
        FourIntHolder ints = new FourIntHolder();
        ints.setVadFrontTime(5000);
        ints.setVadEndTime(1000);
        ints.setLocalTimeout(15000);
        ints.setMscTimeout(30000);
        return ints;
    }

    @Override
	public boolean isForceUploadPcm()
    {
        // Always true. isDemoVersion below always returns false.
        return true;
    }

    @Override
	public SpeechCacheStore getStore()
    {
        // A new ActionAnalyser is built on each call, so every caller gets its own store.
        return new ActionAnalyser(app);
    }

    @Override
	public AitalkLangType getLanguage()
    {
        return AitalkManager.getInstance().getLangType();
    }

    @Override
	public String getEnginePath()
    {
        return AitalkManager.getInstance().getEnginePath();
    }

    @Override
	public int getEngineCode()
    {
        return AitalkManager.getInstance().getEngineCode();
    }

    @Override
	public IAitalkInitListener getInitListener()
    {
        return AitalkManager.getInstance();
    }

    @Override
	public String getAppId()
    {
        return MscManager.getAppId();
    }

    @Override
	public MscConfig getMscConfig()
    {
        return MscManager.getInstance().getSpeechConfig();
    }

    @Override
	public AppConfig getAppConfig()
    {
        return AppEnvironment.getInstance(app).getAppConfig();
    }

    @Override
	public boolean isDemoVersion()
    {
        return false;
    }

    /**
     * Cached signature string. It stays null until loadSignature finds this app's package.
     */
    private String signature;
    private ViaFlyApp app;
}
