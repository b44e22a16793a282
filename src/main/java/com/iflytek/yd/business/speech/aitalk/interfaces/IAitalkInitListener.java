package com.iflytek.yd.business.speech.aitalk.interfaces;

/**
 * Called on the aitalk message thread. A status of -1 means the recognizer was busy.
 */
public abstract interface IAitalkInitListener {
   
	/**
	 * 初始化结束
	 * 
	 * @param status 结果码
	 */
	void onInitFinish(int status);
    
	/**
	 * 语法编译结束
	 * 
	 * @param buidId 编译请求标识
	 * @param status 结果码
	 */
	void onBuildFinish(int buidId, int status);

	/**
	 * 词表增加结束
	 * 
	 * @param addId 增加请求标识
	 * @param status 结果码
	 */
	void onAddLexiconFinish(int addId, int status);
}
