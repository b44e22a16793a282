/*
 * Contract of the music plugin. It is started with a context, resources, a private and a public
 * URL and a listener. It can be quit, sent integer commands and asked whether it is running, and
 * it exposes its exit info and local search engine. It can also open the text search result page
 * with plain or Base64 text.
 */
package com.iflytek.womusicplugin.inf;

import android.content.Context;

import com.iflytek.localsearch.LocalSearchEngine;

public interface WoMusicPlugin 
{
	public static final int  PAUSE_COMMAND    = 2;
 	public static final int  RESUME_COMMAND   = 3;	
 	public static final int  FORCE_EXIT       = 1;
 	
 	public void start(Context aAct,
 			PluginResource aResource,
			String aPrivateUrl,String aPublicUrl,WoMusicPluginListener aListener);
 	
	public void quit();
	
	public void setPluginAction(Context aAct,int aCommand,int aLparam,int aWparam);
	
	public boolean isRunning();
	
	public ExitInfo getPageExitInfo();
	
	public LocalSearchEngine getLocalSearchEngine();
	
	//跳转到文字搜索结果页
	public void gotoTextSearchResultPage(Context aVisibleAct,String aText);
	
	//跳转到文字搜索结果页，文字为Base64编码
	public void gotoTextSearchResultPageBase64(Context aVisibleAct,String textBase64);
}
