/*
 * Parses a driver-point reply into a DriverPointFilterResult. filterResult reads the XML text and
 * takes the status and error code through the inherited helpers. On any non-success status it then
 * reads the description; on success it reads the first data_info record under the first object
 * element. filterRecognizeResult returns null. The result is kept in a field that each call
 * replaces.
 */
package com.iflytek.viafly.dialogmode.ui.driverpoint;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import com.iflytek.viafly.filter.interfaces.RecognizeFilter;
import com.iflytek.yd.util.xml.XmlDoc;
import com.iflytek.yd.util.xml.XmlElement;
import com.iflytek.yd.util.xml.XmlParser;

import java.util.List;

import unnamed.AppLogger;
import unnamed.OperationResult;

/**
 * 功能描述 驾驶证积分查询结果filter，用于解析接口返回结果
 * 
 */

public class DriverPointResultFilter extends RecognizeFilter {

    /*
     * 解析结果
     */
    private DriverPointFilterResult mFilterResult;

    @Override
    public FilterResult filterRecognizeResult(ViaAsrResult asrResult) {
        return null;
    }

    /**
     * Always returns a new DriverPointFilterResult. If parsing throws, the exception is logged,
     * status is set to null and the partly filled result is returned.
     */
    public DriverPointFilterResult filterResult(OperationResult operationResult) {
        try {
            mFilterResult = new DriverPointFilterResult();
            XmlDoc resultDoc = XmlParser.parse(operationResult.getText());
            XmlElement resultElement = resultDoc.getRoot();

            // 解析数据
            List<XmlElement> responseElements = getResultElements(resultElement);

            // 保存数据
            List<XmlElement> listElements = getObjElements(responseElements);
            // 解析请求结果状态
            List<String> values = filterStatusResult(resultElement);

            // values.get(0) needs each helper to return at least one entry; an empty or missing
            // list throws and is handled by the catch below.
            String status = values.get(0);
            mFilterResult.setStatus(status);

            // 解析错误代码
            values = filterErrorCodeResult(resultElement);
            mFilterResult.setErrorCode(values.get(0));
            // 设置focus
            mFilterResult.setFocus("driver_point");

            // Anything but the exact text success, null included, counts as failure. Only the
            // description is read then, and the record fields stay unset.
            if (!"success".equals(status)) {
                // 解析描述信息
                values = filterDescText(resultElement);
                mFilterResult.setDes(values.get(0));
            } else {
                // Only the first object and its first data_info are read. A success reply without
                // them gives a result with a status but no record.
                if (listElements != null && listElements.size() > 0) {
                    XmlElement resultItem = listElements.get(0);

                    List<XmlElement> obj_info = resultItem.getSubElement("data_info");
                    if (obj_info != null && obj_info.size() > 0) {
                        XmlElement data = obj_info.get(0);
                        mFilterResult.setDriverName(getTagValueOfElement(data, "name"));
                        mFilterResult.setLicenseNum(getTagValueOfElement(data, "license_number"));
                        mFilterResult.setLicenseStatus(getTagValueOfElement(data, "license_status"));
                        mFilterResult.setAvailablePeriod(getTagValueOfElement(data, "available_period"));
                        mFilterResult.setObtainTime(getTagValueOfElement(data, "obtain_time"));
                        mFilterResult.setClearTime(getTagValueOfElement(data, "clear_time"));
                        // total_point is passed on as raw text; setTotalPoint turns missing or
                        // non-numeric text into 0.
                        mFilterResult.setTotalPoint(getTagValueOfElement(data, "total_point"));
                        mFilterResult.setReach12Time(getTagValueOfElement(data, "reach12_time"));
                        mFilterResult.setAllowMotortype(getTagValueOfElement(data, "allow_motortype"));
                        mFilterResult.setExamSubtime(getTagValueOfElement(data, "exam_subtime"));
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.logInfo("ViaFly_RecognizeFilter", e.toString());
            if (mFilterResult != null) {
                mFilterResult.setStatus(null);
            }
        }

        return mFilterResult;
    }

    /**
     * Returns the text of the first child named tag, or null when the element is null or has no
     * such child.
     */
    private String getTagValueOfElement(XmlElement element, String tag) {
        String value = null;

        if (element != null) {
            List<XmlElement> nodes = element.getSubElement(tag);
            if (nodes != null && nodes.size() > 0) {
                value = nodes.get(0).getValue();
            }
        }
        return value;
    }
}
