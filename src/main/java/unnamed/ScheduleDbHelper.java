/*
 * Stores reminders as rows of table_remind and turns them into Schedule objects and back:
 * toContentValues builds the column values for insertRecord and updateRecord, and toSchedule reads
 * one cursor row for getRemindList and getRemind. Some columns pack several values into text, and
 * the writer and reader for each must match. SQLiteOpenHelper calls onCreate for a new file and
 * onUpgrade when the stored version is below 6. An upgrade from version 4 or 5 reads the old rows,
 * rebuilds the table, reinserts them with their ids and broadcasts two alarm intents; otherwise
 * the table is rebuilt empty.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.iflytek.viafly.schedule.entities.Schedule;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Opens the reminder database and maps table_remind rows to Schedule objects. Most public methods
 * take lock; getRemindList calls completeRemind while holding it, which works because Java
 * monitors are reentrant.
 */
public class ScheduleDbHelper extends SQLiteOpenHelper
{

    /**
     * Instance field, so it only orders calls made through this helper object, not through another
     * helper opened on the same file.
     */
    private Object lock = new Object();

    /**
     * Used only to send the alarm broadcasts after an upgrade has migrated rows.
     */
    private Context context;

    /**
     * 构造函数
     * @param context
     */
    public ScheduleDbHelper(Context context)
    {
        // The file name and version 6 are handed to SQLiteOpenHelper; an existing file with a
        // lower stored version gets onUpgrade on first open.
        super(context, "DbRemind_1_1001.db", null, 6);
        this.context = context;
    }
    
    /**
     * Runs once when the database file has no schema yet; the db argument is passed on because
     * calling getWritableDatabase from inside onCreate would fail as a recursive open.
     */
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        AppLogger.logDebug("Schedule_DBService", "onCreate()");

