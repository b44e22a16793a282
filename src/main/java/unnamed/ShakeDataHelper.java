/*
 * Detects a shake from accelerometer samples by keeping a sliding time window of samples, plus a
 * copy sorted by magnitude, a running magnitude sum and the largest and smallest samples.
 * recordEvent slides the window. isMatch tests the window against average and peak thresholds,
 * which setSamplingRate derives from the measured rate and the stored sensitivity. analyseData
 * reports a shake only after two matching windows that are close enough in time. reset empties
 * only the window, while resetRound also forgets earlier matches.
 */
package unnamed;

import android.hardware.SensorEvent;

import java.util.ArrayList;
import java.util.Collections;

public class ShakeDataHelper {

    /**
     * These thresholds are static, so a call to setSamplingRate on any instance changes them for
     * all instances.
     */
    private static long windowNanos = 0L;
    /**
     * After a first match, the round is abandoned once the newest event is more than this many
     * nanoseconds past that match's window start.
     */
    private static long matchTimeoutNanos = 0L;
    /**
     * Magnitude thresholds: the window's average must exceed averageThreshold, and its
     * second-largest sample must exceed peakThreshold.
     */
    private static int averageThreshold = 0;
    private static int peakThreshold = 0;
    private static long minSampleGapNanos = 0L;
    /**
     * Zero means no rate is known, and analyseData then ignores every event.
     */
    private static int samplingRate = 0;
    /**
     * Samples in arrival order; index 0 is the oldest, and its timestamp is the window start.
     */
    private ArrayList<SensorSample> samples;
    private int sampleCount;
    /**
     * The same samples sorted by descending magnitude: index 0 is the largest, index 1 the second
     * largest and the last entry the smallest.
     */
    private ArrayList<SensorSample> sortedSamples;
    /**
     * Cleared only by resetRound, not by reset, so they survive the window clearing that follows a
     * first match.
     */
    private SensorSample maxSample;
    private SensorSample minSample;
    /**
     * Matches in the current round, 0 or 1 between events, because the second match resets the
     * round.
     */
    private int matchCount;
    private long firstMatchTime;
    private long windowStartTime;
    private long latestTime;
    private float magnitudeSum;
    /**
     * Set once the window first drops a sample, that is, once it has spanned more than
     * windowNanos; isMatch is not consulted before that.
     */
    private boolean windowExpired;

    public ShakeDataHelper() {
        samples = new ArrayList<SensorSample>();
        sampleCount = 0;
        sortedSamples = new ArrayList<SensorSample>();
        matchCount = 0;
        firstMatchTime = 0L;
        windowStartTime = 0L;
        latestTime = 0L;
        magnitudeSum = 0.0F;
        windowExpired = false;
        // Falls back to 40 when no rate has been stored, which selects the branch with the 150 ms
        // window.
        int samplingRate = AppSettings.getInstance().getIntOrDefault(
				"com.iflytek.viaflyIFLY_SHAKE_LAUNCH_SAMPLING", 40);
        setSamplingRate(samplingRate);
        resetRound();
    }

    private void addSample(SensorSample sensorsample) {
        sortedSamples.add(sensorsample);
        // A full sort on each insertion keeps sortedSamples in descending order, because
        // SensorSampleComparator puts larger magnitudes first.
        Collections.sort(sortedSamples, new SensorSampleComparator());
        if (maxSample == null)
            maxSample = sensorsample;
        if (minSample == null)
            minSample = sensorsample;
        // A sample can be both a new maximum and a new minimum only when it is the first, and the
        // null checks above already handle that case, so else-if is enough.
        if (sensorsample.magnitude > maxSample.magnitude)
            maxSample = sensorsample;
        else if (sensorsample.magnitude < minSample.magnitude)
            minSample = sensorsample;
    }

    private boolean isMatch() {
        boolean res = false;
        float avg = 0;
        if (sampleCount > 0)
            avg = magnitudeSum / sampleCount;
        // Example with thresholds 20 and 25: magnitudes 30, 24 and 12 give an average of 22, above
        // 20, but the second largest is 24, not above 25, so there is no match. Magnitudes 30, 27
        // and 12 do match. A window with a single sample uses its only magnitude as the peak.
        if (avg > averageThreshold
                && ((sampleCount >= 2 && sortedSamples.get(1).magnitude > peakThreshold) || (sampleCount <= 1 && sortedSamples
                .get(0).magnitude > peakThreshold))) {
            AppLogger.logDebug("ShakeDataHelper_ver_2", "isMatch() | return true | avg=" + avg);
            res = true;
        }
        return res;
    }

    /**
     * Empties the window but keeps matchCount, firstMatchTime and the max and min samples, so a
     * fresh window can follow a first match; the next recordEvent recomputes sampleCount.
     */
    public void reset() {
        samples.clear();
        sortedSamples.clear();
        windowExpired = false;
        magnitudeSum = 0.0F;
        windowStartTime = 0L;
        latestTime = 0L;
    }

