/*
 * A screen for adding or editing one reminder, with a text box, date and time buttons and an
 * on/off toggle, filled from an intent that carries an operation string ("add" or "modify") and a
 * parcelable ReminderItem. onCreate and onNewIntent call initIntent to load that item into a
 * shared Calendar, then fillView copies it into the widgets. The pickers edit the Calendar, and
 * confirm runs isRemindLegal before saveToDatabase and finish. For an interaction intent on an
 * "add", a spoken prompt plays, and speechLastResult treats the recognized reply as confirm or
 * cancel along the same validate-and-save path. Stopping the activity or pressing back drops the
 * InteractionHandler, which turns voice handling off until onNewIntent rebuilds it.
 */
package com.iflytek.viafly.reminder.ui;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.business.speech.ITtsListener;
import com.iflytek.business.speech.RecognizerResult;
import com.iflytek.business.speech.SpeechServiceUtil;
import com.iflytek.viafly.R;
import com.iflytek.viafly.reminder.entities.ReminderItem;
import com.iflytek.viafly.skin.customView.XButton;
import com.iflytek.viafly.skin.customView.XEditText;
import com.iflytek.viafly.skin.customView.XImageView;
import com.iflytek.viafly.skin.customView.XRelativeLayout;
import com.iflytek.viafly.ui.model.activity.BaseActivity;

import java.util.ArrayList;
import java.util.Calendar;

import unnamed.ContentLengthFilter;
import unnamed.AndroidUtils;
import unnamed.InteractionHandler;
import unnamed.AppLogger;
import unnamed.ReminderDateSetListener;
import unnamed.ReminderManager;
import unnamed.ReminderTimeSetListener;
import unnamed.ReminderTtsListener;
import unnamed.DateTimeUtil;
import unnamed.SpeechResultListener;
import unnamed.SpeechHandler;
import unnamed.SpeechServiceProxy;

public class ReminderEditActivity extends BaseActivity implements View.OnClickListener, SpeechServiceUtil.ISpeechInitListener, SpeechResultListener
{
    /**
     * Working copy of the reminder's moment: the display methods and pickers read it, and
     * isRemindLegal copies it back into reminderItem, so until confirm the edited time lives here
     * and not in the item.
     */
    private Calendar calendar;
    private ITtsListener ttsListener;
    private ReminderItem reminderItem;
    /**
     * Set by onSpeechInit; in this class it is read only for a log line in isRemindLegal.
     */
    private boolean speechInited;
    /**
     * Set to true once startInteraction has spoken its prompt.
     */
    private boolean speechPrompted;
    /**
     * Operation extra from the intent; saveToDatabase acts only on "add" or "modify", so any other
     * value saves nothing.
     */
    private String operationType;
    private XButton cancelButton;
    private XButton confirmButton;
    private XEditText contentEdit;
    private XButton dateButton;
    private XRelativeLayout openLayout;
    /**
     * Read and written only through the two static accessors below; no instance method uses it.
     */
    private long pickedMillis;
    private DatePickerDialog.OnDateSetListener dateSetListener;
    private TimePickerDialog.OnTimeSetListener timeSetListener;

    /**处理快速点击的防抖参数*/
    private long lastClickTime;
    /**
     * A single Toast reused by showToastTip, so a new tip replaces the visible one instead of
     * queuing behind it.
     */
    private Toast toast;
    private XButton timeButton;

    /**
     * 语音服务接口封装类
     */
    private SpeechServiceUtil speechService;

    private SpeechHandler voiceHelper;

    private static long ONE_SECONDS = 1000L;

    /**
     * 交互模块
     */
    private InteractionHandler interactionHandler;

    /**
     * The TTS, date and time listeners get a reference to this activity at construction, before
     * onCreate has found any views.
     */
    public ReminderEditActivity()
    {
        speechInited = false;
        speechPrompted = false;
        ttsListener = new ReminderTtsListener(this);
        pickedMillis = 0L;
        dateSetListener = new ReminderDateSetListener(this);
        timeSetListener = new ReminderTimeSetListener(this);
        lastClickTime = 0L;
    }

    /**
     * Static accessor returning pickedMillis; together with setPickedMillis it gives code outside
     * the instance read and write access to this private field.
     */
    public static long maybeChangeDateTime(ReminderEditActivity activity)
    {
        return activity.pickedMillis;
    }

    /**
     * Stores millis and returns the same value, so a caller can assign it and use it in one
     * expression.
     */
    public static long setPickedMillis(ReminderEditActivity activity, long millis)
    {
        activity.pickedMillis = millis;
        return millis;
    }

