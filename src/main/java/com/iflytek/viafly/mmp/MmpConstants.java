package com.iflytek.viafly.mmp;

public class MmpConstants {
	public static String DATA_FILE_NAME = "usrInfo";
	public static String USR_NAME = "name";
	public static String USR_ID = "userid";
	public static String USR_PASSWORD_MD5 = "passwordmd5";
	public static String SESSION_ID = "sid";
	public static String IS_PERSONAL = "IsPersonal";
	public static String USER_WORD_UP_TIME = "UserWordUpTime";
	public static String CONTACT_UP_TIME = "ContactUpTime";
	public static String SETTINGUP_TIME = "usersetuptime";
	public static String NICK_NAME = "nickname";
	public static String NET_DICT_UPDATE_TIME = "WordDBUpTime".toLowerCase();

	/**
	 * The account server is http://203.0.113.14 unless the system property viafly.mmp.server names
	 * another (scheme, host and port, e.g. http://127.0.0.1:8080), so runs and tests can point it
	 * at this machine.
	 */
	public static final String SERVER_PROPERTY = "viafly.mmp.server";
	private static final String SERVER = System.getProperty(SERVER_PROPERTY, "http://203.0.113.14").trim();

	public static String LOGIN_URL = SERVER + "/OSSPTestTxzwap/login.aspx";
	public static String REGISTER_URL = SERVER + "/OSSPTestTxzwap/register.aspx";
}
