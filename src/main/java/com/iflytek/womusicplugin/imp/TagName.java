/*
 * Holds public static final String constants, mostly lowercase key texts, with no methods or
 * state. Interface fields are implicitly public, static and final, so these are compile-time
 * constants that the compiler copies into every class that reads them; a changed value only takes
 * effect in callers after they are recompiled. Several names share one value, so either name
 * yields the same key.
 */
package com.iflytek.womusicplugin.imp;

public interface TagName {
	// 姓名
	public static final String Nickname = "nickname";
	// 登陆用户名
	public static final String LoginName = "loginname";
	// 密码
	public static final String Pwd = "pwd";
	// 用户名 登录时使用
	public static final String Username = "username";
	// 用户密码
	public static final String password = "password";
	/**
	 * Grouped with the login keys above, though the value holds no login-specific text.
	 */
	public static final String result = "result";
	public static final String Number = "number";
	// 来源
	public static final String From = "from";
	// 内容
	public static final String Info = "info";
	// 相应时长
	public static final String Duration = "duration";
	// 描述
	public static final String desc = "desc";
	public static final String title = "title";
	public static final String Start = "start";
	public static final String T = "t";

	/**
	 * This and descinfo differ only in letter case; string comparison and map lookup are
	 * case-sensitive, so they are two distinct keys.
	 */
	public static final String descInfo = "descInfo";
	public static final String descinfo = "descinfo";

	public static final String CommentType = "commenttype";
	public static final String CommentContent = "commentcontent";
	public static final String CommentScore = "commentscore";
	public static final String UString = "ustring";
	public static final String RadioId = "radioid";
	public static final String LoginPwd = "loginpwd";
	public static final String ProtocolVer = "protocolver";
	public static final String OperatorNo = "operatorno";
	public static final String ProvinceNo = "provinceno";
	public static final String OprCode = "oprcode";
	public static final String Version = "version";
	public static final String LoginEmail = "loginemail";
	public static final String Uid = "uid";

	// 内容分类
	public static final String categorytype = "categorytype";
	public static final String usedapp = "usedapp";
	public static final String ResourceType = "resourcetype";
	public static final String Time = "time";
	public static final String QueryType = "querytype";
	public static final String LoginCaller = "logincaller";
	public static final String Rcode = "rcode";
	public static final String os = "os";
	public static final String Ua = "ua";
	/**
	 * The constant name and its value differ; what reaches any map or document is the value
	 * "adviceinfo".
	 */
	public static final String ClinetOpinionContent = "adviceinfo";
	/**
	 * The value is "contact", not a text built from the name.
	 */
	public static final String PhoneNumEmail = "contact";
	public static final String HelpNo = "helpno";
	public static final String OldPassword = "oldpassword";
	public static final String NewPassword = "newpassword";

	public static final String ResourceId = "resourceid";
	/**
	 * Holds the same value as downloadFrom further down.
	 */
	public static final String DownFrom = "downfrom";
	public static final String base = "base";
	public static final String ChallageType = "challagetype";

	public static final String TopicId = "topicid";
	public static final String SongName = "songname";
	public static final String SingerName = "singername";
	public static final String SingerNo = "singerno";
	public static final String SongId = "songid";
	/**
	 * Holds the same value as count further down; only the letter case of the two names differs.
	 */
	public static final String Count = "count";
	public static final String log = "log";
	public static final String osid = "osid";
	/**
	 * Holds the same value as Cmd further down.
	 */
	public static final String cmd = "cmd";
	public static final String Score = "score";
	public static final String ObjId = "objid";
	public static final String ObjType = "objtype";
	/**
	 * Holds the same value as password above, so both names produce the same key.
	 */
	public static final String Password = "password";
	public static final String RandomCode = "randomcode";
	public static final String IMSI = "imsi";
	public static final String Caller = "caller";
	public static final String Aid = "aid";
	public static final String categoryid = "categoryid";
	public static final String appType = "apptype";
	public static final String Use = "use";
	public static final String ObjNama = "objname";
	public static final String Sex = "sex";
	public static final String MemberLevel = "memberlevel";
	public static final String RingType = "ringtype";
	public static final String downloadurl = "downloadurl";
	public static final String smscategory = "smscategory";
	public static final String content = "content";
	public static final String sms = "sms";
	public static final String baseurl = "baseurl";
	/**
	 * Unlike most values here, this one keeps an uppercase letter ("dictUrl"), which matters for
	 * case-sensitive matching.
	 */
	public static final String dictURL = "dictUrl";
	public static final String sysmsg = "sysmsg";
	public static final String needupdate = "needupdate";
	public static final String updateversion = "updateversion";
	public static final String updateinfo = "updateinfo";
	public static final String haschild = "haschild";
	public static final String hand9 = "hand9";
	/**
	 * The value spells out "pinyin9", while the name is shorter; py26 below follows the same
	 * pattern.
	 */
	public static final String py9 = "pinyin9";
	public static final String hand26 = "hand26";
	public static final String py26 = "pinyin26";
	// 开始时间
	public static final String starttime = "starttime";
	// 结束时间
	public static final String Endtime = "endtime";
	public static final String status = "status";

	// 类型标识：
	public static final String TextSearchSong = "song";
	public static final String TextSearchSinger = "singer";
	// 搜索内容
	public static final String KeyWord = "keyword";

	// 搜索类型
	public static final String SearchType = "searchtype";
	/**
	 * SearchItem and SearchItems differ only by a trailing "s"; both are kept as separate keys.
	 */
	public static final String SearchItem = "searchitem";
	public static final String SearchItems = "searchitems";
	public static final String feeType = "feetype";

	/**
	 * Same value as DownFrom above.
	 */
	public static final String downloadFrom = "downfrom";
	public static final String QueryId = "queryid";
	public static final String count = "count";
	public static final String total = "total";

	public static final String IMEI = "imei";
	public static final String ImgSizeType = "imgsizetype";

	public static final String OperType = "opertype";
	public static final String ChallengeHistoryId = "challengehistoryid";

	public static final String sid = "sid";

	public static final String usetime = "usetime";
	public static final String param = "param";
	public static final String name = "name";
	public static final String ap = "apn";
	public static final String request = "request";
	public static final String userinfo = "userinfo";

	public static final String adscontent = "adscontent";
	public static final String adstitle = "adstitle";
	/**
	 * Same value as cmd above; only the case of the names differs.
	 */
	public static final String Cmd = "cmd";
	public static final String AdvertisingNo = "advertisingno";
	public static final String Cacheid = "cacheid";

	// 应用程序ID
	public static final String AppId = "appid";
	// 用户邮箱地址
	public static final String EMail = "email";
	public static final String feeDesc = "feedesc";
	public static final String feeUrl = "feeurl";
	/**
	 * The name's spelling differs from its value "albumid"; callers get the value.
	 */
	public static final String AblumId = "albumid";
	public static final String UserId = "userid";
}
