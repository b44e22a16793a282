/*
 * Runs an authentication flow as a started service. startAuthTask checks that the app config has a
 * bound uid and that the SIM's operator is allowed. It reuses a stored token when the IMSI is
 * unchanged and the token is still valid; otherwise it sends an SMS and waits for a token. Intents
 * become AuthHandler messages on a dedicated HandlerThread, and static accessors expose fields and
 * private methods to the helper classes that receive this service. Result and error broadcasts
 * clear the running flag and reset authType to 1, which checkServiceCanStop needs before it
 * releases resources and stops the service.
 */
package com.iflytek.viafly.chinamobile.auth;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.HandlerThread;
import android.os.IBinder;

import com.iflytek.yd.business.operation.entity.AppConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import unnamed.AppEnvironment;
import unnamed.AppLogger;
import unnamed.AuthBroadcaster;
import unnamed.AuthCallbackImpl;
import unnamed.AuthHandler;
import unnamed.AuthTimeoutTask;
import unnamed.AuthTokenInfo;
import unnamed.AuthUtils;
import unnamed.BlcAuthHelper;
import unnamed.OperatorType;
import unnamed.AuthSmsSendReceiver;

/**
 * 移动鉴权业务服务 -- imsi获取uid -- 发送鉴权获取token请求 -- 广播发送鉴权获取token信息
 */

public class AuthenticationService extends Service {

    private static final String TAG = "ViaFly_AuthenticationService";

    private AppEnvironment configManager;

    private AppConfig appConfig;

    private Context context = null;

    /**
     * Read by startAuthTask and later passed to requestToken and into the SMS text.
     */
    private String imsi = null;

    /**
     * Incremented by each queryAuth call; it can also be overwritten through setRetryCount.
     */
    private int retryCount;

    private Timer timer;

    private AuthSmsSendReceiver smsReceiver;

    private AuthBroadcaster broadcaster;

    /**
     * Processes requests on workerThread's looper, so authentication steps run off the main
     * thread.
     */
    private AuthHandler authWorker;

    private HandlerThread workerThread = null;

    // 移动协议号认证Key
    private String authKey;

    // 鉴权任务是否正在运行
    private boolean isAuthTaskRunning = false;

    private boolean isSendSms = false;

