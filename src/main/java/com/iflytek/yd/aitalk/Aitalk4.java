/*
 * Wraps a native speech-recognition engine from the aitalk4-jni library behind static methods, so
 * the resource reader, listener, result list, stop flag, error code and pending temporary lexicon
 * are all process-wide shared state. A caller creates the engine with creatAitalk, can build or
 * update grammars and lexicons, then calls start. start calls JniRunTask and, after it returns,
 * reports either an error or the collected results to the listener. onJniOpenFile and
 * onJniReadFile serve resource bytes through AitalkResource, and onCallMessage and onCallResult
 * turn engine events and results into listener calls. The listener is cleared after its first
 * notification, so each start session reports at most once.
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

public class Aitalk4 {
	private static final String TAG = "SPEECH_Aitalk4";

	/**
	 * Reader for the engine's resource file, replaced by each creatAitalk and closed by destory;
	 * onJniOpenFile and onJniReadFile dereference it, so they need a prior successful creatAitalk.
	 */
	private static AitalkResource mRes;
	
	public static final int MSG_START_RECORD = 0x0310;
	public static final int MSG_STOP_RECORD = 0x0311;
	
	public  static final int MSG_HAVE_RESULT	 = 0x0500;  //有结果 
	public  static final int MSG_ENGINE_STATE     = 0x0504;  //引擎状态返回
	
	public static final int MSG_SPEECH_START		=   0x0401;
	public static final int MSG_SPEECH_END		  =   0x0402;
	public static final int MSG_SPEECH_FLUSH_END    = 0x0403;
	public static final int MSG_SPEECH_NO_DETECT  = 	0x0407;
	public static final int MSG_RESPONSE_TIMEOUT	= 0x0410;
	public static final int MSG_SPEECH_TIMEOUT	= 0x0411;
	public static final int MSG_END_BY_USER       = 0x0412;
	
	public static final int MSG_DIALOG_CLOSE = 0x0901;// << 通知用户对话框视窗关闭

	/**
	 * Set only when loadLibrary succeeds; if loading fails the error is printed and every native
	 * method here would throw UnsatisfiedLinkError, so callers can check isJniLoaded first.
	 */
	private static boolean mIsJniLoaded = false;
	public static boolean isJniLoaded(){
		return mIsJniLoaded;
	}
	private static native int JniSetParam(int pid, int value); 
	static  {
		try {
			System.loadLibrary("aitalk4-jni");
			mIsJniLoaded = true;
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
		} 
	}

	private static native int JniCreate(String resPath, int createParam);
	
	private static native int JniDestroy();
	
	private static native int JniGetResCount();
	
	private static native int JniUpdateGrammar(String sceneId);
	
	private static native void JniStart(String sceneId);
	
	private static native int JniRunTask();
	
	private static native int JniBuildGrammar(byte[] data,int len);
	
	private static native int JniAppendData(byte[] data,int len);
	private static native int JniEndData();
	private static native int JniStop();
	
	
	private static native int JniBeginLexicon(String lexName);
	private static native int JniEndLexicon(String lexName);
	private static native int JniAddLexiconItem(String slotName,int floatScore);
	
	private static native int JniAddLexiconItemPhoneme(String itemText,String pronName,int floatScore);
	
	private static native int JniSetHotWords(String sceneId,String[] slotItem,int floatScore);
	private static native int JniGetSlotNumber(int iResId);
	private static native int JniGetConfidence(int iResId);
	
	private static native int JniGetItemNumber(int iResId,int iSlotId);
	
	private static native int JniGetItemId(int iResId,int iSlotId,int iItemId);
	private static native String JniGetItemText(int iResId,int iSlotId,int iItemId);
	private static native String JniGetSlotName(int iResId,int iSlotId);
	
	private static native int JniGetEngineState();

	/**
	 * Raw list of AitalkResult objects, cleared at each start and appended to by onCallResult; the
	 * same list object is handed to the listener and returned by getRecognitionResults.
	 */
	private static final List mResult = new ArrayList();
	
	private static IAitalkListener mCallback = null;
	
	/**
	 * Set by stop and cleared by start; while true, appendData drops incoming audio and start
	 * skips JniRunTask.
	 */
	private static boolean mStopAppendData = false;
	
	/**
	 * Reset by start, then set from JniRunTask's return value or from a failing engine state; a
	 * positive value makes start report an error instead of results.
	 */
	private static int mErrorCode = 0;
	
	/**
	 * <h1>粤语</h1>
	 */
	private static final int CODE_CANTONESE	= (99);
	/**
	 * 普通话
	 */
	private static final int CODE_CHINESE      = (0);
	
	public static final int PARAM_SENSITIVITY = 1;   ///< 设置拒绝识别能力
	
	public static final int PARAM_RESPONSETIMEOUT = 2;  ///<  setResponseTimeout: 设置识别超时
	public static final int PARAM_SPEECHTIMEOUT = 3;   ///<  setSpeechTimeout: 设置语音持续时间
	public static final int PARAM_SPEECHNOTIFY = 4;   ///<  设置消息触发方式
    public static final int PARAM_AUDIODISCARD = 5;  ///< 设置采样丢弃属性
    public static final int PARAM_ENHANCEVAD = 6;  ///< 设置VAD属性
    public static final int PARAM_GS = 10;  ///< 设置GS, 1为有GS
    

    public static final int VALUE_GS_ON				= 1;
    
    public final static int PARAM_ES_INPUT		=	15;     ///< 输入类型, 0 wav , 1 feature
    public final static int VALUE_ES_INPUT_WAV	=	0;
    public final static int VALUE_ES_INPUT_FEATURE	=1;

    /**
     * 档位参数
     */
    public final static int PARAM_ES_PITCH		=16;

	private static final int REFUSE_CONFIDENCE = 0;

	/**
	 * Exceptions thrown by the listener are swallowed, and the listener is cleared so later
	 * callbacks in the same session only log.
	 */
	public static void errorCallback(int code) {
		if( mCallback == null ) {
			Logging.v(TAG, "IRecognitionListener cb is null");
		} else {
			try {
				mCallback.onError(code);
			} catch(Exception ex) {}
			mCallback = null;
			Logging.v(TAG, "IRecognitionListener : hava error");
		}
	}

	private static String mGrammarPath;

	/**
	 * Returns the nonzero code from setResourceFile without touching the native engine; otherwise
	 * returns JniCreate's result, while the confidence, GS and VAD settings that follow run
	 * regardless and their results are only logged.
	 */
	public static int creatAitalk(Context context, AitalkLangType type, String resFile,
			int code) {

		Logging.d(TAG,"creatAitalk");

		// Tears down any previous engine first, because engine and resource state are static and
		// only one instance can exist.
		destory();

		// Application files directory as an absolute path ending with the separator character.
		mGrammarPath = context.getApplicationContext().getFilesDir().getAbsolutePath()+File.separatorChar;
		mRes = new AitalkResource(context);
		int recRet = mRes.setResourceFile( resFile, code);

		if (recRet == 0) {
			// Cantonese maps to engine code 99; any other language type maps to 0.
			int code_ = CODE_CHINESE;
			if( type == AitalkLangType.Cantonese ) {
				code_ = CODE_CANTONESE;
			}
			recRet = Aitalk4.JniCreate(mGrammarPath, code_);
			Logging.d(TAG,"ASR Create path="+mGrammarPath+" code="+code_+" ret="+recRet);
			setRefuseConfidence(REFUSE_CONFIDENCE);
			int ret = Aitalk4.JniSetParam(Aitalk4.PARAM_GS,
					Aitalk4.VALUE_GS_ON);
			Logging.d(TAG,"ASR set GS = "+ret);

			ret = setVAD(0);
			Logging.d(TAG,"ASR set setVAD = "+ret);

		}
		return recRet;
	}

	public static void destory() {
		// Stopping first sets the stop flag before the native engine is destroyed; JniDestroy is
		// called even if no engine was ever created, and mRes is closed but left non-null.
		stop();
		int ret = Aitalk4.JniDestroy();
		if (mRes != null) {
			mRes.close();
		}
		Logging.d(TAG," ASR engine destoryed! ret="+ret);
	}

	// called by JNI
	public static int onJniOpenFile(String fileName) {
		return mRes.openFile(fileName);
	}

	// called by JNI
	public static byte[] onJniReadFile(int fileId, int offset, int len) {
		// On IOException a zero-filled array of the requested length is returned, so the native
		// side still receives len bytes.
		try {
			return mRes.readFile(fileId, offset, len);
		} catch (IOException e) {
			Logging.e(TAG, "onJniReadFile IOException");
			return new byte[len];
		}
	}

	public static int onCallMessage(int type) {
		// Always returns 0, whatever the message type.
		handleMessage(type);
		return 0;
	}

	// Called by JNI
	public static int onCallResult() {
		// For each result, builds an AitalkResult with sentence id 0 and the engine's slot count,
		// then reads each slot's items. A slot with 14 items is capped at 10 and only items 0 to 9
		// are read; a slot with 0 or fewer items is logged and not added, though the slot count
		// given to the constructor still includes it.
		int resultCount = JniGetResCount();
		Logging.d(TAG, "onCallResult: result count: " + resultCount);
		for (int i = 0; i < resultCount; ++i) {
			int slotNumber = JniGetSlotNumber(i);
			int confidence = JniGetConfidence(i);
			Logging.d(TAG, "onCallResult res:" + (i + 1) + " sentenceId:" + 0
					+ "  confidence:" + confidence + " SlotCount:" + slotNumber);
			// 循环输出所有返回槽的信息
			AitalkResult res = new AitalkResult(0, confidence, slotNumber);
			for (int j = 0; j < slotNumber; ++j) {
				int iItemCount = JniGetItemNumber(i, j);
				final int MAX_ITEM = 10;
				if (iItemCount > MAX_ITEM) {

					Logging.e(TAG, "Error iItemCount " + iItemCount
							+ "> MAX =>" + MAX_ITEM);
					iItemCount = MAX_ITEM;
				}

				if (iItemCount <= 0) {
					Logging.e(TAG, "Error iItemCount < 0");
				} else {
					int[] ids = new int[iItemCount];
					String[] slots = new String[iItemCount];

					String slotName = JniGetSlotName(i, j);

					Logging.d(TAG, "onCallResult slot:" + (j + 1)
							+ " iItemCount:" + iItemCount + " slotName:"
							+ slotName);

					for (int n = 0; n < iItemCount; ++n) {
						ids[n] = JniGetItemId(i, j, n);
						slots[n] = JniGetItemText(i, j, n);
						// Null item text becomes an empty string, so the slots array holds no
						// nulls.
						if (slots[n] == null) {
							slots[n] = "";
						}

						Logging.d(TAG, "onCallResult slot item:" + (n + 1)
								+ " itemTexts:" + slots[n] + " itemIds "
								+ ids[n]);
					}
					res.AddSlot(slotName, iItemCount, ids, slots, 0);
				}
			}
			mResult.add(res);
		}
		// After this delivery mCallback is null, so any later resultCallback or errorCallback in
		// the same session only logs.
		resultCallback();
		Logging.d(TAG, "MSG_HAVE_RESULT"); 
		return 0;
	}

	/**
	 * Scene from the last start, or null when that start got an empty scene; reused to update the
	 * grammar again after error 28.
	 */
	private static String mCurrentScene;
	/**
	 * Set by setTempSceneItem and never cleared here, so start rebuilds this lexicon on every call
	 * while all three fields are non-null.
	 */
	private static String mTmpScene;
	private static String mTmpLexName;
	private static String[] mTmpLexItem;

	public static void resultCallback() {
		if( mCallback == null ) {
			Logging.v(TAG, "IRecognitionListener cb is null");
		} else {
			try {
				// Passes the shared list itself, so a listener sees later changes made by start or
				// onCallResult.
				mCallback.onResults(mResult);
			} catch(Exception ex) {}
			mCallback = null;
			Logging.v(TAG, "IRecognitionListener : have result");
		}
	}

	public static void start(String sceneId, IAitalkListener callback) {
		// A null or empty scene is sent to the engine as "NONE" while mCurrentScene is set to
		// null.
		if (sceneId == null || sceneId.length() == 0) {
			Aitalk4.mCurrentScene = null;
			sceneId = "NONE";
		}
		else {
			Aitalk4.mCurrentScene =sceneId;
		}
		// The flag, error code, listener and results are reset after JniStart, so the previous
		// session's state stays in place until the engine has started.
		Aitalk4.JniStart(sceneId);
		mStopAppendData = false;
		mErrorCode = 0;
		Aitalk4.mCallback = callback;
		mResult.clear();
				
		LoggingTime.i(TAG, "start_1_ sceneName="+sceneId);
		
		// Add temp scene 
		if( mTmpScene != null && mTmpLexName != null && mTmpLexItem != null) {
			int ret = JniBeginLexicon(mTmpLexName);
			LoggingTime.i(TAG, "start_1.1_ BeginLexicon="+mTmpLexName+" ret="+ret);
			
			int i = 0;
			for( String item : mTmpLexItem ) {
				// Each temporary item gets its index as the score argument: the first 0, the
				// second 1, and so on.
				ret = JniAddLexiconItem(item,i);
				LoggingTime.i(TAG, "start_1.2_ AddLexiconItem name="+item+" ret="+ret);
				i++;
			}
			
			ret = JniEndLexicon(mTmpLexName);
			LoggingTime.i(TAG, "start_1.3_ JniEndLexicon ret="+ret);
			
			ret = JniUpdateGrammar(mTmpScene);
			LoggingTime.i(TAG, "start_1.4_ UpdateGrammar "+mTmpScene+" ret="+ret);
		} 
		// The flag was just cleared, so it can be true here only if stop ran after that reset, for
		// example from the engine-state handler.
		if( mStopAppendData ) {
			LoggingTime.i(TAG, "start_2.0_ is stopped.");
		} else {
			
			LoggingTime.i(TAG, "start_2_ JniRunTask.");
			
			mErrorCode = Aitalk4.JniRunTask();
			if( mErrorCode != 0 ) {
				LoggingTime.i(TAG, "start_2.2_ RunTask ERROR="+mErrorCode);
			}
			// The grammar for the current scene is updated again, but the task is not rerun and
			// mErrorCode stays 28, so an error is still reported below.
			if( AITALK_ERROR_GRAMMAR_NOT_UPDATE == mErrorCode) {
				int ret = JniUpdateGrammar(Aitalk4.mCurrentScene);  
				Logging.i(TAG, "start_2.3_ ERROR! UpdateGrammar="+ret);
			}

			LoggingTime.i(TAG, "start_3_ JniRunTask Finish");
		}
		// Any positive code reports error 800014; zero or a negative code delivers whatever
		// mResult holds, possibly an empty list.
		if( mErrorCode > 0) {
			Aitalk4.errorCallback(800014);
		} else {
			Aitalk4.resultCallback();
		}
	}

	public static int appendData(byte[] buffer, int len) {
		int ret = 0;
		// While stopped, audio is dropped and 0 is returned, the same value the caller sees when
		// nothing failed.
		if( mStopAppendData ) {
			
		} else {	
			ret = Aitalk4.JniAppendData(buffer, len);
		}
		return ret;
	}

	public static int endData() {
		int ret = 0;
		ret =  Aitalk4.JniEndData();
		return ret;
	}

	public static List getRecognitionResults(long miniSec) {
		// The argument is ignored; the live shared list is returned immediately.
		return mResult;
	}

	/**
	 * Compared with JniRunTask's return value and with the engine state in handleMessage.
	 */
	private static final int AITALK_ERROR_GRAMMAR_NOT_UPDATE = 28; // 语法没有更新
	private static final int AITALK_ERROR_STARTED	= 29;  // 已经启动
	private static final int AITALK_ERROR_STOPPED	= 30;  // 已经停止
	private static final int AITALK_ERROR_ALREADY_STARTED	= 31;  // 已经启动
	
	public static void stop() {
		Logging.d(TAG," ASR stop begin!");
		int ret = Aitalk4.JniStop(); 
		// The flag is set only after JniStop returns, so appendData can still forward data while
		// JniStop is running.
		mStopAppendData = true;
		Logging.d(TAG," ASR stop end! ret="+ret);
	}

	private static void handleMessage(int type) {
		switch (type) {

		case MSG_SPEECH_END: {
			Logging.d(TAG, "MSG_SPEECH_END");
			break;
		}
		case MSG_SPEECH_START: {
			Logging.d(TAG, "MSG_SPEECH_START");
			break;
		}
		case MSG_SPEECH_TIMEOUT: {
			Logging.d(TAG, "MSG_SPEECH_TIMEOUT");
			break;
		}
		case MSG_SPEECH_NO_DETECT: {
			Logging.d(TAG, "MSG_SPEECH_NO_DETECT");
			break;
		}
		case MSG_RESPONSE_TIMEOUT: {
			Logging.d(TAG, "MSG_RESPONSE_TIMEOUT");
			break;
		}
		case MSG_SPEECH_FLUSH_END: {
			Logging.d(TAG, "MSG_SPEECH_FLUSH_END");
			break;
		}
		case MSG_END_BY_USER: {
			Logging.d(TAG, "MSG_END_BY_USER");
			break;
		}
		case MSG_ENGINE_STATE: {
			int state = Aitalk4.JniGetEngineState();
			Logging.d(TAG, "MSG_ENGINE_STATE state="+state);
		
			// States 0, 29 and 31 count as a running engine; any other state is stored as the
			// error code and stops recognition.
			if( state == 0 || AITALK_ERROR_STARTED == state
					|| AITALK_ERROR_ALREADY_STARTED == state) {
				Logging.d(TAG, "MSG_ENGINE_STATE Start OK");
			} else {
				Logging.d(TAG, "MSG_ENGINE_STATE error,will stop."+state);
				mErrorCode = state;
				Aitalk4.stop();
			}
			break;
		}
		case MSG_HAVE_RESULT: {
			// Delivers the current contents of mResult without reading new results from the
			// engine.
			Logging.d(TAG, "MSG_HAVE_RESULT FROM MSGHANDER");
			resultCallback();
			break;
		}
		case MSG_START_RECORD: {
			Logging.d(TAG, "MSG_START_RECORD");
			break;
		}
		case MSG_STOP_RECORD: {
			Logging.d(TAG, "MSG_STOP_RECORD");
			break;
		}
		default:
			Logging.e(TAG, "unkown  message: " + type);
			break;
		}
	}

	public static int setRefuseConfidence(int refusePoint) {
		return JniSetParam(PARAM_SENSITIVITY, refusePoint);
	}

	public static int setInputFeature() {
		return Aitalk4.JniSetParam(PARAM_ES_INPUT,
				VALUE_ES_INPUT_FEATURE);
	}

	public static int setInputVav() {
		return Aitalk4.JniSetParam(PARAM_ES_INPUT, VALUE_ES_INPUT_WAV);
	}

	public static int setVAD(int vad) {
		return JniSetParam(PARAM_ENHANCEVAD, vad);
	}



	public static int setResponseTimeout(int timeout) {
		return JniSetParam(PARAM_RESPONSETIMEOUT, timeout);
	}

	public static int setSpeechTimeout(int timeout) {
		return JniSetParam(PARAM_SPEECHTIMEOUT, timeout);
	}

	/**
	 * 设置是否返回拼音结果
	 * @param ispitch    false不支持拼音， true支持拼音
	 */
	public static int setPitchEnable(boolean ispitch) {
		// Maps the flag to 1 or 0 for the pitch parameter.
		if( ispitch ){
			return JniSetParam(PARAM_ES_PITCH, 1);
		}else{
			return JniSetParam(PARAM_ES_PITCH, 0);
		}
		
	}
	
	// 1.建立语法
	public static int buildGrammar(byte[] data, int len) {
		return JniBuildGrammar(data, len);
	}

	// 2 更新语法，设置当前的语法
	public static int updateGrammar(String sceneId) {
		return JniUpdateGrammar(sceneId);
	}

	/**
	 * Returns the number of items the engine accepted, meaning those that returned 0. With a null
	 * name or an empty term array it makes no native calls and returns 0.
	 */
	public static int addLexiconItem(String lexName, String[] term,
                                     String[] tag, int start) {
		int count = 0;
		if( lexName == null) {
			Logging.e(TAG, "addLexiconItem lexiconName null.");
		} else if( term == null || term.length == 0) {
			Logging.e(TAG, "addLexiconItem words size 0.");
		} else {
			boolean isphone = false;
			// Phoneme mode is used only when tag has exactly one entry per term; otherwise tag is
			// ignored.
			if( tag != null && tag.length == term.length) {
				Logging.d(TAG, "addLexiconItem use Phoneme");
				isphone = true;
			} 
				
			JniBeginLexicon(lexName);
	
			for( int itemNum = 0; itemNum < term.length; itemNum++) {
				int ifAdd = -1;
				
				if( !isphone ) {
					ifAdd = JniAddLexiconItem(term[itemNum],start);
				} else {
					ifAdd = JniAddLexiconItemPhoneme(term[itemNum],tag[itemNum],start);
				}
				if( ifAdd == 0 ) {
					count++;
				} else {
					Logging.d(TAG, "addLexiconItem ERROR ret=" + ifAdd+" I="+itemNum);
				}
				// The score argument grows by one per item, so start 5 with three terms passes 5,
				// 6 and 7.
				start++;
			}
			JniEndLexicon(lexName);
		}
		return count;
	}

	/**
	 * Stores the references only; they take effect at each later start, and passing null for any
	 * of them turns the temporary lexicon off.
	 */
	public static void setTempSceneItem( String lexName, String[] term, String sceneName) {
		mTmpScene=   sceneName;
		mTmpLexName = lexName;
		mTmpLexItem = term;
	}
	
	public static int setHotWords(String slotName, String[] slotItems,
			int floatScore) {
		return JniSetHotWords(slotName,slotItems,floatScore);
	}
	
}
