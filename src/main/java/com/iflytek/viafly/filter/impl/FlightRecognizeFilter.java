/*
 * Normalizes a flight query into a BrowserFilterResult with focus "flight". After
 * filterCommonResult, each object element of the result XML is read for url, point and datetime
 * children. Their values are then mapped onto the URL, title, description4 and note.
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

public class FlightRecognizeFilter extends RecognizeFilter {

	// 航班规范对象
	private BrowserFilterResult mFlight;
	@Override
	public FilterResult filterRecognizeResult(ViaAsrResult recognizerResult) {
		if (recognizerResult == null) {
			AppLogger.d("ViaFly_RecognizeFilter", "recognize result is null");
			return null;
		}
        // 对象的创建
        mFlight = new BrowserFilterResult();
        try {
            // 通用规范化结果处理
            mFlight = (BrowserFilterResult) filterCommonResult(mFlight, recognizerResult);
					
			// 解析 XML 目前root下的所有元素 这是可以去解析他们的子元素
			List<XmlElement> rawDataList = getObjElements(getResultElements(filterXmlDoc(recognizerResult).getRoot()));

			
			// 对于规范化的结构体
			List<String> urlList = new ArrayList<String>();
			// 对于探测的内容 打算只取两个值 一个代表起点一个代表终点
			List<String> detectList = new ArrayList<String>();
			
			List<String> dateList = new ArrayList<String>();
			
			if (rawDataList != null && rawDataList.size() > 0) {
				
				// Each pass replaces the three lists, so only the last object's lookups are used.
				for (int i = 0; i < rawDataList.size(); i++) {
	                XmlElement object = rawDataList.get(i);
	                List<XmlElement> subElem;
	                
	                subElem = object.getSubElement("url");
	                urlList = filterSubElements(subElem);
					
	                subElem = object.getSubElement("point");
					detectList = filterSubElements(subElem);
					
					subElem = object.getSubElement("datetime");
					// Unlike url and point, datetime values are taken through
					// filterAttributeElements with the name date instead of filterSubElements.
					dateList = filterAttributeElements("date",subElem);
				}
			}
			
			// 对解析结果进行赋值
			mFlight.setFocus("flight");
			
			if (urlList.size() > 0) {
                mFlight.setUrl(urlList.get(0));
            }
			// Both ends are needed: with points [A, B] the title becomes A and description4
			// becomes B, while a single point sets neither.
			if(detectList.size() > 1){
			    mFlight.setTitle(detectList.get(0));
			    mFlight.setDescription4(detectList.get(1));
			}
			if(dateList.size() > 0){
			    mFlight.setNote(dateList.get(0));
			}

		} catch (Exception e) {
		    // Failures are logged and the partly filled result is still returned.
		    AppLogger.e("ViaFly_RecognizeFilter", e.getMessage());
		}

		return mFlight;
	}

}
