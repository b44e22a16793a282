/*
 * Parses text into a map: it splits on newlines and semicolons, and then at the first backtick
 * into a key and a value. One-character pieces are skipped, and a piece with no backtick maps to
 * null.
 */
package unnamed;

import java.util.HashMap;

public class KeyValueParser {
    public static HashMap parse(String str) {
        HashMap map = new HashMap();
        if ((str != null) && (str.length() != 0)) {
            String[] lines = str.split("\n");
            for (String item : lines) {
                if (item != null && item.length() > 1) {
                    for (String item2 : item.split(";")) {
                        if (item2 != null && item2.length() > 1) {
                            String key = null;
                            String value = null;
                            // For example, "ab`1`2;cd" gives ab = "1`2" and cd = null.
                            int i = item2.indexOf('`');
                            if (i >= 0) {
                                key = item2.substring(0, i);
                                value = item2.substring(i + 1);
                            } else {
                                key = item2;
                            }
                            map.put(key, value);
                        }
                    }

                }
            }
        }
        return map;
    }
}
