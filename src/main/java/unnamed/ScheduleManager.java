/*
 * Coordinates schedule reminders through one shared instance. handleAlert and handleDated add
 * firing schedules to a trigger cache, matched by id and trigger time, and give each a five-minute
 * repeat timer. They then start a one-minute ring timer, refresh one summary notification and,
 * when the app is ready and the recognizer is not, start sound, vibration and the trigger dialog.
 * handleDelay moves a schedule into a delay cache, matched by id only, with a later trigger time
 * and its own notification. Dismiss, delete and destroy paths cancel timers and notifications,
 * reset media and screen lock, and stop ScheduleService once both caches are empty.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import com.iflytek.viafly.R;
import com.iflytek.viafly.ViaFlyApp;
import com.iflytek.viafly.schedule.entities.Schedule;
import com.iflytek.viafly.schedule.service.ScheduleService;
import com.iflytek.viafly.schedule.ui.ScheduleTriggerDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;

/**
 * The static instance is created by the first getInstance(Context) call and lives until destroy()
 * sets it back to null.
 */
public class ScheduleManager {

    private static final String TAG = "Schedule_Manager";

    private Context context;

    private static ScheduleManager instance = null;

    /**
     * Fired schedules not yet handled. An entry is identified by schedule id plus trigger time, so
     * one id can appear once per distinct trigger time. destroy() sets this field to null.
     */
    private ArrayList triggerCache = new ArrayList();

    /**
     * Non-null only while a ring window is running. RingTimerTask and cancelRingTimer set it to
     * null, and SpeechCallbackAdapter.onPlayCompleted reads null as the window being over.
     */
    Timer ringTimer = null;

    private ScheduleTtsListener callback;

    /**
     * Schedules waiting to be read aloud because TTS was locked or not yet initialized. startSound
     * synchronizes on this list while filling it, and SpeechCallbackAdapter drains it.
     */
    ArrayList speechList = new ArrayList();

    /**
     * Schedules postponed by handleDelay. Entries are matched by schedule id only, and each has a
     * notification whose id is the schedule id.
     */
    private ArrayList delayCache = new ArrayList();

    /**
     * Maps each cached Schedule object to its repeat timer. The removal paths pass the same cached
     * object that insertTriggerCach put here.
     */
    private Map noOperateTimers = new HashMap();

    ScheduleMediaManager speechService = null;

    private ScheduleOperateManager scheduleDb = null;

    SchedulePowerManager screenLock = null;

    /**
     * The adapter is handed to initTtsService before any alert can be queued, so its onInit can
     * read what startSound stored in speechList while the engine was starting.
     */
    private ScheduleManager(Context context) {
        this.callback = new SpeechCallbackAdapter(this);
        this.context = context;

        this.speechService = ScheduleMediaManager.getInstance(this.context);
        this.speechService.initTtsService(this.callback);

        this.scheduleDb = ScheduleOperateManager.getInstance(this.context);

        this.screenLock = SchedulePowerManager.getInstance(this.context);
    }

    /**
     * Returns null until getInstance(Context) has run, and again after destroy() clears the
     * instance.
     */
    public static ScheduleManager getInstance() {
        return instance;
    }

    /**
     * The context is used only when the instance is first built; later calls ignore the argument
     * and return the existing instance.
     */
    public static ScheduleManager getInstance(Context context) {
        if (instance == null) {
            instance = new ScheduleManager(context);
        }

        return instance;
    }

    /**
     * Removes the entries that match both id and trigger time, cancelling each one's repeat timer.
     * The rebuilt list replaces the cache only on a match. The notification is not refreshed here;
     * closeSchedule and handleDelay call updateTriggerNotifyBar right after.
     */
    private void deleteTriggerCach(int scheduleId, long triggerTime) {
        if ((this.triggerCache != null) && (this.triggerCache.size() > 0)) {
            ArrayList scheduleList = new ArrayList();
            boolean ret = false;

            Iterator iterator = this.triggerCache.iterator();
            while (iterator.hasNext()) {
                Schedule scheduleItem = (Schedule) iterator.next();
                if ((scheduleId == scheduleItem.getScheduleId())
                        && (triggerTime == scheduleItem.getTriggerTime())) {
                    cancelNoOperateTimer(scheduleItem);
                    ret = true;
                } else {
                    scheduleList.add(scheduleItem);
                }
            }

            if (ret) {
                this.triggerCache = scheduleList;
            }

            AppLogger.logDebug(TAG, "deleteTriggerCach() ret=" + ret + " | schedule id="
                    + scheduleId);
        }
    }

