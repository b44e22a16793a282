package unnamed;

import java.util.Comparator;

/**
 * Gives only 0 or 1 from the magnitude test; it never returns a negative value.
 */
public class SensorSampleComparator implements Comparator<Object> {

    public int compareByMagnitude(SensorSample sensorsample, SensorSample sensorsample1) {
        return sensorsample.magnitude < sensorsample1.magnitude ? 0 : 1;
    }

    public int compare(Object obj, Object obj1) {
        return compareByMagnitude((SensorSample) obj, (SensorSample) obj1);
    }
}
