/*
 * Turns a recognition result for opening an app into a BrowserFilterResult holding focus "app", a
 * name and a URL. It first passes a fresh result through the inherited filterCommonResult. It then
 * walks the object elements of the result XML and copies the first name and search_url text values
 * it keeps.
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

public class AppRecognizeFilter extends RecognizeFilter {

	// 打开应用的对象
	private BrowserFilterResult mSurfInternetItem;
	@Override
	public FilterResult filterRecognizeResult(ViaAsrResult recognizerResult) {

		if (recognizerResult == null) {
			AppLogger.d("ViaFly_RecognizeFilter", "recognize result is null");
			return null;
		}
		
        // 对象的创建
        mSurfInternetItem = new BrowserFilterResult();
	    try {
            // 通用规范化结果处理
            mSurfInternetItem = (BrowserFilterResult) filterCommonResult(mSurfInternetItem, recognizerResult);
					
			// 解析 XML 目前root下的所有元素 这是可以去解析他们的子元素
			List<XmlElement> rawDataList = getObjElements(getResultElements(filterXmlDoc(recognizerResult).getRoot()));

			// 结果结构体
			List<String> nameList = new ArrayList<String>();

			List<String> urlList = new ArrayList<String>();
			if (rawDataList != null && rawDataList.size() > 0) {
				
				// Each pass replaces nameList and urlList rather than appending, so with several
				// objects only the last object's lookups supply the values.
				for (int i = 0; i < rawDataList.size(); i++) {
                    XmlElement object = rawDataList.get(i);
                    List<XmlElement> subElem;
                    // 处理名字信息
                    subElem = object.getSubElement("name");
                    nameList = filterSubElements(subElem);

                    // 处理URL信息
                    subElem = object.getSubElement("search_url");
                    urlList = filterSubElements(subElem);
					
				}
			}
			mSurfInternetItem.setFocus("app");
			
			if(nameList.size() > 0){
			    mSurfInternetItem.setName(nameList.get(0));
			}
			if (urlList.size() > 0) {
	              mSurfInternetItem.setUrl(urlList.get(0));
            }
		} catch (Exception e) {
	        // Any failure is only logged; the caller still gets the partly filled item, with
	        // whatever was set before the throw.
	        AppLogger.e("ViaFly_RecognizeFilter", e.getMessage());
		}
		return mSurfInternetItem;
	}

}
