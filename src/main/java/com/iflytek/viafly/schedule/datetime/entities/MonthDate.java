/*
 * Holds a day of the month as a boxed Integer (-1 by default), orders instances by day number and
 * writes the day to a parcel as one int.
 */
package com.iflytek.viafly.schedule.datetime.entities;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.MonthDateCreator;

public class MonthDate implements Parcelable, Cloneable, Comparable
{
	public static final Parcelable.Creator CREATOR = new MonthDateCreator();
	private Integer day = -1;
	
	public MonthDate(Integer day)
	{
		this.day = day;
	}
	
	/**
	 * Returns -1, 0 or 1 by day number; if either day is null, the unboxing exception is caught
	 * and the result is 0.
	 */
	public int compareDay(MonthDate day1)
	{
		try
		{
			if (this.day < day1.day)
			{
				return -1;
			}
			
			if (this.day > day1.day)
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
	
	public Integer getDay()
	{
		return day;
	}
	
	/**
	 * Accepts 1 to 31 for any month; month length is not checked here.
	 */
	public boolean isValid()
	{
		return day >= 1 && day <= 31;
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
	
	@Override
	public int compareTo(Object arg0)
	{
		return this.compareDay((MonthDate) arg0);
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
		else
		{
			if (obj == null)
			{
				result = false;
			}
			else
			{
				if (!(obj instanceof MonthDate))
				{
					result = false;
				}
				else
				{
					MonthDate other = (MonthDate) obj;
					if (this.day == null)
					{
						if (other.day != null)
						{
							result = false;
						}
					}
					else
					{
						if (!this.day.equals(other.day))
						{
							result = false;
						}
					}
				}
			}
		}
		
		return result;
	}
	
	@Override
	public int hashCode()
	{
		// A null day hashes to 31, the same value as day 0.
		return ((day == null) ? 0 : day.hashCode()) + 31;
	}
	
	@Override
	public String toString()
	{
		StringBuilder result = new StringBuilder();
		result.append("[");
		// Prints, for example, [3th] for day 3; the suffix is always th.
		result.append(day + "th");
		result.append("]");
		return result.toString();
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(this.day);
	}
}
