/*
 * Parses a server reply's XML and stores its code, info and, in some cases, summary in
 * MusicManager, where the result listeners read them right after parsing. The operation type
 * chooses the target. Types 8, 10 and 11 each replace their own result holder, 5 and 6 overwrite
 * the shared order result in place, and every other type writes the shared common info. A null
 * result leaves all state untouched.
 */
package unnamed;

import com.iflytek.yd.util.xml.XmlDoc;
import com.iflytek.yd.util.xml.XmlElement;
import com.iflytek.yd.util.xml.XmlParser;

import java.util.List;

/**
 * [结果验证]
 */
public class ToneInfoResultFilter
{
    private XmlDoc xmlDoc;

    private XmlElement rootElement;

    private OperationResult result;

    public List infoList;

    public List summaryList;
    
    private int businessType;
    
    private String logTag = "Via_ToneInfoReslutFilter";
    
    /**
     * [构造函数] <br>
     * @param opResult
     * @param operationType
     */
    public ToneInfoResultFilter(OperationResult opResult, int operationType)
    {
        result = opResult;
        businessType = operationType;
    }

    /**
     * [初始化解析xml] <br>
     */
    public void parseResult()
    {
        AppLogger.logDebug(logTag, "initResult");
        if (result == null)
        {
            AppLogger.logDebug(logTag, "result = null");
            return;
        }

        xmlDoc = XmlParser.parse(result.getText());
        rootElement = xmlDoc.getRoot();
        // Only the first code and info elements are read; the reply must contain both, since
        // get(0) throws on an empty list.
        XmlElement codeXmlElement = (XmlElement) (rootElement.getSubElement("code").get(0));
        String code = codeXmlElement.getValue().toString();
        infoList = rootElement.getSubElement("info");
        XmlElement infoXmlElement = (XmlElement) (infoList.get(0));
        String info = infoXmlElement.getValue().toString();

        if (businessType == 5
            || businessType == 6
                || businessType == 8
                    || businessType == 10
                        || businessType == 11)
        {
            if (businessType == 8)
            {
                MusicManager.setMusicResult(new ResultInfo(code, info));
            }
            else if (businessType == 10)
            {
                MusicManager.setRingResult(new ResultInfo(code, info));
            }
            else if (businessType == 11)
            {
                MusicManager.setToneOrderResult(new ResultInfo(code, info));
            }
            else 
            {
            AppLogger.logDebug(logTag, "code = " + code + " info =" + info);
            // Types 5 and 6 share this holder, so the later reply overwrites the earlier one.
            MusicManager.getOrderResult().setCode(code);
            MusicManager.getOrderResult().setInfo(info);
            }
        }
        else
        {
            // 单独处理基本信息
            if ((businessType == 4) && !code.equals("00000000"))
            {
                // A failed type 4 reply stores only code and info, so the summary from an earlier
                // reply stays in the common info.
                MusicManager.getCommonInfo().setCode(code);
                MusicManager.getCommonInfo().setInfo(info);
            }
            else
            {
                // This branch is reached by a successful type 4 reply and by any type outside 4,
                // 5, 6, 8, 10 and 11, and such replies must carry a summary element.
                summaryList = rootElement.getSubElement("summary");
                XmlElement summaryXmlElement = (XmlElement) (summaryList.get(0));
                String summary = summaryXmlElement.getValue().toString();
                AppLogger.logDebug(logTag, "code = " + code + " info =" + info + " summary = " + summary);
                MusicManager.getCommonInfo().setCode(code);
                MusicManager.getCommonInfo().setSummary(summary);
                MusicManager.getCommonInfo().setInfo(info);
            }
        }
    }
}
