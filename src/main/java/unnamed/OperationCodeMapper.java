/*
 * Maps action names to operation codes using a static table of 24 entries. The table is built
 * lazily on the first lookup, and an unknown action maps to null.
 */
package unnamed;

import java.util.HashMap;

/**
 * 将action转换为操作编码
 */
public class OperationCodeMapper
{
    /** 操作编码集合 **/
    private static HashMap codeMap = null;

    /**
     * 获取操作编码
     * 
     * @param action
     *            action
     * @return 操作编码
     */
    public synchronized static String getOperationCode(String action)
    {
        // Both methods lock the class, so the table is filled once before any lookup reads it.
        if (codeMap == null)
        {
            initCodeMap();
        }
        return (String) codeMap.get(action);
    }

    /**
     * 初始化action与操作编码的映射集合
     */
    private synchronized static void initCodeMap()
    {

        codeMap = new HashMap();
        
        codeMap.put("telephone", "LX_100001");
        codeMap.put("message", "LX_100002");
        codeMap.put("contactscreate", "LX_100003");
        codeMap.put("contactssend", "LX_100004");
        codeMap.put("schedule", "LX_100005");
        codeMap.put("music", "LX_100006");
        codeMap.put("applaunch", "LX_100007");
        codeMap.put("appsearch", "LX_100008");
        codeMap.put("website", "LX_100009");
        codeMap.put("restaurant", "LX_100010");
        codeMap.put("other", "LX_100011");
        codeMap.put("train", "LX_100012");
        codeMap.put("flight", "LX_100013");
        codeMap.put("hotel", "LX_100014");
        codeMap.put("stock", "LX_100015");
        // data_transfer, telephone_credits and telephone_fee all share LX_100016, so a code cannot
        // be mapped back to one action. The codes after it continue from LX_100017.
        codeMap.put("data_transfer", "LX_100016");
        codeMap.put("telephone_credits", "LX_100016");
        codeMap.put("telephone_fee", "LX_100016");
        codeMap.put("lottery", "LX_100017");
        codeMap.put("lbs", "LX_100018");
        codeMap.put("map", "LX_100019");
        codeMap.put("news", "LX_100020");
        codeMap.put("translation", "LX_100021");
        codeMap.put("dialog", "LX_100022");
    }
}
