/*
 * Holds the private and public base URLs and the uid from a syssetting XML block. parseSysSettings
 * starts from the parser's current event and copies the text of those three elements into the
 * setters. It returns at the closing syssetting tag and leaves the parser there for the caller's
 * loop; if that tag never comes, it reads to the document end.
 */
package com.iflytek.womusicplugin.imp;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SysSettings implements Serializable
{
	private String mPriBaseUrl;
	private String mPubBaseUrl;
	private String mUid;
	
	
	/**
	 * @param url the url to set
	 */
	public void setPrivateUrl(String url)
	{
		mPriBaseUrl = url;
	}

	/**
	 * @return the privateUrl
	 */
	public String getPrivateUrl()
	{
		return mPriBaseUrl;
	}
	
	
	/**
	 * @param url the url to set
	 */
	public void setPublicUrl(String url)
	{
		mPubBaseUrl = url;
	}

	/**
	 * @return the publicUrl
	 */
	public String getPublicUrl()
	{
		return mPubBaseUrl;
	}
	
	
	/**
	 * @param uid the uid to set
	 */
	public void setUid(String uid)
	{
		mUid = uid;
	}

	/**
	 * @return the uid
	 */
	public String getUid()
	{
		return mUid;
	}
	
	
	/**
	 * Called with the parser on the syssetting start tag, which matches no branch and is passed
	 * over. Other unknown tags are ignored, and a repeated element overwrites the earlier value.
	 */
	public static final SysSettings parseSysSettings(XmlPullParser parser) throws XmlPullParserException, IOException
	{
		SysSettings settings = new SysSettings();
		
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
					if ("privatebaseurl".equalsIgnoreCase(name))
					{
						settings.setPrivateUrl(XmlResourceParserHelper.getTextValue(parser, "privatebaseurl"));
					}
					else if ("publicbaseurl".equalsIgnoreCase(name))
					{
						settings.setPublicUrl(XmlResourceParserHelper.getTextValue(parser, "publicbaseurl"));
					}
					else if ("uid".equalsIgnoreCase(name))
					{
						settings.setUid(XmlResourceParserHelper.getTextValue(parser, "uid"));
					}
					break;
					
				case XmlPullParser.END_TAG:
					if ("syssetting".equalsIgnoreCase(name))
					{
						return settings;
					}
					break;
				default:
					break;
			}
			
			eventType = parser.next();
		}
		
		return settings;
	}
}
