/*
 * Ends the one-minute ring window started by ScheduleManager.startRingTimer. Nulling ringTimer
 * first stops onPlayCompleted from chaining more sound, then media and screen lock are reset.
 */
package unnamed;

import java.util.TimerTask;

class RingTimerTask extends TimerTask {
    final ScheduleManager manager;

    RingTimerTask(ScheduleManager scheduleManager) {
        this.manager = scheduleManager;
    }

    @Override
    public void run() {
        AppLogger.logDebug("Schedule_Manager",
                "startRingTimer() | time over!");
        this.manager.ringTimer = null;
        this.manager.resetMediaAndScreenlock();
    }
}
