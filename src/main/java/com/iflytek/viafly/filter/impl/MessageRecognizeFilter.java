/*
 * Extracts SMS recipients and message body from a recognition result into a ContactFilterResult.
 * Names, name types and codes come from the object elements, while content and content type are
 * read by two helpers from the first result element only. When more than one object is present the
 * multi-SMS flag is set and just the first value of each field per object is collected; with a
 * single object every value is kept. Null input returns null; exceptions are logged and the
 * partial result is returned.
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

public class MessageRecognizeFilter extends RecognizeFilter {
	
	private ContactFilterResult mSmsFilterResult;
	
	/**
	 * Looks only at the first element of the list and returns its content values, or an empty list
	 * when the list is null or empty.
	 */
	private List<String> filterContentList(List<XmlElement> elements) {
		List<String> contentList = new ArrayList<String>();
		if(elements != null && elements.size() > 0) {
			Iterator<XmlElement> elementItLt = elements.iterator();
			if(elementItLt.hasNext()) {
				XmlElement elementLt = elementItLt.next();
				contentList = filterSubElements(elementLt.getSubElement("content"));
			}
		}
		return contentList;
	}
	
	/**
	 * Same as filterContentList, but for the content_type children of the first element.
	 */
	private List<String> filterContentTypeList(List<XmlElement> elements) {
		List<String> contentTypeList = new ArrayList<String>();
		if(elements != null && elements.size() > 0) {
			Iterator<XmlElement> elementItLt = elements.iterator();
			if(elementItLt.hasNext()) {
				XmlElement elementLt = elementItLt.next();
				contentTypeList = filterSubElements(elementLt.getSubElement("content_type"));
			}
		}
		return contentTypeList;
	}
	

	@Override
	public FilterResult filterRecognizeResult(ViaAsrResult oriResult) {
		FilterResult filterRet = null;
		
		if(oriResult == null) {
			AppLogger.logInfo("ViaFly_RecognizeFilter", "recognize result is null");
		}else {
			mSmsFilterResult = new ContactFilterResult();
			try {
				mSmsFilterResult = (ContactFilterResult) filterCommonResult(mSmsFilterResult, oriResult);
				
				List<String> nameList = new ArrayList<String>();
				List<String> codeList = new ArrayList<String>();
				
				List<XmlElement> elements = getResultElements(filterXmlDoc(oriResult).getRoot());
				
				List<XmlElement> objElements = getObjElements(elements);
				
				// These helpers take the raw result elements, not the object elements, so the body
				// and its type come from the first result element.
				List<String> contentList = filterContentList(elements);
				List<String> contentTypeList = filterContentTypeList(elements);
				
				List<String> nameTypeList = new ArrayList<String>();
				
				if(objElements != null && objElements.size() > 0) {
					// The flag must be set before the loop because each branch below reads it to
					// choose between one value per object and all values.
					if(objElements.size() > 1) {
						mSmsFilterResult.setMutiSmsFlag(true);
					}
					for(XmlElement element : objElements) {
						List<XmlElement> nameElements = element.getSubElement("name");
						if(filterSubElements(nameElements).size() > 0) {
							if(mSmsFilterResult.isMutiSmsFlag()) {
								// Example: objects with names [A, B] and [C] give [A, C] in multi
								// mode, while a single object with [A, B] gives [A, B].
								nameList.add(filterSubElements(nameElements).get(0));
							}else {
								nameList.addAll(filterSubElements(nameElements));
							}
						}
						List<XmlElement> nameTypeElements = element.getSubElement("name_type");
						if(filterSubElements(nameTypeElements).size() > 0) {
							if(mSmsFilterResult.isMutiSmsFlag()) {
								nameTypeList.add(filterSubElements(nameTypeElements).get(0));
							}else {
								nameTypeList.addAll(filterSubElements(nameTypeElements));
							}
						}
						List<XmlElement> numberElements = element.getSubElement("code");
						if(filterSubElements(numberElements).size() > 0) {
							if(mSmsFilterResult.isMutiSmsFlag()) {
								codeList.add(filterSubElements(numberElements).get(0));
							}else {
								codeList.addAll(filterSubElements(numberElements));
							}
						}
					}
				}
				
				if(nameList.size() > 0) {
					mSmsFilterResult.setNameList(nameList);
				}
				if(codeList.size() > 0) {
					mSmsFilterResult.setNumberList(codeList);
				}
				if(contentList.size() > 0 ) {
					mSmsFilterResult.setSmsContent(contentList.get(0));
				}
				if(contentTypeList.size() > 0) {
					mSmsFilterResult.setSmsContentType(contentTypeList.get(0));
				}
				if(nameTypeList.size() > 0) {
					mSmsFilterResult.setNameTypeList(nameTypeList);
				}
						
			}catch(Exception e) {
				AppLogger.logError("ViaFly_RecognizeFilter", e.getMessage());
			}
			filterRet = mSmsFilterResult;
		}
		return filterRet;
	}

}
