/*
 * Validates, classifies by carrier and cleans mainland China mobile numbers. Each carrier check
 * first requires isValidMobileNumber, then matches the start of the raw string against that
 * carrier's three-digit table. A number carrying a country or dialing prefix can therefore pass
 * validation but match no carrier until normalizePhoneNumber strips it. normalizePhoneNumber and
 * extractCountryCodePrefix both remove spaces and dashes first, then drop or return one of the
 * same leading prefixes; stripSpacesAndDashes does only that first step.
 */
package unnamed;

/**
 * 提供电话号码处理的工具类
 *
 */
public class PhoneNumberHelper {

    /**
     * A number belongs to a carrier when its first three characters equal an entry of that
     * carrier's array.
     */
    public static final String[] chinaMobilePrefixes = { "134", "135", "136", "137", "138", "139", "147", "150", "151",
            "152", "157", "158", "159", "182", "187", "188" };

    public static final String[] chinaUnicomPrefixes = { "130", "131", "132", "155", "156", "185", "186" };

    public static final String[] chinaTelecomPrefixes = { "133", "153", "180", "189" };

    /**
     * 判断是否是中国移动的电话号码
     *
     * @param number
     * @return
     */
    public static boolean isChinaMobile(String number) {
        // Blank or invalid numbers are rejected before matching. Matching uses the raw string, so
        // "13812345678" gives true but "+8613812345678" gives false.
        if (number == null || number.trim().length() <= 0 || !isValidMobileNumber(number)) {
            return false;
        }
        boolean result = false;
        for (int index = 0; index < chinaMobilePrefixes.length; index++) {
            if (number.startsWith(chinaMobilePrefixes[index])) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * 判断是否是中国联通的电话号码
     *
     * @param number
     * @return
     */
    public static boolean isChinaUnicom(String number) {
        // Same flow as isChinaMobile against the Unicom table; e.g. "18612345678" gives true.
        if (number == null || number.trim().length() <= 0 || !isValidMobileNumber(number)) {
            return false;
        }
        boolean result = false;
        for (int index = 0; index < chinaUnicomPrefixes.length; index++) {
            if (number.startsWith(chinaUnicomPrefixes[index])) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * 判断是否是中国电信的电话号码
     *
     * @param number
     * @return
     */
    public static boolean isChinaTelecom(String number) {
        // Same flow as isChinaMobile against the Telecom table; e.g. "18912345678" gives true.
        if (number == null || number.trim().length() <= 0 || !isValidMobileNumber(number)) {
            return false;
        }
        boolean result = false;
        for (int index = 0; index < chinaTelecomPrefixes.length; index++) {
            if (number.startsWith(chinaTelecomPrefixes[index])) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * 对手机号码进行清理，主要是清理号码前缀以及国家代码等
     */
    public static String normalizePhoneNumber(String number) {
        if (number != null) {
            // Only ASCII spaces and hyphens are removed; other separators such as dots or brackets
            // remain.
            number = number.replaceAll(" ", "");
            number = number.replaceAll("-", "");
            StringBuilder sb = new StringBuilder(number);
            // Prefixes are removed only when the cleaned number is longer than 5 characters, which
            // also keeps every substring(0, 5) in range. Branches are tried in order and only the
            // first match is removed, so "+86 138-1234-5678" becomes "13812345678". Any number
            // starting with "86" loses those two digits, whatever its length.
            if (sb.length() > 5) {
                if (number.substring(0, 3).equals("+86")) {
                    number = sb.substring(3, sb.length());
                } else if (number.substring(0, 3).equals("086")) {
                    number = sb.substring(3, sb.length());
                } else if (number.substring(0, 4).equals("0086")) {
                    number = sb.substring(4, sb.length());
                } else if (number.substring(0, 2).equals("86")) {
                    number = sb.substring(2, sb.length());
                } else if (number.substring(0, 5).equals("12530")) {
                    number = sb.substring(5, sb.length());
                } else if (number.substring(0, 5).equals("12520")) {
                    number = sb.substring(5, sb.length());
                } else if (number.substring(0, 5).equals("17951")) {
                    number = sb.substring(5, sb.length());
                } else if (number.substring(0, 5).equals("17911")) {
                    number = sb.substring(5, sb.length());
                } else if (number.substring(0, 5).equals("12593")) {
                    number = sb.substring(5, sb.length());
                }
            }
        }
        return number;
    }

    /**
     * 将电话号码中的空格和"-"去除掉
     *
     * @param number
     * @return
     */
    public static String stripSpacesAndDashes(String number) {
        // Returns null for null and otherwise removes only ASCII spaces and hyphens, never the
        // prefixes.
        if (number == null) {
            return null;
        }
        number = number.replaceAll(" ", "");
        number = number.replaceAll("-", "");
        return number;
    }

    /**
     * 返回电话号码的前缀（如12530、0086、086、+86、86），没有则返回null
     *
     * @param number
     * @return
     */
    public static String extractCountryCodePrefix(String number) {
        if (number == null) {
            return null;
        }
        number = number.replaceAll(" ", "");
        number = number.replaceAll("-", "");
        StringBuilder sb = new StringBuilder(number);
        // Unlike normalizePhoneNumber, each prefix is recognized only when the total length equals
        // the prefix plus 11 digits: 16 for the five-digit prefixes, 15 for "0086", 14 for "086"
        // or "+86", 13 for "86". So "12530 13812345678" gives "12530", but "1253013812345" gives
        // null. The digits after the prefix are not checked.
        if (sb.length() == 16) {
            if (sb.substring(0, 5).equals("12530")) {
                return sb.substring(0, 5).toString();
            } else if (sb.substring(0, 5).equals("12520")) {
                return sb.substring(0, 5).toString();
            } else if (sb.substring(0, 5).equals("17951")) {
                return sb.substring(0, 5).toString();
            } else if (sb.substring(0, 5).equals("17911")) {
                return sb.substring(0, 5).toString();
            } else if (sb.subSequence(0, 5).equals("12593")) {
                return sb.substring(0, 5).toString();
            }
        } else if (sb.length() == 15) {
            if (sb.substring(0, 4).equals("0086")) {
                return sb.substring(0, 4).toString();
            }
        } else if (sb.length() == 14) {
            if (sb.substring(0, 3).equals("086")) {
                return sb.substring(0, 3).toString();
            } else if (sb.substring(0, 3).equals("+86")) {
                return sb.substring(0, 3).toString();
            }
        } else if (sb.length() == 13) {
            if (sb.substring(0, 2).equals("86")) {
                return sb.substring(0, 2).toString();
            }
        }
        return null;
    }

    /**
     * Accepts a string longer than 3 characters that starts with "00", with nothing else checked
     * (e.g. "0044123"). It also accepts 11 characters starting with "1", or one of the listed
     * prefixes at its fixed length followed by "1". Everything else is false. Spaces and dashes
     * are not removed first, so "138 1234 5678" (13 characters, not starting "86") is rejected,
     * and the remaining characters are never checked to be digits.
     */
    public static boolean isValidMobileNumber(String number) {
        boolean result = true;
        if (number == null || number.length() <= 3) {
            result = false;
        } else {
            StringBuilder account = new StringBuilder(number);
            if (account.length() > 2 && account.toString().startsWith("00")) {
                result = true;
            } else if (account.length() == 11) {
                if (!account.toString().startsWith("1")) {
                    result = false;
                }
            } else if (account.length() == 16) {
                String acprefix = account.substring(0, 5);
                if (!(acprefix.equals("12520") || acprefix.equals("12530") || acprefix.equals("17951") ||
                        acprefix.equals("17911") || acprefix.equals("12593"))) {
                    result = false;
                } else if (!Character.valueOf(number.charAt(5)).toString().equals("1")) {
                    result = false;
                }
            } else if (account.length() == 14) {
                String acprefix = account.substring(0, 3);
                if (!(acprefix.equals("086") || acprefix.equals("+86"))) {
                    result = false;
                } else if (!Character.valueOf(number.charAt(3)).toString().equals("1")) {
                    result = false;
                }
            } else if (account.length() == 13) {
                String acprefix = account.substring(0, 2);
                if (!acprefix.equals("86")) {
                    result = false;
                } else if (!Character.valueOf(number.charAt(2)).toString().equals("1")) {
                    result = false;
                }
            } else {
                result = false;
            }
        }
        return result;
    }
}
