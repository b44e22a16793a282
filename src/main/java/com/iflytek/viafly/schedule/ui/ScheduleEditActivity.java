/*
 * Runs an Android screen for editing one reminder, created fresh or modified, depending on the
 * operation passed in the launching intent. The schedule, the operation and its origin are read
 * from the intent, and datetimeInfor is checked; the schedule's content, day, time, repeat text
 * and on/off icon then fill the views. The date and time picker listeners are built with this
 * activity, and the static helpers expose its fields and view refreshes to such outside code. The
 * repeat row hands the schedule to RepeatSettingActivity and takes a replacement back in
 * onActivityResult. Saving copies datetimeInfor back, validates, inserts or updates, and may
 * broadcast success.
 */
package com.iflytek.viafly.schedule.ui;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.viafly.R;
import com.iflytek.viafly.schedule.datetime.entities.OnceDate;
import com.iflytek.viafly.schedule.datetime.entities.Time;
import com.iflytek.viafly.schedule.datetime.filterResult.BaseDatetimeInfor;
import com.iflytek.viafly.schedule.datetime.filterResult.BaseTimeDatetimeInfor;
import com.iflytek.viafly.schedule.datetime.filterResult.OnceDatetimeInfor;
import com.iflytek.viafly.schedule.entities.Schedule;
import com.iflytek.viafly.skin.ThemeManager;
import com.iflytek.viafly.skin.customView.XImageView;
import com.iflytek.viafly.ui.model.activity.BaseActivity;

import java.util.Calendar;

import unnamed.AndroidUtils;
import unnamed.AppLogger;
import unnamed.ContentLengthFilter;
import unnamed.ContentTextWatcher;
import unnamed.DateTimeUtil;
import unnamed.DisplayMode;
import unnamed.EditDateSetListener;
import unnamed.EditTimeSetListener;
import unnamed.RepeatType;
import unnamed.ScheduleManager;
import unnamed.ScheduleOperateManager;
import unnamed.ScheduleOperation;
import unnamed.ScheduleUtil;

