package unnamed;

import java.util.Comparator;

/**
 * Orders samples by magnitude, largest first: ShakeDataHelper reads the maximum at index 0, the
 * minimum at the end and the peak at index 1.
 */
public class SensorSampleComparator implements Comparator<Object> {

    public int compareByMagnitude(SensorSample first, SensorSample second) {
        return first.magnitude > second.magnitude ? -1 : (first.magnitude < second.magnitude ? 1 : 0);
    }

    public int compare(Object first, Object second) {
        return compareByMagnitude((SensorSample) first, (SensorSample) second);
    }
}
