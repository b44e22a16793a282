/*
 * Callback told when a player becomes bound or is unbound.
 */
package com.iflytek.womusicplugin.inf;

/**
 * Player service listener.
 */
public interface OnPlayerBinderListener {
	public void onPlayerBinded(PlayerInf player);

	public void onPlayerUnbinded();
}
