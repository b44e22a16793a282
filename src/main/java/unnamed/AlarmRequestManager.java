/*
 * Schedules and sends periodic notice requests, then merges each successful response into the
 * cached notice list. A single wake-up alarm carries the next request time, and that time is also
 * saved in AppSettings so it outlives the process. The entry points handleAppStart,
 * handleRequestAlarm, handleNetworkConnected and requestNoticeNow decide whether to call
 * sendRequest and scheduleNextRequest. handleRequestSuccess and handleRequestError save a success
 * flag that the network-connected path reads to retry. The in-memory lastRequestTime, stamped by
 * sendRequest under the class lock, throttles requests to one per 30 seconds. After a merge,
 * pictures are fetched and AlarmShowManager registers display alarms again.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.iflytek.yd.business.operation.entity.AppConfig;
import com.iflytek.yd.business.operation.entity.NoticeInfo;
import com.iflytek.yd.business.operation.entity.NoticeItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

/**
 * 通告请求闹钟管理及相关流程控制类
 * 包括：启动/关闭请求通告闹钟；发起request请求；处理现有通告，如关闭/过期/展示等
 */
public class AlarmRequestManager {
	
	/**
	 * Lives only in memory, so after a process restart it is 0 and the first request is not
	 * throttled.
	 */
	private static long lastRequestTime = 0;
	
	/**
	 * With push on, type codes go into pushTypes; with push off, they go into alarmTypes. Vehicle
	 * info is filled only when both the plate and engine numbers are non-empty. Example: push on,
	 * alarm true, violation ready with both numbers set gives pushTypes "1012" and vehicleInfo
	 * "vehiclenum:<plate>;enginenum:<engine>"; if a number is missing, pushTypes becomes
	 * "1012,1013" and vehicleInfo stays empty.
	 */
	private static RequestParams buildRequestParams(boolean push, boolean alarm, boolean searchViolation){
		String alarmTypes = "";
		String pushTypes = "";
		String vehicleInfo = "";
		
		if (push && PushManager.isPushSwitchOpen()){
			if (alarm){
				pushTypes += "1012";
			}
			if (searchViolation && MotorViolationManager.isViolationReady() && 
				MotorViolationManager.getViolationVehicleNumber() != null && MotorViolationManager.getViolationVehicleNumber().length() != 0 &&
				MotorViolationManager.getViolationEngineNumber() != null && MotorViolationManager.getViolationEngineNumber().length() != 0){
				vehicleInfo = "vehiclenum:"+MotorViolationManager.getViolationVehicleNumber()+";"+
							  "enginenum:"+MotorViolationManager.getViolationEngineNumber();
			}else{			
				// A comma is added only when a code already precedes, so a single code has no
				// leading separator.
				if (pushTypes.length() > 0){
					pushTypes += ",";
				}
				pushTypes += "1013";
			}
			
		}else{
			if (alarm){
				alarmTypes += "1012";
			}
			
			// In the push-off branch, 1013 and the vehicle info are added together, gated by the
			// remind switch rather than the readiness check used above.
			if (searchViolation && MotorViolationManager.getViolationRemindOpen() && MotorViolationManager.getViolationVehicleNumber() != null && MotorViolationManager.getViolationVehicleNumber().length() > 0 
					&& MotorViolationManager.getViolationEngineNumber() != null && MotorViolationManager.getViolationEngineNumber().length() > 0){
				if (alarmTypes.length() > 0){
					alarmTypes += ",";
				}
				alarmTypes += "1013";
				vehicleInfo = "vehiclenum:"+MotorViolationManager.getViolationVehicleNumber()+";"+
						  "enginenum:"+MotorViolationManager.getViolationEngineNumber();
			}
		}
		
		return new RequestParams(alarmTypes, pushTypes, vehicleInfo);
	}
	
