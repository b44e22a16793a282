/*
 * Front end for an offline speech engine. A single shared instance, made by createInstance, picks
 * Aitalk4Accessor or Aitalk5Accessor by type and routes calls to it. Init, grammar building,
 * lexicon updates and recognition start are wrapped in AitalkMessage objects and queued to one
 * AitalkMessageThread. Audio feeding, endData and the setters call the accessor directly on the
 * caller's thread. A status field moves through Uninit, Initiating, Idle, Building and Running via
 * changeStatus. appendData and endData require Running, and startTalk refuses every status it
 * lists, so idle is what it needs. initEngine must come first because it starts the message
 * thread; destroy stops that thread and drops the instance.
 */
package com.iflytek.yd.business.speech.aitalk.impl;

import android.content.Context;

import com.iflytek.yd.aitalk.Aitalk4;
import com.iflytek.yd.aitalk.Aitalk5;
import com.iflytek.yd.aitalk.AitalkResource;
import com.iflytek.yd.business.speech.aitalk.interfaces.AitalkLangType;
import com.iflytek.yd.business.speech.aitalk.interfaces.IAitalkAccessor;
import com.iflytek.yd.business.speech.aitalk.interfaces.IAitalkInitListener;
import com.iflytek.yd.business.speech.aitalk.interfaces.IAitalkListener;
import com.iflytek.yd.util.log.Logging;

public class AitalkRecognizer {

	private static final String TAG="SPEECH_AitalkRecognizer";
	/**
	 * Action codes stored in AitalkMessage.action; initEngine, bulidGrammar, addLexicon and
	 * startTalk each enqueue one.
	 */
	public static final int MSG_INIT = 1;
	public static final int MSG_BUILD_GRAMMAR = 2;
	public static final int MSG_ADD_LEXICON = 3;
	public static final int MSG_START = 4;
	
	/**
	 * Engine selectors for createInstance and isJniLoaded; any other value leaves the recognizer
	 * with no accessor.
	 */
	public static final int TYPE_AITALK4 = 4;
	public static final int TYPE_AITALK5 = 5;
	
	/**
	 * These fields are package-private, so AitalkMessage, AitalkMessageThread and
	 * AitalkSelfListener in this package, which receive this instance, can reach them.
	 */
	IAitalkAccessor mAitalkAccessor;
	Context mContext;
	IAitalkListener mExtendListener;
	
	
	IAitalkInitListener mInitListener;

	private AitalkStatus mStatus = AitalkStatus.Uninit;
 	
	AitalkLangType mAitalkLangType = AitalkLangType.Chinese;
	
	private static AitalkRecognizer mInstance;
	private AitalkMessageThread mMainThread;
	
    IAitalkListener mSelfAitalklistener = new AitalkSelfListener(this); 
 	
	private AitalkRecognizer(Context context,int aitalk_type){
		mContext = context;
		mStatus = AitalkStatus.Uninit;
		
		if(TYPE_AITALK4 == aitalk_type){
			mAitalkAccessor = new Aitalk4Accessor();
		}else if(TYPE_AITALK5 == aitalk_type){
			mAitalkAccessor = new Aitalk5Accessor();
		}else{
			// An unknown type such as 3 leaves mAitalkAccessor null, so the queuing methods and
			// setters log and return early.
			Logging.e(TAG,"AitalkRecognizer ERROR TYPE="+aitalk_type);
			mAitalkAccessor = null;
		}
	}
	
	/**
	 * Once an instance exists, later calls ignore their arguments: createInstance(ctx, 4) followed
	 * by createInstance(ctx, 5) still returns the Aitalk4-backed object until destroy runs.
	 */
	public static AitalkRecognizer createInstance(Context context,int aitalk_type) {
		if(mInstance == null){
			mInstance = new AitalkRecognizer(context,aitalk_type);
		}
		return mInstance;
	}
		
	/**
	 * Returns false for any type other than 4 or 5.
	 */
	public static boolean isJniLoaded(int aitalk_type){
		boolean result = false;
		if(TYPE_AITALK4 == aitalk_type){
			result = Aitalk4.isJniLoaded();
		}else if(TYPE_AITALK5 == aitalk_type){
			result = Aitalk5.isJniLoaded();
		}
		return result;
	}
	