    /**
     * Any running window is cancelled first, so only one ring timer is live at a time. Each call
     * creates a new Timer, and with it a new background thread. All callers pass 60000 ms.
     */
    void startRingTimer(long timeoutMs) {
        cancelRingTimer();

        this.ringTimer = new Timer();
        this.ringTimer.schedule(new RingTimerTask(this), timeoutMs);
        AppLogger.logDebug(TAG, "startRingTimer() | start ring timer...");
    }

    /**
     * A null or empty list, or TTS switched off in settings, plays the ringtone. With TTS on, a
     * ready and unlocked engine reads the list at once. A locked engine queues the list without
     * sound. An engine that is not initialized queues the list and plays the ringtone until onInit
     * reads the queue.
     */
    void startSound(ServiceMessageType type, ArrayList list) {
        if ((list == null) || (list.size() == 0)) {
            AppLogger.logDebug(TAG, "startSound() | speechList=null -> start ring tone");
            this.speechService.playRingtone();
        } else if (isTtsOpen()) {
            synchronized (this.speechList) {
                if (this.speechService.isTtsInitOk()) {
                    if (!this.speechService.isTtsLocked()) {
                        String content = this.speechService.getReadContent(type, list);
                        AppLogger.logDebug(TAG, "startSound() | start to tts...");
                        this.speechService.startTts(content);
                    } else {
                        AppLogger.logDebug(TAG,
                                "startSound() | not call idle state or is recording -> add to speechList cach");
                        // No ringtone on this branch; onInit or onPlayCompleted reads the queued
                        // items later.
                        this.speechList.addAll(list);
                    }

                } else {
                    AppLogger
                            .logDebug(TAG,
                                    "startSound() | speech service is not init ok! -> add to speechList cach & start playing ring tone...");
                    this.speechList.addAll(list);
                    this.speechService.playRingtone();
                }

            }
        } else {

            AppLogger.logDebug(TAG, "startSound() | TTS Setting is close -> start playing ring tone...");
            this.speechService.playRingtone();
        }
    }

    /**
     * Null or empty lists do nothing. NEW_TASK allows the start from a non-activity context, and
     * SINGLE_TOP reuses the dialog if it is already on top instead of stacking another copy.
     */
    void startNotifyActivity(ArrayList scheduleList) {
        if ((scheduleList != null) && (scheduleList.size() > 0)) {
            Intent intent = new Intent(this.context, ScheduleTriggerDialog.class);
            intent.putParcelableArrayListExtra(
                    "com.iflytek.viafly.schedule.EXTRA_SCHEDULE", scheduleList);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            this.context.startActivity(intent);
            AppLogger.logDebug(TAG,
                    "------>> startNotifyActivity() | success");
        }
    }

    /**
     * With delay and period both 300000 ms, the task runs at 5, 10 and 15 minutes after insertion,
     * cancelling itself on the third run. Deleting the entry earlier cancels it sooner. A null
     * schedule returns null without creating a timer.
     */
    private Timer createNoOperateTimer(Schedule sheduleItem) {
        Timer timer = null;

        if (sheduleItem == null) {
            AppLogger
                    .logError(TAG,
                            "-------->> createNoOperateTimer() | schedule=null -> return!");
        } else {
            // re-alerts every five minutes while the schedule is left unhandled
            timer = new Timer();
            timer.schedule(new NoOperateTimerTask(this, sheduleItem), 300000L, 300000L);
            // Keyed by the Schedule instance; cancelNoOperateTimer looks it up by the same key.
            this.noOperateTimers.put(sheduleItem, timer);
            AppLogger.logDebug(TAG,
                    "createNoOperateTimer | create a new no operate timer...");
        }
        return timer;
    }

    /**
     * Skips completed schedules and those already cached with the same id and trigger time. Each
     * new entry gets a repeat timer. Returns true if at least one entry was added; handleAlert and
     * handleDated do nothing further without that.
     */
    private boolean insertTriggerCach(ArrayList scheduleList) {
        boolean ret = false;
        if ((scheduleList == null) || (scheduleList.size() == 0)) {
            AppLogger.logDebug(TAG,
                    "insertTriggerCach() | scheduleList=null -> return false");
        } else {
            Iterator iterator = scheduleList.iterator();
            ret = false;
            while (iterator.hasNext()) {
                Schedule scheduleItem = (Schedule) iterator.next();
                if (scheduleItem.isCompleted()) {
                    AppLogger.logDebug(TAG,
                            "insertTriggerCach() | alert schedule is complete | continue");
                } else {

                    if (!isExistInTriggerCach(scheduleItem)) {
                        this.triggerCache.add(scheduleItem);
                        createNoOperateTimer(scheduleItem);
                        ret = true;

                        // A postponed schedule that fires again arrives here; its delay entry and
                        // the notification for its id are removed, since it is now a trigger
                        // entry.
                        if (deleteDelayCachItem(scheduleItem)) {
                            deleteDelayNotifyBar(scheduleItem.getScheduleId());
                        }
                        AppLogger.logDebug(TAG, "insertTriggerCach() | "
                                + scheduleItem.toString());
                    }
                }
            }
            AppLogger.logDebug(TAG, "insertTriggerCach() | " + ret);
        }
        return ret;
    }

