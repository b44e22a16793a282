/*
 * Mutable description of one notice. It holds the id, icon, texts, intents and a running flag,
 * plus the byte totals and up to two titles that addLine gathers.
 */
package unnamed;

import android.content.Intent;

class NotificationItem {

	long id;
	
	int icon;
	
	String description;
	
	Intent contentIntent;
	
	Intent deleteIntent;
	
	boolean running;
	
	long currentBytes = 0;
	
	long totalBytes = 0;
	
	int count = 0;
	
	String[] titles = new String[2];
	
	String headline = null;

	/**
	 * Skips, without counting, a title that repeats the previous one: adding A, A, B gives titles
	 * A, B and count 2. Later titles only raise count.
	 */
	void addLine(String title, long current, long total) {
		if (total > 0) {
			totalBytes += total;
			currentBytes += current;
		}
		if (count < 2) {
			if (count > 0) {
				String last = titles[count - 1];
				if (last.equalsIgnoreCase(title)) {
					return;
				}
			}
			titles[count] = title;
		}
		count++;
	}

}
