/*
 * Static store shared across one voice interaction. It holds the recognition focus and grammar,
 * the retry counters, the SMS draft text and contact choices, the schedule item, the widget views
 * and the handler slots. Every field is static, so all callers read and write the same values
 * without any instance. clear() resets the per-interaction fields to their initial values. It
 * leaves the handler context, the three handler slots, the music listener, the translate settings,
 * the interaction start time, the ASR result from the intent, the schedule-confirm counter, the
 * widget views and several UI flags as they are, so those carry over into the next interaction.
 * setActivitedHandler is the one method with logic beyond storage: it cancels the outgoing handler
 * and keeps it as the inactive one.
 */
package com.iflytek.viafly.handle.entities;

import android.content.Intent;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.dialogmode.ui.remind.WidgetRemindConfirmView;
import com.iflytek.viafly.dialogmode.ui.remind.WidgetRemindView;
import com.iflytek.viafly.dialogmode.ui.sms.WidgetSmsInputView;
import com.iflytek.viafly.handle.impl.ResultHandler;
import com.iflytek.viafly.handle.interfaces.IResultHandler.CancelReason;
import com.iflytek.viafly.schedule.entities.Schedule;
import com.iflytek.yd.util.log.Logging;

import java.util.List;

import unnamed.MusicPlayerListener;
import unnamed.StringPair;
import unnamed.TranslateMode;

public class HandleBlackboard {
    private static String mFocus;
    private static DialogModeHandlerContext mDialogModeHandlerContext;
    private static List mContactSets;
    private static Intent mSpeechIntent;
    private static Object mObject;
    /**
     * Counter read and advanced by getAndIncreaceRetryCount; clear() puts it back to 0, while
     * setRetryCount can set any value.
     */
    private static int mRetryCount;
    private static String[] mGrammar;
    private static IntentType mIntentType;
    /**
     * Never null: it starts as "", clear() writes "", setSmsContent maps null to "", and
     * appendSmsContent only concatenates onto a non-null string.
     */
    private static String mSmsContent = "";
    private static String mRetryContent;
    private static boolean mIsReceiverCardFlag;
    private static WidgetSmsInputView mInputView;
    private static String mReceiverCardContent;
    /**
     * Starts true, and clear() restores true rather than false, so a fresh interaction reads as
     * finished until someone sets it otherwise.
     */
    private static boolean mIsHandleFinishFlag = true;
    private static Schedule mScheduleItem;
    private static StringPair mDefaultContactInfo;
    private static List mShowContentList;
    private static List mSmsContactList; //短信联系人选择时的联系人列表
    private static List mSmsContactItems; //短信联系人选择时的确认列表
    private static StringPair mWantSendContactInfo;
    private static StartHomeInfo mStartHomeInfo;
    private static boolean mIsInBackground = false; //流程在主页中，并且按home键至后台
    /**
     * Starts true, and clear() restores true.
     */
    private static boolean mHandleCancelFlag = true;
    private static boolean isCreditQueryNeedDefault = true;
    private static String mAuthRecoContent;

    /**
     * Not touched by clear(), so a result stored here stays until setResultFromIntent replaces it.
     */
    private static ViaAsrResult mResultFromIntent;
    /**
     * Kept apart from mRetryCount and not reset by clear(); only setScheduleConfirmRetryCount
     * changes it.
     */
    private static int mScheduleConfirmRetryCount;

    // 记录交互开始的时刻
    private static long mInteractionStartTime;

    // 音乐播放界面监听接口
    private static MusicPlayerListener mMusicListener;

    /**
     * Starts as CnToEn and is not reset by clear(), so the last chosen direction persists.
     */
    private static TranslateMode mTranslateMode = TranslateMode.CnToEn;
    // 判断主场景是否是翻译界面
    private static boolean mIsTranlationMode = false;

    private static boolean mIsMusicInfoDialogDisplayed = false; //是否正在展示音乐节点的选择按钮界面
    private static boolean mIsHomeFirstIn = false; //是否首次进入主页
    private static boolean mIsIntentFromSpeechDialogToHome = false;
    /**
     * mActivitedHandler is the current handler and mInActivitedHandler the one it replaced, both
     * maintained by setActivitedHandler; mNewHandler is a separate slot changed only by
     * setNewHandler.
     */
    private static ResultHandler mActivitedHandler, mNewHandler, mInActivitedHandler;

