/*
 * Holds one search response and builds it from an XML pull parser. parseResult walks events from
 * the parser's current position and copies the text of known child elements into the setters. For
 * the nested syssetting, songlist and searchitems blocks it hands the parser to SysSettings,
 * SongItem and SearchItemBase, each of which reads up to its own closing tag, so the loop here
 * resumes after that block. Parsing stops at the closing result tag or at the document end, and
 * status, return code and description go into fields inherited from BaseResult.
 */
package com.iflytek.womusicplugin.imp;

import com.iflytek.womusicplugin.inf.SearchItemBase;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SearchResult extends BaseResult
{
	/**
	 * Items from the searchitems block; stays null when the response has none.
	 */
	private List<SearchItemBase> mSearchList;
	private String mTitle;
	/**
	 * total, start and count are taken from the numeric text of elements with the same names, and
	 * they stay 0 when the element is absent.
	 */
	private int mTotal;
	private String mCacheId;
	private int mStart;
	private int mCount;
	private SysSettings mSysSettings;

	
	/**
	 * Songs from the songlist block; null when the response has none.
	 */
	private List<SongItem> mSongList;//歌曲列表
	
	
	/**
	 * @return the searchList
	 */
	public List<SearchItemBase> getSearchList()
	{
		return mSearchList;
	}
	
	
	/**
	 * @param searchList the searchList to set
	 */
	public void setSearchList(List<SearchItemBase> searchList)
	{
		this.mSearchList = searchList;
	}
	
	
	/**
	 * @param title the title to set
	 */
	public void setTitle(String title)
	{
		this.mTitle = title;
	}
	
	
	/**
	 * @return the title
	 */
	public String getTitle()
	{
		return mTitle;
	}
	
	
	/**
	 * @param total the total to set
	 */
	public void setTotal(int total)
	{
		this.mTotal = total;
	}
	
	
	/**
	 * @return the total
	 */
	public int getTotal()
	{
		return mTotal;
	}
	
	
	/**
	 * @param cacheId the cacheId to set
	 */
	public void setCacheId(String cacheId)
	{
		this.mCacheId = cacheId;
	}
	
	
	/**
	 * @return the cacheId
	 */
	public String getCacheId()
	{
		return mCacheId;
	}
	
	
	/**
	 * @param start the start to set
	 */
	public void setStart(int start)
	{
		this.mStart = start;
	}
	
	
	/**
	 * @return the start
	 */
	public int getStart()
	{
		return mStart;
	}
	
	
	/**
	 * @param count the count to set
	 */
	public void setCount(int count)
	{
		this.mCount = count;
	}
	
	
	/**
	 * @return the count
	 */
	public int getCount()
	{
		return mCount;
	}
	
	
	/**
	 * @param sysSettings the sysSettings to set
	 */
	public void setSysSettings(SysSettings sysSettings)
	{
		this.mSysSettings = sysSettings;
	}
	
	
	/**
	 * @return the sysSettings
	 */
	public SysSettings getSysSettings()
	{
		return mSysSettings;
	}
	
	
	/**
	 * @param songList the songList to set
	 */
	public void setSongList(List<SongItem> songList)
	{
		this.mSongList = songList;
	}
	
	
	/**
	 * @return the songList
	 */
	public List<SongItem> getSongList()
	{
		return mSongList;
	}
	
	
	/**
	 * Repeated elements overwrite earlier values, so the last title or total seen is the one kept.
	 */
	public static final SearchResult parseResult(XmlPullParser parser) throws XmlPullParserException, IOException
	{
		SearchResult result = new SearchResult();
		
		String name = null;
		String tstr = null;
		int total;
		int start;
		int count;
		String title;
		
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT)
		{
			name = parser.getName();
			// Text and document-start events have no name and are skipped here, so only tag events
			// reach the switch.
			if (name == null || name.trim().length() <= 0)
			{
				eventType = parser.next();
				continue;
			}
			
			switch (eventType)
			{
				case XmlPullParser.START_DOCUMENT:
					break;
				
				case XmlPullParser.START_TAG:
					if ("title".equalsIgnoreCase(name))
					{
						title = XmlResourceParserHelper.getTextValue(parser, "title");
						result.setTitle(title);
					}
					else if ("status".equalsIgnoreCase(name))
					{
						result.setStatus(XmlResourceParserHelper.getTextValue(parser, "status"));
					}
					else if ("returncode".equalsIgnoreCase(name))
					{
						result.setReturnCode(XmlResourceParserHelper.getTextValue(parser, "returncode"));
					}
					else if ("returndesc".equalsIgnoreCase(name))
					{
						result.setReturnDesc(XmlResourceParserHelper.getTextValue(parser, "returndesc"));
					}
					else if ("total".equalsIgnoreCase(name))
					{
						// Only null text is guarded: "12" gives 12, but text that is not a decimal
						// integer, such as "abc", makes Integer.parseInt throw
						// NumberFormatException out of this method.
						tstr = XmlResourceParserHelper.getTextValue(parser, "total");
						if (tstr != null)
						{
							total = Integer.parseInt(tstr);
							result.setTotal(total);
						}
					}
					else if ("cacheid".equalsIgnoreCase(name))
					{
						result.setCacheId(XmlResourceParserHelper.getTextValue(parser, "cacheid"));
					}
					else if ("start".equalsIgnoreCase(name))
					{
						tstr = XmlResourceParserHelper.getTextValue(parser, "start");
						if (tstr != null)
						{
							start = Integer.parseInt(tstr);
							result.setStart(start);
						}
					}
					else if ("count".equalsIgnoreCase(name))
					{
						tstr = XmlResourceParserHelper.getTextValue(parser, "count");
						if (tstr != null)
						{
							count = Integer.parseInt(tstr);
							result.setCount(count);
						}
					}
					else if ("syssetting".equalsIgnoreCase(name))
					{
						// The parser is handed over while it sits on the syssetting start tag, and
						// the sub-parser returns at the matching end tag.
						result.setSysSettings(SysSettings.parseSysSettings(parser));
					}
					else if ("songlist".equalsIgnoreCase(name))
					{
						result.setSongList(SongItem.parseSongList(parser));
					}
					else if ("searchitems".equalsIgnoreCase(name))
					{
						result.setSearchList(SearchItemBase.parseSearchItemList(parser));
					}
					break;
				
				case XmlPullParser.END_TAG:
					if ("result".equalsIgnoreCase(name))
					{
						// Returning here leaves the parser on the closing result tag, so the
						// caller's own loop continues after it.
						return result;
					}
					break;
				default:
					break;
			}
			
			eventType = parser.next();
		}
		
		// Reached only when the document ends without a closing result tag; the partly filled
		// result is returned as it stands.
		return result;
	}
}
