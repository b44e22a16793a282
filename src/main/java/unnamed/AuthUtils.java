/*
 * Helpers for an authorization flow that keeps its state in AppSettings under fixed keys. One
 * record holds the token as five ';'-separated fields: saveAuthInfo writes it, loadAuthInfo splits
 * it back, clearAuthInfo blanks it and isAuthValid judges its expiry. A per-day send counter is
 * read by isSendLimitReached and getAuthFailureMessage, both against a cap of 10. The IMSI chosen
 * by getImsi, classified by getCarrierType, is cached by isImsiChanged. sendMessages delivers an
 * SMS body to each number, picking the sender call by SIM mode.
 */
package unnamed;

import android.content.Context;

import com.iflytek.viafly.R;
import com.iflytek.viafly.sms.factory.SmsSenderFactory;
import com.iflytek.viafly.sms.util.IflySmsManager;
import com.iflytek.viafly.util.telephony.factory.IflyTelMgrFactory;
import com.iflytek.yd.util.system.SimState;

import java.util.Date;
import java.util.List;

public class AuthUtils {
    /**
     * Maps a 15-character IMSI to a carrier from the two digits after the "460" prefix: 00 or 02
     * give CHINA_MOBILE, 03 CHINA_TELECOM and 01 CHINA_UNICOM. Null, any other length, another
     * prefix or other digits yield UNKOWN; for example "460051234567890" gives UNKOWN.
     */
    public static OperatorType getCarrierType(String imsi) {
        OperatorType targetType = OperatorType.UNKOWN;
        if (null == imsi || 15 != imsi.length()) {
            return targetType;
        }
        if (imsi.startsWith("460")) {
            String mnoStr = imsi.substring(3, imsi.length());
            if (mnoStr.startsWith("02") || mnoStr.startsWith("00")) {
                targetType = OperatorType.CHINA_MOBILE;
            } else if (mnoStr.startsWith("03")) {
                targetType = OperatorType.CHINA_TELECOM;
            } else if (mnoStr.startsWith("01")) {
                targetType = OperatorType.CHINA_UNICOM;
            }
        }
        return targetType;
    }
    
