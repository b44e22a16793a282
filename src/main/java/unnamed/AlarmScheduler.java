/*
 * Sends a fired alarm to the AlarmTask registered under its module name. It then asks that task
 * for the next value and re-arms the alarm when that value is positive.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public final class AlarmScheduler {

    private static AlarmScheduler sInstance = null;
    private ConcurrentMap<String, AlarmTask> alarmTasks = new ConcurrentHashMap<>();
    private Context context;

    public static AlarmScheduler getInstance() {
        return sInstance;
    }

    public void fireAlarm(String modName, int alarmId) {
        AlarmTask alarmTask = alarmTasks.get(modName);
        if (alarmTask == null)
            return;

        alarmTask.onAlarmFired(alarmId);

        long delay = alarmTask.nextDelay(alarmId, System.currentTimeMillis());
        // A zero or negative result ends the series, and nothing is re-armed.
        if (delay > 0L) {
            AlarmHelper.setAlarm(context, modName, alarmId, delay);
            alarmTask.onAlarmScheduled(alarmId, delay);
        }
    }
}
