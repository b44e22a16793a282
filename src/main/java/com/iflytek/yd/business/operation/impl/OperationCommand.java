package com.iflytek.yd.business.operation.impl;

/**
 * Constant names keep their mixed case, so name() returns "GetSid" or "DownDict" exactly as
 * written. Renaming a constant changes that string, and inserting one shifts the ordinals of all
 * later constants.
 */
public enum OperationCommand {
	config,								//配置请求
	login,								//登录请求
	register,							//注册请求
	GetSid,
	version,							//版本号检查请求
	getsmscategory,						//分类短信请求
	getsms,								//分类短信下的列表分类请求
	updict,								//词条版本检查请求
	DownDict,							//词条下载请求
	feedback,							//提交用户反馈信息请求
	forward,							//消息转发请求
	UseLog,								//软件的使用情况上报请求
	UseLogV,							//软件的使用情况上报请求
	errorLog,							//软件的错误上报请求
	uplog,								//日志上报请求
	oplog,								//操作日志上报请求
	
	getfeeInfo,							//获取资费信息请求
	imeStatistics,
	
	getrecommend,
	getcustomize,						//定制化下联请求
	
    getabout,								
	getstroke,
	getskin,
	gethotword,
	getnewscategory,
	getnews,
	getmarknews,
	logoff,
	downres,
	getgreeting,
	getrtnews,
	querytokenid,
	
	notice;								//运营公告接口
}
