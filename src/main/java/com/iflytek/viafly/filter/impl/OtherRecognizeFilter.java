/*
 * Fills a BrowserFilterResult with focus "other" from a recognition result. After the common part
 * is filled, it parses the XML for the name and url texts in the obj elements and for the channel
 * values, then sets the first of each on the result. When no url was found but a name was, it
 * builds a search url from the channel's prefix and the encoded name. Errors in the try block are
 * only logged, so the result filled so far is still returned.
 */
package com.iflytek.viafly.filter.impl;

import android.net.Uri;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import com.iflytek.viafly.filter.interfaces.RecognizeFilter;
import com.iflytek.viafly.surf_internet.entites.BrowserFilterResult;
import com.iflytek.yd.util.xml.XmlElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.AppLogger;
import unnamed.SearchUrlUtils;

/**
 * <p>
 * xml结果中实体的数据进行提取
 * </p>
 * 
 */

public class OtherRecognizeFilter extends RecognizeFilter {

    /**
     * 冲浪实体
     */
    private BrowserFilterResult mSurfInternetItem;
    
    /* (non-Javadoc)
     * @see com.iflytek.viafly.filter.interfaces.RecognizeFilter#filterRecognizeResult(com.iflytek.client.speech.interfaces.ViaAsrResult)
     */
    @Override
    public FilterResult filterRecognizeResult(ViaAsrResult asrResult) {

        FilterResult filterResult = null;

        if (asrResult == null) {
            AppLogger.logDebug("ViaFly_RecognizeFilter", "recognize result is null");
            return filterResult;
        }
        
        mSurfInternetItem = new BrowserFilterResult();

        try {
            
            // 过滤出公共部分
            mSurfInternetItem = (BrowserFilterResult) filterCommonResult(mSurfInternetItem, asrResult);
            
            XmlElement rootele = filterXmlDoc(asrResult).getRoot();

            List ele = getResultElements(rootele);

            List objEleList = getObjElements(ele);
            
            // Channel values are taken from the result elements, not from the obj elements.
            List channelEles = filterChannelResult(ele);
            
            List names = new ArrayList<String>();
            
            List urls = new ArrayList<String>();
            
            if (objEleList != null && objEleList.size() > 0) {
            	// 取出名称和链接
                Iterator objItr = objEleList.iterator();

					// Each obj element replaces both lists, so the name and url come from the last
					// obj element, even if an earlier one had them.
					while (objItr.hasNext()) {
						XmlElement objSubEle = (XmlElement) objItr.next();
						names = filterSubElements(objSubEle.getSubElement("name"));
						urls = filterSubElements(objSubEle.getSubElement("url"));
					
				}
            }
            
            // The focus is set even when no obj element was found.
            mSurfInternetItem.setFocus("other");
            
            if(urls.size() > 0){
                mSurfInternetItem.setUrl((String)urls.get(0));
	       	}

	       	if(names.size() > 0){
	       	    mSurfInternetItem.setName((String)names.get(0));
	       	}

	       	if(channelEles.size() > 0){
                mSurfInternetItem.setChannel((String)channelEles.get(0));
            }
	       	
	       	// With no url but a name in the result, a search url is built from the channel's prefix and the
	       	// encoded name. For example, name "a b" gives the prefix followed by "a%20b".
	       	if (mSurfInternetItem.getUrl() == null && mSurfInternetItem.getName() != null) {
                // The channel may be unset when no channel value was found; it is passed to
                // getSearchUrlPrefix as it stands.
                String channel = mSurfInternetItem.getChannel();
                String url = SearchUrlUtils.getSearchUrlPrefix(channel) + Uri.encode(mSurfInternetItem.getName());
                Uri uri = Uri.parse(url);
                mSurfInternetItem.setUrl(uri.toString());
            }
        } catch (Exception e) {
            // Only the message is logged; the method still returns mSurfInternetItem with whatever
            // was set before the failure.
            AppLogger.logError("ViaFly_RecognizeFilter", e.getMessage());
            
        }
        
        filterResult = mSurfInternetItem;

        return filterResult;
    }

}
