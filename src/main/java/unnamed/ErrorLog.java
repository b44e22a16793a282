/*
 * Error log entry of type "errorlog" that adds the error code, formatted error time, message and
 * action to the parameters BaseLogEntry fills. It reports the value set by setSource as its app
 * package, which stays null until setSource is called.
 */
package unnamed;

import android.content.Context;

public class ErrorLog extends BaseLogEntry {
	private int errorCode;
	
	private long errorTime;
	

	private String errorMsg;//错误信息
	
	private String action;
	
	/**
     * 应用包名
     */
    private String source;
    
	public ErrorLog(Context context) {
		super(context);
	}

	@Override
	protected String getAppPackage() {
		return source;
	}

	/**
	 * 设置错误码
	 * @param errorCode
	 */
	public void setErrorCode(int errorCode) {
		// Negative codes are ignored and the previous value is kept, which is 0 by default.
		if (errorCode >= 0) {
			this.errorCode = errorCode;
		}
	}
	/**
	 * 设置出现错误的时间
	 * @param errorTime
	 */
	public void setErrorTime(long errorTime) {
		// A negative time is replaced by the current time, while 0 is kept as given.
		if (errorTime >= 0) {
			this.errorTime = errorTime;
		} else {
			this.errorTime = System.currentTimeMillis();
		}
	}
	/**
	 * 设置出现的错误信息
	 * @param errorMsg
	 */
	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	@Override
	protected void fillCommonParams() {
		super.fillCommonParams();
		putParam("errorcode", errorCode);
		putParam("errortime", formatTime(errorTime));
		putParam("errormsg", errorMsg);
		putParam("action",action);
	}

	@Override
	public final String getType() {
		return "errorlog";
	}
	
	/**
	 * 设置出现错误的具体操作
	 * @param action
	 */
	public void setAction(String action){
		this.action = action;
	}
    public void setSource(String source) {
        this.source = source;
    }
}
