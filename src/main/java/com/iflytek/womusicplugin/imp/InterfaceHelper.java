/*
 * Builds the XML request bodies and the request URLs for the music service. A single lazily
 * created instance holds a SettingProvider, set by init. Its values fill the base block shared by
 * all three pack methods, which differ only in where the ProtocolParams entries are placed. The
 * URL getters append a page name and query to the base URL from WoMusicPluginImp.
 */
package com.iflytek.womusicplugin.imp;

import com.iflytek.localsearch.LocalSearchEngine;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 接口 代理工具类，是个Facade模式.
 * 
 *
 */
public class InterfaceHelper 
{
	
	/**
	 * 单例
	 */
	private static InterfaceHelper mInstance;
	
	/**
	 * 单例模式
	 * @return
	 */
	public final static InterfaceHelper getInstance()
	{
		// Created on the first call and reused afterward; init must still be called before any
		// pack method.
		if( mInstance==null )
		{
			mInstance = new InterfaceHelper();
		}
		return mInstance;
	}
	
	/**
	 * 禁用构造函数
	 */
	private InterfaceHelper()
	{
	}
	
	
	/**
	 * Supplies the per-environment values that every pack method writes into the request's base
	 * block, in the same order each time.
	 */
	public interface SettingProvider
	{
		/**
		 * 用户ID
		 * @return
		 */
		public String getUid();
		/**
		 * 应用ID
		 * @return
		 */
		public String getAppid();
		
		/**
		 * 下载来源
		 * @return
		 */
		public String getDownFrom();
		
		/**
		 * 获取APN
		 * @return
		 */
		public String getApn();
		
		/**
		 * 操作系统类型
		 * @return
		 */
		public String getOsid();
		
		/**
		 * 版本号码.
		 * @return
		 */
		public String getProtocolver();
		
		/**
		 * IMSI
		 * @return
		 */
		public String getIMSI();
		
		/**
		 * UA
		 * @return
		 */
		public String getUa();
		
		public String getPublicUrl();
		
		public String getPrivateUrl();
	}
	
	/**
	 * 设置提供者，用于描述运行环境的差异性因素.
	 */
	private SettingProvider mSettings;
	
	/**
	 * Until this runs, mSettings is null, the pack methods fail on their first getter call, and
	 * they return null.
	 */
	public void init(SettingProvider settings)
	{
	this.mSettings = settings;	
	}
	/**************************************************************************************/
	/**
	 * 打包协议
	 */
	
	
	public String packTextSearchRequest( ProtocolParams params )
	{
		String sRequst = null;
		try{
		
		XmlDoc doc = new XmlDoc();
		XmlElement root = doc.addRoot("request");		
		XmlElement baseNode = root.addSubElement("base");
		baseNode.addSubElement("appid").setValue(mSettings.getAppid());
		baseNode.addSubElement("downfrom").setValue(mSettings.getDownFrom());
		baseNode.addSubElement("imsi").setValue(mSettings.getIMSI());
		baseNode.addSubElement("osid").setValue(mSettings.getOsid());
		baseNode.addSubElement("ua").setValue(mSettings.getUa());
		baseNode.addSubElement("apn").setValue(mSettings.getApn());
		baseNode.addSubElement("protocolver").setValue(mSettings.getProtocolver());
		baseNode.addSubElement("uid").setValue(mSettings.getUid());
		
		XmlElement searchItem = root.addSubElement("param").addSubElement("searchitems").addSubElement("searchitem");
		
		// The first parameter goes directly under searchitem and the rest under a searchkey child.
		// Example: params type=1 and key=abc give searchitem holding type with 1, plus searchkey
		// holding key with abc. With no params, searchitem holds only an empty searchkey.
		ArrayList<ProtocolParams.ProtocolParam> lstParams = params.getParams();
		
		// 第一个参数放在searchitem下，其余的放在searchkey下
		int i;
		// Only index 0 is ever handled here; the loop breaks at index 1.
		for(i=0; i<lstParams.size(); ++i )
		{
			if( i<=0 ){
			ProtocolParams.ProtocolParam paramFirst = lstParams.get(i);
			String strParamValuefirst = paramFirst.Value;
			searchItem.addSubElement(lstParams.get(i).Name).setValue(strParamValuefirst);
			}else 
				break;
		}
		XmlElement searchKey = searchItem.addSubElement("searchkey");
		// Starts at 1 because the first parameter was already written under searchitem.
		for( i=1; i<lstParams.size(); ++i)
		{
			ProtocolParams.ProtocolParam param = lstParams.get(i);
			String strParamValue = param.Value; 
			
			searchKey.addSubElement(lstParams.get(i).Name).setValue(strParamValue);
		}
		sRequst = XmlPacker.pack(doc);
		return sRequst;
		}catch(Exception e)
		{
		}
		// Reached only after an exception, with sRequst still null, so callers must treat null as
		// failure; the other pack methods behave the same way.
		return sRequst;
	}
	
