/*
 * Builds platform Notification objects for the download notices. One form is plain and
 * auto-cancelling with the standard layout; the other is ongoing and uses a custom RemoteViews
 * progress layout. Both use an empty Intent when none is given and wrap intents as activity
 * PendingIntents with request code 0.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.iflytek.viafly.R;
import com.iflytek.yd.notification.NotificationController;

public class NotificationBuilder { 
	
	public static Notification buildNotification(Context context, int appIconId, Intent intent, Intent deleteIntent, String title, String description) { 
		String notificationTitle = title;
		// A null or empty title is replaced by the app_title string.
		if ((title == null) || (title.length() < 1)) {
			notificationTitle = context.getString(R.string.app_title); 
		}
		Intent notificationIntent = intent;
		if (notificationIntent == null) {
			notificationIntent = new Intent(); 
		}
		// The description doubles as ticker text, and the timestamp is 0.
		Notification notification = new Notification(appIconId, description, 0);
		// FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent for an equal intent,
		// since Intent.filterEquals ignores extras when comparing.
		notification.setLatestEventInfo(context, notificationTitle, description, PendingIntent.getActivity( //
				context.getApplicationContext(), // context
				0, // requestCode
				notificationIntent, // intent
				PendingIntent.FLAG_UPDATE_CURRENT));
		if (deleteIntent != null) {
			// Flags 0 means an existing equal PendingIntent is returned as it is, with its earlier
			// extras.
			notification.deleteIntent = PendingIntent.getActivity( //
					context.getApplicationContext(), // context
					0, // requestCode
					deleteIntent, // intent
					0); 
		}
		// Auto-cancel removes the notice when the user taps it.
		notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
		return notification; 
	}
	
	public static Notification buildProgressNotification(Context context, int appIconId, Intent intent, Intent deleteIntent, String title, String description, long currentBytes, long totalBytes) {
		RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.viafly_download_notice_layout_down);
		//设置标题
		contentView.setTextViewText(R.id.title, title);
		contentView.setTextColor(R.id.title, NotificationController.getInstance().getDefNotificationTitleColor());
		//设置图标
		contentView.setImageViewResource(R.id.appIcon, appIconId); 
        if (totalBytes > 0) {
	        // Multiplying before dividing keeps precision: 256 of 1024 bytes gives 25600 / 1024 =
	        // 25. The long arithmetic avoids overflow for any realistic byte count.
	        int percent = (int) (currentBytes * 100 / totalBytes);
	        contentView.setTextViewText(R.id.showProgress, percent + "%");
	        contentView.setProgressBar(R.id.progress_bar, 100, percent, false);
        } else {
	        // With no known total the bar is indeterminate and the percent text is left unset.
	        contentView.setProgressBar(R.id.progress_bar, 100, 0, true);
        }
        contentView.setTextColor(R.id.showProgress, NotificationController.getInstance().getDefNotificationContentColor());

        Notification notification = new Notification(appIconId, description, 0); 
		Intent notificationIntent = intent;
		if (notificationIntent == null) {
			notificationIntent = new Intent(); 
		}  
		//设置PendingIntent
		notification.contentIntent = PendingIntent.getActivity( //
				context.getApplicationContext(), // context
				0, // requestCode
				notificationIntent, // intent
				0);
		notification.contentView = contentView;

		if (deleteIntent != null) {
			notification.deleteIntent = PendingIntent.getActivity( //
					context.getApplicationContext(), // context
					0, // requestCode
					deleteIntent, // intent
					0);
		}
		// An ongoing notice cannot be swiped away; it stays until it is cancelled by id.
		notification.flags = notification.flags | Notification.FLAG_ONGOING_EVENT;
		return notification;		
	}
}
