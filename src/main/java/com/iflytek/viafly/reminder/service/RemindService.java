/*
 * Runs reminder alerts as a started Android service driven by the "launch_type" extra of each
 * start Intent. A "trigger" or "dated" start loads reminders into remindCache, wakes the screen,
 * posts the status-bar notification and, when ViaFlyApp is ready and its recognizer check is
 * false, speaks them (or queues them in speechCache while speech is busy), vibrates, opens
 * NotifyActivity and arms a one-minute timer. "update_cach" removes entries, with -256 clearing
 * everything, and "show" reopens the activity; the notification sends these two when dismissed or
 * tapped. After each start, onStart stops the service once the cache is empty, restoring the
 * screen lock and possibly dimming. Static accessors expose private fields and methods to helper
 * classes such as ScreenStateReceiver.
 */
package com.iflytek.viafly.reminder.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;

import com.iflytek.business.speech.ITtsListener;
import com.iflytek.business.speech.SpeechServiceUtil;
import com.iflytek.viafly.R;
import com.iflytek.viafly.ViaFlyApp;
import com.iflytek.viafly.reminder.entities.ReminderItem;
import com.iflytek.viafly.reminder.ui.NotifyActivity;

import java.util.ArrayList;
import java.util.Timer;

import unnamed.AndroidUtils;
import unnamed.AppLogger;
import unnamed.RemindHandler;
import unnamed.RemindTimerTask;
import unnamed.ReminderManager;
import unnamed.RingtoneVibrator;
import unnamed.AppSettings;
import unnamed.WakeLockHelper;
import unnamed.SpeechInitListener;
import unnamed.TtsListenerImpl;
import unnamed.TtsNotifyTask;

public class RemindService extends Service {
    static final String TAG = "RemindService";

    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null whenever the service
     * is not running.
     */
    private static RemindService instance = null;

    private Timer remindTimer = null;

    /**
     * Only read and written through setSpeechBusy and isSpeechBusy; nothing else in this class
     * looks at it.
     */
    private boolean speechBusy = false;

    /**
     * Raw list of ReminderItem entries currently alerting; an empty or null list makes onStart
     * stop the service.
     */
    private ArrayList remindCache;

    /**
     * Reminders that arrived while speech was running, held for later speaking; exposed through
     * getSpeechCache.
     */
    private ArrayList speechCache;

    /**
     * True when lightScreen acquired the wake lock itself, or, if the screen was already on,
     * whether a wake lock was still held; onStart only dims when this is set.
     */
    private boolean screenLit;

    /**
     * lightScreen resets this to 0 when it wakes the screen, and ScreenStateReceiver raises it on each SCREEN_ON. onStart
     * dims only when it is exactly 1.
     */
    int screenOnCount;

    /**
     * Set when a speech task is scheduled and cleared through setTtsRunning; while true, new
     * reminders go to speechCache instead of starting another speech task.
     */
    private boolean ttsRunning;

    private SpeechServiceUtil speechUtil;

    private Handler handler;

    private WakeLockHelper screenLock;
    ScreenStateReceiver screenReceiver;

    public static Handler getHandler(RemindService service) {
        return service.handler;
    }

    public RemindService() {
        remindTimer = null;
        speechBusy = false;
        remindCache = new ArrayList();
        speechCache = new ArrayList();
        screenLit = false;
        screenOnCount = 0;
        ttsRunning = false;

        // The handler and both listeners are built here with a reference to this service, while
        // speechUtil waits for onCreate because it needs the service as a started context.
        handler = new RemindHandler(this);
        this.ttsListener = new TtsListenerImpl(this);

        this.speechInitListener = new SpeechInitListener(this);

        screenReceiver = null;
    }

    @SuppressWarnings("unchecked")
    private ReminderItem addRemind(int remindId) {
        AppLogger.d(TAG, "addRemind()|id=" + remindId);
        // Get the remind item by id
        ReminderItem remind = ReminderManager.getInstance(getApplicationContext()).getRemind(remindId);
        if (remind == null) {
            AppLogger.d("RemindService", "remind = null");
        } else if (remind.getFinished()) {
            AppLogger.d(TAG, "Trigger remind is complete");
        } else {
            AppLogger.d(TAG, "------>>remind cach add a record: remind=" + remind.getRemindId()
                    + remind.getTitle() + remind.getDateTime());
            ReminderManager.getInstance(getApplicationContext()).markTriggered(remindId);
            remindCache.add(remind);
            return remind;
        }

        return null;
    }

