/*
 * Forwards notification building to NotificationBuilder. Each method reads the API level from
 * Build.VERSION.SDK and passes every argument to the matching builder method, and both branches
 * make the same call.
 */
package unnamed;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class NotificationFactory{
	
	public static android.app.Notification buildNotification(Context context, int appIconId,
			Intent intent, Intent deleteIntent, String title, String description) { 
		// Build.VERSION.SDK holds the API level as a string; 0x0e is 14.
		int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
		if (sdkVersion >= 0x0e) {
			return NotificationBuilder.buildNotification(context, appIconId, intent, deleteIntent, title, description); 
		} 
		return NotificationBuilder.buildNotification(context, appIconId, intent, deleteIntent, title, description);  
	}
	
	public static android.app.Notification buildProgressNotification(Context context, int appIconId, Intent intent, Intent deleteIntent, String title, String description, long currentBytes, long totalBytes) {
		int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
		if (sdkVersion >= 0x0e) {
			return NotificationBuilder.buildProgressNotification(context, appIconId, intent, deleteIntent, title, description, currentBytes, totalBytes); 
		}
		return NotificationBuilder.buildProgressNotification(context, appIconId, intent, deleteIntent, title, description, currentBytes, totalBytes);  
	}	
}
