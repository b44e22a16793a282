/*
 * Records one successful news operation under a fixed code. It uses the caller's start time, so
 * the entry spans from that moment to the call.
 */
package unnamed;

import android.content.Context;

/**
 * 收集搜狐新闻操作相关上报日志
 */
public class SohuNewsOpLogHelper extends BaseOpLogHelper
{
    /**
     * 唯一的SohuNewsOpLogHelper实例
     */
    public static SohuNewsOpLogHelper instance;
    
    /**
     * 私有的构造函数（单例模式）
     */
    private SohuNewsOpLogHelper(Context context)
    {
        this.context = context;
    }
    
    /**
     * 获取SohuNewsOpLogHelper对象（单例模式）
     * @param context 上下文
     * @return SohuNewsOpLogHelper对象
     */
    public static SohuNewsOpLogHelper getInstance(Context context)
    {
        if (null == instance)
        {
            instance = new SohuNewsOpLogHelper(context);
        }
        
        return instance;
    }
    
    /**
     * 记录搜狐新闻的操作日志
     * @param starTime 开始时间
     */
    public void recordSohuNewsResult(long starTime)
    {
        AppLogger.logInfo("ViaFly_BlcOpLogHelper", "recordSohuNewsResultLog()"
                + " | starTime=" + starTime);
        // appendOpLog replaces a start time of zero or less with the current time, which gives a
        // near-zero span.
        appendOpLog("06001", starTime,
                "success", null);
    }
}
