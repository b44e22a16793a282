/*
 * Reads the crash log file under AppLogger.rootDir, splits it into entries separated by blank
 * lines and keeps the newest 100. Each entry is wrapped as a "type:crashlog" upload record that
 * carries the optional device flag and app version. setDeviceFlag and setAppVersion must run
 * before readCrashLogs for those fields to appear. clearCrashLogFile writes to the same path
 * afterwards.
 */
package unnamed;

import com.iflytek.yd.util.log.Logging;
import com.iflytek.yd.util.log.LoggingTime;
import com.iflytek.yd.util.system.FileManager;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class CrashLogFile {
	/**
	 * Evaluated when the object is constructed, so AppLogger.rootDir has to be set before any
	 * CrashLogFile is created.
	 */
	private String crashLogPath = AppLogger.rootDir+"UncaughtException.log";
    private String deviceFlag;
    private String appVersion;
    
	
    /**
     * Produces "type:crashlog;msg:<![CDATA[text]]>;" and then adds "df:...;" and "version:...;"
     * only for the fields that are non-null.
     */
    private String getUploadCrashLog(String crashLog) {
        StringBuilder sb = new StringBuilder();
        sb.append("type:crashlog");
        sb.append(";");
        sb.append("msg:");
        sb.append("<![CDATA[");
        sb.append(crashLog);
        sb.append("]]>");
        sb.append(";");
        if (this.deviceFlag != null) {
            String value = "df:" + this.deviceFlag + ";";
            sb.append(value);
        }
        if (this.appVersion != null) {
            sb.append("version:" + this.appVersion + ";");
        }
        return sb.toString();
    }
    
    
	
	
	
	/** 读取文件内的所有内容，以空行来分隔每个条目 */
	private ArrayList readLogEntries(String pathname) {
		InputStream inputStream = null;
		InputStreamReader stream = null;
		BufferedReader reader = null;
		ArrayList readList = new ArrayList();
		try {
			inputStream = new FileInputStream(pathname);
            //流中将使用指定的字符集 charset 将字节解码为字符
			stream = new InputStreamReader(inputStream, "utf-8");
			reader = new BufferedReader(stream);
			String line;
			StringBuffer buffer = new StringBuffer();
			boolean toNewEntry = false;
			// Each line is trimmed first, and an entry is added to the list only when a blank line
			// follows it.
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.equals("\n") || line.length() == 0) {
					toNewEntry = true;
				} else {
					toNewEntry = false;
					buffer.append(line);
					buffer.append('\n');
				}
				if (toNewEntry) {//只保留最近的100条日志
					// Skips the empty buffer left by consecutive blank lines, since any real entry
					// holds at least one character plus its newline.
					if (buffer.length() > 1) {
						String log = buffer.toString();
						// Drops the oldest entry first, so a file with 150 entries yields entries
						// 51 through 150.
						if (readList.size() >= 100) {
							readList.remove(0);
						}
						readList.add(log);
					}
					buffer.delete(0, buffer.length());
				}
			}

		} catch (FileNotFoundException e) {
			// Each failure is only logged, and the entries gathered so far are still returned, so
			// the result is never null.
			Logging.e("ViaFly_CrashLogFile", e.getMessage());
		} catch (UnsupportedEncodingException e) {
			Logging.e("ViaFly_CrashLogFile", e.getMessage());
		} catch (IOException e) {
			Logging.e("ViaFly_CrashLogFile", e.getMessage());
		} finally {
			if (null != reader) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
			if (null != stream) {
				try {
					stream.close();
				} catch (IOException e) {
				}
			}
			if (null != inputStream) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
		}

		return readList;
	}

	/** 读取崩溃日志文件里存储的所有日志内容,返回值不超过100个 */
	public ArrayList readCrashLogs() {
		LoggingTime.i("ViaFly_CrashLogFile", "readCrashLogs begin");
		// Replaces each raw entry in place with its upload-formatted string, so the list keeps its
		// order and size.
		ArrayList readLogs = readLogEntries(crashLogPath);
		for(int i = 0;i<readLogs.size();i++)
		{
			readLogs.set(i, getUploadCrashLog((String)readLogs.get(i)));
		}
		LoggingTime.i("ViaFly_CrashLogFile", "readCrashLogs end size=" + readLogs.size());
		return readLogs;
	}
	
	public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
	
	/** 清空崩溃日志文件 */
	public void clearCrashLogFile() {
		FileManager.writeString(crashLogPath, "",true);
		LoggingTime.i("ViaFly_CrashLogFile", "clear file ok");
	}

    public void setDeviceFlag(String deviceFlag) {
        this.deviceFlag = deviceFlag;
    }

}
