/*
 * Parses the service's XML replies into response objects with an XmlPullParser, choosing the
 * parser by request type. Each top-level parser walks events from the document start, matching
 * start tags by name and reading their text with readText. It stops at a closing tag that ends the
 * reply, or at the end of the document. Nested sections of a cache result go to sub-parsers that
 * share the same parser and return on their own closing tag, and the outer loop then continues
 * after that tag. Song detail and download info results then pass through toPlayable.
 */
package unnamed;

import com.iflytek.yd.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 处理返回数据的解析工作
 *
 */
public class ResponseParser {
	/**
	 * Type 3 is parsed as a cache result, 2 as a song detail and 1 as download info. Any other
	 * type gives null, as does an XmlPullParserException or IOException, which is printed and not
	 * rethrown.
	 */
	public static CmResponse parse(int type, String xml) {
		CmResponse r = null;
		try {
			switch(type) {
			case 3:
				r = parseCacheResult(xml);
				break;
			case 2:
				r = parseSongDetail(xml);
				break;
			case 1:
				r = parseDownloadInfo(xml);
				break;
			}
		} catch(XmlPullParserException e) {
			e.printStackTrace();
		} catch(IOException e) {
			e.printStackTrace();
		}
		return r;
	}

	private static CmResponse parseCacheResult(String xml)
			throws IOException, XmlPullParserException {
		XmlPullParser parser = createParser(xml);
		int eventType = parser.getEventType();
		RingResponse r = new RingResponse();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String tagName = parser.getName();
			// Events without a name, such as text and the document start, are skipped here, so
			// only tags reach the checks below.
			if(tagName == null || tagName.trim().length() <= 0) {
				eventType = parser.next();
				continue;
			}
			// Tag names match case-insensitively. readText leaves the parser on the element's text
			// or end tag, so the next() below moves past it.
			if (eventType == XmlPullParser.START_TAG) {
				if("title".equalsIgnoreCase(tagName)) {
					r.setTitle(readText(parser, "title"));
				} else if("status".equalsIgnoreCase(tagName)) {
					r.setRingName(readText(parser, "status"));
				} else if("returncode".equalsIgnoreCase(tagName)) {
					r.setReturnCode(readText(parser, "returncode"));
				} else if("returndesc".equalsIgnoreCase(tagName)) {
					r.setReturnDesc(readText(parser, "returndesc"));
				} else if("total".equalsIgnoreCase(tagName)) {
					r.setTotalCount(StringUtil.parseInt(readText(parser, "total")));
				} else if("cacheid".equalsIgnoreCase(tagName)) {
					r.setCacheId(readText(parser, "cacheid"));
				} else if("start".equalsIgnoreCase(tagName)) {
					r.setPageIndex(StringUtil.parseInt(readText(parser, "start")));
				} else if("count".equalsIgnoreCase(tagName)) {
					r.setPageCount(StringUtil.parseInt(readText(parser, "count")));
				} else if("syssetting".equalsIgnoreCase(tagName)) {
					// syssetting, songlist and searchitems are each read by a sub-parser that
					// consumes events up to its own end tag.
					r.setExtraInfo(parseSysSetting(parser));
				} else if("songlist".equalsIgnoreCase(tagName)) {
					r.setSongs(parseSongList(parser));
				} else if("searchitems".equalsIgnoreCase(tagName)) {
					r.setTones(parseSearchItems(parser));
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				// Reaching the result end tag ends the walk and anything after it is ignored;
				// without that tag the loop runs to the end of the document.
				if("result".equalsIgnoreCase(tagName))
					break;
			}
			eventType = parser.next();
		}
		return r;
	}
	
	/**
	 * Reads the two base urls and the uid, passes over other tags inside, and returns at the
	 * syssetting end tag.
	 */
	private static SysSetting parseSysSetting(XmlPullParser parser)
				throws IOException, XmlPullParserException {
		int eventType = parser.getEventType();
		SysSetting r = new SysSetting();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String tagName = parser.getName();
			if(tagName == null || tagName.trim().length() <= 0) {
				eventType = parser.next();
				continue;
			}
			if (eventType == XmlPullParser.START_TAG) {
				if("privatebaseurl".equalsIgnoreCase(tagName)) {
					r.setPrivateUrl(readText(parser, "privatebaseurl"));
				} else if("publicbaseurl".equalsIgnoreCase(tagName)) {
					r.setPublicUrl(readText(parser, "publicbaseurl"));
				} else if("uid".equalsIgnoreCase(tagName)) {
					r.setUid(readText(parser, "uid"));
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				if("syssetting".equalsIgnoreCase(tagName))
					break;
			}
			eventType = parser.next();
		}
		return r;
	}
	
