/*
 * Implements IAitalkAccessor by forwarding each call to the static Aitalk4 native bindings, so
 * AitalkRecognizer can drive this engine through the same interface as the Aitalk5 one. Every
 * method first asks Aitalk4.isJniLoaded(). When the native library is absent, it returns a fixed
 * fallback (0, -1 or nothing) instead of calling native code, usually after logging. No state is
 * kept here; the engine's lifecycle lives in Aitalk4, and the order of calls is set by the caller.
 */
package com.iflytek.yd.business.speech.aitalk.impl;

import android.content.Context;

import com.iflytek.yd.aitalk.Aitalk4;
import com.iflytek.yd.business.speech.aitalk.interfaces.AitalkLangType;
import com.iflytek.yd.business.speech.aitalk.interfaces.IAitalkAccessor;
import com.iflytek.yd.business.speech.aitalk.interfaces.IAitalkListener;
import com.iflytek.yd.util.log.Logging;

public class Aitalk4Accessor implements IAitalkAccessor {
	private static final String TAG="SPEECH_Aitalk4Accessor";
	@Override
	public int addLexicon(String dictName, String[] wordIDs, String[] words,
			int size, String[] dependGrammars) {
		
		// Without the library this returns 0, while a failed grammar update below returns -1.
		if(!Aitalk4.isJniLoaded()) {
			Logging.e(TAG,"not found library");
			return 0;
		}
		
		// ret_size is not inspected; it is returned only if every dependent grammar then updates
		// with code 0.
		int ret_size = Aitalk4.addLexiconItem(dictName, wordIDs, words, size);
		Logging.d(TAG,"addLexiconItem ret_size="+ret_size);
		if(dependGrammars != null && dependGrammars.length != 0){
		for(String grammar : dependGrammars){
			int a_ret = Aitalk4.updateGrammar(grammar);
			// The first non-zero update code ends the call with -1, and later grammars are
			// skipped. For example, with {"a","b"} where "b" returns 3, "a" has already been
			// updated and the result is -1.
			if(a_ret!=0){
				Logging.e(TAG,"addLexiconItem updateGrammar ERROR:"+grammar+" code="+a_ret);
				return -1;
			}else{
				Logging.d(TAG,"addLexiconItem updateGrammar OK :"+grammar);
			}
		}
		return ret_size;
		}
		
		// Reached when dependGrammars is null or empty: the lexicon items were already added
		// above, yet -1 is returned.
		Logging.e(TAG,"addLexiconItem dependGrammars NULL");
		return -1;
	}

	@Override
	public int appendData(byte[] audioData, int size) {
		
		// Silent 0 when the library is missing; AitalkRecognizer.appendData treats 0 as no error.
		if(!Aitalk4.isJniLoaded()) {
			return 0;
		}
		return Aitalk4.appendData(audioData, size);
	}

	@Override
	public int buildGrammar(byte[] grammarBuilder) {
		
		if(!Aitalk4.isJniLoaded()) {
			Logging.e(TAG,"buildGrammar not found library");
			return -1;
		}
		
		// Checked before grammarBuilder.length is read. The whole array is passed, with its length
		// as the size.
		if(grammarBuilder==null) {
			Logging.e(TAG,"buildGrammar NULL grammar ");
			return -1;
		}
		return Aitalk4.buildGrammar(grammarBuilder, grammarBuilder.length);
	}
	
	@Override
	public void destroy() {
		
		if(!Aitalk4.isJniLoaded()) {
			Logging.e(TAG,"destroy not found library");
			return;
		}
		
		Aitalk4.destory();
	}

	@Override
	public int endData() {
		
		// Like appendData, this returns 0 without logging when the library is absent.
		if(!Aitalk4.isJniLoaded()) {
			return 0;
		}
		
		return Aitalk4.endData();
	}

	@Override
	public int initEngine(Context context, AitalkLangType language,
			String configstr, int mode) {

		if(!Aitalk4.isJniLoaded()) {
			Logging.e(TAG," initEngine not found library");
			return -1;
		}
		
		// The native creation result passes straight through; -1 is this class's own code for a
		// missing library.
		return Aitalk4.creatAitalk(context, language, configstr, mode);
	}

	@Override
	public int setHotWords(String wordsName, String[] words) {
		
		if(!Aitalk4.isJniLoaded()) {
			Logging.e(TAG,"not found library");
			return 0;
		}
		
		// A null name, a null array or an empty array returns 0 without reaching the engine.
		// Otherwise words.length is passed as the count.
		if(wordsName == null || words == null || words.length <= 0) {
			Logging.e(TAG,"setHotWords NULL words.");			
			return 0;
		}
		
		return Aitalk4.setHotWords(wordsName,words,words.length);
	}

	@Override
	public int setInputType(int codingType) {
		
		// Here and in setPitchEnable, a missing library yields -1.
		if(!Aitalk4.isJniLoaded()) {
			Logging.e(TAG," not found library");
			return -1;
		}
		
		// 0 为音频输入，其余为特征输入
		if(codingType==0) {
			return Aitalk4.setInputVav();
		}else {
			// Any value but exactly 0, such as 1 or -1, lands here.
			return Aitalk4.setInputFeature();
		}
	}

	@Override
	public int setPitchEnable(boolean isEnable) {
		
		if(!Aitalk4.isJniLoaded()) {
			Logging.e(TAG," not found library");
			return -1;
		}
		
		return Aitalk4.setPitchEnable(isEnable);
	}

	@Override
	public void setTempSceneItem(String dictName, String[] words, String tag) {
		
		if(!Aitalk4.isJniLoaded()) {
			Logging.e(TAG," not found library");
			return ;
		}
		
		Aitalk4.setTempSceneItem(dictName, words, tag);
	}

	@Override
	public void startTalk(String dictName, IAitalkListener listener) {
		
		if(!Aitalk4.isJniLoaded()) {
			Logging.e(TAG,"startTalk not found library");
			return ;
		}
		
		// dictName and listener go to Aitalk4.start with no null check in this class.
		Aitalk4.start(dictName, listener);
		
	}

	@Override
	public void stopTalk() {
		
		if(!Aitalk4.isJniLoaded()) {
			Logging.e(TAG,"stopTalk not found library");
			return ;
		}
		
		Aitalk4.stop();
	}

}
