/*
 * Postpones a schedule reminder away from the calling thread. startRemindDelayTask queues a new
 * task on the shared thread pool, and run asks ScheduleManager to delay the reminder by delayTime
 * milliseconds and logs the boolean result.
 */
package com.iflytek.viafly.schedule.ui;

import android.content.Context;

import com.iflytek.viafly.schedule.entities.Schedule;

import unnamed.AppLogger;
import unnamed.ScheduleManager;
import unnamed.ThreadPool;

/**
 * 提醒延迟：在后台把提醒推迟指定的毫秒数后再次触发
 */
public class RemindDelayTask implements Runnable {

    private final Context context;

    private final Schedule remind;

    private final long delayTime;

    private RemindDelayTask(Context context, Schedule remind, long delayTime) {
        // The application context is kept, so a queued task holds no reference to the calling
        // activity after that activity ends.
        this.context = context.getApplicationContext();
        this.remind = remind;
        this.delayTime = delayTime;
    }

    public static void startRemindDelayTask(Context context, Schedule remind, long delayTime) {
        ThreadPool.executor.execute(new RemindDelayTask(context, remind, delayTime));
    }

    @Override
    public void run() {
        boolean ret = ScheduleManager.getInstance(context).handleDelay(remind, delayTime);
        AppLogger.d("Schedule_RemindDelayTask", "delay " + delayTime + " ms, result = " + ret);
    }
}
