/*
 * A search item for singer searches: its type code is "2", matching KSINGER_SEARCH, and its key
 * writes an empty song value followed by the stored singer.
 */
package com.iflytek.womusicplugin.inf;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public class SingerSearchItem extends SearchItem
{
	private String mSinger;
	public void setSinger(String aSinger)
	{
		this.mSinger = aSinger;
	}
	public String getSinger()
	{
		return this.mSinger;
	}
	
	@Override
	public String getSearchType()
	{
		return "2";
	}
	
	@Override
	public void packSearchKey(XmlSerializer aXmlSerializer)
	throws IllegalArgumentException,IllegalStateException,IOException
	{
		writeNode(aXmlSerializer,"","song");
		writeNode(aXmlSerializer,this.mSinger,"singer");
	}
}
