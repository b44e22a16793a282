/*
 * Runs on the timer thread that ScheduleManager.createNoOperateTimer creates. Each run restarts
 * the manager's one-minute ring timer. Only when the app is ready and the recognizer is not, it
 * wakes and unlocks the screen, vibrates, sounds this one schedule and reopens the dialog with it
 * alone.
 */
package unnamed;

import com.iflytek.viafly.ViaFlyApp;
import com.iflytek.viafly.schedule.entities.Schedule;

import java.util.ArrayList;
import java.util.TimerTask;

/**
 * Repeats the alert of a schedule nobody handled, and stops its timer after the third run.
 */
class NoOperateTimerTask extends TimerTask {
    /**
     * Counts the runs so far; once it reaches 3, this task's own timer is cancelled and removed
     * from the manager's map.
     */
    private int count = 0;
    final ScheduleManager manager;
    final Schedule schedule;

    NoOperateTimerTask(ScheduleManager scheduleManager, Schedule schedule) {
        this.manager = scheduleManager;
        this.schedule = schedule;
    }

    @Override
    public void run() {
        this.count += 1;
        AppLogger.logDebug("Schedule_Manager",
                "createNoOperateTimer() Id=" + schedule.getScheduleId() + " | time++=" + this.count);

        this.manager.startRingTimer(60000L);

        if (ViaFlyApp.isReady()
                && (!ViaFlyApp.getInstance().checkRecognizerReady())) {
            this.manager.screenLock.wakeScreen();
            this.manager.screenLock.unlockScreen();

            this.manager.speechService.startVibrate();

            ArrayList tempList = new ArrayList();
            tempList.add(this.schedule);
            this.manager.startSound(ServiceMessageType.alert, tempList);

            this.manager.startNotifyActivity(tempList);
        }
        if (this.count >= 3)
            this.manager.cancelNoOperateTimer(this.schedule);
    }
}