    /**
     * 将内容保存数据库，添加或者修改操作
     *
     */
    private void saveToDatabase(ReminderItem reminderitem)
    {
        AppLogger.d("ReminderEditActivity", "updateDB()");
        // The content is overwritten with the title, so after saving both fields hold the same
        // text.
        reminderitem.setContent(reminderitem.getTitle());
        // The two checks test different literals, so at most one branch runs, and an unrecognized
        // operation writes nothing.
        if (operationType.equals("modify"))
        {
            AppLogger.d("ReminderEditActivity", "------>> modify a remind" + reminderitem.getTitle() + "|LongTime:" + reminderitem.getDateTime());
            ReminderManager.getInstance(getApplicationContext()).updateReminder(reminderitem);
        }
        // A null result from insertReminder counts as a failure, but it is only logged; callers
        // still finish the screen afterward.
        if (operationType.equals("add") && ReminderManager.getInstance(getApplicationContext()).insertReminder(reminderitem) == null)
        {
            AppLogger.d("ReminderEditActivity", "updateDB() | insert new remind error");
        }
    }

    public static void showTipToast(ReminderEditActivity activity, String text)
    {
        activity.showToastTip(text);
    }

    private void showToastTip(String text)
    {
        AppLogger.d("ReminderEditActivity", "showToastTip()");
        // The first call creates the Toast with duration 1 (Toast.LENGTH_LONG); later calls cancel
        // the showing toast and swap in the new text.
        if (toast == null)
        {
            toast = Toast.makeText(this, text, 1);
        } else
        {
            toast.cancel();
            toast.setText(text);
        }
        toast.show();
    }

    /**
     * 显示提醒是否开启
     *
     */
    private void setRemindOption(boolean enabled)
    {
        AppLogger.d("ReminderEditActivity", "setRemindOption()");
        XImageView imageview = (XImageView)findViewById(R.id.iv_option_is_open);
        TextView textview = (TextView)findViewById(R.id.tv_option_summary);
        // Only the checkbox image and the summary text change here; the enabled state itself is
        // kept in reminderItem.
        if (enabled)
        {
            imageview.setCustomBackgound("image.r_edit_open_settings_checkbox_selected_enabled" ,0 );
            textview.setText(R.string.r_new_remind_state_open);
        } else
        {
            imageview.setCustomBackgound("image.r_edit_open_settings_checkbox_unselected_enabled" ,0);
            textview.setText(R.string.r_new_remind_state_close);
        }
    }

    /**
     * Returns false when the intent, its operation extra or its reminder extra is missing, and
     * both callers then finish the activity.
     */
    private boolean initIntent(Intent intent)
    {
        AppLogger.d("ReminderEditActivity", "initIntent()");
        boolean valid = true;
        if (intent == null)
        {
            AppLogger.d("ReminderEditActivity", "------->> intent=null");
            valid = false;
        } else
        {
            operationType = intent.getStringExtra("operation");
            reminderItem = (ReminderItem)intent.getParcelableExtra("com.iflytek.viafly.remind.remind_param");
            AppLogger.d("ReminderEditActivity", "------------->>> mRemind:" + reminderItem);
            if (operationType == null || reminderItem == null)
            {
                valid = false;
            } else
            {
                // A new reminder whose time is 0 gets DateTimeUtil.getNextDateLong(0) before the
                // calendar is loaded.
                if (operationType.equals("add") && reminderItem.getDateTime() == 0L)
                    reminderItem.setDateTime(DateTimeUtil.getNextDateLong(0));
                // The Calendar is created once and reused, so clear drops fields left from an
                // earlier intent before the new time is set.
                if (calendar == null)
                    calendar = Calendar.getInstance();
                calendar.clear();
                calendar.setTimeInMillis(reminderItem.getDateTime());
                // Seconds and milliseconds are dropped so the working time is a whole minute; for
                // example 09:30:45.123 becomes 09:30:00.000.
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                AppLogger.d("ReminderEditActivity", "------>> content=" + reminderItem.getTitle() + "|DateTime=" + reminderItem.getDateTime());
            }
        }
        return valid;
    }

    public static long geOneSecondMillis()
    {
        return ONE_SECONDS;
    }

    public static Calendar getCalendar(ReminderEditActivity activity)
    {
        return activity.calendar;
    }