    /**
     * Does nothing if the schedule has no timer, so a second call for the same schedule has no
     * effect. NoOperateTimerTask also calls this from its own timer thread.
     */
    void cancelNoOperateTimer(Schedule sheduleItem) {
        Timer timer = (Timer) this.noOperateTimers.get(sheduleItem);
        if (timer != null) {
            this.noOperateTimers.remove(sheduleItem);

            timer.cancel();
            AppLogger.logDebug(TAG,
                    "cancelNoOperateTimer() | cancel a no operate timer!");
        }
    }

    /**
     * Finds the first delay entry with this id, removes its notification, resets trigger and
     * updated times to 0 and saves it, then removes only that one entry. Returns false if the id
     * is not cached.
     */
    private boolean deleteDelayCach(int scheduleId) {
        boolean ret = false;
        Schedule findedSchedule = null;
        Iterator iterator = this.delayCache.iterator();
        while (iterator.hasNext()) {
            Schedule scheduleItem = (Schedule) iterator.next();
            if (scheduleItem.getScheduleId() == scheduleId) {
                findedSchedule = scheduleItem;

                deleteDelayNotifyBar(scheduleId);

                scheduleItem.setTriggerTime(0L);
                scheduleItem.setUpdatedTime(0L);
                this.scheduleDb.updateRemind(scheduleItem);
                break;
            }
        }
        if (findedSchedule != null) {
            this.delayCache.remove(findedSchedule);

            deleteDelayNotifyBar(scheduleId);
            AppLogger.logDebug(TAG, "deleteDelayCach() | id=" + scheduleId);

            ret = true;
        }

        return ret;
    }

    /**
     * Posts one notification per delayed schedule. The schedule id serves as both the notification
     * id and the PendingIntent request code, so each delayed schedule gets its own intents and
     * deleteDelayNotifyBar(id) can cancel it. The ticker shows the formatted trigger time followed
     * by the content.
     */
    private void insertDelayNotifyBar(Schedule alertSchedule) {
        AppLogger.logDebug(TAG, "insertDelayNofityBar() | schedule=" + alertSchedule);
        if (alertSchedule != null) {
            NotificationManager manager = (NotificationManager) this.context
                    .getSystemService("notification");
            Notification note = new Notification();

            note.ledARGB = Color.GREEN;
            note.flags |= 3;
            note.icon = R.drawable.viafly_r_notify_bar_logo;
            note.tickerText = (DateTimeUtil.formatClock(this.context, alertSchedule
                    .getTriggerTime()) + " " + alertSchedule.getContent());

            long when = System.currentTimeMillis();
            note.when = when;

            // Swiping the notification away sends delete_delay_cach with the id to
            // ScheduleService; tapping it sends show_delay_cach.
            Intent deleteIntent = new Intent(this.context, ScheduleService.class);
            deleteIntent.putExtra("handle_type",
                    ServiceMessageType.delete_delay_cach.toString());
            deleteIntent.putExtra("id", alertSchedule.getScheduleId());
            PendingIntent pendingDeleteIntent = PendingIntent.getService(this.context,
                    alertSchedule.getScheduleId(), deleteIntent, 0);
            note.deleteIntent = pendingDeleteIntent;

            Intent contentIntent = new Intent(this.context, ScheduleService.class);
            // The category makes this intent differ from the delete intent under
            // Intent.filterEquals, which ignores extras. This keeps the two PendingIntents apart
            // even though they share a request code.
            contentIntent.addCategory("android.intent.category.LAUNCHER");
            contentIntent.putExtra("handle_type",
                    ServiceMessageType.show_delay_cach.toString());
            contentIntent.putExtra("id", alertSchedule.getScheduleId());
            PendingIntent pendingNotifyIntent = PendingIntent.getService(this.context,
                    alertSchedule.getScheduleId(), contentIntent, 0);
            note.contentIntent = pendingNotifyIntent;

            note.setLatestEventInfo(this.context, getDelayNotifyTitle(),
                    note.tickerText, pendingNotifyIntent);
            manager.notify(alertSchedule.getScheduleId(), note);
        }
    }

