/*
 * Application that builds the app's process-wide services at startup and keeps a static reference
 * to itself for other code. onCreate runs in a fixed order. sInstance is set first because the
 * init helpers pass it to singletons. Then come settings, logging, telephony and the environment,
 * then the recognizer with its Aitalk and Msc managers. After that a pool task loads themes, and a
 * low-priority worker thread posts AppInitRunnable four seconds later. The heavier steps (config
 * loading, receivers, contact and app queries, notifications) sit in the public handle*Task
 * methods, which onCreate does not call. The class also serves as the contact and app-list
 * callback, forwarding name lists to the recognition managers.
 */
package com.iflytek.viafly;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;

import com.iflytek.viafly.app.util.AppSyncStateReceiver;
import com.iflytek.viafly.sms.util.IflySmsManager;
import com.iflytek.viafly.util.telephony.factory.IflyTelMgrFactory;
import com.iflytek.yd.util.log.Logging;
import com.iflytek.yd.util.log.LoggingTime;
import com.iflytek.yd.vad.VadFileLog;

import java.util.HashMap;

import unnamed.BroadcastSender;
import unnamed.AppLogger;
import unnamed.AppEnvironment;
import unnamed.AppSettings;
import unnamed.RecognizeResultReporter;
import unnamed.ThreadPool;
import unnamed.BluetoothManager;
import unnamed.SpeechRecognizer;
import unnamed.ViaFlyConfigProvider;
import unnamed.AppNetworkReceiver;
import unnamed.ThemeLoader;
import unnamed.AppInitRunnable;
import unnamed.AppManager;
import unnamed.AppListListener;
import unnamed.AitalkManager;
import unnamed.MscManager;
import unnamed.UploadEntry;
import unnamed.ConfigManager;
import unnamed.CarModeManager;
import unnamed.CarModeRequestHelper;
import unnamed.AuthUtils;
import unnamed.ConfigFileManager;
import unnamed.ContactLocationManager;
import unnamed.ContactManager;
import unnamed.ContactQueryCallback;
import unnamed.DownloadController;
import unnamed.ActivationManager;
import unnamed.LauncherManager;
import unnamed.NotificationHelper;
import unnamed.PushManager;
import unnamed.ShakeLaunchManager;
import unnamed.SpeakCaseManager;