    /**
     * Starts as ""; setCurrentRecordFileName ignores null or empty names, so only clear() brings
     * it back to "".
     */
    private static String mRecordFileName = "";
    private static int mDelayTime = 0; //休眠秒数
    /**
     * -1 until set; clear() restores -1.
     */
    private static int mWakeType = -1; //被唤醒的方式
    private static WidgetRemindView widgetRemindView;
    private static WidgetRemindConfirmView widgetRemindConfirmView;
    private static boolean isViolationReqFromNotice = false;
    // 从搜索界面中按钮点击进入的标志
    private static boolean fromSearchButtonClick = true;

    /**
     * A null argument appends nothing. For example, with "buy " stored, appending "milk" gives
     * "buy milk", and then appending null still gives "buy milk".
     */
    public static void appendSmsContent(String content) {
        if (mSmsContent == null) {
            mSmsContent = "";
        }
        mSmsContent += (content == null ? "" : content);
    }

    /**
     * Resets per-interaction fields only. The handlers, handler context, music listener, translate
     * settings, interaction start time, intent ASR result, schedule-confirm counter, widget views
     * and the background, home, search, music-dialog and violation flags keep their values.
     */
    public static void clear() {
        mFocus = null;
        mContactSets = null;
        mSpeechIntent = null;
        mObject = null;
        mRetryCount = 0;
        mGrammar = null;
        mIntentType = null;
        mSmsContent = "";
        mRetryContent = null;
        mIsReceiverCardFlag = false;
        mInputView = null;
        mReceiverCardContent = null;
        mIsHandleFinishFlag = true;
        mScheduleItem = null;
        mDefaultContactInfo = null;
        mShowContentList = null;
        mSmsContactList = null;
        mWantSendContactInfo = null;
        mSmsContactItems = null;
        mStartHomeInfo = null;
        mHandleCancelFlag = true;
        mAuthRecoContent = null;
        mRecordFileName = "";
        mDelayTime = 0;
        mWakeType = -1;
    }

    public static ResultHandler getActivitedHandler() {
        return mActivitedHandler;
    }

    /**
     * Post-increment: it returns the value before adding one. Right after clear(), the first call
     * returns 0 and leaves 1, and the second returns 1 and leaves 2.
     */
    public static int getAndIncreaceRetryCount() {
        return mRetryCount++;
    }

    public static String getAuthRecoContent() {
        return mAuthRecoContent;
    }

    public static List getContactSets() {
        return mContactSets;
    }

    public static String getCurrentRecordFileName() {
        return mRecordFileName;
    }

    public static StringPair getDefaultContactInfo() {
        return mDefaultContactInfo;
    }

    public static int getDelayTime() {
        return mDelayTime;
    }

    public static DialogModeHandlerContext getDialogModeHandlerContext() {
        return mDialogModeHandlerContext;
    }

    public static String getFocus() {
        return mFocus;
    }

    public static String[] getGrammar() {
        return mGrammar;
    }

    public static ResultHandler getInActivitedHandler() {
        return mInActivitedHandler;
    }

    public static WidgetSmsInputView getInputView() {
        return mInputView;
    }

    public static IntentType getIntentType() {
        return mIntentType;
    }

    public static long getInteractionStartTime() {
        return mInteractionStartTime;
    }

    public static MusicPlayerListener getMusicListener() {
        return mMusicListener;
    }

    public static ResultHandler getNewHandler() {
        return mNewHandler;
    }

    public static Object getObject() {
        return mObject;
    }

    public static String getReceiverCardContent() {
        return mReceiverCardContent;
    }

    public static ViaAsrResult getResultFromIntent() {
        return mResultFromIntent;
    }

    public static String getRetryContent() {
        return mRetryContent;
    }

    public static int getRetryCount() {
        return mRetryCount;
    }

    public static int getScheduleConfirmRetryCount() {
        return mScheduleConfirmRetryCount;
    }

    public static Schedule getScheduleItem() {
        return mScheduleItem;
    }

    public static List getShowContentList() {
        return mShowContentList;
    }

