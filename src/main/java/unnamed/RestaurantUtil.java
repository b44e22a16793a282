/*
 * Static helpers for the restaurant screens. They parse labelled scores into a Bundle, turn meters
 * into a km string, scale a 0–100 rating to 0–5, split "|"-separated lists, and download or read
 * raw bytes. The parsing helpers log bad input and return null or 0 instead of throwing. The
 * stream and download helpers throw IOException.
 */
package unnamed;

import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RestaurantUtil {
	private static final String TAG = "Restaurant_Util";

	/**
	 * 根据字符串创建对应的评分Bundle
	 * 
	 * @param contentString
	 * @return
	 */
	public static Bundle parseScores(String contentString) {
		Bundle bundle = new Bundle();
		String tasteScoresString = null;
		String environmentScoresString = null;
		String serviceScoresString = null;
		if (contentString != null && contentString.length() > 0) {
			try {
				// The pattern also matches empty strings, so replaceAll deletes all whitespace.
				// For example, "A 8, B 7" becomes "A8,B7".
				String regex = "\\s*|\t|\r|\n";
				
				Pattern p = Pattern.compile(regex);
				
				Matcher m = p.matcher(contentString);

				contentString = m.replaceAll("");
				
				// Each unit is a run of non-digits followed by any digits. In "A8,B7" the units
				// are "A8" and ",B7", and removing the non-digits leaves "8" and "7".
				String line = "\\D+\\d*";
				Pattern unitPattern = Pattern.compile(line);
				Matcher unitmatcher = unitPattern.matcher(contentString);

				while (unitmatcher.find()) {
					unitmatcher.group();
					String regex1 = "\\D*";
					Pattern pattern1 = Pattern.compile(regex1);
					Matcher matcher1 = pattern1.matcher(unitmatcher.group());

					// A unit is checked against all three labels. A label that never appears
					// leaves its score null, and if a label repeats, its last unit wins.
					if (unitmatcher.group().contains("\u53e3\u5473")) {
						tasteScoresString = matcher1.replaceAll("");
					}

					if (unitmatcher.group().contains("\u73af\u5883")) {
						environmentScoresString = matcher1.replaceAll("");
					}

					if (unitmatcher.group().contains("\u670d\u52a1")) {
						serviceScoresString = matcher1.replaceAll("");
					}
				}
			} catch (Exception exception) {
				// Any failure discards all three partial scores, so the Bundle holds only nulls.
				AppLogger.e(TAG, exception.getMessage());
				tasteScoresString = null;
				environmentScoresString = null;
				serviceScoresString = null;
			}
		}
		// The Bundle always gets all three keys, even for null or empty input.
		bundle.putString("toast_score", tasteScoresString);
		bundle.putString("environment_score", environmentScoresString);
		bundle.putString("service_score", serviceScoresString);
		return bundle;
	}

	/**
	 * 将InputStream里面的内容转换为byte[]
	 */
	public static byte[] readStream(InputStream inputStream) throws IOException {
		// Copies in 1 KB chunks until read returns -1, then closes both streams, including the
		// caller's input stream.
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = inputStream.read(buffer)) != -1) {
			outputStream.write(buffer, 0, len);
		}
		outputStream.close();
		inputStream.close();
		return outputStream.toByteArray();
	}

	/**
	 * 获得距离，单位m，返回形式'xx.xkm'
	 * 
	 * @param distanceStr
	 * @return
	 */
	public static String formatDistance(String distanceStr) {
		String convertedDistance = null;
		if (distanceStr != null && distanceStr.length() > 0) {
			try {
				float distance = Float.parseFloat(distanceStr);
				// Converts meters to kilometers rounded to one decimal: "1234" gives 12.34, which
				// rounds to 12, so the result is "1.2km". Negative distances and unparseable text
				// give null.
				distance = Math.round(distance / 1000.0f * 10.0f) / 10.0f;
				if (!(distance < 0)) {
					convertedDistance = String.valueOf(distance) + "km";
				}
			} catch (NumberFormatException numberFormatException) {
				AppLogger.e(TAG, numberFormatException.getMessage());
			} catch (Exception exception) {
				AppLogger.e(TAG, exception.getMessage());
			}
		}
		return convertedDistance;
	}

	/**
	 * 得到评分数据，对其规格化
	 * @param ratingStr
	 * @return
	 */
	public static float parseRating(String ratingStr) {
		float ratingNum = 0.0f;
		if (ratingStr != null) {
			try {
				float parsedRating = Float.parseFloat(ratingStr);
				// Values from 0 to 100 are divided by 20 and rounded to one decimal. For example,
				// "87" gives 4.35×10 = 43.5, which rounds to 44, so the rating is 4.4.
				// Out-of-range or unparseable input gives 0.
				if (parsedRating >= 0.0f && parsedRating <= 100.0f) {
					ratingNum = Math.round(parsedRating / 20.0f * 10.0f) / 10.0f;
				}
			} catch (NumberFormatException numberFormatException) {
				AppLogger.e(TAG, numberFormatException.getMessage());
			} catch (Exception exception) {
				AppLogger.e(TAG, exception.getMessage());
			}
		}
		return ratingNum;
	}

	public static ArrayList splitItems(String source) {
		ArrayList result = null;
		if (source == null || source.length() == 0) {
			AppLogger.d(TAG, "parseMultiItem()|source=null -> return null");
			return result;
		}
		try {
			// Removes all whitespace, then splits on "|". For example, "a | b|" yields [a, b],
			// because split drops trailing empty strings. The list is a modifiable copy.
			String regex = "\\s*|\t|\r|\n";
			Pattern p = Pattern.compile(regex);
			Matcher m = p.matcher(source);
			source = m.replaceAll("");
			result = new ArrayList(Arrays.asList(source.split("\\|")));
		} catch (Exception exception) {
			AppLogger.e(TAG, exception.getMessage());
		}
		return result;
	}
	/**
	 * Sends a GET request with a 6-second read timeout. Any response other than 200 returns null.
	 * A malformed URL or a connection failure throws IOException.
	 */
	public static byte[] downloadBytes(String urlpath) throws IOException {
		byte[] bytes = null;
		URL url = new URL(urlpath);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		InputStream inputStream = null;
		try {
			connection.setRequestMethod("GET");
			connection.setReadTimeout(6 * 1000);
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				inputStream = connection.getInputStream();
				bytes = readStream(inputStream);
				inputStream.close();
			}
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} finally {
				connection.disconnect();
			}
		}
		return bytes;
	}
}
