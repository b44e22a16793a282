/*
 * Validates notices received as a NoticeInfo, and answers time and display questions about single
 * notice items. filterIllegal first removes items whose msgId repeats, then copies into a new
 * NoticeInfo only the items that pass the shared msgId and typeId checks plus the rules for their
 * type; all other items are logged and dropped. The other public predicates compare an item's
 * start, end, display or alarm times with System.currentTimeMillis(), or read its display count or
 * close flag. Each predicate gives a fixed answer for a null item.
 */
package unnamed;

import com.iflytek.yd.business.operation.entity.NoticeInfo;
import com.iflytek.yd.business.operation.entity.NoticeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * notice 合法性验证类
 */
public class NoticeVerifyHelper
{
    
    /**
     * Returns null when info is null, or when its list is null or empty, either before or after
     * duplicates are removed. Otherwise it returns a new NoticeInfo that may hold no items. Items
     * with typeId 1012 or 1013 follow their own rules. Every other typeId needs a showId, a valid
     * period and a non-blank prompt or picture URL, and then must meet the rule for its showId.
     */
    public static NoticeInfo filterIllegal(NoticeInfo info)
    {
        NoticeInfo newInfo = null;
        if(info != null)
        {
            List<NoticeItem> items = info.getNoticeList();
    
            if(items != null && items.size()>0)
            {
                // This must run before any per-item check. Items with a null msgId are not
                // deduplicated here; the empty-msgId test below drops them afterwards.
                items = filterRepeatItem(items);
                
                if (items != null && items.size() > 0)
                {
                    newInfo = new NoticeInfo();
                    for (NoticeItem item : items)
                    {
                        boolean isLegal = false;
                        
                        // 检测其共有属性
                        if(item.getMsgId()!=null && item.getMsgId().length()>0 
                            && item.getTypeId()!=null && item.getTypeId().length()>0)
                        {
                            // isOtherType is true for any non-empty typeId other than 1012 and
                            // 1013.
                            if(isOtherType(item))
                            {
                                if (   (item.getShowID()!=null && item.getShowID().length()>0)       // 显示类型
                                    && (isValidPeriod(item.getStartTime(), item.getEndTime()))              // 有效时间段
                                    && (!isBlank(item.getPrompt()) || !isBlank(item.getPicUrl())) )         // 有摘要内容或图片
                                {
                                    // 检测 showId 为 2002 的属性
                                    if ("2002".equals(item.getShowID())
                                            && isValidPeriod(item.getDisplayStartTime(), item.getDisplayEndTime())    // 有效显示时间段
                                            && item.getDisplayStartTime()>=item.getStartTime()                        // 在有效时间段内
                                            && item.getDisplayEndTime()<=item.getEndTime()
                                            && item.getDisplayCount()>0                                               // 有显示次数
                                            )
                                    {
                                        // For showId 2002, the display window must lie inside the
                                        // start–end period and the display count must be positive.
                                        // Example: start 100, end 500, display 150–400 and count 3
                                        // passes; display 50–400 fails because 50 is less than
                                        // 100.
                                        newInfo.addNoticeItem(item);
                                        isLegal = true;
                                    }
                                    // 检测 showId 为 2001 的属性
                                    else if("2001".equals(item.getShowID())
                                            && item.getActionId()!=null && item.getActionId().length()>0
                                            )
                                    {
                                        newInfo.addNoticeItem(item);
                                        isLegal = true;
                                    }
                                    // 检测 showId 为 2003 的属性
                                    else if("2003".equals(item.getShowID())
                                            )
                                    {
                                        // showId 2003 needs nothing beyond the shared checks
                                        // above. Any showId other than 2001, 2002 or 2003 leaves
                                        // isLegal false.
                                        newInfo.addNoticeItem(item);
                                        isLegal = true;
                                    }
                                }
                            }
                            // typeId 为 1012 的属性校验
                            else if("1012".equals(item.getTypeId())
                                 && item.getPrompt()!=null && item.getPrompt().length()>0                   // 有提示摘要
                                 && isValidPeriod(item.getStartTime(), item.getEndTime()))  // 有效的时间段
                            {
                                newInfo.addNoticeItem(item);
                                isLegal = true;
                            }
                            // typeId 为 1013 的属性校验
                            else if("1013".equals(item.getTypeId())
                                 && item.getTitle()!=null && item.getTitle().length()>0     // 有标题
                                 && item.getOpenUrl()!=null && item.getOpenUrl().length()>0         // 有内容URL
                                 && isValidPeriod(item.getStartTime(), item.getEndTime()))  // 有效的时间段
                            {
                                newInfo.addNoticeItem(item);
                                isLegal = true;
                            }
                        }
                        // 未命中
                        if(!isLegal)
                        {
                            // A dropped item is only logged; nothing is added to newInfo for it.
                            AppLogger.d("Push_NoticeVerifyHelper", "filterIllegal() | remove illegal: " + item);
                        }
                    }
                }
            }
        }
        return newInfo;
    }
    
    
    /**
     * For every pair i > j with the same non-null msgId, the earlier element j is marked, so the
     * last occurrence of each msgId is the one kept. Example: [A1, B, A2] with A1 and A2 sharing a
     * msgId marks A1, which leaves [B, A2]. Removal uses list.remove(Object) on the list that was
     * passed in, and that same list is returned.
     */
    private static List<NoticeItem> filterRepeatItem(List<NoticeItem> list)
    {
        if(list != null && list.size()>0)
        {
            // 查找出重复项
            List<NoticeItem> repeatList = new ArrayList<NoticeItem>();
            for (int i = list.size() - 1; i >= 0; i--)
            {
                for (int j = i - 1; j >= 0; j--)
                {
                    if (list.get(i).getMsgId() != null && list.get(i).getMsgId().equals(list.get(j).getMsgId()))
                    {
                        repeatList.add(list.get(j));
                    }
                }
            }
            
            // 清除重复项
            if(repeatList.size()>0)
            {
                for (NoticeItem item : repeatList)
                {
                    list.remove(item);
                    AppLogger.d("Push_NoticeVerifyHelper", "filterRepeatItem() | remove repeat: " + item);
                }
            }
        }
        return list;
    }
    
    
    /**
     * Both times must be positive and in order, and equal start and end is allowed. A value of 0
     * or -1 fails.
     */
    private static boolean isValidPeriod(long startTime, long endTime)
    {
        return (startTime>0 && endTime>0 && startTime<=endTime);
    }
    
    
    /**
     * 判断是否在有效时间段
     * 
     * @param item NoticeItem
     * @return false 不在有效时间段内
     */
    public static boolean isInPeriod(NoticeItem item)
    {
        // Only -1 counts as unset here, whereas isValidPeriod rejects any value of 0 or below. The
        // current time must fall within start and end, both ends included.
        boolean result = false;
        if (item != null)
        {
            long cur = System.currentTimeMillis();
            long start = item.getStartTime();
            long end = item.getEndTime();
            if((start != -1) && (end != -1) && (start <= end))
            {
                if ((cur >= start) && (cur <= end))
                {
                    result = true;
                }
            }
            AppLogger.d("Push_NoticeVerifyHelper", "isInPeriod() " + result + " | msgId=" + item.getMsgId());
        }
        return result;
    }
    
    
    private static boolean isBlank(String str)
    {
        if(str==null || str.trim().length()==0)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * 判断公告项是否已经过期（Notice）
     * 时间段无效或结束时间早于系统时间时视为过期
     * 
     * @param item    公告项
     * @return true 已经过期
     */
    public static boolean isNoticeDated(NoticeItem item)
    {
        // The item is dated if its period is unset or reversed, or if its end has passed. The
        // second test runs even after the first has matched; for example, an end of -1 fails both
        // tests, because any current time is greater than -1.
        boolean result = false;
        if (item != null)
        {
            long cur = System.currentTimeMillis();
            long start = item.getStartTime();
            long end = item.getEndTime();
            if ((start == -1) || (end == -1) || (start > end))
            {
                result = true;
            }
            if (cur > end)
            {
                result = true;
            }
            AppLogger.d("Push_NoticeVerifyHelper", "isNoticeDated() | "+result);
            if(result == true)
            {
                AppLogger.d("Push_NoticeVerifyHelper", "--->> [msgId=" + item.getMsgId() + ",typeId="
                    + item.getTypeId() + ",actionId=" + item.getActionId() + ",showId=" + item.getShowID() + ",prompt="
                    + item.getPrompt() + ",start=" + item.getStartTime() + ",end=" + item.getEndTime() + ",picUrl="
                    + item.getPicUrl() + ",btContent=" + item.getBtContent() + "]");
            }
        }
        return result;
    }
    
    
    /**
     * 判断公告项是否 “尚未生效” 
     * 未读且开始时间晚于系统时间的公告视为尚未生效
     *     
     * @param item    公告项
     * @return true 尚未生效
     */
    public static boolean isUnEffective(NoticeItem item)
    {
        // Read items and null items are never counted as not yet effective. An unset or reversed
        // period also gives false, so only a well-formed period whose start lies in the future
        // returns true.
        boolean result = false;
        // 已读的条目不视为尚未生效
        if (item != null && !item.isRead())
        {
            long cur = System.currentTimeMillis();
            long start = item.getStartTime();
            long end = item.getEndTime();
            if((start != -1) && (end != -1))
            {
                if(start <= end)
                {
                    if(start > cur)
                    {
                        result = true;
                    }
                }
            }
        }
        
        AppLogger.d("Push_NoticeVerifyHelper", "isUnEffective() | "+result);
        return result;
    }

    
    /**
     * 判断是否超过显示次数
     * 
     * @param item  一条notice
     * @return true 到达显示次数
     */
    public static boolean isDisplayExhausted(NoticeItem item)
    {
        // A null item counts as exhausted, and so does a display count of 0 or below.
        boolean result = false;

        if (item == null)
        {
            result = true;
        }
        else
        {
            if (item.getDisplayCount() <= 0)
            {
                result = true;
            }
        }
        return result;
    }
    
    
    /**
     * 判断活动期是否处于活动展示时间段
     * 
     * @param item  notice entry
     * @return true 处于展示时间段
     */
    public static boolean isInDisplayPeriod(NoticeItem item)
    {
        // Unlike isInPeriod, no value counts as unset here: the result depends only on start <=
        // now <= end. A null item is never inside the window.
        boolean result = false;
        if(item != null)
        {
            long cur = System.currentTimeMillis();
            long start = item.getDisplayStartTime();
            long end = item.getDisplayEndTime();
            
            if((start <= cur) && (end >= cur))
            {
                result = true;
            }
        }
        return result;
    }

    
    /**
     * 判断活动是否关闭
     * 
     * @param item   notice entry
     * @return true 活动已关闭
     */
    public static boolean isClosed(NoticeItem item)
    {
        // A null item counts as closed.
        return item!=null ? item.isCloseFlag() : true;
    }
    
    
    /**
     * 判断包含闹钟信息 
     * 
     * @param item
     * @return true 包含闹钟信息
     */
    public static boolean hasDisplayAlarm(NoticeItem item)
    {
        // Only an alarm time greater than 0 counts as an alarm.
        return item!=null && (item.getDisplayAlarmTime()>0);
    }
    
    
    /**
     * 闹钟展示时间点是否已到
     * 
     * @param item
     * @return true 时间到
     */
    public static boolean isAlarmDue(NoticeItem item)
    {
        // A null item is due. So is an item without an alarm (time 0 or below), since any current
        // time is later.
        return item==null || item.getDisplayAlarmTime()<=System.currentTimeMillis();
    }
    
    
    /**
     * typeId 是否不为 1012、1013 的消息
     * @param item
     * @return typeId为空时，返回为false
     */
    public static boolean isOtherType(NoticeItem item)
    {
        return item!=null && item.getTypeId()!=null && item.getTypeId().length() != 0
               && !"1012".equals(item.getTypeId())
               && !"1013".equals(item.getTypeId());
    }
    
}
