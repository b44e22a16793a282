/*
 * Reads the points value of a recognition result into a TelephoneCreditsFilterResult. After
 * filterCommonResult fills the shared fields, each obj element under the value elements is
 * searched for integral children. Only the first integral text of the last obj is stored.
 */
package com.iflytek.viafly.filter.impl;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import com.iflytek.viafly.filter.interfaces.RecognizeFilter;
import com.iflytek.viafly.filter.result.impl.TelephoneCreditsFilterResult;
import com.iflytek.yd.util.xml.XmlElement;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppLogger;

public class TelephoneCreditsRecognizeFilter extends RecognizeFilter {
	
	private static final String TAG = "ViaFly_RecognizeFilter";
	
	/**
	 * 积分查询过滤结果定义
	 */
	private TelephoneCreditsFilterResult mCreditsFilterResult;

	@Override
	public FilterResult filterRecognizeResult(ViaAsrResult recognizeResult) {
		// A null result returns null without creating or touching mCreditsFilterResult.
		if (null == recognizeResult) {
			AppLogger.logWarning(TAG, "recognize result is null");
			return null;
		}
		
		mCreditsFilterResult = new TelephoneCreditsFilterResult();
		
		try {
			// 过滤通用结果
			mCreditsFilterResult = (TelephoneCreditsFilterResult)filterCommonResult(mCreditsFilterResult, recognizeResult);
			
			// 获取XmlDoc根节点
			XmlElement rootElement = filterXmlDoc(recognizeResult).getRoot();
			
			// 默认为value的节点列表
			List<XmlElement> valueElementList = getResultElements(rootElement);
			
			// 获取其下obj节点列表
			List<XmlElement> objElementList = getObjElements(valueElementList);
			
			// 获取value下的所有子节点
			List<XmlElement> subElementList = null;
			
			// 查询返回的字段
			List<String> integralList = new ArrayList<String>();// 积分
			
			// 遍历每一个obj节点的element
			if (null != objElementList && objElementList.size() > 0) {
				// Each pass replaces integralList, so only the last obj element counts, even if
				// that obj has no integral child and an earlier obj did.
				for (XmlElement item : objElementList) {
					
					// 获取integral子节点的element
					subElementList = item.getSubElement("integral");
					integralList = filterSubElements(subElementList);
					
				}
				
				// 设定类别和积分
				mCreditsFilterResult.setFocus("telephone_credits");
				// Focus, set just above, is applied only when at least one obj exists. With no obj
				// elements the result keeps only the common fields.
				if (integralList.size() > 0) {
					mCreditsFilterResult.setIntegral(integralList.get(0));
				}
			}
		} catch(Exception e) {
			// Exceptions are logged by message, and the partly filled result is returned rather
			// than null.
			AppLogger.logError(TAG, e.getMessage());
		}
		
		return mCreditsFilterResult;
	}

}
