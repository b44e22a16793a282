/*
 * Records the outcome of a Bluetooth headset check as a successful operation log under a fixed
 * code. recordBluetoothDetectResult writes a debug line, builds the parameter map and passes it to
 * the inherited appendOpLog with start time 0. As a result, the entry's start and end are both
 * taken at the moment of the call.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;

/**
 * 收集蓝牙操作相关日志
 */
public class BluetoothOpLogHelper extends BaseOpLogHelper
{
    /**
     * <code>BluetoothOpLogHelper</code>的唯一实例
     */
    private static BluetoothOpLogHelper instance;
    
    private BluetoothOpLogHelper(Context context)
    {
        this.context = context;
    }
    
    /**
     * 获取BluetoothOpLogHelper对象（单例模式）
     * @param context 上下文
     * @return BluetoothOpLogHelper对象
     */
    public static BluetoothOpLogHelper getInstance(Context context)
    {
        // Only the first call creates the instance, so the context passed then is kept and later
        // contexts are ignored.
        if (null == instance)
        {
            instance = new BluetoothOpLogHelper(context);
        }
        
        return instance;
    }
    
    /**
     * 构造记录蓝牙检测结果的参数
     * @param headset 蓝牙耳机
     * @param common 对应read参数
     * @param command 对应recognition参数
     * @return 封装蓝牙检测结果的<code>HashMap</code>
     */
    private HashMap buildDetectParams(String headset, boolean common, boolean command)
    {
        HashMap paramMap = new HashMap();
        
        if (null != headset)
        {
            paramMap.put("headset", headset);
        }
        
        // Booleans are stored as the strings "1" or "0". For example, common=true and
        // command=false give read=1 and recognition=0. headset is left out when it is null.
        String strCommon = common ? "1" : "0";
        paramMap.put("read", strCommon);
        
        String strCommand = command ? "1" : "0";
        paramMap.put("recognition", strCommand);

        return paramMap;
    }
    
    /**
     * 记录蓝牙检测结果
     * @param headset 蓝牙耳机
     * @param common 对应read参数
     * @param command 对应recognition参数
     */
    public void recordBluetoothDetectResult(String headset, boolean common, boolean command)
    {
        AppLogger.logInfo("ViaFly_BlcOpLogHelper", "recordBluetoothDetectResultLog()"
                + " | headset=" + headset + ", read=" + common + ", recognition=" + command);
        
        appendOpLog("03020", 0,
                "success",
                buildDetectParams(headset, common, command));
    }
}
