/*
 * Parses an INI-style UTF-8 text stream into a map from section name to Properties. The stream
 * comes either from the constructor or from a pluggable IThemeFileFinder in loadFile. Lines
 * starting with # are skipped, [name] opens a section, and key=value lines go into the latest
 * section. Lookups return null until a non-null stream has been read, and each read replaces the
 * whole map.
 */
package com.iflytek.viafly.skin;

import android.content.Context;

import com.iflytek.viafly.skin.interfaces.IThemeFileFinder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import unnamed.AppLogger;

public class ThemeFile {
    private static final int DEFAULT_BUFFER_SIZE = 2 * 1024;

    private static final String COMMENT_TAG = "#";
    private static final String SEPARATE_TAG = "=";
    private static final String PROPERTY_START_TAG = "[";
    private static final String PROPERTY_END_TAG = "]";

    /** properties data **/
    private Map mPropertiesMap = null;

    /** 不同皮肤文件的查找器 **/
    private IThemeFileFinder mThemeFileFinder;

    public ThemeFile() {
    }

    /**
     * Reads and closes the stream at once. A null stream leaves the file empty.
     */
    public ThemeFile(InputStream inputStread) {
        readFile(inputStread);
    }

    /**
     * Builds a fresh map on each call, so properties from an earlier read are dropped; a null
     * stream changes nothing. The stream is always closed at the end. If reading fails part way,
     * the sections read so far are kept.
     */
    private void readFile(InputStream is) {
        if (is != null) {
            InputStreamReader isr = null;
            BufferedReader reader = null;
            try {
                isr = new InputStreamReader(is, "utf-8");
                reader = new BufferedReader(isr, DEFAULT_BUFFER_SIZE);

                mPropertiesMap = new HashMap();
                Properties pts = null;
                String line = null;
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    if (line.startsWith(COMMENT_TAG)) {
                        continue;
                    }

                    // A line such as "[]" is ignored and leaves the previous section open.
                    // Repeating a section name replaces the earlier Properties in the map.
                    if (line.startsWith(PROPERTY_START_TAG) && line.endsWith(PROPERTY_END_TAG)) {
                        String secName = line.substring(1, line.length() - 1);
                        if (secName.length() > 0) {
                            pts = new Properties();
                            mPropertiesMap.put(secName, pts);
                        }
                    } else if (line.contains(SEPARATE_TAG)) {
                        // Splits at the first '=', so "a = b = c" stores key "a" with value "b =
                        // c". Keys that appear before any section header are dropped.
                        int i = line.indexOf(SEPARATE_TAG);
                        String key = line.substring(0, i).trim();
                        String value = line.substring(i + 1).trim();
                        if (key.length() > 0 && pts != null) {
                            pts.put(key, value);
                        }
                    }
                }
            }
            catch (IOException e) {
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (isr != null) {
                    try {
                        isr.close();
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    is.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public Map getAllProperties() {
        return mPropertiesMap;
    }

    public Properties getProperties(String name) {
        // Returns null both before any read and for an unknown section name.
        return mPropertiesMap == null ? null : (Properties)mPropertiesMap.get(name);
    }

    public IThemeFileFinder getThemeFileFinder() {
        return mThemeFileFinder;
    }

    public boolean isEmpty() {
        return (mPropertiesMap == null || mPropertiesMap.isEmpty());
    }

    /**
     * setThemeFileFinder must be called first. Without a finder, only a debug message is logged
     * and the current map stays as it is. fileName is passed to the finder as its uriConfig
     * argument.
     */
    public void loadFile(Context context, String themeDir, String resolutionDir, String fileName, int source) {
        if (mThemeFileFinder != null) {
            readFile(mThemeFileFinder.find(context, themeDir, resolutionDir, fileName, source));
        }
        else {
            AppLogger.debug(this.getClass().getName(), "\u6ca1\u6709\u8bbe\u7f6e\u6587\u4ef6\u67e5\u627e\u5668");
        }
    }

    public void setThemeFileFinder(IThemeFileFinder themeFileFinder) {
        mThemeFileFinder = themeFileFinder;
    }

}
