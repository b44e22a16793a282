/*
 * Logs each car-mode switch as a successful operation under a code supplied by the caller.
 * recordCarmodeSwitch writes two debug lines, builds an optional map of the two checkbox states
 * and calls the inherited appendOpLog with start time 0. The start and end times therefore both
 * fall at the call.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;

/**
 * 收集车载模式相关的开关日志
 */
public class CarModeOpLogHelper extends BaseOpLogHelper
{
    /**
     * 唯一的<code>CarModeOpLogHelper</code>实例
     */
    private static CarModeOpLogHelper instance;
    
    /**
     * 构造<code>CarModeOpLogHelper</code>对象
     * @param context 车载模式操作关联的上下文
     */
    private CarModeOpLogHelper(Context context)
    {
        this.context = context;
    }
    
    /**
     * 获取<code>CarModeOpLogHelper</code>对象实例(单例模式)
     * @param context 上下文
     * @return CarModeOpLogHelper对象实例
     */
    public static CarModeOpLogHelper getInstance(Context context)
    {
        // The context from the first call is kept for the life of the instance; later arguments
        // have no effect.
        if (null == instance)
        {
            instance = new CarModeOpLogHelper(context);
        }
        
        return instance;
    }
    
    /**
     * 构造记录车载模式开关的参数
     * @param mediamsgChecked 是否勾选
     * @param ringChecked 是否勾选
     * @return 关联参数的<code>HashMap</code>或null
     */
    private HashMap buildCarmodeParams(String mediamsgChecked, String ringChecked)
    {
        HashMap paramMap = null;
        
        // Returns null rather than an empty map when both flags are null, and appendOpLog then
        // adds no extra pairs. With only ringChecked set, the map holds just ring_checked.
        if (null != mediamsgChecked || null != ringChecked)
        {
            paramMap = new HashMap();
            
            if (null != mediamsgChecked)
            {
                paramMap.put("mediamsg_checked", mediamsgChecked);
            }
            
            if (null != ringChecked)
            {
                paramMap.put("ring_checked", ringChecked);
            }    
        }
        
        return paramMap;
    }
    
    /**
     * 记录车载模式开关操作
     * @param operatonCode 车载模式操作关联的操作码
     * @param mediamsgChecked 媒体消息是否勾选
     * @param ringChecked 铃声是否勾选
     */
    public void recordCarmodeSwitch(String operatonCode, String mediamsgChecked, String ringChecked)
    {
        AppLogger.logInfo("ViaFly_BlcOpLogHelper", "recordCarmodeSwitch");
        AppLogger.logInfo("ViaFly_BlcOpLogHelper", "operatonCode = " + operatonCode +
                                                  " mediaMsgChecked = " + mediamsgChecked +
                                                  " ringChecked = " + ringChecked);
        // A null operatonCode is rejected inside appendOpLog, which logs a message and writes
        // nothing.
        appendOpLog(operatonCode, 0, "success",
                buildCarmodeParams(mediamsgChecked, ringChecked));
    }
}
