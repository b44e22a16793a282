/*
 * Callbacks a module implements to receive alarms and choose the next one.
 */
package unnamed;

public interface AlarmTask {

    void onAlarmFired(int alarmId);

    void onAlarmScheduled(int alarmId, long delay);

    long nextDelay(int alarmId, long deadline);
}
