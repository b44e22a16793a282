/*
 * Wraps one SensorManager registration. startSensor checks its arguments, drops any earlier
 * registration, then registers the given listener on the default sensor of the requested type.
 * stopSensor unregisters that listener. A non-null sensorManager field means a start got past the
 * service lookup, so stopSensor does nothing before that point and after an earlier stop.
 */
package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class SensorController {

    private SensorManager sensorManager;

    private int sensorType;

    private int rate;

    private SensorEventListener listener;

    private Context context;

    public SensorController(Context context) {
        listener = null;
        this.context = context;
    }

    /**
     * 判断设备是否有加速度sensor
     */
    public static boolean isSensorAvailable(Context context) {
        // Checks only for an accelerometer, whatever type startSensor is later asked for.
        boolean result = false;
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sm != null) {
            Sensor sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (sensor != null) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 停止类型为sensorType的sensor采集数据
     */
    public void stopSensor() {
        if (sensorManager != null) {
            try {
                // unregisterListener called with only a listener removes it from every sensor it
                // was registered on.
                sensorManager.unregisterListener(listener);
                AppLogger.logStub("SensorControler", " stop sensor OK");
            } catch (Exception e) {
                AppLogger.logError("SensorControler", "stop error", e);
            }
            // Cleared even when unregistering fails, so a later stop does nothing and a later
            // start begins from scratch.
            sensorManager = null;
        }
    }

    /**
     * 启动类型为sensorType的sensor采集数据
     *
     * @param sensorType 采集的sensor类型,Sensor.TYPE_ACCELEROMETER
     * @param rate  SensorManager.SENSOR_DELAY_GAME
     * @return true 成功启动 | false 启动失败
     */
    public boolean startSensor(int sensorType, int rate, SensorEventListener listener) {
        // Accepts only 0 to 3, the range of SensorManager's SENSOR_DELAY_FASTEST through
        // SENSOR_DELAY_NORMAL constants. An out-of-range rate or a null listener fails before any
        // field changes.
        if (rate < 0 || rate > 3)
            return false;
        if (listener == null) {
            return false;
        }
        this.rate = rate;
        this.sensorType = sensorType;
        // 若外部未停止上次的传感器采集服务，此处手动停止
        if (sensorManager != null) {
            stopSensor();
        }
        this.listener = listener;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager == null) {
            AppLogger.logStub("SensorControler", " can not get sensor service");
            return false;
        }
        Sensor sensor = sensorManager.getDefaultSensor(this.sensorType);
        if (sensor == null) {
            AppLogger.logStub("SensorControler",
                    " can not get the type sensor of =" + this.sensorType);
            return false;
        }

        // 注册传感器事件监听器
        try {
            sensorManager.registerListener(this.listener, sensor, this.rate);
            AppLogger.logStub("SensorControler", " start sensor OK");
        } catch (Exception e) {
            AppLogger.logError("SensorControler", "registerListener ACCELEROMETER error", e);
            // Dropping the manager reference marks the start as failed, so stopSensor will not try
            // to unregister.
            sensorManager = null;
            return false;
        }
        return true;
    }

}
