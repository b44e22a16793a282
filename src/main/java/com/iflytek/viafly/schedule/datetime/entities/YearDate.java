/*
 * Holds a month and a day with no year, both -1 until set. Instances are ordered by month and then
 * by day, and written to a parcel as two ints.
 */
package com.iflytek.viafly.schedule.datetime.entities;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.YearDateCreator;

public class YearDate implements Parcelable, Comparable, Cloneable
{
	public static final Parcelable.Creator CREATOR = new YearDateCreator();
	private int month = -1;
	private int day = -1;
	
	public YearDate()
	{
		
	}
	
	public YearDate(int month, int day)
	{
		this.month = month;
		this.day = day;
	}
	
	public int getMonth()
	{
		return month;
	}
	
	/**
	 * Month decides first and day only breaks ties: (3, 1) against (2, 28) gives 1, and (2, 5)
	 * against (2, 9) gives -1.
	 */
	public int compareDate(YearDate date1)
	{
		int result = -1;
		
		if (this.month < date1.month)
		{
			result = -1;
		}
		else if (this.month == date1.month)
		{
			if (this.day < date1.day)
			{
				result = -1;
			}
			else if (this.day == date1.day)
			{
				result = 0;
			}
			else
			{
				result = 1;
			}
		}
		else
		{
			result = 1;
		}
		
		return result;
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
	
	/**
	 * February is checked first and allows day 29 because no year is known; other months allow
	 * days 1 to 31, so (4, 31) passes, while the unset value -1 fails.
	 */
	public boolean isValid()
	{
		boolean result = true;
		
		if (this.month == 2 && this.day > 29)
		{
			result = false;
		}
		else if (this.month < 1 || this.month > 12)
		{
			result = false;
		}
		else if (this.day < 1 || this.day > 31)
		{
			result = false;
		}
		
		return result;
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
	
	@Override
	public int compareTo(Object arg0)
	{
		return this.compareDate((YearDate) arg0);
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
		else if (!(obj instanceof YearDate))
		{
			result = false;
		}
		else
		{
			YearDate other = (YearDate) obj;
			
			if (this.month != other.month)
			{
				result = false;
			}
			else if (this.day != other.day)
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
		
		// Uses the same two fields as equals, so equal dates get equal hashes.
		result = 31 * result + this.month;
		result = 31 * result + this.day;
		
		return result;
	}
	
	@Override
	public String toString()
	{
		StringBuilder result = new StringBuilder();
		result.append("[");
		// Prints, for example, [3-7th] for month 3, day 7.
		result.append(this.month + "-" + this.day + "th");
		result.append("]");
		
		return result.toString();
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Month is written before day; the reading side must follow that order.
		dest.writeInt(this.month);
		dest.writeInt(this.day);
	}
}