public class ViaFlyApp extends Application implements ContactQueryCallback,
        AppListListener {
    /**
     * Null until onCreate runs; every helper below passes it to singletons as their Context.
     */
    private static ViaFlyApp sInstance;
    /**
     * Starts true and changes only through setReady; isReady reports the current value.
     */
    private static boolean sReady = true;
    private AppSyncStateReceiver appSyncReceiver;
    private AppEnvironment appEnvironment;
    private HandlerThread workerThread;
    private Handler workerHandler;
    /**
     * Built at field initialisation with this app as argument; registered only when
     * registerEventReceiver runs.
     */
    private BroadcastReceiver eventReceiver = new AppNetworkReceiver(this);
    private SpeechRecognizer speechRecognizer;
    /**
     * Written through the static setTaskFlag and read through isTaskFlagSet.
     */
    private boolean taskFlag = false;
    private long startTime;
    /**
     * News settings: the source ids whose channel screen has not fetched its channels yet in this
     * visit of the source screen, and whether the source screen has fetched the sources yet in
     * this process.
     */
    private HashMap sourceFirstEnterMap = new HashMap();
    private boolean newsSourceFirstStart = true;

    public HashMap getSourceFirstEnterMap() {
        return sourceFirstEnterMap;
    }

    public void setSourceFirstEnterMap(HashMap map) {
        sourceFirstEnterMap = map;
    }

    public boolean isNewsSourceFirstStart() {
        return newsSourceFirstStart;
    }

    public void setNewsSourceFirstStart(boolean firstStart) {
        newsSourceFirstStart = firstStart;
    }

    /**
     * Static accessor on a given instance; returns null if initAppEnvironment has not run on it
     * yet.
     */
    public static AppEnvironment getAppEnvironment(ViaFlyApp app) {
        return app.appEnvironment;
    }

    private void registerAppSyncReceiver(Context ctx) {
        this.appSyncReceiver = new AppSyncStateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
        intentFilter.addAction("android.intent.action.PACKAGE_CHANGED");
        intentFilter.addAction("android.intent.action.PACKAGE_REMOVED");
        // Package broadcasts carry a package: data URI. An IntentFilter with no data scheme does
        // not match intents that have data, so without this line the receiver would get none of
        // the three actions.
        intentFilter.addDataScheme("package");
        ctx.registerReceiver(this.appSyncReceiver, intentFilter);
    }

    public static boolean isReady() {
        return sReady;
    }

    /**
     * Returns the flag it stored, so callers can assign and test in one expression.
     */
    public static boolean setTaskFlag(ViaFlyApp app, boolean flag) {
        app.taskFlag = flag;
        return flag;
    }

    public static boolean setReady(boolean flag) {
        sReady = flag;
        return flag;
    }

    public static ViaFlyApp getInstance() {
        return sInstance;
    }

    /**
     * @description 发送广播通知日程闹钟重新检查
     */
    private void sendScheduleBroadcasts() {
        // The two actions go out as separate broadcasts: dated alarms are checked first, then
        // available ones are registered.
        Intent intent = new Intent(
                "com.iflytek.viafly.schedule.CHECK_DATED_ALARM");
        sInstance.sendBroadcast(intent);
        intent = new Intent(
                "com.iflytek.viafly.schedule.REGISTER_AVAILABLE_ALARM");
        sInstance.sendBroadcast(intent);
    }

    private void handleShakeLaunch() {
        // Shake launch is wired only when the setting is true. The screen receiver is registered
        // before the sensor service starts.
        if (AppSettings.getInstance().getBoolean(
                "com.iflytek.viaflyIFLY_IS_SHAKE_LAUNCH")) {
            ShakeLaunchManager.getInstance(sInstance)
                    .registerScreenReceiver();
            ShakeLaunchManager.getInstance(sInstance).startSensorService(true);
        }
    }

    private void startBackgroundTask() {
        ThemeLoader loader = new ThemeLoader(this);
        // Runs on the shared pool, so onCreate does not wait for themes to load.
        ThreadPool.executor.execute(loader);
    }

    private void registerEventReceiver() {
        // Connectivity changes and the app's own call, SMS, record-file and resource-install
        // actions all go to the single AppNetworkReceiver.
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        iFilter.addAction("com.iflytek.viafly.CALL_RECEIVE");
        iFilter.addAction("com.iflytek.viafly.SMS_RECEIVE");
        iFilter.addAction("com.iflytek.viafly.action_test_record_file");
        iFilter.addAction("com.iflytek.viafly.ACTION_RES_INSTALL_COMPLETE");
        registerReceiver(this.eventReceiver, iFilter);
    }

    private void initSpeechRecognizer() {
        long time = System.currentTimeMillis();
        ViaFlyConfigProvider configProviderImpl = new ViaFlyConfigProvider(
                this);
        RecognizeResultReporter resultReporter = new RecognizeResultReporter(
                this);

        // The recognizer must exist before the two managers below, since both receive it. The
        // result listener is attached only after they are created.
        this.speechRecognizer = SpeechRecognizer.createInstance(this,
                configProviderImpl);

        AitalkManager.createInstance(sInstance, speechRecognizer);
        MscManager.createInstance(sInstance, speechRecognizer);

        this.speechRecognizer.setResultListener(resultReporter);
        AppLogger.d("ViaFlyApp", "initSpeechReco time = "
                + (int) (System.currentTimeMillis() - time));
    }

    private void initReceiversAndSms() {
        registerEventReceiver();
        // Registered with sInstance as the Context, so the receiver lives as long as the
        // application.
        registerAppSyncReceiver(sInstance);
        IflySmsManager.getInstance(sInstance).registSmsReceiver();
    }

    private void initAppEnvironment() {
        long time = System.currentTimeMillis();
        // 初始化配置
        AppSettings.getInstance().initialize(sInstance);
        Logging.setDebugLogging(false);
        VadFileLog.setVadLogOpen(false);
        AppLogger log = new AppLogger();
        log.installCrashHandler(sInstance);
        // 配置Telephone管理器
        IflyTelMgrFactory.createTelephonyManager(sInstance,
                IflyTelMgrFactory.getPhoneModel());
        this.appEnvironment = AppEnvironment.getInstance(sInstance);
        // Seeds the environment with the configuration current at startup, before network state
        // and IMSI are set on it.
        this.appEnvironment.onConfigurationChanged(
                getResources().getConfiguration(), sInstance);
        this.appEnvironment.networkConnectionChange(
                sInstance,
                IflyTelMgrFactory.getTelephonyManager());
        this.appEnvironment.getAppConfig().setIMSI(AuthUtils.getImsi());

        // 激活管理.
        if (ActivationManager.enabled) {
            ActivationManager.initialize(AppEnvironment
                    .getInstance(this).getAppConfig());
        }
        AppLogger.d("ViaFlyApp", "initAppEnviroment time = "
                + (int) (System.currentTimeMillis() - time));
    }

    private void startWorkerThread() {
        this.workerThread = new HandlerThread("ViaFlyApp");
        // The thread must be started before getLooper, which waits for the looper to exist. The
        // Handler is bound to that looper, so the delayed runnable runs on this thread, not the
        // main one.
        this.workerThread.start();
        this.workerHandler = new Handler(this.workerThread.getLooper());
        // Priority 1 is Thread.MIN_PRIORITY. The runnable is posted 4000 ms later, after onCreate
        // has returned.
        this.workerThread.setPriority(1);
        this.workerHandler.postDelayed(new AppInitRunnable(this), 4000L);
    }

    /**
     * 获取到联系人后，更新相关的模块.
     * 
     * @param contacts
     *            联系人名称列表
     * @param changeFlag
     *            联系人是否有变化
     */
    @Override
    public void onQueryResult(String[] contacts, boolean changeFlag) {
        AppLogger.d("ViaFlyApp", "onContactQueryFinish | changeFlag = "
                + changeFlag);
        // Aitalk always receives the list. When changeFlag is true, Msc's upload flag is reset and
        // the SMS list refresh is broadcast. The names are then set and an upload is requested in
        // both cases.
        AitalkManager.getInstance().onContactQueryFinish(contacts, changeFlag);
        if (changeFlag) {
            MscManager.getInstance().resetUploadFlag();
            BroadcastSender.getInstance(sInstance).sendAction(
                    "com.iflytek.viaflyUPDATE_SMS_LIST");
        }

        MscManager.getInstance().setNameList(contacts);
        MscManager.getInstance().uploadContact(UploadEntry.CONTACT_CHANGE);
    }

    // 应用查询完毕, 通知相应模块更新
    @Override
    public void onAppNamesLoaded(String[] names, boolean isChanged) {
        AppLogger.d("ViaFlyApp", "onAppQueryFinish | changeFlag = " + isChanged);
        // App names are forwarded only to Aitalk; Msc is not told about apps.
        AitalkManager.getInstance().onAppQueryFinish(names, isChanged);
    }

    /**
     * 检测当前识别引擎是否正常.
     * 
     * @return true正常,false异常.
     */
    public boolean checkRecognizerReady() {
        // Returns whatever isRecognizing(null) reports. If initSpeechRecognizer has not run, it
        // returns false.
        if (this.speechRecognizer != null) {
            return this.speechRecognizer.isRecognizing(null);
        }

        return false;
    }

    public void handleUpdateTask() {
        long start = System.currentTimeMillis();
        NotificationHelper.showNotification(sInstance);
        DownloadController.getInstance(sInstance).startAllTasks();
        sendScheduleBroadcasts();
        PushManager.handleAppStart(sInstance);
        SpeakCaseManager.getInstance(sInstance).handleAppStart();
        ContactLocationManager.checkLocationDatabase(sInstance);
        // Car mode is initialised before the ring request below, which needs all three stored
        // switches to be true.
        CarModeManager.initialize(sInstance);
        // 车载模式总开关、彩铃开关和铃声设置成功标记都打开时，发送设置铃声请求
        if (AppSettings.getInstance().getBoolean(
                "com.iflytek.viaflyIFLY_CARMODE_TOTAL_SWITCH")) {
            if (AppSettings.getInstance().getBoolean(
                    "com.iflytek.viaflyIFLY_CARMODE_COLORRING_SWITCH")) {
                if (AppSettings.getInstance().getBoolean(
                        "com.iflytek.viaflyIFLY_CARMODE_SETTINGRING_SUCCESS")) {
                    CarModeRequestHelper
                            .getInstance(sInstance).sendSetRingRequest(0x11, "");
                }
            }
        }
        AppLogger.d("ViaFlyApp", "handleUpdateTask time = "
                + (int) (System.currentTimeMillis() - start));
    }

    public void handleLoadTask() {
        long start = System.currentTimeMillis();
        // Load info must be set before load() reads the configuration files.
        ConfigFileManager.getInstance().setLoadInfo(this, 1);
        ConfigFileManager.getInstance().load();
        LauncherManager.getInstance(sInstance).buildLaunchers();
        IflySmsManager.getInstance(sInstance).startSmsObserver(sInstance);
        // Receivers and the SMS receiver are registered here, not in onCreate, so broadcasts
        // before this call are not handled.
        initReceiversAndSms();
        handleShakeLaunch();
        AppLogger.d("ViaFlyApp", "handleLoadTask time = "
                + (int) (System.currentTimeMillis() - start));
    }

    public void handleQueryTask() {
        long start = System.currentTimeMillis();

        // The callback is set before loadContacts so that its results reach onQueryResult on this
        // app.
        ContactManager.getInstance(sInstance).setQueryCallback(this);
        ContactManager.getInstance(sInstance).loadContacts();
        ConfigManager.getInstance(sInstance).startLogManager();
        // AppManager is initialised with this app as listener before updateAppList, so the loaded
        // names arrive in onAppNamesLoaded.
        AppManager.initialize(getApplicationContext(), this);
        AppManager.getInstance().updateAppList();
        ContactManager.getInstance(sInstance).refreshContacts();
        AppLogger.d("ViaFlyApp", "handleQueryTask time = "
                + (int) (System.currentTimeMillis() - start));
    }

    public boolean isTaskFlagSet() {
        return this.taskFlag;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any init step, because each of them passes sInstance on.
        sInstance = this;
        this.startTime = System.currentTimeMillis();
        LoggingTime.resetTime();
        initAppEnvironment();
        initSpeechRecognizer();
        startBackgroundTask();
        BluetoothManager bluetoothHelper = BluetoothManager
                .getInstance(sInstance);
        // Needs speechRecognizer, which initSpeechRecognizer has just created; calling these in
        // another order would hit a null field.
        this.speechRecognizer.setFinishListener(bluetoothHelper);
        startWorkerThread();
        AppLogger.d("ViaFlyApp",
                "onCreate end time " + (int) (System.currentTimeMillis() - this.startTime));
    }
}