    /**
     * Unlike deleteDelayCach, removes every entry with this id. It does not touch notifications
     * or the database. Returns true if anything was removed.
     */
    private boolean deleteDelayCachItem(Schedule delayItem) {
        boolean ret = false;
        if ((delayItem != null) && (this.delayCache != null) && (this.delayCache.size() > 0)) {
            ArrayList scheduleList = new ArrayList();
            ret = false;
            Iterator iterator = this.delayCache.iterator();
            while (iterator.hasNext()) {
                Schedule scheduleItem = (Schedule) iterator.next();
                if (scheduleItem.getScheduleId() != delayItem.getScheduleId()) {
                    scheduleList.add(scheduleItem);
                } else {
                    ret = true;
                }
            }

            if (ret) {
                this.delayCache = scheduleList;
            }
        }
        AppLogger.logDebug(TAG, "deleteDelayCachItem() | " + ret + " | schedule="
                + delayItem);
        return ret;
    }

    /**
     * A match needs both id and trigger time, so a delayed schedule that fires at its new time
     * counts as a new entry. scheduleItem must be non-null whenever the cache has entries.
     */
    private boolean isExistInTriggerCach(Schedule scheduleItem) {
        boolean ret = false;
        if ((this.triggerCache != null) && (this.triggerCache.size() > 0)) {
            Iterator iterator = this.triggerCache.iterator();
            while (iterator.hasNext()) {
                Schedule scheduleCach = (Schedule) iterator.next();
                if ((scheduleItem.getScheduleId() == scheduleCach.getScheduleId())
                        && (scheduleItem.getTriggerTime() == scheduleCach.getTriggerTime())) {
                    ret = true;
                    break;
                }
            }
        }
        AppLogger.logDebug(TAG, "isExistInTriggerCach() | " + ret);
        return ret;
    }

    /**
     * Setting the field to null matters: onPlayCompleted treats null as the end of the ring window
     * and stops chaining sound.
     */
    private void cancelRingTimer() {
        if (this.ringTimer != null) {
            this.ringTimer.cancel();
            this.ringTimer = null;
            AppLogger.logDebug(TAG, "cancelRingTimer() | stop ring timer success!");
        }
    }

    /**
     * A null cache, as after destroy(), counts as empty. The service is stopped only when neither
     * cache holds anything.
     */
    private boolean checkStopService() {
        boolean ret = false;
        if (((this.triggerCache == null) || (this.triggerCache.size() == 0))
                && ((this.delayCache == null) || (this.delayCache.size() == 0))) {
            Intent intent = new Intent(this.context, ScheduleService.class);
            this.context.stopService(intent);
            AppLogger.logDebug(TAG,
                    "checkStopService() | stop schedule service!");
            ret = true;
        }
        return ret;
    }

    /**
     * A fixed title for delay notifications; the trigger summary's title comes from resources
     * instead.
     */
    private String getDelayNotifyTitle() {
        return "语点提醒（已延迟）";
    }

