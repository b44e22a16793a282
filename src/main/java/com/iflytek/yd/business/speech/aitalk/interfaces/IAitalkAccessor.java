/*
 * Engine operations that AitalkMessageThread drives: it calls destroy before initEngine, treats 0
 * from initEngine as success, and passes the results of buildGrammar and addLexicon unchanged to
 * the init listener.
 */
package com.iflytek.yd.business.speech.aitalk.interfaces;

import android.content.Context;

public abstract interface IAitalkAccessor {
	
	int initEngine(Context context, AitalkLangType langType, String engineConfig,
			int uid);

	void destroy();

	int setPitchEnable(boolean enable);

	int setInputType(int inputType);

	void startTalk(String startText, IAitalkListener listener);

	void stopTalk();

	int appendData(byte data[], int length);

	int endData();

	int buildGrammar(byte grammar[]);

	void setTempSceneItem(String sceneName, String itemNames[], String itemValue);

	int addLexicon(String sceneName, String itemNames[], String itemValues[], int sceneId, String exprList[]);

	int setHotWords(String sceneName, String hotWords[]);
}
