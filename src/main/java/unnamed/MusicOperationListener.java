package unnamed;

public interface MusicOperationListener {
	/**
	 * 查询任务的最终回调接口
	 * @param errCode 错误码，0表示成功
	 * @param result 该次请求的最终返回
	 * @param requestId 请求的id
	 * @param requestType 请求的类型
	 */
	public void onOperationResult(int errCode, CmResponse result, long requestId, int requestType);
}
