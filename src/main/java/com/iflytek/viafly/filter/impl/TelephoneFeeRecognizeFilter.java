/*
 * Fills a TelephoneFeeFilterResult from a bill and data-usage recognition result. After
 * filterCommonResult copies the shared fields, each obj element under the value elements is read
 * for datetime, bill used and balance, gprs used and remains, price, name, code and url. Each
 * field takes the first text of its list. Focus and all of these fields are set only when at least
 * one obj exists.
 */
package com.iflytek.viafly.filter.impl;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import com.iflytek.viafly.filter.interfaces.RecognizeFilter;
import com.iflytek.viafly.filter.result.impl.TelephoneFeeFilterResult;
import com.iflytek.yd.util.xml.XmlElement;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppLogger;

public class TelephoneFeeRecognizeFilter extends RecognizeFilter {
	
	private static final String TAG = "ViaFly_RecognizeFilter";
	
	/**
	 * 话费查询过滤结果定义
	 */
	private TelephoneFeeFilterResult mFeeFilterResult;

	@Override
	public FilterResult filterRecognizeResult(ViaAsrResult recognizeResult) {
		// A null result returns null before mFeeFilterResult is reassigned.
		if (null == recognizeResult) {
			AppLogger.logWarning(TAG, "recognize result is null");
			return null;
		}
		
		mFeeFilterResult = new TelephoneFeeFilterResult();
		
		try {
			// 过滤通用结果
			mFeeFilterResult = (TelephoneFeeFilterResult)filterCommonResult(mFeeFilterResult, recognizeResult);
			
			// 获取XmlDoc根节点
			XmlElement rootElement = filterXmlDoc(recognizeResult).getRoot();
			
			// 默认为value的节点列表
			List<XmlElement> valueElementList = getResultElements(rootElement);
			
			// 获取其下obj节点列表
			List<XmlElement> objElementList = getObjElements(valueElementList);
			
			// 获取value下的所有子节点
			List<XmlElement> subElementList = null;
			
			// 查询返回的字段
			List<String> dateTimeList = new ArrayList<String>();// 最后刷新时间
			// These defaults keep the size checks below valid when a bill or gprs child is absent,
			// because those four lists are only reassigned inside their inner loops.
			List<String> usedFeeList = new ArrayList<String>();// 话费已经使用
			List<String> balanceList = new ArrayList<String>();// 话费剩余
			List<String> usedDataList = new ArrayList<String>();// 流量已经使用
			List<String> remainsDataList = new ArrayList<String>();// 流量剩余
			List<String> priceList = new ArrayList<String>();// 价格
			List<String> nameList = new ArrayList<String>();// 产品名称
			List<String> codeList = new ArrayList<String>();// 产品code
			List<String> urlList = new ArrayList<String>();// 网页地址

			
			// 遍历每一个obj节点的element
			if (null != objElementList && objElementList.size() > 0) {
				for (XmlElement item : objElementList) {
					
					// 获取datetime子节点的element
					subElementList = item.getSubElement("datetime");
					dateTimeList = filterSubElements(subElementList);
					
					// 获取bill子节点的element
					subElementList = item.getSubElement("bill");
					// When this obj has no bill child, usedFeeList and balanceList keep the values
					// from an earlier obj. By contrast, datetime, price, name, code and url are
					// replaced on every pass.
					if (null != subElementList && subElementList.size() > 0) {
						// With several bill children, the last one supplies both used and balance.
						for (XmlElement billItem : subElementList) {
							// 获取used子节点的element
							List<XmlElement> billSubElementList = billItem.getSubElement("used");
							usedFeeList = filterSubElements(billSubElementList);
							// 获取balance子节点的element
							billSubElementList = billItem.getSubElement("balance");
							balanceList = filterSubElements(billSubElementList);
						}
					}
					
					// 获取gprs子节点的element
					subElementList = item.getSubElement("gprs");
					// The gprs lists follow the same rule as bill: a missing gprs child keeps
					// earlier values, and with several gprs children the last one wins.
					if (null != subElementList && subElementList.size() > 0) {
						for (XmlElement gprsItem : subElementList) {
							// 获取used子节点的element
							List<XmlElement> gprsSubElementList = gprsItem.getSubElement("used");
							usedDataList = filterSubElements(gprsSubElementList);
							// 获取remains子节点的element
							gprsSubElementList = gprsItem.getSubElement("remains");
							remainsDataList = filterSubElements(gprsSubElementList);
						}
					}
					
					// 获取price子节点的element
					subElementList = item.getSubElement("price");
					priceList = filterSubElements(subElementList);
					// 获取name子节点的element
					subElementList = item.getSubElement("name");
					nameList = filterSubElements(subElementList);
					// 获取code子节点的element
					subElementList = item.getSubElement("code");
					codeList = filterSubElements(subElementList);
					// 获取url子节点的element
					subElementList = item.getSubElement("url");
					urlList = filterSubElements(subElementList);
				}
				
				// 设定类别及查询结果
				mFeeFilterResult.setFocus("telephone_fee");
				// For example, datetime children 'A' and 'B' in the last obj give a DateTime of
				// 'A'.
				if (dateTimeList.size() > 0) {
					mFeeFilterResult.setDateTime(dateTimeList.get(0));
				}
				if (usedFeeList.size() > 0) {
					mFeeFilterResult.setUsedFee(usedFeeList.get(0));
				}
				if (balanceList.size() > 0) {
					mFeeFilterResult.setBalance(balanceList.get(0));
				}
				if (usedDataList.size() > 0) {
					mFeeFilterResult.setUsedData(usedDataList.get(0));
				}
				if (remainsDataList.size() > 0) {
					mFeeFilterResult.setRemainsData(remainsDataList.get(0));
				}
				if (priceList.size() > 0) {
					mFeeFilterResult.setPrice(priceList.get(0));
				}
				if (nameList.size() > 0) {
					mFeeFilterResult.setName(nameList.get(0));
				}
				if (codeList.size() > 0) {
					mFeeFilterResult.setCode(codeList.get(0));
				}
				if (urlList.size() > 0) {
					mFeeFilterResult.setUrl(urlList.get(0));
				}
			}
		} catch(Exception e) {
			// Failures are logged by message, and the partly filled result is still returned.
			AppLogger.logError(TAG, e.getMessage());
		}
		return mFeeFilterResult;
	}

}
