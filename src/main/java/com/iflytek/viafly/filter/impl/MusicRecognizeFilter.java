/*
 * Builds a MusicFilterResult with focus "music" from a music recognition result. After
 * filterCommonResult runs, each object element in the result XML is read for name (falling back to
 * code), url, song, singer, ms_response, server_url and more_url children. Song, singer, response
 * XML and business url are set on the result inside the loop, while name, url and more url are set
 * afterward from the last object's values. Null input returns null; exceptions are logged and the
 * partial result is returned.
 */
package com.iflytek.viafly.filter.impl;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import com.iflytek.viafly.filter.interfaces.RecognizeFilter;
import com.iflytek.viafly.filter.result.impl.MusicFilterResult;
import com.iflytek.yd.util.xml.XmlElement;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppLogger;

public class MusicRecognizeFilter extends RecognizeFilter {

	@Override
	public FilterResult filterRecognizeResult(ViaAsrResult oriResult) {
		MusicFilterResult filterRet = null;
		
		if(oriResult == null) {
			AppLogger.logInfo("ViaFly_RecognizeFilter", "recognize result is null");
		}else {
			filterRet = new MusicFilterResult();
			// Here focus is set before filterCommonResult runs rather than after parsing.
			filterRet.setFocus("music");
			
			try {
				filterRet = (MusicFilterResult) filterCommonResult(filterRet,oriResult);
			
				List<XmlElement> elements = getResultElements(filterXmlDoc(oriResult).getRoot());
				List<XmlElement> objElements = getObjElements(elements);
				List<String> nameList = new ArrayList<String>();
				List<String> urlList = new ArrayList<String>();
				List<String> moreUrlList = new ArrayList<String>();
				
				if(objElements != null && objElements.size() > 0) {
					for(XmlElement element : objElements) {
							List<XmlElement> nameElements = element.getSubElement("name");
							nameList = filterSubElements(nameElements);
							// When an object has no name values its code values are used instead,
							// so an object with no name but code 123 gets the name 123.
							if(nameList.size() == 0) {
									
								List<XmlElement> codeElements = element.getSubElement("code");
								nameList = filterSubElements(codeElements);
							}
							List<XmlElement> urlElements = element.getSubElement("url");
							urlList = filterSubElements(urlElements);
							
							List<XmlElement> songElements = element.getSubElement("song");
							// Set inside the loop only when the children exist, so a later object
							// without songs keeps an earlier object's list.
							if(songElements != null && songElements.size() > 0) {
								filterRet.setSongList(filterSubElements(songElements));
							}
							
							List<XmlElement> singerElements = element.getSubElement("singer");
							if(singerElements != null && singerElements.size() > 0) {
								filterRet.setSingerList(filterSubElements(singerElements));
							}
							
							List<XmlElement> ms_resElements = element.getSubElement("ms_response");
							if(ms_resElements != null && ms_resElements.size() > 0) {
								List<String> ms_resList = filterSubElements(ms_resElements);
								if(ms_resList != null && ms_resList.size() > 0) {
									filterRet.setResponseXml(ms_resList.get(0));
								}
							}
							
							List<XmlElement> businessUrlElements = element.getSubElement("server_url");
							if(businessUrlElements != null && businessUrlElements.size() > 0) {
								// Takes the raw value of the first server_url element directly
								// instead of going through filterSubElements.
								filterRet.setBusinessUrl(businessUrlElements.get(0).getValue());
							}
							
							//更多服务
							List<XmlElement> moreUrlElements = element.getSubElement("more_url");
							moreUrlList = filterSubElements(moreUrlElements);
						}
				}
		
				// These three come from the last object element, since their lists are reassigned
				// on each pass.
				if(urlList.size() > 0) {
					filterRet.setUrl(urlList.get(0));
				}
				if(nameList.size() > 0) {
					filterRet.setName(nameList.get(0));
				}
				
				if(moreUrlList != null && moreUrlList.size() > 0 ) {
					AppLogger.logInfo("ViaFly_RecognizeFilter", "------------->>moreUrl:"+moreUrlList.get(0));
					filterRet.setMoreUrl(moreUrlList.get(0));
				}
			
			}catch(Exception e) {
				AppLogger.logError("ViaFly_RecognizeFilter", e.getMessage());
				
			}
		}
		return filterRet;
	}
	
}