    public static List getSmsContactItems() {
        return mSmsContactItems;
    }

    public static List getSmsContactList() {
        return mSmsContactList;
    }

    public static String getSmsContent() {
        return mSmsContent;
    }

    public static Intent getSpeechIntent() {
        return mSpeechIntent;
    }

    public static StartHomeInfo getStartHomeInfo() {
        return mStartHomeInfo;
    }

    public static TranslateMode getTranslateMode() {
        return mTranslateMode;
    }

    public static int getWakeType() {
        return mWakeType;
    }

    public static StringPair getWantSendContactInfo() {
        return mWantSendContactInfo;
    }

    public static WidgetRemindConfirmView getWidgetRemindConfirmView() {
        return widgetRemindConfirmView;
    }

    public static WidgetRemindView getWidgetRemindView() {
        return widgetRemindView;
    }

    public static boolean isCreditQueryNeedDefault() {
        return isCreditQueryNeedDefault;
    }

    public static boolean isHandleCancelFlag() {
        return mHandleCancelFlag;
    }

    public static boolean isHandleFinishFlag() {
        return mIsHandleFinishFlag;
    }

    public static boolean isHomeFirstIn() {
        return mIsHomeFirstIn;
    }

    public static boolean isInBackground() {
        return mIsInBackground;
    }

    public static boolean isIntentFromSpeechDialogToHome() {
        return mIsIntentFromSpeechDialogToHome;
    }

    public static boolean isMusicInfoDialogDisplayed() {
        return mIsMusicInfoDialogDisplayed;
    }

    public static boolean isReceiverCardFlag() {
        return mIsReceiverCardFlag;
    }

    public static boolean isTranlationMode() {
        return mIsTranlationMode;
    }

    public static boolean isViolationReqFromNotice() {
        return isViolationReqFromNotice;
    }

    public static boolean isfromSearchButtonClick() {
        return fromSearchButtonClick;
    }

    /**
     * Cancels the current handler with CancelReason.other only when it is non-null and a different
     * instance from newHandler, so setting the same handler again cancels nothing. The old active
     * handler then moves to the inactive slot, even if it is the same instance. The new one gets
     * its cancel reason reset to null. Passing null cancels the current handler and leaves the
     * active slot empty.
     */
    public static void setActivitedHandler(ResultHandler newHandler) {
        if (mActivitedHandler != null && mActivitedHandler != newHandler) {
            mActivitedHandler.cancel(CancelReason.other);
        }
        mInActivitedHandler = mActivitedHandler;
        mActivitedHandler = newHandler;
        if (mActivitedHandler != null)
            mActivitedHandler.setCancelReason(null);
    }

    public static void setAuthRecoContent(String authRecoContent) {
        mAuthRecoContent = authRecoContent;
    }

    public static void setContactSets(List contactSets) {
        mContactSets = contactSets;
    }

    public static void setCreditQueryNeedDefault(boolean isCreditQueryNeedDefault) {
        HandleBlackboard.isCreditQueryNeedDefault = isCreditQueryNeedDefault;
    }

    /**
     * Null or empty names are ignored and the previous name is kept; for example, setting "a.pcm"
     * and then "" leaves "a.pcm".
     */
    public static void setCurrentRecordFileName(String fileName) {
        if (fileName != null && fileName.length() > 0) {
            mRecordFileName = fileName;
        }
    }

    public static void setDefaultContactInfo(StringPair defaultContactInfo) {
        mDefaultContactInfo = defaultContactInfo;
    }

    public static void setDelayTime(int second) {
        mDelayTime = second;
    }

    public static void setDialogModeHandlerContext(
            DialogModeHandlerContext dialogModeHandlerContext) {
        mDialogModeHandlerContext = dialogModeHandlerContext;
    }

    public static void setFocus(String focus) {
        mFocus = focus;
    }

    public static void setFromSearchButtonClick(boolean fromSearchButtonClick) {
        HandleBlackboard.fromSearchButtonClick = fromSearchButtonClick;
    }

    public static void setGrammar(String[] grammar) {
        mGrammar = grammar;
    }

    public static void setHandleCancelFlag(boolean cancelFlag) {
        mHandleCancelFlag = cancelFlag;
    }