	/**
	 * The saved time is what handleAppStart and handleRequestAlarm compare with the clock, so it
	 * must match the registered alarm.
	 */
	private static void saveNextRequestTime(long nextRequestTime){
		AppSettings.getInstance().putLong("com.iflytek.viaflyIFLY_NEXT_REQUEST_NOTICE_TIME", nextRequestTime);
	}

	/**
	 * 应用启动执行代码，判断当前是否存在有效的通告请求闹钟，没有则发起请求并重新配置
	 */
	public static void handleAppStart(Context context){
		AppLogger.logDebug("Push_AlarmRequestManager", "handleAppStart()");
		long lastNextRequestTime = loadNextRequestTime();
		
		// A stale or far-off saved time means a request is sent at once and a fresh time is
		// computed; otherwise the same saved time is registered again and the schedule is
		// unchanged.
		if (isAlarmDated(lastNextRequestTime)){
			//重新计算下一次闹钟
			AppLogger.logDebug("Push_AlarmRequestManager", "------->> read next request time is dated -> set next alarm");
			sendRequest(context, buildRequestParams(true, true, true));
			scheduleNextRequest(context);
		}else{
			//沿用该时间设置闹钟
			AppLogger.logDebug("Push_AlarmRequestManager", "------->> register next alarm");
			cancelNextAlarm(context);
			setNextAlarm(context, lastNextRequestTime);
		}
	}
	
