/*
 * Registers a wake-up alarm for each cached notice of the other type that is unread, has a display
 * alarm, is in its period and is not yet due. When an alarm fires, the notice goes to the
 * notification bar if it still meets those tests. Each PendingIntent carries the notice id as an
 * extra and uses the numeric msgId as its request code, so registering the same notice again
 * replaces its earlier alarm. Scheduling and display both do nothing while the push switch is off.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.iflytek.yd.business.operation.entity.NoticeInfo;
import com.iflytek.yd.business.operation.entity.NoticeItem;

import java.util.List;

/**
 * 通告展示闹钟管理类
 * 包括为通告注册展示闹钟，处理展示闹钟触发
 */
public class AlarmShowManager {
	
	/**
	 * Android ignores extras when matching intents, so the request code is what keeps one notice's
	 * PendingIntent from replacing another's.
	 */
	private static PendingIntent getAlarmPendingIntent(Context context, String noticeId, int requestCode){
		Intent intent = new Intent("com.iflytek.viafly.ACTION_SHOW_NOTICE_ALARM");
		intent.putExtra("notice_id", noticeId);
		return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
	}
	
	public static void scheduleAlarms(Context context){
		if (PushManager.isPushSwitchOpen()){
			scheduleAllAlarms(context);			
		}
	}
	
	/**
	 * 处理闹钟唤醒
	 */
	public static void handleShowAlarm(Context context, String noticeId){
		AppLogger.logDebug("Push_AlarmShowManager", "handleShowAlarm()");
		if (noticeId == null || noticeId.length() == 0){
			return;
		}
		if (PushManager.isPushSwitchOpen()){
			//查询缓存中的该通告，未读、有展示闹钟且在有效期内则显示
			NoticeInfo oldNoticeInfo = NoticeManager.readNoticeInfo();
			
			if (oldNoticeInfo != null && oldNoticeInfo.getNoticeList() != null && oldNoticeInfo.getNoticeList().size() > 0){
				for(NoticeItem item : oldNoticeInfo.getNoticeList()){
					// The conditions are checked again at fire time because the notice may have
					// been read or left its period after the alarm was set.
					if (noticeId.equals(item.getMsgId()) && NoticeVerifyHelper.isOtherType(item) && !item.isRead() && 
							NoticeVerifyHelper.hasDisplayAlarm(item) && NoticeVerifyHelper.isInPeriod(item)){
						//通知栏显示
						try {
							// The numeric msgId also serves as the notification id; a non-numeric
							// id throws, is caught, and that notice is skipped.
							NoticeShowHelper.showInNotifyBar(context, item, Integer.parseInt(item.getMsgId()));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}		
		}
	}
	
	private static void setAlarm(Context context, String noticeId, long setTime, int requestCode){
		AppLogger.logDebug("Push_AlarmShowManager", "setAlarm() | set="+DateTimeUtil.formatDate("yyyy-MM-dd HH:mm:ss", setTime));
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, setTime, getAlarmPendingIntent(context, noticeId, requestCode));
	}
	
	
	/**
	 * 刷新alarms，为更新后的通告中符合条件的通告注册闹钟
	 */
	public static void refreshAlarms(Context context){
		if (PushManager.isPushSwitchOpen()){
			scheduleAllAlarms(context);			
		}
	}
	
	/**
	 * 验证通告，为所有的非到期闹钟注册闹钟
	 */
	private static void scheduleAllAlarms(Context context) {
		NoticeInfo oldNoticeInfo = NoticeManager.readNoticeInfo();
		if (oldNoticeInfo != null && oldNoticeInfo.getNoticeList() != null && oldNoticeInfo.getNoticeList().size() > 0){
			for(NoticeItem item : oldNoticeInfo.getNoticeList()){
				if (NoticeVerifyHelper.isOtherType(item) &&  !item.isRead() && NoticeVerifyHelper.hasDisplayAlarm(item) && 
						NoticeVerifyHelper.isInPeriod(item) && !NoticeVerifyHelper.isAlarmDue(item)){
					//闹钟未到期，则注册
					try {
						// parseInt runs before setAlarm, so a non-numeric msgId skips only that
						// notice and the loop goes on.
						setAlarm(context, item.getMsgId(), item.getDisplayAlarmTime(), Integer.parseInt(item.getMsgId()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
