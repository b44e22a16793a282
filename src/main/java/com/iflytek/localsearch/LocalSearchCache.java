/*
 * Keeps a process-wide song list cached as a single serialized XML string in a private app file,
 * along with a user-chosen scan directory held in SharedPreferences. setSongItems stores the list
 * and writes it, and loadSongItemFormLocal reads the string back and rebuilds the list with
 * SongItem.parseXml. The scan directory lives in the static SCAN_DIR field: readScanDir loads it,
 * and setSavePath validates a new one, clears the cached file when it changes, flags the change in
 * the plugin factory and persists it. close drops the shared instance so the next getInstance
 * creates a new, empty one.
 */
package com.iflytek.localsearch;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.womusicplugin.imp.SongItem;
import com.iflytek.womusicplugin.inf.WoMusicPluginFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LocalSearchCache {

    /**
     * Used as a file name for openFileInput and openFileOutput. A blank value turns load, save and
     * cache removal into no-ops.
     */
    static public String SAVE_PATH = "com.iflytek.localsearch.cache";
    static public String SCANDIR_SAVEPATH = "scandir_savepath";
    /**
     * Empty until readScanDir or setSavePath assigns it.
     */
    static public String SCAN_DIR = "";

    private static LocalSearchCache mLocalSearchCache = null;
    private ArrayList<SongItem> mSongItems = null;

    public static LocalSearchCache getInstance() {	
        if (mLocalSearchCache == null) {
            mLocalSearchCache = new LocalSearchCache();
        }

        return mLocalSearchCache;
    }

    public static void close() {
        mLocalSearchCache = null;
    }

    public void setSongItems(Context context, ArrayList<SongItem> songItems) {
        // The list is kept by reference, so later changes to it are written by the next save.
        mSongItems = songItems;
        save(context);
    }

    public ArrayList<SongItem> loadSongItemFormLocal(Context context) {

        if (SAVE_PATH == null || "".equals(SAVE_PATH.trim())) {
            mSongItems = null;
            return mSongItems;
        }
        String xml = null;
        FileInputStream mFileInputStream = null;
        try {
            mFileInputStream = context
                    .openFileInput(SAVE_PATH);
            ObjectInputStream mObjectInputStream = new ObjectInputStream(
                    mFileInputStream);
            xml = (String) mObjectInputStream.readObject();
            List<SongItem> mySongItems = SongItem.parseXml(xml);
            // If parsing gives null or any exception occurs, mSongItems keeps its previous value,
            // which is null on a fresh instance.
            if (mySongItems != null) {
                mSongItems = new ArrayList<SongItem>(mySongItems);
            }
            mObjectInputStream.close();
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            // The file stream is closed here even after the object stream closed it, which also
            // covers exits by exception.
            if (mFileInputStream != null) {
                try {
                    mFileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return mSongItems;
    }

    public boolean save(Context context) {
        if (SAVE_PATH == null || "".equals(SAVE_PATH.trim())
                || mSongItems == null) {
            return false;
        }
        Iterator<SongItem> iterator = mSongItems.iterator();
        // The XML is built by string concatenation, one toXml fragment per item, in list order.
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><result><songlist>";
        while (iterator.hasNext()) {
            SongItem item = iterator.next();
            xml += item.toXml();
        }
        xml += "</songlist></result>";
        // write prints its errors rather than throwing, so true means only that a write was
        // attempted.
        write(context, xml);
        return true;
    }

    public ArrayList<SongItem> getSongItems(Context context) {

        return mSongItems;
    }

    public static String getSavePath() {
        return SAVE_PATH;
    }

    public static void readScanDir(Context context) {
        // Mode 0 is private to the app.
        SharedPreferences userInfo = context.getSharedPreferences(SCANDIR_SAVEPATH, 0);
        SCAN_DIR = userInfo.getString("LocalMusic_ScanDir", "");
    }

    public static boolean saveScanDir(Context context) {
        SharedPreferences userInfo = context.getSharedPreferences(SCANDIR_SAVEPATH, 0);
        // commit writes synchronously and returns whether the value was stored.
        return userInfo.edit()
                .putString("LocalMusic_ScanDir", SCAN_DIR).commit();
    }

    public static boolean setSavePath(Context context, String aSavePath) {
        if (aSavePath == null || "".equalsIgnoreCase(aSavePath.trim())) {

            return false;
        }
        File test = new File(aSavePath.trim());
        // The path must name an existing directory.
        if (!test.isDirectory()) {
            return false;
        }
        // Compared after trimming, so " /sdcard/music " equals "/sdcard/music" and returns true
        // without touching the cache or the prefs.
        if (!SCAN_DIR.equals(aSavePath.trim())) {
            // Only the file is cleared; mSongItems in memory is left unchanged.
            removeCache(context);
            SCAN_DIR = aSavePath.trim();
            if (!WoMusicPluginFactory.isChangedDirInSetting()) {
                WoMusicPluginFactory.setChangedDirInSetting(true, context);
            }
            return saveScanDir(context);
        }
        return true;
    }

    public static void removeCache(Context context) {
        if (SAVE_PATH == null || "".equals(SAVE_PATH.trim())) {
            return;
        }
        // The cache is overwritten with an empty string rather than deleted, so a later load reads
        // "" and passes it to parseXml.
        write(context, "");
    }

    /** Writes the string as the cache file's one object; I/O errors are printed. */
    private static void write(Context context, String content) {
        FileOutputStream fos = null;
        try {
            // MODE_PRIVATE replaces any existing file content.
            fos = context.openFileOutput(SAVE_PATH,
                    Context.MODE_PRIVATE);
            ObjectOutputStream mObjectOutputStream = new ObjectOutputStream(fos);
            mObjectOutputStream.writeObject(content);
            mObjectOutputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
