/*
 * Holds two string maps, one for type 7 and one for type 9, chosen by each method's type argument.
 * Other types find no map: getMap returns null, removeKey and putValue do nothing, and hasValue
 * returns false. Because the class is Serializable, both maps are written with the object.
 */
package unnamed;

import java.io.Serializable;
import java.util.HashMap;

public class TypedCache implements Serializable {
    private HashMap sevenMap = new HashMap();
    private HashMap nineMap = new HashMap();


    public HashMap getMap(int type) {
        if (type == 7) {
            return sevenMap;
        } else if (type == 9) {
            return nineMap;
        }
        return null;
    }

    public void removeKey(String key, int type) {
        if (type == 7) {
            sevenMap.remove(key);
        } else if (type == 9) {
            nineMap.remove(key);
        }
    }

    public void putValue(String key, String value, int type) {
        if (type == 7) {
            sevenMap.put(key, value);
        } else if (type == 9) {
            nineMap.put(key, value);
        }
    }

    /**
     * Searches values rather than keys, scanning the whole map.
     */
    public boolean hasValue(String value, int type) {
        if (type == 7) {
            return sevenMap.containsValue(value);
        } else if (type == 9) {
            return nineMap.containsValue(value);
        }
        return false;
    }

}
