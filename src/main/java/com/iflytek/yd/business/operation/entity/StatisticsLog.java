package com.iflytek.yd.business.operation.entity;

/**
 * One statistics counter sent with uploadStatisticsLog: a name and how often it was counted.
 */
public class StatisticsLog {
	private final String name;
	private final int count;

	public StatisticsLog(String name, int count) {
		this.name = name;
		this.count = count;
	}

	public String getName() {
		return name;
	}

	public int getCount() {
		return count;
	}
}
