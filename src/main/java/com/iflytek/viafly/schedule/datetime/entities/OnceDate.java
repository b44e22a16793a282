/*
 * Holds a single date and time with a 1-based month; seconds and milliseconds default to 0.
 * Comparison and day arithmetic go through java.util.Calendar in the default time zone, while
 * equals and hashCode compare the seven fields directly. isValid checks each field's range and
 * then the real length of the month for that year.
 */
package com.iflytek.viafly.schedule.datetime.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

import unnamed.OnceDateCreator;

public class OnceDate implements Parcelable, Cloneable, Comparable
{
	public static final Parcelable.Creator CREATOR = new OnceDateCreator();
	private int year;
	private int month;
	private int day;
	private int hour;
	private int minute;
	private int second = 0;
	private int millisecond = 0;
	
	public OnceDate()
	{
		
	}
	
	public OnceDate(int year, int month, int day, int hour, int minute)
	{
		this.year = year;
		this.month = month;
		this.day = day;
		this.hour = hour;
		this.minute = minute;
		this.second = 0;
		this.millisecond = 0;
	}
	
	/**
	 * Each static setter assigns one field of the given instance and returns the assigned value.
	 */
	public static int setYear(OnceDate od, int year)
	{
		od.year = year;
		return year;
	}
	
	public static int setMonth(OnceDate od, int month)
	{
		od.month = month;
		return month;
	}
	
	public static int setDay(OnceDate od, int day)
	{
		od.day = day;
		return day;
	}
	
	public static int setHour(OnceDate od, int hour)
	{
		od.hour = hour;
		return hour;
	}
	
	public static int setMinute(OnceDate od, int minute)
	{
		od.minute = minute;
		return minute;
	}
	
	public static int setSecond(OnceDate od, int second)
	{
		od.second = second;
		return second;
	}
	
	public static int setMillisecond(OnceDate od, int millisecond)
	{
		od.millisecond = millisecond;
		return millisecond;
	}
	