 	/**
 	 * Synchronized, so the check and the assignment happen as one step. Targets not tested below,
 	 * such as Uninit, are always accepted. For example, Uninit to Idle is refused, while Uninit to
 	 * Initiating and then Initiating to Idle both pass.
 	 */
 	final synchronized boolean changeStatus(AitalkStatus status) {
		Logging.d(TAG,"changeStatus "+mStatus+" ==>"+status);
		if (status == AitalkStatus.Initiating
				&& mStatus != AitalkStatus.Idle
				&& mStatus != AitalkStatus.Uninit) {
			Logging.d(TAG," changeStatus error "+mStatus);
			return false;
		} else if (status == AitalkStatus.Running
				&& mStatus != AitalkStatus.Idle) {
			Logging.d(TAG," changeStatus error "+mStatus);
			return false;
		} else if (status == AitalkStatus.Building
				&& mStatus != AitalkStatus.Idle) {
			Logging.d(TAG," changeStatus error "+mStatus);
			return false;
		} else if (status == AitalkStatus.Idle
				&& mStatus == AitalkStatus.Uninit) {
			Logging.d(TAG," changeStatus error "+mStatus);
			return false;
		}

		mStatus = status;
		return true;
	} 
	
 	public void addLexicon(int mark, String dictName, String[] wordIDs,
			String[] words, int size, String[] dependGrammars) {
 		
 		if( mAitalkAccessor == null ) {
 			Logging.e(TAG,"addLexicon NULL mAitalkAccessor");
 			return ;
 		}
 		
		AitalkMessage addLexiconMsg = new AitalkMessage(this);
		addLexiconMsg.action = MSG_ADD_LEXICON;
		addLexiconMsg.dictName = dictName;
		addLexiconMsg.wordIDs = wordIDs;
		addLexiconMsg.words = words;
		addLexiconMsg.dependGrammars = dependGrammars;
		addLexiconMsg.size = size;
		addLexiconMsg.mark = mark;
		// Precondition: initEngine has run, since mMainThread is created only there and is null
		// again after destroy; the same holds for bulidGrammar and startTalk.
		mMainThread.enqueue(addLexiconMsg);
	}
 	
 	public int appendData(byte[] audioData, int size) {
 		
 		//边录音边做语音识别
 		if(AitalkStatus.Running != mStatus){
 			Logging.e(TAG,"appendData  mStatus error."+mStatus);
 			return -1;
 		}
 		
 		// Any status other than Running has already returned -1. A non-zero engine code is logged
 		// and handed back unchanged.
 		int ret = mAitalkAccessor.appendData(audioData, size);
 		if(ret != 0){
 			Logging.e(TAG,"appendData  ret"+ret);
 		}
 		return ret;
	}
 	
 	public void bulidGrammar(int mark, byte[] grammarBuilder) {
 		
 		if(mAitalkAccessor == null ) {
 			Logging.e(TAG,"bulidGrammar NULL mAitalkAccessor");
 			return ;
 		}
 		AitalkMessage buildGrammarMsg = new AitalkMessage(this);
		buildGrammarMsg.action = MSG_BUILD_GRAMMAR;
		// The message slots are reused: dictName carries the grammar bytes and size carries mark,
		// whereas addLexicon gives mark its own field.
		buildGrammarMsg.dictName = grammarBuilder;
		buildGrammarMsg.size = mark;
		mMainThread.enqueue(buildGrammarMsg);
	}

 	/**
 	 * Works apart from the engine and the message thread, so it can run in any status. A fresh
 	 * AitalkResource is opened and closed per call, and setResourceFile's value is returned as is.
 	 */
 	public int checkResouce(String resourcePath, int mark){
		AitalkResource mAitalkResource = new AitalkResource(mContext);
		int ability = mAitalkResource.setResourceFile(resourcePath, mark);
		mAitalkResource.close();
		return ability;
	} 
 	
	public void destroy() {
 		
		if(mMainThread != null){
			// Pending messages are discarded before the thread is stopped.
			mMainThread.clearQueue();
			mMainThread.stop(0);
			mMainThread = null;
		}
		
		if(mAitalkAccessor != null) {
			mAitalkAccessor.destroy();
		}
		// Clearing the static lets the next createInstance build a new object that starts in
		// Uninit; this object's mStatus is left as it was.
		mInstance = null;
		mInitListener = null;
		mExtendListener = null;
	}
 	
 	public int endData() {
 		
 		if(AitalkStatus.Running != mStatus){
 			Logging.e(TAG,"endData  mStatus error."+mStatus);
 			return -1;
 		}
 		
 		// Raises the message thread to Thread.MAX_PRIORITY; nothing in this class lowers it again.
 		mMainThread.setPriority(Thread.MAX_PRIORITY);
 		
 		int ret = mAitalkAccessor.endData();
 		
 		Logging.e(TAG,"endData ret="+ret);
 		return ret;
 	}
 	
