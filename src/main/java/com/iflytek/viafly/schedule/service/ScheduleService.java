/*
 * Handles schedule work off the main thread: each start request's extras are posted as a
 * MESSAGE_SERVICE_TYPE message to a ServiceHandler running on a HandlerThread created in onCreate.
 * The service owns the shared ScheduleManager cache and exposes it, and its exit check, through
 * static accessors to code that holds a service reference. checkExitService stops the service only
 * when no request message is queued and both the trigger cache and the delay cache are empty.
 * While alive, the service listens for screen and configuration broadcasts and reports some of
 * them to the cache. onDestroy undoes the setup by unregistering the receiver, quitting the looper
 * and destroying the cache.
 */
package com.iflytek.viafly.schedule.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import unnamed.AppLogger;
import unnamed.ScheduleManager;
import unnamed.ServiceHandler;
import android.content.BroadcastReceiver;

/**
 * 打开闹钟UI的 后台 Service
 */
public class ScheduleService extends Service {

    private Context context;

    /**
     * Application-scoped cache of pending and delayed alarms; it is obtained in onCreate and
     * destroyed in onDestroy, so it must not be used after the service is destroyed.
     */
    private ScheduleManager scheduleCache;

    private ScreenStateReceiver screenReceiver = null;

    @Override
    public void onCreate() {
        super.onCreate();

        AppLogger.logDebug(TAG, "onCreate()");

        context = this;

        // 注册屏幕变化的Receiver
        registerScreenReceiver();

        // 声明闹钟缓存
        scheduleCache = ScheduleManager.getInstance(context.getApplicationContext());

        // 初始化 Handler Thread
        HandlerThread thread = new HandlerThread(TAG, 5);
        thread.start();
        // getLooper waits until the thread has prepared its looper, so start must be called before
        // it.
        looper = thread.getLooper();
        // The handler must exist before onStart runs, because onStart posts to it without a null
        // check; the platform calls onCreate before the first onStart.
        handler = new ServiceHandler(this, looper);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        AppLogger.logDebug(TAG, "onDestroy()");

        // 取消注册
        unregisterScreenReceiver();

        // 释放 Handler Thread 资源
        if (looper != null) {
            // Quitting discards any pending messages and ends the worker thread's loop.
            looper.quit();
        }

        // 释放 闹钟缓存
        scheduleCache.destroy();
    }

    @Override
    @Deprecated
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        AppLogger.logDebug(TAG, "onStart()");

        Message msg = handler.obtainMessage();
        msg.what = MESSAGE_SERVICE_TYPE;
        // A restarted service can receive a null intent; in that case the message carries null
        // extras.
        msg.obj = intent != null ? intent.getExtras() : null;
        msg.sendToTarget();
    }

    /**
     * Static accessor so that holders of a service reference, such as ScreenStateReceiver, can
     * reach the private cache.
     */
    public static ScheduleManager getScheduleCache(ScheduleService service) {
        return service.scheduleCache;
    }

    /**
     * 检测是否可退出服务
     */
    public static void runCheckExitService(ScheduleService service) {
        service.checkExitService();
    }

    private void checkExitService() {
        // 检查进程相关条件，决定是否可以退出service
        boolean hasTimeMessage = handler.hasMessages(MESSAGE_SERVICE_TYPE);
        if (hasTimeMessage) {
            AppLogger.logDebug(TAG, "checkExitService() | message queue has msg -> return");
            return; // 定时消息
        }

        boolean isTriggerCachEmpty = scheduleCache.isTriggerCachEmpty();
        if (!isTriggerCachEmpty) {
            AppLogger.logDebug(TAG, "checkExitService() | schedule cach != null -> return");
            return; // 还有需要弹出的闹钟
        }

        boolean isDelayCachEmpty = scheduleCache.isDelayCachEmpty();
        if (!isDelayCachEmpty) {
            AppLogger.logDebug(TAG, "checkExitService() | delay schedule cach != null -> return");
            return; // 还有需要再弹出的闹钟
        }

        // This point is reached only when all three checks pass. stopSelf without a start id stops
        // the service even if later starts were delivered, and it leads to onDestroy.
        AppLogger.logDebug(TAG, "checkExitService() | stop service!");

        // 退出service
        stopSelf();
    }

    /**
     * 注册屏幕状态变化的 Receiver
     */
    public void registerScreenReceiver() {
        // The null check makes repeated registration a no-op.
        if (screenReceiver == null) {
            screenReceiver = new ScreenStateReceiver(this);
            IntentFilter screenIntentFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
            screenIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
            screenIntentFilter.addAction(Intent.ACTION_USER_PRESENT);
            screenIntentFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
            try {
                registerReceiver(screenReceiver, screenIntentFilter);
                AppLogger.logDebug(TAG, "register ScreenStateReceiver success!");
            }
            catch (Exception e) {
                AppLogger.logDebug(TAG, e.getMessage());
                // Resetting to null on failure stops unregisterScreenReceiver from unregistering a
                // receiver that was never registered, and lets a later call retry.
                screenReceiver = null;
            }
        }
    }

    /**
     * 取消注册屏幕状态变化的 Receiver
     */
    public void unregisterScreenReceiver() {
        if (screenReceiver != null) {
            try {
                unregisterReceiver(screenReceiver);
                AppLogger.logDebug(TAG, "unregister ScreenStateReceiver success!");
            }
            catch (Exception e) {
                AppLogger.logDebug(TAG, e.getMessage());
            }

            // Cleared even when unregistering threw, so the next register call builds a fresh
            // receiver.
            screenReceiver = null;
        }
    }

    private static final String TAG = "Schedule_ScheduleService";
    // 声明Handler对象（子线程）
    private ServiceHandler handler = null;
    private Looper looper = null;

    /**
     * The what code of every message posted to the handler; checkExitService looks for pending
     * messages with this code.
     */
    public static final int MESSAGE_SERVICE_TYPE = 1000;

    @Override
    public IBinder onBind(Intent intent) {
        return null; // 返回null说明不支持和client bound
    }

    public static class ScreenStateReceiver
    				extends BroadcastReceiver
    		{
    				/**
    				 * Held so the receiver can reach the cache through the static accessor.
    				 */
    				final com.iflytek.viafly.schedule.service.ScheduleService service;

    				public ScreenStateReceiver(final com.iflytek.viafly.schedule.service.ScheduleService service) {
    						super();
    						this.service = service;
    				}


    				@Override
    				public void onReceive(final Context context, final Intent intent) {
    						// Every broadcast is ignored unless the trigger cache holds alarms
    						// still to be shown.
    						boolean hasTriggerService = !ScheduleService.getScheduleCache(service).isTriggerCachEmpty();
    						if(!hasTriggerService) {
    						} else {
    								String action = intent.getAction();
    								AppLogger.logDebug("Schedule_ScheduleService", (("onReceive() | Action=") + (action)));
    								// Screen off and configuration changes both trigger
    								// onScreenOffEvent. Screen on and user present are logged and
    								// then do nothing.
    								if(action.equals(Intent.ACTION_SCREEN_OFF)) {
    										ScheduleService.getScheduleCache(service).onScreenOffEvent();
    								} else {
    										if(action.equals(Intent.ACTION_USER_PRESENT)) {
    										} else {
    												if(action.equals(Intent.ACTION_CONFIGURATION_CHANGED)) {
    														ScheduleService.getScheduleCache(service).onScreenOffEvent();
    												} else {
    														if(action.equals(Intent.ACTION_SCREEN_ON)) {
    														}
    												}
    										}
    								}
    						}
    				}

    		}
}
