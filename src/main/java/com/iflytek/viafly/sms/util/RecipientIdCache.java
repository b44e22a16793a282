/*
 * Maps recipient ids to addresses from the mms-sms canonical-address provider through one shared
 * instance. init creates that instance and fills its map from the full table. getAddress and
 * getAddresses read the map and, on a miss, query the single-id URI and store what they get. Every
 * static method dereferences sInstance, so init has to run first or a NullPointerException is
 * thrown.
 */
package com.iflytek.viafly.sms.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppLogger;


public class RecipientIdCache {
    private static RecipientIdCache sInstance;

    private static Uri ALL_CANONICAL_URI = Uri.parse("content://mms-sms/canonical-addresses");
    private static String ALL_CANONICAL_SINGLE_URI = "content://mms-sms/canonical-address/";

    private static final String TAG = "RecipientIdCache";

    static class Entry {
        String address;
        String id;

        Entry(String i, String n) {
            address = n;
            id = i;
        }
    }

    private final HashMap mCache;
    private final Context mContext;

    public RecipientIdCache(Context token) {
        mCache = new HashMap();
        mContext = token;
    }

    private String extractIdToAddresses(String addresses) {
        // The id is appended to the single-address URI, and column 0 of the first returned row is
        // taken as the address.
        Uri ADDRESS_ID_URI = Uri.parse(ALL_CANONICAL_SINGLE_URI + addresses);
        Cursor cursor = null;
        String rsBack = "";
        try {
            cursor = mContext.getContentResolver().query(ADDRESS_ID_URI, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    rsBack = cursor.getString(0);
                } else {
                    rsBack = "";
                }
                // An id with no row caches the empty string, so later lookups for it skip the
                // provider; a null cursor or a failing query caches nothing and returns the empty
                // string.
                sInstance.mCache.put(addresses, rsBack);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return rsBack;
    }

    public static String getAddress(String id) {
        synchronized (sInstance) {
            String rs = null;
            try {
                rs = (String) sInstance.mCache.get(id);
                if (rs != null) {
                    return rs;
                } else {
                    AppLogger.d(TAG, "RecipientId " + id + "  not in cache!");
                    rs = sInstance.extractIdToAddresses(id);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return rs;
        }
    }

    public static List getAddresses(String addressString) {
        synchronized (sInstance) {
            List refs = new ArrayList();
            // Splits on single spaces, so "3 7" yields two entries, and a double space adds a
            // lookup for an empty id.
            String[] texts = addressString.split(" ");
            String rs = null;
            for (String text : texts) {
                rs = (String) sInstance.mCache.get(text);
                if (rs == null) {
                    AppLogger.d(TAG, "RecipientId " + text + "  not in cache!");
                    rs = sInstance.extractIdToAddresses(text);
                }
                // Entry takes the id first, so each entry holds the token as its id and the
                // resolved text as its address.
                refs.add(new Entry(text, rs));
            }
            return refs;
        }

    }

    protected static RecipientIdCache getInstance() {
        return sInstance;
    }

    public static void init(Context context) {
        sInstance = new RecipientIdCache(context);
        RecipientIdCache.query();
    }

    public static void query() {
        Context context = sInstance.mContext;
        Cursor c = null;
        try {
            // The provider is queried outside the lock; if it throws or returns null, the existing
            // map is kept unchanged.
            c = context.getContentResolver().query(ALL_CANONICAL_URI, null, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (c == null) {
            AppLogger.w(TAG, "null Cursor in fill()");
            return;
        }
        try {
            synchronized (sInstance) {
                // Clearing and refilling under the instance lock keeps getAddress and getAddresses
                // from reading a half-filled map; column 0 is the id key and column 1 the address.
                sInstance.mCache.clear();
                while (c.moveToNext()) {
                    String key = c.getString(0);
                    String address = c.getString(1);
                    sInstance.mCache.put(key, address);
                }
            }
        } finally {
            c.close();
        }
    }

    /**
     * Returns the internal map itself, so changes made through it alter the cache.
     */
    public Map getRecipientIdCache() {
        return mCache;
    }
}
