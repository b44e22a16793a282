/*
 * Builds a BrowserFilterResult with focus "lbs" from a location-based recognition result. Shared
 * fields come from filterCommonResult, then the first url of the last object element in the result
 * XML becomes the result's url. Null input yields null; exceptions are logged and the partial
 * result is returned.
 */
package com.iflytek.viafly.filter.impl;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import com.iflytek.viafly.filter.interfaces.RecognizeFilter;
import com.iflytek.viafly.surf_internet.entites.BrowserFilterResult;
import com.iflytek.yd.util.xml.XmlElement;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppLogger;

public class LbsRecognizeFilter extends RecognizeFilter {
	
	private BrowserFilterResult mSurfInternetItem;

	@Override
	public FilterResult filterRecognizeResult(ViaAsrResult oriResult) {
		//解析内容
		FilterResult filterRet = null;
		
		if(oriResult == null) {
			AppLogger.logInfo("ViaFly_RecognizeFilter", "recognize result is null");
		}
		else {
			mSurfInternetItem = new BrowserFilterResult();
			try {
				mSurfInternetItem = (BrowserFilterResult) filterCommonResult(mSurfInternetItem, oriResult);
				
				List<XmlElement> elements = getResultElements(filterXmlDoc(oriResult).getRoot());
				List<XmlElement> objElements = getObjElements(elements);
			
				List<String> urlList = new ArrayList<String>();
				
				if(objElements != null && objElements.size() > 0) {
					for(XmlElement element: objElements) {
						List<XmlElement> urlElements = element.getSubElement("url");
						// Reassigned per object, so only the last object's url values remain.
						urlList = filterSubElements(urlElements);
					}
				}
				
				// Focus is set even when no object elements were found.
				mSurfInternetItem.setFocus("lbs");
						
				if(urlList.size() > 0) {
					mSurfInternetItem.setUrl(urlList.get(0));
				}
			}catch(Exception e) {
				AppLogger.logError("ViaFly_RecognizeFilter", e.getMessage());
			}
			filterRet = mSurfInternetItem;
		}
		return filterRet;
	}
	
}