        // 创建数据表
        createTable(db);
    }
    /**
     * Both version numbers go straight to upgradeTable, which decides from oldVersion whether old
     * rows are kept.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        AppLogger.logDebug("Schedule_DBService", "onUpgrade() | oldVersion=" + oldVersion + ", newVersion=" + newVersion);

        // 更新数据表
        upgradeTable(db, oldVersion, newVersion);
    }

    /**
     * 方法：Cursor转换成Schedule对象 | 将查询返回的cursor对象转换成Schedule对象
     * @param cursor
     * @return
     */
    private Schedule toSchedule(Cursor cursor){

        // Reads the row the cursor currently points at; callers move the cursor first and advance
        // it themselves.
        if(cursor == null){
            return null;
        }

        Schedule schedule = new Schedule();

        schedule.setScheduleId(cursor.getInt(cursor.getColumnIndex("id")));
        schedule.setNlpVersion(cursor.getString(cursor.getColumnIndex("nlp_version")));
        schedule.setOperation(cursor.getString(cursor.getColumnIndex("operation")));
        // time_stamp holds the Schedule rowId; toContentValues writes it back to the same column.
        long nowTime=cursor.getLong(cursor.getColumnIndex("time_stamp"));
        schedule.setRowId(nowTime);
        // Column names differ from the Schedule fields: tip holds the summary, name the extra
        // info, and further down sort, label and level hold category, alias and priority.
        schedule.setSummary(cursor.getString(cursor.getColumnIndex("tip")));
        schedule.setRawText(cursor.getString(cursor.getColumnIndex("rawtext")));
        schedule.setContent(cursor.getString(cursor.getColumnIndex("content")));
        schedule.setExtraInfo(cursor.getString(cursor.getColumnIndex("name")));
        schedule.setAction(cursor.getString(cursor.getColumnIndex("action")));

        /**--------提醒时间设定数据集合分割成多个字段，分别解析-------**/
        // 该字段需要特殊处理
        String strSettingTime = cursor.getString(cursor.getColumnIndex("setting_time_field"));
        // toContentValues writes this as trigger time, date text and time text, each followed by a
        // comma, with empty text stored as null. split drops the trailing empty part, so
        // 1000,tomorrow,null, gives three parts and sets date text tomorrow and time text empty;
        // part 0 is skipped because trigger_time is read on its own below.
        if(strSettingTime != null && strSettingTime.length() > 0){
            String[] strArray = strSettingTime.split("\\,");
            if(strArray != null && strArray.length >= 3){
                String rawtext = strArray[1].equals("null") ? "" : strArray[1];
                String nlptime = strArray[2].equals("null") ? "" : strArray[2];
                schedule.setDateRawText(rawtext);
                schedule.setTimeRawText(nlptime);
            }

        }
        /**--------重复日期设定数据集合分割成多个字段，分别解析-------**/
        schedule.setRepeatRawText(cursor.getString(cursor.getColumnIndex("repeat_rawtext")));

        // 解析出重复时间数据
        String strRepeatType = cursor.getString(cursor.getColumnIndex("repeat_type"));
        // A non-empty repeat_type goes to DatetimeDbReader; an empty or null one makes the row a
        // one-time reminder built from trigger_time.
        if(strRepeatType != null && strRepeatType.length() != 0){
            //将repeatType转换成具体的时间日期信息
            schedule.setDatetimeInfor(DatetimeDbReader.read(strRepeatType));

        }else{
            //当repeat类型字符串为空时，替换为单次提醒数据
            long triggerTime = cursor.getLong(cursor.getColumnIndex("trigger_time"));
            schedule.setDatetimeInfor(DatetimeRecognizeFilter.filterOnce(triggerTime));

            AppLogger.logDebug("Schedule_DBService", "-------->> obtainScheduleValue() | datetimeInfor=null -> look as onceDate schedule!");
        }



        schedule.setParent(cursor.getInt(cursor.getColumnIndex("parent")));
        schedule.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        schedule.setCategory(cursor.getString(cursor.getColumnIndex("sort")));
        schedule.setAlias(cursor.getString(cursor.getColumnIndex("label")));
        schedule.setPriority(cursor.getInt(cursor.getColumnIndex("level")));
        schedule.setNote(cursor.getString(cursor.getColumnIndex("note")));
        schedule.setTriggerTime(cursor.getLong(cursor.getColumnIndex("trigger_time")));
        schedule.setOpenedFlag(cursor.getInt(cursor.getColumnIndex("is_open")));
        schedule.setCompletedFlag(cursor.getInt(cursor.getColumnIndex("is_complete")));
        schedule.setForwardTime(cursor.getLong(cursor.getColumnIndex("forward_time")));
        schedule.setDelayTime(cursor.getLong(cursor.getColumnIndex("delay_time")));
        schedule.setDuration(cursor.getLong(cursor.getColumnIndex("duration")));
        schedule.setWhenVolumeChange(cursor.getLong(cursor.getColumnIndex("when_volume_change")));
        schedule.setVolume(cursor.getInt(cursor.getColumnIndex("volume")));
        schedule.setIsRing(cursor.getInt(cursor.getColumnIndex("is_ring")));
        // ring_type holds the enum name written by toContentValues, although the schema declares
        // the column INTEGER; a name EaseType does not know makes valueOf throw, and both callers
        // catch that and return null.
        schedule.setScheduleType(EaseType.valueOf(cursor.getString(cursor.getColumnIndex("ring_type"))));
        schedule.setIsRingInSilentMode(cursor.getInt(cursor.getColumnIndex("is_ring_in_silent_mode")));
        schedule.setRingtone(cursor.getString(cursor.getColumnIndex("ring_path")));
        schedule.setIsVibrate(cursor.getInt(cursor.getColumnIndex("is_vibrate")));
        schedule.setIsLight(cursor.getInt(cursor.getColumnIndex("is_light")));
        schedule.setIsSpeechOpen(cursor.getInt(cursor.getColumnIndex("is_speech_open")));
        schedule.setAction(cursor.getString(cursor.getColumnIndex("action")));

        return schedule;
    }

    /**--------------------版本首次安装或版本更新内容添加函数-----------------------**/

    /**
     * 创建数据表
     * @param sqlitedatabase
     */
    private void createTable(SQLiteDatabase sqlitedatabase)
    {
        AppLogger.logDebug("Schedule_DBService", "createNewTable()");

        // A null argument falls back to the writable database; onCreate and upgradeTable pass
        // their own so no second open happens.
        if (sqlitedatabase == null)
        {
            sqlitedatabase = getWritableDatabase();
        }
        try
        {
            //删除已存在的表
            String sql = "drop table if exists [table_remind]";
            // Dropping first lets the same method reset an existing table, so calling it discards
            // all stored reminders.
            sqlitedatabase.execSQL(sql);

            //创建新表
            sql = "CREATE TABLE [table_remind] ("
                    + "[id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
                    + "[nlp_version] TEXT,"
                    + "[time_stamp] LONG,"
                    + "[operation] TEXT,"
                    + "[tip] TEXT,"
                    + "[name] TEXT,"
                    + "[rawtext] TEXT,"
                    + "[content] TEXT,"
                    + "[setting_time_field] TEXT,"
                    + "[repeat_rawtext] TEXT,"
                    + "[repeat_type] TEXT,"
                    + "[parent] INTEGER,"
                    + "[title] TEXT,"
                    + "[sort] TEXT,"
                    + "[label] TEXT,"
                    + "[level] INTEGER,"
                    + "[note] TEXT,"
                    + "[trigger_time] LONG,"
                    + "[is_open] INTEGER,"
                    + "[is_complete] INTEGER,"
                    + "[forward_time] LONG,"
                    + "[delay_time] LONG,"
                    + "[duration] LONG,"
                    + "[when_volume_change] LONG,"
                    + "[volume] INTEGER,"
                    + "[is_ring] INTEGER,"
                    + "[ring_type] INTEGER,"
                    + "[ring_path] TEXT,"
                    + "[is_ring_in_silent_mode] INTEGER,"
                    + "[is_vibrate] INTEGER,"
                    + "[is_light] INTEGER,"
                    + "[is_speech_open] INTEGER,"
                    + "[action] TEXT,"
                    //预留字段1~5
                    + "[field_1] TEXT,"
                    + "[field_2] TEXT,"
                    + "[field_3] TEXT,"
                    + "[field_4] TEXT,"
                    + "[field_5] TEXT"
                    + ");";
            sqlitedatabase.execSQL(sql);
            // 创建索引
            sqlitedatabase.execSQL("CREATE INDEX [unique_id] ON [table_remind] ([id])");
            // Serves the trigger_time ordering and the overdue cutoff used by getRemindList.
            sqlitedatabase.execSQL("CREATE INDEX [remind_trigger_time] ON [table_remind] ([trigger_time])");

        } catch (Exception exception) {
            // Failures are only logged; the table may then be missing and later calls fall into
            // their own catch blocks.
            AppLogger.logError("Schedule_DBService", exception.getMessage());
        }
    }

    /**
     * 更新数据表
     * @param sqlitedatabase
     * @param oldVersion
     * @param newVersion
     */
    private void upgradeTable(SQLiteDatabase sqlitedatabase, int oldVersion, int newVersion)
    {
        AppLogger.logDebug("Schedule_DBService", "updateTable()");

        if (sqlitedatabase == null)
        {
            sqlitedatabase = getWritableDatabase();
        }

        // Rows are only carried over when the version goes up and table_remind exists; otherwise
        // the table is simply created.
        if(oldVersion < newVersion && tableExists(sqlitedatabase, "table_remind")){

            //缓存旧版本提醒数据
            List<Schedule> remindList = new ArrayList<Schedule>();
            try{

                // Only versions 4 and 5 are read; for any other old version the list stays empty
                // and the table is rebuilt empty below.
                if(oldVersion == 4 || oldVersion == 5){

                    //查询所有旧版本提醒
                    String sql = "select * from table_remind";
                    Cursor cursor = sqlitedatabase.rawQuery(sql, null);
                    if(cursor != null){
                        if(cursor.moveToFirst()){
                            while(!cursor.isAfterLast()){
                                // A fresh Schedule is filled by hand because only id, content,
                                // trigger_time, is_open and is_complete are read from the old row;
                                // the other fields get the fixed values set here or whatever
                                // Schedule starts with.
                                Schedule schedule = new Schedule();
                                schedule.setExtraInfo("reminder");
                                schedule.setNlpVersion("1.0.0.3500");
                                schedule.setOperation("create");
                                //schedule一个新的对象，补充新版本提醒数据模型参数
                                schedule.setScheduleId(cursor.getInt(cursor.getColumnIndex("id")));
                                schedule.setContent(cursor.getString(cursor.getColumnIndex("content")));
                                schedule.setTriggerTime(cursor.getLong(cursor.getColumnIndex("trigger_time")));
                                // The old flags are read as strings: parseBoolean yields true only
                                // for true in any letter case, so 1, 0 or null all give false.
                                schedule.setOpened(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("is_open"))));
                                schedule.setCompleted(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("is_complete"))));

                                remindList.add(schedule);

                                AppLogger.logInfo("Schedule_DBService", "add a record: " + schedule.toString());

                                cursor.moveToNext();
                            }
                        }
                        cursor.close();
                    }
                }

            }catch(Exception exception){
                // A failure part way discards everything read so far, so the table is rebuilt
                // empty instead of with a partial set.
                AppLogger.logInfo("Schedule_DBService", exception.getMessage());

                //失败时清空缓存列表
                remindList.clear();
            }

            if(remindList.size() > 0){
                // The old table and its rows are gone after this, so the in-memory list is the
                // only copy until the loop below finishes.
                dropTable(sqlitedatabase, "table_remind");
                createTable(sqlitedatabase);

                // 重新插入数据
                for(Schedule schedule : remindList){
                    // Each Schedule keeps its old id, which toContentValues puts into the id
                    // column because it is not -1; the upgrade's db is passed so insertRecord does
                    // not reopen the database while onUpgrade runs.
                    insertRecord(sqlitedatabase, schedule);
                }

                //通知闹钟系统重新布置就有的提醒
                context.sendBroadcast(new Intent("com.iflytek.viafly.schedule.CHECK_DATED_ALARM"));
                // Sent only after every row is reinserted, so receivers that read the table see
                // the migrated reminders.
                context.sendBroadcast(new Intent("com.iflytek.viafly.schedule.REGISTER_AVAILABLE_ALARM"));
            }else{
                // Nothing was kept, either because the old version was not 4 or 5, the table was
                // empty, or reading failed.
                createTable(sqlitedatabase);
            }

        }else{
            // Table missing or version not higher: start from a fresh empty table.
            createTable(sqlitedatabase);
        }

    }

    /**
     * 删除表
     * @param db
     * @param strTableName
     */
    private void dropTable(SQLiteDatabase db, String strTableName)
    {
        AppLogger.logDebug("Schedule_DBService", "deleteTable() | name=" + strTableName);

        // A null db or name is a no-op.
        if (db == null || strTableName == null) {
            return;
        }

        try
        {
            // The name is pasted into the SQL inside brackets, so it must be a plain table name
            // such as table_remind.
            String sql = "drop table if exists [" + strTableName + "]";
            db.execSQL(sql);
        }
        catch (Exception exception)
        {
            AppLogger.logInfo("Schedule_DBService", exception.getMessage());
        }
    }

    /**
     * Schedule对象转换成ContentValue
     */
    private ContentValues toContentValues(Schedule schedule){

        // A null Schedule gives null, which insertRecord and updateRecord treat as nothing to
        // write.
        if(schedule == null){
            return null;
        }

        ContentValues values = new ContentValues();

        // -1 marks a Schedule with no id yet, so AUTOINCREMENT assigns one; any other id is
        // written as is, which lets the upgrade keep old ids and makes insert return -1 if that id
        // is already taken.
        if(schedule.getScheduleId() != -1){
            values.put("id", schedule.getScheduleId());
        }
        values.put("nlp_version", schedule.getNlpVersion());
        values.put("time_stamp", schedule.getRowId());
        values.put("operation", schedule.getOperation());
        values.put("tip", schedule.getSummary());
        values.put("name", schedule.getExtraInfo());
        values.put("rawtext", schedule.getRawText());
        values.put("content", schedule.getContent());
        values.put("action", schedule.getAction());

        /**--------提醒时间设定数据集合分割成多个字段，分别解析-------**/
        String rawtext = schedule.getDateRawText();
        String nlptime = schedule.getTimeRawText();
        // Example: trigger 1000, date text tomorrow and no time text gives 1000,tomorrow,null,
        // which toSchedule splits back into date text tomorrow and empty time text.
        String strSettingTime = "" + schedule.getTriggerTime()
                + "," + (rawtext == null || rawtext.equals("") ? "null" : rawtext) //rawtext
                + "," + (nlptime == null || nlptime.equals("") ? "null" : nlptime) //nlptime
                + ",";
        values.put("setting_time_field", strSettingTime);
        /**--------------------------------------------------**/

        /**--------重复日期设定数据集合分割成多个字段，分别解析-------**/
        values.put("repeat_rawtext", schedule.getRepeatRawText());

        // Must stay readable by DatetimeDbReader.read in toSchedule. Those two formats change
        // together.
        values.put("repeat_type", DatetimeDbWriter.save(schedule.getDatetimeInfor()));

        values.put("parent", schedule.getParent());
        values.put("title", schedule.getTitle());
        values.put("sort", schedule.getCategory());
        values.put("label", schedule.getAlias());
        values.put("level", schedule.getPriority());
        values.put("note", schedule.getNote());
        values.put("trigger_time", schedule.getTriggerTime());
        values.put("is_open", schedule.getOpenedFlag());
        values.put("is_complete", schedule.getCompletedFlag());
        values.put("forward_time", schedule.getForwardTime());
        values.put("delay_time", schedule.getDelayTime());
        values.put("duration", schedule.getDuration());
        values.put("when_volume_change", schedule.getWhenVolumeChange());
        values.put("volume", schedule.getVolume());
        values.put("is_ring", schedule.getIsRing());
        // Stored as the enum name so toSchedule can read it back with EaseType.valueOf.
        values.put("ring_type", schedule.getScheduleType().name());
        values.put("ring_path", schedule.getRingtone());
        values.put("is_ring_in_silent_mode", schedule.getIsRingInSilentMode());
        values.put("is_vibrate", schedule.getIsVibrate());
        values.put("is_light", schedule.getIsLight());
        values.put("is_speech_open", schedule.getIsSpeechOpen());
        values.put("action", schedule.getAction());

        AppLogger.logDebug("Schedule_DBService", "attachScheduleValue() | " + values.toString());

        return values;
    }

    /**
     * 判断表是否存在
     * @param db 数据库连接
     * @param name table名称
     * @return true-存在，false-不存在
     */
    private boolean tableExists(SQLiteDatabase db, String name){

        // Stays false for a null name, no match or a query error.
        boolean bSuccess = false;

        if (db == null) {
            db = getWritableDatabase();
        }

        try {
            if(name != null){
                // sqlite_master lists every table; the name is bound as a parameter and trimmed,
                // and count(*) returns one row, read by the loop once.
                String sql = "select count(*) as c from sqlite_master where type ='table' and name =?";
                Cursor cursor = db.rawQuery(sql, new String[]{name.trim()});
                while (cursor.moveToNext()) {
                    int count = cursor.getInt(0);
                    if (count > 0) {
                        bSuccess = true;
                        break;
                    }
                }
                cursor.close();
            }

        } catch (Exception e) {
            AppLogger.logError("Schedule_DBService", e.getMessage());
        }

        return bSuccess;
    }

    /**
     * 插入一条记录
     * @param db 数据库连接
     * @param schedule 需要插入的提醒数据
     * @return 插入后的任务id
     */
    public int insertRecord(SQLiteDatabase db, Schedule schedule){

        AppLogger.logDebug("Schedule_DBService", "insertRecord()");

        // The insert and the LAST_INSERT_ROWID query run under one lock so no other insert through
        // this helper lands between them.
        synchronized (lock) {

            // -1 is returned when schedule is null, the insert fails, or an exception is thrown.
            int id = -1;

            ContentValues values = toContentValues(schedule);

            if (values != null) {

                try {

                    if (db == null) {
                        db = getWritableDatabase();
                    }

                    // SQLiteDatabase.insert returns -1 instead of throwing when the row is
                    // rejected, for example on a duplicate id.
                    long rowId = db.insert("table_remind", null, values);
                    if (rowId == -1) {
                        return id;
                    }

                    //计算最终task id
                    Cursor cursor = db.rawQuery("select LAST_INSERT_ROWID()id", null);
                    if (cursor != null && cursor.moveToFirst()) {
                        id = cursor.getInt(cursor.getColumnIndex("id"));
                        cursor.close();

                        AppLogger.logDebug("Schedule_DBService", "insert a new schedule | id=" + id);
                    }
                } catch (Exception e) {
                    AppLogger.logError("Schedule_DBService", e.getMessage());
                }
            }

            return id;
        }
    }

    /**
     * 获取全部提醒记录
     * @param choice 查询条件：可用/完成的
     * @return 提醒列表
     */
    public List getRemindList(RemindFilter choice){

        synchronized (lock) {

            // choice must not be null: this line calls toString on it before the try.
            AppLogger.logDebug("Schedule_DBService", "------>>getRemindList() | choice=" + choice.toString());

            Cursor cursor = null;
            List<Schedule> list = new ArrayList<Schedule>();

            SQLiteDatabase db = getReadableDatabase();

            try {

                //查询所有可用状态的提醒：is_complete!='1' = 未完成状态
                if(choice == RemindFilter.avaliable){
                    //查询所有提醒的sql语句
                    String sql = "select * from table_remind where is_complete!='1' order by trigger_time asc";
                    // Ascending order puts the soonest trigger time first.
                    cursor = db.rawQuery(sql, null);
                    if (cursor == null) {
                        return null;
                    }

                    // On an empty result moveToFirst fails and isAfterLast is already true, so the
                    // loop is skipped and an empty list is returned.
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        list.add(toSchedule(cursor));
                        cursor.moveToNext();
                    }
                    if (cursor != null) {
                        cursor.close();
                    }


                }else if(choice == RemindFilter.complete){

                    //查询所有已完成状态的提醒：is_complete='1'
                    String sql = "select * from table_remind where is_complete='1' order by trigger_time desc";
                    // Descending order lists the latest trigger time first.
                    cursor = db.rawQuery(sql, null);
                    if (cursor == null) {
                        return null;
                    }

                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        list.add(toSchedule(cursor));
                        cursor.moveToNext();
                    }
                    if (cursor != null) {
                        cursor.close();
                    }


                }else if(choice == RemindFilter.dated){

                    //查询所有触发的日期时间型提醒：is_complete!='1'-可用状态 and is_open!='0'-开启状态 and trigger_time < 当前时间
                    Calendar calNowTime = Calendar.getInstance();
                    // Seconds and milliseconds are cleared, so the cutoff is the start of the
                    // current minute: at 10:05:42.300 a reminder due at 10:05:10 is not yet
                    // returned, one due at 10:04:59 is.
                    calNowTime.set(Calendar.SECOND, 0);
                    calNowTime.set(Calendar.MILLISECOND, 0);
                    String sql = "select * from table_remind where is_complete!='1' and is_open!='0' and trigger_time<'"
                            + calNowTime.getTimeInMillis() + "' order by trigger_time asc";
                    cursor = db.rawQuery(sql, null);
                    if (cursor == null) {
                        return null;
                    }

                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        // The Schedule is read before completeRemind runs, so the returned objects
                        // still carry the flags they had before the update.
                        Schedule schedule = toSchedule(cursor);
                        list.add(schedule);

                        //更新处理
                        completeRemind(schedule.getScheduleId());
                        cursor.moveToNext();
                    }
                    if (cursor != null) {
                        cursor.close();
                    }

                }else{
                    // A filter value without a branch above gives null rather than an empty list.
                    list = null;
                }

            } catch (Exception e) {
                // Any failure while reading closes the cursor and returns null, so callers must
                // handle null as well as an empty list.
                AppLogger.logError("Schedule_DBService", e.getMessage());
                if (cursor != null) {
                    cursor.close();
                }
                return null;
            }

            return list;

        }

    }

    /**
     * 删除一条记录：根据ID删除指定记录
     * @param id 任务id
     */
    public void deleteRecord(int id){

        synchronized (lock) {

            AppLogger.logDebug("Schedule_DBService", "deleteRecord()");

            // The int id is pasted into the SQL; an id with no row deletes nothing and raises no
            // error.
            String sql = "delete from table_remind where id= " + id;
            try {
                SQLiteDatabase db = getWritableDatabase();
                db.execSQL(sql);

            } catch (Exception e) {
                AppLogger.logError("Schedule_DBService", e.getMessage());
            }
        }
    }

    /**
     * 更新一条记录
     * @param schedule 需要更新的记录数据
     */
    public void updateRecord(Schedule schedule){

        AppLogger.logDebug("Schedule_DBService", "updateRecord()");

        int rows = 0;
        String[] wherevalue = null;

        // Unlike the other public data methods, this one does not take lock.
        ContentValues values = toContentValues(schedule);

        if (values != null) {

            try {

                SQLiteDatabase db = getWritableDatabase();

                String where = "id=?";
                // The row is matched by scheduleId; if none matches, rows is 0 and nothing is
                // inserted. The id column is also in values when the id is not -1, which sets it
                // to the same value.
                wherevalue = new String[]{"" + schedule.getScheduleId()};

                rows = db.update("table_remind", values, where, wherevalue);

                AppLogger.logDebug("Schedule_DBService", "update a schedule | affected row=" + rows);

            } catch (Exception e) {
                AppLogger.logError("Schedule_DBService", e.getMessage());
            }

        }

    }

    /**
     * 更新记录-把该任务设置成完成状态
     * @param id 需要更新的记录数据id
     */
    public void completeRemind(int id){

        synchronized (lock) {

            AppLogger.logDebug("Schedule_DBService", "completeRemind() | id=" + id);

            String sql = "";
            try {

                // Clearing is_open and setting is_complete moves the row out of the avaliable and
                // dated results and into complete.
                sql = "update table_remind set is_open='0',is_complete='1' where id=" + id;
                SQLiteDatabase db = getWritableDatabase();
                db.execSQL(sql);

            } catch (Exception e) {

                AppLogger.logError("Schedule_DBService", "completeRemind() error! | " + e.getMessage());

            }
        }
    }

    /**
     * 根据id查询一条remind记录
     * @param id 查询的id
     * @return
     */
    public Schedule getRemind(int id){

        synchronized (lock) {

            AppLogger.logDebug("Schedule_DBService", "getRemind()");

            Schedule schedule = null;
            Cursor cursor = null;

            try {

                SQLiteDatabase db = getReadableDatabase();
                // Ids are unique, so at most one row matches; the loop takes the first and stops.
                String sql = "select * from table_remind where id='" + id + "'";

                cursor = db.rawQuery(sql, null);
                if (cursor == null) {
                    return null;
                }

                while (cursor.moveToNext()) {

                    schedule = toSchedule(cursor);
                    break;
                }


            } catch (Exception e) {
                AppLogger.logError("Schedule_DBService", e.getMessage());
            } finally {
                // The finally block closes the cursor on every path, including an exception thrown
                // by toSchedule.
                if (cursor != null) {
                    cursor.close();
                }
            }

            // null when no row has this id or reading failed.
            return schedule;
        }

    }


}
