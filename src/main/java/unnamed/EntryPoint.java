package unnamed;

/**
 * Where a session was started, as the constant comments describe. Ordinals follow declaration
 * order.
 */
public enum EntryPoint {
	
	/** 首页点击*/
     home , 
	/** 桌面widget麦克风 */
	 widget_mic, 
	/** 桌面widget电话*/
	 widget_call,
	/** 桌面widget短信*/
	 widget_sms, 
	/** 快捷方式*/
	 shortcut, 
	/** 搜索栏*/
	 search,
	/** 通知栏*/
	 notification_bar,
	/** 设置-通知管理*/
	 notice_manage,    
    /** 语音唤醒 */
     speech_wake,
    
    bluetooth_wake,
}
