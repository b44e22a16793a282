/*
 * Builds a ResourceResult from a pull parser over a resource reply. Each start tag is matched by
 * name: status, return code, return description and song source go on the result itself. An item
 * tag opens a new Resource, which the following field tags fill, and the closing item tag appends
 * it to the list. Parsing ends at the closing result tag or at the end of the document, and tags
 * the code does not match are ignored.
 */
package com.iflytek.womusicplugin.imp;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ResourceParser extends BaseResultParser {

	@Override
	public BaseResult parse(XmlPullParser parser) throws XmlPullParserException, IOException {
		ResourceResult result = new  ResourceResult();
		int eventType = parser.getEventType();
		// Created in advance so that field tags seen before any item tag have a target. It joins
		// the list only when an item end tag is reached.
		ResourceResult.Resource resource = result.new  Resource();
		while(eventType != XmlPullParser.END_DOCUMENT) {
			// getName returns null for text events, which is why each comparison puts the literal
			// first.
			String name = parser.getName();
			switch(eventType) {
				case XmlPullParser.START_TAG:
					if ("status".equals(name)) {
						result.setStatus(XmlResourceParserHelper.getTextValue(parser, "status"));
					}
					else if ("returncode".equals(name)) {
						result.setReturnCode(XmlResourceParserHelper.getTextValue(parser, "returncode"));
					} 
					else if ("returndesc".equals(name)) {
						result.setReturnDesc(XmlResourceParserHelper.getTextValue(parser, "returndesc"));
					} 
					else if ("songsource".equals(name)) {
						result.setSongSource(XmlResourceParserHelper.getTextValue(parser, "songsource"));
					} 
					else if ("userinfo".equals(name)) {
						// 用户信息不解析
					}
					else if ("item".equals(name)) {
						// Each item gets a new object, so values never carry over from the
						// previous item. Fields that an item lacks keep their defaults: null, 0
						// for duration, true for redirect.
						resource = result.new Resource();
					}
					else if ("id".equals(name)) {
						resource.mId = XmlResourceParserHelper.getTextValue(parser, "id");
					}
					else if ("type".equals(name)) {
						resource.mType = XmlResourceParserHelper.getTextValue(parser, "type");
					}
					else if ("typedesc".equals(name)) {
						resource.mTypeDesc = XmlResourceParserHelper.getTextValue(parser, "typedesc");
					}
					else if ("name".equals(name)) {
						resource.mName = XmlResourceParserHelper.getTextValue(parser, "name");
					}
					else if ("singer".equals(name)) {
						resource.mSinger = XmlResourceParserHelper.getTextValue(parser, "singer");
					}
					else if ("pricedesc".equals(name)) {
						resource.mPriceDesc = XmlResourceParserHelper.getTextValue(parser, "pricedesc");
					}
					else if ("expiredate".equals(name)) {
						resource.mExpireDate = XmlResourceParserHelper.getTextValue(parser, "expiredate");
					}
					else if ("filesize".equals(name)) {
						resource.mFileSize = XmlResourceParserHelper.getTextValue(parser, "filesize");
					}
					else if ("duration".equalsIgnoreCase(name)) {
						// duration must be a decimal long, e.g. "215000" gives 215000L. An empty or
						// non-numeric duration leaves mDuration at 0.
						String duration = XmlResourceParserHelper.getTextValue(parser, "duration");
						try {
							resource.mDuration = Long.parseLong(duration);
						} catch (NumberFormatException e) {
							// the other fields of the item are still read
						}
					}
					else if ("internetresource".equals(name)) {
						resource.mInternetResource = XmlResourceParserHelper.getTextValue(parser, "internetresource");
					}
					else if ("downloadtype".equals(name)) {
						resource.mDownloadType = XmlResourceParserHelper.getTextValue(parser, "downloadtype");
					}
					else if ("picurl".equals(name)) {
						resource.mPicUrl = XmlResourceParserHelper.getTextValue(parser, "picurl");
					}
					else if ("lyricurl".equals(name)) {
						resource.mLyricUrl = XmlResourceParserHelper.getTextValue(parser, "lyricurl");
					}
					else if ("fileurl".equals(name)) {
						resource.mFileUrl = XmlResourceParserHelper.getTextValue(parser, "fileurl");
					}
					else if ("fileformat".equals(name)) {
						resource.mFileFormat = XmlResourceParserHelper.getTextValue(parser, "fileformat");
					} else if("needredirect".equals(name)){
						// Any text other than "0", for example "1" or "yes", gives true. A missing
						// tag keeps the default of true.
						resource.mIsNeedredirect = !XmlResourceParserHelper.getTextValue(parser, "needredirect").equals("0");
					}
					break;
				case XmlPullParser.END_TAG:
					if("item".equals(name)) {
						if (resource != null) {
							result.addResourceItem(resource);
						}
					}
					break;
				default: 
					
					break;
				}
				// The check runs after the switch, so the closing result tag is first handled like
				// any other end tag. Returning here leaves the parser on that tag.
				if ((eventType == XmlPullParser.END_TAG) && "result".equalsIgnoreCase(name)) {
					return result;
				}
				eventType = parser.next();
			}
		
		return result;
	}

}
