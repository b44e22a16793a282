/*
 * Maps error-code strings to log error codes using a static table of 14 entries. The table is
 * built lazily on the first lookup, and a code missing from it maps to null.
 */
package unnamed;

import java.util.HashMap;

/**
 * 将错误码转换为日志错误码
 */
public class ErrorCodeMapper
{
    /** 错误码集合 **/
    private static HashMap codeMap = null;
    
    /**
     * 获取错误码
     * 
     * @param errorCode
     *            错误码
     * @return 日志错误码
     */
    public synchronized static String getErrorCode(String errorCode)
    {
        // Both methods synchronize on the class, so the table is built only once even when several
        // threads call before it exists.
        if (codeMap == null)
        {
            initCodeMap();
        }
        return (String) codeMap.get(errorCode);
    }
    
    /**
     * 初始化错误码映射集合
     */
    private synchronized static void initCodeMap()
    {
        codeMap = new HashMap();
        
        // Example: "13002" maps to "LX_300002".
        codeMap.put("12000", "LX_200000");
        codeMap.put("12001", "LX_200001");
        codeMap.put("12002", "LX_200002");
        codeMap.put("13000", "LX_300000");
        codeMap.put("13001", "LX_300001");
        codeMap.put("13002", "LX_300002");
        codeMap.put("13003", "LX_300003");
        codeMap.put("13004", "LX_300004");
        codeMap.put("14000", "LX_400000");
        codeMap.put("15000", "LX_500000");
        codeMap.put("15001", "LX_500001");
        codeMap.put("15002", "LX_500002");
        codeMap.put("15003", "LX_500003");
        codeMap.put("15004", "LX_500004");
    }
}
