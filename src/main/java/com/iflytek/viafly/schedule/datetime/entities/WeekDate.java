/*
 * Holds a weekday number as a boxed Integer (-1 by default), orders instances by that number and
 * writes it to a parcel as one int.
 */
package com.iflytek.viafly.schedule.datetime.entities;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.WeekDateCreator;

public class WeekDate implements Parcelable, Cloneable, Comparable
{
	public static final Parcelable.Creator CREATOR = new WeekDateCreator();
	private Integer weekday = -1;
	
	public WeekDate(Integer weekday)
	{
		this.weekday = weekday;
	}
	
	/**
	 * Returns -1, 0 or 1 by number; a null weekday throws on unboxing, which is caught, so the
	 * result is 0.
	 */
	public int compareWeekday(WeekDate weekday1)
	{
		try
		{
			if (this.weekday < weekday1.weekday)
			{
				return -1;
			}
			
			if (this.weekday > weekday1.weekday)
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
	
	public Integer getWeekday()
	{
		return weekday;
	}
	
	/**
	 * Valid numbers run from 1 to 7; this class does not fix which day number 1 stands for.
	 */
	public boolean isValid()
	{
		return weekday >= 1 && weekday <= 7;
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
	
	@Override
	public int compareTo(Object arg0)
	{
		return this.compareWeekday((WeekDate) arg0);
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
				if (!(obj instanceof WeekDate))
				{
					result = false;
				}
				else
				{
					WeekDate other = (WeekDate) obj;
					if (this.weekday == null)
					{
						if (other.weekday != null)
						{
							result = false;
						}
					}
					else
					{
						if (!this.weekday.equals(other.weekday))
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
		// A null weekday hashes to 31, the same value as weekday 0.
		return ((weekday == null) ? 0 : weekday.hashCode()) + 31;
	}
	
	@Override
	public String toString()
	{
		StringBuilder result = new StringBuilder();
		result.append("[");
		result.append(weekday);
		result.append("]");
		return result.toString();
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(this.weekday);
	}
}
