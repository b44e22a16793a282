package unnamed;

import java.util.List;

public interface PluginListener {

	/**
	 * 解析结果完毕
	 */
	void onLoading();

	/**
	 * 当服务器上有更多追加数据时调用
	 * 
	 * @param data 追加的数据
	 */
	void onMoreResult(List<MusicDetail> data);

	/**
	 * 播放器回调的进度通知
	 * 
	 * @param pos
	 */
	void onPlayIndex(int pos);

	/**
	 * 获取更多结果出错
	 * 
	 * @param code 错误代码
	 * @param message 错误消息
	 */
	void onPlayError(int code, String message);

	/**
	 * 播放结束
	 */
	void onCompleted();

	void onStatusError(int code, String msg);

	void onStateChanged();

}
