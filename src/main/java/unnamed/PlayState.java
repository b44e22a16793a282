package unnamed;

/**
 * 播放器状态
 */
public enum PlayState {
	/**
	 * getState returns UNINIT whenever the plugin has no player.
	 */
	UNINIT, READY, REQUESTING, REQUESTED_PAUSE, PREPARE, OPENING, PLAYING, PAUSED
}