	/**
	 * compare dateTimes
	 */
	public int compareDateTime(OnceDate dateTime1)
	{
		try
		{
			// Both dates are set on one lenient Calendar, so out-of-range fields roll over: day 32
			// of month 1 compares like day 1 of month 2. The result is -1, 0 or 1, and also 0 when
			// an exception is caught.
			Calendar calendar = Calendar.getInstance();
			
			// operation dateTime0
			calendar.set(Calendar.YEAR, this.year);
			// Calendar months count from 0, so month 1 is stored as 0 here and in the second
			// block.
			calendar.set(Calendar.MONTH, this.month - 1);
			calendar.set(Calendar.DAY_OF_MONTH, this.day);
			calendar.set(Calendar.HOUR_OF_DAY, this.hour);
			calendar.set(Calendar.MINUTE, this.minute);
			calendar.set(Calendar.SECOND, this.second);
			calendar.set(Calendar.MILLISECOND, this.millisecond);
			long temp0 = calendar.getTimeInMillis();
			
			// operation dateTime1
			calendar.set(Calendar.YEAR, dateTime1.year);
			calendar.set(Calendar.MONTH, dateTime1.month - 1);
			calendar.set(Calendar.DAY_OF_MONTH, dateTime1.day);
			calendar.set(Calendar.HOUR_OF_DAY, dateTime1.hour);
			calendar.set(Calendar.MINUTE, dateTime1.minute);
			calendar.set(Calendar.SECOND, dateTime1.second);
			calendar.set(Calendar.MILLISECOND, dateTime1.millisecond);
			long temp1 = calendar.getTimeInMillis();
			
			if (temp0 < temp1)
			{
				return -1;
			}
			else if (temp0 > temp1)
			{
				return 1;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return 0;
	}
	
	public int getYear()
	{
		return year;
	}
	
	public void setYear(int year)
	{
		this.year = year;
	}
	
	public int getMonth()
	{
		return month;
	}
	
	public void setMonth(int month)
	{
		this.month = month;
	}
	
	public int getDay()
	{
		return day;
	}
	
	public void setDay(int day)
	{
		this.day = day;
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
	
	@Override
	public int compareTo(Object arg0)
	{
		return this.compareDateTime((OnceDate) arg0);
	}
	
	public int getHour()
	{
		return hour;
	}
	
	public void setHour(int hour)
	{
		this.hour = hour;
	}
	
	@Override
	public int describeContents()
	{
		return 0;
	}
	
	public int getMinute()
	{
		return minute;
	}
	
	public void setMinute(int minute)
	{
		this.minute = minute;
	}
	
	/**
	 * Equal only when all seven fields match; the order of the checks does not change the result.
	 */
	@Override
	public boolean equals(Object obj)
	{
		boolean result = true;
		
		if (this == obj)
		{
			result = true;
		}
		else if (obj == null)
		{
			result = false;
		}
		else if (!(obj instanceof OnceDate))
		{
			result = false;
		}
		else
		{
			OnceDate other = (OnceDate) obj;
			
			if (this.day != other.day)
			{
				result = false;
			}
			else if (this.hour != other.hour)
			{
				result = false;
			}
			else if (this.millisecond != other.millisecond)
			{
				result = false;
			}
			else if (this.minute != other.minute)
			{
				result = false;
			}
			else if (this.month != other.month)
			{
				result = false;
			}
			else if (this.second != other.second)
			{
				result = false;
			}
			else if (this.year != other.year)
			{
				result = false;
			}
		}
		
		return result;
	}
	
	/**
	 * Moves the date by offset days (negative values go back) and lets Calendar carry into month
	 * and year: day 31 of a 31-day month plus 1 becomes day 1 of the next month, and month 12
	 * rolls over to month 1 of the next year.
	 */
	public void addDays(int offset)
	{
		try
		{
			Calendar calendar = Calendar.getInstance();
			
			// operation dateTime
			calendar.set(this.year, this.month - 1, this.day, this.hour, this.minute, this.second);
			calendar.set(Calendar.MILLISECOND, this.millisecond);
			calendar.add(Calendar.DATE, offset);
			
			this.year = calendar.get(Calendar.YEAR);
			this.month = calendar.get(Calendar.MONTH) + 1;
			this.day = calendar.get(Calendar.DATE);
			this.hour = calendar.get(Calendar.HOUR_OF_DAY);
			this.minute = calendar.get(Calendar.MINUTE);
			this.second = calendar.get(Calendar.SECOND);
			this.millisecond = calendar.get(Calendar.MILLISECOND);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Range checks come first, then the month length for that year: month 2 passes day 29 only in
	 * a leap year, and month 4 rejects day 31.
	 */
	public boolean isValid()
	{
		boolean result = true;
		
		if (this.year >= 1 && this.month >= 1 && this.month <= 12 && this.day >= 1
			&& this.day <= 31 && this.hour >= 0 && this.hour <= 23 && this.minute >= 0
			&& this.minute <= 59 && this.second >= 0 && this.second <= 59
			&& this.millisecond >= 0 && this.millisecond <= 999)
		{
			try
			{
				Calendar calendar = Calendar.getInstance();
				// avoid rolling into the next month when today's day exceeds the target month's length
				calendar.set(Calendar.DAY_OF_MONTH, 1);
				calendar.set(Calendar.YEAR, this.year);
				calendar.set(Calendar.MONTH, this.month - 1);
				// getActualMaximum takes the year into account, so month 2 gives 28 or 29.
				int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
				
				if (this.day > maxDay)
				{
					result = false;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				result = false;
			}
		}
		else
		{
			result = false;
		}
		
		return result;
	}
	
	@Override
	public int hashCode()
	{
		// Mixes the same seven fields as equals by multiplying by 31 at each step, so equal dates
		// get equal hashes.
		int result = 1;
		
		result = 31 * result + this.day;
		result = 31 * result + this.hour;
		result = 31 * result + this.millisecond;
		result = 31 * result + this.minute;
		result = 31 * result + this.month;
		result = 31 * result + this.second;
		result = 31 * result + this.year;
		
		return result;
	}
	
	@Override
	public String toString()
	{
		// Numbers are not zero-padded, so 9:05:00.000 prints as 9:5:0:0.
		StringBuilder result = new StringBuilder();
		result.append("[");
		result.append(this.year + "-" + this.month + "-" + this.day);
		result.append(" " + this.hour + ":" + this.minute + ":" + this.second);
		result.append(":" + this.millisecond);
		result.append("]");
		
		return result.toString();
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Writes seven ints in this fixed order; the reading side must take them back in the same
		// order.
		dest.writeInt(this.year);
		dest.writeInt(this.month);
		dest.writeInt(this.day);
		dest.writeInt(this.hour);
		dest.writeInt(this.minute);
		dest.writeInt(this.second);
		dest.writeInt(this.millisecond);
	}
}
