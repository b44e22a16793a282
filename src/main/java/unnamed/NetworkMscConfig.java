/*
 * Builds the comma-separated key=value strings a speech client uses for init, login and session.
 * Values come from an optional AppInfoProvider and a static CallerInfo. appendParam is the shared
 * formatter, also used by DefaultMscConfig; it logs and skips any entry with an empty key or value
 * or a comma in the value. getInitParam stores its timeout and getLoginParam reuses it, so login
 * sends timeout=0 until init has run. vahints switches the session parameters between a hints mode
 * and an audio-format mode, and it also maps to a numeric entry type.
 */
package unnamed;

import android.content.Context;

import com.iflytek.yd.business.speech.msc.impl.MscConfig;
import com.iflytek.yd.util.StringUtil;
import com.iflytek.yd.util.log.Logging;

public class NetworkMscConfig extends MscConfig{
	

	public static NetworkMscConfig instance = null;
	private static CallerInfo callerInfo = null;
	private int audioMode = 0;
	

	/**
	 * Adds key=value, preceded by a comma unless sb is empty; any null argument makes it do
	 * nothing. Key " x " with value "a b" gives x=ab.
	 */
	public static void appendParam(StringBuilder sb, String key, String value)
	{
		if(sb == null || key == null || value == null)
			return;
		key = key.trim();
		value = value.replace(" ", "");		
		if(key.length() == 0)
			Logging.e("SPEECH", "appendParams empty KEY");
		else if(value.length() == 0)
			Logging.e("SPEECH", "appendParams empty Value key=" + key);
		else if(value.indexOf(',') >=0)
			Logging.e("SPEECH", "erroe value:" + value + " key=" + key);
		else
		{
			if(sb.length() > 0)
				sb.append(',');
			sb.append(key);
			sb.append('=');
			sb.append(value);
		}
	}

	/**
	 * Synchronized lazy singleton: it keeps the context from the first call and ignores later
	 * ones.
	 */
	public static synchronized NetworkMscConfig getInstance(Context context) {
		if (instance == null) {
			instance = new NetworkMscConfig(context);
		}
		return instance;
	}

	private NetworkMscConfig(Context context) {
		super(context);
	}

	private AppInfoProvider proxyInfo;

	/**
	 * getInitParam writes this and getLoginParam reads it; it stays 0 until init has run.
	 */
	private int timeout;
	
	private String vahints = null;
	public static void setCallerInfo(CallerInfo callerInfo) {
		NetworkMscConfig.callerInfo = callerInfo;
	}
	
	public int getAudioMode() {
		return this.audioMode;
	}
	
	public void setAudioMode(int audioMode) {
		this.audioMode = audioMode;
	}

	public void setProxyInfo(AppInfoProvider info) {
		this.proxyInfo = info;
	}
	
	public void setVahints(String flag)
	{
		this.vahints = flag;
	}
	
	/**
	 * Maps the four known vahints values to 1 to 4; null, any other value, or a different letter
	 * case gives 0.
	 */
	public byte getEntryType()
	{
		byte ret = 0;
		if("input".equals(vahints))
			ret = 1;
		else if("modify".equals(vahints))
			ret = 2;
		else if("schedule".equals(vahints))
			ret = 3;
		else if("recommit".equals(vahints))
			ret = 4;
		return ret;
	}
	public String getVahints()
	{
		return vahints;
	}
	public CallerInfo getCallerInfo()
	{
		return callerInfo;
	}
	
	@Override
	public String getInitParam(String appid, int timeout) {
		this.timeout = timeout;
		
		StringBuilder params = new StringBuilder();

		String apnType = null;
		String serverUrl = null;

		// Without a provider both stay null, and appendParam then drops wap_proxy and server_url
		// altogether.
		if (proxyInfo != null) {
			apnType = proxyInfo.getPackageName();
			serverUrl = proxyInfo.getChannel();
			if (serverUrl == null) {
				serverUrl = getServerUrl();
			}
		}
		
		// This text is written directly, so it starts the string, and each later appendParam adds
		// a leading comma.
		params.append("vad_enable=false,auth=0");
		appendParam(params, "wap_proxy", apnType);
		appendParam(params, "appid", appid);
		appendParam(params, "server_url", serverUrl);
		appendParam(params, "timeout", "" + timeout);

		
		appendParam(params, "delay_init", "1");
		
		return params.toString();
	}

	@Override
	public String getLoginParam(String appid) {
		StringBuilder params = new StringBuilder();

		String apnType = null;
		String serverUrl = null;
		String language = null;
		if (proxyInfo != null) {
			apnType = proxyInfo.getPackageName();
			serverUrl = proxyInfo.getChannel();
			if (serverUrl == null) {
				serverUrl = getServerUrl();
			}
			language = proxyInfo.getLanguage();
		}

		appendParam(params, "appid", appid);
		appendParam(params, "server_url", serverUrl);
		appendParam(params, "wap_proxy", apnType);
		
		appendParam(params, "delay_init", "1");
		appendParam(params, "auth", "0");
		appendParam(params, "vad_enable", "false");
		
		appendParam(params, "timeout", "" + timeout);
		appendParam(params, "net_detect", "0");
		
		// The language string is appended as is, without the space and comma checks appendParam
		// applies.
		if( language!=null && language.length()>0 ){
			params.append(',');
			params.append(language);
		}
		
		return params.toString();
	}

	@Override
	public String getSessionParam(String appid, int audio_format) {
		StringBuilder params = new StringBuilder();

		String apnType = null;
		String ext_currency = null;
		if (proxyInfo != null) {
			apnType = proxyInfo.getPackageName();
			// This setting is looked up by appid and is appended as is further down, like
			// language.
			ext_currency = proxyInfo.getSetting(appid);
		}
		
		appendParam(params, "wap_proxy", apnType);
		
		String tmp_vahints = this.vahints;
		// A non-empty vahints replaces the whole audio block, so ssm, auf and aue are not sent.
		if (!StringUtil.isEmpty(tmp_vahints)) {
			appendParam(params, "vahints", tmp_vahints);
		} else {
			// With 16000 this gives "ssm=1,auf=audio/L16;rate=16000".
			appendParam(params, "ssm", "1");
			appendParam(params, "auf", "audio/L16;rate=" + audio_format);
			// audioMode 1 selects feature output; any other value, including the default 0,
			// selects speex-wb.
			if(1 == this.audioMode)
				appendParam(params, "aue", "feature;-1");
			else
				appendParam(params, "aue", "speex-wb");
		}
		
		if( ext_currency!=null && ext_currency.length()>0 ){
			params.append(',');
			params.append(ext_currency);
		}
		// Sends three caller fields; unlike DefaultMscConfig, it leaves out the name and the
		// version name.
		if (callerInfo != null) {
			appendParam(params, "caller.pkg", callerInfo.packageName);
			appendParam(params, "caller.appid", callerInfo.appId);
			appendParam(params, "caller.ver.code", callerInfo.versionCode);
		}
		return params.toString();
	}

	@Override
	public String getUserId() {
		// Uses the provider when one is set, otherwise the base config.
		if(proxyInfo != null)
			return proxyInfo.getUserId();
		else
			return super.getUserId();
	}

	@Override
	public String getUserPasswd() {
		if(proxyInfo != null)
			return proxyInfo.getAppName();
		else
			return super.getUserPasswd();
	}
}