    /**
     * Uses getIMSINumber in normal mode, and also when the two SIMs are not both READY. With both
     * READY it reads both subscriber IDs and returns the second one whenever the main one is not
     * CHINA_MOBILE, without checking the second card's carrier.
     */
    public static String getImsi() {
        String imsi = null;
        if (IflyTelMgrFactory.isNormalMode()) {
            imsi = IflyTelMgrFactory.getTelephonyManager().getIMSINumber();
        } else {
            if (SimState.READY == IflyTelMgrFactory.getTelephonyManager().getMainSimState()
                    && SimState.READY == IflyTelMgrFactory.getTelephonyManager().getSecondSimState()) {
                String tempImsi = IflyTelMgrFactory.getTelephonyManager().getMainSubscriberId();
                String tempTone = IflyTelMgrFactory.getTelephonyManager().getSecondSubscriberId();
                // prefer the China Mobile card when both cards are ready
                if (OperatorType.CHINA_MOBILE.equals(getCarrierType(tempImsi))) {
                    imsi = tempImsi;
                } else {
                    imsi = tempTone;
                }
            } else {
                imsi = IflyTelMgrFactory.getTelephonyManager().getIMSINumber();
            }
        }
        return imsi;
    }

    
    /**
     * Status 1002 gets the default failure string. Any other status gets the network failure
     * string formatted with 10 minus the stored send count, which is the same counter
     * isSendLimitReached uses. For example, 3 stored sends formats the string with 7, and exactly
     * 10 stored sends switches to the count-over string.
     */
    public static String getAuthFailureMessage(Context context, int status) {
        String message = "";
        if (status == 1002) {
            message = context.getString(R.string.auth_default_failure);
        } else {
            String msg = context.getString(R.string.auth_net_failure);
            int sendCount = AppSettings.getInstance().getIntOrDefault(
                    "com.iflytek.viaflyIFLY_AUTH_SEND_MSG_COUNT", 0);
            // at most 10 auth messages may be sent
            int leftCount = 10 - sendCount;
            if (leftCount == 0) {
                message = context.getString(R.string.auth_net_failure_count_over);
            } else {
                message = String.format(msg, leftCount);
            }
        }
        return message;
    }
    
    
    /**
     * A null last4Number becomes an empty field, but a null imsi or time is concatenated as the
     * text "null". For example, (null, "x", "t") gives ";x;t".
     */
    public static String joinFields(String last4Number, String imsi, String time) {
        return (null == last4Number ? "" : last4Number) + ";" + imsi + ";" + time;
    }

    
    /**
     * Sends smsBody to each number in turn; a null list or body sends nothing. Each element is
     * cast to String, so the list must hold only strings. Every number gets its own message thread
     * ID from the SMS manager, and that ID is passed to the sender.
     */
    public static void sendMessages(Context context, List dialogNumbers,
            String smsBody) {
        if (dialogNumbers == null || smsBody == null) {
            return;
        }
        for (int i = 0; i < dialogNumbers.size(); i++) {
            String number = (String) dialogNumbers.get(i);
            IflySmsManager smsManager = IflySmsManager
                    .getInstance(context);
            String[] recipient = new String[] { number };
            long threadId = smsManager.getOrCreateThreadId(recipient);

            // Normal mode and the single-ready-SIM case both call sendMessage with the same
            // arguments. Only when both SIMs are READY is sendMessageByGSM used, and that call
            // takes no Context.
            if (IflyTelMgrFactory.isNormalMode()) {
                SmsSenderFactory.getSmsSender(context).sendMessage(
                        context, number, smsBody, threadId, false, 2);
            } else {
                if (SimState.READY == IflyTelMgrFactory.getTelephonyManager().getMainSimState()
                        && SimState.READY == IflyTelMgrFactory.getTelephonyManager().getSecondSimState()) {
                    SmsSenderFactory.getSmsSender(context).sendMessageByGSM(number, smsBody, threadId, false);
                } else {
                    SmsSenderFactory.getSmsSender(context).sendMessage(
                            context, number, smsBody, threadId, false, 2);
                }
            }
        }
    }

    
    /**
     * The token counts as valid only while more than half of its validity period remains before
     * the stored expiry. For example, validDays "30" gives 2,592,000,000 ms, so an expiry 20 days
     * away returns true and one 10 days away returns false. invalidTime must be epoch milliseconds
     * in decimal. Null info or a null field returns false, and non-numeric text makes
     * Long.parseLong throw NumberFormatException to the caller.
     */
    public static boolean isAuthValid(AuthTokenInfo info) {
        if (info != null) {
            String invalidTime = info.getInvalidTime();
            String validDateStr = info.getValidDays();
            if (validDateStr != null && invalidTime != null) {
                long invalidTimes = Long.parseLong(invalidTime)
                        - System.currentTimeMillis();
                // valid days in milliseconds
                long validTime = Long.parseLong(validDateStr)
                        * 86400000L;
                if (invalidTimes > validTime / 2) {
                    return true;
                }
            }
        }
        return false;
    }

   
    /**
     * Reads no phone data; it returns the last four digits of the current millisecond time, so a
     * time ending in 1234 gives "1234". The Math.random branch runs only if that text has four or
     * fewer characters, and then it takes the last four characters of the random double's text.
     */
    public static String getLast4Digits() {
        String phoneNumber = null;
        String tempId = String.valueOf(System.currentTimeMillis());
        if (tempId.length() > 4) {
            phoneNumber = tempId.substring(tempId.length() - 4, tempId.length());
        } else {
            tempId = String.valueOf(Math.random());
            phoneNumber = tempId.substring(tempId.length() - 4, tempId.length());
        }
        return phoneNumber;
    }
    
    
    /**
     * Writes tokenId;randomCode;imsi;invalidTime;validDays, which is the field order loadAuthInfo
     * reads back. Nothing is written if tokenId, randomCode, invalidTime or validDays is null, so
     * any earlier record stays in place. A null IMSI is stored as an empty middle field, and a
     * value containing ';' would shift the fields when the record is split.
     */
    public static void saveAuthInfo(AuthTokenInfo info) {
        if (info == null) {
            return;
        }
        String tokenId = info.getTokenId();
        String randomCode = info.getRandomCode();
        String imsi = info.getImsi();
        imsi = imsi == null ? "" : imsi;
        String invalidTimeStr = info.getInvalidTime();
        String validDateStr = info.getValidDays();
        if (tokenId != null && randomCode != null && invalidTimeStr != null
                && validDateStr != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(tokenId).append(";").append(randomCode).append(";")
                    .append(imsi).append(";").append(invalidTimeStr).append(";")
                    .append(validDateStr);
            AppSettings.getInstance().putString(
                    "com.iflytek.viaflyIFLY_AUTH_INFO", sb.toString());
        }
    }

    
    /**
     * The first call, with nothing cached, stores the IMSI and reports true. After that, only an
     * equal non-null IMSI returns false; any other value, including null, is stored and reported
     * as changed.
     */
    public static boolean isImsiChanged(String imsi) {
        boolean changed = true;
        String cachedImsi = AppSettings.getInstance().getString(
                "com.iflytek.viaflyIFLY_AUTH_CACHED_IMSI");
        if (cachedImsi == null) {
            AppSettings.getInstance().putString(
                    "com.iflytek.viaflyIFLY_AUTH_CACHED_IMSI", imsi);
        } else if (cachedImsi != null && imsi != null
                && cachedImsi.equals(imsi)) {
            changed = false;
        } else {
            AppSettings.getInstance().putString(
                    "com.iflytek.viaflyIFLY_AUTH_CACHED_IMSI", imsi);
        }
        return changed;
    }

    
    /**
     * Matches the text exactly and case-sensitively; null or any other text returns null, so
     * callers must handle a null status.
     */
    public static AuthStatus parseAuthResult(String responseText) {
        AuthStatus result = null;
        if (responseText != null) {
            if (responseText.equals("success")) {
                result = AuthStatus.success;
            } else if (responseText.equals("failure")) {
                result = AuthStatus.failure;
            } else if (responseText.equals("getagain")) {
                result = AuthStatus.getagain;
            } else if (responseText.equals("overtime")) {
                result = AuthStatus.overtime;
            }
        }
        return result;
    }

    
    /**
     * When compareDate returns 0 for the last send time and now, 10 or more sends means true.
     * Otherwise the stored count is reset to 0 and false is returned, so this check also starts a
     * fresh count on a new day.
     */
    public static boolean isSendLimitReached() {
        boolean ret = false;
        long currentTime = System.currentTimeMillis();
        int sendCount = AppSettings.getInstance().getIntOrDefault(
                "com.iflytek.viaflyIFLY_AUTH_SEND_MSG_COUNT", 0);
        long sendTime = AppSettings.getInstance().getLong(
                "com.iflytek.viaflyIFLY_AUTH_SEND_MSG_TIME");
        Date currentDate = new Date(currentTime);
        Date sendDate = new Date(sendTime);
        // the count only applies to the day of the last send
        if (DateTimeUtil.compareDate(sendDate, currentDate) == 0) {
            if (sendCount >= 10) {
                ret = true;
            }
        } else {
            AppSettings.getInstance().putInt(
                    "com.iflytek.viaflyIFLY_AUTH_SEND_MSG_COUNT", 0);
        }
        return ret;
    }

    
    /**
     * Only the token record is blanked; the cached IMSI and the send counter are left untouched.
     */
    public static void clearAuthInfo() {
        AppSettings.getInstance().putString(
                "com.iflytek.viaflyIFLY_AUTH_INFO", null);
    }

    
    /**
     * True only for "000004" or "000001"; null and every other code, including "000005", return
     * false.
     */
    public static boolean isRetryErrorCode(String authErrorCode) {
        return authErrorCode != null && !authErrorCode.equals("000005")
                && (authErrorCode.equals("000004") || authErrorCode.equals("000001"));
    }

    
    /**
     * Returns null when nothing is stored, when the split yields fewer than five fields, or when
     * any exception is thrown (it is printed and swallowed). Fields beyond the fifth are ignored.
     */
    public static AuthTokenInfo loadAuthInfo() {
        String info = AppSettings.getInstance().getString(
                "com.iflytek.viaflyIFLY_AUTH_INFO");
        if (info != null) {
            try {
                // An empty IMSI field keeps its slot, because String.split drops only trailing
                // empty strings.
                String[] infoArr = info.split(";");
                if (infoArr != null && infoArr.length >= 5) {
                    String tokenId = infoArr[0];
                    String randomCode = infoArr[1];
                    String imsi = infoArr[2];
                    String invalidTime = infoArr[3];
                    String validDays = infoArr[4];
                    AuthTokenInfo tokenInfo = new AuthTokenInfo();
                    tokenInfo.setTokenId(tokenId);
                    tokenInfo.setRandomCode(randomCode);
                    tokenInfo.setValidDays(validDays);
                    tokenInfo.setInvalidTime(invalidTime);
                    tokenInfo.setImsi(imsi);
                    return tokenInfo;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
