/*
 * Shows and cancels one ongoing notification that opens the Home activity, gated by a boolean app
 * setting. The NotificationManager and Notification are cached in static fields on the first show
 * and reused. cancelNotification removes the entry and drops both caches, so the next show
 * rebuilds them.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.iflytek.viafly.Home;
import com.iflytek.viafly.R;
import com.iflytek.yd.notification.NotificationController;

public class NotificationHelper
{
    
    /** 通知管理 */
    private static NotificationManager notificationManager;
    
    /** 通知 */
    private static Notification notification;
    
    public static void showNotification(Context context)
    {
    	// When the setting is false, nothing is shown and the caches stay as they were.
    	boolean bHasNotify=AppSettings.getInstance().getBoolean("com.iflytek.viaflyIFLY_AUTO_NOTIFY_SMS");
        if(bHasNotify)
        {
	        if (notificationManager == null)
	        {
	            notificationManager = (NotificationManager) context
	                    .getSystemService(Context.NOTIFICATION_SERVICE);
	        }
	        if (notification == null)
	        {
	            notification = new Notification(R.drawable.viafly_ico_home_app,
	                    context.getString(R.string.notify_name), 0L);
	        }
	        // Creates the NotificationController singleton if it does not exist yet.
	        if(NotificationController.getInstance()==null)
	        {
	        	NotificationController.newInstance(context);
	        }
	        // 设置通知的事件消息
	        CharSequence contentTitle = context.getString(R.string.notify_name);
	        CharSequence contentText = context.getString(R.string.notify_content);
	        
	        notification.icon = R.drawable.viafly_ico_home_app;
	        notification.tickerText = contentTitle;
	        notification.when = 0;
	        // FLAG_NO_CLEAR keeps the entry from being removed by the clear-all action.
	        notification.flags = notification.flags |= Notification.FLAG_NO_CLEAR;
	        
	        // Tapping relaunches Home as a launcher start in a new task, with from_where set to
	        // 13.
	        Intent notificationIntent = new Intent(context, Home.class);
	        notificationIntent.setAction("android.intent.action.MAIN");
	        notificationIntent.addCategory("android.intent.category.LAUNCHER");
	        notificationIntent.putExtra("from_where", 13);
	        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
	
	        PendingIntent contentItent = PendingIntent.getActivity(context, 0,
	                notificationIntent, 0);
	        notification.setLatestEventInfo(context, contentTitle, contentText,
	                contentItent);
	        notification.contentIntent = contentItent;
	        // Replaces the icon in the content view when one exists. Any Exception or Error is
	        // printed and ignored, so the notify call still runs.
	        if (notification.contentView != null)
	        {
	            try
	            {
	                notification.contentView.setImageViewResource(
	                        android.R.id.icon,
	                        R.drawable.viafly_ico_home_app);
	            }
	            catch (Exception e)
	            {
	                e.printStackTrace();
	            }
	            catch (Error e)
	            {
	            	e.printStackTrace();
	            }
	        }
	        // Uses id 456, the same id cancelNotification removes.
	        notificationManager.notify(456, notification);
        }
    }
    
    public static void cancelNotification(Context context)
    {
        if (null == notificationManager)
        {
        	notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        notificationManager.cancel(456);
        // Dropping both caches makes the next show build a fresh manager and notification.
        notificationManager = null;
        notification=null;
    }
    
    
}
