/*
 * Runs as a single shared entry object that a host starts and stops. start fills URL settings,
 * either from stored preferences or from the host's arguments, and parses the configuration XML
 * resource. It then reads IMEI and IMSI, registers itself as InterfaceHelper's setting provider,
 * sets an HTTP proxy, and starts and binds PlayerService. The plugin counts as running only once
 * the binding connects, at which point the factory receives this instance and the listeners are
 * told. The getters below then serve request values such as app id, uid, user agent, APN and base
 * URL from that state, and quit reverses the startup steps.
 */
package com.iflytek.womusicplugin.imp;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import com.iflytek.localsearch.LocalSearchEngine;
import com.iflytek.womusicplugin.SearchResultActivity;
import com.iflytek.womusicplugin.data.WoConfig;
import com.iflytek.womusicplugin.inf.ExitInfo;
import com.iflytek.womusicplugin.inf.PlayerInf;
import com.iflytek.womusicplugin.inf.PluginResource;
import com.iflytek.womusicplugin.inf.WoMusicPlugin;
import com.iflytek.womusicplugin.inf.WoMusicPluginFactory;
import com.iflytek.womusicplugin.inf.WoMusicPluginListener;
import com.iflytek.womusicplugin.utility.APNMgr;
import com.iflytek.womusicplugin.utility.Base64;
import com.iflytek.womusicplugin.utility.ConnectionMgr;
import com.iflytek.womusicplugin.utility.HttpProxyManager;
import com.iflytek.womusicplugin.utility.PhoneInfoMgr;

import java.io.IOException;
import java.lang.reflect.Field;

import org.xmlpull.v1.XmlPullParserException;

/**
 * WO音乐业务总入口
 * 
 * 
 */
public class WoMusicPluginImp implements WoMusicPlugin, InterfaceHelper.SettingProvider {

	/**
	 * The SharedPreferences file read by loadLocalSettings and written by saveLocalSettings,
	 * opened in private mode 0.
	 */
	public static final String SETTINGS_FILE_NAME = "com.iflytek.womusicplugin.settings";

	/**
	 * The public and private URLs are stored as a pair; loading needs both of them present.
	 */
	public static final String KEY_PUBLIC_URL = "public_url";
	public static final String KEY_PRIVATE_URL = "private_url";
	public static final String KEY_UID = "uid";

	public static final String KEY_VERSION = "version";

	/** Broadcast action for plugin commands. */
	public static final String SET_WOMUSIC_ACTION = "com.iflytek.womusicplugin.action";

	/*************************************************************
	 * 广播传递参数
	 *************************************************************/

	public static final String TAG_COMMAND_ID = "action_id";
	/**
	 * Extra keys carried by the broadcast built in setPluginAction.
	 */
	public static final String TAG_LPARAM = "lparam";
	public static final String TAG_WPARAM = "wparam";

	/** 插件资源 */
	private PluginResource mPluginRes = null;

	/**
	 * Stays null until start parses the config; getKey reads it without a null check, so getKey
	 * must not be called before a successful start.
	 */
	private WoConfig mWoConfig;

	/**
	 * Both values come from TelephonyManager in start and can be null when the device or SIM does
	 * not report them.
	 */
	private String mIMEI;

	private String mIMSI;

	/**
	 * Must be set before quit or a service connection, because both call it without a null check.
	 */
	private WoMusicPluginFactory mFactory;

	/** 用来存放一些运行时的配置信息 */
	private SysSettings mSettings = null;

	/**
	 * The last xml that passed checkParams; the search intent carries no extras, and getXml
	 * exposes this value.
	 */
	private String mXml;

	private Context mContext;

	/** 是否在运行 */
	private boolean mRunning = false;

	/** 宿主端客户端信息 */
	private ClientInfo mClientInfo = null;

	/** 启动监听器 */
	private OnStartListener mOnStartListener = null;

	private WoMusicPluginListener mPluginListener;

	/** 页面退出信息 */
	private ExitInfo mExitInfo;

	/** 播放器服务对象 */
	private PlayerService mPlayer = null;

	/**
	 * True only while a bindService call has succeeded; it keeps start and stop from binding or
	 * unbinding twice.
	 */
	private boolean mBindService = false;

	private PlayerConnection mConnection = null;

	/**
	 * Created lazily by getInstance and cleared by quit, so the next getInstance after a quit
	 * builds a fresh object with empty state.
	 */
	private static WoMusicPluginImp mInstance = null;

	LocalSearchEngine mLocalSearchEngine = null;

	private WoMusicPluginImp() {
		mBindService = false;
		mRunning = false;
	}

	public static WoMusicPluginImp getInstance() {
		if (mInstance == null) {
			mInstance = new WoMusicPluginImp();
		}
		return mInstance;
	}