	private static void setNextAlarm(Context context, long setTime){
		AppLogger.logDebug("Push_AlarmRequestManager", "setNextAlarm() | set="+DateTimeUtil.formatDate("yyyy-MM-dd HH:mm:ss", setTime));
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, setTime, getAlarmPendingIntent(context));
	}
	
	/**
	 * Written true on success and false on error or a missing uid; handleNetworkConnected reads it
	 * to decide on a retry.
	 */
	private static void saveLastRequestState(boolean success){
		AppSettings.getInstance().putBoolean("com.iflytek.viaflyIFLY_LAST_REQUEST_NOTICE_STATE", success);
		AppLogger.logDebug("Push_AlarmRequestManager", "saveLastRequestState() | "+success);
	}
	
	private static boolean isLastRequestSuccess(){
		boolean result = AppSettings.getInstance().getBoolean("com.iflytek.viaflyIFLY_LAST_REQUEST_NOTICE_STATE");
		AppLogger.logDebug("Push_AlarmRequestManager", "isLastRequestSuccess() | "+result);
		return result;
	}

	/**
	 * 判断闹钟时间是否已到（距当前不足400毫秒）或距当前超过4小时，以此确定是否重新设置闹钟
	 */
	private static boolean isAlarmDated(long alarmTime){
		boolean result = false;
		Calendar cal = Calendar.getInstance();
		long nowTime = cal.getTimeInMillis();
		cal.setTimeInMillis(alarmTime);
		// Example: a saved time 200 ms ahead gives 200 < 400, so it is dated; 5 hours ahead is
		// 18,000,000 ms, past the 14,400,000 ms limit, so it is also dated; 1 hour ahead is kept.
		// A saved 0 lies in the past and counts as dated.
		if (alarmTime - nowTime < 400){
			result = true;
		}
		if (alarmTime - nowTime > 4 * 60 * 60 * 1000){
			result = true;
		}
		AppLogger.logDebug("Push_AlarmRequestManager", "isAlarmDated() | "+result);
		return result;
	}
	
	private static long loadNextRequestTime(){
		return AppSettings.getInstance().getLong("com.iflytek.viaflyIFLY_NEXT_REQUEST_NOTICE_TIME");
	}

	/**
	 * 请求闹钟触发，必要时重新配置下次闹钟，同时发起通告的request请求
	 */
	public static void handleRequestAlarm(Context context){
		AppLogger.logDebug("Push_AlarmRequestManager", "handleRequestAlarm()");
		
		//闹钟时间已到或无效时，重新配置下一次闹钟
		if (isAlarmDated(loadNextRequestTime())){
			// When the alarm fires on time, the saved time has already passed, so this
			// reschedules; a trigger while the saved time is still within 4 hours leaves the
			// schedule alone.
			scheduleNextRequest(context);
		}
				
		//短时间内不重复发起请求
		if (isCurrentRequest()){
			sendRequest(context, buildRequestParams(true, true, true));
		}		
	}
	
	/**
	 * Example: last request at t=10 s and a call at t=25 s gives 15,000 < 30,000 ms, so this
	 * returns false and no request is sent.
	 */
	private static boolean isCurrentRequest(){
		boolean result = true;
		if (System.currentTimeMillis() - lastRequestTime < 30000){
			AppLogger.logDebug("Push_AlarmRequestManager", "isCurrentRequest() | request is too busy -> return false");
			result = false;
		}
		return result;
	}

	/**
	 * 网络连通回调执行代码，上次请求失败时重新发起通告请求
	 */
	public static void handleNetworkConnected(Context context){
		AppLogger.logDebug("Push_AlarmRequestManager", "handleNetworkConnectedEvent()");
		// A retry happens only when the last attempt failed and the 30 s window has passed; the
		// retry also resets the schedule.
		if (!isLastRequestSuccess()){
			if (isCurrentRequest()){
				AppLogger.logDebug("Push_AlarmRequestManager", "-------->> last request is failed -> request again!");
				sendRequest(context, buildRequestParams(true, true, true));
				scheduleNextRequest(context);
			}
		}
	}

	/**
	 * 计算下一次的请求闹钟触发时间（当前时间+2小时所在的两小时时段内，随机取其中一个小时）
	 * @return 下一次通告请求闹钟触发时间（毫秒数）
	 */
	private static long calcNextRequestTime(){
		// Rounding down to an even block start and adding 0 or 1 hour puts a fresh value one to
		// three hours ahead, inside the window that isAlarmDated accepts. Minutes and seconds are
		// kept from now, so 21:40:05 can yield 22:40:05.
		Calendar cal = Calendar.getInstance();
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		hour = hour + 2;
		// Example: at 22:15 the hour becomes 24, wraps to 0 and the date moves to tomorrow, giving
		// the 00:00–01:59 block of the next day.
		if (hour >= 24){
			hour = hour % 24;
			cal.add(Calendar.DATE, 1);
		}
		
		if (hour >= 0 && hour <= 1){
			AppLogger.logDebug("Push_AlarmRequestManager", "----->> next request range is 00:00~01:59");
			//0:00~1:59
			hour = 0;
		}else if (hour >= 2 && hour <= 3){
			AppLogger.logDebug("Push_AlarmRequestManager", "----->> next request range is 02:00~3:59");
			//2:00~3:59
			hour = 2;
		}else if (hour >= 4 && hour <= 5){
			AppLogger.logDebug("Push_AlarmRequestManager", "----->> next request range is 04:00~05:59");
			//4:00~5:59
			hour = 4;
		}else if (hour >= 6 && hour <= 7){
			AppLogger.logDebug("Push_AlarmRequestManager", "----->> next request range is 06:00~07:59");
			//6:00~7:59
			hour = 6;
		}else if (hour >= 8 && hour <= 9){
			AppLogger.logDebug("Push_AlarmRequestManager", "----->> next request range is 08:00~09:59");
			//8:00~9:59
			hour = 8;
		}else if (hour >= 10 && hour <= 11){
			AppLogger.logDebug("Push_AlarmRequestManager", "----->> next request range is 10:00~11:59");
			//10:00~11:59
			hour = 10;
		}else if (hour >= 12 && hour <= 13){
			AppLogger.logDebug("Push_AlarmRequestManager", "----->> next request range is 12:00~13:59");
			//12:00~13:59
			hour = 12;
		}else if (hour >= 14 && hour <= 15){
			AppLogger.logDebug("Push_AlarmRequestManager", "----->> next request range is 14:00~15:59");
			//14:00~15:59
			hour = 14;
		}else if (hour >= 16 && hour <= 17){
			AppLogger.logDebug("Push_AlarmRequestManager", "----->> next request range is 16:00~17:59");
			//16:00~17:59
			hour = 16; 
		}else if (hour >= 18 && hour <= 19){
			AppLogger.logDebug("Push_AlarmRequestManager", "----->> next request range is 18:00~19:59");
			//18:00~19:59
			hour = 18;
		}else if (hour >= 20 && hour <= 21){
			AppLogger.logDebug("Push_AlarmRequestManager", "----->> next request range is 20:00~21:59");
			//20:00~21:59
			hour = 20;
		}else{
			AppLogger.logDebug("Push_AlarmRequestManager", "----->> next request range is 22:00~23:59");
			//22:00~23:59
			hour = 22;
		}
		
		// The remainder of nextInt() % 2 can be -1, 0 or 1, so Math.abs makes it 0 or 1, picking
		// the first or second hour of the block.
		cal.set(Calendar.HOUR_OF_DAY, hour + Math.abs(new Random().nextInt() % 2));//0~1
		
		AppLogger.logDebug("Push_AlarmRequestManager", "getNextRamdom() | next ramdom time = "+DateTimeUtil.formatDate("yyyy-MM-dd HH:mm:ss", cal.getTimeInMillis()));
		return cal.getTimeInMillis();
	}
	
	/**
	 * The steps run in order: cancel, compute, persist, then register, so the saved time and the
	 * live alarm agree at the next isAlarmDated check.
	 */
	public static void scheduleNextRequest(Context context){
		cancelNextAlarm(context);
		long nextRequestTime = calcNextRequestTime();
		saveNextRequestTime(nextRequestTime);
		setNextAlarm(context, nextRequestTime);
	}
	
	
	
	/**
	 * 请求成功后的通告处理流程
	 */
	public static void handleRequestSuccess(Context context, NoticeInfo requestNoticeInfo){
		AppLogger.logDebug("Push_AlarmRequestManager", "handleRequestSuccess()");
		
		//记录状态
		saveLastRequestState(true);
		
		NoticeOpLogHelper.getInstance(context).recordRequestSuccess(requestNoticeInfo);
		
		// Filtered new items come first. When any new item has type 1013, all cached 1013 items
		// are dropped. A cached item whose msgId matches a new item is dropped but passes its
		// closed flag on. An empty response keeps the cache as it is. Example: cache {A closed, B}
		// and response {A, C} give {A closed, C, B}.
		NoticeInfo newNoticeInfo = new NoticeInfo();
		NoticeInfo oldNoticeInfo = null;
		boolean hasUpdateVehicle = false;
		boolean hasNewNotice = false;
		
		//过滤掉非法的请求通告
		if (requestNoticeInfo != null){
			// An empty response is not an error: the cached notices are still saved and shown
			// below.
			if (requestNoticeInfo.getNoticeList() == null || requestNoticeInfo.getNoticeList().size() == 0){
				//返回请求通告为空，只展示已有通告即可
				AppLogger.logDebug("Push_AlarmRequestManager", "-------->> request notice is empty -> show history notice");
			}else{
				NoticeInfo legimeteNoticeInfo = NoticeVerifyHelper.filterIllegal(requestNoticeInfo);
				if (legimeteNoticeInfo != null && legimeteNoticeInfo.getNoticeList() != null && legimeteNoticeInfo.getNoticeList().size() > 0){
					List<NoticeItem> legimeteNoticeItemList = legimeteNoticeInfo.getNoticeList();
					for(NoticeItem item : legimeteNoticeItemList){
						//将请求的时间戳写入通告的接收时间
					    item.setReceiveTime(System.nanoTime());
						//1013为车辆违章通告
						if ("1013".equals(item.getTypeId())){
							hasUpdateVehicle = true;
						}
					}
					newNoticeInfo.getNoticeList().addAll(legimeteNoticeItemList);					
				}
			}
		}
		
		// hasNewNotice reflects only the response, before cached items join, and gates the
		// new-notice broadcast and the alarm refresh.
		if (newNoticeInfo.getNoticeList().size() > 0){
			hasNewNotice = true;
		}
		
		oldNoticeInfo = NoticeManager.readNoticeInfo();
		
		if (oldNoticeInfo == null || oldNoticeInfo.getNoticeList() == null || oldNoticeInfo.getNoticeList().size() == 0){
			//缓存没有通告，直接使用请求得到的过滤过的通告
		}else{
			if (newNoticeInfo.getNoticeList().size() > 0){
				// A response with any 1013 item replaces the cached 1013 items wholesale, even
				// those whose msgId differs.
				if (hasUpdateVehicle){
					//新内容更新了，去除原有内容中车辆违章通告
					List<NoticeItem> noticeItemList = new ArrayList<NoticeItem>();
					for(NoticeItem oldItem : oldNoticeInfo.getNoticeList()){
						if (!"1013".equals(oldItem.getTypeId())){
							noticeItemList.add(oldItem);
						}
					}
					oldNoticeInfo.getNoticeList().clear();
					oldNoticeInfo.getNoticeList().addAll(noticeItemList);
				}
				
				List<NoticeItem> excludeNoticeList = new ArrayList<NoticeItem>();
				
				for(NoticeItem oldItem : oldNoticeInfo.getNoticeList()){
					boolean exclude = false;
					for(NoticeItem newItem : newNoticeInfo.getNoticeList()){
						// Matching uses msgId only; the new copy wins and takes just the closed
						// flag from the cached one.
						if (newItem.getMsgId().equals(oldItem.getMsgId())){
							//缓存列表中msgId相同的通告若已关闭，则更新该通告为关闭
							AppLogger.logDebug("Push_AlarmRequestManager", "------->> replace old notice | msgId="+oldItem.getMsgId());
							if (oldItem.isCloseFlag()){
								newItem.setCloseFlag(true);
								AppLogger.logDebug("Push_AlarmRequestManager", "------->> old notice is closed -> set new closed too!");
							}
							exclude = true;
							break;
						}
						
					}
					
					if (!exclude){
						excludeNoticeList.add(oldItem);
					}
				}
				
				newNoticeInfo.getNoticeList().addAll(excludeNoticeList);
			}else{
				//请求内容为空，不需要处理车辆违章的类型
				newNoticeInfo.getNoticeList().addAll(oldNoticeInfo.getNoticeList());
			}
		}
		
		//保存合并后的通告
		NoticeManager.saveNoticeInfo(newNoticeInfo);
		
		//存在通告则立即展示，接着下载图片
		if (newNoticeInfo.getNoticeList().size() > 0){
			// The whole merged list, cached items included, goes to display and picture loading.
			NoticeShowHelper.showNotices(context, newNoticeInfo.getNoticeList());
			loadNoticePics(context, newNoticeInfo);
			
		}
		
		// The finish broadcast is sent here and on error; the new-notice broadcast only when the
		// response brought items.
		if (PushManager.isPushSwitchOpen()){
			//推送开关打开，则发送请求结束广播
			context.sendBroadcast(new Intent("com.iflytek.viafly.ACTION_PUSH_REQUEST_NOTICE_FINISH"));	
			if (hasNewNotice){
				context.sendBroadcast(new Intent("com.iflytek.viafly.ACTION_PUSH_RECEIVE_NEW_NOTICE"));
			}
		}
		
		
		if (hasNewNotice){
			//有新内容，需要重新设置通告闹钟
			AlarmShowManager.refreshAlarms(context);
		}
	}

	/**
	 * Only items of the other type that are still effective, have a network picture URL and have
	 * no local copy are queued, so items already downloaded are not fetched again. No callback is
	 * passed.
	 */
	private static void loadNoticePics(Context context,
			NoticeInfo requestNoticeInfo) {
		List<NoticeItem> otherNoticeList = new ArrayList<NoticeItem>();
		if (requestNoticeInfo != null && requestNoticeInfo.getNoticeList() != null && requestNoticeInfo.getNoticeList().size() > 0){
			for(NoticeItem item : requestNoticeInfo.getNoticeList()){
				if (NoticeVerifyHelper.isOtherType(item) && !NoticeVerifyHelper.isUnEffective(item)){
					String netUrl = item.getPicUrl();
					String localUrl = item.getLocalPicUrl();
					if (localUrl == null || localUrl.length() == 0){
						if (netUrl != null && netUrl.length() > 0){
							otherNoticeList.add(item);
						}
					}					
				}
			}
			
			NoticeItem[] noticeItems = new NoticeItem[otherNoticeList.size()];
			otherNoticeList.toArray(noticeItems);
			PushUtil.loadPic(context, null, noticeItems);
		}
	}
	
	/**
	 * 请求失败后的流程代码
	 * @param errorCode 错误码
	 */
	public static void handleRequestError(Context context, int errorCode){
		// Only the flag and the log change; the alarm schedule is untouched, and the false flag
		// lets the next network-connected event retry.
		AppLogger.logDebug("Push_AlarmRequestManager", "handleRequestError() | errorCode="+errorCode);

		//通告错误保存
		saveLastRequestState(false);
		
		NoticeOpLogHelper.getInstance(context).recordRequestError(errorCode);
		
		if (PushManager.isPushSwitchOpen()){
			//推送开关打开，则发送请求结束广播
			context.sendBroadcast(new Intent("com.iflytek.viafly.ACTION_PUSH_REQUEST_NOTICE_FINISH"));
		}
	}
	
	public static void sendRequest(Context context, RequestParams params){
		if (params == null){
			return;
		}
		synchronized (AlarmRequestManager.class) {
			// The stamp comes before the uid check, so even an attempt cancelled for a missing uid
			// blocks further requests for 30 seconds.
			lastRequestTime = System.currentTimeMillis();
			
			//每次进行request请求之前，验证uid是否为空
			AppConfig config = AppEnvironment.getInstance(context).getAppConfig();
			
			// A missing or blank uid records failure with code -2 and sends nothing.
			if (config == null || config.getUid() == null || config.getUid().trim().length() <= 0){
				AppLogger.logError("Push_AlarmRequestManager", "sendRequest() | getUid() = null -> request cancel!");
				saveLastRequestState(false);
				NoticeOpLogHelper.getInstance(context).recordRequestError(-2);
			}else{
				AppLogger.logDebug("Push_AlarmRequestManager", "sendRequest() start to request... | uid="+config.getUid()+" | "+params.toString());
				ConfigManager.getInstance(context).getNotice(params.alarmTypes, params.pushTypes, params.vehicleInfo);
				if (PushManager.isPushSwitchOpen()){
					//推送开关打开，则发送请求开始广播
					context.sendBroadcast(new Intent("com.iflytek.viafly.ACTION_PUSH_REQUEST_NOTICE_START"));
				}
			}		
		}
	}

	/**
	 * 立即发送通告request请求，并重新配置下一次闹钟
	 */
	public static void requestNoticeNow(Context context){
		// Passes searchViolation false, so no vehicle info is sent. With push on, pushTypes is
		// still "1012,1013"; with push off, only "1012" goes in alarmTypes.
		if (isCurrentRequest()){
			sendRequest(context, buildRequestParams(true, true, false));
			scheduleNextRequest(context);
		}
	}	

	public static void cancelNextAlarm(Context context) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(getAlarmPendingIntent(context));		
	}
	
	/**
	 * The same action and request code give the same alarm identity on every call, which lets
	 * cancelNextAlarm match what setNextAlarm registered. FLAG_CANCEL_CURRENT cancels an earlier
	 * PendingIntent before building the new one.
	 */
	private static PendingIntent getAlarmPendingIntent(Context context) {
		PendingIntent pi = PendingIntent.getBroadcast(context, 
				10011, 
				new Intent("com.iflytek.viafly.ACTION_START_REQUEST_NOTICE"), 
				PendingIntent.FLAG_CANCEL_CURRENT);
		return pi;
	}
}