    /**
     * 据采样率，设置窗口及阀值参数
     */
    public void setSamplingRate(int samplingRate) {
        AppLogger.logDebug("ShakeDataHelper_ver_2", "setSamplingRate() | samplingRate=" + samplingRate);
        ShakeDataHelper.samplingRate = samplingRate;
        // Higher rates get shorter windows and timeouts. Below 5 events per second the window is
        // 400 ms and the timeout 1.2 s, below 36 they are 200 ms and 800 ms, and otherwise 150 ms
        // and 600 ms.
        if (samplingRate < 5) {
            windowNanos = 400000000L;
            matchTimeoutNanos = 1200000000L;
            averageThreshold = 20;
            peakThreshold = 25;
            minSampleGapNanos = 10L;
        } else if (samplingRate < 36) {
            windowNanos = 200000000L;
            matchTimeoutNanos = 800000000L;
            averageThreshold = 20;
            peakThreshold = 25;
            minSampleGapNanos = 10L;
        } else {
            // 其他情况
            windowNanos = 150000000L;
            matchTimeoutNanos = 600000000L;
            averageThreshold = 20;
            peakThreshold = 25;
            minSampleGapNanos = 10L;
        }
        // 修改灵敏度带来的阀值变化
        int sensitivity = AppSettings.getInstance().getIntOrDefault(
                "com.iflytek.viaflyIFLY_SHAKE_LAUNCH_SENSITIVITY", 50);
        // Sensitivity shifts both thresholds together: 0 to 24 adds 6, 25 to 49 adds 3, 51 to 75
        // subtracts 3, and 76 to 100 subtracts 6. A value of 50, or any value outside 0 to 100,
        // leaves them as set. For example, 80 gives an average threshold of 14 and a peak
        // threshold of 19.
        if (sensitivity != 50) {
            if (sensitivity >= 0 && sensitivity < 25) {
                averageThreshold += 6;
                peakThreshold += 6;
            } else if (sensitivity >= 25 && sensitivity < 50) {
                averageThreshold += 3;
                peakThreshold += 3;
            } else if (sensitivity > 50 && sensitivity <= 75) {
                averageThreshold -= 3;
                peakThreshold -= 3;
            } else if (sensitivity > 75 && sensitivity <= 100) {
                averageThreshold -= 6;
                peakThreshold -= 6;
            }
        }
    }

    public boolean analyseData(SensorEvent sensorevent) {
        boolean flag = false;
        // 未获得采样率
        if (samplingRate == 0.0F) {
            AppLogger.logStub("ShakeDataHelper_ver_2", "analyseData() | return false!| sampling = 0 ");
        } else {
            recordEvent(sensorevent);
            // Matching starts only once the window has spanned its full length, so a burst at the
            // start of a round is never tested on a partial window.
            if (windowExpired && isMatch()) {
                matchCount++;
                AppLogger.logDebug("ShakeDataHelper_ver_2", "match time=" + matchCount);
                // The first match clears the window but remembers its start time, so the second
                // match must come from entirely new samples.
                if (matchCount == 1) {
                    firstMatchTime = windowStartTime;
                    reset();
                } else if (matchCount >= 2) {
                    AppLogger.logDebug("ShakeDataHelper_ver_2", "analyseData() | return true! | match the condition | sub value=" + (maxSample.magnitude - minSample.magnitude));
                    resetRound();
                    flag = true;
                } else {
                    AppLogger.logDebug("ShakeDataHelper_ver_2",
                            "analyseData() | return false! | global sub value("
                                    + (maxSample.magnitude - minSample.magnitude) + ") not match the condition");
                    resetRound();
                }
            } else if (matchCount > 0 && matchCount < 2
                    && latestTime - firstMatchTime > matchTimeoutNanos) {
                AppLogger.logDebug("ShakeDataHelper_ver_2", "the next sampling is time out | clear forward && start new round...");
                resetRound();
            }
        }
        return flag;
    }

    public void resetRound() {
        reset();
        matchCount = 0;
        maxSample = null;
        minSample = null;
        firstMatchTime = 0L;
    }

    public void recordEvent(SensorEvent sensorevent) {
        SensorSample sensorsample = new SensorSample(sensorevent);
        samples.add(sensorsample);
        sampleCount = samples.size();
        addSample(sensorsample);
        magnitudeSum = magnitudeSum + sensorsample.magnitude;
        latestTime = sensorsample.timestamp;
        // A zero start time means a new window, and its first sample only sets the start time.
        if (windowStartTime == 0L) {
            windowStartTime = sensorsample.timestamp;
        } else if (sampleCount > 1) {
            // 在latestTime - windowStartTime > windowNanos之前，只做了如下操作
            // 1.增加sensorEvent到样本统计属性
            // 2.判断下次latestTime - windowStartTime > windowNanos是否合立
            while (latestTime - windowStartTime > windowNanos) {
                windowExpired = true;
                SensorSample expiredSample = samples.get(0);
                magnitudeSum = magnitudeSum - expiredSample.magnitude;
                sortedSamples.remove(expiredSample);
                samples.remove(0);
                sampleCount = sampleCount - 1;
                windowStartTime = samples.get(0).timestamp;
                // 如果窗口过期的是最值统计样本，则重新设置最值样本
                if (expiredSample == maxSample)
                    maxSample = sortedSamples.get(0);
                if (expiredSample == minSample)
                    minSample = sortedSamples.get(sampleCount - 1);
            }
        }
    }
}
