/*
 * Declares the client's server operations: configuration, accounts and tokens, dictionaries, news,
 * feedback, resource downloads and log uploads. Every request method returns a long, the same type
 * that cancel(long) takes as its key, and a no-argument cancel() sits beside it. What the long
 * holds, how a request is sent and how its answer comes back are left to implementations.
 * Parameters are mostly plain strings and ints, with arrays of log entities for the upload calls.
 */
package com.iflytek.yd.business.operation.interfaces;

import com.iflytek.yd.business.operation.entity.CallLog;
import com.iflytek.yd.business.operation.entity.StatisticsLog;
import com.iflytek.yd.business.operation.entity.UserLog;

import java.util.ArrayList;

/**
 * Two methods share the name uploadErrorLog, one taking CallLog[] and one UserLog[]. The
 * argument's static type picks the overload, so a bare null argument does not compile without a
 * cast. The user-log pair avoids this by using two names, uploadUserLog and uploadUserLogV.
 */
public interface OperationManager {
	/**
	 * 获取配置信息
	 */
	public abstract long getRunConfig();

	/**
	 * 获取定制信息
	 */
	public abstract long getCustomizeInfo(String imei, String version);

	/**
	 * 获取推荐信息列表
	 */
	public abstract long getRecommendInfo(String imei, String version);

	/**
	 * 获取关于信息、关注我们信息、帮助信息
	 */
	public abstract long getAboutInfo(String aboutType, String version);

	/**
	 * 获取笔顺的地址链接
	 */
	public abstract long getSrokeUrl();

	/**
	 * 获取热词信息
	 */
	public abstract long getHotWordInfo(String imei, String version);

	/**
	 * 获取换肤包信息
	 */
	public abstract long getMoreSkinInfo(String skinVersion);
	
	/**
	 * 获取资费信息
	 */
	public abstract long getFeeInfo(String regionId);
	
	/**
	 * 产品升级检测
	 */
	public abstract long checkVersion(int channelId);
	
	/**
	 * 意见反馈
	 */
	public abstract long feedBack(int channelId, String summary,
			String content);
	/**
	 * 意见反馈(录音）			
	 */
	public abstract long feedBackRecord(int channelId, String summary, String content,String dataPath);
	
	/**
	 * 朋友间推荐
	 */
	public abstract long forwardFriends(String ids);
	
	/**
	 * 获取用户词典
	 */
	public abstract long getUserDict(String version, String dictName);
	
	/**
	 * 更新用户词典
	 */
	public abstract long uploadUserDict(String dictVersion, String dictName, String dictContent);
	
	/**
	 * 获取新闻源或新闻频道
	 */
	public abstract long getNewsSourceOrChannel(String categoryId);

	/**
	 * 最新新闻
	 */
	public abstract long getNews(String categoryId, int newsNumb, String newsType);
	
	/**
	 * 用户注册
	 */
	public abstract long register(String imei, String userFace, String email);
	
	/**
	 * 用户登录
	 */
	public abstract long login(String imei, String version);
	
	/**
	 * 用户登出
	 */
	public abstract long logout(String appUid);
	
	/**
	 * 获取下载资源
	 */
	public abstract long getDownRes(int resID, int courseOrder);
	
	/**
	 * 获取收藏新闻
	 */
	public abstract long getMarkNews(String userId, int marksUni, String markNewsName);
	
	/**
	 * 获取分身ID，分身密码
	 */
	public abstract long getTokenInfo(String imei, String version, String userFace);

	/**
	 * 用户日志
	 */
	public abstract long uploadUserLog(CallLog[] userlog);

	/**
	 * 错误日志
	 */
	public abstract long uploadErrorLog(CallLog[] errorlog);
	
	/**
	 * 统计日志上传
	 */
	public abstract long uploadStatisticsLog(StatisticsLog[] statisticsLog);

	/**
	 * 用户日志(V)
	 */
	public abstract long uploadUserLogV(UserLog[] userlog);

	/**
	 * 错误日志(V)
	 */
	public abstract long uploadErrorLog(UserLog[] errorlog);
	
	/**
	 * 上传日志
	 */
	long uploadUpLog(ArrayList upLog);
	/**
	 * 获取申请提示
	 */
	long getNotice(String apsVer,String str, String time);

	/**
	 *获取新闻后台问候语
	 */
	long getGreeting();
	/**
	 * 获取特用语信息
	 */
	public abstract long getSpeakCase(int applyID, String prodStr, String userID);

	
	/**
	 *获取新闻后台问候语列表
	 */
	public abstract long getGreetingNews(String newsVer);

	
	/**
	 * The no-argument form, beside cancel(long) below; which requests it stops is up to the
	 * implementation.
	 */
	void cancel();
	/**
	 * Takes a long, the type every request method above returns.
	 */
	void cancel(long hkey);
}
