package com.iflytek.womusicplugin.inf;

import android.content.Context;

public class PlayerBinder {
	/**
	 * Bind to network player.
	 */
	public void bindPlayer(Context context, OnPlayerBinderListener listener) {
	}

	/**
	 * Unbind network player.
	 */
	public void unBindPlayer() {
	}
	
	/**
	 * destroy bindplayer
	 */
	public void destroyPlayer() {
	}
}