	public String packRequest( ProtocolParams params )
	{
		String sRequst = null;
		try{
		
		XmlDoc doc = new XmlDoc();
		XmlElement root = doc.addRoot("request");		
		XmlElement baseNode = root.addSubElement("base");
		baseNode.addSubElement("appid").setValue(mSettings.getAppid());
		baseNode.addSubElement("downfrom").setValue(mSettings.getDownFrom());
		baseNode.addSubElement("imsi").setValue(mSettings.getIMSI());
		baseNode.addSubElement("osid").setValue(mSettings.getOsid());
		baseNode.addSubElement("ua").setValue(mSettings.getUa());
		baseNode.addSubElement("apn").setValue(mSettings.getApn());
		baseNode.addSubElement("protocolver").setValue(mSettings.getProtocolver());
		baseNode.addSubElement("uid").setValue(mSettings.getUid());
		
		XmlElement paramNode = root.addSubElement("param");
		
		ArrayList<ProtocolParams.ProtocolParam> lstParams = params.getParams();
		// Every parameter becomes a direct child of param, in list order, named by its Name and
		// holding its Value.
		for( int i=0; i<lstParams.size(); ++i )
		{
			String strParamValue = lstParams.get(i).Value; 
			
			paramNode.addSubElement(lstParams.get(i).Name).setValue(strParamValue);
		}
		
		sRequst = XmlPacker.pack(doc);
		return sRequst;
		}catch(Exception e)
		{
		}
		return sRequst;
	}
	
	public String packCacheRequest( ProtocolParams params, int nBgn, int nCount )
	{
		String sRequst = null;
		try{
		
		XmlDoc doc = new XmlDoc();
		XmlElement root = doc.addRoot("request");		
		XmlElement baseNode = root.addSubElement("base");
		baseNode.addSubElement("appid").setValue(mSettings.getAppid());
		baseNode.addSubElement("downfrom").setValue(mSettings.getDownFrom());
		baseNode.addSubElement("imsi").setValue(mSettings.getIMSI());
		baseNode.addSubElement("osid").setValue(mSettings.getOsid());
		baseNode.addSubElement("ua").setValue(mSettings.getUa());
		baseNode.addSubElement("apn").setValue(mSettings.getApn());
		baseNode.addSubElement("protocolver").setValue(mSettings.getProtocolver());
		baseNode.addSubElement("uid").setValue(mSettings.getUid());

		
		// start is written into base as a decimal string. So is count, except that a count never
		// set (0, as CacheRequest leaves it) is sent empty.
		baseNode.addSubElement("start").setValue(Integer.valueOf(nBgn).toString());
		// A negative count is also sent empty. Example: nBgn 20 and nCount 10 give start 20 and
		// count 10, while nCount -1 gives start 20 and an empty count.
		baseNode.addSubElement("count").setValue(nCount > 0 ? Integer.valueOf(nCount).toString() : "");
		
		XmlElement paramNode = root.addSubElement("param");
		
		ArrayList<ProtocolParams.ProtocolParam> lstParams = params.getParams();
		for( int i=0; i<lstParams.size(); ++i )
		{
			String strParamValue = lstParams.get(i).Value; 
			
			paramNode.addSubElement(lstParams.get(i).Name).setValue(strParamValue);
		}
		
		sRequst = XmlPacker.pack(doc);
		return sRequst;
		}catch(Exception e)
		{
		}
		return sRequst;
	}
	
	
	/**************************************************************************************/
	/**
	 * 获取URL地址
	 */
	
