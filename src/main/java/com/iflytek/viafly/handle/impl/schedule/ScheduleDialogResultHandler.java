/*
 * Handles reminder results in dialog mode and runs a short spoken follow-up when a "tomorrow"
 * reminder is made between midnight and 2 a.m. The follow-up state lives in HandleBlackboard:
 * showConfirmUI stores the pending schedule, grammar, intent type and speech intent. On the next
 * utterance, onFinishFilter reads the intent type and onSuccess routes to the today/tomorrow
 * choice. After a prompt finishes playing, onPlayCompletedCallBack restarts recognition with the
 * stored intent unless the turn was cancelled or interrupted, and each created reminder is
 * inserted through ScheduleOperateManager, then shown and spoken.
 */
package com.iflytek.viafly.handle.impl.schedule;

import android.content.Intent;
import android.os.Handler;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.R;
import com.iflytek.viafly.dialogmode.ui.answer.WidgetViaFlyAnswerView;
import com.iflytek.viafly.dialogmode.ui.remind.WidgetRemindConfirmView;
import com.iflytek.viafly.dialogmode.ui.remind.WidgetRemindView;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import com.iflytek.viafly.handle.entities.DialogModeHandlerContext;
import com.iflytek.viafly.handle.entities.HandleBlackboard;
import com.iflytek.viafly.handle.entities.IntentType;
import com.iflytek.viafly.handle.interfaces.IResultHandler.CancelReason;
import com.iflytek.viafly.schedule.datetime.entities.OnceDate;
import com.iflytek.viafly.schedule.datetime.filterResult.BaseDatetimeInfor;
import com.iflytek.viafly.schedule.datetime.filterResult.OnceDatetimeInfor;
import com.iflytek.viafly.schedule.entities.Schedule;

import java.util.Calendar;
import java.util.List;

import unnamed.AitalkManager;
import unnamed.AppLogger;
import unnamed.SpeechContentType;
import unnamed.DateTimeUtil;
import unnamed.PlayCallback;
import unnamed.RepeatType;
import unnamed.ScheduleFilterResult;
import unnamed.ScheduleOperateManager;
import unnamed.ScheduleUtil;
import unnamed.SpeechHandler;
import unnamed.TextTagUtils;

public class ScheduleDialogResultHandler extends ScheduleResultHandler {
    private static final String TAG = "Via_" + ScheduleDialogResultHandler.class.getSimpleName();

    private DialogModeHandlerContext mDialogModeHandlerContext;

    private PlayCallback mTtsListener;

    /**
     * Taken from the dialog context in onFinishFilter, and cancel dereferences it, so
     * onFinishFilter must run first.
     */
    private SpeechHandler mSpeechHandler;

    /**
     * Set by cancel or an interruption; once it is true, the end of playback clears the blackboard
     * instead of restarting recognition.
     */
    private boolean mCancelFlag = false;

    private Intent mSpeechIntent;

    /**
     * Becomes true after a confirmation or first retry prompt, and only then does
     * onPlayCompletedCallBack continue the follow-up.
     */
    private boolean mNeedChoose = false;

    /**
     * A snapshot of the blackboard's intent type taken in onFinishFilter, so onSuccess routes by
     * what the previous turn asked for.
     */
    private IntentType mIntentType;

    /**
     * An empty content returns false without touching storage; otherwise the result is whatever
     * insertRemind reports. A null content throws on length().
     */
    private boolean addRemind(Schedule schedule) {
        boolean isSuc = false;
        if (schedule.getContent().length() == 0) {
            //无效的提醒，不会被添加
        } else {
            isSuc = ScheduleOperateManager.getInstance(mContext.getApplicationContext()).insertRemind(schedule);
        }
        return isSuc;
    }

