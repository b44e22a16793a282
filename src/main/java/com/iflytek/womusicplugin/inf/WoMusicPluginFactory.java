/*
 * Keeps the single WoMusicPlugin in a static field and starts it through the WoMusicPluginImp
 * singleton. Other plugin-wide state also lives in static fields: the log switch and whether a
 * local scan directory has been chosen or changed in settings. Those flags are persisted in a
 * private SharedPreferences file, and the directory itself is handled by LocalSearchCache. The
 * constructor loads both, so it should run before they are read.
 */
package com.iflytek.womusicplugin.inf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.iflytek.localsearch.LocalSearchCache;
import com.iflytek.womusicplugin.FileBrowserActivity;
import com.iflytek.womusicplugin.imp.WoMusicPluginImp;

public class WoMusicPluginFactory 
{
	
	public static boolean mIsSetdirSucc = false;
    public static boolean isSetdirSucc()
    {
          return mIsSetdirSucc;
    }

    public static void setIsSetdirSucc(boolean aIsSetted)
    {
          mIsSetdirSucc = aIsSetted;
    }
	
	private static final String IS_LOCALSCANDIR_SETTED_PATH = 
		"com.iflytek.womusicplugin.inf";
	
	
	public static boolean mIsHaveSetLocalScanDir = false;
	
	public static boolean mIsChangedDirInSetting = false;
	/**
	 * Stores the flag both in memory and in preferences; isChangedDirInSetting returns only the
	 * in-memory value.
	 */
	public static void setChangedDirInSetting(boolean aIsChanged,
			Context aContext)
	{
		mIsChangedDirInSetting = aIsChanged;
		SharedPreferences userInfo = aContext.getSharedPreferences(
				IS_LOCALSCANDIR_SETTED_PATH,0);
		
		userInfo.edit().putBoolean("IS_LocalScanDir_ChanagedInSetting", mIsChangedDirInSetting).commit();
	}
	public static boolean isChangedDirInSetting()
	{
		return mIsChangedDirInSetting;
	}
	
	private static WoMusicPlugin mPluginInstance = null;
	public WoMusicPlugin getWoMusicPlugin(Context aAct)
	{
		// Only logs when no plugin has been created or set, and the result may still be null.
		if(mPluginInstance==null)
		{
			log("WoMusicPluginFactory","\u6769\u6a3b\u75c5\u93c8\u590a\u60ce\u9354\ufffd");

		}
		
		return mPluginInstance;
	}
	
	public WoMusicPluginFactory(Context aAct)
	{
		mIsHaveSetLocalScanDir =  isHaveSetLocalScanDir(aAct);
		//读取扫描目录
		LocalSearchCache.readScanDir(aAct);
	}
	
	public void setWoMusicPlugin(WoMusicPlugin aPluginInstance)
	{
		mPluginInstance = aPluginInstance;
	}
	
	private static boolean mIsShowLog = false;
	
	public WoMusicPlugin createAndStart(
			Context aAct,String aPrivateUrl,String aPublicUrl,
			PluginResource aResource,
			WoMusicPluginListener aListener, boolean aIsShowLog)
	{
		// A running instance must be quit before another start. A null context, URL or resource is
		// rejected, while a null listener is passed on.
		if(mPluginInstance!=null&&mPluginInstance.isRunning())
		{
			throw new IllegalStateException("\u93bb\u638d\u6b22\u5bb8\u832c\u7ca1\u935a\ue21a\u59e9\u6d5c\u55ed\u7d1d\u7487\u8702\u7b09\u7455\u4f78\u5540\u748b\u51aa\u6564\u7487\u30e6\u5e34\u9359\ufffd");
		}
		
		if(aAct==null||aPrivateUrl==null||aPublicUrl==null||aResource==null)
		{
			throw new IllegalArgumentException("\u9359\u509b\u669f\u95bf\u6b12\ue1e4");
		}

		WoMusicPluginImp aPluginImp = WoMusicPluginImp.getInstance();
		aPluginImp.setFactory(this);
		aPluginImp.start(aAct, aResource, aPrivateUrl, aPublicUrl, aListener);
		// The log switch is set after start returns, so logging during start follows the previous
		// setting.
		mIsShowLog = aIsShowLog;
		mPluginInstance = aPluginImp;

		return mPluginInstance;
	}
	
	
	public static boolean setLocalScanDir(Context aAct,String aPath)
	{
		boolean succ = LocalSearchCache.setSavePath(aAct, aPath);
		// The preference is written only on the first successful set and is never cleared here.
		if(succ&&!mIsHaveSetLocalScanDir)
		{
			mIsHaveSetLocalScanDir = true;
			SharedPreferences userInfo = aAct.getSharedPreferences(
					IS_LOCALSCANDIR_SETTED_PATH,0);
			
			userInfo.edit().putBoolean("IS_LocalScanDir_Setted", mIsHaveSetLocalScanDir).commit();
		}
		
		return succ;
	}
	
	public static boolean isHaveSetLocalScanDir(Context aAct)
	{
		boolean isSetted = false;
		
		SharedPreferences userInfo = aAct.getSharedPreferences(
				IS_LOCALSCANDIR_SETTED_PATH,0);
		
		isSetted = userInfo.getBoolean("IS_LocalScanDir_Setted", false);
		mIsHaveSetLocalScanDir = isSetted;
		
		
		return mIsHaveSetLocalScanDir;
	}
	
	public static void gotoFileBrowserActivity(Context aAct)
	{
		Intent intent = new Intent(aAct,FileBrowserActivity.class);
		
		// NEW_TASK allows starting from a non-activity context, and CLEAR_TOP with SINGLE_TOP
		// reuses an existing browser activity instead of stacking a new one.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
				|Intent.FLAG_ACTIVITY_NEW_TASK
				|Intent.FLAG_ACTIVITY_CLEAR_TOP
				|Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		
		aAct.startActivity(intent);
	}
	
	public static String locaScanDir(Context aAct)
	{
		// The scan directory is reloaded only while it is empty; a null value is returned
		// unchanged.
		if("".equalsIgnoreCase(LocalSearchCache.SCAN_DIR))
		{
			LocalSearchCache.readScanDir(aAct);
		}
		
		return LocalSearchCache.SCAN_DIR;
	}

	public static void log(String aLog)
	{
		if(mIsShowLog)
		{
			Log.e("WoMusicPlugin",aLog);
		}
	}
	
	public static void log(String aTag,String aLog)
	{
		if(mIsShowLog)
		{
			Log.e(aTag,aLog);
		}
	}	
}
