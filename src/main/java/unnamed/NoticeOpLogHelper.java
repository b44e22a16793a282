/*
 * Records notice events as operation logs, each under its own fixed code: fetch failure and
 * success, display, close, entry into an activity, and the on/off switch. Every public method
 * writes a debug line, builds an optional parameter map with the private builders and passes it to
 * the inherited appendOpLog with start time 0. Start and end therefore both fall at the call. The
 * builders return null when there is nothing to add, which appendOpLog treats as no extra pairs.
 */
package unnamed;

import android.content.Context;

import com.iflytek.yd.business.operation.entity.NoticeInfo;
import com.iflytek.yd.business.operation.entity.NoticeItem;

import java.util.HashMap;
import java.util.List;

/**
 * A single instance is created on the first getInstance call, and it keeps the context passed
 * then.
 */
public class NoticeOpLogHelper extends BaseOpLogHelper
{
    /**
     * 唯一的NoticeOpLogHelper实例
     */
    private static NoticeOpLogHelper instance;
    
    /**
     * 私有的构造函数（单例模式）
     */
    private NoticeOpLogHelper(Context context)
    {
        this.context = context;
    }
    
    /**
     * 获取NoticeOpLogHelper对象（单例模式）
     * @param context 上下文
     * @return NoticeOpLogHelper对象
     */
    public static NoticeOpLogHelper getInstance(Context context)
    {
        if (null == instance)
        {
            instance = new NoticeOpLogHelper(context);
        }
        
        return instance;
    }
    
    /**
     * 构造错误码参数
     * @param errorId 错误码
     */
    private HashMap buildErrorParams(int errorId)
    {
        HashMap paramMap = new HashMap();
        // The numeric code is stored as its decimal string (for example, -3 becomes "-3") because
        // appendOpLog casts every value to String.
        paramMap.put("error_code", Integer.toString(errorId));
        
        return paramMap;
    }
    
    /**
     * 构造公告标识和入口类型参数
     * @param msgId 消息标识
     * @param entryType 进入活动的入口标识
     */
    private HashMap buildNoticeParams(String msgId, EntryPoint entryType)
    {
        HashMap paramMap = null;
        
        // Returns null when both inputs are null. Otherwise only the non-null inputs are added,
        // and entry_type holds the enum's toString text.
        if (null != msgId || null != entryType)
        {
            paramMap = new HashMap();
            
            if (null != msgId)
            {
                paramMap.put("notice_id", msgId);
            }
            
            if (null != entryType)
            {
                paramMap.put("entry_type", entryType.toString());    
            }
        }
        
        return paramMap;
    }
    
    /**
     * 构造公告标识参数
     * @param msgId 消息标识
     */
    private HashMap buildNoticeIdParams(String msgId)
    {
        HashMap paramMap = null;
        
        // Returns null for a null ID, so the entry then carries no notice_id.
        if (null != msgId)
        {
            paramMap = new HashMap();
            
            paramMap.put("notice_id", msgId);
        }
    
        return paramMap;
    }
    
    /**
     * 记录请求结果为失败的日志
     * @param errorId 错误码
     */
    public void recordRequestError(int errorId)
    {
        AppLogger.logInfo("ViaFly_BlcOpLogHelper", "recordRequestErrorLog()"
                + " | errorCode=" + errorId);
        // Failure and success of the request share one opcode and differ only in the result
        // string.
        appendOpLog("03001", 0,
                "failure",
                buildErrorParams(errorId));
    }
    
    /**
     * 记录请求结果为成功的日志
     * @param noticeInfo 公告包含的内容
     */
    public void recordRequestSuccess(NoticeInfo noticeInfo)
    {
        AppLogger.logInfo("ViaFly_BlcOpLogHelper", "recordRequestSuccessLog()"
                + " | noticeInfo=" + noticeInfo);
        if (null != noticeInfo)
        {
            // Nothing is logged for a null info, a null list or an empty list.
            if (null != noticeInfo.getNoticeList() && noticeInfo.getNoticeList().size() > 0)
            {
                List<NoticeItem> itemList = noticeInfo.getNoticeList();
                
                int nCount = 1;
                int nListSize = itemList.size();
                String strItemIds = null;
                
                // 把所有元素中的消息ID连接成一个逗号分隔的字符串
                strItemIds = itemList.get(0).getMsgId();
                // Joins all message IDs with commas: IDs a, b and c give "a,b,c", and a one-item
                // list gives just that ID.
                if (nListSize > 1)
                {
                    for (nCount = 1; nCount < nListSize; ++nCount)
                    {
                        strItemIds += "," + itemList.get(nCount).getMsgId();
                    }
                }
                
                appendOpLog("03001", 0,
                        "success",
                        buildNoticeIdParams(strItemIds));
            }
        }
    }
    
    /**
     * 记录关闭公告窗口的日志
     * @param msgId 消息标识
     */
    public void recordCloseNoticeShow(String msgId)
    {
        AppLogger.logInfo("ViaFly_BlcOpLogHelper", "recordCloseNoticeShowLog()"
                + " | msgId=" + msgId);
        appendOpLog("03004", 0,
                "success",
                buildNoticeIdParams(msgId));
    }
    
    /**
     * 记录进入活动的入口标识
     * @param msgId 消息标识
     * @param entryPoint 进入活动的入口标识
     */
    public void recordJoinActivityEntry(String msgId, EntryPoint entryPoint)
    {
        AppLogger.logInfo("ViaFly_BlcOpLogHelper", "recordJoinActivityEntryLog()"
                + " | msgId=" + msgId + "EntryType=" + entryPoint);
        appendOpLog("03003", 0,
                "success",
                buildNoticeParams(msgId, entryPoint));
    }
    
    /**
     * 记录开关切换操作
     * @param isOnChecked 公告开关是否被勾选
     */
    public void recordChangeSwitch(boolean isOnChecked)
    {
        AppLogger.logInfo("ViaFly_BlcOpLogHelper", "recordChangeSwitchLog()"
                + " | isOpen=" + isOnChecked);
        // The switch state is encoded in the result: on gives success and off gives failure, with
        // no extra pairs.
        appendOpLog("03005", 0,
                isOnChecked ? "success" : "failure",
                null);
    }
    
    /**
     * 记录公告的显示日志
     * @param msgId 消息标识
     */
    public void recordDisplayTime(String msgId)
    {
        AppLogger.logInfo("ViaFly_BlcOpLogHelper", "recordDisplayTimeLog()"
                + " | msgId=" + msgId);
        // Display and close events carry the same notice_id pair and differ only in opcode.
        appendOpLog("03002", 0,
                "success",
                buildNoticeIdParams(msgId));
    }
}
