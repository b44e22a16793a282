/*
 * Wraps a native speech-recognition engine in static methods and static state, so the process
 * holds one engine and one session at a time. creatAitalk sets up a grammar directory and a
 * resource reader, creates the engine and applies default parameters. start then registers a scene
 * and a listener, can rebuild a temporary lexicon, and runs the recognition task; audio goes in
 * through appendData and is closed with endData or stop. onCallMessage and onCallResult turn
 * engine messages and results into listener calls, and onJniOpenFile and onJniReadFile pass
 * resource bytes to the engine through AitalkResource. The listener set by start is notified at
 * most once, by either a result or an error, and is then cleared.
 */
package com.iflytek.yd.aitalk;

import android.content.Context;

import com.iflytek.yd.business.speech.aitalk.interfaces.AitalkLangType;
import com.iflytek.yd.business.speech.aitalk.interfaces.AitalkResult;
import com.iflytek.yd.business.speech.aitalk.interfaces.IAitalkListener;
import com.iflytek.yd.util.log.Logging;
import com.iflytek.yd.util.log.LoggingTime;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Aitalk5
{
	// ERROR CODE
	private static final int AITALK_ERROR_GRAMMAR_NOT_UPDATE = 28;
	/**
	 * Codes 28 to 31 are compared against JniRunTask's return and JniGetEngineState; 29 and 31
	 * count as a running engine, not as failures.
	 */
	private static final int AITALK_ERROR_STARTED = 29;
	private static final int AITALK_ERROR_STOPPED = 30;
	private static final int AITALK_ERROR_ALREADY_STARTED = 31;
	//
	// ================= JNI Define ============================
	//
	/** 对应 JniSetParam 的参数 Sensitivity 阈值 */
	public static final int PARAM_SENSITIVITY = 1;
	/** 对应 JniSetParam 的参数 ResponseTimeOut 识别延迟 */
	public static final int PARAM_RESPONSETIMEOUT = 2;
	/** 对应 JniSetParam 的参数 SpeechTimeOut 语音超时 */
	public static final int PARAM_SPEECHTIMEOUT = 3;
	/** 对应 JniSetParam 的参数 SpeechNotify 语音能量回调事件 */
	public static final int PARAM_SPEECHNOTIFY = 4;
	/** 对应 JniSetParam 的参数 AudioDiscard 预处理 */
	public static final int PARAM_AUDIODISCARD = 5;
	/** 对应 JniSetParam 的参数 VAD高级变量 */
	public static final int PARAM_ENHANCEVAD = 6;
	/** 对应 JniSetParam 的参数 PARAM_GS */
	public static final int PARAM_GS = 10;
	/** 对应 JniSetParam 的参数 PARAM_ES_INPUT 输入数据类型 */
	public static final int PARAM_ES_INPUT = 15;
	/** 对应 JniSetParam 的参数 PARAM_ES_PITCH */
	public static final int PARAM_ES_PITCH = 16;

	public static final int VALUE_GS_ON = 1;

	public static final int VALUE_ES_INPUT_WAV = 0;

	public static final int VALUE_ES_INPUT_FEATURE = 1;

	// Callback state
	public static final int MSG_START_RECORD = 0x310;
	/**
	 * Only MSG_HAVE_RESULT and MSG_ENGINE_STATE cause any action in handleMessage; every other
	 * message is only logged.
	 */
	public static final int MSG_STOP_RECORD = 0x311;
	public static final int MSG_SPEECH_START = 0x401;
	public static final int MSG_SPEECH_END = 0x402;
	public static final int MSG_SPEECH_FLUSH_END = 0x403;
	public static final int MSG_SPEECH_NO_DETECT = 0x40f;
	public static final int MSG_RESPONSE_TIMEOUT = 0x410;
	public static final int MSG_SPEECH_TIMEOUT = 0x411;
	public static final int MSG_END_BY_USER = 0x412;
	public static final int MSG_HAVE_RESULT = 0x500;
	public static final int MSG_ENGINE_STATE = 0x605;
	public static final int MSG_DIALOG_CLOSE = 0x901;

	private static final String TAG = "SPEECH_Aitalk5";

	// 语法结果置信度低于该值过滤
	private static final int REFUSE_CONFIDENCE = 0;

	// 对应资源种类
	private static final int ES_ACMODEL_CN_9M = 0;
	/**
	 * The chosen kind is the acoustic model id passed to JniCreate; creatAitalk only ever picks
	 * CN_9M, CANT_2M or CN_2M.
	 */
	private static final int ES_ACMODEL_CANT_9M = 1;
	private static final int ES_ACMODEL_CN_2M = 2;
	private static final int ES_ACMODEL_CANT_2M = 3;
	
	/**
	 * Set to true only when the library loads; without it, any native call fails with
	 * UnsatisfiedLinkError, so callers can check isJniLoaded first.
	 */
	private static boolean mIsJniLoaded = false;
	
	static
	{
		try
		{
			System.loadLibrary("aitalk5_yd_v1");
			mIsJniLoaded = true;
		}
		catch (UnsatisfiedLinkError e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * One-shot listener: start sets it, and the first resultCallback or errorCallback clears it.
	 */
	private static IAitalkListener mCallback = null;

	/**
	 * Holds AitalkResult objects. start clears it, onCallResult appends to it, and the same list
	 * object goes to the listener and to getRecognitionResults.
	 */
	private static final List mResult = new ArrayList(); // 识别结果

	/**
	 * Becomes true after endData or stop; it blocks appendData and makes start skip JniRunTask.
	 * start resets it.
	 */
	private static boolean mStopAppendData = false;

	/**
	 * These three are set by setTempSceneItem and are not cleared, so every later start rebuilds
	 * the temporary lexicon while all three are non-null.
	 */
	private static String mTmpScene;
	private static String[] mTmpLexItem;
	private static String mTmpLexName;
	private static String mCurrentScene;
	private static String mGrammarPath;
	private static AitalkResource mRes;
	/**
	 * start resets this to 0. An engine-state error or JniRunTask sets it, and a value above 0
	 * makes start call errorCallback.
	 */
	private static int mErrorCode = 0;
	
	public static boolean isJniLoaded()
	{
		return mIsJniLoaded;
	}

	public static int creatAitalk(Context context, AitalkLangType langType, String resDir, int resType) {
		Logging.d(TAG, "creatAitalk");
		// Ends with a separator so the language subdirectory below can be appended directly.
		mGrammarPath = context.getApplicationContext().getFilesDir().getAbsolutePath() + File.separatorChar;
		mRes = new AitalkResource(context);

		// A resource failure returns before JniCreate, so no engine is created, though
		// mGrammarPath and mRes have already been replaced.
		int ret = mRes.setResourceFile(resDir, resType);
		if (0 != ret) {
			Logging.e(TAG, "creatAitalk resource ERROR ");
			return ret;
		}

		// Example: Cantonese gives files/ai5_cant/ with id 3, ChineseSms gives ai5_cnsms/ with id
		// 0, and any other value, null included, gives ai5_cn/ with id 2.
		int lanID = ES_ACMODEL_CN_2M;
		if (AitalkLangType.Cantonese == langType) {
			lanID = ES_ACMODEL_CANT_2M;
			mGrammarPath += "ai5_cant/";
		} else if (AitalkLangType.ChineseSms == langType) {
			lanID = ES_ACMODEL_CN_9M;
			mGrammarPath += "ai5_cnsms/";
		} else {
			lanID = ES_ACMODEL_CN_2M;
			mGrammarPath += "ai5_cn/";
		}

		File file = new File(mGrammarPath);
		file.mkdirs();

		ret = JniCreate(mGrammarPath, lanID);
		Logging.d(TAG, "ASR Create path=" + mGrammarPath + " code=" + lanID+" ret="+ret);
		// The defaults (sensitivity 0, GS on, VAD 0) are applied whatever JniCreate returned.
		setRefuseConfidence(REFUSE_CONFIDENCE);
		JniSetParam(PARAM_GS, VALUE_GS_ON);
		setVAD(0);
		return ret;
	}
	
	
	private static native int JniAddLexiconItem(String item_name, int catID);
	private static native int JniAddLexiconItemPhoneme(String item_name,String items,int catID);
	private static native int JniAppendData(byte[] data, int len);
	private static native int JniBuildGrammar(byte[] buffer, int length);
	private static native int JniCreate(String file_dir, int acID);
	private static native int JniDestroy();
	private static native int JniEndData();
	private static native int JniGetConfidence(int i);
	private static native int JniGetEngineState();
	private static native int JniGetItemId(int i, int slot, int iDex);
	private static native int JniGetItemNumber(int i, int slot);
	private static native String JniGetItemText(int i, int slot, int iDex);
	private static native int JniGetResCount();
	private static native int JniGetSlotConfidence(int i, int slot);
	private static native String JniGetSlotName(int i, int slot);
	private static native int JniGetSlotNumber(int i);
	private static native int JniOnReadResource(byte[] buffer, int offset, int length);
	private static native int JniBeginLexicon(String lexName);
	private static native int JniEndLexicon(String lexName);
	private static native int JniRunTask();
	private static native void JniStart(String scene_type);
	private static native int JniStop();
	private static native int JniUpdateGrammar(String lexName);
	private static native int JniSetParam(int eParam, int iValue);
	private static native int JniSetHotWords(String strScene, String[] strHotWords, int iHType);
			
	/**
	 * Adds every item to one lexicon between Begin and End calls and returns how many were added.
	 * A null name or an empty array returns 0 without touching the engine.
	 */
	public static int addLexiconItem(String lexiconName, String[] items,String[] tagArray ,int catID) {
		int ret = 0;
		boolean usePhoneme = false;
		int add_ok_num = 0;
		
		if (lexiconName == null) {
			Logging.e(TAG, "addLexiconItem lexiconName null.");
		} else if (items == null || items.length == 0) {
			Logging.e(TAG, "addLexiconItem words size 0.");
		} else {
			// Phoneme mode needs one tag per item; a tag array of any other length falls back to
			// plain items.
			usePhoneme = (tagArray != null && tagArray.length == items.length);
			if (usePhoneme)
				Logging.d(TAG, "addLexiconItem use Phoneme" );

			JniBeginLexicon(lexiconName);  // 每个词条使用递增的 cat_id
			for (int i = 0; i < items.length; i++) {
				if (usePhoneme)
					ret = JniAddLexiconItemPhoneme(items[i], tagArray[i],catID);
				else
					ret = JniAddLexiconItem(items[i], catID);
				if (ret != 0)
					Logging.d(TAG, "addLexiconItem ERROR ret=" + ret + " I=" + i);
				else
					add_ok_num++;
				// The id advances even when an add fails, so item i always gets catID + i, e.g.
				// catID 100 with three items gives 100, 101, 102.
				catID++;
			}
			JniEndLexicon(lexiconName);
		}
		return add_ok_num;
	}

	/**
	 * Once endData or stop has run, data is dropped and 0 is returned until the next start.
	 */
	public static int appendData(byte[] data, int len) {
		int ret = 0;
		if (mStopAppendData) {
			Logging.e(TAG, "appendData is StopAppendData");
			return ret;
		}
		ret = JniAppendData(data, len);

		return ret;
	}

	public static int buildGrammar(byte[] buffer, int length) {
		return JniBuildGrammar(buffer, length);
	}

	/**
	 * The resource reader is closed only after the engine is destroyed, because the engine reads
	 * through it.
	 */
	public static void destory() {
		stop();
		int ret = JniDestroy();
		if (mRes != null)
			mRes.close();
		Logging.d(TAG, " ASR engine destoryed! ret=" + ret);
	}

	public static int endData() {
		mStopAppendData = true;
		int ret = JniEndData();
		Logging.i(TAG, "endData ret=" + ret);
		return ret;
	}

	/**
	 * Listener exceptions are swallowed. Clearing the listener stops a later result from reaching
	 * it in the same session.
	 */
	public static void errorCallback(int ret) {
		if (mCallback == null) {
			Logging.v(TAG, "IRecognitionListener cb is null");
		} else {
			try {
				mCallback.onError(ret);
			} catch (Exception ex) {
			}
			mCallback = null;
			Logging.v(TAG, "IRecognitionListener : hava error");
		}
	}

	/**
	 * timeStamp is ignored. Callers get the shared list itself, so the next start empties what
	 * they hold.
	 */
	public static List getRecognitionResults(long timeStamp) {
		return mResult;
	}

	private static void handleMessage(int what) {

		switch (what) {
		case MSG_START_RECORD:
			Logging.d(TAG, "MSG_START_RECORD");
			break;

		case MSG_STOP_RECORD:
			Logging.d(TAG, "MSG_STOP_RECORD");
			break;

		case MSG_SPEECH_START:
			Logging.d(TAG, "MSG_SPEECH_START");
			break;

		case MSG_SPEECH_END:
			Logging.d(TAG, "MSG_SPEECH_END");
			break;

		case MSG_SPEECH_FLUSH_END:
			Logging.d(TAG, "MSG_SPEECH_FLUSH_END");
			break;

		case MSG_SPEECH_NO_DETECT:
			Logging.d(TAG, "MSG_SPEECH_NO_DETECT");
			break;

		case MSG_HAVE_RESULT:
			Logging.d(TAG, "MSG_HAVE_RESULT FROM MSGHANDER");
			resultCallback();
			break;

		case MSG_RESPONSE_TIMEOUT:
			Logging.d(TAG, "MSG_RESPONSE_TIMEOUT");
			break;

		case MSG_SPEECH_TIMEOUT:
			Logging.d(TAG, "MSG_SPEECH_TIMEOUT");
			break;

		case MSG_END_BY_USER:
			Logging.d(TAG, "MSG_END_BY_USER");
			break;

		case MSG_ENGINE_STATE: {
			int state = 0;
			state = JniGetEngineState();
			Logging.d(TAG, "MSG_ENGINE_STATE state=" + state);
			// States 0, 29 and 31 mean the engine is running. Any other value is stored and stop()
			// is called, which also makes start skip JniRunTask if that check has not been reached
			// yet.
			if (state == 0 || AITALK_ERROR_STARTED == state || AITALK_ERROR_ALREADY_STARTED == state)
				Logging.d(TAG, "MSG_ENGINE_STATE Start OK");
			else {
				Logging.d(TAG, "MSG_ENGINE_STATE error,will stop." + state);
				mErrorCode = state;
				stop();
			}
		}
			break;
		default:
			Logging.e(TAG, "unkown  message: " + what);
			break;
		}
	}

	
	/**
	 * Always returns 0, whatever the message.
	 */
	public static int onCallMessage(int message) {
		handleMessage(message);
		return 0;
	}

	/**
	 * Reads each result from the engine into a new AitalkResult, appends it to mResult, then
	 * notifies the listener if it is still set.
	 */
	public static int onCallResult() {
		int res_count = JniGetResCount();
		Logging.d(TAG, "onCallResult: result count: " + res_count);
		for (int i = 0; i < res_count; ++i) {
			int slotCount = JniGetSlotNumber(i);
			int gConfidence = JniGetConfidence(i);
			// Every result is given sentence id 0.
			int sentenceId = 0;
			Logging.d(TAG, "onCallResult res:" + (i+1) + " sentenceId:" + sentenceId + "  confidence:" + gConfidence + " SlotCount:" + slotCount);

			AitalkResult aiReslult = new AitalkResult(sentenceId, gConfidence, slotCount);
			for (int slot = 0; slot < slotCount; ++slot) {
				String slotName = "";
				int itemCount = JniGetItemNumber(i, slot);
				// At most 10 items per slot are read, e.g. a count of 14 reads items 0 to 9.
				if (itemCount > 10) {
					Logging.e(TAG, "Error iItemCount " + itemCount + "> MAX =>" + 10);
					itemCount = 10;
				}
				// Slots with no items are not added, so an AitalkResult can hold fewer slots than
				// the slotCount it was built with.
				if (itemCount <= 0) {
					Logging.e(TAG, "Error iItemCount < 0");
				} else {
					int[] mItemIds = new int[itemCount];
					String[] mItemTexts = new String[itemCount];
					slotName = JniGetSlotName(i, slot);
					int slot_cm = JniGetSlotConfidence(i, slot);
					Logging.d(TAG, "onCallResult slot:" + (slot+1) + " iItemCount:" + itemCount + " slotName:" + slotName + " slot_cm=" + slot_cm);
					for (int iDex = 0; iDex < itemCount; ++iDex) {
						mItemIds[iDex] = JniGetItemId(i, slot, iDex);
						mItemTexts[iDex] = JniGetItemText(i, slot, iDex);
						if (mItemTexts[iDex] == null)
							mItemTexts[iDex] = "";
						Logging.d(TAG, "onCallResult slot item:" + (iDex+1) + " itemTexts:" + mItemTexts[iDex] + " itemIds " + mItemIds[iDex]);
					}
					aiReslult.AddSlot(slotName, itemCount, mItemIds, mItemTexts, slot_cm);
				}
			}
			mResult.add(aiReslult);

		}
		resultCallback();
		Logging.d(TAG, "MSG_HAVE_RESULT");
		return 0;
	}

	/**
	 * Returns an empty string when no listener is set.
	 */
	public static String onJniGetMark() {
		if (mCallback != null)
			return mCallback.onGetMark();
		return "";
	}

	/**
	 * Needs creatAitalk to have set mRes first.
	 */
	public static int onJniOpenFile(String fileName) {
		return mRes.openFile(fileName);
	}

	/**
	 * Reads the range in chunks of up to 1024 bytes and returns the sum of the engine's returns.
	 * Example: length 2500 reads 1024, 1024 and 452 bytes from offset, offset+1024 and
	 * offset+2048, and hands them to the engine at positions 0, 1024 and 2048.
	 */
	public static int onJniReadFile(int fp, int offset, int length) {
		int res = 0;
		byte[] buffer = null;
		int eachSize = 1024;
		int readSize = 0;
		int temSize = 0;
		int chunkStart = 0;
		try {
			while (temSize < length) {
				if ((length - temSize) < eachSize)
					eachSize = length - temSize;
				else
					eachSize = 1024;

				buffer = mRes.readFile(fp, offset + temSize, eachSize);
				chunkStart = temSize;
				temSize += eachSize;
				res += JniOnReadResource(buffer, readSize + chunkStart, eachSize);
			}
		} catch (IOException e) {
			Logging.e(TAG, "onJniReadFile IOException");
		}
		return res;
	}

	public static void resultCallback() {
		if (mCallback == null) {
			Logging.v(TAG, "IRecognitionListener cb is null");
		} else {
			try {
				mCallback.onResults(mResult);
			} catch (Exception ex) {
			}
			mCallback = null;
			Logging.v(TAG, "IRecognitionListener : have result");
		}
	}

	public static int setHotWords(String tag, String[] phones, int sizeperword) {
		return JniSetHotWords(tag, phones, sizeperword);
	}

	/**
	 * 设置语音拒识阈值
	 */
	public static int setRefuseConfidence(int value) {
		return JniSetParam(PARAM_SENSITIVITY, value);
	}

	/** 识别延迟 */
	public static int setResponseTimeout(int value) {
		return JniSetParam(PARAM_RESPONSETIMEOUT, value);
	}

	/** 语音超时 */
	public static int setSpeechTimeout(int value) {
		return JniSetParam(PARAM_SPEECHTIMEOUT, value);
	}

	/**
	 * 设置输入数据类型为 VALUE_ES_INPUT_WAV
	 */
	public static int setInputVav() {
		return JniSetParam(PARAM_ES_INPUT, VALUE_ES_INPUT_WAV);
	}

	public static int setInputFeature() {
		return JniSetParam(PARAM_ES_INPUT, VALUE_ES_INPUT_FEATURE);
	}

	/**
	 * Sends 1 to enable pitch and 0 to disable it.
	 */
	public static int setPitchEnable(boolean enable) {
		return enable ? JniSetParam(PARAM_ES_PITCH, 1) : JniSetParam(PARAM_ES_PITCH, 0);
	}

	/**
	 * 高级变量 更新vad引擎配置
	 */
	public static int setVAD(int value) {
		return JniSetParam( PARAM_ENHANCEVAD, value);
	}

	/**
	 * The scene argument is stored as the lexicon name, and the name argument as the scene that
	 * start passes to JniUpdateGrammar.
	 */
	public static void setTempSceneItem(String scene, String[] items, String name) {
		mTmpScene = name;
		mTmpLexName = scene;
		mTmpLexItem = items;
	}

	/**
	 * 开始识别，注册scene,若scene为null,使用NONE
	 * */
	public static void start(String scene, IAitalkListener cb) {
		// A null or empty scene is sent to the engine as "NONE", while mCurrentScene is kept null.
		if (scene == null || scene.length() == 0) {
			mCurrentScene = null;
			scene = "NONE";
		} else {
			mCurrentScene = scene;
		}

		// The engine is started first; the flag, error code, listener and result list are then
		// reset for this session.
		JniStart(scene);
		mStopAppendData = false;
		mErrorCode = 0;
		mCallback = cb;
		mResult.clear();
		LoggingTime.i(TAG, "start_1_ sceneName=" + scene);
		if (mTmpScene != null && mTmpLexName != null && mTmpLexItem != null) {
			int nRet = JniBeginLexicon(mTmpLexName);
			LoggingTime.i(TAG, "start_1.1_ BeginLexicon=" + mTmpLexName + " ret=" + nRet);

			// Temporary items get ids 0, 1, 2 and so on in array order; the return codes are only
			// logged.
			int catId = 0;
			for (String item : mTmpLexItem) {
				nRet = JniAddLexiconItem(item,catId);
				LoggingTime.i(TAG, "start_1.2_ AddLexiconItem name=" + item + " ret=" + nRet);
				catId++;
			}

			nRet = JniEndLexicon(mTmpLexName);
			LoggingTime.i(TAG, "start_1.3_ JniEndLexicon ret=" + nRet);

			nRet = JniUpdateGrammar(mTmpScene);
			LoggingTime.i(TAG, "start_1.4_ UpdateGrammar " + mTmpScene + " ret=" + nRet);
		}

		// This is true only if stop() or endData() ran after the reset above. In that case the
		// task is skipped, and an engine-state error kept in mErrorCode is reported.
		if (mStopAppendData) {
			LoggingTime.i(TAG, "start_2.0_ is stopped.");
		} else {
			LoggingTime.i(TAG, "start_2_ JniRunTask.");
			mErrorCode = JniRunTask();
			if (0 != mErrorCode) {
				LoggingTime.i(TAG, "start_2.2_ RunTask ERROR=" + mErrorCode);
			}
			// On code 28 the grammar is updated for mCurrentScene, but the task is not run again,
			// so mErrorCode stays 28 and the error path is taken.
			if (AITALK_ERROR_GRAMMAR_NOT_UPDATE == mErrorCode) {
				int ret = JniUpdateGrammar(mCurrentScene);
				Logging.i(TAG, "start_2.3_ ERROR! UpdateGrammar=" + ret);
			}
			LoggingTime.i(TAG, "start_3_ JniRunTask Finish");
		}

		// Only positive codes count as errors; zero or negative codes go to resultCallback. The
		// listener gets a fixed code, not mErrorCode.
		if (mErrorCode > 0) {
			errorCallback(0x000c350e);
		} else
			resultCallback();
	}

	/**
	 * The flag is set after JniStop returns, so appendData keeps forwarding data until then.
	 */
	public static void stop() {
		Logging.d(TAG, " ASR stop begin!");
		int ret = JniStop();
		mStopAppendData = true;
		Logging.d(TAG, " ASR stop end! ret=" + ret);
	}

	public static int updateGrammar(String string) {

		return JniUpdateGrammar(string);
	}
}
