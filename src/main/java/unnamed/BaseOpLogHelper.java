/*
 * Shared base for the singleton helpers that turn an operation code, a time span, a result string
 * and optional extra pairs into an OpLog and pass it to ConfigManager.appendOpLog. Each helper
 * here sets the context field in its constructor. appendOpLog depends on that field both to build
 * the record and to look up the ConfigManager.
 */
package unnamed;

import android.content.Context;

import java.util.Iterator;
import java.util.Map;

/**
 * 日志记录类的基类
 */
public abstract class BaseOpLogHelper
{
    /**
     * 当前上下文
     */
    protected Context context;
    
    /**
     * 根据数据内容创建日志对象
     * 
     * @param context 当前上下文
     * @return 日志对象，操作码为null时返回null
     */
    protected OpLog createOpLog(Context context, String opcode, long startTime, long endTime,
            String result)
    {
        OpLog opLog = new OpLog(context);

        // The OpLog is built before this check, so a null opcode still constructs one, which is
        // then discarded.
        if (null == opcode)
        {
            opLog = null;
        }
        else
        {
            opLog.setOpcode(opcode);

            if (null != result)
            {
                opLog.setResult(result);
            }

            opLog.setStartTime(startTime);
            opLog.setEndTime(endTime);
        }

        return opLog;
    }
    
    /**
     * 追加一条操作日志
     * 
     * @param opcode 操作码
     * @param startTime 开始时间(毫秒)，不大于0时取当前时间
     * @param result 操作结果
     * @param paramMap 扩展参数，允许为空
     */
    protected void appendOpLog(String opcode, long startTime, String result, Map paramMap)
    {
        // These two checks ensure that the later createOpLog call never returns null, so opLog
        // needs no null check below.
        if ((null == opcode) || (null == result))
        {
            AppLogger.logInfo("ViaFly_BlcOpLogHelper", "appendOpLog | operation code or result is null");
            return;
        }

        // A start of zero or less means now. For example, startTime 0 becomes the current millis,
        // which gives a span of about zero.
        if (0 >= startTime)
        {
            startTime = System.currentTimeMillis();
        }

        long endTime = System.currentTimeMillis();
        OpLog opLog = createOpLog(context, opcode, startTime, endTime, result);
        if (null != paramMap)
        {
            Iterator iter = paramMap.entrySet().iterator();
            while (iter.hasNext())
            {
                Map.Entry entry = (Map.Entry) iter.next();
                String key = (String) entry.getKey();
                // Values are cast to String, so every value in paramMap must be a String; any
                // other type throws ClassCastException.
                String value = (String) entry.getValue();
                opLog.putParam(key, value);
            }
        }

        ConfigManager configManager = ConfigManager.getInstance(context);
        configManager.appendOpLog(opLog);
    }
}
