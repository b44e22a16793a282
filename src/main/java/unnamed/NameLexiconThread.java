/*
 * Parses downloaded name text on a background thread: KeyValueParser turns it into a map, whose
 * keys and values are copied into parallel id and name arrays in the map's iteration order.
 */
package unnamed;

import com.iflytek.yd.util.log.LoggingTime;

import java.util.HashMap;
import java.util.Iterator;

class NameLexiconThread extends Thread {
	
	private static final String LOG_TAG = "ViaFly_MscManager";
	
	NameLexiconThread(MscManager outer, String _names) {
		super();
		manager = outer;
		names = _names;
	}
	
	final String names;

	@Override
	public void run() {
		LoggingTime.resetTime();
		LoggingTime.i(LOG_TAG, "updateAitalkNames begin.");
		HashMap<String, String> data = KeyValueParser.parse(names);
		String [] idlist = null;
		String [] namelist = null;
		// A null parse result leaves both arrays null.
		if (null != data)
		{
			LoggingTime.d(LOG_TAG, "updateAitalkNames---size=" + data.size());
			idlist = new String[data.size()];
			namelist = new String [idlist.length];
			int index = 0;
			Iterator iterator = data.keySet().iterator();
			while (iterator.hasNext()) {
				idlist[index] = (String) iterator.next();
				namelist[index] = data.get(idlist[index]);
				index++;
			}
		}
		LoggingTime.i(LOG_TAG, "updateAitalkNames end.");
	}

	final MscManager manager;
}
