/*
 * Picks a random welcome string from a resource array chosen by the current hour of day.
 * GreetingController uses it as its fallback text.
 */
package unnamed;

import android.content.Context;

import com.iflytek.viafly.R;

import java.util.Calendar;

public class WelcomeHelper {
	public static String pickWelcomeByTime(Context ctx) {
		String welcomes[] = null;
		String result = null;
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// HOUR_OF_DAY runs from 0 to 23, so exactly one bucket applies. For example, at 13:00 the
		// 11–14 array is used.
		if (hour >= 0 && hour < 6) {
			welcomes = ctx.getResources().getStringArray(R.array.welcomes_h00_06);
		} else if (hour >= 6 && hour < 8) {
			welcomes = ctx.getResources().getStringArray(R.array.welcomes_h06_08);
		} else if (hour >= 8 && hour < 11) {
			welcomes = ctx.getResources().getStringArray(R.array.welcomes_h08_11);
		} else if (hour >= 11 && hour < 14) {
			welcomes = ctx.getResources().getStringArray(R.array.welcomes_h11_14);
		} else if (hour >= 14 && hour < 19) {
			welcomes = ctx.getResources().getStringArray(R.array.welcomes_h14_19);
		} else if (hour >= 19 && hour < 24) {
			welcomes = ctx.getResources().getStringArray(R.array.welcomes_h19_24);
		}
		if (null != welcomes) {
			result = pickRandomWelcome(welcomes);
		}
		return result;
	}

	private static String pickRandomWelcome(String[] welcomes) {
		String result = null;
		if (null != welcomes) {
			int count = welcomes.length;
			// Math.random() is always below 1, so the index stays between 0 and count-1. With five
			// entries and a value of 0.87, it picks index 4.
			int i = (int) (Math.random() * count);
			result = welcomes[i];
		}
		return result;
	}
}
