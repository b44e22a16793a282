/*
 * A content provider for tests that answers queries from an in-memory SQLite database. The
 * database holds a data table of phone rows, a contacts view that folds those rows to one per
 * contact_id, and a calls table. Test code fills it through add and addCall after Robolectric
 * creates it, and query picks the table from the URI path prefix. Writes through the resolver are
 * not stored: insert, update and delete return null or 0.
 */
package com.iflytek.viafly.contacts;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * The phone's contacts provider (com.android.contacts) for tests: phone rows in one SQLite table;
 * /contacts is one row a contact, /data/phones the phone rows, /phone_lookup/NUMBER the contacts
 * of a number. add() puts a contact's number in. Made for call_log, /calls are the calls that
 * addCall() puts in.
 */
public class ContactsProviderFake extends ContentProvider {

    /**
     * Made in onCreate; add, addCall and query all need onCreate to have run first.
     */
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // A null path gives a database that lives only in memory and goes with this provider
        // instance.
        db = SQLiteDatabase.create(null);
        // The column defaults make each added row a phone row with data2 = 2, a phone flag and no
        // photo, so add need only set names and numbers.
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
                + " display_name TEXT, sort_key TEXT, data1 TEXT, data2 INTEGER DEFAULT 2, number TEXT,"
                + " has_phone_number INTEGER DEFAULT 1, photo_id INTEGER DEFAULT 0, lookup TEXT,"
                + " mimetype TEXT DEFAULT 'vnd.android.cursor.item/phone_v2')");
        // GROUP BY contact_id gives one row per contact; for a contact with several numbers SQLite
        // takes the other columns from one of its rows, which add keeps equal.
        db.execSQL("CREATE VIEW contacts AS SELECT contact_id AS _id, display_name, sort_key, has_phone_number,"
                + " photo_id, lookup FROM data GROUP BY contact_id");
        db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, name TEXT, date INTEGER)");
        return true;
    }

    /**
     * Each call adds one phone row, so calling twice with the same contactId gives that contact
     * two numbers; sort_key repeats the name and lookup is built from the id, e.g. id 1 gives
     * lookup1.
     */
    public void add(long contactId, String name, String number) {
        ContentValues row = new ContentValues();
        row.put("contact_id", contactId);
        row.put("display_name", name);
        row.put("sort_key", name);
        row.put("data1", number);
        row.put("number", number);
        row.put("lookup", "lookup" + contactId);
        db.insert("data", null, row);
    }

    public void addCall(String name, String number, long date) {
        ContentValues row = new ContentValues();
        row.put("name", name);
        row.put("number", number);
        row.put("date", date);
        db.insert("calls", null, row);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        String path = uri.getPath();
        // Prefixes are checked in order: /calls and /contacts map to their tables, and any other
        // path falls through to the phone rows with the caller's arguments untouched.
        if (path.startsWith("/calls")) {
            return db.query("calls", projection, selection, args, null, null, sort);
        }
        if (path.startsWith("/contacts")) {
            return db.query("contacts", projection, selection, args, null, null, sort);
        }
        if (path.startsWith("/phone_lookup/")) {
            // The number in the last path segment is bound as the first argument, and any caller
            // selection is ANDed after it, shifting its arguments by one;
            // /phone_lookup/13800001111 with no selection queries number = ? with that number
            // alone.
            String lookup = "(number = ?)" + (selection == null ? "" : " AND (" + selection + ")");
            String[] all = args == null ? new String[] {uri.getLastPathSegment()} : concat(uri.getLastPathSegment(), args);
            return db.query("data", projection, lookup, all, null, null, sort);
        }
        return db.query("data", projection, selection, args, null, null, sort);
    }

    /**
     * Returns a new array of length rest.length + 1 with first at index 0 and rest after it.
     */
    private static String[] concat(String first, String[] rest) {
        String[] all = new String[rest.length + 1];
        all[0] = first;
        System.arraycopy(rest, 0, all, 1, rest.length);
        return all;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