    /**
     * Validates the reminder and, as a side effect, writes the typed text into its title and the
     * calendar into its date-time, so it must run before saveToDatabase. It returns false after
     * telling the user when the title is empty or when DateTimeUtil.isDated rejects the time. The
     * message is spoken through TTS when isVoiceAdd holds for the intent, and shown as a toast
     * otherwise. The confirm button passes null as the intent.
     */
    private boolean isRemindLegal(Intent intent)
    {
        boolean legal;
        AppLogger.d("ReminderEditActivity", "-------->> isRemindLegal()|mSpeechInitFlag=" + speechInited);
        reminderItem.setTitle(getReminderContent());
        if (reminderItem.getTitle().length() == 0)
        {
            if (isVoiceAdd(intent))
                speechService.speak(getString(R.string.r_remind_content_empty), null, ttsListener);
            else
                showToastTip(getString(R.string.r_remind_content_empty));
            legal = false;
            AppLogger.d("ReminderEditActivity", "isRemindLegal()| return false");
        } else
        {
            // Zeroed again before copying, so the saved value is a whole minute whatever has
            // changed the calendar since initIntent.
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            reminderItem.setDateTime(calendar.getTimeInMillis());
            if (DateTimeUtil.isDated(reminderItem.getDateTime()))
            {
                if (isVoiceAdd(intent))
                    speechService.speak(getResources().getString(R.string.r_remind_dated), null, ttsListener);
                else
                    showToastTip(getResources().getString(R.string.r_remind_dated));
                legal = false;
                AppLogger.d("ReminderEditActivity", "isRemindLegal()| return false");
            } else
            {
                legal = true;
                AppLogger.d("ReminderEditActivity", "isRemindLegal()| return true");
            }
        }
        return legal;
    }

    /**
     * Finds the widgets and sends the toggle row and all four buttons to onClick; it must run
     * before fillView, which writes into these fields.
     */
    private void initView()
    {
        AppLogger.d("ReminderEditActivity", "initView()");
        initTitleBar();
        dateButton = (XButton)findViewById(R.id.btn_set_date);
        timeButton = (XButton)findViewById(R.id.btn_set_time);
        confirmButton = (XButton)findViewById(R.id.btn_new_confirm);
        cancelButton = (XButton)findViewById(R.id.btn_new_cancel);
        contentEdit = (XEditText)findViewById(R.id.et_remind_content);
        contentEdit.clearFocus();
        openLayout = (XRelativeLayout)findViewById(R.id.ll_is_open);
        openLayout.setOnClickListener(this);
        dateButton.setOnClickListener(this);
        timeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        setListeners();
    }

    /**
     * Acts only for an interaction intent while the handler exists. It speaks the reminder's day
     * label plus its natural-language time, followed by a fixed phrase.
     */
    private void startInteraction(Intent intent)
    {
        if (interactionHandler != null && interactionHandler.isInteractionIntent(intent))
        {
            String timeText = DateTimeUtil.formatDayLabel(this, reminderItem.getDateTime())
                    + DateTimeUtil.getNaturalTime(this, reminderItem.getDateTime());
            if (timeText != null)
            {
                String prompt = timeText + getString(R.string.r_voice_remind_you);
                interactionHandler.speakPrompt(prompt);
            } else
            {
                interactionHandler.speakPrompt(reminderItem.getTitle());
            }
            speechPrompted = true;
        }
    }

    /**
     * Static hook that re-renders the date button from the calendar for code outside the instance.
     */
    public static void refreshDateView(ReminderEditActivity activity)
    {
        activity.showDate();
    }

    /**
     * 设置内容输入框的长度限制
     */
    private void setListeners()
    {
        AppLogger.d("ReminderEditActivity", "setListener()");
        setContentLengthLimit();
    }

    /**
     * Static hook that re-renders the time button from the calendar.
     */
    public static void refreshTimeView(ReminderEditActivity activity)
    {
        activity.showTime();
    }

    /**
     * True only for an interaction intent on an "add" while interactionHandler is still set; once
     * onStop or back has nulled the handler, it is false for every intent.
     */
    private boolean isVoiceAdd(Intent intent)
    {
        boolean voiceAdd;
        if (interactionHandler != null && interactionHandler.isInteractionIntent(intent) && operationType.equals("add"))
        {
            voiceAdd = true;
        } else
        {
            AppLogger.d("ReminderEditActivity", "not interaction mode");
            voiceAdd = false;
        }
        return voiceAdd;
    }

