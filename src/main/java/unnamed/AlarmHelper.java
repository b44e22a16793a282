/*
 * Schedules and cancels one-shot wake-up alarms that broadcast a fixed action carrying a module
 * name and alarm id. Both set and cancel rebuild the PendingIntent the same way, so a cancel
 * matches what an earlier set registered.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class AlarmHelper {

    static void setAlarm(Context context, String modName, int alarmId,
                         long timeMillis) {
        // Clearing first means at most one alarm stays registered per id.
        cancelAlarm(context, modName, alarmId);

        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // timeMillis is an absolute wall-clock time under RTC_WAKEUP, and the device is woken to
        // deliver it.
        am.set(AlarmManager.RTC_WAKEUP, timeMillis,
                buildAlarmIntent(context, modName, alarmId));
    }

    static void cancelAlarm(Context context, String modName, int alarmId) {

        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(buildAlarmIntent(context, modName, alarmId));
    }

    private static PendingIntent buildAlarmIntent(Context context, String modName,
                                                  int alarmId) {
        Intent intent = new Intent("com.iflytek.viafly.ACTION_ALARM_TRIGGER");
        intent.putExtra("module_name", modName);
        intent.putExtra("alarm_id", alarmId);
        // PendingIntent matching ignores extras, so the action plus alarmId as request code decide
        // which alarm is replaced or cancelled, and two modules using the same id hit the same
        // one.
        return PendingIntent.getBroadcast(context, alarmId, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
    }
}