	/**
	 * Advances until a TEXT event or the END_TAG of the named element, then returns that text or
	 * null. For <uid>42</uid> the next event is the text and "42" is returned, while for
	 * <uid></uid> the end tag comes first and the result is null. If the element holds child
	 * elements, the first text found is returned, which may be whitespace or a child's text.
	 */
	private static String readText(XmlPullParser parser, String tag)  throws IOException, XmlPullParserException {
		while (parser.getEventType() != XmlPullParser.TEXT) {
			String tagName = parser.getName();
			if (tagName != null && tagName.equals(tag) &&
					parser.getEventType() == XmlPullParser.END_TAG) {
				break;
			}
			parser.next();
		}
		return parser.getEventType() == XmlPullParser.TEXT ? parser.getText() : null;
	}
	
	/**
	 * Tag names here match exactly, and the walk stops at the rsp end tag or at the end of the
	 * document.
	 */
	private static CmResponse parseSongDetail(String xml)
			throws IOException, XmlPullParserException {
		XmlPullParser parser = createParser(xml);
		int eventType = parser.getEventType();
		PlayResult r =  new PlayResult();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String name = parser.getName();
			if (eventType == XmlPullParser.START_TAG) {
				if ("status".equals(name)) {
					r.setStatus(readText(parser, "status"));
				} else if ("returncode".equals(name)) {
					r.setReturnCode(readText(parser, "returncode"));
				} else if ("returndesc".equals(name)) {
					r.setReturnDesc(readText(parser, "returndesc"));
				} else if ("songsource".equals(name)) {
					r.setSongSource(readText(parser, "songsource"));
				} else if ("code".equals(name)) {
					r.setReturnCode(readText(parser, "code"));
				} else if ("info".equals(name)) {
					r.setReturnDesc(readText(parser, "info"));
				} else if ("contentid".equals(name)) {
					r.contentId = readText(parser, "contentid");
				} else if ("songname".equals(name)) {
					r.name = readText(parser, "songname");
				} else if ("singer".equals(name)) {
					r.singer = readText(parser, "singer");
				} else if ("img".equals(name)) {
					r.picUrl = readText(parser, "img");
				} else if ("limit".equals(name)) {
					r.limit = StringUtil.parseInt(readText(parser, "limit"));
				} else if ("filesize".equals(name)) {
					r.fileSize = readText(parser, "filesize");
				} else if ("durl".equals(name)) {
					r.fileUrl = readText(parser, "durl");
				} else if ("lrc".equals(name)) {
					r.lrc = readText(parser, "lrc");
				}
			} 
			if (eventType == XmlPullParser.END_TAG && "rsp".equalsIgnoreCase(name)) {
				break;
			}
			eventType = parser.next();
		}
		return toPlayable(r);
	}

	// The song to play: the player takes its address from the detail's pic url.
	private static PlayResult toPlayable(PlayResult r) {
		// A MusicDetail with a count of one is attached only when fileUrl is non-null and
		// non-empty; otherwise r is returned unchanged.
		if (r.fileUrl != null && r.fileUrl.length() > 0) {
			MusicDetail detail = new MusicDetail();
			detail.setContentId(r.contentId);
			detail.setName(r.name);
			detail.setSinger(r.singer);
			detail.setPicUrl(r.fileUrl);
			detail.setCount(1);
			r.musicDetail = detail;
		}
		return r;
	}
	
	/**
	 * Each song start tag creates a MusicDetail and adds it to the list at once, so the id, name,
	 * singer, album and duration tags after it fill that entry in place. The list is returned at
	 * the songlist end tag, and an empty songlist gives an empty list.
	 */
	private static ArrayList parseSongList(XmlPullParser parser)
			throws IOException, XmlPullParserException {
		int eventType = parser.getEventType();
		MusicDetail detail = null;
		ArrayList l = new ArrayList();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String tagName = parser.getName();
			if(tagName == null || tagName.trim().length() <= 0) {
				eventType = parser.next();
				continue;
			}
			if (eventType == XmlPullParser.START_TAG) {
				if("song".equalsIgnoreCase(tagName)) {
					detail = new MusicDetail();
					l.add(detail);
				} else if("id".equalsIgnoreCase(tagName)) {
					detail.setContentId(readText(parser, "id"));
				} else if("songname".equalsIgnoreCase(tagName)) {
					detail.setName(readText(parser, "songname"));
				} else if("singername".equalsIgnoreCase(tagName)) {
					detail.setSinger(readText(parser, "singername"));
				} else if("album".equalsIgnoreCase(tagName)) {
					detail.setAlbum(readText(parser, "album"));
				} else if("duration".equalsIgnoreCase(tagName)) {
					detail.setDuration(readText(parser, "duration"));
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				if("songlist".equalsIgnoreCase(tagName))
					break;
			}
			eventType = parser.next();
		}
		return l;
	}
	
	/**
	 * Collects one download item's fields into a PlayResult, matching tag names exactly except for
	 * duration, then passes the result to toPlayable.
	 */
	private static CmResponse parseDownloadInfo(String xml) throws IOException, XmlPullParserException {
		XmlPullParser parser = createParser(xml);
		int eventType = parser.getEventType();
		PlayResult r =  new PlayResult();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String name = parser.getName();
			if (eventType == XmlPullParser.START_TAG) {
				if ("status".equals(name)) {
					r.setStatus(readText(parser, "status"));
				} else if ("returncode".equals(name)) {
					r.setReturnCode(readText(parser, "returncode"));
				} else if ("returndesc".equals(name)) {
					r.setReturnDesc(readText(parser, "returndesc"));
				} else if ("songsource".equals(name)) {
					r.setSongSource(readText(parser, "songsource"));
				} else if ("id".equals(name)) {
					r.contentId = readText(parser, "id");
				} else if ("type".equals(name)) {
					r.type = readText(parser, "type");
				} else if ("typedesc".equals(name)) {
					r.typeDesc = readText(parser, "typedesc");
				} else if ("name".equals(name)) {
					r.name = readText(parser, "name");
				} else if ("singer".equals(name)) {
					r.singer = readText(parser, "singer");
				} else if ("pricedesc".equals(name)) {
					r.priceDesc = readText(parser, "pricedesc");
				} else if ("expiredate".equals(name)) {
					r.expireDate = readText(parser, "expiredate");
				} else if ("filesize".equals(name)) {
					r.fileSize = readText(parser, "filesize");
				} else if ("duration".equalsIgnoreCase(name)) {
					r.duration = readText(parser, "duration");
				} else if ("internetresource".equals(name)) {
					r.internetResource = readText(parser, "internetresource");
				} else if ("downloadtype".equals(name)) {
					r.downloadType = readText(parser, "downloadtype");
				} else if ("picurl".equals(name)) {
					r.picUrl = readText(parser, "picurl");
				} else if ("lyricurl".equals(name)) {
					r.lyricUrl = readText(parser, "lyricurl");
				} else if ("fileurl".equals(name)) {
					r.fileUrl = readText(parser, "fileurl");
				} else if ("fileformat".equals(name)) {
					r.fileFormat = readText(parser, "fileformat");
				} else if ("needredirect".equals(name)) {
					// Any needredirect text other than "0", such as "1", sets needRedirect.
					r.needRedirect = !readText(parser, "needredirect").equals("0");
				}
			} else if (eventType == XmlPullParser.END_TAG && "item".equals(name)
					&& r != null && !r.needRedirect) {
				break;
			}
			// The result end tag ends the walk whatever needRedirect holds.
			if (eventType == XmlPullParser.END_TAG && "result".equalsIgnoreCase(name)) {
				break;
			}
			eventType = parser.next();
		}
		return toPlayable(r);
	}
	
	/**
	 * A ProductInfo is started at each searchitem start tag and added to the list only at its end
	 * tag, so an item left unclosed is dropped. The list is returned at the searchitems end tag.
	 */
	private static ArrayList parseSearchItems(XmlPullParser parser) throws IOException, XmlPullParserException {
		int eventType = parser.getEventType();
		ProductInfo product = null;
		ArrayList l = new ArrayList();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String tagName = parser.getName();
			if(tagName == null || tagName.trim().length() <= 0) {
				eventType = parser.next();
				continue;
			}
			if (eventType == XmlPullParser.START_TAG) {
				if("searchitem".equalsIgnoreCase(tagName)) {
					product = new ProductInfo();
					
				} else if("searchtype".equalsIgnoreCase(tagName)) {
					product.setSearchType(readText(parser, "searchtype"));
				} else if("song".equalsIgnoreCase(tagName)) {
					product.setSong(readText(parser, "song"));
				} else if("singer".equalsIgnoreCase(tagName)) {
					product.setSinger(readText(parser, "singer"));
				} else if("album".equalsIgnoreCase(tagName)) {
					product.setAlbum(readText(parser, "album"));
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				if("searchitem".equalsIgnoreCase(tagName)) {
					l.add(product);
				} else if("searchitems".equalsIgnoreCase(tagName)) {
					break;
				}
			}
			eventType = parser.next();
		}
		return l;
	}
	/**
	 * The string's bytes come from the default charset and are read back as UTF-8. With namespace
	 * processing on, prefixed tag names are reported without their prefix.
	 */
	private static XmlPullParser createParser(String xmlResp) throws XmlPullParserException {
		XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
		pullFactory.setNamespaceAware(true);
		XmlPullParser mParser = pullFactory.newPullParser();
		mParser.setInput(new ByteArrayInputStream(xmlResp.getBytes()), "utf-8");
		return mParser;
	}
}
