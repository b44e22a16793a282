/*
 * Turns a speech-recognition result for a stock query into a BrowserFilterResult that carries a
 * StockResultData. filterRecognizeResult first lets filterCommonResult fill the shared fields. It
 * then walks the obj elements under the result's value elements, reading name, code and url text
 * and handing each obj to getStockResultData, which collects the quote fields from that obj's
 * code, category, type and data children. The request timestamp's date and time attributes are
 * copied onto the stock data. When a name was found but no url, a search URL is built from the raw
 * recognized text. Values from the last obj are the ones kept, and each field takes the first text
 * of its list.
 */
package com.iflytek.viafly.filter.impl;

import android.net.Uri;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import com.iflytek.viafly.filter.interfaces.RecognizeFilter;
import com.iflytek.viafly.filter.result.impl.StockResultData;
import com.iflytek.viafly.surf_internet.entites.BrowserFilterResult;
import com.iflytek.yd.util.xml.XmlElement;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppLogger;
import unnamed.SearchUrlUtils;

/**
 * 股票
 * 
 */
public class StockRecognizeFilter extends RecognizeFilter {

    private static final String TAG = "ViaFly_RecognizeFilter";

    /**
     * 浏览器过滤结果定义
     */
    private BrowserFilterResult mSurfInternetItem;

