package unnamed;

/**
 * 播放器状态
 */
public enum PlayState {
	/**
	 * getState returns UNINIT whenever the plugin has no player.
	 */
	UNINIT, READY, REQUESTING, REQUESTED_PAUSE, PREPARE, OPENING, PLAYING, PAUSED,
	/**
	 * 内部播报的状态: 未进行语音播报时的状态
	 */
	IDLE,
	/**
	 * 正在进行语音播报的状态
	 */
	RUNNING,
	/**
	 * 语音播报暂停时的状态
	 */
	PAUSE,
	/**
	 * 正在停止播放的状态
	 */
	STOPPING
}
