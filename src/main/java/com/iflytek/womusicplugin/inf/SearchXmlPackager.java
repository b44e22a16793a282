/*
 * Serializes a search request to an XML string. The request element holds the title, a base block
 * of device and app values read from the WoMusicPluginImp singleton, and a param block with the
 * net type and one searchitem per added SearchItem. Callers set the title and net type, add items
 * and call getXml, and may call reset to reuse the instance.
 */
package com.iflytek.womusicplugin.inf;

import android.util.Xml;

import com.iflytek.womusicplugin.imp.WoMusicPluginImp;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class SearchXmlPackager
{
	/**
	 * Filled by addItem in call order, and getXml writes the items in that order.
	 */
	private List<SearchItem> mSearchItems;
	private String mTitle;
	private String mNetType;
	
	public SearchXmlPackager()
	{
		this.mSearchItems = new ArrayList<SearchItem>();
	}
	public String getNetType()
	{
		return mNetType;
	}
	public void setNetType(String mNetType)
	{
		this.mNetType = mNetType;
	}
	
	public void setTitle(String aTitle)
	{
		this.mTitle = aTitle;
	}
	
	public String getTitle()
	{
		return this.mTitle;
	}
	
	public void addItem(SearchItem aItem)
	{
		mSearchItems.add(aItem);
	}
	
	/**
	 * Clears the title and the items but keeps the net type.
	 */
	public void reset()
	{
		mTitle = null;
		mSearchItems.clear();
	}
	
	private void addBaseReq(XmlSerializer aXmlSerializer)
	throws IllegalArgumentException,IllegalStateException,IOException
	{
		
		aXmlSerializer.startTag("", "base");
		
		SearchXmlPackager.writeNode(aXmlSerializer,WoMusicPluginImp.getInstance().getAppid(),"appid");
		SearchXmlPackager.writeNode(aXmlSerializer,WoMusicPluginImp.getInstance().getDownFrom(),"downfrom");
		SearchXmlPackager.writeNode(aXmlSerializer,WoMusicPluginImp.getInstance().getIMEI(),"imei");
		SearchXmlPackager.writeNode(aXmlSerializer,WoMusicPluginImp.getInstance().getOsid(),"osid");
		SearchXmlPackager.writeNode(aXmlSerializer,WoMusicPluginImp.getInstance().getUa(),"ua");
		SearchXmlPackager.writeNode(aXmlSerializer,WoMusicPluginImp.getInstance().getApn(),"apn");
		SearchXmlPackager.writeNode(aXmlSerializer,WoMusicPluginImp.getInstance().getProtocolver(),"protocolver");
		SearchXmlPackager.writeNode(aXmlSerializer,WoMusicPluginImp.getInstance().getUid(),"uid");
		
		aXmlSerializer.endTag("", "base");
	}
	
	public String getXml()
	throws IllegalArgumentException,IllegalStateException,IOException
	{
		// Throws IllegalArgumentException before any XML is written when the plugin is not
		// running, when no item has been added, or when no title is set.
		if(WoMusicPluginImp.getInstance().isRunning()==false)
		{
			throw new IllegalArgumentException("\ufffd\ufffd\ufffd\udb4f\udeb2\ufffd\ufffd\ufffd\ufffd\u00fb\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
		}
		
		//判断是否有包含查询条件
		if(this.mSearchItems==null||this.mSearchItems.size()<=0)
		{
			throw new IllegalArgumentException("\ufffd\ufffd\ufffd\ufffd\u00fb\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
		}
		
		//判断是否设置了Title
		if(this.mTitle==null)
		{
			throw new IllegalArgumentException("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdTitle\ufffd\u05b6\ufffd");
		}
		
		XmlSerializer aXmlSerializer = Xml.newSerializer();  
		StringWriter aWriter = new StringWriter();
		
		aXmlSerializer.setOutput(aWriter);
		// The document is declared utf-8 and standalone.
		aXmlSerializer.startDocument("utf-8", true);
		aXmlSerializer.startTag("", "request");
	    writeNode(aXmlSerializer,mTitle,"title");
		// The base block comes after the title and before param, and each of its values is written
		// only when non-null.
		this.addBaseReq(aXmlSerializer);
		aXmlSerializer.startTag("", "param");
		//设置联网方式
		writeNode(aXmlSerializer,mNetType,"nettype");
		aXmlSerializer.startTag("", "searchitems");
		
		int size = this.mSearchItems.size();
		for(int i=0;i<size;i++)
		{
			SearchItem curItem = this.mSearchItems.get(i);
			aXmlSerializer.startTag("", "searchitem");
			
			// Each item writes its own type element, then its key fields inside a searchkey
			// element that is opened and closed here.
			curItem.packSearchType(aXmlSerializer);
			
			aXmlSerializer.startTag("", "searchkey");
			
			curItem.packSearchKey(aXmlSerializer);
			
			aXmlSerializer.endTag("", "searchkey");
			aXmlSerializer.endTag("", "searchitem");
		}
		
		aXmlSerializer.endTag("", "searchitems");
		aXmlSerializer.endTag("", "param");
		aXmlSerializer.endTag("", "request");
		aXmlSerializer.endDocument();
		
		return aWriter.toString();
	}
	
	/**
	 * Writes <name>value</name> and returns true, or writes nothing and returns false when value
	 * is null; an empty string still produces an element.
	 */
	private static boolean writeNode(XmlSerializer aXmlSerializer,String value,String name)
	throws IllegalArgumentException,IllegalStateException,IOException
	{
		boolean isAdded = false;
		if(value!=null)
		{
			aXmlSerializer.startTag("", name);
			
			aXmlSerializer.text(value);
			
			aXmlSerializer.endTag("", name);
			isAdded = true;
		}
	  return isAdded;
	}
}
