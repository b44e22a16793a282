package unnamed;

import com.iflytek.yd.util.log.Logging;
import com.iflytek.yd.util.system.FileManager;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

/**
 * 日志文件对象
 */
public class LogFile {
	/**
	 * 构造函数
	 * 
	 * @param path 文件完整路径
	 */
	public LogFile(String path) {
		this.path = path;
	}
	
	/**
	 * 按行读取文件
	 * 
	 * @param path 文件完整路径
	 * @param maxLines 要读取的行数(只读指定行数，防止过多引起内存问题)
	 * @return 返回读取到的字符串列表 ArrayList<String>
	 */
	public static ArrayList readFileLines(String path, int maxLines) {
		ArrayList lines = new ArrayList();
		RandomAccessFile randomfile = null;
		if (maxLines <= 0) {
			return lines;
		}
		try {
			File file = new File(path);
			if (!file.exists()) {
				return lines;
			}
			randomfile = new RandomAccessFile(file, "r");
			
			int size = (int)randomfile.length();
			if (size <= 0) {
				Logging.d(TAG, "myReadLines file size == 0");
				randomfile.close();
				return lines;
			}
			byte[] data = new byte[size];
			randomfile.read(data);
			randomfile.close();
			String[] stringLines = new String(data, "utf-8").split("\n");
			
			for (int i = 0; i < maxLines && i < stringLines.length; ++i) {
				lines.add(stringLines[i]);
			}
		} catch (IOException ioex) {
			Logging.d(TAG, "readLines file failed. " + path);
		}
		return lines;
	}
	
	/**
	 * 计算字符串中有多少行
	 * @return 行数
	 */
	private static int countLines(String text) {
		int count = 0;
		int len;
		
		if (text != null) {
			char[] strChar = text.toCharArray();
			len = text.length();
			if (len > 0) {
				++count;// first line
			}
			for (int i = 1; i < len; ++i) {
				if (strChar[i] == '\n') {
					++count;
				}
			}
		}
		return count;
	}
	
	/**
	 * 获取正在上传的日志行数
	 * @return 正在上传的日志行数
	 * @see #setLineLimit(int deleteLines)
	 */
	public int getLineLimit() {
		return lineLimit;
	}
	
	/**
	 * 向文件中追加一行日志
	 * @param line 要保存的文本行
	 * @return 最终日志总行数
	 */
	public int appendLine(String line) {
		if (line == null || line.length() <= 1) {
			return lineCount;
		}
		synchronized (lock) {
			if (lineCount == 0) {
				lineCount = FileManager.getFileLineCount(path);
			}
			boolean ret = FileManager.appendLine(path, line + "\n", false);
			int appendLines = countLines(line);// 判断文本中是否还有换行
			if (ret) {
				lineCount += appendLines;
			}
		}
		return lineCount;
	}
	
	/**
	 * 读取文件前 maxLines 条日志
	 * 
	 * @param maxLines
	 *            要读取的行数
	 * @return 返回读取到的字符串列表(ArrayList)
	 */
	public ArrayList readLines(int maxLines) {
		synchronized (lock) {
			return readFileLines(path, maxLines);
		}
	}
	
	/**
	 * Set the upload timestamp; 0 means no upload is in progress.
	 * @param timestamp
	 */
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	
	/**
	 * 删除日志文件中一定行数
	 * 
	 * @param deleteLines 要删除的行数
	 * @return 删除后剩余的日志行数
	 * @see #getLineCount()
	 */
	public int deleteLines(int deleteLines) {
		if (deleteLines < 0) {
			return lineCount;
		}
		synchronized (lock) {
			if (FileManager.deleteLines(path, deleteLines)) {
				lineCount = FileManager.getFileLineCount(path);
			}
		}
		AppLogger.logDebugMsg(TAG, "deleteLine(" + deleteLines + ")" + path + " FILE_LINE=" + lineCount);
		return lineCount;
	}
	
	/**
	 * Get the timestamp of the upload in progress.
	 */
	public long getTimestamp() {
		return timestamp;
	}
	
	/**
	 * 获取上次判断日志文件时记录的行数
	 * <br>若之前没获取过总行数，则进行统计该日志文件的行数
	 * @return 日志文件的行数
	 */
	public int getLineCount() {
		if (lineCount == 0) {
			lineCount = FileManager.getFileLineCount(path);
		}
		return lineCount;
	}
	
	/**
	 * 设置正在上传的日志行数
	 * @param count 正在上传的日志行数
	 * @see #getLineLimit()
	 */
	public void setLineLimit(int count) {
		lineLimit = count;
	}
	
	private static final String TAG = "ViaFly_LogFile";
	
	private String path;// 日志文件路径
	private int lineCount = 0;// 日志文件的行数
	private Object lock = new Object();// 线程控制锁
	private int lineLimit;// 正在上传的日志行数
	private long timestamp;// 上传操作时间戳，记录或者清除
}
