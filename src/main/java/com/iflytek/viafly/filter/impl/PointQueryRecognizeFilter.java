/*
 * Reads a driver point query from a recognition result into a PointQueryFilterResult. After the
 * common part is filled, each obj element is scanned for its first data source's id and name, its
 * name, its license_number and its server_url. The first text of each is then set on the result,
 * with focus "driver_point". Later obj elements override earlier ones for every tag they contain,
 * and server_url is replaced by every obj element. Any exception makes the method return null.
 */
package com.iflytek.viafly.filter.impl;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import com.iflytek.viafly.filter.interfaces.RecognizeFilter;
import com.iflytek.viafly.filter.result.impl.PointQueryFilterResult;
import com.iflytek.yd.util.xml.XmlElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.AppLogger;

/**
 * <p>
 * xml结果中实体的数据进行提取
 * </p>
 * 
 */
public class PointQueryRecognizeFilter extends RecognizeFilter {

    /**
     * 点到点查询过滤实体
     */
    private PointQueryFilterResult mFilterResult;
    
    /* (non-Javadoc)
     * @see com.iflytek.viafly.filter.interfaces.RecognizeFilter#filterRecognizeResult(com.iflytek.client.speech.interfaces.ViaAsrResult)
     */
    @Override
    public FilterResult filterRecognizeResult(ViaAsrResult asrResult) {
        // Empty starting lists let the size checks below run without null guards when a tag never
        // appears.
        List<String> dataSourceIds = new ArrayList<String>();
        List<String> dataSourceNames = new ArrayList<String>();
        List<String> driverNames = new ArrayList<String>();
        List<String> licenseNosList = new ArrayList<String>();
        List<String> url = new ArrayList<String>();
        
        FilterResult filterResult = null;

        if (asrResult == null) {
            AppLogger.logDebug("ViaFly_RecognizeFilter", "recognize result is null");
            return filterResult;
        }
     
        try {
            
            // Created inside the try, so a failure in filterCommonResult also ends in a null
            // result.
            mFilterResult = new PointQueryFilterResult();
            mFilterResult = (PointQueryFilterResult) filterCommonResult(mFilterResult, asrResult);
            
            XmlElement rootele = filterXmlDoc(asrResult).getRoot();

            List ele = getResultElements(rootele);

            List objEleList = getObjElements(ele);

            
            if (objEleList != null && objEleList.size() > 0) {
                Iterator objItr = objEleList.iterator();
                while (objItr.hasNext()) {
                    XmlElement objSubEle = (XmlElement) objItr.next();
                    List name = objSubEle.getSubElement("name");
                    List licenseNo = objSubEle.getSubElement("license_number");
                    List dataSourceEle = objSubEle.getSubElement("data_source");
                    if(dataSourceEle != null && dataSourceEle.size() > 0){
                        // 只取第一个数据源
                        XmlElement sourceSubEle = (XmlElement) dataSourceEle.get(0);
                        List dataSourceId = sourceSubEle.getSubElement("id");
                        List dataSourceName = sourceSubEle.getSubElement("name");
                        // Both data source lists are replaced only when the obj element has a
                        // data_source, so an obj element without one keeps the values of an
                        // earlier one.
                        dataSourceIds = filterSubElements(dataSourceId);
                        dataSourceNames = filterSubElements(dataSourceName);
                    }
                    // Name and license lists are likewise replaced only when their tag exists. For
                    // example, with obj 1 holding name A and obj 2 holding no name, the driver
                    // name stays A.
                    if(name != null && name.size() > 0){
                        driverNames = filterSubElements(name);
                    }
                    if(licenseNo != null && licenseNo.size() > 0){
                        licenseNosList = filterSubElements(licenseNo);
                    }
                    // server_url has no presence check and is replaced by every obj element, so it
                    // always reflects the last one.
                    url = filterSubElements(objSubEle.getSubElement("server_url"));
                }
                
                // Focus and fields are set only when at least one obj element exists; otherwise
                // only the common part is returned.
                mFilterResult.setFocus("driver_point");
                if(dataSourceIds.size() > 0){
                    mFilterResult.setDataSourceId(dataSourceIds.get(0));
                }
                if(dataSourceNames.size() > 0){
                    mFilterResult.setDataSourceName(dataSourceNames.get(0));
                }
                if(driverNames.size() > 0){
                    mFilterResult.setDriverName(driverNames.get(0));
                }
                if(licenseNosList.size() > 0){
                    mFilterResult.setLicenseNo(licenseNosList.get(0));
                }
                if(url.size() > 0){
                    mFilterResult.setUrl(url.get(0));
                }
            }
            
        } catch (Exception e) {
            AppLogger.logError("ViaFly_RecognizeFilter", e.getMessage());
            // Drops the partly filled result, so callers get null on any failure here, unlike the
            // news and other filters, which return what they have.
            mFilterResult = null;
        }
        
        filterResult = mFilterResult;

        return filterResult;
    }

}