    /**
     * Builds one StockResultData from a single obj element. Code, category and type come from the
     * obj's direct children; prices, update date and time, rise value and rise rate, and chart URL
     * come from its data children. Each setter runs only when its list is non-empty and then uses
     * index 0, so a missing child leaves that field uncalled rather than cleared.
     */
    private StockResultData getStockResultData(XmlElement xmlElement) {
        StockResultData stockResultData = new StockResultData();
        // Every list starts empty so the size checks at the end still hold when the obj has no
        // data child. The calls below replace these lists rather than filling them.
        List<String> currentPriceList = new ArrayList<String>();// 当前价格
        List<String> closingPriceList = new ArrayList<String>();// 收盘价
        List<String> openingPriceList = new ArrayList<String>();// 开盘价
        List<String> highPriceList = new ArrayList<String>();// 最高价
        List<String> lowPriceList = new ArrayList<String>();// 最低价
        List<String> updateDateList = new ArrayList<String>();// 更新日期
        List<String> updateTimeList = new ArrayList<String>();// 更新时间
        List<String> riseValueList = new ArrayList<String>();// 涨幅值
        List<String> riseRateList = new ArrayList<String>();// 涨幅率
        List<String> chartUrlList = new ArrayList<String>();// 走势图URL
        List<String> codeList = new ArrayList<String>();// 股票代码
        List<String> categoryList = new ArrayList<String>();// 分类
        List<String> typeList = new ArrayList<String>();// 类型

        // 找到所有子节点的element
        List<XmlElement> subElementList = null;

        // 获取code子节点的element
        subElementList = xmlElement.getSubElement("code");
        codeList = filterSubElements(subElementList);
        // 获取category子节点的element
        subElementList = xmlElement.getSubElement("category");
        categoryList = filterSubElements(subElementList);
        // 获取type子节点的element
        subElementList = xmlElement.getSubElement("type");
        typeList = filterSubElements(subElementList);
        // 获取data子节点的element
        subElementList = xmlElement.getSubElement("data");
        if (subElementList != null && subElementList.size() > 0) {
            // With several data children, each pass replaces all ten lists, so the quote comes
            // from the last data element, and a field absent there is not filled from an earlier
            // one. Update date and time are read from the date and time attributes of
            // update_datetime, not from its text.
            for (XmlElement item : subElementList) {
                // 获取current_price子节点的element
                currentPriceList = filterSubElements(item
                        .getSubElement("current_price"));
                // 获取closing_price子节点的element
                closingPriceList = filterSubElements(item
                        .getSubElement("closing_price"));
                // 获取opening_price子节点的element
                openingPriceList = filterSubElements(item
                        .getSubElement("opening_price"));
                // 获取high_price子节点的element
                highPriceList = filterSubElements(item
                        .getSubElement("high_price"));
                // 获取low_price子节点的element
                lowPriceList = filterSubElements(item
                        .getSubElement("low_price"));
                // 获取update_datetime子节点的element
                List<XmlElement> updateDateTimeElementList = item
                        .getSubElement("update_datetime");
                // 获取date属性值信息
                updateDateList = filterAttributeElements("date",
                        updateDateTimeElementList);
                // 获取time属性值信息
                updateTimeList = filterAttributeElements("time",
                        updateDateTimeElementList);
                // 获取rise_value子节点的element
                riseValueList = filterSubElements(item
                        .getSubElement("rise_value"));
                // 获取rise_rate子节点的element
                riseRateList = filterSubElements(item.getSubElement("rise_rate"));
                // 获取mbm_chart_url子节点的element
                chartUrlList = filterSubElements(item
                        .getSubElement("mbm_chart_url"));
            }
        }

        // Only the first text of each list is used; for example, code children 'A1' and 'B2' give
        // the stock code 'A1'.
        if (codeList.size() > 0) {
            stockResultData.setStockCode(codeList.get(0));
        }
        if (categoryList.size() > 0) {
            stockResultData.setStockCategory(categoryList.get(0));
        }
        if (typeList.size() > 0) {
            stockResultData.setStockType(typeList.get(0));
        }
        if (currentPriceList.size() > 0) {
            stockResultData.setCurrentPrice(currentPriceList.get(0));
        }
        if (closingPriceList.size() > 0) {
            stockResultData.setClosingPrice(closingPriceList.get(0));
        }
        if (openingPriceList.size() > 0) {
            stockResultData.setOpeningPrice(openingPriceList.get(0));
        }
        if (highPriceList.size() > 0) {
            stockResultData.setHighPrice(highPriceList.get(0));
        }
        if (lowPriceList.size() > 0) {
            stockResultData.setLowPrice(lowPriceList.get(0));
        }
        if (updateDateList.size() > 0) {
            stockResultData.setUpdateDate(updateDateList.get(0));
        }
        if (updateTimeList.size() > 0) {
            stockResultData.setUpdateTime(updateTimeList.get(0));
        }
        if (riseValueList.size() > 0) {
            stockResultData.setRiseValue(riseValueList.get(0));
        }
        if (riseRateList.size() > 0) {
            stockResultData.setRiseRate(riseRateList.get(0));
        }
        if (chartUrlList.size() > 0) {
            stockResultData.setChartUrl(chartUrlList.get(0));
        }
        return stockResultData;
    }

