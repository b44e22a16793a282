/*
 * Normalizes a cinema search result into a CinemasFilterResult. filterRecognizeResult creates the
 * result and runs the inherited filterCommonResult on it. Then, for each object element of the
 * result XML, it reads data-source details, paging fields, the city and the list of cinema sites.
 * The private helpers either write into the shared mCinemasFilterResult field or build values for
 * it, so they only work after filterRecognizeResult has assigned it. Single-value fields take the
 * first text value of the matching child element, and cinema sites become PoiInfo entries.
 */
package com.iflytek.viafly.filter.impl;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import com.iflytek.viafly.filter.interfaces.RecognizeFilter;
import com.iflytek.viafly.filter.result.impl.CinemasFilterResult;
import com.iflytek.yd.util.xml.XmlElement;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppLogger;
import unnamed.PoiInfo;

/**
 * <pre>
 * 影院规范结果解析类
 * </pre>
 */
public class CinemasRecognizeFilter extends RecognizeFilter {

    private static final String TAG = "Via_CinemasRecognizeFilter";

    // 规范后的影院结果
    private CinemasFilterResult mCinemasFilterResult;

    // 过滤数据来源中的id和名字
    private void filterDataSourceResult(List<XmlElement> data_sources) {
        // Writes straight into mCinemasFilterResult. Each data_source element overwrites dataId
        // and dataName, so with several sources the last one that has an id or name wins. Null
        // entries are skipped.
        AppLogger.d(TAG, "filterDataSourceResult()");

        // 处理DATA_SOURCE的信息
        if (data_sources != null && data_sources.size() > 0) {
            for (XmlElement data_source : data_sources){
                if (data_source == null) {
                    continue;
                }

                // 处理ID
                List<XmlElement> id = data_source.getSubElement("id");
                List<String> strID = filterSubElements(id);
                if (strID.size() > 0) {
                    mCinemasFilterResult.setDataId(strID.get(0));
                    AppLogger.d(TAG, "id = " + strID.get(0));
                }
                // 处理名字
                List<XmlElement> name = data_source.getSubElement("name");
                List<String> strName = filterSubElements(name);
                if (strName.size() > 0) {
                    mCinemasFilterResult.setDataName(strName.get(0));
                    AppLogger.d(TAG, "name = " + strName.get(0));
                }
            }
        }
    }

    // 过滤影院site中的数据
    private ArrayList filterSiteListResult(List<XmlElement> sites) {
        // Builds one PoiInfo per site child of every site_list element, in document order, so
        // site_list elements holding 2 and 3 sites give a list of 5. Each optional field is set
        // only when its child element yields at least one value.
        AppLogger.d(TAG, "filterSiteListResult()");
        // A null or empty sites list returns this empty list, never null.
        ArrayList list = new ArrayList();
        if (sites != null && sites.size() > 0) {
            for (XmlElement site_item : sites){
                List<XmlElement> sites_sub_list = site_item.getSubElement("site");
                for (XmlElement site_sub_item : sites_sub_list){
                    PoiInfo item = new PoiInfo();
                    // 处理ID
                    List<XmlElement> id = site_sub_item.getSubElement("id");
                    List<String> strID = filterSubElements(id);
                    if (strID.size() > 0) {
                        item.setId(strID.get(0));
                    }
                    // 处理名字
                    List<XmlElement> name = site_sub_item.getSubElement("name");
                    List<String> strName = filterSubElements(name);
                    if (name.size() > 0) {
                        item.setName(strName.get(0));
                    }
                    // 处理地址
                    List<XmlElement> addr = site_sub_item.getSubElement("address");
                    List<String> strAddr = filterSubElements(addr);
                    if (strAddr.size() > 0) {
                        item.setAddress(strAddr.get(0));
                    }
                    // 处理详情页url
                    List<XmlElement> detailUrl = site_sub_item.getSubElement("detail_url");
                    List<String> strDetailUrl = filterSubElements(detailUrl);
                    if (strDetailUrl.size() > 0) {
                        item.setDetailUrl(strDetailUrl.get(0));
                    }

                    // 处理距离
                    List<XmlElement> distance = site_sub_item.getSubElement("distance");
                    List<String> strDistance = filterSubElements(distance);
                    if (strDistance.size() > 0) {
                        item.setDistance(strDistance.get(0));
                    }

                    // Added even when no field was found, so every site element yields an entry.
                    list.add(item);

                }
            }
        }

        return list;

    }