    public static RemindService getInstance() {
        return instance;
    }

    public static Timer setRemindTimer(RemindService remindService, Timer timer) {
        remindService.remindTimer = timer;
        return timer;
    }

    /**
     * Removes every cached entry whose id and date both match, so a reminder whose date has
     * changed since caching is kept. Example: cache [(5,1000),(5,2000)] with id 5 and dateTime
     * 1000 leaves only (5,2000). On an empty or null cache it only logs, even for -256.
     */
    private void updateRemindCache(int id, long dateTime) {
        AppLogger.d(TAG, "UpdateRemindCach()");
        if ((remindCache != null) && (remindCache.size() > 0)) {
            // -256 clears the whole cache
            if (id == -256) {
                AppLogger.d(TAG, "-------> RemindCachList is been cleared");
                remindCache.clear();
            } else {
                for (int i = 0; i < remindCache.size(); ++i) {
                    if ((id == ((ReminderItem) (remindCache.get(i))).getRemindId())
                            && (dateTime == ((ReminderItem) (remindCache.get(i))).getDateTime())) {
                        remindCache.remove(i);
                        // Stepping back keeps i on the element that shifted into the removed slot;
                        // without it a following match would be skipped.
                        --i;
                        AppLogger.d(TAG, "mRemindCachList.remove(" + id + "," + dateTime + ")");
                    }

                }

            }

        } else {
            AppLogger.d(TAG, "-------> RemindCachList=null");
        }
    }

    private void startRemindTimer(long l) {
        // Cancelling first keeps at most one pending timer; the delay is in milliseconds, so
        // handleRemind's 60 * 1000 means one minute.
        cancelRemindTimer();
        remindTimer = new Timer();
        remindTimer.schedule(new RemindTimerTask(this), l);
        AppLogger.d(TAG, "start remind timer...");
    }

    @SuppressWarnings("unchecked")
    private synchronized void handleRemind(Intent intent) {
        AppLogger.d(TAG, "-------->> " + "handleRemind()");
        if (intent == null) {
            return;
        }

        // Get the remind's type
        String launchType = intent.getStringExtra("launch_type");
        if (launchType == null || launchType.length() == 0) {
            return;
        }

        ArrayList<ReminderItem> remindList;
        if (launchType.equals("show")) {
            AppLogger.d(TAG, "------->> type=SHOW_REMIND");
            showNotifyActivity();
        } else if (launchType.equals("dated")) {
            AppLogger.d(TAG, "------->> type=DATED_REMIND");
            // A "dated" start needs no id: every reminder the manager reports as dated is appended
            // to the cache at once.
            remindList = ReminderManager.getInstance(getApplicationContext()).getDatedReminds();
            if (remindList == null || remindList.size() == 0) {
                AppLogger.d(TAG, "-------->> has no dated remind -> return");
                return;
            }
            remindCache.addAll(remindList);
            lightScreen();
            updateScreenLock(false);
            updateNotifyBar();
            // Screen, lock and notification updates happen regardless, but speech, vibration, the
            // activity and the timer only follow when the app reports ready and
            // checkRecognizerReady returns false.
            if (ViaFlyApp.isReady() == true
                    && ViaFlyApp.getInstance().checkRecognizerReady() == false) {
                // Queues rather than interrupts when a speech task was scheduled or the speech
                // service is still speaking for this listener.
                if (this.ttsRunning || this.speechUtil.isSpeaking(this.ttsListener)) {
                    AppLogger.d(TAG, "Speech service has running.. | add speechList cach");
                    speechCache.addAll(remindList);
                } else {
                    // tts start
                    startTtsNotify(remindList);
                }
                startVibrator();
                showNotifyActivity();
                startRemindTimer(60 * 1000);
            }
            return;
        } else {
            // Trigger the remind's type
            int id = intent.getIntExtra("id", -1);
            if (id == -1) {
                AppLogger.d(TAG, "------>> remind's id = null -> return");
                return;
            }
            if (launchType.equals("trigger")) {
                AppLogger.d(TAG, "------->> launch_type=REMIND_TRIGGER");
                ReminderItem remind = addRemind(id);
                if (remind == null) {
                    return;
                }
                lightScreen();
                updateScreenLock(false);
                updateNotifyBar();
                if (ViaFlyApp.isReady() == true
                        && ViaFlyApp.getInstance().checkRecognizerReady() == false) {
                    if(this.ttsRunning||this.speechUtil.isSpeaking(this.ttsListener)){
                        AppLogger.d(TAG, "Speech service is running.. | add speechList cach");
                        speechCache.add(remind);
                    }else {
                        // tts start
                        remindList = new ArrayList();
                        remindList.add(remind);
                        startTtsNotify(remindList);
                    }
                    startVibrator();
                    showNotifyActivity();
                    startRemindTimer(60 * 1000);
                }
            } else if (launchType.equals("update_cach")) {
                AppLogger.d(TAG, "------->> lauch_type=UPDATE_REMIND_CACH");
                // A missing date_time becomes -1, which only matches cached entries whose date is
                // -1; the -256 id clears regardless of date.
                updateRemindCache(id, intent.getLongExtra("date_time", -1));
                updateNotifyBar();
                // The timer, ring and vibration stop on every cache update, even when other
                // reminders remain cached.
                stopAlerts();
            }
        }
    }

