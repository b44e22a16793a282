/*
 * Routes each accelerometer event, while holding the manager's lock, either into sampling-rate
 * measurement or into shake analysis, and launches the shake activity when a shake is detected.
 */
package unnamed;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

class ShakeSensorListener implements SensorEventListener {

    final ShakeLaunchManager manager;

    ShakeSensorListener(ShakeLaunchManager shakelaunchmanager) {
        manager = shakelaunchmanager;
    }

    public void onAccuracyChanged(Sensor sensor, int i) {
    }

    public void onSensorChanged(SensorEvent sensorevent) {
        synchronized (manager.lock) {
            if (manager.needSampling && manager.samplingRateInfo != null) {
                AppLogger.logDebug("ShakeLaunchManager", "is sampling | return!");
                // Once a second has passed, the count becomes the stored sampling rate, the
                // helper's thresholds are recomputed from it, and later events go to analysis.
                if (manager.samplingRateInfo.onSensorEvent(sensorevent)) {
                    int samlingRate = manager.samplingRateInfo.getSamplingRate();
                    manager.updateSamplingRate(samlingRate);
                    manager.samplingRateInfo = null;
                    manager.needSampling = false;
                }
            } else if (manager.shakeHelper != null && manager.shakeHelper.analyseData(sensorevent))
                manager.startShakeActivity();
        }
    }
}