    /**
     * Handles a reply that names neither today nor tomorrow, and the retry counter alternates. At
     * 0 it prompts again, re-shows the stored confirm view, re-arms the same recognition and sets
     * the count to 1. At 1 it gives the second prompt without re-arming recognition or setting
     * mNeedChoose, and resets the count to 0.
     */
    private void retry() {
        if (HandleBlackboard.getScheduleConfirmRetryCount() == 0) {
            mNeedChoose = true;
            String tip = getString(R.string.voice_interaction_remind_retry_first_number);
            WidgetViaFlyAnswerView answerView = mHandlerHelper.createAnswerView(null);
            answerView.setText(tip);
            mHandlerHelper.showComponentWithSpeech(answerView, TextTagUtils.wrapTagX1K2(tip),
                    mTtsListener, 1000, 0);

            WidgetRemindConfirmView confirmView = HandleBlackboard.getWidgetRemindConfirmView();
            if (confirmView != null) {
                mHandlerHelper.showComponentDelayed(confirmView, 1500);
            }
            // The reply is recognized against a local grammar holding just the today and tomorrow
            // strings.
            String[] grammar = {mContext.getString(R.string.voice_today), mContext.getString(R.string.voice_tomorrow)};
            mSpeechIntent = new Intent();
            mSpeechIntent.putExtra("engine_type", 17);
            mSpeechIntent.putExtra("web_scene", "all");
            mSpeechIntent.putExtra("local_scene", "schedule");
            mSpeechIntent.putExtra("local_lexicon_item", grammar);
            mSpeechIntent.putExtra("local_lexicon_name", AitalkManager.getSelectTag());
            // Keeps the schedule already on the blackboard, so the next turn's choice still
            // adjusts the same pending reminder.
            updateBlackboard(HandleBlackboard.getScheduleItem(), grammar, IntentType.select_schedule_confirm,
                    mSpeechIntent, "schedule");
            HandleBlackboard.setScheduleConfirmRetryCount(1);
        } else if (1 == HandleBlackboard.getScheduleConfirmRetryCount()) {
            String tip = getString(R.string.voice_interaction_retry_second);
            WidgetViaFlyAnswerView answerView = mHandlerHelper.createAnswerView(null);
            answerView.setText(tip);
            mHandlerHelper.showComponentWithSpeech(answerView, TextTagUtils.wrapTagX1K2(tip),
                    mTtsListener, 1000, 0);
            WidgetRemindConfirmView confirmView = HandleBlackboard.getWidgetRemindConfirmView();
            if (confirmView != null) {
                mHandlerHelper.showComponentDelayed(confirmView, 1500);
            }
            HandleBlackboard.setScheduleConfirmRetryCount(0);
        }
    }

    /**
     * Asks whether today or tomorrow was meant and shows the confirm widget with speech. It saves
     * the widget on the blackboard so retry can show it again, and writes the pending schedule and
     * speech intent there for the next turn.
     */
    private void showConfirmUI(Schedule schedule) {
        //开始人机对话
        mNeedChoose = true;
        createAnswerView(mFilterResult);
        String tip = "需要确认一下，是今天还是明天?";
        mAnswerView.setText(tip);
        WidgetRemindConfirmView confirmView = new WidgetRemindConfirmView(mDialogModeHandlerContext);
        mHandlerHelper.showComponentWithSpeech(confirmView, tip, mTtsListener, 2500, 0);
        HandleBlackboard.setWidgetRemindConfirmView(confirmView);
        String[] grammar = {mContext.getString(R.string.voice_today), mContext.getString(R.string.voice_tomorrow)};
        mSpeechIntent = new Intent();
        mSpeechIntent.putExtra("engine_type", 17);
        mSpeechIntent.putExtra("web_scene", "all");
        mSpeechIntent.putExtra("local_scene", "schedule");
        mSpeechIntent.putExtra("local_lexicon_item", grammar);
        mSpeechIntent.putExtra("local_lexicon_name", AitalkManager.getSelectTag());
        updateBlackboard(schedule, grammar, IntentType.select_schedule_confirm, mSpeechIntent, "schedule");
    }

    /**
     * All five values are written together so the next handler sees a consistent follow-up state;
     * HandleBlackboard.clear ends it.
     */
    private void updateBlackboard(Schedule schedule, String[] grammar, IntentType type, Intent intent, String focus) {
        HandleBlackboard.setGrammar(grammar);
        HandleBlackboard.setIntentType(type);
        HandleBlackboard.setSpeechIntent(intent);
        HandleBlackboard.setFocus(focus);
        HandleBlackboard.setScheduleItem(schedule);
    }

    @Override
    public boolean cancel(CancelReason reason) {
        // Ends any active recognition session before the flag is set and the base cancel runs.
        if (mSpeechHandler.getState() != SpeechHandler.STATE_IDLE) {
            mSpeechHandler.enterCancelState();
        }
        mCancelFlag = true;
        return super.cancel(reason);
    }

