/*
 * Holds lyric lines keyed by millisecond time and returns a window of lines around a playback
 * time. parse fills the sorted map from bracketed time-tag text, and getAt walks that map in time
 * order.
 */
package com.iflytek.womusicplugin.utility;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Lyrics  {
	private SortedMap<Integer, String> _lines = new TreeMap<Integer, String>();
	
	public List<String> getAt(int time, int extraLinesSurrounding)
	{
		if (_lines.size()>0)
		{
			if (extraLinesSurrounding<0) extraLinesSurrounding=0;
			// prePart counts the current line plus the earlier ones, so extraLinesSurrounding 1
			// gives a list of 2+1=3 entries.
			int prePart=extraLinesSurrounding+1, nextPart=extraLinesSurrounding;
			List<String> retList=new ArrayList<String>();
			// Leading blanks pad the window when too few lines come before time; each passed line
			// then pushes the oldest entry out.
			for(int i=0;i<prePart;i++) retList.add("");
			Iterator<Integer> it=_lines.keySet().iterator();
			Integer key;
			while(it.hasNext())
			{
				key=it.next();
				if (time>=key)
				{
					retList.add(_lines.get(key));
					while (retList.size()>prePart) retList.remove(0);
				}
				else
				{
					// The first line after time is taken here because the iterator has already
					// consumed it; the loop below continues after it and pads the end with blanks.
					if (nextPart>0)
					{
						retList.add(_lines.get(key));
						nextPart--;
					}
					break;
				}
			}
			for(int i=0;i<nextPart;i++)
			{
				if (!it.hasNext())
					retList.add("");
				else
				{
					key=it.next();
					retList.add(_lines.get(key));
				}
			}
			return retList;
		}
		// Returns null, not an empty list, when nothing was parsed.
		return null;
	}
	
	public static Lyrics parse(String text)
	{
		//read the [offset:...] tag, applied to every time stamp
		Pattern p=Pattern.compile("\\[offset:(-?\\d+?)\\]", Pattern.CASE_INSENSITIVE);
		Matcher m=p.matcher(text);
		int offset=0;
		if (m.find())
			offset=Integer.valueOf(m.group(1));
		Lyrics l=new Lyrics();
		m=Pattern.compile("((\\[(\\d+)?:(\\d+)?(\\.(\\d+)?)?\\])+)(.*)?[\\r\\n]?").matcher(text);
		Pattern pTime=Pattern.compile("\\[(\\d+)?:(\\d+)?(\\.(\\d+)?)?\\]");
		while (m.find())
		{
			String timeString=m.group(1);
			String lineText=m.group(7);
			Matcher mTime=pTime.matcher(timeString);
			while(mTime.find())
			{
				int mm=Integer.valueOf(mTime.group(1));
				int ss=Integer.valueOf(mTime.group(2));
				String mmmString=mTime.group(4);
				int mmm=0;
				if (mmmString!=null)
				{
					mmm=Integer.valueOf(mmmString);
					// Two fraction digits are hundredths, so .45 becomes 450 ms, and [01:02.45]
					// gives (60+2)*1000+450=62450 plus offset.
					if (mmmString.length()==2) mmm*=10;	
				}
				int time=(mm*60+ss)*1000+mmm+offset;
				// Several tags before one text give that text several times; a repeated time keeps
				// the later text.
				l._lines.put(time, lineText);
			}
		}			
		return l;
	}
}
