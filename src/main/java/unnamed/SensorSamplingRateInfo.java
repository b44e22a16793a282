/*
 * Counts sensor events arriving within one second of the first one; the shake code then uses that
 * count as its sampling rate.
 */
package unnamed;

import android.hardware.SensorEvent;

/**
 * 采样率信息
 */
public class SensorSamplingRateInfo {

    private int sampleCount = 0;

    private long startTimestamp = 0;

    public int getSamplingRate() {
        AppLogger.logDebug("SensorSamplingRateInfor", "getSamplingRate() | " + sampleCount);
        return sampleCount;
    }

    /**
     * 记录采集到实时事件
     *
     * @return 是否结束采样 true为采样结束，false为计时中
     */
    public boolean onSensorEvent(SensorEvent sensorEvent) {
        boolean result = false;
        if (sampleCount == 0) {
            startTimestamp = sensorEvent.timestamp;
            sampleCount++;
        } else {
            // 如果超过了一秒，则结束采样，否则继续计时
            if (sensorEvent.timestamp - startTimestamp > 1000000000L) {
                result = true;
                AppLogger.logStub("SensorSamplingRateInfor", "samplingNum=" + sampleCount
                        + "| use time=" + (sensorEvent.timestamp - startTimestamp) / 1000000000L
                        + "s");
            } else {
                sampleCount++;
            }
        }
        return result;
    }
}
