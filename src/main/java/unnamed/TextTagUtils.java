/*
 * Wraps strings in bracketed markup tags and strips those tags again; every helper returns null
 * for null input instead of throwing.
 */
package unnamed;

public class TextTagUtils {
    
    /**
     * 设置[n1]标签
     */
    public static String wrapTagN1(String str) {
        if (str == null) {
            return null;
        }
        return "[n1]" + str + "[n0]";
    }

    /**
     * 在字符串前添加前缀
     */
    public static String prefixText(String str, String prefix) {
        // Returns null if either argument is null, so a missing prefix does not fall back to the
        // bare string.
        if (prefix != null && str != null) {
            return prefix + str;
        }
        return null;
    }

    /**
     * 设置[n2]标签
     */
    public static String wrapTagN2(String str) {
        if (str == null) {
            return null;
        }
        return "[n2]" + str + "[n0]";
    }

    /**
     * 设置[r1]标签
     */
    public static String wrapTagR1(String str) {
        if (str == null) {
            return null;
        }
        return "[r1]" + str + "[r0]";
    }

    /**
     * 设置[z1]标签
     */
    public static String wrapTagZ1(String str) {
        if (str == null) {
            return null;
        }
        return "[z1]" + str + "[z0]";
    }
    
    /**
     * 设置[x1][k2]标签
     */
    public static String wrapTagX1K2(String str) {
        if (str == null) {
            return null;
        }
        return "[x1][k2]" + str;
    }

    public static String wrapTagX0K0(String str) {
        if (str == null) {
            return null;
        }
        return "[x0][k0]" + str;
    }
    
    /**
     * 设置[d]标签
     */
    public static String wrapTagD(String str) {
        if (str == null) {
            return null;
        }
        return "[d]" + str;
    }
    
    /**
     * Removes, in a single pass, every bracketed run that holds no bracket inside it. For example,
     * "[n1]abc[n0]" becomes "abc", and "a[b[c]d]" becomes "a[bd]" because the outer pair could
     * only match once the inner one was gone.
     */
    public static String stripTags(String str) {
        if (str == null) {
            return null;
        }
        
        return str.replaceAll("\\[[^\\[\\]]*\\]", "");
    }
    
}
