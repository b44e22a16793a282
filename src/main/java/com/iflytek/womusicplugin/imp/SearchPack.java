/*
 * A search package parsed from XML, holding either a request with client info or a result with a
 * SearchResult. parse(String) wraps the text in a namespace-aware pull parser and passes it to
 * parse(XmlPullParser). That method reads the package type and hands the parser to ClientInfo or
 * SearchResult, which consume the matching section. The title comes from its own tag or from the
 * search result.
 */
package com.iflytek.womusicplugin.imp;

import com.iflytek.womusicplugin.inf.WoMusicPluginFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SearchPack extends BaseResult {
	public static enum PackType{
		Request,Result
	}
	private PackType mPackType = PackType.Request;
	private ClientInfo mClientInfo;
	private SearchResult mResult;
	private String mTitle;
	
	public SearchPack(){
		
	}
	
	/**
	 * Any value other than "result", null included, counts as a request.
	 */
	public void setPackType(String sType){
		if("result".equalsIgnoreCase(sType)){
			mPackType = PackType.Result;
		}else{
			mPackType = PackType.Request;
		}
	}
	public PackType getPackType(){
		return mPackType;
	}
	
	/**
	 * Replaces any title read earlier from a title tag. o must be non-null.
	 */
	public void setResult(SearchResult o){
		mResult = o;
		setTitle(o.getTitle());
	}
	
	public SearchResult getResult(){
		return mResult;
	}
	
	public void setClientInfo(ClientInfo o){
		mClientInfo = o;
	}
	
	public ClientInfo getClientInfo(){
		return mClientInfo;
	}
	
	public void setTitle(String s){
		mTitle = s;
	}
	
	public String getTitle() {
		return mTitle;
	}
	
	/**
	 * Returns null for null input or when parsing throws, and such errors are only logged.
	 */
	public static final SearchPack parse(String s)
	{
		SearchPack res = null;
		if(s != null){
			WoMusicPluginFactory.log("SearchPack.parse.XML", s);
			InputStream is = new ByteArrayInputStream(s.getBytes());
			try{
				XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
				pullFactory.setNamespaceAware(true);
				XmlPullParser parser = pullFactory.newPullParser();
				parser.setInput(is, "utf-8");
				res = parse(parser);
			}catch (XmlPullParserException e) {
				e.printStackTrace();
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return res;
		
	}
	
	public static final SearchPack parse(XmlPullParser parser) throws XmlPullParserException, IOException
	{
		SearchPack result = new SearchPack();
		String name = "";
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			name = parser.getName();
			// Events without a name, such as text and whitespace, are skipped before the switch.
			if(name==null || name.trim().length()<=0){
				eventType = parser.next();
				continue;
			}
			switch(eventType) {
				case XmlPullParser.START_TAG:
					if("packagetype".equalsIgnoreCase(name))
					{
						result.setPackType(XmlResourceParserHelper.getTextValue(parser, "packagetype"));
						// The packagetype text alone decides which nested parser consumes the tags
						// that follow.
						switch(result.getPackType()) {
							case Request:
								result.setClientInfo(ClientInfo.parseClientInfo(result, parser));
								break;
							case Result:
								result.setResult(SearchResult.parseResult(parser));
								break;
						}
					} else if ("title".equalsIgnoreCase(name)) {
						result.setTitle(XmlResourceParserHelper.getTextValue(parser, "title"));
					} else if ("request".equalsIgnoreCase(name)) {
						result.setClientInfo(ClientInfo.parseClientInfo(result, parser));
					}
					break;
				case XmlPullParser.END_TAG:
					// Stops at the first closing result or request tag, so nothing after it is
					// read.
					if ("result".equalsIgnoreCase(name) || "request".equalsIgnoreCase(name)) {
						return result;
					}
			}
			eventType = parser.next();
		}
		return result;
	}
}
