/*
 * Holds upload switches and forbidden hours, fed by setGrayInfo and setForbiddenHours. It answers
 * whether a kind of log may be uploaded and when the next upload should run. isUploadAllowed
 * checks an opcode string against the phone and SMS switches, and nextScheduledDate picks a random
 * time tomorrow that tries to avoid the forbidden hours. All switches start enabled except
 * forceUploadPcm.
 */
package unnamed;

import com.iflytek.yd.util.StringUtil;
import com.iflytek.yd.util.log.Logging;

import java.util.Calendar;
import java.util.Date;
import java.util.Random;

/**
 * 灰度发布控制
 * 
 */
public class GrayControl {
	private Random random = new Random();
	private int[] randomHour;// 不发布的小时
	
	private boolean upSmsLog = true;// 短信是否上传开关
	private boolean upPhoneLog = true;// 电话是否上传开关
	private boolean upStatLog = true;// 数据统计上传开关
	private boolean upCrashLog = true;// 崩溃日志上传开关
	private boolean forceUploadPcm = false;
	
	/**
	 * 缺省构造函数
	 */
	public GrayControl() {

	}
	
	/**
	 * With a null or empty list, or one with 24 or more entries, any hour from 0 to 23 is
	 * returned. Otherwise up to 255 draws look for an hour not in the list, and if every draw
	 * misses, the last draw is returned even though it is forbidden.
	 */
	private int rand(int[] h)
	{
		if (h == null || h.length <= 0 || h.length >= 24) {
			return random.nextInt(24);
		}
		int r = 0;
		for (int i = 0; i < 255; i++) {
			r = random.nextInt(24);
			boolean find = false;
			for (int j : h) {
				if (j == r) {
					find = true;
					break;
				}
			}
			if (find == false) {
				break;
			}
		}
		return r;
	}
	
	private boolean containOpcode02(String opcodeStr)
	{
		return opcodeStr != null && opcodeStr.indexOf("opcode:02")>=0;
	}
	
	private boolean containOpcode01(String opcodeStr)
	{
		return opcodeStr != null && opcodeStr.indexOf("opcode:01")>=0;
	}
	
	public boolean isUploadAllowed(String opcodeStr)
	{
		// The "opcode:01" test runs first and both tests are substring matches, so "opcode:0123"
		// counts as 01. A null string or any other string is allowed.
		if (this.containOpcode01(opcodeStr))
		{
			return upPhoneLog;
		}
		else if (this.containOpcode02(opcodeStr))
		{
			return upSmsLog;
		}
		return true;
	}
	

	public Date nextScheduledDate(Date now) {

		// 返回明天的一个随机时刻，尽量避开不发布的小时
		Calendar cal = Calendar.getInstance();
		cal.setTime(now);
		// Relies on the default lenient Calendar to roll past the last day of the year. Seconds
		// and milliseconds stay as they were in now.
		cal.set(Calendar.DAY_OF_YEAR, cal.get(Calendar.DAY_OF_YEAR) + 1);// 明天
		int hour = rand(randomHour);
		cal.set(Calendar.HOUR_OF_DAY, hour);// 明天的小时
		int minute = random.nextInt(60);
		cal.set(Calendar.MINUTE, minute);// 明天的分钟
		return new Date(cal.getTimeInMillis());
	}

	/**
	 * 设置灰度发布的相关配置
	 * 
	 * @param graystr
	 */
	public void setGrayInfo(String graystr) {
		if (graystr == null || graystr.length()==0) {
			return;
		}

		String[] array = graystr.split(";");
		String key = null;
		int val = 0;
		for (String item : array) {
			// Skips items that have no colon or that start with one. For "010009:0;010010:1",
			// upPhoneLog becomes false and upSmsLog becomes true, and switches not named keep
			// their value.
			if (item == null||item.indexOf(":")<=0) {
				continue;
			}
			int pos = item.indexOf(":");
			key = item.substring(0, pos);
			val = StringUtil.parseInt(item.substring(pos + 1));
			if ("010007".equals(key)) {
				upStatLog = val>0;
			}else if ("010009".equals(key)) {
				upPhoneLog = val>0;
			}else if ("010010".equals(key)) {
				upSmsLog = val>0;
			}else if ("010003".equals(key)) {
				upCrashLog = val>0;
			}else if ("110003".equals(key)) {
			    // Only the value 3 turns this flag on, whereas the other switches accept any
			    // positive value.
			    forceUploadPcm = (val ==3);
			}

		}
		Logging.d("ViaFly_GrayControl_Log", "setGrayInfo: " + graystr
		        +" UpStatLog=" + upStatLog + " UpPhoneLog=" + upPhoneLog + " UpSmsLog="+ upSmsLog 
		        + " UpCrashLog=" + upCrashLog + " ForceUploadPcm=" + forceUploadPcm);

	}
	
	public boolean isUpCrashLog()
	{
		return upCrashLog;
	}
	
	public void setForbiddenHours(String info){
		// A null string keeps the previous list, and the parsed values are not range-checked.
		if(info != null){
			String[] str = info.split(",");
			randomHour = new int[str.length];
			for(int i=0;i<str.length;i++){
				randomHour[i] = StringUtil.parseInt(str[i]);
				Logging.d("ViaFly_GrayControl_Log", "HOUR:"+randomHour[i]);
			}
		}
		Logging.d("ViaFly_GrayControl_Log", "setForbitHour: " + info);
	}

	
	/**
	 * 是否允许上传个性化统计数据
	 * @return
	 */
	public boolean isUpStatLog() {
		return upStatLog;
	}
	
}
