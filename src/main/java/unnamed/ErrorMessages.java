/*
 * Turns a numeric error code into a fixed message string for display. Codes it does not list fall
 * back to a generic message.
 */
package unnamed;

import android.content.Context;

import com.iflytek.yd.util.log.Logging;

public class ErrorMessages {
	public static String getErrorMessage(Context context, int errCode) {
		String errorString;
		switch (errCode) {
		case 800112:
			errorString = "\u672a\u53d1\u73b0SD\u5361\uff0c\u65e0\u6cd5\u4e0b\u8f7d\u6b4c\u66f2\u8d44\u6e90\uff01";
			break;
		case 800111:
			errorString = "SD\u5361\u5269\u4f59\u7a7a\u95f4\u4e0d\u8db3";
			break;
		// HttpMusicOperation reports every failed request with 800101, so failures from that class
		// show this text.
		case 800101:
			errorString = "\u7f51\u7edc\u8fde\u63a5\u8d85\u65f6\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5";
			break;
		// 800100 returns the same text as 800101.
		case 800100:
			errorString = "\u7f51\u7edc\u8fde\u63a5\u8d85\u65f6\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5";
			break;
		case 800105:
			errorString = "\u7f51\u7edc\u672a\u8fde\u63a5\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc";
			break;
		case 800102:
			errorString = "\u670d\u52a1\u5668\u65e0\u8d44\u6e90";
			break;
		case 800103:
			errorString = "\u7f51\u7edc\u8d85\u65f6";
			break;
		case 800104:
			errorString = "\u65e0\u6548URL";
			break;
		case 20000001:
			errorString = "\u6682\u65f6\u65e0\u6cd5\u83b7\u53d6\u5230\u60a8\u7684\u624b\u673a\u53f7\u7801\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5";
			break;
		// Unlisted codes, including 0, are logged with their value and get the fallback text, so
		// no code makes this method throw.
		default:
			Logging.d("WoMusic_ErrorCode", "getErrorString undefine CODE=" + errCode);
			errorString = "\u64ad\u653e\u51fa\u9519";
			break;
		}
		return errorString;
	}
}