    /**
     * 设置提醒内容长度
     *
     */
    private void setContentLengthLimit()
    {
        AppLogger.d("ReminderEditActivity", "----------->> setAddressLengthLimit()");
        InputFilter filters[] = new InputFilter[1];
        // Replaces any existing input filters on the box with a single ContentLengthFilter built
        // with the value 32.
        filters[0] = new ContentLengthFilter(this, 32);
        contentEdit.setFilters(filters);
    }

    /**
     * 根据传递过来的参数初始化view的内容
     */
    private void fillView()
    {
        AppLogger.d("ReminderEditActivity", "setView()");
        String title = reminderItem.getTitle();
        // A null or empty title clears the box; otherwise the text is set and the caret is placed
        // after it.
        if (title != null && title.length() > 0)
        {
            contentEdit.setText(title);
            contentEdit.setSelection(title.length());
        } else
        {
            contentEdit.setText("");
        }
        contentEdit.clearFocus();
        showDate();
        showTime();
        setRemindOption(reminderItem.getEnabled());

    }

    private String getReminderContent()
    {
        AppLogger.d("ReminderEditActivity", "getReminderContent");
        return contentEdit.getText().toString();
    }

    /**
     * 显示日期
     */
    private void showDate()
    {
        AppLogger.d("ReminderEditActivity", "------>> setShowDate()");
        // Both buttons are formatted from the calendar rather than reminderItem, so they show
        // unsaved edits.
        dateButton.setText(DateTimeUtil.formatDayLabel(getApplicationContext(), calendar.getTimeInMillis()));
    }

    private void showTime()
    {
        AppLogger.d("ReminderEditActivity", "------>> setShowTime()");
        timeButton.setText(DateTimeUtil.formatClock(getApplicationContext(), calendar.getTimeInMillis()));
    }

    private void initSpeechService()
    {
        // Builds the TTS wrapper and the InteractionHandler, whose results come back to this
        // activity's SpeechResultListener methods. Called in onCreate, and again in onNewIntent
        // for a voice add after the old service is destroyed.
        speechService = new SpeechServiceUtil(this, this);
        voiceHelper = new SpeechHandler(this, null, new SpeechServiceProxy(this));
        interactionHandler = new InteractionHandler(this, voiceHelper);
        interactionHandler.setResultListener(this);
    }

    public void initTitleBar()
    {
        super.setTitle(getResources().getString(R.string.r_new_title));
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, and gravity 19 is Gravity.LEFT |
        // Gravity.CENTER_VERTICAL; mHead and mTitle are inherited from BaseActivity.
        mHead.setLayoutParams(new android.widget.LinearLayout.LayoutParams(-1, -2));
        mHead.setGravity(19);
        mHead.setPadding(0, 0, 0, AndroidUtils.dip2px(this, 3F));
        android.widget.LinearLayout.LayoutParams layoutparams = new android.widget.LinearLayout.LayoutParams(-2, -2);
        layoutparams.leftMargin = AndroidUtils.dip2px(this, 20F);
        mTitle.setLayoutParams(layoutparams);
        mHead.setCustomBackgound("image.r_edit_title_bar_bg",0);
        mTitle.setCustomStyle("style_remind_edit_title" ,0);
    }