public class ScheduleEditActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "Schedule_EditActivity";

    /**
     * The reminder being edited; replaced whenever a new intent or a valid repeat-setting result
     * arrives.
     */
    private Schedule schedule;

    /**
     * Working copy of the schedule's date-time rules, set by checkDateTimeInfor and read by every
     * show and click path; written back into schedule only by saveDatetimeInfor on save.
     */
    private BaseDatetimeInfor datetimeInfor = null;

    /**
     * Chooses between update (modify) and insert (add) in updateDb; other values make updateDb do
     * nothing.
     */
    private ScheduleOperation operationType;

    /**
     * Not read by this class itself; outside code stores and reads it through the static accessors
     * below.
     */
    private long timeValue = 0;

    public static long getTimeValue(ScheduleEditActivity inst) { return inst.timeValue; }
    public static long setTimeValue(ScheduleEditActivity inst, long time) { return inst.timeValue = time; }

    private Toast toast;
    private String jumpFrom;

    private static long interval = 1000;

    public static long getInterval() { return interval; }

    /**
     * Routes outside callers through the single reused toast, so their tips replace rather than
     * stack on this screen's own.
     */
    public static void showTip(ScheduleEditActivity inst, String tip) {
        inst.showToastTip(tip);
    }

    public static void refreshDayView(ScheduleEditActivity inst) {
        inst.showDay();
    }

    public static void refreshTimeView(ScheduleEditActivity inst) {
        inst.showTime();
    }

    /**
     * Views are wired before the intent is read so that setView can fill them; an unusable intent
     * closes the screen without showing it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppLogger.logDebug(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viafly_remind_edit_activity);

        initView();

        if(initIntent(getIntent())) {
            setView();
        } else {
            finish();
        }
    }

    /**
     * The views already exist, so only the data is reloaded; a new intent with bad extras closes
     * the screen even if an earlier one was valid.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        AppLogger.logDebug(TAG, "onNewIntent()");
        super.onNewIntent(intent);

        if (initIntent(intent)) {
            setView();
        } else {
            finish();
        }
    }

    /**
     * Both picker listeners get this activity at field initialization, before onCreate runs.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener= new EditDateSetListener(this);

    private TimePickerDialog.OnTimeSetListener timeSetListener = new EditTimeSetListener(this);

    // edittext 最大长度限制
    private final static int MAXLENGTH_ADDRESS = 32;
    /**
     * Time of the last accepted click, used to drop rapid repeats in onClick.
     */
    private long lastClickTime = 0l;

    @Override
    public void onClick(View v) {
        AppLogger.logDebug(TAG, "-------------------->>> onClick");

        // The on/off switch is handled before the debounce, so it reacts to every tap; the flag
        // changes only in memory until the schedule is saved.
        if (v.getId() == R.id.r_edit_layout_switch) {
            schedule.setOpened(!schedule.isOpened());
            updateSwitchIcon(schedule.isOpened());
            return;
        }

        // Clicks within 500 ms of the last accepted one are dropped, e.g. last at 10000 ms, a
        // click at 10300 is ignored and one at 10600 is accepted and becomes the new mark.
        if (System.currentTimeMillis() - lastClickTime < 500) {
            AppLogger.logDebug(TAG, "-------------------->>> Click too much!");
            return;
        }
        lastClickTime = System.currentTimeMillis();

        switch (v.getId()) {
            case R.id.r_edit_btn_clear_content:
                ((EditText) findViewById(R.id.r_edit_et_content)).setText("");
                break;
            case R.id.r_edit_layout_day:
                // Only one-time reminders have a date to pick; for repeating types setView hides
                // this row.
                if(datetimeInfor.getRepeatType() == RepeatType.once) {
                    OnceDate date = ((OnceDatetimeInfor) datetimeInfor).getDates().get(0);
    
                    try {
                        // getMonth is treated as 1-based here and in showDay, while
                        // DatePickerDialog wants 0-based months, so month 3 is passed as 2.
                        new DatePickerDialog(this, dateSetListener, 
                                date.getYear(), date.getMonth() - 1, date.getDay()
                                ).show();
                    } catch(Exception e) {
                        AppLogger.logError(TAG, "open DatePickerDialog error!", e);
                    }
                }
    
                break;
            case R.id.r_edit_layout_time:
    
                try {
                    // -1 marks no time found; a repeat type outside the four handled ones leaves
                    // both at -1 and no dialog opens.
                    int hour = -1, minute = -1;
                    RepeatType repeatType = datetimeInfor.getRepeatType();
    
                    if(RepeatType.once == repeatType) {
                        OnceDate date = ((OnceDatetimeInfor) datetimeInfor).getDates().get(0);
                        hour = date.getHour();
                        minute = date.getMinute();
                    } else if(RepeatType.everyday == repeatType || RepeatType.week == repeatType 
                            || RepeatType.month_date == repeatType) {
                        // Repeating types edit only their first time entry.
                        Time time = ((BaseTimeDatetimeInfor) datetimeInfor).getTimes().get(0);
                        hour = time.getHour();
                        minute = time.getMinute();
                    }

                    if (hour != -1 && minute != -1)  {
                        // The final true opens the picker in 24-hour mode.
                        new TimePickerDialog(this, timeSetListener, hour, minute, true).show();
                    }
                } catch(Exception e) {
                    AppLogger.logError(TAG, "open TimePickerDialog error!", e);
                }
    
                break;
            // The typed text is saved into schedule first so the copy sent to
            // RepeatSettingActivity carries it; on return setView refills the field from the
            // returned schedule's content.
            case R.id.r_edit_layout_repeat:
                // 进入下个页面前先保存内容
                schedule.setContent(((TextView) findViewById(R.id.r_edit_et_content)).getText().toString());
                startRepeatSettingActivity();
                break;
        }
    }

    /**
     * Copies the field text into schedule even when the check fails. Rejects empty content, then
     * asks the schedule for its next trigger time; zero or negative means the time has passed,
     * otherwise it is stored as the trigger time.
     */
    private boolean checkDataLegal() {
        // 获取日程内容
        schedule.setContent(((TextView) findViewById(R.id.r_edit_et_content)).getText().toString());

        // 检测数据合法性
        if(schedule.getContent().length() == 0) {
            showToastTip(getString(R.string.r_remind_content_empty));
            AppLogger.logError(TAG, "checkDataLegal() | content=null -> return false");
            return false;
        }

        long nextTime = schedule.getNextTriggerTimeNow();
        if(nextTime <= 0) {
            showToastTip(getResources().getString(R.string.r_remind_dated));
            AppLogger.logError(TAG, "checkDataLegal() | datetime is dated -> return false");
            return false;
        } else {
            schedule.setTriggerTime(nextTime);
        }

        AppLogger.logDebug(TAG, "checkDataLegal() | return true | nextTime=" + nextTime);
        return true;
    }

    /**
     * For modify, the updated time is reset to 0 before the update; for add, a failed insert is
     * only logged and the save flow still finishes.
     */
    private void updateDb() {
        if (operationType.equals(ScheduleOperation.modify)) {
            AppLogger.logDebug(TAG, "updateDb() | type=modify -> start update remind...");
            schedule.setUpdatedTime(0);
            ScheduleOperateManager.getInstance(this.getApplicationContext()).updateRemind(schedule);
        } else if (operationType.equals(ScheduleOperation.add)){
            AppLogger.logDebug(TAG, "updateDb() | type=add -> start insert a remind...");
            if(!ScheduleOperateManager.getInstance(this.getApplicationContext()).insertRemind(schedule)) {
                AppLogger.logError(TAG, "updateDb() | insert new remind error");
            }
        }
    }

    /**
     * Save order: drop this schedule's cached delay and trigger entries, copy datetimeInfor back,
     * validate, then write. On failed validation it returns before finish, so the user stays on
     * the screen with the tip shown.
     */
    @Override
    public void onClickTitleRightButton() {
        // 退出前，清除该日程的缓存
        if(ScheduleManager.getInstance() != null) {
            ScheduleManager.getInstance().deleteDelayCachById(schedule.getScheduleId());
            ScheduleManager.getInstance().onDeleteTriggerCach(schedule.getScheduleId());
        }

        // 退出前将datetimeInfor写回日程
        saveDatetimeInfor();

        // 检测数据是否合法
        if(checkDataLegal()) {
            updateDb();
        } else {
            return;
        }
        AppLogger.logError(TAG, "Edit end | " + schedule.toString());

        // The success broadcast with the saved schedule is sent only when the screen was opened
        // from dialog mode.
        if(DisplayMode.dialogmode.toString().equals(jumpFrom)) {
            Intent intent = new Intent("com.iflytek.viafly.schedule.SCHEDULE_ADD_SUCCESS");
            intent.putExtra("com.iflytek.viafly.schedule.EXTRA_SCHEDULE", schedule);
            sendBroadcast(intent);

            AppLogger.logDebug(TAG, "-------->> send add success brodcast!");
        }

        finish();
        super.onClickTitleRightButton();
    }

    /**
     * One Toast is reused: an existing one is cancelled and retexted, so a new tip replaces the
     * old one instead of queueing behind it.
     */
    private void showToastTip(String tip) {
        AppLogger.logDebug(TAG, "showToastTip()");
        if (toast == null) {
            toast = Toast.makeText(this, tip, Toast.LENGTH_LONG);
        } else {
            toast.cancel();
            toast.setText(tip);
        }
        toast.show();
    }

    /**
     * The icon is chosen by theme resource key, so the active skin decides its look.
     */
    private void updateSwitchIcon(boolean open) {
        XImageView icon = (XImageView)findViewById(R.id.r_edit_iv_switch);

        if(open) {
            icon.setCustomSrc("image.remind_edit_switch_open", 0);
        } else {
            icon.setCustomSrc("image.remind_edit_switch_close", 0);
        }
    }

    /**
     * Reads the operation, the origin and the schedule from the extras. It returns false when the
     * schedule is missing or its date-time info fails checkDateTimeInfor, and callers then finish
     * the screen.
     */
    private boolean initIntent(Intent intent) {
        AppLogger.logDebug(TAG,"initIntent()");

        if(intent == null) {
            AppLogger.logError(TAG, "------->> intent=null -> return false");
            return false;
        }

        this.operationType = ScheduleOperation.valueOf(intent
                .getStringExtra("operation_type"));
        this.jumpFrom = intent.getStringExtra("jump_from");
        this.schedule = intent.getParcelableExtra("com.iflytek.viafly.schedule.EXTRA_SCHEDULE");

        if (operationType == null || schedule == null) {
            return false;
        }

        if (!checkDateTimeInfor(schedule)) {
            return false;
        }

       return true;
    }

    public static BaseDatetimeInfor getDatetimeInfor(ScheduleEditActivity inst) {
        return inst.datetimeInfor;
    }

    /**
     * Accepts only once, everyday, week and month_date, each only when hasRepeatType is true. It
     * assigns datetimeInfor before deciding, so even a rejected schedule leaves its info in the
     * field; onActivityResult restores the old value for that reason.
     */
    private boolean checkDateTimeInfor(Schedule schedule) {
        boolean ret = false;

        if(schedule != null) {
            datetimeInfor = schedule.getDatetimeInfor();

            if(datetimeInfor != null) {
                RepeatType repeatType = datetimeInfor.getRepeatType();
                
                if((RepeatType.once == repeatType || RepeatType.everyday == repeatType)
                        && datetimeInfor.hasRepeatType()) {
                    ret = true;
                } else if(RepeatType.week == repeatType && datetimeInfor.hasRepeatType()) {
                    ret = true;
                } else if(RepeatType.month_date == repeatType && datetimeInfor.hasRepeatType()) {
                    ret = true;
                }
            }
        }

        AppLogger.logDebug(TAG, "------>> checkDateTimeInfor() | return " + ret);
        return ret;
    }

    /**
     * Hooks the clear button and the four rows to onClick, then attaches the input limit to the
     * content field.
     */
    private void initView() {
        AppLogger.logDebug(TAG,"initView()");
        initTitleBar();

        findViewById(R.id.r_edit_et_content).clearFocus();

        findViewById(R.id.r_edit_btn_clear_content).setOnClickListener(this);

        findViewById(R.id.r_edit_layout_day).setOnClickListener(this);
        findViewById(R.id.r_edit_layout_time).setOnClickListener(this);
        findViewById(R.id.r_edit_layout_repeat).setOnClickListener(this);
        findViewById(R.id.r_edit_layout_switch).setOnClickListener(this);

        setListener();
    }

    private void setListener() {
        AppLogger.logDebug(TAG,"setListener()");
        setAddressLengthLimit();
    }

    private void setAddressLengthLimit() {
        AppLogger.logDebug(TAG, "----------->> setAddressLengthLimit()");
        // 限制 edittext 最大长度
        EditText mEditText = ((EditText) findViewById(R.id.r_edit_et_content));
        // The content field gets a filter built with the 32-character limit and a text watcher
        // built with this activity.
        InputFilter[] filters = { new ContentLengthFilter(this, MAXLENGTH_ADDRESS) };
        mEditText.setFilters(filters);
        mEditText.addTextChangedListener(new ContentTextWatcher(this));
    }

    /**
     * Refills every view from schedule and datetimeInfor; it runs after each accepted intent and
     * repeat result. A non-empty content puts the cursor at its end.
     */
    private void setView() {
        AppLogger.logDebug(TAG,"setView()");

        String content = schedule.getContent();

        if (content != null && content.length() > 0) {
            ((EditText) findViewById(R.id.r_edit_et_content)).setText(content);
            ((EditText) findViewById(R.id.r_edit_et_content)).setSelection(content.length());
        } else {
            ((EditText) findViewById(R.id.r_edit_et_content)).setText("");
        }

        ((EditText) findViewById(R.id.r_edit_et_content)).clearFocus();

        // The day row is shown only for one-time reminders, matching the click handler that opens
        // the date picker only for that type.
        if (datetimeInfor.getRepeatType() == RepeatType.once) {
            findViewById(R.id.r_edit_layout_day).setVisibility(View.VISIBLE);
            showDay();
        } else {
            findViewById(R.id.r_edit_layout_day).setVisibility(View.GONE);
        }

        showTime();
        showRepeat();

        updateSwitchIcon(schedule.isOpened());
    }

    private void showRepeat() {
        ((TextView) findViewById(R.id.r_edit_tv_repeat)).setText(ScheduleUtil
                .getRepeatText(schedule.getDatetimeInfor()));
    }

    /**
     * Starts from the current moment and replaces only year, month and day, so only the day label
     * built from it matters.
     */
    private void showDay() {
        if(RepeatType.once == datetimeInfor.getRepeatType()) {
            OnceDate date = ((OnceDatetimeInfor) datetimeInfor).getDates().get(0);

            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, date.getYear());
            calendar.set(Calendar.MONTH, date.getMonth() - 1);
            calendar.set(Calendar.DAY_OF_MONTH, date.getDay());

            String monthDate = DateTimeUtil.formatDayLabel(getApplicationContext(),calendar.getTimeInMillis());
            ((TextView) findViewById(R.id.r_edit_tv_day)).setText(monthDate);
            
            AppLogger.logDebug(TAG,"------>> setDayShow() | " + monthDate);
        }
    }

    /**
     * One-time reminders read hour and minute from their first date; the three repeating types use
     * their first Time entry. For any other type the label is left as it was.
     */
    private void showTime() {
        Time time = null;

        RepeatType repeatType = datetimeInfor.getRepeatType();

        if(RepeatType.once == repeatType) {
            time = new Time(((OnceDatetimeInfor) datetimeInfor).getDates().get(0).getHour(),
                    ((OnceDatetimeInfor) datetimeInfor).getDates().get(0).getMinute());
        } else if(RepeatType.everyday == repeatType || RepeatType.week == repeatType
                || RepeatType.month_date == repeatType) {
            time = ((BaseTimeDatetimeInfor) datetimeInfor).getTimes().get(0);
        }

        if(time != null) {
            // Today's date is kept and only hour and minute are set, since only the clock text is
            // formatted.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, time.getHour());
            calendar.set(Calendar.MINUTE, time.getMinute());

            String timeStr = DateTimeUtil.formatClock(getApplicationContext(),calendar.getTimeInMillis());
            ((TextView) findViewById(R.id.r_edit_tv_time)).setText(timeStr);
            
            AppLogger.logDebug(TAG,"------>> setTimeShow() | " + timeStr);
        }
    }

    /**
     * Must run before checkDataLegal, because the next trigger time is computed from the
     * schedule's own date-time info.
     */
    private void saveDatetimeInfor() {
        schedule.setDatetimeInfor(datetimeInfor);
    }

    /**
     * Request code 100 is the one onActivityResult matches; a launch failure is only printed and
     * the screen stays as is.
     */
    private void startRepeatSettingActivity() {
        AppLogger.logDebug(TAG,"startRepeatSettingActivity()");

        Intent intent = new Intent(this, RepeatSettingActivity.class);
        intent.putExtra("com.iflytek.viafly.schedule.EXTRA_SCHEDULE", schedule);

        try{
            startActivityForResult(intent, 100);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only an OK result for request 100 is used. The returned schedule replaces the current one
     * only if its date-time info passes the check; otherwise the earlier datetimeInfor is put
     * back.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        AppLogger.logDebug(TAG,"onActivityResult()");

        if (requestCode == 100 && resultCode == RESULT_OK) {
            Schedule schedule = data.getParcelableExtra("com.iflytek.viafly.schedule.EXTRA_SCHEDULE");

            if(schedule != null) {
                BaseDatetimeInfor oldInfor = datetimeInfor;
                if(checkDateTimeInfor(schedule)) {
                    this.schedule = schedule;
                    setView();
                } else {
                    datetimeInfor = oldInfor;
                }
            }
        }
    }

    /**
     * Left empty, so the base class's skin step does nothing here.
     */
    @Override
    protected void setSkin() {
    }

    /**
     * Hides the default title text and sets up a cancel icon on the left and a save icon with 5 dp
     * padding on the right; the right button leads to onClickTitleRightButton.
     */
    public void initTitleBar(){
        mTitle.setVisibility(View.GONE);
        setTitleBarVisible(true);
        
        mTitleLeftButton.setImageDrawable(ThemeManager.getInstance().getDrawable("image.remind_edit_title_cancel_pic_normal", 0));

        mTitleRightLayout.setVisibility(View.VISIBLE);
        mTitleRightButton.setImageDrawable(ThemeManager.getInstance().getDrawable("image.remind_edit_title_save_pic_normal", 0));
        int buttonPadding = AndroidUtils.dpToPx(this, 5.0F);
        mTitleRightButton.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
        
        setTitleBarBg("color.remind_title_panel_bg");
        setTitleName("编辑提醒");
    }
    
    /**
     * The four overrides below swap the cancel and save icons between their normal and pressed
     * theme drawables.
     */
    @Override
    public void setTitleLeftButtonNormal() {
        mTitleLeftButton.setImageDrawable(
            ThemeManager.getInstance().getDrawable("image.remind_edit_title_cancel_pic_normal",0));
    }

    @Override
    public void setTitleLeftButtonHigh() {
        mTitleLeftButton.setImageDrawable(
            ThemeManager.getInstance().getDrawable("image.remind_edit_title_cancel_pic_pressed",0));
    }

    @Override
    public void setTitleRightButtonNormal() {
        mTitleRightButton.setImageDrawable(
            ThemeManager.getInstance().getDrawable("image.remind_edit_title_save_pic_normal",0));
    }

    @Override
    public void setTitleRightButtonHigh() {
        mTitleRightButton.setImageDrawable(
            ThemeManager.getInstance().getDrawable("image.remind_edit_title_save_pic_pressed",0));
    }
        
}
