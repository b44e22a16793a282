package unnamed;

/**
 * The simplified state returned by getPlayState; several plugin states map to each value.
 */
public enum MusicPlayState
{
	/**
	 * 准备
	 */
	READY,
	/**
	 * 请求中
	 */
	REQUESTING,
	/**
	 * 播放中
	 */
	PLAYING,
	/**
	 * 暂停
	 */
	PAUSED

}
