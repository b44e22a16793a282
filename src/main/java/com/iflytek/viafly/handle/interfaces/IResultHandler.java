package com.iflytek.viafly.handle.interfaces;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import com.iflytek.viafly.handle.entities.HandlerContext;

/**
 * 根结果处理器.
 *
 */
public interface IResultHandler {

	/**
	 * Shared delay and timeout values. NET_TTS_DELAYED_TIME is 20*1000 = 20000 and is declared
	 * int, unlike the long values around it.
	 */
	long OVER_TIME = 3000;
	long DELAY_TIME = 3500;
	long ADD_CONTACT_LIST_DELAYED_TIME = 500;
	long ADD_DELAY_CANCEL_TIME = 400;
	long NORMAL_STRING_DELAYED_TIME = 4000;
	/**
	 * This is a float size, not a delay, although it sits among the timing values.
	 */
	float NORMAL_STRING_SIZE=8.0f;
    int NET_TTS_DELAYED_TIME = 20*1000;
    long ADD_ANSWER_DELAYED_TIME = 1000;
    //延时播放标准语音切换时延
    long DELAYED_PLAY_SPEECH_TIME = 1200;

	/**
	 * 中止当前任务，及语义理解，TTS，service请求等.
	 * 
	 * @param reason
	 *            中止原因
	 */
	boolean cancel(CancelReason reason);

	/**
	 * 获取cancel调用的原因.
	 */
	CancelReason getCancelReason();

	/**
	 * 设置cancel调用的原因.
	 */
	void setCancelReason(CancelReason reason);

	/**
	 * 处理成功分支.
	 * 
	 * @param res
	 *            识别结果
	 * @param result
	 *            语义结果
	 */
	void onSuccess(ViaAsrResult res, FilterResult result);

	/**
	 * 处理失败分支.
	 * 
	 * @param res
	 *            识别结果
	 */
	void onFail(ViaAsrResult res, FilterResult result);

	/**
	 * 对结果进行预分析处理.
	 */
	void onFilterRecognizerResult(ViaAsrResult res);

	/**
	 * 对初始化的结果进行处理.
	 */
	void onInit(HandlerContext result, ViaAsrResult viaAsrResult);

	/**
	 * 显示网络失败
	 *
	 */
	void showStatusError(FilterResult filterResult, String resultIn);

	/**
	 * 显示"没有识别结果"
	 */
	void showNoResult();

	/**
	 * 处理收集到的结果，并且判断该结果是否合法
	 * @param requestInfoIn
	 *   收集到的结果
	 * @param asrResultIn
	 *   提供的结果
	 */
	void onJudgeFilterResultLegal(final ViaAsrResult requestInfoIn, final FilterResult asrResultIn);

	/**
	 * 当filter成功调用之后，确定处理请求是否合法、处理关闭资源等操作
	 *
	 * @param res 识别请求的结果
	 * @param result 收集到的结果
	 * */
	void onFinishFilter(ViaAsrResult res, FilterResult result);
	/**
	 * 处理用户意图结果.
	 *
	 * @param requestInfoIn
	 *            语音识别请求结果
	 */
	public void handle(HandlerContext context, ViaAsrResult requestInfoIn);
    
	/**
	 * 取消操作原因.
	 */
	public enum CancelReason {
		/**
		 * The constants keep these exact mixed-case spellings, so any code matching on name() or
		 * valueOf must use them as written.
		 */
		cancelButton_down, switch_to_gridMode, speakButton_down, activity_destroy, activity_stop, shareButtonDown, editResult, other
	}

}
