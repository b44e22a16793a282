/*
 * Operation log entry of type "oplog" that adds the opcode, formatted start and end times and
 * result to the BaseLogEntry parameters. Its app package starts as the base-class value and can be
 * replaced through setLogTag.
 */
package unnamed;

import android.content.Context;

/**
 * 操作日志；即对某项功能的记录
 * 
 */
public class OpLog extends BaseLogEntry {
	/**
	 * 操作码
	 */
	protected String opcode;
	
	private long startTime;
	
	protected long endTime;
	
	/**
	 * 执行结果
	 */
	protected String result;
	
	private String logTag;

    public OpLog(Context context) {
		super(context);
        // Captured once during construction, before any setLogTag call can override it.
        logTag = super.getAppPackage() ;
	}
    
	@Override
	protected String getAppPackage() {
		return logTag;
	}
    
	/**
	 * 设置操作的起始时间
	 * @param start
	 */
	public void setStartTime(long start) {
		// A zero or negative start is replaced by the current time, whereas setEndTime keeps 0 and
		// replaces only negative values.
		if (start > 0) {
			startTime = start;
		} else {
			startTime = System.currentTimeMillis();
		}
	}
	
	/**
	 * 设置操作码
	 * @param opcode
	 */
	public void setOpcode(String opcode) {
		this.opcode = opcode;
	}
	
	
	@Override
	protected void fillCommonParams() {
		super.fillCommonParams();
		// Goes through the getters, so a subclass that overrides getOpcode or getResult changes
		// what is sent.
		putParam("opcode", getOpcode());
		putParam("starttime", formatTime(startTime));
		putParam("endtime", formatTime(endTime));
		putParam("result", getResult());
	}
	
	/**
	 * 设置操作的结束时间
	 * @param end
	 */
	public void setEndTime(long end) {
		if (end >= 0) {
			endTime = end;
		} else {
			endTime = System.currentTimeMillis();
		}
	}
	
	/**
	 * 设置操作的执行结果
	 * @param result
	 */
	public void setResult(String result) {
		this.result = result;
	}
	
	/**
	 * 获取操作码
	 */
	public String getOpcode() {
		return opcode;
	}
	
	/**
	 * 获取操作的运行结果
	 */
	public String getResult() {
		return result;
	}
	
	/**
	 * 获取日志的类型
	 */
	@Override
	protected String getType() {
		return "oplog";
	}
	
	
	/**
	 * 设置日志的应用标记
	 */
	public void setLogTag(String log) {
		this.logTag = log;
	}
}
