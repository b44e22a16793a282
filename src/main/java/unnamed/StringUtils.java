package unnamed;

import java.util.HashSet;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    public static final String[] chineseNumbers = { "\u4E00", "\u4E8C", "\u4E09", "\u56DB", "\u4E94", "\u516D",
            "\u4E03", "\u516B", "\u4E5D", "\u5341" , "\u5341\u4E00", "\u5341\u4E8C", "\u5341\u4E09",
            "\u5341\u56DB" , "\u5341\u4E94", "\u5341\u516D", "\u5341\u4E03", "\u5341\u516B", "\u5341\u4E5D",
            "\u4E8C\u5341" };

    public static String getChineseNumber(int number) {
        // Accepts 0 through 19, the valid indices of the 20-entry table, and returns null
        // otherwise.
        if (number > 19 || number < 0) {
            return null;
        }
        return chineseNumbers[number] + "";
    }

    /**
     * 将汉字中的非中文英文和数字的符号替换为相应的空格
     *
     * @param content
     * @return
     */
    public static String replaceNonAlnum(String content, String replacestr) {
        // Each character outside the allowed class is replaced on its own, so "a, b" with " "
        // becomes "a  b" with two spaces. content must not be null, and the pattern is compiled on
        // every call.
        Pattern patSearchKey = Pattern.compile("[^a-zA-Z0-9\u4E00-\u9fbf]");
        Matcher matSearchKey = patSearchKey.matcher(content);
        return matSearchKey.replaceAll(replacestr);
    }

    /**
     * join a String array with separator
     * @param sequences
     * @param separator
     * @return
     */
    public static String joinWithSeparator(String[] sequences, char separator){
        // Each non-null item is followed by the separator, including the last, so {"a", null, "b"}
        // with ',' gives "a,b,". A null array gives "".
        StringBuilder sb = new StringBuilder();
        if(sequences != null){
            for(String item : sequences){
                if(item != null){
                    sb.append(item).append(separator);
                }
            }
        }
        return sb.toString();
    }
    /**
     * checks whether the string is empty or not
     * @param line
     * @return
     */
    public static boolean isBlank(String line) {
        // Only null and zero length count; "  " is not blank.
        return (line == null || line.length() == 0);
    }

    /**
     * Returns null for a null or empty array, or when no key is collected. Keys come from a
     * HashSet, so duplicates are removed and the order is unspecified.
     */
    public static String[] buildSearchKeys(String[] terms, int minLen, String splitter) {
        if (terms == null || terms.length == 0) {
            return null;
        }

        HashSet<String> keys = new HashSet<String>();
        Pattern patSearchKey = Pattern.compile("[^a-zA-Z0-9\u4E00-\u9fbf]");
        Pattern patNonCN = Pattern.compile("[a-zA-Z0-9]");

        for (int i = 0; i < terms.length; i++) {
            if (terms[i] == null || terms[i].length() == 0) {
                continue;
            }
            // Disallowed characters become splitter and the result is trimmed; the later split
            // treats splitter as a regular expression.
            String matchKey = patSearchKey.matcher(terms[i]).replaceAll(splitter).trim();
            if(matchKey.length() == 0) {
                continue;
            }
            String[] matchKeys = matchKey.split(splitter);

            for (int k = 0; k < matchKeys.length; k++) {
                matchKeys[k] = matchKeys[k].trim();
                // With minLen <= 0 no pieces are added, only each whole cleaned term. Example:
                // term "ab cd", minLen 2, splitter " " adds "ab" and "cd", drops their empty
                // letter-free forms, and adds "ab cd" itself.
                if (minLen > 0 && matchKeys[k].length() >= minLen){
                    keys.add(matchKeys[k]);
                    String nonCNKey = patNonCN.matcher(matchKeys[k]).replaceAll("");
                    if(nonCNKey.length() >= minLen){
                        keys.add(nonCNKey);
                    }
                }
            }
            keys.add(matchKey);
        }

        Iterator<String> termIterator = keys.iterator();
        int limit = keys.size();

        if (limit == 0)
            return null;

        String[] queryTerms = new String[limit];
        int index = 0;
        while (termIterator.hasNext()) {
            queryTerms[index++] = termIterator.next();
        }

        return queryTerms;
    }

    /**
     * distances[i][j] is the fewest single-character inserts, deletes or substitutions that turn
     * the first i characters of str1 into the first j of str2, so "kitten" and "sitting" give 3. A
     * null on either side returns Integer.MAX_VALUE. The table takes (m+1)*(n+1) ints.
     */
    public static int editDistance(String str1, String str2) {
        if (str1 == null || str2 == null) {
            return Integer.MAX_VALUE;
        }

        char[] x = str1.toCharArray();
        char[] y = str2.toCharArray();
        int[][] distances = new int[x.length + 1][y.length + 1];
        // Turning a prefix into or from the empty string costs one step per character, which seeds
        // row 0 and column 0.
        for (int ii = 0; ii <= x.length; ii++) {
            distances[ii][0] = ii;
        }

        for (int jj = 0; jj <= y.length; jj++) {
            distances[0][jj] = jj;
        }

        for (int ii = 1; ii <= x.length; ii++) {
            for (int jj = 1; jj <= y.length; jj++) {
                if (x[ii - 1] == y[jj - 1]) {
                    distances[ii][jj] = distances[ii - 1][jj - 1];
                } else {
                    int minimum = Math.min(distances[ii][jj - 1] + 1, distances[ii - 1][jj] + 1);
                    minimum = Math.min(minimum, distances[ii - 1][jj - 1] + 1);
                    distances[ii][jj] = minimum;
                }
            }
        }

        return distances[x.length][y.length];
    }

    /**
     * 去掉号码前端的12520前缀以及其中的“^”字符
     *
     * @param number
     * @return
     */
    public static String stripCarrierPrefix(String number) {
        // number must not be null. Only the "12520" prefix is removed, and only when more follows;
        // then every '^' is removed, so "12520^138" becomes "138".
        if (number.length() > 5 && number.substring(0, 5).equals("12520")) {
            number = number.substring(5, number.length());
        }
        if (number.contains("^")) {
            number = number.replace("^", "");
        }
        return number;
    }

    public static boolean isPhoneNumber(String phoneNumber) {
        boolean phoneFlag = false;
        try {
            // Allows an optional "+digits" part and an optional "(digits)" part, then at least 4
            // characters that start and end with a digit, with digits, hyphens, spaces or dots
            // between. matches() must cover the whole string, so "+86 (10) 1234-5678" passes and
            // "123" fails. Any exception, including one from a null argument, makes it return
            // true.
            Pattern pattern = Pattern.compile("(\\+[0-9]+[\\- \\.]*)?"
                    + "(\\([0-9]+\\)[\\- \\.]*)?" + "([0-9][0-9\\- \\.][0-9\\- \\.]+[0-9])");
            phoneFlag = pattern.matcher(phoneNumber).matches();
        } catch (Exception ex) {
            ex.printStackTrace();
            phoneFlag = true;
        }
        return phoneFlag;
    }

    /**
     * 判断一个字符串是否是数字
     * @param str
     * @return
     */
    public static boolean isDigits(String str) {
        boolean flag = false;
        try {
            if (str != null) {
                // "[0-9]*" also matches the empty string, so "" gives true, while null gives
                // false.
                Pattern pattern = Pattern.compile("[0-9]*");
                flag = pattern.matcher(str).matches();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return flag;
    }

    /**
     * 替换字符串中的空格为下划线
     *
     * @param originStr
     * @return
     */
    public static String replaceSpacesWithUnderscore(String originStr) {
        String repStr = null;
        // Null gives null; otherwise each ASCII space becomes '_', and other whitespace is kept.
        if (originStr == null) {
        } else if(originStr.contains(" ")) {
            repStr = originStr.replaceAll(" ", "_");
        } else {
            repStr = originStr;
        }
        return repStr;
    }

    /**
     * 判断是否命中特殊字符
     * @param originStr
     * @return
     */
    public static boolean containsSpecialChar(String originStr) {
        if (originStr == null) {
            return false;
        } else {
            Pattern p = Pattern.compile("[^a-zA-Z0-9\u4E00-\u9fbf]");
            Matcher m = p.matcher(originStr);
            return m.find();
        }
    }

    /**
     * 全角转半角
     * @param input String.
     * @return 半角字符串
     */
    public static String toHalfWidth(String input) {
        char c[] = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
                c[i] = (char) (c[i] - 65248);
            }
        }
        String returnString = new String(c);
        return returnString;
    }

    /**
     * 获取首字母
     * 
     * @param line
     * @return
     */
    public static String getIndexLetter(String line) {
        // Returns "#" for null, blank or phone-like input, or when the first non-space character
        // is not an ASCII letter; otherwise that letter in upper case, so " bob" gives "B" and
        // "555-1234" gives "#".
        String letter = "#";
        if (line == null) {
            letter = "#";
        } else if (line.trim().length() == 0) {
            letter = "#";
        } else if (isPhoneNumber(line)) {
            letter = "#";
        } else {
            char start = line.trim().substring(0, 1).charAt(0);
            if (Pattern.compile("[a-zA-Z]+").matcher(start + "").matches()) {
                letter = (start + "").toUpperCase();
            } else {
                letter = "#";
            }
        }
        return letter;
    }

}