    /**
     * Speaks the second retry prompt; the text view shows it with tags stripped while speech keeps
     * them. It then shows a remind widget for the blackboard's pending schedule after delay 2500
     * and clears the blackboard, ending the follow-up.
     */
    @Override
    protected void clickHandle() {
        String tip = mContext.getString(R.string.voice_interaction_retry_second);
        //播报询问句
        WidgetViaFlyAnswerView answerView = mHandlerHelper.createAnswerView(null);
        answerView.setText(TextTagUtils.stripTags(tip));
        mHandlerHelper.showComponentWithSpeech(answerView, tip, mTtsListener, 1000, 0);
        WidgetRemindView remindView = new WidgetRemindView(this, mDialogModeHandlerContext,
                HandleBlackboard.getScheduleItem(), mRecognizerResult);
        mHandlerHelper.showComponentDelayed(remindView, 2500);
        HandleBlackboard.clear();
    }

    @Override
    public void onFinishFilter(ViaAsrResult viaInputEntity, FilterResult filterResult) {
        super.onFinishFilter(viaInputEntity, filterResult);
        // The cast assumes a dialog-mode context. These fields feed cancel,
        // onPlayCompletedCallBack and the follow-up prompts.
        mDialogModeHandlerContext = (DialogModeHandlerContext) mHandlerContext;
        mTtsListener = mDialogModeHandlerContext.getTtsListener();
        mSpeechHandler = mDialogModeHandlerContext.getSpeechHandler();
        mIntentType = HandleBlackboard.getIntentType();
        // There is no fallback to the recognizer text here, so a null filter result throws.
        String rawText = filterResult.getRawText();
        createQuestionView(rawText);
    }

    @Override
    public void onInterruptedCallback() {
        AppLogger.logDebug(TAG, "------------------------->>>onInterruptedCallback()");
        mCancelFlag = true;
        super.onInterruptedCallback();
    }

    @Override
    public void onPlayBeginCallBack() {
        super.onPlayBeginCallBack();
    }

    @Override
    public void onPlayCompletedCallBack(int playCode) {
        AppLogger.logDebug(TAG, "------------------------->>>onPlayCompletedCallBack()");
        super.onPlayCompletedCallBack(playCode);
        // Only a turn that asked a question continues. With a success status and no cancellation,
        // recognition restarts with the stored intent unless the context is in edit mode, and in
        // edit mode nothing is cleared. On cancellation or any other status, the follow-up state
        // is discarded.
        if (mNeedChoose) {
            if (mFilterResult.getStatus().equals("success")) {
                if (!mCancelFlag) {
                    if (!mDialogModeHandlerContext.isEditMode()) {
                        mSpeechHandler.initWith(null, mSpeechIntent);
                    }
                } else {
                    HandleBlackboard.clear();
                }
            } else {
                HandleBlackboard.clear();
            }
        }
    }

    @Override
    public void onSuccess(ViaAsrResult result, FilterResult filterResult) {
        // A pending follow-up, meaning any non-normal intent type, bypasses the base dispatch.
        // Only select_schedule_confirm is handled; other non-normal types do nothing.
        if (mIntentType != null && mIntentType != IntentType.normal) {
            if (mIntentType == IntentType.select_schedule_confirm) {
                AppLogger.logDebug(TAG, "----------------------->>> select today or tomorrow");
                String text = filterResult.getRawText();
                AppLogger.logDebug(TAG, "----------------------->>> select " + text);
                // The reply is matched by substring, so any sentence containing today or tomorrow
                // counts, and when both appear, today wins.
                if (text.contains("今天") || text.contains("明天")) {
                    //正确选择今天或明天
                    Schedule schedule = HandleBlackboard.getScheduleItem();
                    if (text.contains("今天")) {
                        //设置时间为今天
                        schedule.setTriggerTime(schedule.getTriggerTime() - 86400000L);
                        schedule.setDateRawText("今天");
                        BaseDatetimeInfor outDateInfor = schedule.getDatetimeInfor();
                        if (outDateInfor != null && outDateInfor instanceof OnceDatetimeInfor) {
                            List<OnceDate> dates = ((OnceDatetimeInfor) outDateInfor).getDates();
                            if (dates != null && dates.size() > 0) {
                                dates.get(0).addDays(-1);
                            }
                        }
                    } else if (text.contains("明天")) {
                        // Choosing tomorrow keeps the parsed time unchanged; only the spoken label
                        // is set.
                        schedule.setDateRawText("明天");
                    }
                    // showWidgetRemindUI saves and announces the reminder and also clears the
                    // blackboard, so the clear that follows repeats it.
                    showWidgetRemindUI(schedule);
                    HandleBlackboard.clear();
                } else {
                    retry();
                }
            }

        } else {
            super.onSuccess(result, filterResult);
        }
    }

