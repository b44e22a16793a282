/*
 * Post, replace and clear the car mode status notification, all under the fixed id 10010. The
 * public entry points read the current car mode and Bluetooth state, then call
 * updateStateNotification, which either cancels the notification or posts an ongoing one whose
 * title notes Bluetooth. Posting cancels the old notification with the same id first, then plays
 * the given asset ringtone on the thread pool. showCancelRingNotification is a separate,
 * self-cancelling notice that opens the settings activity and plays no sound.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import com.iflytek.viafly.R;
import com.iflytek.viafly.carmode.ui.CarModeSettingActivity;

public class CarModeNotificationHelper {
	
	/**
	 * showRingNotice stamps the current time here, in ms, for a Bluetooth connect or disconnect
	 * respectively.
	 */
	private static long lastOnTime = 0;
	private static long lastOffTime = 0;
	
	private static String getAppTitle(){
		return "示例助手" + "车载功能";
	}
	
	/**
	 *	开启或者关闭车载模式时的提醒
	 */
	public static void showDefaultNotification(Context context) {
		// Posts or clears the status notification with a null ringtone, so it makes no sound.
		boolean carModeOpen = CarModeManager.isCarModeOpen();
		boolean bluetoothOpen = BluetoothManager.getInstance(context).isConnected();
		updateStateNotification(context, carModeOpen, bluetoothOpen, null);
	}
	
	public static void clearNotification(Context context, int id){
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(id);
		
		AppLogger.logDebug("CarMode_NotificationHelper", "clearNotification()");
	}
	
	private static void playRing(final Context context, final String ringtoneFile) {
		AppLogger.logDebug("CarMode_NotificationHelper", "playRing()");
		
		// A null or empty path plays nothing. Otherwise the asset is opened and played on the
		// thread pool, off the caller's thread.
		if (ringtoneFile != null && ringtoneFile.length() != 0) {
			ThreadPool.executor.execute(new RingtonePlayer(context, ringtoneFile));
		}
	}

	/**
	 * 显示通知提示信息
	 * @param context
	 * @param tickerText
	 * @param text
	 * @param id
	 */
	public static void showCancelRingNotification(Context context, String tickerText, String text, int id) {
		AppLogger.logDebug("CarMode_NotificationHelper", "showCancelRingNotification() | title=" + tickerText + ", content=" + text);

		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancelling first means a notification with the same id is replaced rather than updated.
		nm.cancel(id);

		Notification notification = new Notification();
		notification.ledARGB = Color.GREEN;
		notification.ledOnMS = 300;
		notification.ledOffMS = 3000; 
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.icon = R.drawable.viafly_carmode_notice_icon;
		notification.tickerText = tickerText;
		notification.when = 0;
		
		
		Intent intent = new Intent(context, CarModeSettingActivity.class);
		intent.putExtra("id", id);
		// Using the id as request code together with FLAG_CANCEL_CURRENT gives each id its own
		// PendingIntent, with freshly set extras.
		PendingIntent pi = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);

		notification.contentIntent = pi;
		notification.setLatestEventInfo(context, tickerText, text, pi);

		// setLatestEventInfo fills contentView. Any Exception or Error thrown while swapping the
		// large icon is only printed, and the notification is still posted.
		if (notification.contentView != null) {
			try {
				notification.contentView.setImageViewResource(android.R.id.icon, R.drawable.viafly_carmode_icon);
			}
			catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}
		}
		
		// send notification 
		nm.notify(id, notification);

	}

	/**
	 * 显示通知提示信息
	 * @param context
	 * @param tickerText
	 * @param text
	 * @param id
	 */
	private static void showNotification(Context context, String tickerText, String text, int id, boolean ongoing, String ringtoneFile) {
		AppLogger.logDebug("CarMode_NotificationHelper", "showNotification() | title=" + tickerText + ", content=" + text);

		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(id);

		Notification notification = new Notification();
		notification.ledARGB = Color.GREEN;
		notification.ledOnMS = 300;
		notification.ledOffMS = 3000; 
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		// Ongoing notifications cannot be swiped away; the others are removed when tapped.
		if (ongoing) {
			notification.flags |= Notification.FLAG_ONGOING_EVENT;
		} else {
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
		}
		
		notification.icon = R.drawable.viafly_carmode_notice_icon;
		notification.tickerText = tickerText;
		notification.when = 0;
		
		
		// A tap sends this broadcast with the id instead of opening an activity.
		Intent intent = new Intent("com.iflytek.viafly.ACTION_CAR_MODE_CLICK_NOTIFICATION");
		intent.putExtra("id", id);
		//显示关闭车载模式通知
		PendingIntent pi = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);

		notification.contentIntent = pi;
		notification.setLatestEventInfo(context, tickerText, text, pi);

		if (notification.contentView != null) {
			try {
				notification.contentView.setImageViewResource(android.R.id.icon, R.drawable.viafly_carmode_icon);
			}
			catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}
		}

		// send notification 
		nm.notify(id, notification);

		// The sound starts after notify, so a failed playback cannot stop the notification from
		// showing.
		playRing(context, ringtoneFile);
	}
	
	public static void showRingNotice(Context context, boolean currentBluetooth) {
		long now = System.currentTimeMillis();
		// A true flag means a connect event and stamps lastOnTime; false stamps lastOffTime. Both
		// paths then refresh the notification with the notice sound.
		if (currentBluetooth) {
			lastOnTime = now;
		} else {
			lastOffTime = now;
		}
		
		boolean carModeOpen = CarModeManager.isCarModeOpen();
		boolean bluetoothOpen = BluetoothManager.getInstance(context).isConnected();
		updateStateNotification(context, carModeOpen, bluetoothOpen, "ringtone/notice.mp3");
	}
	
	/**
	 * 显示通知提示信息
	 * @param context
	 * @param carModeOpen
	 * @param bluetoothOpen
	 * @param ringtoneFile 铃声文件位置
	 */
	private static void updateStateNotification(Context context, boolean carModeOpen, boolean bluetoothOpen, String ringtoneFile) {
		AppLogger.logDebug("CarMode_NotificationHelper", "updateStateNotication()");
		
		// With car mode off, id 10010 is cleared no matter what Bluetooth is doing. With it on,
		// the notification is ongoing and the title gains a "（蓝牙）" suffix only while Bluetooth is
		// connected.
		if (!carModeOpen) {
			clearNotification(context, 10010);
		} else {
			String title = getAppTitle();
			if (bluetoothOpen) {
				
				showNotification(context, title + "（蓝牙）",
						"车载功能已开启，点击关闭。", 10010, true, ringtoneFile);
			} else {
				showNotification(context, title, 
						"车载功能已开启，点击关闭。", 10010, true, ringtoneFile);
			}
		}
	}
	
	public static void showBluetoothNotification(Context context, boolean open) {
		boolean carModeOpen = CarModeManager.isCarModeOpen();
		// Takes the Bluetooth state from the caller instead of asking BluetoothManager, so the
		// caller's value decides the title.
		updateStateNotification(context, carModeOpen, open, "ringtone/notice.mp3");
	}
}
