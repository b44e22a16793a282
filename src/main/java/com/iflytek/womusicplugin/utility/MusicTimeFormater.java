/*
 * Splits a duration into minutes and seconds and builds two-digit text for each at construction;
 * the getters only return the stored results.
 */
package com.iflytek.womusicplugin.utility;

public class MusicTimeFormater
{
	private int mMinute = -1;
	private int mSecond = -1;
	private int mSeconds = -1;
	private String mMinuteStr = null;
	private String mSecondStr = null;
	
	/**
	 * @param isMs 是否传入的是毫秒 
	 * */
	public MusicTimeFormater(int val, boolean isMs)
	{
        // Milliseconds are truncated to whole seconds: 125500 ms gives 125 s, that is 2 minutes 5
        // seconds, and getTheTimeStr() returns "02:05". Minutes of 100 or more print in full.
        if(isMs)
        {
        	mSeconds =  val / 1000;
        }
        else
        {
        	mSeconds = val;
        }
        
        parseStrOnline();
	}
	public MusicTimeFormater(int seconds)
	{
		this(seconds, false);
	}
	private void parseOnlineMusic()
	{	
		mMinute = mSeconds / 60;
		mSecond = mSeconds % 60;
	}

	public int getMinute()
	{
		return mMinute;
	}

	public int getSeconds()
	{
		return mSecond;
	}
	
	public void parseStrOnline()
	{
		parseOnlineMusic();
		getFormateStr();
	}

	public void getFormateStr()
	{
		if(0 <= mSecond && 10 > mSecond)
		{
			mSecondStr = "0" + String.valueOf(mSecond);
		}
		else
		{
			mSecondStr = String.valueOf(mSecond);
		}

		if(0 <= mMinute && 10 > mMinute)
		{
			mMinuteStr = "0" + String.valueOf(mMinute);
		}
		else
		{
			mMinuteStr = String.valueOf(mMinute);
		}
	}

	public String getMinuteStr()
	{
		return mMinuteStr;
	}

	public String getSecondStr()
	{
		return mSecondStr;
	}
	
	public String getTheTimeStr()
	{
		return mMinuteStr+":"+mSecondStr;
	}
}
