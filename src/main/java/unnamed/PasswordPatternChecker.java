/*
 * Grades a candidate key and returns 0 when it passes, or a negative code when its length falls
 * outside 14 to 17, it holds a character other than an ASCII letter or digit, all its characters
 * are equal, or it mostly ascends. checkPattern counts adjacent pairs in one pass, and
 * isSpecialChar classifies each character.
 */
package unnamed;

public class PasswordPatternChecker {

    /**
     * 查看密码是否符合格式要求
     *
     * @param pick 要检查的key
     * @return 0 符合规范 <BR>
     *         -1 所有字符都相同 <BR>
     *         -2 字符几乎全部连续递增 <BR>
     *         -3 包含特殊字符 <BR>
     *         -4 长度不符合要求
     */
    public static int checkPattern(String pick) {
        int result = 0;
        // Null or a length outside 14..17 returns -4 before any scan.
        if (pick == null || (pick.length() < 14) || (pick.length() > 17))
            return -4;
        int vlen = pick.length();
        char[] pchar = pick.toCharArray();

        int samePlace = 0;
        int orderPlace = 0;
        int specialPlace = 0;

        // The first character is tested separately because the loop starts at index 1 and only
        // tests pchar[j].
        if (vlen > 0 && isSpecialChar(pchar[0])) {
            specialPlace++;
        }
        for (int j = 1; j < vlen; j++) {
            // Each adjacent pair counts as equal, as ascending by exactly one code unit ('a' then
            // 'b', '8' then '9'), or as neither.
            if (pchar[j - 1] == pchar[j]) {
                samePlace++;
            } else if ((pchar[j - 1] + 1) == pchar[j]) {
                orderPlace++;
            }

            if (isSpecialChar(pchar[j])) {
                specialPlace++;
            }
        }

        // Later checks overwrite earlier ones, so -3 beats -1, which beats -2. With 14 characters,
        // 12 of the 13 pairs ascending is enough for -2, so "abcdefghijklmn" gives -2.
        if (orderPlace >= (vlen - 2)) {
            result = -2;
        }

        // Only a string of all equal characters reaches vlen - 1, e.g. 13 equal pairs in
        // "aaaaaaaaaaaaaa".
        if (samePlace >= vlen - 1) {
            result = -1;
        }

        if (specialPlace > 0) {
            result = -3;
        }

        return result;
    }

    /**
     * True for every character outside ASCII 0-9, a-z and A-Z, including spaces, punctuation and
     * non-ASCII letters.
     */
    private static boolean isSpecialChar(char achar) {
        if ((achar >= '0' && achar <= '9') ||
            (achar >= 'a' && achar <= 'z') ||
            (achar >= 'A' && achar <= 'Z'))
            return false;
        return true;
    }

}