    @SuppressWarnings("unchecked")
    public static void startTtsNotify(RemindService remindService, ArrayList remindList ){
        remindService.startTtsNotify(remindList);
    }

    @SuppressWarnings("unchecked")
    private synchronized void startTtsNotify(ArrayList remindList) {
        AppLogger.d(TAG, "startTtsNotify()");
        ttsRunning = true;
        AndroidUtils.runOnceDelayed(new TtsNotifyTask(this, remindList), 500);
    }

    /**
     * Creates the helper on first use; true calls lockScreen and false calls releaseScreenLock,
     * which alerting does before showing reminders.
     */
    private void updateScreenLock(boolean stop) {
        if (this.screenLock == null) {
            this.screenLock = new WakeLockHelper(this);
        }
        if (stop) {
            AppLogger.d(TAG, "----->> lock screen lock...");
            this.screenLock.lockScreen();
        } else {
            AppLogger.d(TAG, "----->> unlock screen lock...");
            this.screenLock.releaseScreenLock("");
        }
    }

    public static boolean setTtsRunning(RemindService remindService, boolean isBusy) {
        remindService.ttsRunning = isBusy;
        return isBusy;
    }

    public static void startRingTone(RemindService remindService) {
        remindService.startRingTone();
    }

    public static boolean setSpeechBusy(RemindService remindService, boolean isBusy) {
        remindService.speechBusy = isBusy;
        return isBusy;

    }

    static void applyScreenLock(RemindService remindService, boolean stop) {
        remindService.updateScreenLock(stop);
    }

    public static boolean isSpeechBusy(RemindService remindService) {
        return remindService.speechBusy;
    }

    public static SpeechServiceUtil getSpeechUtil(RemindService remindService) {
        return remindService.speechUtil;
    }

    @SuppressWarnings("unchecked")
    public static ArrayList getSpeechCache(RemindService remindService) {
        return remindService.speechCache;
    }