	/**
	 * 获取检索请求的URL参数
	 * @param strT
	 * @return
	 */
	public String getSearchUrl( String strT )
	{
		// strT is appended as given, with no URL encoding.
		String strUrl = WoMusicPluginImp.getInstance().getBaseUrl()+"musicsearch.aspx?";
		strUrl += "t="+strT;
		return strUrl;
	}
	
	/**
	 * 获取资源请求的URL参数
	 * @param strT
	 * @return
	 */
	public String getResourceUrl( String strT )
	{
		String strUrl = WoMusicPluginImp.getInstance().getBaseUrl() +"songdetail.aspx?";
		strUrl += "t="+strT;
		return strUrl;
	}
	
	/**
	 * 获取歌词URL地址
	 * @param strSongId
	 * @param strSinger
	 * @param strSongName
	 * @param duration
	 * @return
	 */
	public String getLyricUrl( String strSongId, String strSinger, String strSongName, int duration )
	{
		String strUrl = WoMusicPluginImp.getInstance().getBaseUrl(); 
		strUrl += "lyric.aspx?";
		// The song id is left out when null or equal, ignoring case, to
		// LocalSearchEngine.KLOCALMUSICID, and it is not URL encoded.
		if( strSongId!=null && !LocalSearchEngine.KLOCALMUSICID.equalsIgnoreCase(strSongId) )
		{
			strUrl += "songid="+strSongId;
		}
		if( strSongName != null )
		{
			if( strSongName.length()>0 )
			{
				String strEncodedSongName = "";
				try {
					// Names are UTF-8 URL encoded; if encoding fails, the value stays empty and
					// the parameter is skipped.
					strEncodedSongName = URLEncoder.encode(strSongName, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				if( strEncodedSongName!=null && strEncodedSongName.length()>0 )
				{
					// An '&' is added only when something already follows the '?', so the first
					// parameter present comes right after it.
					if( strUrl.charAt(strUrl.length()-1)!='?' ){
					strUrl += "&";
					}
					strUrl += "songname="+ strEncodedSongName;
				}
			}
		}
		
		if( strSinger != null )
		{
			if( strSinger.length()>0 )
			{
				String strEncodedSinger = "";
				try {
					strEncodedSinger = URLEncoder.encode(strSinger, "utf-8");
				} catch (UnsupportedEncodingException e) {

					e.printStackTrace();
				}
				if( strEncodedSinger!=null && strEncodedSinger.length()>0 )
				{
					if( strUrl.charAt(strUrl.length()-1)!='?' ){
					strUrl += "&";
					}
					strUrl += "singername="+ strEncodedSinger;
				}
			}
		}
		
		// Example: no song id, song name "a b", no singer and duration 200 give
		// lyric.aspx?songname=a+b&duration=200; with nothing usable, the URL ends in '?'.
		if( duration>0  )
		{
			if( strUrl.charAt(strUrl.length()-1)!='?' ){
			strUrl += "&";
			}
			strUrl += "duration=" + duration;
		}
		
		return strUrl;
	}
	
	
	/**
	 * 获取缓存请求URL.
	 * @param strT
	 * @return
	 */
	public String getCacheUrl( String strT )
	{
		// Same form as the search and resource URLs, but for querycache.aspx.
		String strUrl = WoMusicPluginImp.getInstance().getBaseUrl() +"querycache.aspx?";
		strUrl += "t="+strT;
		return strUrl;
	}

}
