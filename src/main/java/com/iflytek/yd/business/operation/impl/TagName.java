/*
 * Holds tag-name strings as constants, so callers share one spelling instead of repeating
 * literals. Fields of an interface are implicitly public, static and final, and each value here is
 * a compile-time constant, so the compiler copies it into every class that uses it. After a value
 * is changed, those classes must be recompiled or they keep the old text. The Java name and the
 * string often differ in case or wording, so search by value when tracing a tag.
 */
package com.iflytek.yd.business.operation.impl;

/** 
 * 引擎内部约定的一些标签名。
 */
public interface TagName {
	/**
	 * Constants in this first group have capitalized Java names, while their values are all
	 * lowercase; for example, Username yields "username". The value, not the name, is the text
	 * that callers receive.
	 */
	public static final String Aid = "aid";
	public static final String Caller = "caller";
	public static final String Code = "code";
	public static final String Contact = "contact";
	public static final String EMail = "email";
	public static final String IMEI = "imei";
	public static final String IMSI = "imsi";
	public static final String Info = "info";
	public static final String Mode = "mode";
	public static final String Nickname = "nickname";
	public static final String Number = "number";
	public static final String ResType = "restype";
	public static final String Sex = "sex";
	public static final String Type = "type";
	public static final String Ua = "ua";
	public static final String Uid = "uid";
	public static final String Username = "username";
	public static final String Version = "version";
	
