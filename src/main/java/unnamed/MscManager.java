/*
 * Keeps one shared manager that supplies speech-session parameters and drives the contact upload.
 * createInstance builds it and registers it with NetworkMscConfig as the AppInfoProvider. Its
 * getSetting method assembles the session parameter string. Upload state lives in two flags
 * persisted in AppSettings: uploadFlag is set to 1 when an upload starts, to 2 on success, and to
 * 0 on failure or a user change. The Cantonese flag is 1 once that upload succeeded. uploadContact
 * posts work to an UploadHandler created on its first call, and uploadListener reports results
 * back to that handler.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.iflytek.viafly.handle.entities.HandleBlackboard;
import com.iflytek.yd.business.operation.entity.AppConfig;
import com.iflytek.yd.business.speech.msc.impl.MscUploadType;
import com.iflytek.yd.util.StringUtil;
import com.iflytek.yd.util.log.Logging;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MscManager implements AppInfoProvider {

	/**
	 * Shared session config; it calls back into this object for parameters.
	 */
	private NetworkMscConfig mspSession;
	private AppConfig appConfig;
	Handler uploadHandler;
	Context context;
	private static MscManager instance;

	private static final String LOG_TAG = "ViaFly_MscManager";
	
	/**
	 * -1 until initUploadHandler loads the saved value from settings.
	 */
	int uploadFlag = -1;
	private int canconeseFlag =-1;
	ContactCallback callback;
	/**
	 * Last user id seen, loaded from settings in initUploadHandler and replaced in checkMspUserId;
	 * a blank value makes UploadHandler refuse to upload.
	 */
	String uidCache = null;
	
	SpeechServiceConnector mscClient = null;
	String[] nameList;	// 名片列表
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
	private Date currentDate = new Date();

	private MscManager(Context context, SpeechServiceConnector client)
	{
		instance = this;
		this.context = context;
		mscClient = client;
		mspSession = NetworkMscConfig.getInstance(this.context);
		mspSession.setProxyInfo(this);
		appConfig = AppEnvironment.getInstance(context).getAppConfig();
	}

	/**
	 * Each call replaces the previous instance; there is no check for an existing one.
	 */
	public static synchronized MscManager createInstance(Context context, SpeechServiceConnector client)
	{
		instance = new MscManager(context, client);
		return instance;
	}

	/**
	 * Null or empty text is only logged; otherwise parsing runs on a new minimum-priority thread
	 * so the caller is not blocked.
	 */
	void updateAitalkNames(String result) {
		if (null == result || 0 == result.length()) {
			AppLogger.logInfo(LOG_TAG, "updateAitalkNames null.");
			return;
		}
		
		NameLexiconThread nameLexiconThread = new NameLexiconThread(this, result);
		nameLexiconThread.setName("Tmp_updateNameLexiconThread");
		nameLexiconThread.setPriority(Thread.MIN_PRIORITY);
		nameLexiconThread.start();
	}

	public static MscManager getInstance()
	{
		return instance;
	}

	public static String getAppId() {
		return "YOUR_APP_ID";
	}

	/**
	 * Only 2 counts as done, so the initial -1, 0 and the in-progress 1 all report that an upload
	 * is needed.
	 */
	public boolean isNeedUpload()
	{
		boolean rt = (uploadFlag != 2);
		Logging.d(LOG_TAG, "isNeedUpload " + rt + "  flag=" + uploadFlag);
		return rt;
	}
	/**
	 * Needed only while the language setting is 1 and the Cantonese flag is not yet 1.
	 */
	final boolean isNeedUploadCantonese(){
		AppSettings settings = AppSettings.getInstance();
		boolean upload=false;
		if(1==settings.getIntOrDefault("com.iflytek.viaflyIFLY_LANGUAGE_CHIOCE_v2", 0)){
			if(canconeseFlag!=1){
				Logging.d(LOG_TAG,"isNeedUploadCanconese  flag=" + canconeseFlag);
				upload=true;
		    }
		}
	return upload;
}
	final void uploadCantoneseContact(){
		Logging.d(LOG_TAG, "uploadContoneseContact");
        mscClient.uploadCantoneseData(MscUploadType.contact.toString(), uploadListener);
	}
	
	/**
	 * Loads both flags and the cached user id from settings before the handler exists, so its
	 * first message sees the saved state.
	 */
	private void initUploadHandler()
	{
		AppSettings settings = AppSettings.getInstance();
		uploadFlag = settings.getIntOrDefault("com.iflytek.viaflyIFLY_MSC_UPLOAD_FLAG", 0);
		canconeseFlag=settings.getIntOrDefault("com.iflytek.viaflyIFLY_CANCONESE_UPLOAD_FLAG", 0);
		uidCache = settings.getString("com.iflytek.viaflyUID_CACHE");
		Logging.d(LOG_TAG, "initUploadHandler cn_up_flag=" + uploadFlag + " cant_up_flag=" + canconeseFlag +  " uid=" + uidCache);
		uploadHandler = new UploadHandler(this);
	}

	private String getImei()
	{
		return appConfig.getIMEI();
	}

	private String getImsi()
	{
		return appConfig.getIMSI();
	}

	private Address getLastLocation()
	{
		return LocationHelper.getLastLocation();
	}

	@Override
	public String getUserId()
	{
		// Called for its side effect of resetting the upload flag when the user changed.
		checkMspUserId();
		return "";
	}
	
	@Override
	public String getAppName()
	{
		return null;
	}

	@Override
	public String getPackageName() {
		return appConfig.getApnType().toString();
	}

	@Override
	public String getChannel() {
		return ServerUrls.getDevUrl();
	}
	
	@Override
	public String getLanguage() {
       	StringBuilder sb = new StringBuilder();
        NetworkMscConfig.appendParam(sb, "imei", getImei());
		NetworkMscConfig.appendParam(sb, "imsi", getImsi());
		NetworkMscConfig.appendParam(sb, "sid", appConfig.getUid());
		return sb.toString();
	}
	
	@Override
	public String getSetting(String sub)
	{
		StringBuilder sb = new StringBuilder();
		if ("sms".equals(sub)) {
			String ent = "sms16k";
			NetworkMscConfig.appendParam(sb, "sch", "0");	// sub=sms モードの場合、0を設定
			NetworkMscConfig.appendParam(sb, "rst", "json");
			
			NetworkMscConfig.appendParam(sb, "sub", "iat");
			NetworkMscConfig.appendParam(sb, "ent", ent);
		} else {
			NetworkMscConfig.appendParam(sb, "imei", getImei());
			NetworkMscConfig.appendParam(sb, "imsi", getImsi());
			NetworkMscConfig.appendParam(sb, "sid", appConfig.getUid());
			NetworkMscConfig.appendParam(sb, "sch", "1");
			NetworkMscConfig.appendParam(sb, "vaver", ActionAnalyser.getVersion());
			NetworkMscConfig.appendParam(sb, "vascn", sub);  //页面
			NetworkMscConfig.appendParam(sb, "vaclientver", appConfig.getVersion());
			NetworkMscConfig.appendParam(sb, "vadownfrom", appConfig.getDownloadFromId());
			NetworkMscConfig.appendParam(sb, "vaapn", appConfig.getApnType().toString());
			NetworkMscConfig.appendParam(sb, "varesolution", appConfig.getDisplaySize());
			NetworkMscConfig.appendParam(sb, "vaimei", appConfig.getIMEI());
			NetworkMscConfig.appendParam(sb, "vaimsi", appConfig.getIMSI());
			Address last = getLastLocation();
			if (last != null) {
				NetworkMscConfig.appendParam(sb, "valong", last.getLongitude());
				NetworkMscConfig.appendParam(sb, "valat", last.getLatitude());
				NetworkMscConfig.appendParam(sb, "vapos", last.getAddressName());
				NetworkMscConfig.appendParam(sb, "vacity", last.getCity());
				NetworkMscConfig.appendParam(sb, "vastreet", last.getStreet());
				LocationHelper.saveLocation(last);
			}
			// Stamp the shared Date with the current time so date and time below describe this
			// call.
			currentDate.setTime(System.currentTimeMillis());
			
			NetworkMscConfig.appendParam(sb, "date", dateFormat.format(currentDate));
			NetworkMscConfig.appendParam(sb, "time", timeFormat.format(currentDate));

			// 音乐版本
			NetworkMscConfig.appendParam(sb, "vamusicver", MusicPluginManager.getInstance().getConfigValue(context));
				
			String englishFile = null;
			String chineseFile = null;
			boolean isTranslate = false;
			
			// Worked case: CnToEn sends vatranslatesrc 中 and vatranslatetgt 英 and keeps the normal
			// ent choice; EnToCn swaps the labels and forces ent sms-en16k; with no mode both
			// labels stay null.
			TranslateMode tMode = HandleBlackboard.getTranslateMode();
			if ( null != tMode) {
				if (TranslateMode.CnToEn == tMode) {
					chineseFile = "中";
					englishFile = "英";
					isTranslate = false;
				} else if (TranslateMode.EnToCn == tMode) {
					isTranslate = true;
					chineseFile = "英";
					englishFile = "中";
				}
			}
			
			if (StringUtil.isEmpty(mspSession.getVahints())) {
				NetworkMscConfig.appendParam(sb, "sub", "iat");
			} else {
				NetworkMscConfig.appendParam(sb, "sub", "sch");
			}

			if (isTranslate) {
				NetworkMscConfig.appendParam(sb, "ent", "sms-en16k");
			} else {
				AppSettings settings = AppSettings.getInstance();
				// 1表示广州方言，0表示普通话
				if(1==settings.getIntOrDefault("com.iflytek.viaflyIFLY_LANGUAGE_CHIOCE_v2", 0))
				{
					NetworkMscConfig.appendParam(sb, "ent", "cantonese16k");
				}
				else
				{
					NetworkMscConfig.appendParam(sb, "ent", "sms16k");
				}
			}

			NetworkMscConfig.appendParam(sb, "vatranslatesrc", chineseFile);
			NetworkMscConfig.appendParam(sb, "vatranslatetgt", englishFile);

			NetworkMscConfig.appendParam(sb, "vauid", appConfig.getUid());

			// While an HTTP test is running, its CSV log path is sent as perf_file, the same path
			// the test server reports back.
			String savedTimeTag = PcmTestFile.getStartTimeTag();
			Log.d("wmtest", "getSessionExtParams" + savedTimeTag);
			if (null != savedTimeTag) {
				NetworkMscConfig.appendParam(sb, "perf_file", HttpServer.getLogFilePath(savedTimeTag));
			}
		}
		return sb.toString();
	}

	public NetworkMscConfig getSpeechConfig()
	{
		return mspSession;
	}

	/**
	 * The uid is trimmed before comparing, so only a real change, not extra spaces, resets the
	 * upload flag to 0 and forces a fresh contact upload; a null uid is ignored.
	 */
	public void checkMspUserId()
	{
		String uid = appConfig.getUid();
		if (uid != null) {
			uid = uid.trim();
			if (!uid.equals(uidCache)) {
				Logging.i(LOG_TAG, "checkMspUserId UIDCache=" + uidCache + " new UID=" + uid);
				uidCache = new String(uid);
				saveUploadFlag(0);
			} else {
				Logging.i(LOG_TAG, "checkMspUserId not change");
			}
		}
	}

	/**
	 * Persists the flag so a later initUploadHandler reads the same value back.
	 */
	synchronized void saveUploadFlag(int flag)
	{
		Logging.d(LOG_TAG, "saveUploadFlag FLAG=" + flag);
		uploadFlag = flag;
		AppSettings.getInstance().putInt("com.iflytek.viaflyIFLY_MSC_UPLOAD_FLAG", uploadFlag);
	}

	/**
	 * Same pattern for the Cantonese flag: 1 after a successful Cantonese upload, 0 when another
	 * is needed.
	 */
	public synchronized void setCanconeseFlag(int flag){
		Logging.d(LOG_TAG,"saveCanconeseFlag FLAG =" + flag);
		this.canconeseFlag=flag;
		AppSettings.getInstance().putInt("com.iflytek.viaflyIFLY_CANCONESE_UPLOAD_FLAG", canconeseFlag);
	}
	
	public void setCallback(ContactCallback callback) {
		this.callback = callback;
	}
	
	/**
	 * 上传通信录
	 */
	public synchronized void uploadContact(UploadEntry entry) {
		if (null == uploadHandler) {
			initUploadHandler();
		}
		// When the main contacts are already uploaded, only a pending Cantonese upload is started,
		// directly and without the handler's throttle.
		if (!isNeedUpload())
		{
			if(isNeedUploadCantonese()){
				uploadCantoneseContact();
			}else{
				Logging.d(LOG_TAG,"uploadContact, not need upload.");
			}
		}
		else
		{
			// Resetting the Cantonese flag first lets the success handler chain a Cantonese upload
			// after the main one when Cantonese is selected.
			setCanconeseFlag(0);
			Message msg = uploadHandler.obtainMessage(UploadHandler.MSG_UPLOAD_START);
			msg.obj = entry;
			uploadHandler.sendMessage(msg);
		}
	}
	/**
	 * 上传侦听器
	 */
	SynthesisListener uploadListener = new UploadListener(this);

	public void setNameList(String[] nameList) {
		this.nameList = nameList;
	}

	public String[] getNameList() {
		return nameList;
	}

	public void resetUploadFlag() {
		saveUploadFlag(0);
	}
}