    @Override
    public void onClick(View view)
    {
        boolean flag = true;
        AppLogger.d("ReminderEditActivity", "-------------------->>> onClick");
        // Any tap first stops an ongoing voice interaction, whichever view was tapped.
        if (interactionHandler != null)
            interactionHandler.stop();
        // The toggle is handled before the debounce, so every tap inverts reminderItem's enabled
        // flag and redraws the option.
        if (view.getId() == R.id.ll_is_open)
        {
            boolean newEnabled;
            if (!reminderItem.getEnabled())
                newEnabled = flag;
            else
                newEnabled = false;
            reminderItem.setEnabled(newEnabled);
            setRemindOption(reminderItem.getEnabled());
        } else
        if (System.currentTimeMillis() - lastClickTime < 500L)
        {
            AppLogger.d("ReminderEditActivity", "-------------------->>> Click too much!");
        } else
        {
            lastClickTime = System.currentTimeMillis();
            switch (view.getId())
            {
            case R.id.btn_set_date:
            // Opens the date picker at the calendar's YEAR, MONTH and DAY_OF_MONTH (Calendar
            // fields 1, 2 and 5); an exception from showing it is only logged.
            try
            {
                (new DatePickerDialog(this, dateSetListener, calendar.get(1), calendar.get(2), calendar.get(5))).show();
            }
            catch (Exception ex)
            { 
            	AppLogger.d("ReminderEditActivity", ex.getMessage());
            }

                break;

            case R.id.btn_set_time:
            	// Opens a 24-hour time picker at HOUR_OF_DAY and MINUTE (Calendar fields 11 and
            	// 12).
            	try
            	{
                (new TimePickerDialog(this, timeSetListener, calendar.get(11), calendar.get(12), true)).show();
            	} catch (Exception ex)
            	{
                AppLogger.d("ReminderEditActivity", ex.getMessage());
            }

                break;

            case R.id.btn_new_confirm:
                // When the check fails, isRemindLegal has already shown the reason, and the screen
                // stays open for correction.
                if (isRemindLegal(null))
                {
                    saveToDatabase(reminderItem);
                    finish();
                }
                break;

            case R.id.btn_new_cancel:
                finish();
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        AppLogger.d("ReminderEditActivity", "onCreate");
        super.onCreate(bundle);
        setContentView(R.layout.r_new_reminder_activity);
        // The views must exist before fillView runs; an invalid intent finishes the activity
        // without creating the speech objects.
        initView();

        if (initIntent(getIntent()))
        {
            fillView();
            initSpeechService();
            if (isVoiceAdd(getIntent()))
                startInteraction(getIntent());
        } else
        {
            finish();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // speechService is still null when the intent was invalid in onCreate, hence the check.
        if (speechService != null)
            speechService.destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // 4 is KeyEvent.KEYCODE_BACK; dropping the handler ends voice mode, and the default back
        // handling still runs afterward.
        if (keyCode == 4)
        {
            AppLogger.d("ReminderEditActivity", "onKeyDown");
            if (interactionHandler != null)
            {
                interactionHandler.stop();
                interactionHandler = null;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        AppLogger.d("ReminderEditActivity", "onNewIntent()");
        super.onNewIntent(intent);
        // A new intent reloads the reminder and refills the widgets in place. For a voice add the
        // speech objects are rebuilt, and the prompt is spoken only if the current text and time
        // already pass isRemindLegal.
        if (initIntent(intent))
        {
            fillView();
            if (isVoiceAdd(intent))
            {
                if (speechService != null)
                    speechService.destroy();
                initSpeechService();
            }
            if (isVoiceAdd(intent) && isRemindLegal(intent))
                startInteraction(intent);
        } else
        {
            finish();
        }
    }

    @Override
    public void onSpeechInit()
    {
        speechInited = true;
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Nulling the handler makes isVoiceAdd false from now on, so later validation messages
        // appear as toasts instead of speech.
        if (interactionHandler != null)
        {
            interactionHandler.stop();
            interactionHandler = null;
        }
    }

    @Override
    protected void setSkin()
    {
    }

    @Override
    public void speechErrorResult(int tip, int errorDetail, int errorCode)
    {
        AppLogger.d("ReminderEditActivity", "speechErrorResult");
        // Only the error code is passed on; the tip and detail values are ignored.
        if (interactionHandler != null)
            interactionHandler.onSpeechError(errorCode);
    }

    @Override
    public void speechLastResult(ArrayList results)
    {
        // Anything other than a non-empty list whose first result has focus "select" gets the
        // spoken no-result prompt.
        if (results == null || results.size() <= 0 || !((RecognizerResult)results.get(0)).mFocus.equals("select"))
        {
            speechService.speak(getString(R.string.voice_interation_error_no_result), null, ttsListener);
        } else
        {
            String content = ((RecognizerResult)results.get(0)).mContent;
            // Either of two confirm phrases validates the reminder, then saves it, speaks a
            // closing line and finishes. A failed check keeps the screen open after isRemindLegal
            // reports why, and content that matches neither confirm nor cancel is ignored.
            if (content != null)
                if (content.equals(getString(R.string.voice_interation_confirm)) || content.equals(getString(R.string.voice_interation_confirm2)))
                {
                    if (isRemindLegal(getIntent()))
                    {
                        saveToDatabase(reminderItem);
                        speechService.speak(getString(R.string.voice_interation_remind_add_exit_confirm), null, ttsListener);
                        finish();
                    }
                } else
                if (content.equals(getString(R.string.voice_interation_cancel)))
                {
                    // Cancel speaks a closing line and finishes without saving.
                    speechService.speak(getString(R.string.voice_interation_remind_add_exit_cancel), null, ttsListener);
                    finish();
                }
        }
    }

    @Override
    public void speechParticalResult(ArrayList results)
    {
    }

    @Override
    public void speechVoiceComplete(int status)
    {
    }

    @Override
    public void speechVoiceInterrupt()
    {
    }
}
