package com.iflytek.yd.business.operation.interfaces;

/**
 * Codes 0 to 30 are contiguous and each is distinct. FEED_BACK (5) and SUGGESTION_FEEDBACK (17)
 * carry the same label but are different codes, so match on the value.
 */
public interface OperationType {
	static final int UNDEFINE = 0;						// 未定义
	static final int GET_CONFIG = 1;                  	// 获取配置信息
	static final int LOGIN = 2;								// 登陆
	static final int REGISTER = 3;						// 注册
	static final int CHECK_VERSION = 4;					// 获取新版本
	static final int FEED_BACK = 5;						//意见反馈
	static final int GET_FEE_INFO = 6;					//资费
	static final int FORWARD_FRIENDS = 7;				//朋友间推荐
	static final int GET_USER_DICT = 8;					//用户词典
	static final int UPLOAD_USER_DICT = 9;				// 上传用户词典
	static final int UPLOAD_USER_LOG = 10;				//上传用户行为日志
	static final int UPLOAD_ERROR_LOG = 11;				//上传错误日志
	static final int UPLOAD_STATISTICS_LOG = 12;		//上传统计日志

	static final int GET_RECOMMEND_INFO = 13;			//默认推荐列表
	static final int GET_CUSTOMIZE_INFO = 14;			//定制信息
	static final int GET_ABOUT_INFO = 15;				//关于信息
	static final int GET_STROKE_URL = 16;				//"笔顺"资源的下载地址
	static final int SUGGESTION_FEEDBACK = 17;			//意见反馈
	static final int GET_MORE_SKIN = 18;				//获取换肤包信息	
	static final int GET_HOT_WORD = 19;					//热词	
	static final int GET_NEWS_CATEGORY = 20;			//最近访问新闻源或最近访问新闻频道
	static final int GET_NEWS = 21;						//最新新闻
	static final int LOGOUT = 22;						//注销
	/**
	 * These download codes are separate from the DownResType IDs. DOWN_YUEYU_RES is 23 here, while
	 * YUEYU_RES there is 1.
	 */
	static final int DOWN_YUEYU_RES = 23;				//下载粤语资源
	static final int GET_GREETING = 24;					//新闻与问候语
	static final int UPLOAD_OPERATION_LOG = 25;			//上传操作日志
	static final int GET_GREETING_NEWS = 26;			// 获取后台问候语列表
	static final int  GET_TOKEN=27;						// 获取分身ID，分身密码
	static final int  GET_NOTICE=28;					// 获取用户申请提示
	static final int  GET_SPEAK_CASE=29;				//获取特用语信息
	static final int  DOWN_CNSMS_RES=30;				//获取长短信配置详单
}
