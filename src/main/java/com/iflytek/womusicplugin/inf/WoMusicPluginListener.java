/*
 * Callbacks for the plugin's start, which passes the plugin, and for its stop.
 */
package com.iflytek.womusicplugin.inf;

public interface WoMusicPluginListener 
{
	//通知退出播放器
	public void onPluginStopped();
	public void onPluginStarted(WoMusicPlugin aWoMusicPlugin);
}
