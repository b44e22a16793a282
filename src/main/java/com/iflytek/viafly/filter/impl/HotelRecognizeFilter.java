/*
 * Turns a speech recognition result for the hotel domain into a HotelFilterResult.
 * filterRecognizeResult first lets the inherited filterCommonResult fill the shared fields, then
 * parses the result XML, walks each object element for data_source id and name and for url
 * children, and copies the first value of each onto the result. A null input returns null; any
 * exception is logged and the partly filled result is still returned.
 */
package com.iflytek.viafly.filter.impl;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import com.iflytek.viafly.filter.interfaces.RecognizeFilter;
import com.iflytek.viafly.filter.result.impl.HotelFilterResult;
import com.iflytek.yd.util.xml.XmlElement;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppLogger;

public class HotelRecognizeFilter extends RecognizeFilter {
	
	/**
	 * Replaced with a fresh instance on every call, so nothing carries over between calls.
	 */
	private HotelFilterResult mHotelFilterResult;
	
	@Override
	public FilterResult filterRecognizeResult(ViaAsrResult oriResult) {
		FilterResult filterRet = null;
		
		if(oriResult == null) {
			AppLogger.logInfo("ViaFly_RecognizeFilter", "recognize result is null");
		}else {
			mHotelFilterResult = new HotelFilterResult();
			try {
				// The cast expects filterCommonResult to hand back a HotelFilterResult; if this
				// step throws, the field keeps the fresh instance and the catch below logs the
				// error.
				mHotelFilterResult = (HotelFilterResult) filterCommonResult(mHotelFilterResult, oriResult);
			
				List<XmlElement> elements = getResultElements(filterXmlDoc(oriResult).getRoot());
				List<XmlElement> objElements = getObjElements(elements);
				
				List<String> idList = new ArrayList<String>();
				List<String> nameList = new ArrayList<String>();
				List<String> urlList = new ArrayList<String>();
				if(objElements != null && objElements.size() > 0) {
					for(XmlElement element : objElements) {
						List<XmlElement> dataSourceElements = element.getSubElement("data_source");
						if(dataSourceElements != null && dataSourceElements.size() > 0) {
							for(XmlElement dataSourceElement : dataSourceElements) {
								List<XmlElement> idElements = dataSourceElement.getSubElement("id");
								List<XmlElement> nameElements = dataSourceElement.getSubElement("name");
								
								// Each data_source replaces the lists rather than adding to them,
								// so with two sources carrying ids "1" and "2" idList ends as
								// ["2"]; an object without data_source leaves the earlier values
								// in place.
								idList = filterSubElements(idElements);
								nameList = filterSubElements(nameElements);
							}
						}
						List<XmlElement> urlElements = element.getSubElement("url");
						// Reassigned for every object, so only the last object's urls survive.
						urlList = filterSubElements(urlElements);
					}
					
					mHotelFilterResult.setFocus("hotel");
					
					if(idList.size() > 0) {
						mHotelFilterResult.setDataSourceId(idList.get(0));
					}
					if(nameList.size() > 0) {
						mHotelFilterResult.setDataSourceName(nameList.get(0));
					}
					if(urlList.size() > 0) {
						mHotelFilterResult.setUrl(urlList.get(0));
					}
				}
				
			}catch(Exception e) {
				AppLogger.logError("ViaFly_RecognizeFilter", e.getMessage());
			}
			filterRet = mHotelFilterResult;
		}
		return filterRet;
	}

}