    /**
     * Passed with every broadcast, then reset to 1 once the broadcast is sent.
     */
    private int authType = 1;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initParams();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLogger.logInfo(TAG, "onDestroy");
        authWorker.shutdown();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        filterIntent(intent);
    }

    /**
     * The thread is started before the handler is built, because getLooper on a thread that is not
     * running gives no looper.
     */
    private void initParams() {
        context = this;
        configManager = AppEnvironment.getInstance(context);
        broadcaster = new AuthBroadcaster(context);

        // 单线程线程server
        workerThread = new HandlerThread("Authentication_worker");
        workerThread.start();
        authWorker = new AuthHandler(this, workerThread.getLooper(), this);
    }

    /**
     * The running flag is set before any check, and each early return goes through
     * sendErrorBroadcast, which clears it again.
     */
    private void startAuthTask(int type) {
        AppLogger.recordUsage(context, TAG, "Auth task START");
        setAuthTaskRunning(true);
        authType = type;
        String uid = null;
        if (null != configManager) {
            appConfig = configManager.getAppConfig();
            uid = appConfig.getUid();
        }

        // 未绑定
        if (null == uid || (uid != null && " ".equals(uid))) {
            AppLogger.recordUsage(context, TAG, "startAuthTask | uid=null");
            sendErrorBroadcast(1004);
            return;
        }

        // 获取IMSI
        imsi = AuthUtils.getImsi();
        // 联通电信用户不允许

        OperatorType carrierType = AuthUtils.getCarrierType(imsi);

        // Either of the two rejected operator types ends the task with code 1005 before any stored
        // token is read.
        if (carrierType.equals(OperatorType.CHINA_TELECOM)
                || carrierType.equals(OperatorType.CHINA_UNICOM)) {
            AppLogger.recordUsage(context, TAG, "startAuthTask | imsi is unicom or telecom");
            sendErrorBroadcast(1005);
            return;
        }

        // 获取本地鉴权信息
        AuthTokenInfo authInfo = AuthUtils.loadAuthInfo();

        // A stored token is reused only when both hold: the IMSI is unchanged and isAuthValid
        // accepts the token.
        if (!AuthUtils.isImsiChanged(imsi)
                && AuthUtils.isAuthValid(authInfo)) {
            // 鉴权信息有效
            AppLogger.recordUsage(context, TAG, "startAuthTask | imsi not changed and token is valid");
            sendResultBroadcast(authInfo);

        } else {
            // IMSI换了或鉴权信息无效，清除鉴权信息
            AuthUtils.clearAuthInfo();
            // 判断是否达到发送短信的上限
            if (!AuthUtils
                    .isSendLimitReached()) {
                // 发鉴权获取短信
                sendAuthSms(imsi, appConfig.getUid());
            } else {
                // 失败
                sendErrorBroadcast(1006);
            }
            // On the SMS branch no broadcast is sent here, so the running flag stays set while the
            // token is awaited.
            AppLogger.recordUsage(context, TAG, "Auth task END");

        }

    }

    /**
     * Each call makes a new Timer and replaces the field; AuthTimeoutTask runs once on that
     * Timer's own thread after timeout milliseconds.
     */
    private void scheduleTimeout(long timeout) {
        // timeout毫秒后发送超时消息
        timer = new Timer();
        timer.schedule(new AuthTimeoutTask(this), timeout);
    }

    /**
     * Start maps to what 0, UI start to 2 and stop to 1. The work runs later on the worker thread,
     * and unknown actions are ignored.
     */
    private void filterIntent(Intent intent) {
        if (null == intent) {
            AppLogger.logInfo(TAG, "filterIntent | intent is null");
            return;
        }
        String action = intent.getAction();

        if (null == action) {
            AppLogger.logInfo(TAG, "intent action is null");
            return;
        }
        if (action.equals("com.iflytek.viafly.ACTION_START_AUTH")) {
            AppLogger.logInfo(TAG, "ACTION_START_AUTH");
            authWorker.sendWhat(0);
        }
        else if (action.equals("com.iflytek.viafly.ACTION_START_UI_AUTH")) {
            AppLogger.logInfo(TAG, "ACTION_START_UI_AUTH");
            authWorker.sendWhat(2);
        }
        
        else if (action.equals("com.iflytek.viafly.ACTION_STOP_AUTH")) {
            AppLogger.logInfo(TAG, "ACTION_STOP_AUTH");
            authWorker.sendWhat(1);
        }
    }

    public static void sendResult(AuthenticationService service, AuthTokenInfo authInfo) {
        service.sendResultBroadcast(authInfo);
    }

    /**
     * The running flag is cleared and authType reset even when broadcaster is null.
     */
    private void sendResultBroadcast(AuthTokenInfo authInfo) {
        if (broadcaster != null) {
            AppLogger.logInfo(TAG, "sendResultBroadcast");
            broadcaster.sendResultBroadcast(authType, authInfo);
        }
        setAuthTaskRunning(false);
        authType = 1;

    }

    /**
     * Both accessors lock on the service, so a write made on one thread is seen by a read on
     * another.
     */
    private synchronized void setAuthTaskRunning(boolean isRunning) {
        isAuthTaskRunning = isRunning;
    }

    private synchronized boolean isAuthTaskRunning() {
        return isAuthTaskRunning;
    }

    private void resetState() {

    }

    /**
     * smsReceiver is set to null after unregistering, so a second call does not unregister it
     * again.
     */
    private void releaseResources() {
        if (smsReceiver != null) {
            this.getApplicationContext().unregisterReceiver(smsReceiver);
            smsReceiver = null;
        }
        BlcAuthHelper.getInstance(context).cancel();
    }

    private void sendErrorBroadcast(int resultCode) {
        if (broadcaster != null) {
            AppLogger.logInfo(TAG, "sendErrorBroadcast");
            broadcaster.sendErrorBroadcast(authType, resultCode);
        }
        setAuthTaskRunning(false);
        authType = 1;
    }

    /**
     * Uses authKey from sendAuthSms and imsi from startAuthTask, so it has to run after an SMS has
     * been sent. Each call counts one attempt in retryCount.
     */
    private void queryAuth() {
        AppLogger.recordUsage(context, TAG, "queryAuth | delayed get token info");
        BlcAuthHelper.getInstance(context).requestToken(new AuthCallbackImpl(this), authKey, "108ViaFly", imsi);
        retryCount++;
    }

    // 没有待处理的消息且鉴权任务未运行时停止服务
    private void checkServiceCanStop() {
        AppLogger.logInfo(TAG, "checkServiceCanStop");
        // Pending messages are checked first, so a queued request keeps the service alive even
        // when no task is running.
        if (!authWorker.hasPendingMessages()) {
            if (isAuthTaskRunning()) {
                AppLogger.logInfo(TAG, "auth task is running | return");
            } else {
                releaseResources();
                stopSelf();
            }
        }
    }

    /**
     * Like the other setters, it returns the value it stored.
     */
    public static int setRetryCount(AuthenticationService service, int retryCount) {
        service.retryCount = retryCount;
        return retryCount;
    }

    public static Context getContext(AuthenticationService service) {
        return service.context;
    }

    public static Timer setTimer(AuthenticationService service, Timer timer) {
        service.timer = timer;
        return timer;
    }

    public static boolean setSmsSent(AuthenticationService service, boolean isSendSms) {
        service.isSendSms = isSendSms;
        return isSendSms;
    }

    public static String getAuthKey(AuthenticationService service) {
        return service.authKey;
    }

    public static void sendError(AuthenticationService service, int resultCode) {
        service.sendErrorBroadcast(resultCode);
    }

    public static String getImsi(AuthenticationService service) {
        return service.imsi;
    }

    public static void startAuthTaskWith(AuthenticationService service, int type) {
        service.startAuthTask(type);
    }

    public static int getRetryCount(AuthenticationService service) {
        return service.retryCount;
    }

    public static AuthHandler getAuthWorker(AuthenticationService service) {
        return service.authWorker;
    }

    public static boolean isSmsSent(AuthenticationService service) {
        return service.isSendSms;
    }

    public static void checkServiceStop(AuthenticationService service) {
        service.checkServiceCanStop();
    }

    public static void clearState(AuthenticationService service) {
        service.resetState();
    }

    public static void queryAuth(AuthenticationService service) {
        service.queryAuth();
    }

    public static Timer getTimer(AuthenticationService service) {
        return service.timer;
    }

    /**
     * 发送短信
     * 
     * @param imsi
     * @param uid
     */
    public void sendAuthSms(String imsi, String uid) {

        List<String> phones = new ArrayList<String>();
        // 发送短信号码
        phones.add("10658866");

        // Kept in a field so queryAuth can later send the same key that went into the SMS.
        authKey = AuthUtils.getLast4Digits();
        // 打包短信内容
        String message = AuthUtils.joinFields(imsi, uid,
                authKey);

        AppLogger.recordUsage(context, TAG, "message length = " + message.length());

        // 设置鉴权超时定时器
        scheduleTimeout(120000L);
        // 注册短信发送广播
        smsReceiver = new AuthSmsSendReceiver(this, null);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.iflytek.viafly.SMS_SEND_SUCCESS");
        filter.addAction("com.iflytek.viafly.SMS_SEND_FAILURE");
        // Registered on the application context, matching the unregister call in releaseResources.
        this.getApplicationContext().registerReceiver(smsReceiver, filter);

        // 发送短信
        AuthUtils.sendMessages(context, phones, message
                .toString());
        // Set only after sendMessages returns without throwing.
        isSendSms = true;

    }

}
