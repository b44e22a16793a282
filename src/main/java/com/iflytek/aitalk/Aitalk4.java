/*
 * A static Java bridge to a native speech recognizer loaded from the aitalk4-jni library.
 * creatAitalk gives the engine the asset offsets and a file descriptor, then sets default
 * parameters. start stores a listener and launches AsrRunThread, which holds asrRunLock while the
 * native task runs. onCallMessage queues engine messages for mMsgHandler, and onCallResult gathers
 * results into mResult. The listener is used by the first result or error callback and then
 * cleared, so each start gives at most one notification. Grammar and lexicon calls take the same
 * lock, so they wait up to 40 s for a running recognition rather than running beside it.
 */
package com.iflytek.aitalk;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Message;

import com.iflytek.yd.business.speech.aitalk.interfaces.AitalkResult;
import com.iflytek.yd.business.speech.aitalk.interfaces.IAitalkListener;
import com.iflytek.util.log.Logging;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class Aitalk4 {

	private static final String TAG = "SPEECH_Aitalk4";
	/**
	 * Passed to setThreshold by creatAitalk.
	 */
	private static final int REFUSE_CONFIDENCE = 0;
	/**
	 * Passed to setResponseTimeout by creatAitalk.
	 */
	private static final int WAIT_OUT_TIME = 4000;
	private static final int TIMEOUT_WAIT_QUEUE = 2*1000;
	/**
	 * Milliseconds that grammar and lexicon calls wait for asrRunLock before giving up.
	 */
	private static final int TIMEOUT_WAIT_LOCK = 40000;

	/**
	 * Parameter ids, passed to JniSetParam as the first argument; the VALUE_ constants are values
	 * for some of them.
	 */
	public static final int PARAM_SENSITIVITY  =  1;
	private static final int SPEECH_OUT_TIME = 20*1000;// 20s
	public static final int PARAM_RESPONSETIMEOUT = 2;
	public static final int PARAM_SPEECHTIMEOUT = 3;
	public static final int PARAM_SPEECHNOTIFY = 4;
	public static final int PARAM_AUDIODISCARD = 5;
	public static final int PARAM_ENHANCEVAD=6;
	public static final int PARAM_ES_INPUT = 15;
	public static final int PARAM_ES_PITCH = 16;
	public static final int PARAM_GS=10;
	public static final int VALUE_GS_ON=1;
	public static final int VALUE_ES_INPUT_WAV=0;
	public static final int VALUE_ES_INPUT_FEATURE=1;
	
	/**
	 * Message codes that onCallMessage posts and mMsgHandler dispatches on.
	 */
	public static final int MSG_START_RECORD = 0x310;
	public static final int MSG_STOP_RECORD = 0x311;
	public static final int MSG_SPEECH_START = 0x401;
	public static final int MSG_SPEECH_END = 0x402;
	public static final int MSG_SPEECH_FLUSH_END = 0x403;
	public static final int MSG_DIALOG_CLOSE = 0x901;
	public static final int MSG_END_BY_USER = 0x412;
	public static final int MSG_SPEECH_TIMEOUT = 0x411;
	public static final int MSG_RESPONSE_TIMEOUT = 0x410;
	public static final int MSG_SPEECH_NO_DETECT = 0x40F;

	public static final int MSG_HAVE_RESULT = 0x500;
	public static final int MSG_ENGINE_STATE = 0x504;
	/**
	 * Set by creatAitalk to "/data/data/" plus the package name and "/". addLexiconItem builds
	 * cache file paths under it, so it is null until creatAitalk has run.
	 */
	private static  String mGrammarPath;
	//aitalk asr runing lock
	final static ReentrantLock asrRunLock = new ReentrantLock();
	/**
	 * Listener for the current run; errorCallback and resultCallback set it to null after one use.
	 */
	private static IAitalkListener mCallback = null;
	/**
	 * Raw list of AitalkResult. AsrRunThread clears it when a run starts and onCallResult appends
	 * to it; this same list object goes to the listener and is returned by getRecognitionResults.
	 */
	final static List  mResult = new ArrayList();

	private static final String SRCFILES = "aitalk4";
	/**
	 * Asset names under aitalk4/. Their offsets go to the engine in array order, and the first
	 * entry's descriptor is the one passed to JniCreate.
	 */
	private static final String RESOURCES_V1[] = { "grm.mp3",  "ivcmnparam.mp3",  "ivdtree.mp3",
		"ivfiller.mp3",  "ivmodel.mp3",  "ivvadmodels.mp3",
		 "normmodel.mp3",   "voicetaggrm.mp3",  "vtsgmm.mp3",
		"ivnoise.mp3" };
	private static final String RESOURCES_V2[] = { "grm.mp3",  "ivCMNParam.mp3",  "ivDTree_16K.mp3",
		"ivFiller_16K.mp3",  "ivHmmRes_16K.mp3",  "ivModel_16K.mp3",
		"ivVadModels.mp3",  "normModel.mp3"};
	private static final String APPDATA="/data/data/";
	private static final String DEVIDER="/";
	private static final String DESCFILES ="resource";
	/**
	 * stop sets it to true while a run holds the lock, and start sets it back to false; while
	 * true, appendData drops audio and returns 0.
	 */
	private static boolean mStopAppendData = false; 
	/**
	 * Only creatAitalk reads it, so setReourceVesion2 must come before creatAitalk to take effect.
	 */
	private static String[] mReources=RESOURCES_V1;
	/**
	 * AsrRunThread resets it to 0, and the engine-state handler sets it. A positive value makes
	 * the run finish with error 800014 instead of results.
	 */
	static int mErrorCode = 0;
	private  native static int JniCreate(String path, FileDescriptor fd, long[] offsets);

	private  native static int JniAppendData(byte[] voice, int len);	

	private  native static int JniEndData();

	private  native static int JniDestroy();

	private  native static int JniStop();

	private  native static int JniSetParam(int id, int value);
	
	private static native void JniStart(String dir);

	private native static int JniCreateLexicon(String lexiconName);
	private native static int JniAddLexiconItem(String lexiconName, String item, int id);
	static native int JniRunTask();
	static native int JniGetEngineState();
	private native static int JniEndLexicon(String lexiconName);
	private native static int JniBuildGrammar(byte[] buffer, int length);
	private native static int JniUpdateGrammar(String name);

	private native static int JniDeleteLexiconItem(String lexiconName, String item);
	
	private native static int JniUnloadLexicon(String lexiconName);
	
	private native static int JniGetResCount();
	
	private native static int JniGetSlotNumber(int res);
	
	private native static String JniGetSlotName(int res, int slot);
	
	private native static int JniGetItemNumber(int res, int slot);
	
	private native static String JniGetItemText(int res, int slot, int item);
	
	private native static int JniGetItemId(int res, int slot, int item);
	
	private native static int JniGetConfidence(int res);
	
	static {
		// Runs once at class initialisation; a missing library fails here with
		// UnsatisfiedLinkError before any native method is used.
		System.loadLibrary("aitalk4-jni");
	}

	/**
	 * Posts with zero delay, so the message is handled on the handler's looper thread rather than
	 * the caller's. Always returns 0.
	 */
	public static int onCallMessage(int type) {
		Logging.d(TAG, "onCallMessage");
		Message msg = null;
		msg = mMsgHandler.obtainMessage(type);
		mMsgHandler.sendMessageDelayed(msg, 0);
		return 0;
	}

	/**
	 * Builds one AitalkResult per native result, with the sentence id fixed at 0. For example, one
	 * result with two slots of three items each gives one AitalkResult with two AddSlot calls of
	 * three ids and texts. It then delivers the list right away on the calling thread.
	 */
	public static int onCallResult() {
		int iResCount = JniGetResCount();
		Logging.d(TAG, "onCallResult: result count: " + iResCount);
		for (int res = 0; res < iResCount; ++res) {
			int iSlotCount = JniGetSlotNumber(res);
			int iConfidence = JniGetConfidence(res);
			int iSentenceId = 0;

			Logging.d(TAG, "onCallResult res:" + (res+1) + " sentenceId:" + iSentenceId + " " + " confidence:" + iConfidence + " SlotCount:" + iSlotCount);
			AitalkResult aitalkResult = new AitalkResult(iSentenceId, iConfidence, iSlotCount);
			for (int slot = 0; slot < iSlotCount; ++slot) {
				int iItemCount = JniGetItemNumber(res, slot);
				// A slot with no items is skipped, but it still counts in the slot count already
				// given to the AitalkResult constructor.
				if (iItemCount <= 0) {
					Logging.e(TAG,"Error iItemCount < 0" );
					continue;
				}
				int [] iIdArray = new int[iItemCount];
				String [] sItemTextArray = new String[iItemCount];
				String sSlotName = JniGetSlotName(res, slot);
				Logging.d(TAG, "onCallResult slot:" + (slot+1) + " iItemCount:" + iItemCount + " slotName:" + sSlotName);				
				for (int item = 0; item < iItemCount; ++item) {
					iIdArray[item] = JniGetItemId(res, slot, item);
					sItemTextArray[item] = JniGetItemText(res, slot, item);
					if (sItemTextArray[item] == null)
					{
						sItemTextArray[item] = "";
					}
					Logging.d(TAG, "onCallResult slot item:" + (item+1) + " itemTexts:" + sItemTextArray[item] +   " itemIds " + iIdArray[item]);

				}
				aitalkResult.AddSlot(sSlotName, iItemCount, iIdArray, sItemTextArray);
			}
			mResult.add(aitalkResult);
		}
		
		resultCallback();
		Logging.d(TAG, "MSG_HAVE_RESULT");

		return 0;
	}
	
	/**
	 * Created with the no-argument constructor at class initialisation, so it handles messages on
	 * the Looper of the thread that first loads this class.
	 */
	private static Handler mMsgHandler = new Handler() {
		@Override
		public final void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_HAVE_RESULT:
			{
				Logging.d(TAG, "MSG_HAVE_RESULT FROM MSGHANDER");
				resultCallback();
			}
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
			case MSG_ENGINE_STATE:
			{
				int iEngineStateCode = 0;
				iEngineStateCode = JniGetEngineState();
				Logging.d(TAG, "MSG_ENGINE_STATE state=" + iEngineStateCode);
				// Acts only while a run holds the lock. Any state other than 0, 29 or 31 is stored
				// in mErrorCode and stops the engine, so AsrRunThread's finally block reports
				// 800014.
				if (asrRunLock.isLocked()) {
					if (iEngineStateCode != 0
							&& 29 != iEngineStateCode && 31 != iEngineStateCode)
					{
						Logging.d(TAG, "MSG_ENGINE_STATE error,will stop."+ iEngineStateCode);
						mErrorCode = iEngineStateCode;
						
						stop();
						
					} else {
						Logging.d(TAG, "MSG_ENGINE_STATE Start OK");
					}

				}
			}
				break;

			case MSG_RESPONSE_TIMEOUT:
				Logging.d(TAG, "MSG_RESPONSE_TIMEOUT");
				// Reports the error and uses up the listener, so the run's own final
				// resultCallback then finds no listener.
				errorCallback(800013);
				break;
				
			case MSG_SPEECH_TIMEOUT:
				Logging.d(TAG, "MSG_SPEECH_TIMEOUT");
				errorCallback(800012);
				break;
				
			case MSG_END_BY_USER:
				Logging.d(TAG, "MSG_END_BY_USER");				
				break;

			case MSG_START_RECORD: // 0x310
				Logging.d(TAG, "MSG_START_RECORD");
				break;
			case MSG_SPEECH_NO_DETECT:
				Logging.d(TAG, "MSG_SPEECH_NO_DETECT");
				break;
			case MSG_STOP_RECORD: // 0x311
				Logging.d(TAG, "MSG_STOP_RECORD");
				break;
			default:
				Logging.d(TAG, "unkown  message: " + msg.what);
			}
		}
	};

	/**
	 * While the flag is set, audio is dropped and 0 is returned.
	 */
	public static int appendData(byte[] voiceData, int len) {
		if( mStopAppendData ){
			return 0;
		}else{
			return JniAppendData(voiceData, len);
		}
		
	}



	/**
	 * Exceptions thrown by the listener are swallowed. Because the listener is cleared afterwards,
	 * later result or error callbacks in the same run only log.
	 */
	public static void errorCallback(int errorCode) {
		if (mCallback == null) {
			Logging.v(TAG, "IRecognitionListener cb is null");
		} else {
			try {
				mCallback.onError(errorCode);
			} catch (Exception ce) {
			}
			mCallback = null;
			Logging.v(TAG, "IRecognitionListener : hava error");
		}
	}

	public static void resultCallback() {
		if (mCallback == null) {
			Logging.v(TAG, "IRecognitionListener cb is null");
		} else {
			try {
				mCallback.onResults(mResult);
			} catch (Exception ce) {
			}
			mCallback = null;
			Logging.v(TAG, "IRecognitionListener : have result");
		}
	}

	/**
	 * openFd gives a descriptor on the APK file itself, and the start offset is where this asset
	 * begins inside it. On IOException it returns 0.
	 */
	private static long getResourceOffset(Context context, String szFileName) {
		long longOffset = 0;
		AssetManager assetManager = context.getResources().getAssets();

		try {
			AssetFileDescriptor afd = assetManager.openFd(szFileName);
			long startOffset = afd.getStartOffset();
			afd.close();
			longOffset = startOffset;
		} catch (IOException e) {
			Logging.e(TAG, "getResourceOffset:" + e.toString());
		}
		return longOffset;
	}
	
	/**
	 * Gathers one offset per resource plus a single descriptor, since all assets share the same
	 * APK file. Default parameters are set even when creation failed. It returns true only when
	 * JniCreate returned 0, and any exception counts as -1.
	 */
	public static  boolean creatAitalk(Context context ) {
		Logging.d(TAG, "creatAitalk");
		mGrammarPath=APPDATA+context.getPackageName()+DEVIDER;
		long [] initArray= new long [mReources.length];
		int res ;
		
		try {
			for (  res =0; res < mReources.length; res++) {
				initArray[res] = getResourceOffset(context, SRCFILES+DEVIDER+mReources[res]);
				Logging.d(TAG, "creatAitalk init res("+res+"):"+ initArray[res]);
			}
			FileDescriptor fileDesc = context.getResources().getAssets().openFd(SRCFILES+DEVIDER+mReources[0]).getFileDescriptor();
			res = JniCreate(mGrammarPath, fileDesc,initArray);
		} catch (Exception e) {
			e.printStackTrace();
			res = -1;
		} 	
		Logging.d(TAG, "ASR Create = " + res);
		
		setThreshold(REFUSE_CONFIDENCE);		
		setResponseTimeout(WAIT_OUT_TIME);
		setSpeechTimeout(SPEECH_OUT_TIME);
		// The value 1 equals VALUE_GS_ON.
		int nRet = JniSetParam(PARAM_GS, 1);
		Logging.d(TAG, "ASR set GS = " + nRet);		
		nRet = setVAD(0);
		Logging.d(TAG, "ASR set vadRet = " + nRet);			
		
		if (0 == res)
			return true;
		else
			return false;
	}
	
	public static void setReourceVesion2(){
		mReources=RESOURCES_V2;
	}	
	


	/**
	 * Stops a run only if one holds the lock, then destroys the engine.
	 */
	public static void destory() {
		stop();
		JniDestroy();
		Logging.d(TAG, " ASR engine destoryed!");
	}

	/**
	 * Returns at once; recognition runs on a new thread. Any previously stored listener is
	 * replaced.
	 */
	public static void start(IAitalkListener iAitalkListener) {
		mStopAppendData = false;
		mCallback = iAitalkListener;
		startRunThread();
	}
	
	/**
	 * A null or empty scene name is sent as "NONE".
	 */
	public static void setScene(String sSceneName)
	{
		if (sSceneName == null || sSceneName.length() == 0)
		{
			sSceneName = "NONE";
		}
		
		JniStart(sSceneName);
	}
		
	private static void startRunThread() {
		new Thread(new AsrRunThread()).start();
	}

	/**
	 * Does nothing unless the lock is held. It does not release the lock; AsrRunThread does that
	 * in its finally block once JniRunTask returns.
	 */
	public static void stop() {
		Logging.d(TAG, " ASR is locked = "+ asrRunLock.isLocked() );
		if (asrRunLock .isLocked()) {
			Logging.d(TAG, " ASR stop begin!");
			JniStop();
			mStopAppendData = true;
			Logging.d(TAG, " ASR stop end!");
		}

	}

	public static int setVAD(int i){
		return JniSetParam(PARAM_ENHANCEVAD, i);

	}


	public static int endData() {
		return JniEndData();
	}


	public static int setInputFeature(){
		return JniSetParam(PARAM_ES_INPUT, VALUE_ES_INPUT_FEATURE);
	}
	public static int setInputVav(){
		return JniSetParam(PARAM_ES_INPUT, VALUE_ES_INPUT_WAV);
	}
	
	public static int setPitchEnable(boolean enable){
		if(enable){
			return JniSetParam(PARAM_ES_PITCH, 1);
		}else{
			return JniSetParam(PARAM_ES_PITCH, 0);
		}
		
	}

	public static int setSpeechTimeout(int i) {
		return JniSetParam(PARAM_SPEECHTIMEOUT, i);
	}

	public static int setResponseTimeout(int i) {
		return JniSetParam(PARAM_RESPONSETIMEOUT, i);

	}

	public static int setThreshold(int faild) {
		return JniSetParam(PARAM_SENSITIVITY, faild);
	}

	/**
	 * Ignores waitingTime and returns the live list, which the next run clears.
	 */
	public static List getRecognitionResults(long waitingTime) {
		return mResult;
	}

	/**
	 * Returns -1 if the lock is not taken within 40 s or the wait is interrupted; otherwise it
	 * returns the native result.
	 */
	public static int buildGrammar( byte[] buf,int len) {
		int iReturn = -1;
		boolean bGot;
		try {
			bGot = asrRunLock.tryLock(TIMEOUT_WAIT_LOCK,
					TimeUnit.MILLISECONDS);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
			bGot = false;
		}
		if (bGot) {
			iReturn = JniBuildGrammar(buf,len);
			asrRunLock.unlock();
		}
		return iReturn;
	}
	
	public static int updateGrammar(String name) {
		int iReturn = -1;
		boolean bGot;
		try {
			bGot = asrRunLock.tryLock(TIMEOUT_WAIT_LOCK,
					TimeUnit.MILLISECONDS);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
			bGot = false;
		}
		if (bGot) {
			iReturn = JniUpdateGrammar(name);
			asrRunLock.unlock();
		}
		return iReturn;
	}
	
	/**
	 * Returns how many items were added. Ids go up by one per item even when adding fails, so
	 * startId 100 with three items uses 100, 101 and 102. A null name, empty items or a lock
	 * timeout gives 0.
	 */
	public static int addLexiconItem(String lexiconName,String[] items, int startId, boolean isUnloadAndCreate) {
		int iResult = 0;
		if (lexiconName == null) {
			Logging.e(TAG, "addLexiconItem lexiconName null.");
			return iResult;
		}
		if (items == null || items.length == 0) {
			Logging.e(TAG, "addLexiconItem words size 0.");
			return iResult;
		}
		boolean bGot;
		try {
			bGot = asrRunLock.tryLock(TIMEOUT_WAIT_LOCK,
					TimeUnit.MILLISECONDS);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
			bGot = false;
		}
		if (bGot) {
			if(isUnloadAndCreate){

				// unload the old lexicon, delete its cached file and create it anew
				int ret = JniUnloadLexicon(lexiconName);
				Logging.d(TAG,
						"addLexiconItem __1.1__ JniUnloadLexicon old ret="
								+ ret);
				// Strips angle brackets and appends "_", so "<contacts>" maps to mGrammarPath +
				// "contacts_".
				String address = mGrammarPath + lexiconName.replace("<", "").replace(">", "") + "_";
				Logging.d(TAG, "addLexiconItem __1.2__DELETE  "+address+" ret="+((new File(address).delete())));
				// Only JniCreateLexicon gets the NUL-terminated name; the add and end calls below
				// get it unchanged.
				String name = lexiconName + '\0';
				ret = JniCreateLexicon(name);
				
				Logging.d(TAG, "addLexiconItem __1.3_ JniCreateLexicon new ret="
								+ ret);
			}
			
			for (String item : items) {
				int ret = JniAddLexiconItem(lexiconName, item, startId);
				if (ret == 0) {
					iResult++;
				} else {
					Logging.d(TAG,
							"addLexiconItem JniAddLexiconItem ERROR ret="+ ret);
				}
				startId++;
			}
			int ret = JniEndLexicon(lexiconName);
			Logging.d(TAG, "addLexiconItem __1.4 JniEndLexicon ret="+ ret);
			asrRunLock.unlock();
		}
		return iResult;
	}

	/**
	 * Counts the items whose native delete returned 0. The name and each item are sent
	 * NUL-terminated, and 0 is returned for empty items or a lock timeout.
	 */
	public static int deleteLexiconItem(String lexiconName, String[] items) {
		int iResult = 0;
		if (items == null || items.length == 0) {
			return iResult;
		}
		boolean bGot;
		try {
			bGot = asrRunLock.tryLock(TIMEOUT_WAIT_LOCK,
					TimeUnit.MILLISECONDS);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
			bGot = false;
		}
		if (bGot) {

			for (String item : items) {
				int ret = JniDeleteLexiconItem(lexiconName + '\0', item + '\0');
				if (ret == 0) {
					iResult++;
				} 
			}
			JniEndLexicon(lexiconName + '\0');
			asrRunLock.unlock();
		}
		return iResult;
	}
	
	/**
	 * Also true while a grammar or lexicon call holds the lock, not only during recognition.
	 */
	public static boolean isRuning(){
		return asrRunLock.isLocked();
	}

}
