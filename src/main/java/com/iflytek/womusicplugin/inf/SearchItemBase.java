/*
 * Represents one search request item, a type code plus a SearchKey of song, singer, genre, label
 * and album strings, and decides whether a downloaded SongItem satisfies it. parseSearchItemList
 * builds an item from XML. isMatchResult then dispatches on the type to the song-name check, the
 * singer check or both, and getTitle picks a display text from the same key. A key value may hold
 * several terms: with ";" every term must be a substring of one field, with "|" any one term is
 * enough, and otherwise the whole value is one term. Matching uses case-sensitive String.contains.
 */
package com.iflytek.womusicplugin.inf;

import com.iflytek.womusicplugin.imp.SongItem;
import com.iflytek.womusicplugin.imp.XmlResourceParserHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SearchItemBase
{
	/**
	 * Type codes are kept as strings. Only the first three drive matching and getTitle; the others
	 * make isSongNameSingerSearch false, so isMatchResult returns false and getTitle returns null.
	 */
	public static final String KSONGNAME_SEARCH = "1";
	public static final String KSINGER_SEARCH = "2";
	public static final String KSONGNAME_SINGER_SEARCH = "3";
	public static final String KGENER_SEARCH= "4";
	public static final String KALBUM_SEARCH= "5";
	public static final String KLISTEN_SEARCH = "101";
	public static final String KLABEL_SEARCH = "102";
	
	/**
	 * Stays null until setSearcType is called. isSongNameSingerSearch, isMatchResult and getTitle
	 * call equalsIgnoreCase on it, so it must be set before they run.
	 */
	private String mSearcType = null;
	public void setSearcType(String aType)
	{
		this.mSearcType = aType;
	}
	public SearchKey getSearchKey()
	{
		return mSearchKey;
	}
	public void setSearchKey(SearchKey mSearchKey)
	{
		this.mSearchKey = mSearchKey;
	}
	/**
	 * When null, both match methods return false and getTitle returns null.
	 */
	private SearchKey mSearchKey = null;
	
	
	public String getSearchType()
	{
		return mSearcType;
	}
	
	/**
	 * True only for the codes "1", "2" and "3"; isMatchResult and getTitle both gate on it.
	 */
	public boolean isSongNameSingerSearch()
	{
		return (mSearcType.equalsIgnoreCase(KSONGNAME_SEARCH)
				||mSearcType.equalsIgnoreCase(KSINGER_SEARCH)
				||mSearcType.equalsIgnoreCase(KSONGNAME_SINGER_SEARCH));
	}
	
	/*判断是否有歌名搜索*/
	public boolean isHaveSongNameSearch()
	{
		return mSearcType.equalsIgnoreCase(KSONGNAME_SEARCH)
		||mSearcType.equalsIgnoreCase(KSONGNAME_SINGER_SEARCH);
	}
	
	/*判断song是否满足歌名搜索条件*/
	public boolean isMatchSongNameSearch(SongItem aSong)
	{
		// Returns false when there is no key or its song name is null or blank. Otherwise the key
		// is tested against the song's name and then, if that fails, against its title, and a
		// match in either field is enough.
		boolean isMatch = false;
		
		
		if(this.mSearchKey ==null)
		{
			return isMatch;
		}
		
		String songName = this.mSearchKey.mSongName;
		if(songName==null)
		{
			return isMatch;
		}
		if("".equalsIgnoreCase(songName.trim()))
		{
			return isMatch;
		}
		
	    // The ";" test runs first, so a value holding both separators is split only on ";" and any
	    // "|" stays literal inside a term: "a|b;c" gives the terms "a|b" and "c".
	    boolean andSearch = songName.contains(";");
	    boolean orSearch = songName.contains("|");	
		
		String itemSongName = aSong.getSongName();
		String title = aSong.getTitle();
		

		if(itemSongName!=null||title!=null)
		{
			//是否需要同时满足几个搜索条件
			if(andSearch)
			{
				// Every term must occur in the same field; terms spread over name and title do not
				// count. For "love;you", a name "love for you" matches, while a name "love" with a
				// title "you" does not.
				String[] quarys = songName.split(";");
				isMatch = false;
				if(itemSongName!=null&&!"".equalsIgnoreCase(itemSongName.trim()))
				{
					isMatch = true;
					for(String aQuray : quarys)
					{
						if(isMatch&&itemSongName.contains(aQuray))
						{
							isMatch = true;
						}
						else
						{
							isMatch = false;
						}
						
						if(!isMatch)
						{
							break;
						}
					}
				}
				
				if(!isMatch&&title!=null&&!"".equalsIgnoreCase(title.trim()))
				{
					isMatch = true;
					for(String aQuray : quarys)
					{
						if(isMatch&&title.contains(aQuray))
						{
							isMatch = true;
						}
						else
						{
							isMatch = false;
						}
						
						if(!isMatch)
						{
							break;
						}
					}
				}
				
				return isMatch;

				
			}
			//是否拥有几个搜索条件中的一个就行
			else if(orSearch)
			{
				// The pipe is a regex metacharacter, hence the escape. The loop stops at the first
				// term found in the song name, so "rain|snow" matches a name "first snow".
				String[] quarys = songName.split("\\|");
				isMatch  = false;
				
				for(String aQuray : quarys)
				{
					if(!isMatch)
					{
						if(itemSongName!=null&&itemSongName.contains(aQuray))
						{
							isMatch = true;
						}
						else
						{
							isMatch = false;
						}
					}

					
					if(isMatch)
					{
						break;
					}
				}
				
				// The title is searched only when no term was found in the song name.
				if(!isMatch&&title!=null&&!"".equalsIgnoreCase(title.trim()))
				{
					for(String aQuray : quarys)
					{
						if(!isMatch)
						{
							if(title.contains(aQuray))
							{
								isMatch = true;
							}
							else
							{
								isMatch = false;
							}
						}

						
						if(isMatch)
						{
							break;
						}
					}
				}	

			}
			else
			{
				// Without separators the whole key is one substring, tried on the non-blank song
				// name first and then on the non-blank title.
				isMatch = false;
				
				if(itemSongName!=null&&!"".equalsIgnoreCase(itemSongName.trim()))
				{
					if(!isMatch&&itemSongName.contains(songName))
					{
						isMatch = true;
					}
					else
					{
						isMatch = false;
					}
					
				}

				
				if(!isMatch&&title!=null&&!"".equalsIgnoreCase(title.trim()))
				{
					if(!isMatch)
					{
						if(title.contains(songName))
						{
							isMatch = true;
						}
						else
						{
							isMatch = false;
						}					
					}
					

				}
				
				
				return isMatch;

			}

		}
		
		
		return isMatch;
	}
	/**
	 * Same rules as the song-name check, but the key's singer terms are tested against the song's
	 * name first and then against its singer field. A match in either returns true, and a missing
	 * or blank key singer returns false.
	 */
	public boolean isMatchSingerSearch(SongItem aSong)
	{
		boolean isMatch = false;
		
		if(this.mSearchKey==null)
		{
			return isMatch;
		}
		
		String singer = this.mSearchKey.mSinger;
		if(singer==null)
		{
			return isMatch;
		}
		if("".equalsIgnoreCase(singer.trim()))
		{
			return isMatch;
		}
		
		boolean andSearch = singer.contains(";");
	    boolean orSearch = singer.contains("|");	
		
		String songName = aSong.getSongName();
		String itemSinger = aSong.getSinger();
		

		if(songName!=null||itemSinger!=null)
		{
			//是否需要同时满足几个搜索条件
			if(andSearch)
			{
				String[] quarys = singer.split(";");
				isMatch = true;
				for(String aQuray : quarys)
				{
					// A null song name makes the first term fail, which moves the check on to the
					// singer field.
					if(isMatch&&songName!=null&&songName.contains(aQuray))
					{
						isMatch = true;
					}
					else
					{
						isMatch = false;
					}
					
					if(!isMatch)
					{
						break;
					}
				}
				
				if(!isMatch&&itemSinger!=null&&!"".equalsIgnoreCase(itemSinger.trim()))
				{
					isMatch = true;
					for(String aQuray : quarys)
					{
						if(isMatch&&itemSinger.contains(aQuray))
						{
							isMatch = true;
						}
						else
						{
							isMatch = false;
						}
						
						if(!isMatch)
						{
							break;
						}
					}
				}
				
				return isMatch;

				
			}
			//是否拥有几个搜索条件中的一个就行
			else if(orSearch)
			{
				String[] quarys = singer.split("\\|");
				isMatch  = false;
				
				for(String aQuray : quarys)
				{
					if(!isMatch)
					{
						if(songName!=null&&songName.contains(aQuray))
						{
							isMatch = true;
						}
						else
						{
							isMatch = false;
						}
					}

					
					if(isMatch)
					{
						break;
					}
				}
				
				if(!isMatch&&itemSinger!=null&&!"".equalsIgnoreCase(itemSinger.trim()))
				{
					for(String aQuray : quarys)
					{
						if(!isMatch)
						{
							if(itemSinger.contains(aQuray))
							{
								isMatch = true;
							}
							else
							{
								isMatch = false;
							}
						}

						
						if(isMatch)
						{
							break;
						}
					}
				}
				
				return isMatch;
			}
			else
			{
				isMatch = false;
				
				if(songName!=null&&!"".equalsIgnoreCase(songName.trim()))
				{
					if(!isMatch&&songName.contains(singer))
					{
						isMatch = true;
					}
					else
					{
						isMatch = false;
					}
					
				}

				
				if(itemSinger!=null&&!"".equalsIgnoreCase(itemSinger.trim()))
				{
					if(!isMatch)
					{
						if(itemSinger.contains(singer))
						{
							isMatch = true;
						}
						else
						{
							isMatch = false;
						}					
					}
					
				}

			}

		}
		
		return isMatch;
	}
	/**
	 * Used for type "3": both the song-name and the singer check must pass.
	 */
	public boolean isMatchSongNameSingerSearch(SongItem aSong)
	{
		return (isMatchSongNameSearch(aSong)&&isMatchSingerSearch(aSong));
	}

	/*判断这个song是否下载的是这个欲搜索的关键字*/
	public boolean isMatchResult(SongItem aSong)
	{
		// Dispatch by type: "1" uses the song-name check, "2" the singer check, and "3" requires
		// both; any other code returns false.
		if(!this.isSongNameSingerSearch())
		{
			return false;
		}
		else
		{
			if(mSearcType.equalsIgnoreCase(KSONGNAME_SEARCH))
			{
				return this.isMatchSongNameSearch(aSong);
			}
			else if(mSearcType.equalsIgnoreCase(KSINGER_SEARCH))
			{
				return this.isMatchSingerSearch(aSong);
			}
			else
			{
				return this.isMatchSongNameSingerSearch(aSong);
			}
		}
	}
	
	
	
	/**
	 * Non-static inner class, so each instance belongs to a SearchItemBase and is created as
	 * item.new SearchKey(); the outer match methods read its fields directly.
	 */
	public class SearchKey
	{
		private String mSinger = null;
		private String mSongName = null;
		private String mGenre = null;
		private String mLabel = null;
		
		private String mAlbum = null;
		public String getAlbum()
		{
			return mAlbum;
		}
		public void setAlbum(String mAlbum)
		{
			this.mAlbum = mAlbum;
		}
		public String getSinger()
		{
			return mSinger;
		}
		public void setSinger(String mSinger)
		{
			this.mSinger = mSinger;
		}
		public String getSongName()
		{
			return mSongName;
		}
		public void setSongName(String mSong)
		{
			this.mSongName = mSong;
		}
		public String getGenre()
		{
			return mGenre;
		}
		public void setGenre(String mGener)
		{
			this.mGenre = mGener;
		}
		public String getLabel()
		{
			return mLabel;
		}
		public void setLabel(String mLabel)
		{
			this.mLabel = mLabel;
		}
	}
	
	/**
	 * Reads pull events from the parser's current position, creating a SearchItem at <searchitem>
	 * and filling its type and key from the child tags' text. It returns as soon as the first
	 * </searchitem> is added, so the list holds at most one item, and none if the document ends
	 * first. searchtype and searchkey must appear inside searchitem, and song, singer, genre,
	 * label and album must come after searchkey, since each dereferences the current item or key.
	 */
	public static final List<SearchItemBase> parseSearchItemList(XmlPullParser parser)
	throws XmlPullParserException,IOException
	{
		List<SearchItemBase> mSearchItems = new ArrayList<SearchItemBase>();
		SearchItemBase mSearchItem = null;
		
	  int ev = parser.getEventType();    
      while (ev != XmlPullParser.END_DOCUMENT) 
      {   
          String nodeName = parser.getName();
          // Events without a tag name, such as text, are skipped and only advance the parser.
          if(nodeName != null && nodeName.trim().length()>0)
          {
            if(ev == XmlPullParser.START_TAG)
            {  
        		if ("searchitem".equalsIgnoreCase(nodeName)) 
        		{
        			mSearchItem = new SearchItem();
        		} else if ("searchtype".equalsIgnoreCase(nodeName)) 
        		{
        			mSearchItem.setSearcType(XmlResourceParserHelper.getTextValue(parser,"searchtype"));
        		} else if ("searchkey".equalsIgnoreCase(nodeName)) 
        		{
        			SearchKey searchKey = mSearchItem.new SearchKey();
        			mSearchItem.setSearchKey(searchKey);
        		}else if ("song".equalsIgnoreCase(nodeName)) 
        		{
        			mSearchItem.getSearchKey().setSongName(XmlResourceParserHelper.getTextValue(parser,"song"));
        		}else if ("singer".equalsIgnoreCase(nodeName)) 
        		{
        			mSearchItem.getSearchKey().setSinger(XmlResourceParserHelper.getTextValue(parser,"singer"));
        		}else if("genre".equalsIgnoreCase(nodeName))
        		{
        			mSearchItem.getSearchKey().setGenre(XmlResourceParserHelper.getTextValue(parser,"genre"));
        		}else if("label".equalsIgnoreCase(nodeName))
        		{
        			mSearchItem.getSearchKey().setLabel(XmlResourceParserHelper.getTextValue(parser,"label"));
        		}
        		else if("album".equalsIgnoreCase(nodeName))
        		{
        			mSearchItem.getSearchKey().setAlbum(XmlResourceParserHelper.getTextValue(parser,"album"));
        		}
            }
            else if(ev == XmlPullParser.END_TAG)
            {
            	if ("searchitem".equalsIgnoreCase(nodeName))
            	{
            		mSearchItems.add(mSearchItem);
            		break;
            	}
            }
            
          }
          ev = parser.next();           
      } 
		return mSearchItems;
	}
	
	
	/**
	 * Returns the first term of the key that the type searches: the song name for types "1" and
	 * "3", the singer for "2". A song key "rain|snow" yields "rain". Any other type, a missing
	 * key, or a null or blank value yields null.
	 */
	public String getTitle()
	{
		if(!this.isSongNameSingerSearch())
		{
			return null;
		}
		
		if(mSearchKey==null)
		{
			return null;
		}

		
		    if(mSearcType.equalsIgnoreCase(KSONGNAME_SEARCH)
					||mSearcType.equalsIgnoreCase(KSONGNAME_SINGER_SEARCH))
		   {
		    	String songName = this.mSearchKey.mSongName;
				if(songName==null)
				{
					return null;
				}
				if("".equalsIgnoreCase(songName.trim()))
				{
					return null;
				}			
				
		    	
			    boolean andSearch = songName.contains(";");
			    boolean orSearch = songName.contains("|");		
			    
				//是否需要同时满足几个搜索条件
				if(andSearch)
				{
					String[] quarys = songName.split(";");
					return quarys[0];
				}
				//是否拥有几个搜索条件中的一个就行
				else if(orSearch)
				{
					String[] quarys = songName.split("\\|");
					return quarys[0];
				}
				else
				{
					return songName;
				}
		}
		else if(mSearcType.equalsIgnoreCase(KSINGER_SEARCH))
		{
	    	String singer = this.mSearchKey.mSinger;
	    	if(singer==null)
			{
				return null;
			}
			if("".equalsIgnoreCase(singer.trim()))
			{
				return null;
			}			
			
		
		    boolean andSearch = singer.contains(";");
		    boolean orSearch = singer.contains("|");		
		    
			//是否需要同时满足几个搜索条件
			if(andSearch)
			{
				String[] quarys = singer.split(";");
				return quarys[0];
			}
			//是否拥有几个搜索条件中的一个就行
			else if(orSearch)
			{
				String[] quarys = singer.split("\\|");
				return quarys[0];
			}
			else
			{
				return singer;
			}	
	    	
	    }
		
		   return null;
	}
}
