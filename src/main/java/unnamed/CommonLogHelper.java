/*
 * Builds two kinds of records outside the operation-code path and hands each to
 * ConfigManager.appendOpLog. The usage record (UseLog) holds query text, action, focus, engine
 * type and three timestamps. The error record (ErrorLog) holds source, action, time, code and
 * message. Both are filled from the arguments as given, with no null checks.
 */
package unnamed;

import android.content.Context;

/**
 * 通用日志类
 */
public class CommonLogHelper
{
    /**
     * 单例对象
     */
    private static CommonLogHelper instance = null;

    /**
     * Set once from the first getInstance call, then used for every record and every ConfigManager
     * lookup.
     */
    private Context context;
    
    /**
     * 私有的构造函数（单例模式）
     */
    private CommonLogHelper(Context context)
    {
        this.context = context;
    }
    
    /**
     * 获取CommonLogHelper对象（单例模式）
     * 
     * @param context 上下文
     * @return CommonLogHelper对象
     */
    public static CommonLogHelper getInstance(Context context)
    {
        if (null == instance)
        {
            instance = new CommonLogHelper(context);
        }
        
        return instance;
    }
    
    /**
     * 记录统计日志
     */
    public void appendStatRecord(String txtQuery, String nextAction, int engineType, String bAction,
            String bFocus, long recordStartTime, long recordEndTime, long lauchActionTime)
    {
        // 构造日志对象
        UseLog useLog = new UseLog(context);
        useLog.setLogTag(txtQuery);
        useLog.setAction(nextAction);
        useLog.setBAction(bAction);
        useLog.setBFocus(bFocus);
        useLog.setStartTime(recordStartTime);
        useLog.setRecordEndTime(recordEndTime);
        // The end time comes from lauchActionTime, while recordEndTime is kept separately as the
        // record end.
        useLog.setEndTime(lauchActionTime);
        useLog.setEngineType(engineType);

        // 追加日志
        ConfigManager configManager = ConfigManager.getInstance(context);
        configManager.appendOpLog(useLog);
    }
    
    /**
     * 记录错误日志
     */
    public void appendActionRecord(String recordName, String action, long errorTime,
            int errorCode, String errorMsg)
    {
        // Unlike the operation helpers, this validates no field, so null arguments go straight to
        // the setters.
        ErrorLog errorLog = new ErrorLog(context);
        errorLog.setSource(recordName);
        errorLog.setAction(action);
        errorLog.setErrorTime(errorTime);
        errorLog.setErrorCode(errorCode);
        errorLog.setErrorMsg(errorMsg);

        ConfigManager configManager = ConfigManager.getInstance(context);
        configManager.appendOpLog(errorLog);
    }
}
