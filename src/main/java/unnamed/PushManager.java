/*
 * Static entry points for the notice push feature: the unread count, the startup work, opening the
 * notice screen, and the on/off switch stored in AppSettings. While the switch is off the unread
 * count is 0. Turning the switch on runs the same startup sequence as an app start, and every call
 * to setPushSwitch records the change through NoticeOpLogHelper.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.iflytek.viafly.push.ui.NoticeManageActivity;

/**
 * PUSH服务管理类，提供给外部使用的API
 *
 */
public class PushManager
{

    /**
     * 获取PUSH 未读取消息条数
     * 
     * @return 
     */
    public static int getUnreadCount()
    {
        if(!PushManager.isPushSwitchOpen())
        {
            return 0;
        }
        return NoticeManager.getNoReadNoticeCount();
    }
    
    
    /**
     * APP启动时调用Push服务
     * 
     * @param context
     */
    public static void handleAppStart(Context context)
    {
        // Does not read the push switch itself. setPushSwitch calls it only when turning push on.
        AppLogger.d("Push_Manager", "handleAppStart()");

        NoticeManager.checkDbVersion(context);
        
        AlarmRequestManager.handleAppStart(context);

        NoticeManager.checkClearDated();

        AlarmShowManager.scheduleAlarms(context);
    }
    
    
    /**
     * 展示notice管理页面
     * 
     * @param context
     * @param type  指定进入公告的方式，可为null则不指定
     */
    public static void startNoticeManageActivity(Context context, NoticeEntryType type)
    {
        // FLAG_ACTIVITY_NEW_TASK allows this to start from a context that is not an Activity.
        // FLAG_ACTIVITY_CLEAR_TOP brings back an existing notice screen by clearing the activities
        // above it. The entry type is sent as its enum name under "entry_type", which
        // NoticeEntryType.valueOf can read back.
        Intent intent = new Intent(context, NoticeManageActivity.class);
        if(type!=null)
        {
            intent.putExtra("entry_type", type.toString());
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    
    /**
     * 获取PUSH开关状态
     * 
     * @return TRUE为开 FALSE为关闭
     */
    public static boolean isPushSwitchOpen()
    {
        boolean isOpen = AppSettings.getInstance().getBoolean("com.iflytek.viaflyIFLY_REQUEST_NOTICE_SWITCH");
        AppLogger.d("Push_Manager", "isPushSwitchOpen() | " + isOpen);
        return isOpen;
    }
    
    
    /**
     * 设置PUSH开关状态
     * 
     * @param isOpen
     */
    public static void setPushSwitch(Context context, boolean isOpen)
    {
        AppLogger.d("Push_Manager", "setPushSwitch() | " + isOpen);
        
        // 设置推送开关
        AppSettings.getInstance().putBoolean("com.iflytek.viaflyIFLY_REQUEST_NOTICE_SWITCH", isOpen);
        
        // 如果为开启PUSH
        if(isOpen == true)
        {
            handleAppStart(context);
        }        
        
        // 记录修改切换记录
        NoticeOpLogHelper.getInstance(context).recordChangeSwitch(isOpen);
    }
}