 	public AitalkLangType getAitalkLangType() {
 		return mAitalkLangType;
 	}

 	public void initEngine(AitalkLangType language, String configstr,
 			int mode, IAitalkInitListener mInitListener) {
 		// The thread is started even when mAitalkAccessor is null, because this runs before the
 		// accessor check.
 		if(mMainThread == null ) {
 			mMainThread = new AitalkMessageThread(this, (byte) 0);
 			mMainThread.setName("Aitalk4RunThread");
 			mMainThread.start();
 		}
 		
 		if(mAitalkAccessor == null) {
 			Logging.e(TAG,"initEngine NULL mAitalkAccessor");
 			return ;
 		}
		// The parameter has the same name as the field, so the field must be written through this.
		this.mInitListener = mInitListener;
		AitalkMessage initEngineMsg = new AitalkMessage(this);
		initEngineMsg.action = MSG_INIT;
		// Here dictName carries the language, wordIDs the config string and size the mode.
		initEngineMsg.dictName = language;
		initEngineMsg.wordIDs = configstr;
		initEngineMsg.size = mode;
		mMainThread.enqueue(initEngineMsg);
	}

	public boolean isIdle() {
		Logging.i(TAG,"isIdle "+mStatus);
		return AitalkStatus.Idle == mStatus;
	}

	public boolean isInited() {
		// True while Initiating, Building or Running too, not only once Idle.
		return AitalkStatus.Uninit != mStatus;
	}

	public boolean isRunning() {
		Logging.i(TAG,"isRunning "+mStatus);
		return AitalkStatus.Running == mStatus;
	}
 	
	public void setHotWords(String wordsName, String[] words) {
		
		if(mAitalkAccessor == null ) {
 			Logging.e(TAG,"setHotWords NULL mAitalkAccessor");
 			return ;
 		}
		
		// Runs on the caller's thread rather than through the queue, and the accessor's result is
		// dropped.
		mAitalkAccessor.setHotWords(wordsName, words);
	}
	
	public int setInputType(int codingType) {
		
		if(mAitalkAccessor == null ) {
 			Logging.e(TAG,"setInputType NULL mAitalkAccessor");
 			return -1;
 		}
		
		return mAitalkAccessor.setInputType(codingType);
	}
	
	public int setPitchEnable(boolean isEnable) {
		
		if(mAitalkAccessor == null ) {
 			Logging.e(TAG,"setPitchEnable NULL mAitalkAccessor");
 			return -1;
 		}
		
		return mAitalkAccessor.setPitchEnable(isEnable);
	}
	
	public void setTempSceneItem(String dictName, String[] words, String tag) {
		
		if(mAitalkAccessor == null ) {
 			Logging.e(TAG,"setTempSceneItem NULL mAitalkAccessor");
 			return ;
 		}
		
		mAitalkAccessor.setTempSceneItem(dictName, words, tag);
	}
	
	public void startTalk(IAitalkListener listener, String dictName) {
		
		Logging.d(TAG,"startTalk __1___");
		
		if(listener == null)
		{	
			Logging.d(TAG,"startTalk __1.0___"+"listener null");
			return;
		}
		// Each refusal reports its code through listener.onError and queues nothing. Only a status
		// not named in these checks, such as Idle, reaches the queue.
		if( AitalkStatus.Building == mStatus 
				||  AitalkStatus.Initiating == mStatus) {
			Logging.i(TAG,"startTalk ERROR");
			listener.onError(800014);
			return;
		}else if (AitalkStatus.Running == mStatus) {
			Logging.i(TAG,"startTalk ERROR_AITALK_BUSY");
			listener.onError(800011);
			// A start while already Running reports busy and also stops the recognition in
			// progress.
			mAitalkAccessor.stopTalk();
			return;
		} else if(AitalkStatus.Uninit == mStatus) {
			Logging.i(TAG,"startTalk ERROR_AITALK_RES");
			listener.onError(800016);
			return;
		}
		
		Logging.d(TAG,"startTalk __1.1___");
		// Replaces any listener kept from an earlier start.
		this.mExtendListener = listener;
		AitalkMessage startMsg = new AitalkMessage(this);
		startMsg.action = MSG_START;
		startMsg.dictName = dictName;
		mMainThread.enqueue(startMsg);
	}
 
	public void stopTalk() {
		
		if(mAitalkAccessor == null ) {
 			Logging.e(TAG,"stopTalk NULL mAitalkAccessor");
 			return ;
 		}
		
		mAitalkAccessor.stopTalk();
	}
	

}
