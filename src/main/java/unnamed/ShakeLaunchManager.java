/*
 * Runs shake-to-launch. startSensorService registers ShakeSensorListener for the accelerometer
 * through SensorController, optionally measuring the sampling rate first. Events then feed
 * ShakeDataHelper, and a detected shake calls startShakeActivity to open SpeechDialog. The
 * listener reads and writes the helper, the sampling flag and the rate info while holding lock.
 * release stops the sensor and drops the helper, and a separate ScreenStateReceiver for screen-off
 * and user-present broadcasts is added and removed on request.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.iflytek.viafly.R;
import com.iflytek.viafly.ViaFlyApp;
import com.iflytek.viafly.shake_launch.ScreenStateReceiver;
import com.iflytek.viafly.ui.model.activity.SpeechDialog;
import com.iflytek.yd.util.log.Logging;

import java.util.List;

/**
 * 负责摇晃搜索功能的管理类
 */
public class ShakeLaunchManager {

    /**
     * Created on first use and kept for the life of the process, holding the context from that
     * first call; later contexts are ignored.
     */
    private static ShakeLaunchManager instance = null;

    private Context context = null;

    /**
     * Replaced by startSensorService and set to null by release; it is package visible so the
     * listener can reach it.
     */
    ShakeDataHelper shakeHelper = null;

    private SensorController sensorController = null;

    private SensorEventListener sensorListener = null;

    private ScreenStateReceiver screenReceiver = null;

    /**
     * While this is true and samplingRateInfo is set, events measure the sampling rate instead of
     * being analysed.
     */
    boolean needSampling = false;

    SensorSamplingRateInfo samplingRateInfo = null;

    /**
     * Monitor the listener holds while handling each event.
     */
    Object lock = new Object();

    private ShakeLaunchManager(Context context) {
        super();
        // The listener is created once and reused for every sensor registration.
        sensorListener = new ShakeSensorListener(this);
        this.context = context;
    }

    public static ShakeLaunchManager getInstance(Context context) {
        if (instance == null) {
            instance = new ShakeLaunchManager(context);
        }
        return instance;
    }

    /**
     * 摇晃成功，启动摇晃界面的处理
     */
    final void startShakeActivity() {
        // 判断最顶层Activity是否为Viafly且是否为正在录音状态
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is inspected; when its base activity belongs to the package compared
        // below, no activity is started.
        List<ActivityManager.RunningTaskInfo> myList = am.getRunningTasks(1);
        if (myList != null && myList.size() > 0) {

            ActivityManager.RunningTaskInfo info = myList.get(0);

            AppLogger.logStub(
                    "ShakeLaunchManager",
                    "TopActivity=" + info.topActivity.getClassName() + " & "
                            + info.topActivity.getShortClassName() + " | BaseActivity="
                            + info.baseActivity.getClassName() + " & "
                            + info.baseActivity.getShortClassName());

            String appName = info.baseActivity.getPackageName();
            Logging.d("ShakeLaunchManager", "startShakeLaunchActivity " + appName);

            if ("com.iflytek.viafly".equals(appName)) {
                AppLogger.logDebug("ShakeLaunchManager",
                        "startShakeLaunchActivity()|is runing -> return.");
                return;
            }
        }
        // Also skipped while the application object is not ready or its recognizer check returns
        // true, which the log describes as a busy call or recording.
        if (!ViaFlyApp.isReady() || ViaFlyApp.getInstance().checkRecognizerReady()) {
            AppLogger.logWarn("ShakeLaunchManager",
                    "startShakeLaunchActivity() | return! | is CallStateBusy || is Recording...");
            return;
        }
        AppLogger.logDebug("ShakeLaunchManager",
                "startShakeLaunchActivity()|start the intent...");
        Intent intent = new Intent(context, SpeechDialog.class);
        intent.putExtra("title", context.getString(R.string.home_app_name));
        intent.putExtra("web_scene", "all");
        intent.putExtra("local_scene", "all");
        intent.putExtra("from_where", 2);
        // NEW_TASK is required to start an activity from a non-activity context. SINGLE_TOP with
        // CLEAR_TOP reuses an existing SpeechDialog in the task, clearing the activities above it,
        // instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        StatLogHelper.getInstance(context).recordEntryFromIntent(intent);
    }

    /**
     * 释放资源
     */
    public void release() {
        if (sensorController != null) {
            sensorController.stopSensor();
            sensorController = null;
        }
        if (shakeHelper != null) {
            shakeHelper.resetRound();
            shakeHelper = null;
        }
        // Sampling info is dropped only while sampling is still in progress; needSampling itself
        // keeps its value.
        if (needSampling) {
            samplingRateInfo = null;
        }
    }

    /**
     * 更新采样频率
     */
    public void updateSamplingRate(int samplingRate) {
        AppLogger.logDebug("ShakeLaunchManager", "updateSamplingRate() | "
                + samplingRate);
        AppSettings.getInstance().putInt("com.iflytek.viaflyIFLY_SHAKE_LAUNCH_SAMPLING", samplingRate);
        // Without a live helper the rate is only stored, and the next ShakeDataHelper reads it in
        // its constructor.
        if (shakeHelper != null) {
            shakeHelper.setSamplingRate(samplingRate);
        }
    }

    /**
     * 启动获取传感器事件
     */
    public void startSensorService(boolean isNeedSampling) {
        AppLogger.logDebug("ShakeLaunchManager", "startSensorService() | "
                + "isNeedSampling=" + isNeedSampling);
        // Each call builds a fresh helper, so any partial shake round is lost.
        shakeHelper = new ShakeDataHelper();
        needSampling = isNeedSampling;
        // Rate measurement runs first only when requested; otherwise events go straight to shake
        // analysis using the stored or default rate.
        if (needSampling) {
            samplingRateInfo = new SensorSamplingRateInfo();
        }
        sensorController = new SensorController(context);
        sensorController.startSensor(Sensor.TYPE_ACCELEROMETER, SensorManager.SENSOR_DELAY_GAME,
                sensorListener);
    }

    /**
     * 注册锁屏广播监听器
     */
    public void registerScreenReceiver() {
        AppLogger.logDebug("ShakeLaunchManager", "registerScreenReceiver()");
        if (screenReceiver == null) {
            screenReceiver = new ScreenStateReceiver();
            // Listens for screen-off and user-present broadcasts.
            IntentFilter intent = new IntentFilter(Intent.ACTION_SCREEN_OFF);
            intent.addAction(Intent.ACTION_USER_PRESENT);
            try {
                context.registerReceiver(screenReceiver, intent);
                AppLogger.logDebug("ShakeLaunchManager", "register success!");
            } catch (Exception e) {
                AppLogger.logError("ShakeLaunchManager", "register error!", e);
                // A failed registration leaves the field null, so a later call can try again.
                screenReceiver = null;
            }
        }
    }

    /**
     * 解注册锁屏广播监听器
     */
    public void unregisterScreenReceiver() {
        AppLogger.logDebug("ShakeLaunchManager", "unRegisterScreenReceiver()");
        if (screenReceiver != null) {
            try {
                context.unregisterReceiver(screenReceiver);
                AppLogger.logDebug("ShakeLaunchManager", "unregister success!");
            } catch (Exception e) {
                AppLogger.logError("ShakeLaunchManager", "unregister error!", e);
            }
            // Cleared even if unregistering threw, so the next registerScreenReceiver call creates
            // a new receiver.
            screenReceiver = null;
        }
    }

}
