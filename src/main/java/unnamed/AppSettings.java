/*
 * Stores app settings in one private SharedPreferences file and reads them back with fallbacks,
 * and also writes or reads single serialized objects to arbitrary file paths. getInstance lazily
 * creates one shared instance, but initialize must run before the preference getters and putters,
 * because the preferences and editor fields stay null until then. When a key is absent, boolean
 * and int reads fall back to a static table of Integer defaults filled in the static block, where
 * 1 counts as true. Every put commits at once. The object file methods log failures instead of
 * throwing.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.yd.util.log.Logging;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

/**
 * 本地配置存储类 <br>
 */
public class AppSettings {

    /**
     * Integer default per full preference key, built once in the static block and consulted only
     * when the key is absent from preferences; every value put here is an Integer, which
     * getDefaultInt and getDefaultBoolean cast to without checking.
     */
    private static HashMap defaults;

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static AppSettings instance;

    private Context context;

    /**
     * Stays null until initialize; the int, long and boolean getters and all putters dereference
     * it without a check, while getString catches the resulting exception and returns null.
     */
    private SharedPreferences preferences = null;

    /**
     * One editor is reused for every put, and each put commits right after, so no change is left
     * pending between calls.
     */
    private SharedPreferences.Editor editor = null;

    /**
     * Synchronized so that racing first calls create only one instance; the returned instance
     * still needs initialize before preference access.
     */
    public static synchronized AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings();
        }
        return instance;
    }


    /**
     * Ignores null and logs a close failure instead of throwing, so it can run in finally blocks
     * even after the stream was already closed through its wrapper.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
                Logging.e("ViaFly_Setting", "close Exception " + e.getMessage());
            }
        }
    }

    /**
     * Returns def when the stored value has another type, since getBoolean then throws
     * ClassCastException, which is logged here.
     */
    private boolean getBooleanSafe(String pKey, boolean def) {
        boolean result = def;
        try {
            result = preferences.getBoolean(pKey, def);
        } catch (ClassCastException e) {
            Logging.e("ViaFly_Setting", "getBoolean Exception " + e.getMessage());
        }
        return result;
    }

    /**
     * get default key values
     * 
     * @param key
     * @param def
     * @return
     */
    private int getDefaultInt(String key, int def) {
        // A null key gives def; otherwise the table value wins when present, so
        // ...IFLY_CARMODE_FAIL_TYPE yields -1 whatever def is, and an unknown key yields def.
        if (key == null) {
            return def;
        } else {
            if (defaults.containsKey(key)) {
                return ((Integer) defaults.get(key)).intValue();
            } else {
                return def;
            }
        }
    }

    /**
     * True only when the table holds exactly 1 for the key; a null key, an absent key, 0 or -1 all
     * give false, while ...IFLY_FIRST_USE gives true.
     */
    private boolean getDefaultBoolean(String key) {
        if (key == null) {
            return false;
        } else {
            String result = null;
            if (defaults.containsKey(key)) {
                result = ((Integer) defaults.get(key)).toString();
            }
            return result != null && result.equals("1");
        }
    }

    /**
     * Returns 0 both for an absent key and for a value of another type; unlike getIntOrDefault it
     * never looks at the defaults table.
     */
    public int getInt(String pKey) {
        int result = 0;
        try {
            result = preferences.getInt(pKey, 0);
        } catch (ClassCastException e) {
            Logging.e("ViaFly_Setting", "getSetting Exception " + e.getMessage());
        }
        return result;
    }

    /**
     * A stored value wins when the key exists; otherwise the defaults table, then def. If the key
     * exists but holds a non-int, the catch leaves result at 0 rather than def. Example: absent
     * ...IFLY_FIRST_USE with def 5 returns 1, and an absent unknown key with def 5 returns 5.
     */
    public int getIntOrDefault(String key, int def) {
        int result = 0;
        if (preferences.contains(key)) {
            try {
                result = preferences.getInt(key, def);
            } catch (ClassCastException e) {
                Logging.e("ViaFly_Setting", "getSetting Exception " + e.getMessage());
            }
        } else {
            result = getDefaultInt(key, def);
        }
        return result;
    }

    /**
     * Whether initialize() has run, so the settings can be read and written.
     */
    public boolean isLoaded() {
        return preferences != null;
    }

    /**
     * Must run before the other preference methods; a second call replaces both the preferences
     * and the editor.
     */
    public void initialize(Context pContext) {
        context = pContext;
        preferences = context.getSharedPreferences("com.iflytek.viaflyFLYSETTING", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public void putLong(String pKey, long pValue) {
        editor.putLong(pKey, pValue);
        // commit writes synchronously, so each put blocks the caller until the file is saved.
        editor.commit();
    }

    /**
     * 保存设置对象
     * 
     * @param file
     * @param object
     */
    public void saveObject(String file, Object object) {
        // object must be Serializable or writeObject throws; every failure is only logged, and the
        // newly created file can stay behind empty or partly written.
        FileOutputStream fos = null;
        try {
            File configFile = new File(file);
            // Deleting first and then calling createNewFile makes the writer start from an empty
            // file; a missing parent directory makes createNewFile throw, which ends in the catch.
            if (configFile.exists()) {
                configFile.delete();
            }
            configFile.createNewFile();
            fos = new FileOutputStream(configFile);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(object);
            oos.flush();
            oos.close();
        } catch (Exception e) {
            Logging.e("ViaFly_Setting", "saveObject Exception " + e.getMessage());
        } finally {
            // Closes fos again in case an exception skipped oos.close.
            closeQuietly(fos);
        }
    }

    public void putString(String pKey, String pValue) {
        // NUL characters are removed from values before storing; a null value is passed on, which
        // SharedPreferences treats as removing the key.
        if (pValue != null) {
            pValue = pValue.replace("\0", "");
        }
        editor.putString(pKey, pValue);
        editor.commit();
    }

    public void putBoolean(String pKey, boolean pValue) {
        editor.putBoolean(pKey, pValue);
        editor.commit();
    }

    public void putInt(String pKey, int pValue) {
        editor.putInt(pKey, pValue);
        editor.commit();
    }

    /**
     * For a present key it returns the stored boolean, or true if the stored value has another
     * type, because true is the fallback handed to getBooleanSafe. For an absent key it returns
     * the defaults table, where 1 means true.
     */
    public boolean getBoolean(String pKey) {
        boolean result = false;
        if (preferences.contains(pKey)) {
            result = getBooleanSafe(pKey, true);
        } else {
            result = getDefaultBoolean(pKey);
        }
        return result;
    }

    /**
     * Returns 0 for an absent key or a value of another type; here the exception is printed rather
     * than logged.
     */
    public long getLong(String pKey) {
        long result = 0;
        try {
            result = preferences.getLong(pKey, 0);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns null for an absent key; any exception, including a wrong type or a call before
     * initialize, is logged and also gives null.
     */
    public String getString(String pKey) {
        String result = null;
        try {
            result = preferences.getString(pKey, null);
        } catch (Exception e) {
            Logging.e("ViaFly_Setting", "getString Exception " + e.getMessage());
        }
        return result;
    }

    /**
     * Returns the single object stored in the file, or null when the file is missing, unreadable
     * or holds an unknown class; the caller must cast the result.
     */
    public Object readObject(String file) {
        Object result = null;
        FileInputStream fis = null;
        try {
            File configFile = new File(file);
            fis = new FileInputStream(configFile);
            ObjectInputStream ois = new ObjectInputStream(fis);
            result = ois.readObject();
            ois.close();
            fis.close();
        } catch (Exception e) {
            Logging.e("ViaFly_Setting", "readObject Exception " + e.getMessage());
        } finally {
            // Closes fis again in case an exception came before the explicit close calls.
            closeQuietly(fis);
        }
        return result;
    }

    static {
        // Values 1 and 0 serve getBoolean as true and false, and any value serves getIntOrDefault;
        // -1 for ...IFLY_CARMODE_FAIL_TYPE reads as false through getBoolean.
        defaults = new HashMap();
        defaults.put("com.iflytek.viaflyIFLY_FIRST_USE", new Integer(1));
        defaults.put("com.iflytek.viaflyIFLY_AUTO_SMS_RECEIVE", new Integer(0));

        defaults.put("com.iflytek.viaflyIFLY_IMSI_CHANGED", new Integer(0));
        defaults.put("com.iflytek.viaflyIFLY_SMS_VIBRATE", new Integer(0));
        defaults.put("com.iflytek.viaflyIFLY_REMIND_VIBRATE", new Integer(1));
        defaults.put("com.iflytek.viaflyIFLY_IS_SHAKE_LAUNCH", new Integer(0));
        defaults.put("com.iflytek.viaflyIFLY_IS_HEADSET", new Integer(0));
        defaults.put("com.iflytek.viaflyIFLY_AUTO_NOTIFY_SMS", new Integer(0));
        defaults.put("com.iflytek.viaflyIFLY_AUTO_NOTIFY_CALL", new Integer(0));
        defaults.put("com.iflytek.viaflyIFLY_FIRST_ERROR", new Integer(1));

        defaults.put("com.iflytek.viaflyIFLY_SPEECH_DIALOG_MODE", new Integer(1));
        defaults.put("com.iflytek.viaflyIFLY_SPEECH_WAKE", new Integer(0));
        defaults.put("com.iflytek.viaflyIFLY_SPEECH_AWAKE_NEED_REMIND", new Integer(1));

        defaults.put("com.iflytek.viaflyIFLY_AUTO_NOTIFY_REMIND", new Integer(1));
        defaults.put("com.iflytek.viaflyIFLY_FUNCTION_LIST", new Integer(1));

        defaults.put("com.iflytek.viaflyIFLY_NEXT_REQUEST_NOTICE_TIME", new Integer(0));
        defaults.put("com.iflytek.viaflyIFLY_REQUEST_NOTICE_SWITCH", new Integer(1));
        defaults.put("com.iflytek.viaflyIFLY_IME_SET", new Integer(1));
        defaults.put("com.iflytek.viaflyIFLY_CARMODE_SMS_READ", new Integer(1));
        defaults.put("com.iflytek.viaflyIFLY_CARMODE_COLORRING_SWITCH", new Integer(1));
        defaults.put("com.iflytek.viaflyIFLY_CARMODE_CANCELRING_SUCCESS", new Integer(1));
        defaults.put("com.iflytek.viaflyIFLY_IS_BLUETOOTH_HEADSET_TESTED", new Integer(0));
        defaults.put("com.iflytek.viaflyIFLY_IS_BLUETOOTH_HEADSET_SPEAK_USABLE", new Integer(1));
        defaults.put("com.iflytek.viaflyIFLY_IS_BLUETOOTH_HEADSET_RECOGNITION_USABLE", new Integer(1));
        defaults.put("com.iflytek.viaflyIFLY_CAR_MODE_FIRST_INSTALL", new Integer(1));
        defaults.put("com.iflytek.viaflyIFLY_CARMODE_SMSAUTOREPLY_SWITCH", new Integer(1));
        defaults.put("com.iflytek.viaflyIFLY_VEHICLE_SAVE_OPEN", new Integer(0));
        defaults.put("com.iflytek.viaflyIFLY_VEHICLE_REMIND_OPEN", new Integer(1));
        defaults.put("com.iflytek.viaflyIFLY_CARMODE_BACK_WAKE", new Integer(1));
        defaults.put("com.iflytek.viaflyIFLY_CARMODE_FAIL_TYPE", new Integer(-1));

    }
}
