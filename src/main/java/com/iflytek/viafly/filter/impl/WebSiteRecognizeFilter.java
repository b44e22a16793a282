/*
 * Turns a website-opening recognition result into a BrowserFilterResult with its focus set to
 * "website", taking the name and URL from the name and code tags of the last object node. When a
 * name is found but no URL, it builds a search URL from the SearchUrlUtils prefix and the encoded
 * name.
 */
package com.iflytek.viafly.filter.impl;

import android.net.Uri;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import com.iflytek.viafly.filter.interfaces.RecognizeFilter;
import com.iflytek.viafly.surf_internet.entites.BrowserFilterResult;
import com.iflytek.yd.util.xml.XmlElement;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppLogger;
import unnamed.SearchUrlUtils;

public class WebSiteRecognizeFilter extends RecognizeFilter
{
    /**
     * Holds the result built by the current call and is returned even when parsing throws partway
     * through.
     */
    private BrowserFilterResult mSurfInternetItem;

    @Override
    public FilterResult filterRecognizeResult(ViaAsrResult recognizeResult)
    {
        if (null == recognizeResult)
        {
            AppLogger.logDebug("ViaFly_RecognizeFilter", "recognize result is null");
            return null;
        }
        mSurfInternetItem = new BrowserFilterResult();

        try
        {
            mSurfInternetItem = (BrowserFilterResult) this.filterCommonResult(
                    mSurfInternetItem, recognizeResult);
            List<XmlElement> response = getResultElements(filterXmlDoc(
                    recognizeResult).getRoot());
            List<XmlElement> dataSources = getObjElements(response);
            List<String> webSiteName = new ArrayList<String>();
            List<String> webSiteUrl = new ArrayList<String>();

            if ((null != dataSources) && (dataSources.size() > 0))
            {
                for (XmlElement dataSource : dataSources)
                {
                    List<XmlElement> name = dataSource.getSubElement("name");
                    webSiteName = filterSubElements(name);
                    List<XmlElement> code = dataSource.getSubElement("code");
                    webSiteUrl = filterSubElements(code);
                }
            }

            // The focus is set before the name and URL checks, so it is present whichever tags
            // were found.
            mSurfInternetItem.setFocus("website");
            if (webSiteUrl.size() > 0)
            {
                mSurfInternetItem.setUrl(webSiteUrl.get(0));
            }
            if (webSiteName.size() > 0)
            {
                mSurfInternetItem.setName(webSiteName.get(0));
            }

            // 只有网站名称时，用搜索地址拼出网址
            if (mSurfInternetItem.getName() != null && mSurfInternetItem.getUrl() == null)
            {
                // Uri.encode percent-escapes the name so that spaces and reserved characters
                // cannot break the URL; a name "a b" becomes the prefix followed by "a%20b".
                Uri uri = Uri.parse(SearchUrlUtils.getSearchUrlPrefix() +
                        Uri.encode(mSurfInternetItem.getName()));
                mSurfInternetItem.setUrl(uri.toString());
            }

        } catch (Exception e)
        {
            // The failure is logged and the result, possibly without a URL, is still returned.
            AppLogger.logError("ViaFly_RecognizeFilter", e.getMessage());
        }
        return mSurfInternetItem;
    }
}
