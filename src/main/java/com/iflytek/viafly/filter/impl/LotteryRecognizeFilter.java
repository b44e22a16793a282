/*
 * Maps a lottery recognition result onto a LotteryFilterResult. After filterCommonResult fills the
 * shared fields, each object element in the result XML is read for datetime, issue, name, quantity
 * and url children, and the first value of each list is copied to the result. Null input returns
 * null; any exception is logged and whatever was set so far is returned.
 */
package com.iflytek.viafly.filter.impl;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import com.iflytek.viafly.filter.interfaces.RecognizeFilter;
import com.iflytek.viafly.filter.result.impl.LotteryFilterResult;
import com.iflytek.yd.util.xml.XmlElement;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppLogger;

public class LotteryRecognizeFilter extends RecognizeFilter {
	
	private LotteryFilterResult mFilterResult;

	@Override
	public FilterResult filterRecognizeResult(ViaAsrResult oriResult) {
		//解析内容
		FilterResult filterRet = null;
		
		if(oriResult == null) {
			AppLogger.logInfo("ViaFly_RecognizeFilter", "recognize result is null");
		}
		else {
			mFilterResult = new LotteryFilterResult();
			try {
				mFilterResult = (LotteryFilterResult) filterCommonResult(mFilterResult, oriResult);
				
				List<XmlElement> elements = getResultElements(filterXmlDoc(oriResult).getRoot());
				List<XmlElement> objElements = getObjElements(elements);
				
				List<String> datetimeList = new ArrayList<String>();
				List<String> issueList = new ArrayList<String>();
				List<String> nameList = new ArrayList<String>();
				List<String> quantityList = new ArrayList<String>();
				List<String> urlList = new ArrayList<String>();
				
				if(objElements != null && objElements.size() > 0) {
					// Every list is reassigned on each pass, so the values kept are those read
					// from the last object element.
					for(XmlElement element: objElements) {
						List<XmlElement> datetimeElements = element.getSubElement("datetime");
						datetimeList = filterSubElements(datetimeElements);
						
						List<XmlElement> issueElements = element.getSubElement("issue");
						issueList = filterSubElements(issueElements);
						
						List<XmlElement> nameElements = element.getSubElement("name");
						nameList = filterSubElements(nameElements);
						
						List<XmlElement> quantityElements = element.getSubElement("quantity");
						quantityList = filterSubElements(quantityElements);
						
						List<XmlElement> urlElements = element.getSubElement("url");
						urlList = filterSubElements(urlElements);
					}
					
					// Focus is set only when at least one object element exists; otherwise the
					// result carries just the common fields.
					mFilterResult.setFocus("lottery");
					
					// A field whose list is empty is not set at all, so it keeps whatever the
					// constructor or filterCommonResult gave it.
					if(datetimeList.size() > 0) {
						mFilterResult.setDateTime(datetimeList.get(0));
					}
					if(issueList.size() > 0) {
						mFilterResult.setIssue(issueList.get(0));
					}
					if(nameList.size() > 0) {
						mFilterResult.setName(nameList.get(0));
					}
					if(quantityList.size() > 0) {
						mFilterResult.setQuantity(quantityList.get(0));
					}
					if(urlList.size() > 0) {
						mFilterResult.setUrl(urlList.get(0));
					}
				}
			}catch(Exception e) {
				AppLogger.logError("ViaFly_RecognizeFilter", e.getMessage());
			}
			filterRet = mFilterResult;
		}
		return filterRet;
	}
	
}
