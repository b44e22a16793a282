/*
 * Records the result of a ring-back tone request as a successful operation log under a fixed code.
 * recordColorRingResult writes a debug line. It then turns the integer request type and three
 * optional strings into a parameter map for the inherited appendOpLog. Because the start is 0,
 * appendOpLog stamps both start and end at the call time.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;

/**
 * 收集彩铃操作相关日志
 */
public class ColorRingOpLogHelper extends BaseOpLogHelper
{
    /**
     * 唯一的ColorRingOpLogHelper实例
     */
    private static ColorRingOpLogHelper instance;
    
    /**
     * 私有的构造函数（单例模式）
     */
    private ColorRingOpLogHelper(Context context)
    {
        this.context = context;
    }
    
    /**
     * 获取<code>ColorRingOpLogHelper</code>对象实例(单例模式)
     * @param context 上下文
     * @return ColorRingOpLogHelper对象实例
     */
    public static ColorRingOpLogHelper getInstance(Context context)
    {
        // The first call's context is kept; later ones are ignored.
        if (null == instance)
        {
            instance = new ColorRingOpLogHelper(context);
        }
        
        return instance;
    }
    
    /**
     * 构造彩铃操作结果参数
     * @param requestType 彩铃操作类型
     * @param hasopenRing 是否设置过铃声
     * @param cancelopenRing 是否取消铃声
     * @param requestCode 请求结果信息
     * @return 存储彩铃操作结果的HashMap
     */
    private HashMap buildColorRingParams(int requestType, String hasopenRing,
            String cancelopenRing, String requestCode)
    {
        // Always returns a map, possibly empty, so appendOpLog receives a non-null map from here.
        HashMap paramMap = new HashMap();
        // 彩铃操作对应的请求类型
        String requestTypeValue = null;

        // 设置为铃声
        if (17 == requestType)
        {
            requestTypeValue = "set_ring";
        }
        // 打开通用彩铃
        else if (14 == requestType)
        {
            requestTypeValue = "open_commonring";
        }
        // 打开DIY彩铃
        else if (15 == requestType)
        {
            requestTypeValue = "open_diyring";
        }

        // Only request types 17, 14 and 15 get a request_type name. Any other value, such as 16,
        // leaves the key out, while the other three fields are still added when they are non-null.
        if (null != requestTypeValue)
        {
            paramMap.put("request_type", requestTypeValue);
        }

        if (null != hasopenRing)
        {
            paramMap.put("has_open_ring", hasopenRing);
        }

        if (null != cancelopenRing)
        {
            paramMap.put("cancel_open_ring", cancelopenRing);
        }

        if (null != requestCode)
        {
            paramMap.put("request_code", requestCode);
        }

        return paramMap;
    }
    
    /**
     * 记录彩铃操作结果
     * @param requestType 彩铃操作类型
     * @param hasOpenRing 是否设置过铃声
     * @param cancelOpenRing 是否取消铃声
     * @param requestCode 请求结果信息
     */
    public void recordColorRingResult(int requestType, String hasOpenRing,
            String cancelOpenRing, String requestCode)
    {
        AppLogger.logInfo("ViaFly_BlcOpLogHelper", "recordColorRingResultLog"
                + " | requesttype = " + requestType + "hasOpenRing = "
                + hasOpenRing + ", cancelRing =" + cancelOpenRing + ", requestCode =" + requestCode);
        
        // The result is always logged as success; details of the outcome travel only in
        // request_code.
        appendOpLog("05020", 0,
                "success",
                buildColorRingParams(requestType, hasOpenRing, cancelOpenRing, requestCode));
    }
    
}