    public static void setHandleFinishFlag(boolean bFlag) {
        mIsHandleFinishFlag = bFlag;
    }

    public static void setHomeFirstIn(boolean isHomeFirstIn) {
        HandleBlackboard.mIsHomeFirstIn = isHomeFirstIn;
    }

    public static void setInBackground(boolean isInBackground) {
        HandleBlackboard.mIsInBackground = isInBackground;
    }

    public static void setInputView(WidgetSmsInputView inputView) {
        mInputView = inputView;
    }

    public static void setIntentFromSpeechDialogToHome(boolean mIsIntentFromSpeechDialogToHome) {
        HandleBlackboard.mIsIntentFromSpeechDialogToHome = mIsIntentFromSpeechDialogToHome;
    }

    public static void setIntentType(IntentType intentType) {
        mIntentType = intentType;
    }

    /**
     * Logs the value under the "Via" tag before storing it.
     */
    public static void setInteractionStartTime(long interactionStartTime) {
        Logging.d("Via", "setInteractionStartTime = " + interactionStartTime);
        HandleBlackboard.mInteractionStartTime = interactionStartTime;
    }

    public static void setMusicInfoDialogDisplayed(boolean mIsMusicInfoDialogDisplayed) {
        HandleBlackboard.mIsMusicInfoDialogDisplayed = mIsMusicInfoDialogDisplayed;
    }

    public static void setMusicListener(MusicPlayerListener musicListener) {
        HandleBlackboard.mMusicListener = musicListener;
    }

    public static void setNewHandler(ResultHandler newHandler) {
        HandleBlackboard.mNewHandler = newHandler;
    }

    public static void setObject(Object object) {
        mObject = object;
    }

    public static void setReceiverCardContent(String receiverCardContent) {
        mReceiverCardContent = receiverCardContent;
    }

    public static void setReceiverCardFlag(boolean isReceiverCardFlag) {
        mIsReceiverCardFlag = isReceiverCardFlag;
    }

    public static void setResultFromIntent(ViaAsrResult resultFromIntent) {
        mResultFromIntent = resultFromIntent;
    }

    public static void setRetryContent(String retryContent) {
        mRetryContent = retryContent;
    }

    public static void setRetryCount(int retryCount) {
        mRetryCount = retryCount;
    }

    public static void setScheduleConfirmRetryCount(int scheduleConfirmRetryCount) {
        HandleBlackboard.mScheduleConfirmRetryCount = scheduleConfirmRetryCount;
    }

    public static void setScheduleItem(Schedule item) {
        mScheduleItem = item;
    }

    public static void setShowContentList(List mShowContentList) {
        HandleBlackboard.mShowContentList = mShowContentList;
    }

    public static void setSmsContactItems(List mSmsContactItems) {
        HandleBlackboard.mSmsContactItems = mSmsContactItems;
    }

    public static void setSmsContactList(List contactList) {
        mSmsContactList = contactList;
    }

    /**
     * Stores "" in place of null so that mSmsContent stays non-null.
     */
    public static void setSmsContent(String smsContent) {
        mSmsContent = smsContent == null ? "" : smsContent;
    }

    public static void setSpeechIntent(Intent speechIntent) {
        mSpeechIntent = speechIntent;
    }

    public static void setStartHomeInfo(StartHomeInfo startHomeInfo) {
        mStartHomeInfo = startHomeInfo;
    }

    public static void setTranlationMode(boolean mIsTranlationMode) {
        HandleBlackboard.mIsTranlationMode = mIsTranlationMode;
    }

    public static void setTranslateMode(TranslateMode translateMode) {
        mTranslateMode = translateMode;
    }

    public static void setViolationReqFromNotice(boolean isViolationReqFromNotice) {
        HandleBlackboard.isViolationReqFromNotice = isViolationReqFromNotice;
    }

    public static void setWakeType(int wake) {
        mWakeType = wake;
    }

    public static void setWantSendContactInfo(StringPair wantSendContactInfo) {
        mWantSendContactInfo = wantSendContactInfo;
    }

    public static void setWidgetRemindConfirmView(
            WidgetRemindConfirmView view) {
        widgetRemindConfirmView = view;
    }

    public static void setWidgetRemindView(WidgetRemindView view) {
        widgetRemindView = view;
    }
}