    @Override
    public FilterResult filterRecognizeResult(ViaAsrResult recognizerResult) {

        if (recognizerResult == null) {
            AppLogger.d(TAG, "recognize result is null");
            return null;
        }

        // 对象的创建
        mCinemasFilterResult = new CinemasFilterResult();
        // Exceptions inside are only logged, and the method still returns the partly filled
        // result.
        try {
            // 通用规范化结果处理
            mCinemasFilterResult = (CinemasFilterResult) filterCommonResult(mCinemasFilterResult,
                    recognizerResult);

            // 解析 XML 目前root下的所有元素 这是可以去解析他们的子元素
            List<XmlElement> resultXmlElements = getObjElements(getResultElements(filterXmlDoc(recognizerResult).getRoot()));

            // 规范化的结构体
            List<String> list_ServerUrl = new ArrayList<String>();
            List<String> list_PageIndex = new ArrayList<String>();
            List<String> list_PageTotal = new ArrayList<String>();
            List<String> list_record_count = new ArrayList<String>();
            List<String> list_city_name = new ArrayList<String>();

            List<XmlElement> list_site_list = new ArrayList<XmlElement>();

            // 过滤各个子元素
            if (resultXmlElements != null && resultXmlElements.size() > 0) {

                // Each result element overwrites the local lists and calls setCinemaList again.
                // When several result elements exist, only the last element's paging fields, city
                // and cinema list are kept, while data-source fields follow
                // filterDataSourceResult's last-wins rule.
                for (XmlElement resultItem : resultXmlElements) {
                    // 处理数据来源
                    List<XmlElement> data_source = resultItem.getSubElement("data_source");
                    filterDataSourceResult(data_source);

                    // 处理服务地址
                    List<XmlElement> server_url = resultItem.getSubElement("server_url");
                    list_ServerUrl = filterSubElements(server_url);

                    // 处理页码
                    List<XmlElement> page_index = resultItem.getSubElement("page_index");
                    list_PageIndex = filterSubElements(page_index);

                    // 处理总页数
                    List<XmlElement> page_total = resultItem.getSubElement("page_total");
                    list_PageTotal = filterSubElements(page_total);

                    // 处理总记录数
                    List<XmlElement> record_count = resultItem.getSubElement("record_count");
                    list_record_count = filterSubElements(record_count);

                    // 处理城市信息
                    List<XmlElement> city_name = resultItem.getSubElement("city_name");
                    list_city_name = filterSubElements(city_name);

                    // 处理影院信息
                    List<XmlElement> site_list = resultItem.getSubElement("site_list");
                    // The list comes straight from filterSiteListResult, so an element without
                    // site_list still sets an empty cinema list, replacing any earlier one.
                    ArrayList list = filterSiteListResult(site_list);
                    mCinemasFilterResult.setCinemaList(list);

                }

            }

            // Fields are copied only after the loop, and only when the last pass found a value;
            // when an element is missing, its setter is never called.
            if (list_ServerUrl.size() > 0) {
                mCinemasFilterResult.setServerUrl(list_ServerUrl.get(0));
                AppLogger.d(TAG, "server url = " + list_ServerUrl.get(0));
            }

            if (list_PageIndex.size() > 0) {
                mCinemasFilterResult.setPageIndex(list_PageIndex.get(0));
                AppLogger.d(TAG, "page index = " + list_PageIndex.get(0));
            }

            if (list_PageTotal.size() > 0) {
                mCinemasFilterResult.setPageTotal(list_PageTotal.get(0));
                AppLogger.d(TAG, "page total = " + list_PageTotal.get(0));
            }

            if (list_city_name.size() > 0) {
                mCinemasFilterResult.setCityName(list_city_name.get(0));
                AppLogger.d(TAG, "cityname = " + list_city_name.get(0));
            }

            if (list_record_count.size() > 0) {
                mCinemasFilterResult.setRecordCount(list_record_count.get(0));
                AppLogger.d(TAG, "page total = " + list_record_count.get(0));
            }

            AppLogger.d(TAG, "video result = " + mCinemasFilterResult.toString());

        } catch (Exception e) {
            AppLogger.e(TAG,"filterRecognizeResult error");
        }

        return mCinemasFilterResult;
    }

}