    /**
     * Stores the schedule on the blackboard. When the user said tomorrow during hours 0 and 1, it
     * asks whether today or tomorrow was meant; otherwise the reminder is created at once.
     */
    @Override
    protected void showCreateUI(ScheduleFilterResult filterResult) {
        AppLogger.logDebug(TAG, "----------------------->>> showCreateUI()");
        Schedule schedule = filterResult.getSchedule();
        String rawText = schedule.getRawText();
        HandleBlackboard.setObject(schedule);
        Calendar current = Calendar.getInstance();
        int hour = current.get(Calendar.HOUR_OF_DAY);
        // HOUR_OF_DAY is never negative, so the test reduces to hours 0 and 1. For example, at
        // 01:59 it asks, and at 02:00 it does not.
        if (rawText != null && rawText.contains("明天") && hour >= 0 && hour < 2) {
            //需要继续人机会话进行确认
            showConfirmUI(schedule);
        } else {
            //自动进行处理
            showWidgetRemindUI(schedule);
        }
    }

    @Override
    protected void showViewUI(final ScheduleFilterResult filterResult) {
        createAnswerView(filterResult);
        String tip = "正在打开提醒列表";
        mAnswerView.setText(tip);
        mHandlerHelper.speakWithType(TextTagUtils.wrapTagX1K2(tip),
                mTtsListener, 1000, SpeechContentType.normal, 0);
        // The list opens 3000 ms after speech is queued, and only if the handler has not been
        // cancelled in the meantime. The Handler uses the calling thread's looper.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (getCancelReason() == null) {
                    startRemindListActivity(mContext, filterResult.getTip());
                }
            }
        }, 3000);
    }

    /**
     * Trims the trigger time to whole minutes and builds a day label: repeat text for a repeating
     * reminder, else the raw date text or a formatted day. It then inserts the reminder and shows
     * and speaks the outcome; the remind widget appears only on success.
     */
    public void showWidgetRemindUI(final Schedule schedule) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.setTimeInMillis(schedule.getTriggerTime());
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        BaseDatetimeInfor datetimeInfor = schedule.getDatetimeInfor();
        String dayText = "";
        // datetimeInfor must be non-null here, or this line throws.
        boolean isRepeatRemind = datetimeInfor.getRepeatType() != RepeatType.once;
        if (isRepeatRemind) {
            // 如果是重复提醒，需要显示重复设置文本
            dayText = ScheduleUtil.getRepeatText(mContext, datetimeInfor);
        } else {
            dayText = schedule.getDateRawText();
            // An empty or unset raw label falls back to one computed from the trigger time.
            if (dayText == null || "".equals(dayText)) {
                dayText = DateTimeUtil.formatDayLabel(mContext, calendar.getTimeInMillis());
            }
        }
        String timeText = DateTimeUtil.getNaturalTime(mContext, calendar.getTimeInMillis());

        boolean isSuc = addRemind(schedule);
        String tip;
        // On success the day-and-time part is wrapped in one tag and the suffix is appended
        // outside it; on failure the remind_dated string is used.
        if (isSuc) {
            tip = "提醒新建成功，" + dayText + timeText;
            tip = TextTagUtils.wrapTagN2(tip);
            tip += "提醒您";
        } else {
            tip = mContext.getString(R.string.remind_dated);
        }

        createAnswerView(mFilterResult);
        mAnswerView.setText(TextTagUtils.stripTags(tip));
        // Speech happens only with a dialog-mode context, while the text view is shown either way.
        if (mHandlerContext instanceof DialogModeHandlerContext) {
            PlayCallback ttsListener = ((DialogModeHandlerContext) mHandlerContext).getTtsListener();
            mHandlerHelper.speakWithType(TextTagUtils.wrapTagX1K2(tip),
                    ttsListener, 2000, SpeechContentType.normal, 0);
        }

        if (isSuc) {
            WidgetRemindView remindView = new WidgetRemindView(this, mDialogModeHandlerContext, schedule, mRecognizerResult);
            HandleBlackboard.setWidgetRemindView(remindView);
            mHandlerHelper.showComponentDelayed(remindView, 2500);
        }

        // Clearing here ends any follow-up, whether the reminder came from the direct path or from
        // the today/tomorrow choice.
        HandleBlackboard.clear();
    }
}