	public void setPluginResource(PluginResource res) {
		mPluginRes = res;
	}

	/**
	 * set the Factory instance
	 * 
	 * @param factory
	 *            the WoMusicPluginFactory instance
	 */
	public void setFactory(WoMusicPluginFactory factory) {
		mFactory = factory;
	}

	public void setClientInfo(ClientInfo info) {
		mClientInfo = info;
	}

	public ClientInfo getClientInfo() {
		return mClientInfo;
	}

	public String getPubBaseUrl() {
		return mSettings != null ? mSettings.getPublicUrl() : null;
	}

	public String getPriBaseUrl() {
		return mSettings != null ? mSettings.getPrivateUrl() : null;
	}

	/**
	 * Reuses an existing mSettings instead of replacing it, so loadLocalSettings can fill an
	 * object already installed by mergeSysSettings.
	 */
	private SysSettings createSettings() {
		if (mSettings == null) {
			mSettings = new SysSettings();
		}
		return mSettings;
	}

	public PluginResource getPluginRes() {
		return mPluginRes;
	}

	/**
	 * Replaces the current settings wholesale; a null argument leaves them unchanged.
	 */
	public void mergeSysSettings(SysSettings settings) {
		if (settings != null) {
			mSettings = settings;
		}
	}

	public void setOnStartListener(OnStartListener onStartListener) {
		this.mOnStartListener = onStartListener;
	}