	/**
	 * From here on the Java names are mostly lowercase and often equal their values, but not
	 * always: several keep a camel-case name over a lowercase value, such as appType for
	 * "apptype".
	 */
	public static final String abouttitle = "abouttitle";
	public static final String action = "action";
	public static final String actionid = "actionid";
	public static final String adscontent = "adscontent";
	public static final String adstitle = "adstitle";
	public static final String allowid = "allowid";
	public static final String answer = "answer";
	public static final String ap = "ap";
	public static final String appType = "apptype";
	public static final String author = "author";
	public static final String base = "base";
	public static final String baseurl = "baseurl";
	/**
	 * The underscore is part of the value, as in dialog_info and in searchUrl's "search_url", so
	 * lowercasing a Java name does not always reproduce its value.
	 */
	public static final String biz_result = "biz_result";
	public static final String btContent = "btcontent";
	public static final String category = "category";
	public static final String categoryid = "categoryid";
	public static final String categoryids = "categoryids";
	public static final String categorytype = "categorytype";
	public static final String cmd = "cmd";
	public static final String content = "content";
	public static final String count = "count";
	public static final String date = "date";
	public static final String day = "day";
	public static final String datetime = "datetime";
	public static final String dcount = "dcount";
	public static final String dendtime = "dendtime";
	public static final String desc = "desc";
	/**
	 * descInfo and descinfo hold values that differ only in case. A comparison with equals treats
	 * them as two separate tags, while equalsIgnoreCase would make them collide.
	 */
	public static final String descInfo = "descInfo";
	public static final String descinfo = "descinfo";
	public static final String df = "df";
	public static final String dialog_info = "dialog_info";
	/**
	 * The name differs from the value only in case: dictURL yields "dicturl".
	 */
	public static final String dictURL = "dicturl";
	public static final String downfromdesc = "downfromdesc";
	public static final String downfromname = "downfromname";
	/**
	 * The name is longer than the value: downloadFrom yields "downfrom", the same short form that
	 * downfromdesc and downfromname use.
	 */
	public static final String downloadFrom = "downfrom";
	public static final String downloadurl = "downloadurl";
	public static final String downurl = "downurl";
	public static final String dstarttime = "dstarttime";
	public static final String endtime = "endtime";
	public static final String example = "example";
	public static final String extend = "extend";
	public static final String extras = "extras";
	public static final String feeDesc = "feedesc";
	public static final String feeType = "feetype";
	public static final String feeUrl = "feeurl";
	public static final String filename = "filename";
	public static final String focus = "focus";
	public static final String forbidid = "forbidid";
	public static final String forbidtime = "forbidtime";
	public static final String gid = "gid";
	public static final String grayctrl = "grayctrl";
	public static final String greeting = "greeting";
	public static final String hand9="hand9";
	public static final String hand26="hand26";
	public static final String haschild = "haschild";
	/**
	 * Like descInfo, this value keeps uppercase letters, unlike nearly all the other values here,
	 * which are lowercase.
	 */
	public static final String hrefText = "hrefText";
	public static final String id = "id";
	public static final String imglinkurl = "imglinkurl";
	public static final String isAuto = "isauto";
	public static final String isread = "isread";
	public static final String isshowcontent = "isshowcontent";
	public static final String landmark = "landmark";
	public static final String language = "language";
	public static final String lg = "lg";
	public static final String linkurl = "linkurl";
	public static final String log = "log";
	/**
	 * The value carries a suffix that the name lacks: logo yields "logourl".
	 */
	public static final String logo = "logourl";
	public static final String markcontent = "markcontent";
	public static final String marktitle = "marktitle";
	public static final String moreId = "moreid";
	public static final String msg = "msg";
	public static final String msgid = "msgid";
	public static final String name = "name";
	public static final String needupdate = "needupdate";
	public static final String news = "news";
	public static final String newscategory = "newscategory";
	public static final String newsid = "newsid";
	public static final String object = "object";
	public static final String opcode = "opcode";
	public static final String openurl = "openurl";
	public static final String operation = "operation";
	public static final String oplog = "oplog";
	public static final String os = "os";
	public static final String osid = "osid";
	public static final String param = "param";
	public static final String password = "password";
	public static final String picUrl = "picurl";
	public static final String prompt = "prompt";
	/**
	 * py9 and py26 abbreviate their values "pinyin9" and "pinyin26", whereas hand9 and hand26
	 * above use the same text for name and value.
	 */
	public static final String py9 = "pinyin9";
	public static final String py26 = "pinyin26";
	public static final String question = "question";
	/**
	 * The name is longer than the value: randomCode yields "rdmcode", so a text search for the
	 * name will not find the tag in data.
	 */
	public static final String randomCode = "rdmcode";
	public static final String rawtext = "rawtext";
	public static final String rddesc = "rddesc";
	public static final String rdlinkurl = "rdlinkurl";
	public static final String rdtitle = "rdtitle";
	public static final String recommend = "recommend";
	public static final String request = "request";
	public static final String res = "res";
	public static final String resolution = "resolution";
	public static final String result = "result";
	/**
	 * The camel-case name becomes an underscore-separated value, "search_url", rather than the
	 * plain lowercase form used by most other constants.
	 */
	public static final String searchUrl = "search_url";
	public static final String showid = "showid";
	public static final String sid = "sid";
	public static final String skin = "skin";
	public static final String skinId = "skinid";
	public static final String sms = "sms";
	public static final String smscategory = "smscategory";
	public static final String source = "source";
	public static final String sourceUrl = "sourceurl";
	public static final String starttime = "starttime";
	public static final String status = "status";
	public static final String success = "success";
	public static final String sysmsg = "sysmsg";
	public static final String tdtime = "tdtime";
	public static final String time = "time";
	public static final String title = "title";
	public static final String tokenid = "tokenid";
	public static final String toptitle = "toptitle";
	public static final String total = "total";
	public static final String typeid = "typeid";
	public static final String updatedetail = "updatedetail";
	public static final String updateinfo = "updateinfo";
	public static final String updateversion = "updateversion";
	public static final String upgradeinfo = "upgradeinfo";
	public static final String usedapp = "usedapp";
	public static final String userinfo = "userinfo";
	/**
	 * Adding a tag needs only one more constant. Because the values are plain strings, nothing
	 * here checks that a new value is unique.
	 */
	public static final String usetime = "usetime";
}