    /**
     * Always cancels the summary first, then reposts it only if trigger entries remain, so one
     * call after a removal both updates and clears. One entry shows its content. More show the
     * count followed by a resource string; for example, 3 entries give 3 plus that string.
     */
    private void updateTriggerNotifyBar() {
        Context ctx = this.context;

        NotificationManager manager = (NotificationManager) ctx
                .getSystemService("notification");

        // -255 is the single notification id shared by all triggered schedules
        manager.cancel(-255);
        if ((this.triggerCache != null) && (this.triggerCache.size() > 0)) {
            AppLogger.logDebug(TAG, "updateTriggerNotifyBar() | update notify bar...");
            Notification note = new Notification();
            note.ledARGB = Color.GREEN;
            note.ledOnMS = 300;
            note.ledOffMS = 3000;
            note.flags |= 3;
            note.icon = R.drawable.viafly_r_notify_bar_logo;

            if (this.triggerCache.size() > 1) {
                note.tickerText = (this.triggerCache.size() + ctx.getResources().getString(
                        R.string.r_notifybar_muti_remind));
            } else {

                note.tickerText = ((Schedule) this.triggerCache.get(0)).getContent();
            }

            long when = System.currentTimeMillis();
            note.when = when;

            Intent intent = new Intent(ctx, ScheduleService.class);
            intent.putExtra("handle_type",
                    ServiceMessageType.clear_trigger_cach.toString());

            // Uses request code 0 for the single summary. Swiping it away sends
            // clear_trigger_cach, and tapping it sends show_trigger_cach.
            PendingIntent deleteIntent = PendingIntent.getService(ctx, 0, intent, 0);
            note.deleteIntent = deleteIntent;

            Intent contentIntent = new Intent(ctx, ScheduleService.class);
            // As in insertDelayNotifyBar, the category keeps this PendingIntent apart from the
            // delete one under Intent.filterEquals.
            contentIntent.addCategory("android.intent.category.LAUNCHER");
            contentIntent.putExtra("handle_type",
                    ServiceMessageType.show_trigger_cach.toString());
            PendingIntent pendingNotifyIntent = PendingIntent.getService(ctx, 0, contentIntent, 0);
            note.contentIntent = pendingNotifyIntent;

            note.setLatestEventInfo(ctx, ctx.getResources().getString(
                    R.string.r_notify_title), note.tickerText,
                    pendingNotifyIntent);
            manager.notify(-255, note);
        } else {
            AppLogger.logDebug(TAG,
                    "updateTriggerNotifyBar() | schedule cach is empty -> return");
        }
    }

    /**
     * The setting is read on every call, so a change applies to the next sound.
     */
    final boolean isTtsOpen() {
        boolean openTts = AppSettings.getInstance().getBoolean(
                "com.iflytek.viaflyIFLY_AUTO_NOTIFY_REMIND");

        AppLogger.logDebug(TAG, "IsTtsOpen() | " + openTts);
        return openTts;
    }

    /**
     * Unlike deleteTriggerCach, drops every cached firing of this id, whatever its trigger time.
     * Media is reset only when the cache was non-empty, but the stop-service check always runs.
     */
    public void onDeleteTriggerCach(int scheduleId) {
        if ((this.triggerCache != null) && (this.triggerCache.size() > 0)) {
            ArrayList scheduleList = new ArrayList();

            boolean ret = false;

            Iterator iterator = this.triggerCache.iterator();
            while (iterator.hasNext()) {
                Schedule scheduleItem = (Schedule) iterator.next();
                if (scheduleId == scheduleItem.getScheduleId()) {
                    cancelNoOperateTimer(scheduleItem);
                    ret = true;
                } else {
                    scheduleList.add(scheduleItem);
                }
            }

            if (ret) {
                this.triggerCache = scheduleList;
                updateTriggerNotifyBar();
            }

            AppLogger.logDebug(TAG, "onDeleteTriggerCach() ret=" + ret + " | schedule id="
                    + scheduleId);
            resetMediaAndScreenlock();
        }

        checkStopService();
    }

    /**
     * Dismisses one schedule. The trigger entry with that exact trigger time is removed. Any delay
     * entry with that id is removed, and the row is saved with trigger time 0. Media reset and the
     * stop check run even if neither cache held it. A null argument does nothing.
     */
    public void closeSchedule(Schedule alertSchedule) {
        AppLogger.logDebug(TAG, "closeSchedule() | schedule=" + alertSchedule);
        if (alertSchedule != null) {
            if (isExistInTriggerCach(alertSchedule)) {

                deleteTriggerCach(alertSchedule.getScheduleId(), alertSchedule.getTriggerTime());

                updateTriggerNotifyBar();
            }

            if (isExistInDelayCach(alertSchedule)) {
                deleteDelayCachItem(alertSchedule);
                deleteDelayNotifyBar(alertSchedule.getScheduleId());

                // Only the trigger time is reset here, whereas deleteDelayCach also resets the
                // updated time.
                alertSchedule.setTriggerTime(0L);
                this.scheduleDb.updateRemind(alertSchedule);
            }

            resetMediaAndScreenlock();

            checkStopService();
        }
    }

    /**
     * Cancels and then re-registers the alarm of each opened schedule; closed schedules are
     * skipped. A null or empty list only logs.
     */
    public void registerSchedule(ArrayList scheduleList) {
        if ((scheduleList != null) && (scheduleList.size() > 0)) {
            int listSize = scheduleList.size();
            for (int i = 0; i < listSize; i++) {
                if (((Schedule) scheduleList.get(i)).isOpened()) {
                    this.scheduleDb.cancelAlarm((Schedule) scheduleList.get(i));
                    this.scheduleDb.registerAlarm((Schedule) scheduleList.get(i));
                    AppLogger.logDebug(TAG, "registerSchedule() | "
                            + ((Schedule) scheduleList.get(i)).toString());
                }
            }
        } else {
            AppLogger.logDebug(TAG, "registerSchedule() | scheduleList=null -> return");
        }
    }

