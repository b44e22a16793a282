/*
 * Holds a time of day whose second and millisecond default to 0. Two times are compared by placing
 * both on the current date in a Calendar; isValid checks field ranges, and the four fields are
 * written to a parcel.
 */
package com.iflytek.viafly.schedule.datetime.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

import unnamed.TimeCreator;

public class Time implements Parcelable, Cloneable, Comparable
{
	public static final Parcelable.Creator CREATOR = new TimeCreator();
	private int hour;
	private int minute;
	private int second = 0;
	private int millisecond = 0;
	
	public Time()
	{
		
	}
	
	public Time(int hour, int minute)
	{
		this.hour = hour;
		this.minute = minute;
		this.second = 0;
		this.millisecond = 0;
	}
	
	/**
	 * Each static setter assigns one field of the given Time and returns the assigned value.
	 */
	public static int setHour(Time t, int hour)
	{
		t.hour = hour;
		return hour;
	}
	
	public static int setMinute(Time t, int minute)
	{
		t.minute = minute;
		return minute;
	}
	
	public static int setSecond(Time t, int second)
	{
		t.second = second;
		return second;
	}
	
	public static int setMillisecond(Time t, int millisecond)
	{
		t.millisecond = millisecond;
		return millisecond;
	}
	
	public int getHour()
	{
		return hour;
	}
	
	public int compareTime(Time time1)
	{
		try
		{
			// operation time0
			Calendar calendar = Calendar.getInstance();
			// Only time fields are set, so both values share today's date and only the time of day
			// decides. The Calendar is lenient, so hour 24 lands on the next day and compares
			// after 23:59. Returns -1, 0 or 1, and 0 when an exception is caught.
			calendar.set(Calendar.HOUR_OF_DAY, this.hour);
			calendar.set(Calendar.MINUTE, this.minute);
			calendar.set(Calendar.SECOND, this.second);
			calendar.set(Calendar.MILLISECOND, this.millisecond);
			long temp0 = calendar.getTimeInMillis();
			
			// operation time1
			calendar.set(Calendar.HOUR_OF_DAY, time1.hour);
			calendar.set(Calendar.MINUTE, time1.minute);
			calendar.set(Calendar.SECOND, time1.second);
			calendar.set(Calendar.MILLISECOND, time1.millisecond);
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
	
	public void setHour(int hour)
	{
		this.hour = hour;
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
	 * Hour must be 0-23, minute and second 0-59, and millisecond 0-999.
	 */
	public boolean isValid()
	{
		return this.hour >= 0 && this.hour <= 23 && this.minute >= 0 && this.minute <= 59
			&& this.second >= 0 && this.second <= 59 && this.millisecond >= 0
			&& this.millisecond <= 999;
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
	
	@Override
	public int compareTo(Object arg0)
	{
		return this.compareTime((Time) arg0);
	}
	
	@Override
	public int describeContents()
	{
		return 0;
	}
	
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
		else if (!(obj instanceof Time))
		{
			result = false;
		}
		else
		{
			Time other = (Time) obj;
			
			if (this.hour != other.hour)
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
			else if (this.second != other.second)
			{
				result = false;
			}
		}
		
		return result;
	}
	
	@Override
	public int hashCode()
	{
		int result = 1;
		
		// Uses the same four fields as equals, so equal times get equal hashes.
		result = 31 * result + this.hour;
		result = 31 * result + this.millisecond;
		result = 31 * result + this.minute;
		result = 31 * result + this.second;
		
		return result;
	}
	
	@Override
	public String toString()
	{
		StringBuilder result = new StringBuilder();
		result.append("[");
		result.append(this.hour + ":" + this.minute + ":" + this.second);
		result.append(":" + this.millisecond);
		result.append("]");
		
		return result.toString();
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// The reading side must take these four ints back in this order.
		dest.writeInt(this.hour);
		dest.writeInt(this.minute);
		dest.writeInt(this.second);
		dest.writeInt(this.millisecond);
	}
	
}
