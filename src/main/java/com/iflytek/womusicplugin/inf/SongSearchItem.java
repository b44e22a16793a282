/*
 * A search item for song-name searches: its type code is "1", matching KSONGNAME_SEARCH, and its
 * key writes the stored song name followed by an empty singer value.
 */
package com.iflytek.womusicplugin.inf;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public class SongSearchItem extends SearchItem
{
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
		return "1";
	}
	
	@Override
	public void packSearchKey(XmlSerializer aXmlSerializer)
	throws IllegalArgumentException,IllegalStateException,IOException
	{
		writeNode(aXmlSerializer,mSongName,"song");
		writeNode(aXmlSerializer,"","singer");
	}
}
