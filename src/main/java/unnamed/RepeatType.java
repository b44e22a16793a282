/*
 * Repeat kinds; DatetimeCalculator handles only the first five.
 */
package unnamed;

public enum RepeatType {
	once,everyday,week,month_date,year_date,month_special,year_special,other
}
