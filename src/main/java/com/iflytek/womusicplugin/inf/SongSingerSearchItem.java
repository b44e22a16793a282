/*
 * A search item for combined searches: its type code is "3", matching KSONGNAME_SINGER_SEARCH, and
 * its key writes the stored song name and then the stored singer, in the same order as the other
 * search items.
 */
package com.iflytek.womusicplugin.inf;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public class SongSingerSearchItem extends SearchItem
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
	
	private String mSongName;
	public void setSongName(String aSongName)
	{
		this.mSongName = aSongName;
	}
	public String getSongName()
	{
		return this.mSongName;
	}
	
	@Override
	public String getSearchType()
	{
		return "3";
	}
	
	@Override
	public void packSearchKey(XmlSerializer aXmlSerializer)
	throws IllegalArgumentException,IllegalStateException,IOException
	{
		writeNode(aXmlSerializer,this.mSongName,"song");
		writeNode(aXmlSerializer,this.mSinger,"singer");
	}
}
