package unnamed;

import java.util.Comparator;

/**
 * Orders samples by magnitude, largest first: ShakeDataHelper reads the maximum at index 0, the
 * minimum at the end and the peak at index 1.
 */
public class SensorSampleComparator implements Comparator<Object> {

    public int compareByMagnitude(SensorSample sensorsample, SensorSample sensorsample1) {
        return sensorsample.magnitude > sensorsample1.magnitude ? -1 : (sensorsample.magnitude < sensorsample1.magnitude ? 1 : 0);
    }

    public int compare(Object obj, Object obj1) {
        return compareByMagnitude((SensorSample) obj, (SensorSample) obj1);
    }
}
