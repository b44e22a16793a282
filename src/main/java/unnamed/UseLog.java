/*
 * Use log entry of type "uselog" that records start, end and recording-end times, the action,
 * first action and focus, and the engine type. It derives recording and use durations from these
 * when BaseLogEntry fills the parameters. The reported app package is whatever setLogTag set, and
 * null before that.
 */
package unnamed;

import android.content.Context;

/**
 * 使用状态日志：用于标志用户的使用状态
 * 
 */
public class UseLog extends BaseLogEntry {
	
	/**
	 * 功能的入口
	 */
	private String action;
	
	/**
	 * 功能使用的起始时间
	 */
	private long startTime;
	
	/**
	 * 功能使用的截止时间
	 */
	private long endTime;
	
	/**
	 * 本次功能使用时首个触发的功能
	 */
	private String bAction;
	
	private String engineType;
	
	/**
	 * 功能使用的焦点
	 */
	private String bFocus;
	/**
	 * 录音的截止时间
	 */
	private long recordEndTime;
	
	private String logTag;
	
	public UseLog(Context context) {
		super(context);
		
	}
	
	@Override
    protected String getAppPackage() {
        return logTag;
    }
	
	/**
	 * 设置引擎类型
	 * @param type
	 */
	public void setEngineType(int type) {
		// Only 1 and 16 are mapped, and any other value leaves the previous type, which is null by
		// default.
		if (type == 1) {
			engineType = "local";
		} else if (type == 16) {
			engineType = "cloud";
		} 
	}
	
	/**
	 * 设置录音的截止时间
	 * 
	 * @param recordEndTime
	 */
	public void setRecordEndTime(long recordEndTime) {
		// As with the other time setters here, zero or negative input is replaced by the current
		// time.
		if (recordEndTime > 0) {
			this.recordEndTime = recordEndTime;
		} else {
			this.recordEndTime = System.currentTimeMillis();
		}
	}
	
	/*
	 * 设置用户触发的第一个功能
	 */
	public void setBAction(String baction) {
		this.bAction = baction;
	}
	
	@Override
	protected void fillCommonParams() {
		super.fillCommonParams();
		// Durations are computed here at fill time, so all times must be set before the parameters
		// are filled.
		putParam("starttime", formatTime(startTime));
		putParam("endtime", formatTime(endTime));
		putParam("recordtime", getRecordDuration());
		putParam("usetime", getUseTime());
		putParam("action", action);
		putParam("baction", bAction);
		putParam("bfocus", bFocus);
		putParam("engine_type", engineType);
	}
	
	/**
	 * 设置使用功能的起始时间
	 * @param start
	 */
	public void setStartTime(long start) {
		if (start > 0) {
			this.startTime = start;
		} else {
			this.startTime = System.currentTimeMillis();
		}
	}
	
	/**
	 * 设置用户首个触发功能的焦点
	 */
	public void setBFocus(String bfocus) {
		this.bFocus = bfocus;
	}
	
	@Override
	public final String getType()
	{
		return "uselog";
	}
	
	
	/**
	 * 设置使用功能的截止时间
	 * 
	 * @param end
	 */
	public void setEndTime(long end) {
		if (end > 0) {
			endTime = end;
		} else {
			endTime = System.currentTimeMillis();
		}
	}
	
	/**
	 * 设置本次触发功能所属的功能项
	 * @param action 
	 */
	public void setAction(String action) {
		this.action = action;
	}
	
	/**
	 * 获取录音的时长
	 * @return 录音的时长，单位毫秒
	 */
	protected int getRecordDuration() {
		// The result is in milliseconds, cast to int. A start of 1000 and a recording end of 4500
		// give 3500, and an unset end of 0 gives a negative value.
		return (int) (recordEndTime - startTime);
	}
	
	public void setLogTag(String log) {
		this.logTag = log;
	}

	/**
	 * 获取本次的使用时间
	 * @return
	 */
	protected int getUseTime() {
		return (int) (endTime - startTime);
	}

}
