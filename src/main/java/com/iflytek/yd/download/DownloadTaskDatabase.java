/*
 * Keeps DownloadInfo tasks in one SQLite table through SQLiteOpenHelper, which opens the database
 * lazily on each call. toValues maps a task to columns for insert and update, and fromCursor maps
 * a row back by column position, so both must follow COLUMNS. Every public method is synchronized
 * on the instance and turns any exception into -1, 0 or an empty list instead of throwing. A
 * change of DB_VERSION drops the table and every stored task with it.
 */
package com.iflytek.yd.download;

import java.util.ArrayList;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The stored download tasks (one row per DownloadInfo). After close() the next call opens the
 * database again.
 */
public class DownloadTaskDatabase extends SQLiteOpenHelper {

	private static final String DB_NAME = "download_tasks.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE = "tasks";

	/**
	 * fromCursor reads by index in this order; a new column needs a place here, in onCreate,
	 * toValues and fromCursor, and a higher DB_VERSION.
	 */
	private static final String[] COLUMNS = { "_id", "type", "url", "file_path", "specified_path", "title",
			"mime_type", "etag", "redirect_url", "status", "error_code", "total_bytes", "current_bytes",
			"visibility", "resume_range", "cover", "delete_db", "foreground", "view_flag", "retry_cnt" };

	public DownloadTaskDatabase(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Booleans are stored as INTEGER 0 or 1; AUTOINCREMENT keeps ids rising and never reuses
		// one of a deleted row.
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, url TEXT,"
				+ " file_path TEXT, specified_path TEXT, title TEXT, mime_type TEXT, etag TEXT, redirect_url TEXT,"
				+ " status INTEGER, error_code INTEGER, total_bytes INTEGER, current_bytes INTEGER,"
				+ " visibility INTEGER, resume_range INTEGER, cover INTEGER, delete_db INTEGER, foreground INTEGER,"
				+ " view_flag INTEGER, retry_cnt INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops all tasks rather than migrating them.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE);
		onCreate(db);
	}

	/**
	 * Stores a new task; returns its id, or -1 when it could not be stored.
	 */
	public synchronized long insert(DownloadInfo info) {
		try {
			// toValues has no _id, so the database assigns a new one; the caller must copy the
			// returned id into the info, which is not changed here.
			return getWritableDatabase().insert(TABLE, null, toValues(info));
		} catch (Exception e) {
			return -1;
		}
	}

	public synchronized int update(DownloadInfo info) {
		try {
			// Matches by the info's id; an info never stored keeps id -1, matches no row and gives
			// 0.
			return getWritableDatabase().update(TABLE, toValues(info), "_id=?",
					new String[] { String.valueOf(info.getId()) });
		} catch (Exception e) {
			return 0;
		}
	}

	public synchronized int delete(long id) {
		try {
			return getWritableDatabase().delete(TABLE, "_id=?", new String[] { String.valueOf(id) });
		} catch (Exception e) {
			return 0;
		}
	}

	public synchronized int deleteAll() {
		try {
			return getWritableDatabase().delete(TABLE, null, null);
		} catch (Exception e) {
			return 0;
		}
	}

	public synchronized ArrayList<DownloadInfo> queryAll() {
		return query(null, null);
	}

	/**
	 * The task of that id, or null.
	 */
	public synchronized DownloadInfo queryById(long id) {
		ArrayList<DownloadInfo> list = query("_id=?", new String[] { String.valueOf(id) });
		// _id is the primary key, so at most one row comes back.
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * The latest task for that url, or null.
	 */
	public synchronized DownloadInfo queryByUrl(String url) {
		if (url == null) {
			return null;
		}
		ArrayList<DownloadInfo> list = query("url=?", new String[] { url });
		// Rows come in _id order, so the last one is the most recently inserted task for that url.
		return list.isEmpty() ? null : list.get(list.size() - 1);
	}

	private ArrayList<DownloadInfo> query(String selection, String[] args) {
		ArrayList<DownloadInfo> list = new ArrayList<DownloadInfo>();
		Cursor c = null;
		try {
			// Sorting by _id makes the order of queryAll and queryByUrl the insertion order.
			c = getReadableDatabase().query(TABLE, COLUMNS, selection, args, null, null, "_id");
			while (c.moveToNext()) {
				// If reading fails midway, the rows read so far are still returned.
				list.add(fromCursor(c));
			}
		} catch (Exception e) {
			// an unreadable database holds no tasks
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}

	private static ContentValues toValues(DownloadInfo info) {
		ContentValues v = new ContentValues();
		v.put("type", info.getType());
		v.put("url", info.getUrl());
		v.put("file_path", info.getFilePath());
		v.put("specified_path", info.getSpecifiedPath());
		v.put("title", info.getTitle());
		v.put("mime_type", info.getMimeType());
		v.put("etag", info.getETag());
		v.put("redirect_url", info.getRedirectUrl());
		v.put("status", info.getStatus());
		v.put("error_code", info.getErrorCode());
		v.put("total_bytes", info.getTotleBytes());
		v.put("current_bytes", info.getCurrentBytes());
		// The six flags are stored as 1 or 0 and read back as any nonzero being true.
		v.put("visibility", info.isVisibility() ? 1 : 0);
		v.put("resume_range", info.isRange() ? 1 : 0);
		v.put("cover", info.isCover() ? 1 : 0);
		v.put("delete_db", info.isDeleteDB() ? 1 : 0);
		v.put("foreground", info.isForeground() ? 1 : 0);
		v.put("view_flag", info.isView() ? 1 : 0);
		v.put("retry_cnt", info.getRetryCnt());
		return v;
	}

	private static DownloadInfo fromCursor(Cursor c) {
		DownloadInfo info = new DownloadInfo();
		// Indexes follow COLUMNS: 0 is _id through 19 retry_cnt.
		info.setId(c.getLong(0));
		info.setType(c.getInt(1));
		info.setUrl(c.getString(2));
		info.setFilePath(c.getString(3));
		info.setSpecifiedPath(c.getString(4));
		info.setTitle(c.getString(5));
		info.setMimeType(c.getString(6));
		info.setETag(c.getString(7));
		info.setRedirectUrl(c.getString(8));
		info.setStatus(c.getInt(9));
		info.setErrorCode(c.getInt(10));
		info.setTotleBytes(c.getLong(11));
		info.setCurrentBytes(c.getLong(12));
		info.setVisibility(c.getInt(13) != 0);
		info.setRange(c.getInt(14) != 0);
		info.setCover(c.getInt(15) != 0);
		info.setDeleteDB(c.getInt(16) != 0);
		info.setForeground(c.getInt(17) != 0);
		info.setViewFlag(c.getInt(18) != 0);
		info.setRetryCnt(c.getInt(19));
		return info;
	}
}