    /**
     * Cancelling notification -255 first means an empty cache simply removes the notification. The
     * ticker shows the count plus a text resource when more than one reminder is cached, for
     * example 3 followed by that text, and otherwise the single reminder's title.
     */
    private void updateNotifyBar() {
        AppLogger.d(TAG, "updateNotifyBar() start");
        NotificationManager notificationManager = (NotificationManager) getSystemService("notification");
        notificationManager.cancel(-255);
        if (remindCache == null || remindCache.size() <= 0) {
            AppLogger.d(TAG, "------->> remind cach is empty -> return");
            return;
        }
        Notification notification = new Notification();
        // Blinks the LED in green, on for 300 ms and off for 3000 ms.
        notification.ledARGB = 0xff00ff00;
        notification.ledOnMS = 300;
        notification.ledOffMS = 3000;
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        notification.icon = R.drawable.r_notify_bar_logo;
        if (remindCache.size() > 1) {
            notification.tickerText = remindCache.size()
                    + getString(R.string.r_notifybar_muti_remind);
        } else {
            notification.tickerText = ((ReminderItem) remindCache.get(0)).getTitle();
        }
        notification.when = System.currentTimeMillis();

        // Dismissing the notification restarts this service with update_cach and id -256, which
        // clears the cache so onStart then stops the service.
        Intent intent = new Intent(getApplicationContext(), RemindService.class);
        intent.putExtra("launch_type", "update_cach");
        intent.putExtra("id", -256);
        notification.deleteIntent = PendingIntent.getService(getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
        intent = new Intent(getApplicationContext(), RemindService.class);
        // Both PendingIntents use request code 0 for this service; the added category makes this
        // Intent differ under Intent.filterEquals, which ignores extras, so the two do not resolve
        // to the same PendingIntent.
        intent.addCategory("android.intent.category.LAUNCHER");
        intent.putExtra("launch_type", "show");
        notification.contentIntent = PendingIntent.getService(getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
        notification.setLatestEventInfo(this, getString(R.string.r_notify_title),
                notification.tickerText, notification.contentIntent);
        notificationManager.notify(-255, notification);

        AppLogger.d(TAG, "------>>updateNotifyBar() end");
    }

    public static void stopVibrator(RemindService remindService) {
        remindService.stopVibrator();

    }

    @SuppressWarnings("unchecked")
    private void showNotifyActivity() {
        if (remindCache != null && remindCache.size() > 0) {
            Intent intent = new Intent(this, NotifyActivity.class);
            intent.putParcelableArrayListExtra("com.iflytek.viafly.remind.remind_param", remindCache);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(intent);
            AppLogger.d(TAG, "------>> start notify activity...");
        }
    }

    public static void cancelRemindTimer(RemindService remindService) {
        remindService.cancelRemindTimer();
    }

    private void startRingTone() {
        // The ring is stored in the app settings; when no value is stored, nothing is played.
        String ringTone = AppSettings.getInstance().getString(
                "com.iflytek.viaflyIFLY_REMIND_RING");
        if (ringTone != null) {
            RingtoneVibrator.getInstance(
                    getApplicationContext()).playRing(ringTone);
            AppLogger.d(TAG, "remind ring url != null -> start Remind Ring Tone...");
        }
    }

    private void stopRingTone() {
        // Also stops speech in progress for this listener, so stopAlerts silences both the ring
        // and the spoken reminder.
        if (this.speechUtil != null && this.speechUtil.isSpeaking(this.ttsListener)) {
            this.speechUtil.stopSpeak(this.ttsListener);
        }

        RingtoneVibrator.getInstance(getApplicationContext())
                .stopRing();
        AppLogger.d(TAG, "stop Remind Ring Tone...");
    }

    private void startVibrator() {
        // Vibration only starts when the vibrate setting is on; the stop call below is gated on
        // the same setting.
        if (AppSettings.getInstance().getBoolean("com.iflytek.viaflyIFLY_REMIND_VIBRATE")) {
            AppLogger.d(TAG, "----->> start Vibrator...");
            RingtoneVibrator.getInstance(
                    getApplicationContext()).vibrate(new long[] { 1000, 1000 }, 0);
        }
    }

    private void stopVibrator() {
        if (AppSettings.getInstance().getBoolean("com.iflytek.viaflyIFLY_REMIND_VIBRATE")) {
            AppLogger.d(TAG, "----->> stop Vibrator...");
            RingtoneVibrator.getInstance(getApplicationContext())
                    .stopVibrate();
        }
    }

    /**
     * If the screen is off, acquires a full wake lock that also wakes the device and marks
     * screenLit. If it is already on, screenLit only reflects whether a wake lock is still held
     * from an earlier wakeup.
     */
    private void lightScreen() {
        if (screenLock == null) {
            screenLock = new WakeLockHelper(this);
        }
        if (!screenLock.isScreenOn()) {
            // Reset so that the SCREEN_ON broadcast caused by this wakeup raises the count to
            // exactly 1, the value onStart checks before dimming.
            screenOnCount = 0;
            AppLogger.d(TAG, "----->> set screen bright...");
            screenLock.acquireWakeLock(PowerManager.FULL_WAKE_LOCK
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP, RemindService.class.getName());
            screenLit = true;
        } else {
            screenLit = screenLock.isWakeLockHeld();
            AppLogger.d(TAG, "----->> isScreenOn()=true | return");
        }
    }

    private void dimScreen() {
        if (screenLock == null) {
            screenLock = new WakeLockHelper(this);
        }
        // Releasing only a held lock makes repeated calls harmless.
        if (screenLock != null && screenLock.isWakeLockHeld()) {
            AppLogger.d(TAG, "----->> set screen dim...");
            screenLock.releaseWakeLock();
        }
    }

    private void cancelRemindTimer() {
        if (remindTimer != null) {
            remindTimer.cancel();
            remindTimer = null;
            AppLogger.d(TAG, "stop remind timer...");
        }
    }

    /**
     * Afterwards both caches are null. updateNotifyBar, showNotifyActivity and onStart treat null
     * as empty.
     */
    public void clear() {
        AppLogger.d(TAG, "clear()");
        if (remindCache != null) {
            remindCache.clear();
            remindCache = null;
        }
        if (speechCache != null) {
            speechCache.clear();
            speechCache = null;
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService("notification");
        notificationManager.cancel(-255);
        stopAlerts();
    }


    public void stopAlerts(){
        // Stops the pending timer, the ring together with any speech for this listener, and the
        // vibration, in that order.
        cancelRemindTimer();
        stopRingTone();
        stopVibrator();
    }

    /**
     * Screen state's change receiver
     */

    public void registerScreenReceiver(){
        if(screenReceiver ==null){
            screenReceiver = new ScreenStateReceiver(this);
            IntentFilter filter = new IntentFilter(
                    "android.intent.action.SCREEN_OFF");
            filter.addAction("android.intent.action.SCREEN_ON");
            filter
                    .addAction("android.intent.action.USER_PRESENT");
            try{
                registerReceiver(screenReceiver, filter);
                AppLogger.d(TAG, "register ScreenStateReceiver success!");
            }catch(Exception e){
                AppLogger.e(TAG, "register ScreenStateReceiver error!",e);
                screenReceiver =null;
            }
        }
    }
    public void unregisterScreenReceiver(){
        // The field is cleared even when unregistering throws, so a later register call creates a
        // fresh receiver.
        if(screenReceiver !=null){
            try{
                unregisterReceiver(screenReceiver);
                AppLogger.d(TAG, "unregister ScreenStateReceiver success!");
            }catch(Exception e){
                AppLogger.e(TAG, "unregister ScreenStateReceiver error!",e);
            }
            screenReceiver =null;
        }
    }

    /**
     * TTS Listener
     */
    public ITtsListener ttsListener;

    /**
     * TTS Init listener
     */
    protected  SpeechServiceUtil.ISpeechInitListener speechInitListener;


    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only driven by start Intents.
        return null;
    }

    @Override
    public void onCreate() {
        AppLogger.d(TAG, "onCreate()");
        // The static instance and speechUtil are ready before any onStart runs, since Android
        // calls onCreate first.
        instance = this;
        speechUtil = new SpeechServiceUtil(this,
                this.speechInitListener);
        screenLock = new WakeLockHelper(this);
        registerScreenReceiver();
        super.onCreate();
    }


    @Override
    public void onDestroy() {
        AppLogger.d(TAG, "onDestroy()");
        // clear runs before speechUtil is destroyed because its stopAlerts path asks speechUtil to
        // stop speaking.
        clear();
        if (speechUtil != null) {
            speechUtil.destroy();
        }
        unregisterScreenReceiver();
        instance = null;
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        AppLogger.d(TAG, "onStart()");
        super.onStart(intent, startId);
        handleRemind(intent);
        if(remindCache ==null || remindCache.size() ==0){
            updateScreenLock(true);
            if(screenLit && screenOnCount ==1){
                dimScreen();
            }
            unregisterScreenReceiver();
            AppLogger.d(TAG, "remindCach=null -> service stopSelf()");
            stopSelf();
        }
    }

}
