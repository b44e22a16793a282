package unnamed;

import java.util.Date;

/**
 * 获取统计信息的接口
 */
public interface StatInfoProvider
{
    /**
     * 获得收件箱的消息数
     */
    int getInboxCount();
 
    /**
     * 获得发件箱的消息数
     */
    int getOutboxCount();
    
    /**
     * 获得某段日期内的收件箱消息数
     * @param startTime 起始日期
     * @param endTime 结束日期
     */
    int getInboxCountInRange(Date startTime, Date endTime);
    
    /**
     * 获得某段日期内的发件箱消息数
     * @param startTime 起始日期
     * @param endTime 结束日期
     */
    int getOutboxCountInRange(Date startTime, Date endTime);
}
