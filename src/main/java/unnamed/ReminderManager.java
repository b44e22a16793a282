/*
 * Keeps reminders in a SQLite table and keeps their alarms in step with the saved rows. Every
 * write that can change a reminder's time or state calls setAlarm afterwards: insert, update and
 * delete do this. setAlarm either arms a wake-up alarm or cancels it. Alarms are told apart by a
 * PendingIntent whose request code is the reminder id, so arming and cancelling for one id always
 * address the same alarm. Reads share one query helper that builds ReminderItem objects from
 * cursor rows.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.iflytek.viafly.reminder.entities.ReminderItem;
import com.iflytek.viafly.reminder.service.RemindService;

import java.util.ArrayList;

/**
 * Stores the reminders of the reminder screens (ReminderItem) in their own database and arms one
 * alarm per open reminder. The alarm starts RemindService with launch_type "trigger" and the
 * reminder id; RemindService then marks the reminder triggered, which moves it to the completed
 * list.
 */
public class ReminderManager
{
    private static final String TAG = "ReminderManager";

    private static final String TABLE = "reminder";

    /**
     * The single shared instance is created lazily under the class lock in getInstance, and later
     * context arguments are ignored.
     */
    private static ReminderManager instance;

    private final Context context;

    private final SQLiteOpenHelper dbHelper;