    /**
     * Postpones a schedule by timeToSpan ms. From the trigger cache, the new time is the current
     * time passed through DateTimeUtil.truncateSeconds, plus the span. From the delay cache, it is
     * the old trigger time plus the span; for example, 600000 plus 300000 gives 900000. That check
     * runs second, so it wins if both caches hold the schedule. A null schedule, a span of 0 or
     * less, or a schedule in neither cache returns false, though the reset and the stop check
     * still run.
     */
    public boolean handleDelay(Schedule alertSchedule, long timeToSpan) {
        AppLogger.logDebug(TAG, "handleDelay()");
        boolean ret = false;
        if ((alertSchedule != null) && (timeToSpan > 0L)) {
            long newTriggerTime = 0;

            if (isExistInTriggerCach(alertSchedule)) {
                deleteTriggerCach(alertSchedule.getScheduleId(), alertSchedule.getTriggerTime());

                updateTriggerNotifyBar();
                newTriggerTime = DateTimeUtil.truncateSeconds(System.currentTimeMillis())
                        + timeToSpan;
            }

            if (isExistInDelayCach(alertSchedule)) {
                deleteDelayCachItem(alertSchedule);

                deleteDelayNotifyBar(alertSchedule.getScheduleId());

                newTriggerTime = alertSchedule.getTriggerTime() + timeToSpan;
            }

            if (newTriggerTime != 0L) {
                alertSchedule.setTriggerTime(newTriggerTime);
                // The updated time holds the span itself, not a timestamp; handleAlert and
                // handleDated later reset it to 0.
                alertSchedule.setUpdatedTime(timeToSpan);
                alertSchedule.setOpened(true);

                Schedule updatedSchedule = this.scheduleDb.updateRemind(alertSchedule);
                // Only a save that comes back with the new time puts the schedule into the delay
                // cache and posts its notification.
                if ((updatedSchedule != null)
                        && (newTriggerTime == updatedSchedule.getTriggerTime())) {
                    this.delayCache.add(updatedSchedule);
                    ret = true;

                    insertDelayNotifyBar(updatedSchedule);
                }
            }
        }

        resetMediaAndScreenlock();

        checkStopService();
        return ret;
    }

    /**
     * Tears down in order: it cancels every repeat timer, clears the caches, removes the summary,
     * stops media and TTS, then clears the singleton so the next getInstance(Context) builds a
     * fresh manager. afterwards scheduleDb and screenLock are null, so the methods that use them
     * must not be called on this object.
     */
    public void destroy() {
        AppLogger.logDebug(TAG, "destroy()");
        if (this.triggerCache != null) {
            Iterator iterator = this.triggerCache.iterator();
            while (iterator.hasNext()) {
                Schedule scheduleItem = (Schedule) iterator.next();
                cancelNoOperateTimer(scheduleItem);
            }

            this.triggerCache.clear();
            this.triggerCache = null;
        }

        if (this.speechList != null) {
            this.speechList.clear();
        }

        // Runs before scheduleDb is set to null below, because it saves each delayed row.
        if ((this.delayCache != null) && (this.delayCache.size() > 0)) {
            deleteAllDelayCach();
        }
        // Left null so checkStopService and the isEmpty checks treat it as empty.
        this.delayCache = null;

        deleteTriggerNotifyBar();

        // Must run before screenLock is set to null below.
        resetMediaAndScreenlock();

        this.speechService.destroyTtsService();
        this.scheduleDb = null;
        this.screenLock = null;
        instance = null;
    }