	@Override
	public void start(Context context, PluginResource pr, String priUrl, String pubUrl,
			WoMusicPluginListener listener) {
		mPluginRes = pr;
		this.mPluginListener = listener;
		mContext = context.getApplicationContext();

		// Stored URLs take priority; the host's priUrl and pubUrl are used and saved only when
		// either stored URL is missing.
		mSettings = loadLocalSettings(context);
		if (mSettings == null) {
			mSettings = createSettings();
			// 使用从宿主传过来的服务器地址
			mSettings.setPrivateUrl(priUrl);
			mSettings.setPublicUrl(pubUrl);
			// 更新私有数据；
			saveLocalSettings(context, mSettings);
		}

		// 获取xml资源ID
		int xmlId = mPluginRes.getXmlId("xmlid_womusic_config");

		// A missing resource id (zero or negative) stops start before any parsing.
		if (xmlId <= 0) {
			throw new IllegalArgumentException("\u6ca1\u951f\u53eb\u8fbe\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u4fa5\u7877\u62f7XML\u951f\u65a4\u62f7ID");
		}

		// Parse errors are only printed; on a fresh instance mWoConfig then stays null, so the
		// check below throws.
		try {
			mWoConfig = WoConfig.parse(mContext, xmlId);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (mWoConfig == null) {
			throw new IllegalArgumentException("\u951f\u65a4\u62f7\u951f\u65a4\u62f7XML\u5931\u951f\u6770\uff4f\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7WoConfig.xml\u951f\u4fa5\u9769\u62f7\u5f0f");
		}

		// 获取手机相关信息
		TelephonyManager telMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		// Reading these identifiers requires the phone-state permission; without it the platform
		// throws a SecurityException.
		mIMEI = telMgr.getDeviceId();
		mIMSI = telMgr.getSubscriberId();
		

		//初始化接口帮助
		final InterfaceHelper helper = InterfaceHelper.getInstance();
		// Passes this object as the helper's SettingProvider, so the helper reads its values
		// through this class's getters.
		helper.init(this);
		
		// The proxy is set here and removed in quit.
		HttpProxyManager.getInstance(mContext).setNetworkProxy();
		
		// 开启播放服务
		startPlayerService();

	}

	@Override
	public void quit() {
		// Clears the singleton and the factory's reference first, then unbinds and stops the
		// player and removes the proxy; mContext must already be set by start.
		mInstance = null;
		mFactory.setWoMusicPlugin(null);
		mRunning = false;
		// 销毁播放器
		stopPlayerService();
		//修改代理
		HttpProxyManager.getInstance(mContext).removeProxy();
	}

	@Override
	public boolean isRunning() {
		return mRunning;
	}

	@Override
	public void gotoTextSearchResultPage(Context context, String xml) {

		// Throws if no plugin resource is set or the xml is blank, and otherwise stores the xml
		// for getXml.
		checkParams(xml);

		Intent intent = new Intent(context, SearchResultActivity.class);
		// NEW_TASK allows starting from a non-Activity context, and SINGLE_TOP with CLEAR_TOP
		// reuses an existing result page instead of stacking another.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

		context.startActivity(intent);
	}
	
	@Override
	public void gotoTextSearchResultPageBase64(Context context, String base64) {

		// Both the byte conversion and the String construction use the platform default charset.
		String xml = new String(Base64.decode(base64.getBytes()));

		gotoTextSearchResultPage(context, xml);
	}

	@Override
	public ExitInfo getPageExitInfo() {
		return mExitInfo;
	}

	public void setPageExitInfo(ExitInfo exitInfo) {
		this.mExitInfo = exitInfo;
	}

	@Override
	public void setPluginAction(final Context context, int action, int lparam, int wparam) {
		// Sent as a plain broadcast to any receiver registered for SET_WOMUSIC_ACTION, with the
		// three ints as extras.
		Intent intent = new Intent(SET_WOMUSIC_ACTION);
		intent.putExtra(TAG_COMMAND_ID, action);
		intent.putExtra(TAG_LPARAM, lparam);
		intent.putExtra(TAG_WPARAM, wparam);
		context.sendBroadcast(intent);
	}

	/**
	 * Null until onServiceConnected runs and again after a disconnect.
	 */
	public PlayerInf getPlayer() {
		return mPlayer;
	}
	
	public PlayerService getPlayerService() {
		return mPlayer;
	}

	public String getXml() {
		return mXml;
	}

	public static interface OnStartListener {
		void onServiceStart();
	}

	/**
	 * 启动service
	 */
	private void startPlayerService() {
		if (!mBindService) {
			// The service is both started and bound, so unbinding alone does not stop it;
			// stopPlayerService also calls stopService.
			Intent intent = new Intent(mContext, PlayerService.class);
			// 开启service
			mContext.startService(intent);
			// 绑定service
			mConnection = new PlayerConnection();
			// If binding fails, mBindService stays false and only a log line is written; mRunning
			// is never set in that case.
			mBindService = mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
			if (!mBindService) {
				WoMusicPluginFactory.log("WoMusicPluginImp", "\u951f\u65a4\u62f7\u5931\u951f\u65a4\u62f7");
			}
		}
	}

	private void stopPlayerService() {
		if (mBindService) {
			mBindService = false;
			// Unbinding clears the binding, and the stopService call below ends the started state;
			// the service is destroyed only after both.
			mContext.unbindService(mConnection);

			Intent intent = new Intent(mContext, PlayerService.class);
			// 停止service
			mContext.stopService(intent);

		}
	}

	public class PlayerConnection implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			WoMusicPluginFactory.log("fgtian", "onServiceConnected");
			// The cast requires the binder to be PlayerService's local binder, which holds for an
			// in-process bound service.
			mPlayer = ((PlayerService.LocalPlayerServiceBinder) service).getPlayerService();
			WoMusicPluginFactory.log("PlayerConnection",
					"\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7");

			WoMusicPluginFactory.log("fgtian", "mRunning = true;");
			// The only place mRunning becomes true; start itself returns before this asynchronous
			// callback arrives.
			mRunning = true;
			mFactory.setWoMusicPlugin(WoMusicPluginImp.this);
			if (WoMusicPluginImp.this.mPluginListener != null) {
				WoMusicPluginFactory.log("fgtian", "mPluginListener.onPluginStarted");
				WoMusicPluginImp.this.mPluginListener.onPluginStarted(WoMusicPluginImp.this);
			}
			if (mOnStartListener != null) {
				mOnStartListener.onServiceStart();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			WoMusicPluginFactory.log("PlayerConnection",
					"\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u5ce1\u951f\u65a4\u62f7\u951f\ufffd");
			mPlayer = null;

			WoMusicPluginFactory.log("fgtian", "mRunning = false;");
			mRunning = false;
			// 删除Plugin实例
			mFactory.setWoMusicPlugin(null);
			// 发送拆架通知
			if (WoMusicPluginImp.this.mPluginListener != null) {
				WoMusicPluginImp.this.mPluginListener.onPluginStopped();
			}
		}

	}

	private void checkParams(String xml) {
		WoMusicPluginFactory.log("fgtian", "checkParams: isRunning()");
		isRunning();
		if (mPluginRes == null) {
			throw new IllegalArgumentException("\u951f\u89d2\u8be7\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u7686\u8fbe\u62f7\u951f\ufffd");
		}
		// Whitespace-only input is rejected too: "  " trims to length 0.
		if (xml == null || xml.trim().length() <= 0) {
			throw new IllegalArgumentException("\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u7d4fML\u951f\u65a4\u62f7\u951f\u8f83\u51e4\u62f7");
		}
		mXml = xml;
	}

	/**
	 * Returns null unless both URLs are stored; the uid may still be null.
	 */
	private SysSettings loadLocalSettings(Context context) {
		SysSettings result = null;
		SharedPreferences settings = context.getSharedPreferences(SETTINGS_FILE_NAME, 0);
		String pub = settings.getString(KEY_PUBLIC_URL, null);
		String pri = settings.getString(KEY_PRIVATE_URL, null);
		if (pub != null && pri != null) {
			String uid = settings.getString(KEY_UID, null);
			result = createSettings();
			result.setPublicUrl(pub);
			result.setPrivateUrl(pri);
			result.setUid(uid);
		}
		return result;
	}