    private ReminderManager(Context context)
    {
        // Only the application context is kept, so a calling activity is not held by the
        // singleton.
        this.context = context.getApplicationContext();
        // The database is version 1, and onCreate builds the table the first time it is opened.
        this.dbHelper = new SQLiteOpenHelper(this.context, "viafly_reminder.db", null, 1)
        {
            @Override
            public void onCreate(SQLiteDatabase db)
            {
                // date_time holds epoch milliseconds, since it is compared with currentTimeMillis;
                // enabled and finished hold 0 or 1, as written by toValues.
                db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " title TEXT, content TEXT, date_time INTEGER, enabled INTEGER, finished INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
            {
            }
        };
    }

    public static synchronized ReminderManager getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new ReminderManager(context);
        }
        return instance;
    }

    /** Reminders not yet triggered, earliest first. */
    public ArrayList getCreatedList()
    {
        return query("finished = ?", new String[] { "0" }, "date_time ASC");
    }

    /** Triggered (finished) reminders, latest first. */
    public ArrayList getCompletedList()
    {
        return query("finished = ?", new String[] { "1" }, "date_time DESC");
    }

    /** Open reminders whose time has passed without being triggered. */
    public ArrayList<ReminderItem> getDatedReminds()
    {
        // For example, with now at 1000, an enabled, unfinished reminder at 900 is returned, while
        // one at 1100, or a disabled one, is not.
        return query("finished = ? AND enabled = ? AND date_time <= ?",
                new String[] { "0", "1", String.valueOf(System.currentTimeMillis()) }, "date_time ASC");
    }

    public ReminderItem getRemind(int remindId)
    {
        ArrayList<ReminderItem> list = query("id = ?", new String[] { String.valueOf(remindId) }, null);
        // id is the primary key, so the list holds at most one row; an unknown id gives null.
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Saves a new reminder, gives the item its id and arms its alarm. Returns the item, or null
     * when the insert failed.
     */
    public synchronized ReminderItem insertReminder(ReminderItem item)
    {
        long rowId = dbHelper.getWritableDatabase().insert(TABLE, null, toValues(item));
        // SQLiteDatabase.insert returns -1 on failure, and in that case no id is set and no alarm
        // is armed.
        if (rowId == -1)
        {
            AppLogger.d(TAG, "insertReminder() | insert failed");
            return null;
        }
        // The id is narrowed to int, the type used both by the item and by the alarm's request
        // code.
        item.setRemindId((int) rowId);
        setAlarm(item);
        return item;
    }

    /**
     * Saves an edited reminder. A reminder set to a future time is open for triggering again; its
     * alarm follows the saved state.
     */
    public synchronized void updateReminder(ReminderItem item)
    {
        // Moving a reminder to a future time reopens it. For example, a finished reminder moved to
        // tomorrow is saved as unfinished and armed, while one moved to an earlier time keeps its
        // flag and has its alarm cancelled.
        if (item.getDateTime() > System.currentTimeMillis())
        {
            item.setFinished(false);
        }
        dbHelper.getWritableDatabase().update(TABLE, toValues(item), "id = ?",
                new String[] { String.valueOf(item.getRemindId()) });
        setAlarm(item);
    }

    /** Marks a reminder as triggered: it leaves the created list for the completed one. */
    public synchronized void markTriggered(int remindId)
    {
        ContentValues values = new ContentValues();
        values.put("finished", 1);
        // Only the flag changes here; the alarm has already fired, so it is left alone.
        dbHelper.getWritableDatabase().update(TABLE, values, "id = ?", new String[] { String.valueOf(remindId) });
    }

    public synchronized void deleteReminder(int remindId)
    {
        dbHelper.getWritableDatabase().delete(TABLE, "id = ?", new String[] { String.valueOf(remindId) });
        // alarmIntent rebuilds the PendingIntent with the same request code and intent, which is
        // what lets the cancel find the alarm armed for this id.
        getAlarmManager().cancel(alarmIntent(remindId));
    }

    private void setAlarm(ReminderItem item)
    {
        PendingIntent sender = alarmIntent(item.getRemindId());
        // An alarm is armed only for an enabled, unfinished, future reminder; in every other case
        // any earlier alarm for this id is cancelled. Setting an alarm again for the same
        // PendingIntent replaces the old one.
        if (item.getEnabled() && !item.getFinished() && item.getDateTime() > System.currentTimeMillis())
        {
            getAlarmManager().set(AlarmManager.RTC_WAKEUP, item.getDateTime(), sender);
            AppLogger.d(TAG, "alarm set | id=" + item.getRemindId() + " time=" + item.getDateTime());
        }
        else
        {
            getAlarmManager().cancel(sender);
        }
    }

    private PendingIntent alarmIntent(int remindId)
    {
        Intent intent = new Intent(context, RemindService.class);
        intent.putExtra("launch_type", "trigger");
        intent.putExtra("id", remindId);
        // Using the reminder id as the request code gives each reminder its own PendingIntent.
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing one.
        return PendingIntent.getService(context, remindId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private AlarmManager getAlarmManager()
    {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private static ContentValues toValues(ReminderItem item)
    {
        ContentValues values = new ContentValues();
        values.put("title", item.getTitle());
        values.put("content", item.getContent());
        values.put("date_time", item.getDateTime());
        values.put("enabled", item.getEnabled() ? 1 : 0);
        values.put("finished", item.getFinished() ? 1 : 0);
        return values;
    }

    private ArrayList<ReminderItem> query(String selection, String[] args, String orderBy)
    {
        ArrayList<ReminderItem> list = new ArrayList<ReminderItem>();
        // Null columns select every column. The cursor is closed in the finally block even if a
        // column lookup throws.
        Cursor cursor = dbHelper.getReadableDatabase().query(TABLE, null, selection, args, null, null, orderBy);
        try
        {
            while (cursor.moveToNext())
            {
                ReminderItem item = new ReminderItem();
                // getColumnIndexOrThrow fails loudly if the table lacks a column, instead of
                // reading index -1.
                item.setRemindId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                item.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
                item.setContent(cursor.getString(cursor.getColumnIndexOrThrow("content")));
                item.setDateTime(cursor.getLong(cursor.getColumnIndexOrThrow("date_time")));
                item.setEnabled(cursor.getInt(cursor.getColumnIndexOrThrow("enabled")) != 0);
                item.setFinished(cursor.getInt(cursor.getColumnIndexOrThrow("finished")) != 0);
                list.add(item);
            }
        }
        finally
        {
            cursor.close();
        }
        return list;
    }
}
