/*
 * Keeps named integer counters for a time range and persists them through FileManager as
 * "date;start;end;key:count;...". load merges a saved file into memory, addCount accumulates, and
 * setTimeRange and save write back. toUploadFormat builds the "type:statlog" record with the
 * optional device flag and app version. Counter and time updates, serialization and file writes
 * hold lock, and nothing is serialized until both times are set.
 */
package unnamed;

import com.iflytek.yd.util.StringUtil;
import com.iflytek.yd.util.log.Logging;
import com.iflytek.yd.util.system.FileManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class StatLogFile {
	private Object lock = new Object();
	private String filePath;
	/**
	 * Raw map from String key to Integer count; serialize and toUploadFormat cast entries to these
	 * types.
	 */
	private HashMap counters;
	private Date startTime;
	private Date endTime;
    
    private String deviceFlag;
    private String appVersion;

	private String startText;
	private String endText;
	private String dateText;

	/**
	 * Static formatters shared by all instances. The first formats the start and end times, and
	 * the second formats the record date.
	 */
	protected static SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	protected static SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd");
	public StatLogFile(String path) {
		filePath = path;
		counters = new HashMap();
		startTime = null;
		endTime = null;
	}

	public void load()
	{
		synchronized (lock) {
			String content = FileManager.readString(filePath);
			Logging.d("ViaFly_StatLogFile", "loadLog " + content);
			String[] array = null;
			if (content != null)
			{
				array = content.split(";");
			}
			// Fewer than three fields leaves memory untouched. Otherwise fields 3 onward are put
			// into counters, overwriting equal keys but keeping keys that are absent from the
			// file.
			if (array == null || array.length < 3) {
				Logging.d("ViaFly_StatLogFile", "loadStatLog empty.");
			} else {
				dateText = array[0];
				startText = array[1];
				endText = array[2];
				String tmp = null;
				String key = null;
				int val = 0, pos = 0;
				for (int i = 3; i < array.length; i++) {
					tmp = array[i];
					if (tmp == null || tmp.indexOf(':') <= 0) {
						continue;
					} else {
						pos = tmp.indexOf(':');
						key = tmp.substring(0, pos);
						val = StringUtil.parseInt(tmp.substring(pos + 1));
					}
					counters.put(key, val);
				}
				// Unparseable times set both dates to null, so serialize and toUploadFormat return
				// an empty string until setTimeRange supplies new ones.
				try {
					startTime = dateTimeFormat.parse(startText);
					endTime = dateTimeFormat.parse(endText);
				} catch (ParseException e) {
					Logging.e("ViaFly_StatLogFile", "loadStatLog" + e.getMessage());
					startTime = null;
					endTime = null;
				}
			}
		}

	}
	
    public void setDeviceFlag(String deviceFlag) {
        this.deviceFlag = deviceFlag;
    }

	public void addCount(String key, int val) {
		if (key == null || key.length() == 0) {
			return;
		}
		synchronized (lock) {
			// Adds to any existing count, so a negative val decrements, and the int sum wraps on
			// overflow. For key "a" at 2, addCount("a", 3) stores 5.
			Integer count = (Integer) counters.get(key);
			if (count == null) {
				count = Integer.valueOf(val);
			} else {
				count = Integer.valueOf(count.intValue() + val);
			}
			counters.put(key, count);
		}

	}

	public void setTimeRange(Date dstart, Date dend) {
		synchronized (lock) {
			startTime = dstart;
			endTime = dend;
			// The text fields are refreshed only when both dates are non-null. Otherwise serialize
			// yields an empty string, and that empty string is what gets written.
			if(startTime != null && endTime != null){
    			dateText = dateFormat.format(startTime);
    			startText = dateTimeFormat.format(startTime);
    			endText = dateTimeFormat.format(endTime);
			}
			FileManager.writeString(filePath, serialize(),true);
		}
	}

	public void save() {
		synchronized (lock) {
			String content = serialize();//将计数器序列化为字符串
			Logging.d("ViaFly_StatLogFile", "saveLog:" + content);
			FileManager.writeString(filePath, content, true);
		}
	}
    
    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
	
	public String serialize() {// date;start_time;end_time;key:count;key:count;
		String content;
		synchronized (lock) {
		if (startTime == null || endTime == null) {
			content = "";
		} else {
			StringBuilder sb = new StringBuilder();
			sb.append(dateText);// 记录日期
			sb.append(";");
			sb.append(startText);// 开始时间
			sb.append(";");
			sb.append(endText);// 结束时间
			sb.append(";");
			// HashMap order is unspecified, so the key order may differ between writes. Every pair
			// ends with ";".
			Iterator iter = counters.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				sb.append((String) entry.getKey());
				sb.append(':');
				sb.append(Integer.toString(((Integer) entry.getValue())
						.intValue()));
				sb.append(";");
			}
			
			content = sb.toString();
		}
		}
		return content;
	}
    
    public String toUploadFormat() {
        String content;
        synchronized (lock) {
        // Only the date and counters are sent, not the start and end times, followed by df and
        // version when they are set.
        if (startTime == null || endTime == null) {
            content = "";
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append("type:statlog");
            sb.append(";");
            sb.append("date:"+dateText);
            sb.append(";");
            Iterator iter = counters.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                sb.append((String) entry.getKey());
                sb.append(':');
                sb.append(Integer.toString(((Integer) entry.getValue())
                        .intValue()));
                sb.append(";");
            }
            if (this.deviceFlag != null) {
                String value = "df:" + this.deviceFlag + ";";
                sb.append(value);
            }
            if(this.appVersion!= null){
                sb.append("version:" + this.appVersion +";");
            }
            content = sb.toString();
        }
        }
        return content;
    }

	public Date getStartTime() {
		return startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void clear() {
		synchronized (lock) {
			startTime = null;
			endTime = null;
			counters.clear();
			// The file is written empty along with memory. The date and time texts keep their old
			// values but go unused until times are set again.
			FileManager.writeString(filePath, "",true);
		}
	}
}
