package unnamed;

/**
 * 异步获取数据&错误接口
 * 
 */
public interface StreamListener {

	/**
	 * 读取到网络数据
	 * 
	 * @param data 网络数据
	 * @param length 数据尺寸
	 */
	void onData(byte[] data, int length);

	/**
	 * 读取数据/网络正常结束
	 */
	void onEnd();

	/**
	 * 网络错误事件
	 * 
	 * @param what 错误代码
	 */
	void onError(int what);
}