    @Override
    public FilterResult filterRecognizeResult(ViaAsrResult recognizeResult) {
        // A null result is logged and answered with null before mSurfInternetItem is reassigned,
        // so the field keeps whatever an earlier call stored.
        if (null == recognizeResult) {
            AppLogger.logWarning(TAG, "recognize result is null");
            return null;
        }
        // A new result object is made on each call, so an object returned by an earlier call is
        // not changed by this one.
        mSurfInternetItem = new BrowserFilterResult();

        // Any exception in parsing or casting is logged by its message, and the partly filled
        // result is still returned. It carries only the fields set before the failure, possibly
        // without focus or stock data.
        try {
            // 过滤通用结果
            mSurfInternetItem = (BrowserFilterResult) filterCommonResult(
                    mSurfInternetItem, recognizeResult);

            // 获取XmlDoc根节点
            XmlElement rootElement = filterXmlDoc(recognizeResult).getRoot();

            // 默认为value的节点列表
            List<XmlElement> valueElementList = getResultElements(rootElement);

            // 获取其下obj节点列表
            List<XmlElement> objElementList = getObjElements(valueElementList);

            // 获取value下的所有子节点
            List<XmlElement> subElementList = null;
            // The name, code and url lists are rebuilt for each obj, so the values used below come
            // from the last obj. The one exception is codeList, as noted at the code lookup.
            List<String> nameList = new ArrayList<String>();// 股票名
            List<String> codeList = new ArrayList<String>();// 股票码
            List<String> dateList = new ArrayList<String>();// 日期
            List<String> timeList = new ArrayList<String>();// 时间
            List<String> urlList = new ArrayList<String>();// 网页地址

            // 获取request timestamp节点的element
            List<XmlElement> requestTimeStampEleList = getRequestTimeStampElements(rootElement);
            // The request timestamp supplies the date and time for the stock data. Without that
            // element both setters below are skipped.
            if (null != requestTimeStampEleList
                    && requestTimeStampEleList.size() > 0) {
                // 获取date属性值信息
                dateList = filterAttributeElements("date", requestTimeStampEleList);
                // 获取time属性值信息
                timeList = filterAttributeElements("time",  requestTimeStampEleList);
            }

            // 遍历每一个obj节点的element
            StockResultData stockResultData = null;
            if (null != objElementList && objElementList.size() > 0) {
                for (XmlElement item : objElementList) {
                    // 获取name子节点的element
                    subElementList = item.getSubElement("name");
                    List<XmlElement> subElementListNCode = item
                            .getSubElement("code");
                    // When the obj has no name text, its code text stands in as the name.
                    // filterSubElements runs twice here on the same children: once for the size
                    // check and once for the value.
                    nameList = filterSubElements(subElementList).size() > 0 ? filterSubElements(subElementList) : filterSubElements(subElementListNCode);
                    // 获取code子节点的element
                    codeList = filterSubElements(subElementListNCode).size() > 0 ? filterSubElements(subElementListNCode) : codeList;
                    urlList = filterSubElements(item.getSubElement("url"));
                    // Each obj builds a fresh StockResultData, and only the one from the last obj
                    // survives the loop.
                    stockResultData = getStockResultData(item);
                    if (dateList.size() > 0) {
                        stockResultData.setDate(dateList.get(0));
                    }
                    if (timeList.size() > 0) {
                        stockResultData.setTime(timeList.get(0));
                    }
                }
            }

            // 设定类别，地址和名字
            mSurfInternetItem.setFocus("stock");
            if (urlList.size() > 0) {
                mSurfInternetItem.setUrl(urlList.get(0));
            }
            if (nameList.size() > 0) {
                mSurfInternetItem.setName(nameList.get(0));
            }
            // 没有地址但有名字时，使用搜索地址
            if (null == mSurfInternetItem.getUrl() && null != mSurfInternetItem.getName()) { 
            	// With a name but no url, the URL becomes the SearchUrlUtils prefix followed by
            	// the raw recognized text, not the name, percent-encoded by Uri.encode. For
            	// example, raw text 'abc stock' gives the prefix plus 'abc%20stock'.
            	String strSearch = SearchUrlUtils.getSearchUrlPrefix() + Uri.encode(mSurfInternetItem.getRawText());
	        	Uri uriSearch = Uri.parse(strSearch);
	        	mSurfInternetItem.setUrl(uriSearch.toString());
            }
            // stockResultData is still null when there were no obj elements, and then no stock
            // data is attached to the result.
            if (null != stockResultData) {
                // This overwrites the code that getStockResultData read from the same child. The
                // two differ only when the last obj had no code text and an earlier obj did.
                if (codeList.size() > 0) {
                    stockResultData.setStockCode(codeList.get(0));
                }
                // 设定股票名称
                stockResultData.setStockName(mSurfInternetItem.getName());
                mSurfInternetItem.setStockResult(stockResultData);
            }
        } catch (Exception e) {
            AppLogger.logError(TAG, e.getMessage());
        }

        return mSurfInternetItem;
    }
}