    /**
     * Handles one schedule firing and does nothing unless it is new to the trigger cache. It then
     * starts the ring timer and refreshes the summary. The schedule is marked complete and saved
     * with updated time 0 whether or not sound played.
     */
    public void handleAlert(Schedule alertSchedule) {
        if (alertSchedule == null) {
            AppLogger.logDebug(TAG, "handleAlert() | schedule=null -> return");
        } else {
            AppLogger.logDebug(TAG, "handleAlert() | get alert schedule | "
                    + alertSchedule.toString());
            ArrayList scheduleList = new ArrayList();
            scheduleList.add(alertSchedule);
            boolean ret = insertTriggerCach(scheduleList);

            if (ret) {
                startRingTimer(60000L);

                updateTriggerNotifyBar();

                if (ViaFlyApp.isReady()
                        && (!ViaFlyApp.getInstance().checkRecognizerReady())) {
                    ArrayList tempList = new ArrayList();
                    tempList.add(alertSchedule);
                    startSound(ServiceMessageType.alert, tempList);
                    this.speechService.startVibrate();

                    // The dialog receives the whole trigger cache, so earlier unhandled alerts
                    // appear again next to this one.
                    startNotifyActivity(this.triggerCache);
                }

                this.scheduleDb.completeRemind(alertSchedule.getScheduleId());

                alertSchedule.setUpdatedTime(0L);
                this.scheduleDb.updateRemind(alertSchedule);

                ScheduleTestUtils.handleTriggerAlert(this.context, ServiceMessageType.alert,
                        alertSchedule);
            }
        }
    }

    /**
     * Unlike handleAlert, this wakes and unlocks the screen, and reads the whole list aloud.
     */
    public void handleDated(ArrayList datedScheduleList) {
        if ((datedScheduleList == null) || (datedScheduleList.size() == 0)) {
            AppLogger.logDebug(TAG,
                    "handleDated() | datedScheduleList=null -> return");
        } else {
            AppLogger.logDebug(TAG,
                    "handleDated() | dated schedule list's size=" + datedScheduleList.size());
            boolean ret = insertTriggerCach(datedScheduleList);

            if (ret) {
                this.screenLock.wakeScreen();
                this.screenLock.unlockScreen();

                startRingTimer(60000L);

                updateTriggerNotifyBar();

                // The inverse of handleAlert's readiness test. When it is not ready, only a log
                // line is written; the database updates below run either way.
                if ((!ViaFlyApp.isReady())
                        || (ViaFlyApp.getInstance().checkRecognizerReady())) {
                    AppLogger.logDebug(TAG,
                            "------->> not call idle state or is recording");
                } else {
                    // The whole dated list is read with type dated, unlike the repeat timer, which
                    // reads a single schedule as alert.
                    startSound(ServiceMessageType.dated, datedScheduleList);
                    this.speechService.startVibrate();

                    startNotifyActivity(this.triggerCache);
                }

                Iterator it = datedScheduleList.iterator();
                while (it.hasNext()) {
                    Schedule alertSchedule = (Schedule) it.next();
                    alertSchedule.setUpdatedTime(0L);
                    this.scheduleDb.updateRemind(alertSchedule);
                }

                for (int i = 0; i < datedScheduleList.size(); i++)
                    ScheduleTestUtils.handleTriggerAlert(this.context,
                            ServiceMessageType.dated,
                            (Schedule) datedScheduleList.get(i));
            }
        }
    }

    /**
     * delayCache must not be null here, so this may not be called after destroy(). Only the first
     * entry with this id is shown.
     */
    public boolean showDelayCach(int scheduleId) {
        boolean ret = false;
        Iterator iterator = this.delayCache.iterator();
        while (iterator.hasNext()) {
            Schedule scheduleItem = (Schedule) iterator.next();
            if (scheduleItem.getScheduleId() == scheduleId) {
                ArrayList tempList = new ArrayList();
                tempList.add(scheduleItem);
                startNotifyActivity(tempList);
                ret = true;
                break;
            }
        }
        AppLogger.logDebug(TAG, "showDelayCach() " + ret + " | id=" + scheduleId);
        return ret;
    }

    /**
     * Removes only the summary notification; the trigger cache is untouched, and
     * updateTriggerNotifyBar reposts the summary if entries remain.
     */
    public void deleteTriggerNotifyBar() {
        AppLogger.logInfo(TAG, "deleteTriggerNotifyBar()");
        Context ctx = this.context;
        NotificationManager manager = (NotificationManager) ctx
                .getSystemService("notification");

        manager.cancel(-255);
    }

    /**
     * Removes the first delay entry for the id, then stops the service if both caches are now
     * empty.
     */
    public void deleteDelayCachById(int scheduleId) {
        deleteDelayCach(scheduleId);
        checkStopService();
    }

    /**
     * Matches by id only, ignoring trigger time, unlike isExistInTriggerCach. The scan continues
     * after a hit, but the result is the same.
     */
    public boolean isExistInDelayCach(Schedule scheduleItem) {
        boolean ret = false;
        if ((scheduleItem != null) && (this.delayCache != null) && (this.delayCache.size() > 0)) {
            Iterator iterator = this.delayCache.iterator();
            ret = false;
            while (iterator.hasNext()) {
                Schedule scheduleCach = (Schedule) iterator.next();
                if (scheduleCach.getScheduleId() == scheduleItem.getScheduleId()) {
                    ret = true;
                }
            }

        }
        AppLogger.logDebug(TAG, "isExistInDelayCach() | " + ret);
        return ret;
    }

