/*
 * Normalizes a phone data and fee query into a DataTransferFilterResult holding a date, used and
 * remaining data, and used fee and balance. After filterCommonResult, each object element of the
 * result XML is searched for three things: a datetime child, bill children with used and balance,
 * and gprs children with used and remains. The first value of each is copied over.
 */
package com.iflytek.viafly.filter.impl;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import com.iflytek.viafly.filter.interfaces.RecognizeFilter;
import com.iflytek.viafly.filter.result.impl.DataTransferFilterResult;
import com.iflytek.yd.util.xml.XmlElement;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppLogger;

public class DataTransferRecognizeFilter extends RecognizeFilter {
    // 流量规范结果
    private DataTransferFilterResult mDataTransferFilterResult;
    @Override
    public FilterResult filterRecognizeResult(ViaAsrResult recognizerResult) {

        
        if (recognizerResult == null) {
            AppLogger.d("ViaFly_RecognizeFilter", "recognize result is null");
            return null;
        }
        
        // 对象的创建
        mDataTransferFilterResult = new DataTransferFilterResult();
        
        try {
            // 通用规范化结果处理
            mDataTransferFilterResult = (DataTransferFilterResult) filterCommonResult(mDataTransferFilterResult, recognizerResult);
					
			// 解析 XML 目前root下的所有元素 这是可以去解析他们的子元素
			List<XmlElement> rawDataList = getObjElements(getResultElements(filterXmlDoc(recognizerResult).getRoot()));

			
			// 结果结构体
			List<String> datetimeList = new ArrayList<String>();
			// 流量的使用和剩余
			List<String> gprsUseDataList = new ArrayList<String>();
			List<String> remainsDataList = new ArrayList<String>();
			
			List<String> billUseList = new ArrayList<String>();
			List<String> remainsList = new ArrayList<String>();
			if (rawDataList != null && rawDataList.size() > 0) {
				
				// All lists are reassigned on each pass. With several objects, or several bill or
				// gprs children in one object, only the last one read supplies the values, and
				// only the last object's datetime lookup counts.
				for (int i = 0; i < rawDataList.size(); i++) {
                    XmlElement object = rawDataList.get(i);
                    List<XmlElement> subElem;
                    // 处理时间信息
                    subElem = object.getSubElement("datetime");
                    datetimeList = filterSubElements(subElem);
                  
                    // 处理流量和话费的使用剩余 
                    subElem = object.getSubElement("bill");

                    // The bill and gprs loops only run when the element exists, so an object
                    // without bill keeps the fee values from an earlier object.
                    if (subElem != null && subElem.size() > 0) {
                        for (XmlElement bill : subElem){
                            // 获取已用话费和余额
                            List<XmlElement> usedElem = bill.getSubElement("used");
                            billUseList = filterSubElements(usedElem);
                            List<XmlElement> remainsElem = bill.getSubElement("balance");
                            remainsList = filterSubElements(remainsElem);
                        }   
                    }

					subElem = object.getSubElement("gprs");
					if (subElem != null && subElem.size() > 0){
						for (XmlElement gprs : subElem){
							// 获取使用和剩余的流量
							List<XmlElement> usedElem = gprs.getSubElement("used");
							gprsUseDataList = filterSubElements(usedElem);
							List<XmlElement> remainsElem = gprs.getSubElement("remains");
							remainsDataList = filterSubElements(remainsElem);
						}
					}
				}
				
				// 赋值
				mDataTransferFilterResult.setFocus("data_transfer");
				
				if (datetimeList.size()>0){
					mDataTransferFilterResult.setDateTime(datetimeList.get(0));
				}
				
				if(gprsUseDataList.size() > 0){
					mDataTransferFilterResult.setUsedData(gprsUseDataList.get(0));
				}
				
				if (remainsDataList.size()>0){
					mDataTransferFilterResult.setRemainData(remainsDataList.get(0));
				}
				
				if(billUseList.size() > 0){
				    mDataTransferFilterResult.setUsedFee(billUseList.get(0));
				}
				
				if(remainsList.size() > 0){
				    mDataTransferFilterResult.setRemainsFee(remainsList.get(0));
                }
				
			}
		} catch (Exception e) {
		    // Errors are logged and the partly filled result is still returned.
		    AppLogger.e("ViaFly_RecognizeFilter", e.getMessage());
		}

        return mDataTransferFilterResult;
    }

}
