/*
 * Implements IAitalkAccessor over the static Aitalk5 native bindings, with the same method shapes
 * as Aitalk4Accessor, so AitalkRecognizer can switch engines by type alone. Every method first
 * asks Aitalk5.isJniLoaded(). When the library is missing, it logs a message naming the method and
 * returns a fixed fallback without touching native code. Nothing is stored in the class; call
 * order and engine state belong to Aitalk5 and to the caller.
 */
package com.iflytek.yd.business.speech.aitalk.impl;

import android.content.Context;

import com.iflytek.yd.aitalk.Aitalk5;
import com.iflytek.yd.business.speech.aitalk.interfaces.AitalkLangType;
import com.iflytek.yd.business.speech.aitalk.interfaces.IAitalkAccessor;
import com.iflytek.yd.business.speech.aitalk.interfaces.IAitalkListener;
import com.iflytek.yd.util.log.Logging;

public class Aitalk5Accessor implements IAitalkAccessor {
	private static final String TAG="SPEECH_Aitalk5Accessor";
	@Override
	public int addLexicon(String dictName, String[] wordIDs, String[] words,
			int size, String[] dependGrammars) {

		// A missing library yields 0 here, while a failed grammar update below yields -1.
		if(!Aitalk5.isJniLoaded()) {
			Logging.e(TAG,"addLexicon not found library");
			return 0;
		}
		
		// The count from addLexiconItem is kept unchecked and returned only if every dependent
		// grammar updates with code 0.
		int ret_size = Aitalk5.addLexiconItem(dictName, wordIDs, words, size);
		Logging.d(TAG,"addLexiconItem ret_size="+ret_size);
		
		if(dependGrammars != null && dependGrammars.length != 0){
		for(String grammar : dependGrammars){
			int a_ret = Aitalk5.updateGrammar(grammar);
			// The first non-zero code stops the loop and returns -1, leaving later grammars
			// untouched. For example, with {"x","y"} where "x" returns 2, "y" is never updated.
			if(a_ret!=0){
				Logging.e(TAG,"addLexiconItem updateGrammar ERROR:"+grammar+" code="+a_ret);
				return -1;
			}else{
				Logging.d(TAG,"addLexiconItem updateGrammar OK :"+grammar);
			}
		}
		return ret_size;
		}
		
		// Reached for a null or empty dependGrammars: the items were already added above, but the
		// result is -1.
		Logging.e(TAG,"addLexiconItem dependGrammars NULL");
		return -1;
	}

	@Override
	public int appendData(byte[] audioData, int size) {

		// Unlike Aitalk4Accessor, the missing-library path logs here and in endData, yet still
		// returns 0.
		if(!Aitalk5.isJniLoaded()) {
			Logging.e(TAG,"appendData not found library");
			return 0;
		}
		
		return Aitalk5.appendData(audioData, size);
	}

	@Override
	public int buildGrammar(byte[] grammarBuilder) {

		if(!Aitalk5.isJniLoaded()) {
			Logging.e(TAG,"buildGrammar not found library");
			return -1;
		}
		
		// Tested before grammarBuilder.length is read; the full array is passed, with its length
		// as the size.
		if(grammarBuilder==null) {
			Logging.e(TAG,"buildGrammar NULL grammar ");
			return -1;
		}
		
		return Aitalk5.buildGrammar(grammarBuilder, grammarBuilder.length);
	}
	
	@Override
	public void destroy() {

		if(!Aitalk5.isJniLoaded()) {
			Logging.e(TAG,"destroy not found library");
			return;
		}
		
		Aitalk5.destory();
	}

	@Override
	public int endData() {

		if(!Aitalk5.isJniLoaded()) {
			Logging.e(TAG,"endData not found library");
			return 0;
		}
		
		return Aitalk5.endData();
	}

	@Override
	public int initEngine(Context context, AitalkLangType language,
			String configstr, int mode) {

		if(!Aitalk5.isJniLoaded()) {
			Logging.e(TAG,"initEngine not found library");
			return -1;
		}
		
		// The native creation code is passed back as is; -1 only means the library is missing.
		return Aitalk5.creatAitalk(context, language, configstr, mode);
	}

	@Override
	public int setHotWords(String wordsName, String[] words) {

		if(!Aitalk5.isJniLoaded()) {
			Logging.e(TAG,"setHotWords not found library");
			return 0;
		}
		
		// A null name, a null array or an empty array returns 0 without a native call; otherwise
		// the array length is the count.
		if(wordsName == null || words == null || words.length <= 0) {
			Logging.e(TAG,"setHotWords NULL words.");			
			return 0;
		}
		return Aitalk5.setHotWords(wordsName,words,words.length);
	}

	@Override
	public int setInputType(int codingType) {

		// A missing library returns 0 here and in setPitchEnable, where Aitalk4Accessor returns
		// -1.
		if(!Aitalk5.isJniLoaded()) {
			Logging.e(TAG,"setInputType not found library");
			return 0;
		}
		
		// 0 为音频输入，其余为特征输入
		if(codingType==0) {
			return Aitalk5.setInputVav();
		}else {
			// Reached for every codingType other than exactly 0, including negatives.
			return Aitalk5.setInputFeature();
		}
	}

	@Override
	public int setPitchEnable(boolean isEnable) {

		if(!Aitalk5.isJniLoaded()) {
			Logging.e(TAG,"setPitchEnable not found library");
			return 0;
		}
		
		return Aitalk5.setPitchEnable(isEnable);
	}

	@Override
	public void setTempSceneItem(String dictName, String[] words, String tag) {

		if(!Aitalk5.isJniLoaded()) {
			Logging.e(TAG,"setTempSceneItem not found library");
			return ;
		}
		
		Aitalk5.setTempSceneItem(dictName, words, tag);
	}

	@Override
	public void startTalk(String dictName, IAitalkListener listener) {

		if(!Aitalk5.isJniLoaded()) {
			Logging.e(TAG,"startTalk not found library");
			return ;
		}
		
		// dictName and listener are forwarded to Aitalk5.start with no null check in this class.
		Aitalk5.start(dictName, listener);
		
	}

	@Override
	public void stopTalk() {

		if(!Aitalk5.isJniLoaded()) {
			Logging.e(TAG,"stopTalk not found library");
			return ;
		}
		
		Aitalk5.stop();
	}

}
