package unnamed;

public interface MusicOperation {
	/**
	 * 通过音乐id获取该音乐的具体信息
	 * @param id 音乐ID
	 * @return 该次请求的id
	 */
	public long requestMusicInfo(String id);

	/**
	 * 启动查询任务
	 * @param cacheId 检索参数
	 * @param start 检索起始地址
	 * @return 该次请求的id
	 */
	public long requestCache(String cacheId, int start);
	
	public void cancel();
	
	/**
	 * 设置查询任务的回调对象
	 * @param l
	 */
	public void setListener(MusicOperationListener l);
}
