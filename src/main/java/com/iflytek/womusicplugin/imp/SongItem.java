/*
 * Represents one song in the music plugin: a serializable data holder that is filled from songlist
 * XML, written back out as XML, shown in lists, and able to look up its own playable address.
 * requestUrl sends a resource request for the song id. OnResourceListener either reports an
 * address from that response or chains a listen request, whose answer OnUrlListener reports; both
 * paths end at the listener stored by requestUrl. The request handler, the callbacks and the
 * timing value are state shared across these steps, and cancelReqeust stops whichever request is
 * current.
 */
package com.iflytek.womusicplugin.imp;

import android.content.Context;

import com.iflytek.localsearch.LocalSearchEngine;
import com.iflytek.womusicplugin.ShowableMusicItem;
import com.iflytek.womusicplugin.inf.PlayableItemInf;
import com.iflytek.womusicplugin.inf.WoMusicPluginFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SongItem implements Serializable, ShowableMusicItem,PlayableItemInf
{
	private String mId;
	private String mTitle;
	private String mSongName;
	private String mSinger;
	private String mAlbum;
	private String mGenre;
	private String mFileSize;
	private String mDuration;
	/**
	 * Optional callback that receives the whole ResourceResult before the address is reported; it
	 * is set through setResListener.
	 */
	private transient OnWaitResListener mResListener;
	private String mUrl;//歌曲地址

	/**
	 * Transient fields are not serialized and come back null after deserialization, which is why
	 * requestUrl rebuilds these two listeners.
	 */
	private transient OnResourceListener mResReqListener = new OnResourceListener();
	private transient OnUrlListener mUrlListener = new OnUrlListener();
	
	/**
	 * Handler of the request in flight; it is replaced when the listen request is chained, so
	 * cancelReqeust reaches the second request.
	 */
	private transient BaseRequestHandler mReqeustHandler = null;
	private transient RequestUrlListener mUrlReqListener = null;//外部监听
	/**
	 * Set in requestUrl and read by both listeners; it is not reset when the listen request is
	 * chained, so that log's elapsed time covers both requests.
	 */
	private long mCurTime;//仅用于log
	/**
	 * @return the title
	 */
	public String getTitle() 
	{
		return mTitle;
	}

	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) 
	{
		this.mTitle = title;
	}
	
	/**
	 * Compares the trimmed id with LocalSearchEngine.KLOCALMUSICID, ignoring case; a null id
	 * counts as not local.
	 */
	public boolean isLocalSong(){
		return mId!=null &&  LocalSearchEngine.KLOCALMUSICID.equalsIgnoreCase(mId.trim());
	}
	
	
	/**
	 * @param url the url to set
	 */
	public void setUrl(String url) 
	{
		this.mUrl = url;
	}

	/**
	 * @return the url
	 */
	public String getUrl() 
	{
		return mUrl;
	}
	
	
	public SongItem()
	{
	}
	
	
	/**
	 * Null or blank song and singer names are replaced by fixed placeholder text and other names
	 * are trimmed, as in setSongName and setSinger; id and duration are stored unchanged.
	 */
	public SongItem(String id, String song, String singer, String duration)
	{
		mId = id;
		mSongName = (song == null || song.trim().length() == 0) ? "未知歌曲" : song.trim();
		mSinger = (singer == null || singer.trim().length() == 0) ? "未知歌手" : singer.trim();
		mDuration = duration;
	}
	
	
	/**
	 * @param id the id to set
	 */
	public void setId(String id)
	{
		this.mId = id;
	}

	/**
	 * @return the id
	 */
	public String getId()
	{
		return mId;
	}
	
	
	/**
	 * @param songName the songName to set
	 */
	public void setSongName(String songName)
	{
		this.mSongName = (songName == null || songName.trim().length() == 0) ? "未知歌曲" : songName.trim();
	}

	/**
	 * @return the songName
	 */
	public String getSongName()
	{
		return mSongName;
	}
	
	
	/**
	 * @param singer the singer to set
	 */
	public void setSinger(String singer)
	{
		mSinger = (singer == null || singer.trim().length() == 0) ? "未知歌手" : singer.trim();
	}

	/**
	 * @return the singer
	 */
	public String getSinger()
	{
		return mSinger;
	}
	
	
	/**
	 * @param album the album to set
	 */
	public void setAlbum(String album)
	{
		this.mAlbum = (album == null || album.trim().length() == 0) ? "未知专辑" : album.trim();
	}

	/**
	 * @return the album
	 */
	public String getAlbum()
	{
		return mAlbum;
	}
	
	
	/**
	 * @param g the genre to set
	 */
	public void setGenre(String g)
	{
		// A null or blank genre is stored as the fixed text shown here rather than as a blank
		// value.
		this.mGenre = (g == null || g.trim().length() == 0) ? "unkown" : g.trim();
	}

	/**
	 * @return the genre
	 */
	public String getGenre()
	{
		return mGenre;
	}
	
	
	/**
	 * @param fileSize the fileSize to set
	 */
	public void setFileSize(String fileSize)
	{
		this.mFileSize = fileSize;
	}

	/**
	 * @return the fileSize
	 */
	public String getFileSize()
	{
		return mFileSize;
	}
	
	
	/**
	 * @param duration the duration to set
	 */
	public void setDuration(String duration)
	{
		this.mDuration = duration;
	}

	/**
	 * @return the duration
	 */
	public String getDuration()
	{
		return mDuration;
	}
	
	
	/**
	 * Reads song elements until the closing songlist tag. Each song start tag appends a new item,
	 * and the child tags after it fill the most recently appended one, so child tags are expected
	 * only after a song tag has opened. Unknown tags are ignored, and a document with no closing
	 * songlist tag is read to its end.
	 */
	public static final List<SongItem> parseSongList(XmlPullParser parser) throws XmlPullParserException, IOException
	{
		List<SongItem> list = new ArrayList<SongItem>();
		SongItem item = null;
		
		int eventType = parser.getEventType();
		String name = null;
		while (eventType != XmlPullParser.END_DOCUMENT)
		{
			name = parser.getName();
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
					if ("song".equalsIgnoreCase(name))
					{
						// The item is added before its fields are read, so the list keeps document
						// order even for a song with no child elements.
						item = new SongItem();
						list.add(item);
					}
					else if ("id".equalsIgnoreCase(name))
					{
						item.setId(XmlResourceParserHelper.getTextValue(parser, "id"));
					}
					else if ("songname".equalsIgnoreCase(name))
					{
						item.setSongName(XmlResourceParserHelper.getTextValue(parser, "songname"));
					}
					else if ("singername".equalsIgnoreCase(name))
					{
						item.setSinger(XmlResourceParserHelper.getTextValue(parser, "singername"));
					}
					else if ("album".equalsIgnoreCase(name))
					{
						item.setAlbum(XmlResourceParserHelper.getTextValue(parser, "album"));
					}
					else if ("genre".equalsIgnoreCase(name))
					{
						item.setGenre(XmlResourceParserHelper.getTextValue(parser, "genre"));
					}
					else if ("filesize".equalsIgnoreCase(name))
					{
						item.setFileSize(XmlResourceParserHelper.getTextValue(parser, "filesize"));
					}
					else if ("duration".equalsIgnoreCase(name))
					{
						item.setDuration(XmlResourceParserHelper.getTextValue(parser, "duration"));
					}
					else if ("url".equalsIgnoreCase(name))
					{
						item.setUrl(XmlResourceParserHelper.getTextValue(parser, "url"));
					}
					else if ("title".equalsIgnoreCase(name))
					{
						item.setTitle(XmlResourceParserHelper.getTextValue(parser, "title"));
					}
					break;
				
				case XmlPullParser.END_TAG:
					if ("songlist".equalsIgnoreCase(name))
					{
						return list;
					}
					break;
				default:
					break;
			}
			
			eventType = parser.next();
		}
		
		return list;
	}

	@Override
	public String getShowingSongName()
	{
		return getSongName();
	}

	@Override
	public String getShowingSinger()
	{
		return getSinger();
	}

	/**
	 * mDuration holds a count of seconds as text: "125" gives 2 minutes 5 seconds, shown as
	 * "02:05", and "45" gives "00:45". Null shows "00:00", and text that is not an integer makes
	 * parseInt throw NumberFormatException.
	 */
	@Override
	public String getShowingDuration()
	{
		String duration = null;
		if(mDuration == null)
		{
			duration = "00:00";
		}
		else
		{
			int totalSeconds = Integer.parseInt(mDuration);
			if(totalSeconds < 60)
			{
				duration = String.format("%1$02d:%2$02d", 0, totalSeconds);
			}
			else
			{
				int minutes = totalSeconds / 60; 
				int seconds = totalSeconds % 60;
				duration = String.format("%1$02d:%2$02d", minutes, seconds);
			}
		}
		
		return duration;
	}

	public void setResListener(OnWaitResListener l)
	{
		mResListener = l;
	}
	
	
	/**
	 * Replaces any earlier outer listener, so only the latest caller is notified.
	 */
	@Override
	public void requestUrl(Context c, RequestUrlListener l)
	{
		mUrlReqListener = l;
		// The listener fields are transient, so a deserialized item has them null; they are
		// rebuilt here before use.
		if (mResReqListener == null)
			mResReqListener = new OnResourceListener();
		if (mUrlListener == null)
			mUrlListener = new OnUrlListener();
		
		ResourceRequest request = new ResourceRequest();
		request.setSongId(getId());
		mCurTime = System.currentTimeMillis();
		// The returned handler is kept so cancelReqeust can stop this request; the reply arrives
		// at mResReqListener.
		mReqeustHandler = HttpRequestInvoker.execute(request, mResReqListener, request.getPostContent(), c);
	}

	@Override
	public void cancelReqeust() 
	{
		// The handler is set to null after cancelling, so a second call does nothing.
		if (mReqeustHandler != null)
		{
			mReqeustHandler.cancel();
			mReqeustHandler = null;
		}
	}
	
	/**
	 * Reports the outcome with two arguments: 0 with an address on success, -2 when the response
	 * reports failure, -1 on an HTTP error. Nothing happens when there is no outer listener.
	 */
	private void notifyRequestComplete(String url, int err)
	{
		if (mUrlReqListener != null)
			mUrlReqListener.onRequestUrlComplete(url, err);
	}
	
	@Override
	public boolean isTheSameItem(PlayableItemInf alias)
	{
		// Equality is by id only, ignoring case; items of other types never match, and neither
		// does an item whose own id is null.
		boolean result = false;
		if (alias == null || !(alias instanceof SongItem))
			return false;
		
		String id = ((SongItem)alias).getId();
		if (mId != null && mId.equalsIgnoreCase(id))
			result = true;
		
		return result;
	}




	
	public class OnResourceListener implements HttpRequestListener 
	{
		@Override
		public void onHttpRequestCompleted(BaseResult result, int requestTypeId)
		{
			WoMusicPluginFactory.log("SongReq", "请求接口耗时："+(System.currentTimeMillis()-mCurTime));
			if (result != null && result.requestSuccess())
			{
				ResourceResult rr = (ResourceResult)result;
				
				// The song source is passed to the player before any callback runs, so listeners
				// find it already set.
				WoMusicPluginImp.getInstance().getPlayer().setSongFrom(rr.getSongSource());
				
				if (mResListener != null)
					mResListener.onResourceReqComplete(rr);
				
				// An immediate-listen resource takes precedence: its address goes straight to the
				// three-argument callback together with the redirect flag, which leaves the
				// redirection to the caller.
				ResourceResult.Resource rs = rr.getImmediateListenResource();
				if (null!=rs){
					
					if(!rs.mIsNeedredirect){
						WoMusicPluginFactory.log("SongReq", "开始immediatelisten试听,不需要重定向,歌曲地址为:"+rs.mFileUrl);
						if(null!=mUrlReqListener){
							mUrlReqListener.onRequestUrlComplete(rs.mFileUrl, 0, false);
						}
					}else{
						WoMusicPluginFactory.log("SongReq", "开始immediatelisten试听,需要重定向,歌曲地址为:"+rs.mFileUrl);
						if(null!=mUrlReqListener){
							mUrlReqListener.onRequestUrlComplete(rs.mFileUrl, 0, true);
						}
					}
					
				}else{
					// Otherwise the listen resource is used. When it needs redirection, a
					// ListenRequest is sent to its address and its handler replaces the stored
					// one, so cancelReqeust stops it; without redirection the address is reported
					// as it is.
					rs = rr.getListenResource();
					if (rs.mIsNeedredirect)
					{
						WoMusicPluginFactory.log("SongReq", "开始listen试听,请求Listen.aspx:"+rs.mFileUrl);
						ListenRequest listenRequest = new ListenRequest();
						listenRequest.setUrl(rs.mFileUrl);
						mReqeustHandler = HttpRequestInvoker.execute(listenRequest, mUrlListener);
					}
					else
					{
						WoMusicPluginFactory.log("SongReq", "开始listen试听，不需要重定向，直接播放歌曲:"+rs.mFileUrl);
						notifyRequestComplete(rs.mFileUrl, 0);
					}
				}
			}
			else
			{
				notifyRequestComplete(null, -2);
			}
		}

		@Override
		public void onHttpRequestError(int errorCode, int requestTypeId)
		{
			notifyRequestComplete(null, -1);
		}
	}
	
	
	/**
	 * Receives the ListenRequest reply and reports the final address from the ListenResult, using
	 * the same -2 and -1 codes as the resource step.
	 */
	public class OnUrlListener implements HttpRequestListener
	{
		@Override
		public void onHttpRequestCompleted(BaseResult result, int requestTypeId)
		{
			WoMusicPluginFactory.log("ListenReq", "Listen\u951f\u63a5\u53e3\u51e4\u62f7\u951f\u65a4\u62f7: \u951f\u6770\u7678\u62f7\u951f\u65a4\u62f7\u65f6 = "+(System.currentTimeMillis()-mCurTime));
			if (result != null && result.requestSuccess())
			{
				ListenResult lr = (ListenResult)result;
				String url = lr.getFileUrl();
				notifyRequestComplete(url, 0);
			}
			else
			{
				notifyRequestComplete(null, -2);
			}
		}

		@Override
		public void onHttpRequestError(int errorCode, int requestTypeId)
		{
			notifyRequestComplete(null, -1);
		}
	}
	
	
	/**
	 * Lets a caller inspect the full ResourceResult, such as the song source, before the address
	 * is delivered.
	 */
	public interface OnWaitResListener
	{
		public void onResourceReqComplete(ResourceResult result);
	};
	
	//自定义xml格式
	public String toXml(){
			//接口自带格式
		String xml = "<song><id><![CDATA["+this.getId()+"]]></id><songname><![CDATA["+this.getSongName()
			+"]]></songname><singername><![CDATA["+this.getSinger()+"]]></singername><album><![CDATA["+this.getAlbum()
			+"]]></album><genre><![CDATA["+this.getGenre()+"]]></genre><filesize><![CDATA["+this.getFileSize()+"]]>"
			+"</filesize><duration><![CDATA["+this.getDuration()+"]]></duration><url><![CDATA["+this.getUrl()+"]]></url><title><![CDATA["
				+this.getTitle()+"]]></title></song>";
			// The element names match those parseSongList reads, and each value sits in CDATA so
			// markup characters in names survive. String concatenation writes a null field as the
			// text "null", and the song is not wrapped in a songlist element.
			return xml;
	}
	
	
	
	/**
	 * Turns a song XML string into items, or returns null when the parser cannot be created or the
	 * input cannot be parsed or read. No closing songlist tag is needed, so output of toXml can be
	 * read back, with parsing running to the document end.
	 */
	public static final List<SongItem> parseXml(String aXml){
		InputStream is = new ByteArrayInputStream(aXml.getBytes());
	    XmlPullParserFactory factory;
	    XmlPullParser xmlparser=null;
	    
	    try{
	    	factory = XmlPullParserFactory.newInstance();
	        factory.setNamespaceAware(true);
	        xmlparser = factory.newPullParser();
	        xmlparser.setInput(is, "utf-8");
	        
	        return SongItem.parseSongList(xmlparser);
	    } catch (XmlPullParserException e) {
	        e.printStackTrace();
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
	    return null;
	}


	/**
	 * Reads a pack document: the packagetype text decides whether the content that follows is
	 * parsed as a SearchResult or as client info, and title and request tags are read wherever
	 * they appear. Parsing ends at a closing result or request tag, or at the document end.
	 */
	public static final SearchPack parse(XmlPullParser parser) throws XmlPullParserException, IOException
	{
		SearchPack result = new SearchPack();
		
		String name = null;
		
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT)
		{
			name = parser.getName();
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
					if ("packagetype".equalsIgnoreCase(name))
					{
						result.setPackType(XmlResourceParserHelper.getTextValue(parser, "packagetype"));
						// For a pack type other than Result or Request, the nested content is left
						// to this loop, which ignores tags it does not know.
						switch (result.getPackType())
						{
							case Result:
								result.setResult(SearchResult.parseResult(parser));
								break;
								
							case Request:
								result.setClientInfo(ClientInfo.parseClientInfo(result, parser));
								break;
								
							default:
								break;
						}
					}
					else if ("title".equalsIgnoreCase(name))
					{
						result.setTitle(XmlResourceParserHelper.getTextValue(parser, "title"));
					}
					else if ("request".equalsIgnoreCase(name))
					{
						result.setClientInfo(ClientInfo.parseClientInfo(result, parser));
					}
					break;
					
				case XmlPullParser.END_TAG:
					if ("result".equalsIgnoreCase(name) || "request".equalsIgnoreCase(name))
					{
						return result;
					}
					break;
				default:
					break;
			}
			
			eventType = parser.next();
		}
		
		return result;
	}
	
}
