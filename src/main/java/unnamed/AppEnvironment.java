/*
 * Builds one process-wide AppConfig on first use and gives it the telephony manager obtained from
 * the factory. getInstance creates the instance from the first Context it receives and ignores the
 * Context on later calls. onConfigurationChanged lets the base class handle the change first, then
 * refreshes the cached UID, channel id and screen resolution on that shared config, which
 * AppLogger and CrashHandler read when writing their records.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.iflytek.viafly.util.telephony.factory.IflyTelMgrFactory;
import com.iflytek.viafly.util.telephony.interfaces.IflyTelephonyManager;
import com.iflytek.yd.business.operation.entity.AppConfig;
import com.iflytek.yd.util.system.BaseEnvironment;

public class AppEnvironment extends BaseEnvironment {

	/**
	 * keep an instance of application config information
	 */
	private AppConfig appConfig;

	private IflyTelephonyManager telephonyManager;

	/**
	 * Set once by getInstance and never reset in this class.
	 */
	private static AppEnvironment instance = null;

	/**
	 * Private so that instances come only from getInstance; the telephony manager is fetched
	 * before the config is created so it can be passed to setSimInfoManager.
	 */
	private AppEnvironment(Context context) {
		telephonyManager = IflyTelMgrFactory.getTelephonyManager();
		appConfig = new AppConfig(context);
		appConfig.setSimInfoManager(telephonyManager);
	}

	/**
	 * 获取实例
	 * 
	 * @return
	 */
	public static AppEnvironment getInstance(Context context) {
		if (null == instance) {
			instance = new AppEnvironment(context);
		}
		return instance;
	}

	/**
	 * @return the appConfig
	 */
	public AppConfig getAppConfig() {
		return appConfig;
	}

	/**
	 * 解析渠道信息
	 * 
	 * @param context
	 * @return
	 */
	public String readChannelId(Context context) {
		String channelId = null;
		// Delegates to the base class, which reads the channel id from the bundled config XML at
		// this relative path.
		channelId = super.getChannelId(context,
				"config/viafly_channel_config.xml");	
		return channelId;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig, Context context) {
		super.onConfigurationChanged(newConfig, context);
		// update uid info
		appConfig.setUid(AppSettings.getInstance().getString(
				"com.iflytek.viaflyUID_CACHE"));
		// update channel id
		appConfig.setChannelId(readChannelId(context));
		// Logs the download-from id, the service URL and the version that the config holds after
		// the UID and channel updates.
		Log.i(
				"CHANNEL",
				"channel id = " + appConfig.getDownloadFromId()
						+ " channel url = " + ServerUrls.getOsspUrl()
						+ " version = " + appConfig.getVersion());
		// Stored as width*height, for example 720*1280, using screen sizes read after the base
		// class has processed the new configuration.
		appConfig.setSymResolution(getAbsScreenWidth() + "*"
				+ getAbsScreenHeight());
	}

}
