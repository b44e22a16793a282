/*
 * Counts statistic events and answers message-count queries. recordEvent and recordEntryFromIntent
 * add a count of 1 under an event ID through ConfigManager.appendStatLog; recordEntryFromIntent
 * picks the ID from the intent's from_where extra. When first created, the instance registers
 * itself with ConfigManager.addOperationInfo as a StatInfoProvider. Its four interface methods
 * delegate the counting to message managers.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.iflytek.viafly.handle.entities.HandleBlackboard;
import com.iflytek.viafly.sms.util.IflySmsManager;

import java.util.Date;

/**
 * 统计类日志记录管理器
 */
public class StatLogHelper implements StatInfoProvider {
    /**
     * 单例对象
     */
    private static StatLogHelper instance = null;

    /**
     * 上下文
     */
    private Context context;

    /**
     * 构造函数，并向ConfigManager注册自身
     */
    private StatLogHelper(Context context) {
        this.context = context;
        ConfigManager configManager = ConfigManager.getInstance(this.context);
        // Registration happens once, inside the constructor, so it follows the first getInstance
        // call; later calls neither create nor register again.
        configManager.addOperationInfo(this);
    }

    /**
     * 获取日志记录管理器的唯一实例
     */
    public static StatLogHelper getInstance(Context context) {
        if (null == instance) {
            instance = new StatLogHelper(context);
        }

        return instance;
    }

    /**
     * 记录一次事件统计
     * 
     * @param eventId：事件ID
     */
    public void recordEvent(String eventId) {
        // Each call adds exactly one to the given event ID.
        ConfigManager configManager = ConfigManager.getInstance(this.context);
        configManager.appendStatLog(eventId, 1);
    }

    /**
     * 记录通过Intent进入的入口
     */
    public void recordEntryFromIntent(Intent intent) {
        // A missing from_where extra reads as 0, and 0 then falls back to the blackboard
        // start-home info when that info is present.
        int entrance = intent.getIntExtra("from_where",
                0);
        if (entrance == 0
                && HandleBlackboard.getStartHomeInfo() != null) {
            entrance = HandleBlackboard.getStartHomeInfo().mFromWhere;
        }

        // 按启动来源记录对应的统计事件
        switch (entrance) {
            // Sources 2 and 12 to 18 each add one count to their own event ID; for example,
            // from_where 15 adds to 1009.
            case 2:
                ConfigManager.getInstance(this.context).appendStatLog("1005", 1);
                break;
            case 12:
                ConfigManager.getInstance(this.context).appendStatLog("1013", 1);
                break;
            case 13:
                ConfigManager.getInstance(this.context).appendStatLog("1012", 1);
                break;
            case 14:
                ConfigManager.getInstance(this.context).appendStatLog("1010", 1);
                break;
            case 15:
                ConfigManager.getInstance(this.context).appendStatLog("1009", 1);
                break;
            case 16:
                ConfigManager.getInstance(this.context).appendStatLog("1007", 1);
                break;
            case 17:
                ConfigManager.getInstance(this.context).appendStatLog("1008", 1);
                break;
            case 18:
                ConfigManager.getInstance(this.context).appendStatLog("1006", 1);
                break;
            // Any other source, including 0 when no blackboard info exists, records nothing.
            default:
                break;
        }
    }

    /**
     * 获得收件箱的消息数
     */
    @Override
    public int getInboxCount() {
        return ContactManager.getInstance(context).getInboxCount();
    }

    /**
     * 获得发件箱的消息数
     */
    @Override
    public int getOutboxCount() {
        return ContactManager.getInstance(context).getOutboxCount();
    }

    /**
     * 获得某段日期内的收件箱消息数
     * 
     * @param startTime 起始日期
     * @param endTime 结束日期
     */
    @Override
    public int getInboxCountInRange(Date startTime, Date endTime) {
        int count = 0;
        // Null bounds log an error and return 0, so callers cannot tell that case from an empty
        // range.
        if (null != startTime && null != endTime) {
            long startTimeInMillis = startTime.getTime();
            long endTimeInMillis = endTime.getTime();

            // Both Dates are converted to epoch milliseconds before the count.
            count = ContactManager.getInstance(context).countSmsInRange(2, startTimeInMillis,
                    endTimeInMillis);
        } else {
            AppLogger.logError("ViaFly_BlcStatLogHelper", "date is null");
        }
        return count;
    }

    /**
     * 获得某段日期内的发件箱消息数
     * 
     * @param startTime 起始日期
     * @param endTime 结束日期
     */
    @Override
    public int getOutboxCountInRange(Date startTime, Date endTime) {
        int count = 0;
        if (null != startTime && null != endTime) {
            long startTimeInMillis = startTime.getTime();
            long endTimeInMillis = endTime.getTime();

            // The outbox count goes through a different SMS manager from the other three counts.
            count = IflySmsManager.getInstance(context).getOutBoxSmsCount(startTimeInMillis,
                    endTimeInMillis);
        } else {
            AppLogger.logError("ViaFly_BlcStatLogHelper", "date is null");
        }
        return count;
    }
}
