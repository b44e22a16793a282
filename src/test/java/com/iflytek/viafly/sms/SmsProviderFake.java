/*
 * Backs the content resolver in tests with an in-memory SQLite database created in onCreate, so
 * onCreate must run before any other call. query, update and delete all narrow the caller's
 * selection through where, which turns the first path segment into a type or _id condition. insert
 * instead uses type to fill a missing type column and stamps a missing date with the current time.
 * The mms-sms authority is answered without touching the table.
 */
package com.iflytek.viafly.sms;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * The phone's SMS provider (content://sms) for tests: one SQLite table with the columns the app
 * reads; content://sms/inbox and /outbox are the rows of type 1 and 4, content://sms/N one row.
 * Changes notify content://sms, as the platform's provider does. Registered under "mms-sms" too,
 * it gives content://mms-sms/threadID?recipient=... the thread of the recipients.
 */
public class SmsProviderFake extends ContentProvider {

    /**
     * Its rows last only as long as this provider instance.
     */
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // A null path creates a database held in memory only.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER DEFAULT 1,"
                + " address TEXT, person INTEGER, date INTEGER, date_sent INTEGER DEFAULT 0, protocol INTEGER,"
                + " read INTEGER DEFAULT 0, seen INTEGER DEFAULT 0, status INTEGER DEFAULT -1, type INTEGER,"
                + " body TEXT, subject TEXT, service_center TEXT, locked INTEGER DEFAULT 0,"
                + " error_code INTEGER DEFAULT 0, reply_path_present INTEGER, sub_id INTEGER DEFAULT -1)");
        return true;
    }

    private static String where(Uri uri, String selection) {
        String path = uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0);
        String own = "inbox".equals(path) ? "type = 1" : "outbox".equals(path) ? "type = 4"
                : "sent".equals(path) ? "type = 2" : path.matches("\\d+") ? "_id = " + path : null;
        if (own == null) {
            return selection;
        }
        return selection == null ? own : "(" + own + ") AND (" + selection + ")";
    }

    /**
     * Gives the type for an insert that has none; the bare URI and any unknown segment fall back
     * to 1, the inbox.
     */
    private static int type(Uri uri) {
        String path = uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0);
        return "inbox".equals(path) ? 1 : "outbox".equals(path) ? 4 : "sent".equals(path) ? 2 : 1;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        if ("mms-sms".equals(uri.getAuthority())) {
            // The recipient parameters are turned into their list's string, so the same recipients
            // in the same order always give the same id; masking the hash keeps it between 0 and
            // 65535.
            String recipients = String.valueOf(uri.getQueryParameters("recipient"));
            android.database.MatrixCursor thread = new android.database.MatrixCursor(new String[] {"_id"});
            thread.addRow(new Object[] {(long) (recipients.hashCode() & 0xffff)});
            return thread;
        }
        return db.query("sms", projection, where(uri, selection), args, null, null, sort);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Copied so the columns added below do not change the caller's values.
        ContentValues row = new ContentValues(values);
        if (!row.containsKey("type")) {
            row.put("type", type(uri));
        }
        if (!row.containsKey("date")) {
            row.put("date", System.currentTimeMillis());
        }
        long id = db.insert("sms", null, row);
        getContext().getContentResolver().notifyChange(Uri.parse("content://sms"), null);
        return ContentUris.withAppendedId(Uri.parse("content://sms"), id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        int n = db.update("sms", values, where(uri, selection), args);
        getContext().getContentResolver().notifyChange(Uri.parse("content://sms"), null);
        return n;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete("sms", where(uri, selection), args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
