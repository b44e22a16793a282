/*
 * Converts a map recognition result into a MapFilterResult holding a list of points and a url.
 * filterRecognizeResult takes shared fields from filterCommonResult, then reads the point and url
 * children of each object element. filterPointResult turns each point element into a Point, using
 * its text as the name and its client attribute as a flag. Null input returns null; exceptions are
 * logged and the partial result is returned.
 */
package com.iflytek.viafly.filter.impl;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import com.iflytek.viafly.filter.interfaces.RecognizeFilter;
import com.iflytek.viafly.filter.result.impl.MapFilterResult;
import com.iflytek.yd.util.xml.XmlAttribute;
import com.iflytek.yd.util.xml.XmlElement;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppLogger;

public class MapRecognizeFilter extends RecognizeFilter {
	
	private MapFilterResult mMapFilterResult;
	private final String TRUE = "true";
	
	/**
	 * Returns an empty list for null or empty input. Only a client attribute exactly equal to
	 * "true" marks a point as the client; any other value or a missing attribute leaves isClient
	 * as the new Point had it.
	 */
	private List<MapFilterResult.Point> filterPointResult(List<XmlElement> elements) {
		List<MapFilterResult.Point> points = new ArrayList<MapFilterResult.Point>();
		if(elements != null && elements.size() > 0) {
			for(XmlElement element : elements) {
				MapFilterResult.Point point = new MapFilterResult.Point();
				point.name = element.getValue();
				XmlAttribute client = element.getAttribute("client");
				if(client != null) {
					if(TRUE.equals(client.getValue())) {
						point.isClient = true;
					}
				}
				points.add(point);
			}
		}
		return points;
	}

	@Override
	public FilterResult filterRecognizeResult(ViaAsrResult oriResult) {
		FilterResult filterRet = null;
		
		if(oriResult == null) {
			AppLogger.logInfo("ViaFly_RecognizeFilter", "recognize result is null");
		}else {
			mMapFilterResult = new MapFilterResult();
			try {
				mMapFilterResult = (MapFilterResult) filterCommonResult(mMapFilterResult, oriResult);
				List<XmlElement> elements = getResultElements(filterXmlDoc(oriResult).getRoot());
				List<XmlElement> objElements = getObjElements(elements);
				List<MapFilterResult.Point> pointList = new ArrayList<MapFilterResult.Point>();
				List<String> urlList = new ArrayList<String>();
				
				if(objElements != null && objElements.size() > 0) {
					for(XmlElement element : objElements) {
						List<XmlElement> pointElements = element.getSubElement("point");
						// Reassigned per object, so the points and url of the last object element
						// are the ones kept.
						pointList = filterPointResult(pointElements);
						List<XmlElement> urlElements = element.getSubElement("url");
						urlList = filterSubElements(urlElements);
					}
				}
				
				mMapFilterResult.setFocus("map");
				
				// Set only when non-empty, so a missing point list leaves the result's list as it
				// was.
				if(pointList.size() > 0) {
					mMapFilterResult.setPointList(pointList);
				}
				if(urlList.size() > 0) {
					mMapFilterResult.setUrl(urlList.get(0));
				}
			}catch(Exception e) {
				AppLogger.logError("ViaFly_RecognizeFilter", e.getMessage());
			}
			filterRet = mMapFilterResult;
		}
		
		return filterRet;
	}
	
}
