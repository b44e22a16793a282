/*
 * Copies one SensorEvent's values, accuracy, timestamp and sensor, and adds the Euclidean length
 * of the value vector; a null event leaves every field at its default.
 */
package unnamed;

import android.hardware.Sensor;
import android.hardware.SensorEvent;

public class SensorSample {
	public float values[];
	public int accuracy;
	public long timestamp;
	public float magnitude;

	public Sensor sensor;

	public SensorSample(SensorEvent event) {
		if (event != null) {
			this.values = event.values.clone();
			this.accuracy = event.accuracy;
			this.timestamp = event.timestamp;
			this.sensor = event.sensor;
			magnitude = computeMagnitude(values);
		}
	}

	/**
	 * For values (3, 4, 0) the sum of squares is 9 + 16 + 0 = 25, so the result is 5; a null or
	 * empty array gives 0.
	 */
	public static float computeMagnitude(float values[]) {
		float result = 0;
		if (values != null) {
			for (int i = 0; i < values.length; i++) {
				result += Math.pow(values[i], 2);
			}
			result = (float) Math.sqrt(result);
		}
		return result;
	}
}