	public static void saveLocalSettings(Context context, SysSettings settings) {
		if (settings != null && settings.getPublicUrl() != null
				&& settings.getPrivateUrl() != null) {
			SharedPreferences prefs = context.getSharedPreferences(SETTINGS_FILE_NAME, 0);
			SharedPreferences.Editor editor = prefs.edit();

			String pub = settings.getPublicUrl();
			String pri = settings.getPrivateUrl();
			String uid = settings.getUid();

			editor.putString(KEY_PUBLIC_URL, pub);
			editor.putString(KEY_PRIVATE_URL, pri);
			// A null uid is skipped rather than removed, so a previously stored uid survives.
			if (uid != null) {
				editor.putString(KEY_UID, uid);
			}

			// commit writes synchronously and blocks until the data is stored.
			editor.commit();
		}
	}

	public String getAppid() {
		return mWoConfig == null ? null : mWoConfig.getAppId();
    }
	
	public String getUid() {
		return mSettings != null ? mSettings.getUid() : null;
	}
	
	public String getIMSI() {
		return mIMSI;
		
	}
	
	public String getProtocolver() {
		return mWoConfig == null ? null : mWoConfig.getProtoVer();
		
	}
	
	public String getPublicUrl() {
		return getPubBaseUrl();
	}
	
	public String getPrivateUrl() {
		return getPriBaseUrl();
    }

	public String getApn() {
		ConnectionMgr conMgr = ConnectionMgr.getInstance(mContext);
		String result;
		// 1 表示当前为 Wifi 网络
		if (conMgr.getCurrentNetworkType() == 1) {
			result = "Wifi";
		} else {
			APNMgr.APNEntity apn = APNMgr.getInstance(mContext).getDefaultAPN();
			// With no default APN, or one without a name, the method also reports "Wifi".
			if (apn == null || apn.getApn() == null) {
				result = "Wifi";
			} else {
				PhoneInfoMgr mgr = PhoneInfoMgr.getInstance(mContext);
				switch (mgr.getSimType()) {
				// For this SIM type the lowercased APN user decides: a user containing "ctwap"
				// gives "ctwap", any other user gives "ctnet", and a null user falls back to the
				// APN name.
				case China_Telecom:
					String user = apn.getUser();
					if (user == null) {
						result = apn.getApn();
					} else {
						user = user.toLowerCase();
						if (user.indexOf("ctwap") >= 0) {
							result = "ctwap";
						} else {
							result = "ctnet";
						}
					}
					break;

				default:
					result = apn.getApn();
					break;
				}
			}
		}
		return result;
	}
	
	/**
	 * A case-insensitive substring test: "ctwap" gives true, "3gnet" gives false, and "Wifi" never
	 * matches.
	 */
	public boolean isWapApn() {
		boolean result;
		String apn = getApn();
		if (apn == null) {
			result = false;
		} else if (apn.toLowerCase().indexOf("wap") >= 0) {
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	public String getBaseUrl() {
		// WAP connections use the private URL and all others use the public one; either can be
		// null before start.
		return isWapApn() ? getPriBaseUrl() : getPubBaseUrl();
	}

	public String getDownFrom() {
		return mWoConfig == null ? null : mWoConfig.getDownFrom();
	}

	public String getOsid() {
		return "Android";
	}

	public String getUa() {
		// For example, release "4.4" gives "MANUFACTURER|MODEL|PRODUCT|ANDROID4.4" with the
		// device's values filled in and no separator before the release; a field that cannot be
		// read leaves an empty segment.
		StringBuilder sb = new StringBuilder();
		sb.append(GetBuildParams("MANUFACTURER")).append("|")
				.append(GetBuildParams("MODEL")).append("|")
				.append(GetBuildParams("PRODUCT")).append("|ANDROID")
				.append(Build.VERSION.RELEASE);
		return sb.toString();
	}

	public static String GetBuildParams(String params) {
		String s = "";
		try {
			// Reads a public static Build field by name; the instance passed to get is ignored for
			// static fields, and any exception, including an unknown name or a null value, yields
			// "".
			Field field = Build.class.getField(params);
			Build build = new Build();
			if (field != null)
				s = field.get(build).toString();
		} catch (Exception e) {
			s = "";
		}
		return s;
	}

	public String getKey() {
		return mWoConfig.getKey();
	}

	public String getIMEI() {
		return mIMEI;
	}

	public LocalSearchEngine getLocalSearchEngine() {
		// Created on first request and then kept for the life of this instance.
		if (mLocalSearchEngine == null) {
			mLocalSearchEngine = new LocalSearchEngine();
		}
		return mLocalSearchEngine;
	}

}
