/*
 * Normalizes a phone-call result into a ContactFilterResult with channel, receiver, contact names
 * and numbers. After filterCommonResult, it reads the result elements of the XML once and derives
 * three views from them. These are the object elements for names and codes, the receiver children
 * of the first result element, and the channel values from the inherited filterChannelResult.
 */
package com.iflytek.viafly.filter.impl;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import com.iflytek.viafly.filter.interfaces.RecognizeFilter;
import com.iflytek.viafly.filter.result.impl.ContactFilterResult;
import com.iflytek.yd.util.xml.XmlElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.AppLogger;

/**
 * <pre>
 * 打电话类型的规范化结果
 * </pre>
 */
public class ContactRecognizeFilter extends RecognizeFilter {

	// 打电话规范结果
	private ContactFilterResult mContactFilterResult;

    // 获取第一个结果元素下的receiver子元素
    private List getReceiverElements(List subElem) {
        // Only the first element of subElem is examined; a null or empty list gives null.
        List<XmlElement> receiverElems = null;
        if (subElem != null && subElem.size() > 0) {
            Iterator<XmlElement> iterator = subElem.iterator();
            if (iterator.hasNext()) {
                receiverElems = iterator.next().getSubElement("receiver");
            }
        }
        return receiverElems;
    }
	@Override
	public FilterResult filterRecognizeResult(ViaAsrResult recognizerResult) {

		if (recognizerResult == null) {
			AppLogger.d("ViaFly_RecognizeFilter", "recognize result is null");
			return null;
		}

		// 对象的创建
		mContactFilterResult = new ContactFilterResult();
		try {
			// 通用规范化结果处理
	        mContactFilterResult = (ContactFilterResult) filterCommonResult(mContactFilterResult,
	                recognizerResult);

			// 对于规范化的结构体
			List<String> list_name = new ArrayList<String>();

			List<String> list_code = new ArrayList<String>();

			// 解析 XML 目前root下的所有元素 这是可以去解析他们的子元素
			List resultXmlElements = getResultElements(filterXmlDoc(recognizerResult).getRoot());

			List<XmlElement> objElements = getObjElements(resultXmlElements);
			
			// 解析接收者和打电话的CHANNEL
			List<XmlElement> reciverElems = getReceiverElements(resultXmlElements);
			List<String> receiver_list = filterChannelResult(resultXmlElements);
			// 做规范化结果的解析
			List<String> list_receiver = filterSubElements(reciverElems);

			if (objElements != null && objElements.size() > 0) {

				// Unlike the other filters, names and codes accumulate across all objects. For
				// example, objects with names [A] and [B, C] give the name list [A, B, C], which
				// is stored whole.
				for (XmlElement objItem : objElements) {
					// 联系人名字信息
					List<XmlElement> nameElem = objItem.getSubElement("name");

					List<String> name_tmp = filterSubElements(nameElem);
					if (name_tmp.size() > 0) {
						list_name.addAll(name_tmp);
					}

					// 联系人代码信息
					List<XmlElement> codeElem = objItem.getSubElement("code");
					List<String> code_tmp = filterSubElements(codeElem);
					if (code_tmp.size() > 0) {
						list_code.addAll(code_tmp);
					}

				}

			}
			
			// 对结果进行包装
			if(receiver_list.size() > 0){
			    // Only the first channel value is kept.
			    mContactFilterResult.setChannel(receiver_list.get(0));
			}
			
			// Each value is set only when its list is non-empty, so an empty list never replaces
			// what the fresh result holds.
			if (list_name.size() > 0) {
			    mContactFilterResult.setNameList(list_name);
			}
			
			if(list_code.size() > 0){
			    mContactFilterResult.setNumberList(list_code);
			}
			
			if(list_receiver.size() > 0){
			    mContactFilterResult.setReceiver(list_receiver.get(0));
			}
			
		} catch (Exception e) {
		    // On failure the partly filled result is returned, just as on success.
		    AppLogger.e("ViaFly_RecognizeFilter", e.getMessage());
			return mContactFilterResult;
		}
		return mContactFilterResult;
	}

}
