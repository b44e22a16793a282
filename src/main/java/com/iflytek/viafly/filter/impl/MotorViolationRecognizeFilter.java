/*
 * Fills a MotorViolationResultData from a traffic violation query result. filterRecognizeResult
 * runs filterCommonResult on a new object and hands only the first object element to
 * getMotorViolationResultData. That method reads plate number, engine number, server url,
 * data_source id and name, data_info status and every violation entry, then copies first values
 * onto the result and builds one MotorViolationItem per violation. oriResult goes straight to
 * filterCommonResult; any exception is printed and the object is returned as far as it was filled.
 */
package com.iflytek.viafly.filter.impl;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import com.iflytek.viafly.filter.interfaces.RecognizeFilter;
import com.iflytek.viafly.motor_violation.MotorViolationItem;
import com.iflytek.viafly.motor_violation.MotorViolationResultData;
import com.iflytek.yd.util.xml.XmlElement;

import java.util.ArrayList;
import java.util.List;

public class MotorViolationRecognizeFilter extends RecognizeFilter {
	
	/**
	 * Changes and returns the same filterResult it receives; a field whose list stays empty is not
	 * set.
	 */
	private MotorViolationResultData getMotorViolationResultData(MotorViolationResultData filterResult, XmlElement motorViolationElement) {
		
		List<String> plateNumberList = new ArrayList<String>();
		List<String> engineNumberList = new ArrayList<String>();
		List<String> serverUrlList = new ArrayList<String>();
		List<String> cityIdList = new ArrayList<String>();
		List<String> cityNameList = new ArrayList<String>();
		List<String> statusList = new ArrayList<String>();
		List<String> timeList = new ArrayList<String>();
		List<String> placeList = new ArrayList<String>();
		List<String> causeList = new ArrayList<String>();
		List<String> remarkList = new ArrayList<String>();
		List<String> urlList = new ArrayList<String>();
		List<String> oilList = new ArrayList<String>();
		List<String> infoList = new ArrayList<String>();
		
		List<XmlElement> plateNumberElements = motorViolationElement.getSubElement("plate_number");
		plateNumberList = filterSubElements(plateNumberElements);
		
		List<XmlElement> engineNumberElements = motorViolationElement.getSubElement("engine_number");
		engineNumberList = filterSubElements(engineNumberElements);
		
		List<XmlElement> serverUrlElements = motorViolationElement.getSubElement("server_url");
		serverUrlList = filterSubElements(serverUrlElements);
		
		List<XmlElement> dataSourceElements = motorViolationElement.getSubElement("data_source");
		filterSubElements(dataSourceElements);
		
		if(dataSourceElements != null && dataSourceElements.size() > 0) {
			// Each data_source replaces cityIdList and cityNameList, so the last one's id and name
			// are kept.
			for(XmlElement dataSourceElement : dataSourceElements){
				List<XmlElement> cityIdElements = dataSourceElement.getSubElement("id");
				cityIdList = filterSubElements(cityIdElements);
				
				List<XmlElement> cityNameElements = dataSourceElement.getSubElement("name");
				cityNameList = filterSubElements(cityNameElements);
			}
		}
		
		List<XmlElement> motorViolationDetailElements = motorViolationElement.getSubElement("data_info");
		
		if(motorViolationDetailElements != null && motorViolationDetailElements.size() > 0) {
			// statusList is likewise replaced per data_info, while time, place and cause
			// accumulate across every violation of every data_info and violation_list.
			for(XmlElement motorViolationDetailElement : motorViolationDetailElements) {
				List<XmlElement> statusElements = motorViolationDetailElement.getSubElement("motor_status");
				statusList = filterSubElements(statusElements);
				
				List<XmlElement> violationElements = motorViolationDetailElement.getSubElement("violation_list");
				if(violationElements != null && violationElements.size() > 0) {
					for(XmlElement violationElement : violationElements) {
						List<XmlElement> violationItemElements = violationElement.getSubElement("violation");
						if(violationItemElements != null && violationItemElements.size() > 0) {
							for(XmlElement violationItem : violationItemElements) {
								List<XmlElement> timeElements = violationItem.getSubElement("time");
								// Each violation adds exactly one time, place and cause, keeping
								// the three lists the same length so index i below pairs them.
								// get(0) needs at least one value; otherwise an exception leaves
								// this method before any field is copied and is caught in
								// filterRecognizeResult.
								timeList.add(filterSubElements(timeElements).get(0));
								List<XmlElement> placeElements = violationItem.getSubElement("place");
								placeList.add(filterSubElements(placeElements).get(0));
								List<XmlElement> causeElements = violationItem.getSubElement("cause");
								causeList.add(filterSubElements(causeElements).get(0));
								
							}
						}
					}
				}
			}
		}
		
		if(plateNumberList.size() > 0) {
			filterResult.setPlateNumber(plateNumberList.get(0));
		}
		if(engineNumberList.size() > 0) {
			filterResult.setVehicleType(engineNumberList.get(0));
		}
		if(cityIdList.size() > 0) {
			filterResult.setCity(cityIdList.get(0));
		}
		if(cityNameList.size() > 0) {
			filterResult.setFrameNumber(cityNameList.get(0));
		}
		if(serverUrlList.size() > 0) {
			filterResult.setPlateType(serverUrlList.get(0));
		}
		if(statusList.size() > 0) {
			filterResult.setCityName(statusList.get(0));
		}
		
		
		
		List<MotorViolationItem> items = new ArrayList<MotorViolationItem>();
		
		// Example: two violations yield two items, item 0 from the first time, place and cause and
		// item 1 from the second; with none, setViolations is never called.
		if(timeList.size() > 0) {
			for(int i=0; i<timeList.size(); i++) {
				MotorViolationItem item = new MotorViolationItem();
				item.setTime(timeList.get(i));
				item.setPlace(placeList.get(i));
				item.setCause(causeList.get(i));
				items.add(item);
			}
			filterResult.setViolations(items);
		}
		
		return filterResult;
	}

	@Override
	public FilterResult filterRecognizeResult(ViaAsrResult oriResult) {
		
		MotorViolationResultData motorViolationResultData = new MotorViolationResultData();
		
		try {
			// The returned value is discarded, so only changes made to the passed object itself
			// are kept.
			filterCommonResult(motorViolationResultData, oriResult);
			
			List<XmlElement> resultElements = getResultElements(filterXmlDoc(oriResult).getRoot());
			List<XmlElement> motorViolationElements = getObjElements(resultElements);
			
			if(motorViolationElements != null && motorViolationElements.size() > 0) {
				// Only the first object element is parsed; any further ones are ignored.
				motorViolationResultData = getMotorViolationResultData(motorViolationResultData, motorViolationElements.get(0));
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		return motorViolationResultData;
	}
	

}
