/*
 * Logs successful operations that carry no extra parameters. It either goes through the shared
 * appendOpLog path or builds the OpLog directly so that a caller's package name can be attached as
 * its log tag.
 */
package unnamed;

import android.content.Context;

/**
 * 通用日志记录类, 不需要更多的扩展信息的操作的行为记录
 */
public class GeneralOpLogHelper extends BaseOpLogHelper
{
    // 类的唯一对象实例
    private static GeneralOpLogHelper instance;

    /**
     * 构造函数
     */
    private GeneralOpLogHelper(Context context)
    {
        this.context = context;
    }

    /**
     * 获取对象实例(单例模式)
     * @param context 上下文
     * @return 实例的对象的引用
     */
    public static GeneralOpLogHelper getInstance(Context context)
    {
        if (null == instance)
        {
            instance = new GeneralOpLogHelper(context);
        }

        return instance;
    }

    /**
     * 记录交互成功的操作
     * @param opcode 操作码
     */
    public void recordOpLog(String opcode)
    {
        // The start is passed as now, so the entry spans only the time between this call and the
        // end stamp taken in appendOpLog.
        super.appendOpLog(opcode, System.currentTimeMillis(), "success",
                null);
    }

    /**
     * 记录交互成功且有扩展参数的日志记录
     * @param opcode 操作码
     * @param textRecord 用于获取logTag
     */
    public void recordOpLogWithInfo(String opcode, CallerInfo textRecord)
    {
        OpLog opLog = super.createOpLog(this.context, opcode, System.currentTimeMillis(),
                System.currentTimeMillis(), "success");
        // createOpLog returns null for a null opcode, and in that case nothing is written.
        if (null != opLog)
        {
            if (null != textRecord)
            {
                opLog.setLogTag(textRecord.packageName);
            }
            ConfigManager configManager = ConfigManager.getInstance(context);
            configManager.appendOpLog(opLog);
        }
    }
}