    /**
     * Shared by the ring timeout and by the dismiss, delay, delete, phone-call and screen-off
     * paths. It ends the ring window, stops reminders through the media helper, then calls
     * lockScreen and releaseScreen, the counterparts of wakeScreen and unlockScreen used when
     * alerts fire.
     */
    public void resetMediaAndScreenlock() {
        AppLogger.logDebug(TAG, "resetMediaAndScreenlock()");
        cancelRingTimer();

        this.speechService.stopAllReminders();

        this.screenLock.lockScreen();
        this.screenLock.releaseScreen();
    }

    /**
     * The notification id equals the schedule id, matching what insertDelayNotifyBar posted.
     */
    public void deleteDelayNotifyBar(int scheduleId) {
        AppLogger.logDebug(TAG, "deleteDelayNotifyBar() | id=" + scheduleId);
        Context ctx = this.context;
        NotificationManager manager = (NotificationManager) ctx
                .getSystemService("notification");

        manager.cancel(scheduleId);
    }

    /**
     * Only sound and screen handling stop; cache entries and their repeat timers stay, so the
     * alert runs again at the next five-minute run.
     */
    public void onPhoneCallEvent() {
        AppLogger.logDebug(TAG, "onPhoneCallEvent()");
        resetMediaAndScreenlock();
    }

    /**
     * Cancels each entry's repeat timer before clearing. With an empty or null cache nothing
     * happens, not even the stop check.
     */
    public void deleteAllTriggerCach() {
        if ((this.triggerCache != null) && (this.triggerCache.size() > 0)) {
            AppLogger.logDebug(TAG, "deleteAllTriggerCach()");
            Iterator iterator = this.triggerCache.iterator();
            while (iterator.hasNext()) {
                Schedule scheduleItem = (Schedule) iterator.next();
                cancelNoOperateTimer(scheduleItem);
            }
            // Cleared in place before the refresh, so updateTriggerNotifyBar removes the summary.
            this.triggerCache.clear();

            // The list was cleared in place, so this call only removes the summary.
            updateTriggerNotifyBar();
            resetMediaAndScreenlock();
            checkStopService();
        }
    }

    /**
     * Resets each delayed row to trigger and updated time 0. Unlike deleteAllTriggerCach, it does
     * not check whether the service should stop.
     */
    public void deleteAllDelayCach() {
        if ((this.delayCache != null) && (this.delayCache.size() > 0)) {
            AppLogger.logDebug(TAG, "deleteAllDelayCach() | length="
                    + this.delayCache.size());
            Iterator iterator = this.delayCache.iterator();
            while (iterator.hasNext()) {
                Schedule scheduleItem = (Schedule) iterator.next();

                deleteDelayNotifyBar(scheduleItem.getScheduleId());

                scheduleItem.setTriggerTime(0L);
                scheduleItem.setUpdatedTime(0L);
                this.scheduleDb.updateRemind(scheduleItem);
            }

            this.delayCache.clear();
        }
    }

    /**
     * Like onPhoneCallEvent, this leaves caches and repeat timers in place.
     */
    public void onScreenOffEvent() {
        AppLogger.logDebug(TAG, "onScreenOffEvent()");
        resetMediaAndScreenlock();
    }

    public boolean isTriggerCachEmpty() {
        boolean ret = true;
        if ((this.triggerCache != null) && (this.triggerCache.size() > 0)) {
            ret = false;
        }
        AppLogger.logDebug(TAG, "isTriggerCachEmpty() | " + ret);
        return ret;
    }

    public boolean isDelayCachEmpty() {
        boolean ret = true;

        if ((this.delayCache != null) && (this.delayCache.size() > 0)) {
            ret = false;
        }
        AppLogger.logDebug(TAG, "isDelayCachEmpty() | " + ret);
        return ret;
    }

    /**
     * Passes the live trigger cache to the dialog intent; returns false when nothing is cached.
     */
    public boolean showTriggerCach() {
        boolean ret = false;
        if ((this.triggerCache != null) && (this.triggerCache.size() > 0)) {
            startNotifyActivity(this.triggerCache);
            ret = true;
        }
        AppLogger.logInfo(TAG, "showTriggerCach() " + ret);
        return ret;
    }

}
