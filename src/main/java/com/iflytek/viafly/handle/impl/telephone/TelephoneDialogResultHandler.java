/*
 * Handles a recognized phone-call request in dialog mode. It resolves the spoken contact, narrows
 * down ambiguous names or numbers over several speech turns, and then dials, shows a dial view
 * with a countdown, or asks for spoken confirmation when car mode is on. Each turn enters through
 * onFinishFilter and onSuccess, which read the last intent type from HandleBlackboard to pick a
 * branch and write state for the next turn back to it. mCallHandleState records the phase, and
 * onPlayCompletedCallBack uses it after speech ends to dial, listen again or ask for confirmation.
 * cancel sets mCancelFlag, which stops delayed dial runnables and later speech callbacks from
 * dialing.
 */
package com.iflytek.viafly.handle.impl.telephone;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.R;
import com.iflytek.viafly.call.util.CallContactHelper;
import com.iflytek.viafly.contacts.entities.ContactItem;
import com.iflytek.viafly.dialogmode.ui.answer.WidgetViaFlyAnswerView;
import com.iflytek.viafly.dialogmode.ui.telephone.WidgetCallView;
import com.iflytek.viafly.filter.factory.RecognizeFilterFactory;
import com.iflytek.viafly.filter.impl.TelephoneRecognizeFilter;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import com.iflytek.viafly.filter.interfaces.RecognizeFilter;
import com.iflytek.viafly.filter.result.impl.ContactFilterResult;
import com.iflytek.viafly.handle.entities.DialogModeHandlerContext;
import com.iflytek.viafly.handle.entities.HandleBlackboard;
import com.iflytek.viafly.handle.entities.HandleGrammarData;
import com.iflytek.viafly.handle.entities.IntentType;
import com.iflytek.viafly.handle.interfaces.IResultHandler.CancelReason;
import com.iflytek.viafly.handle.util.ContactInteractionHandler;
import com.iflytek.viafly.handle.util.ContactInteractionHelper;
import com.iflytek.viafly.handle.util.HandleResultUtil;
import com.iflytek.yd.util.log.LoggingTime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.BroadcastSender;
import unnamed.AppLogger;
import unnamed.AppSettings;
import unnamed.StringUtils;
import unnamed.SpeechHandler;
import unnamed.PlayCallback;
import unnamed.AitalkManager;
import unnamed.SpeechOpLogHelper;
import unnamed.CarModeManager;
import unnamed.StringPair;
import unnamed.ContactRecord;
import unnamed.ContactCompareManager;
import unnamed.AddFlagHolder;
import unnamed.SpeechContentType;
import unnamed.TextTagUtils;

/**
 * 打电话语音助手结果处理器
 */
public class TelephoneDialogResultHandler extends TelephoneResultHandler {

    /**
     * Same object as mHandlerContext, cast in onFinishFilter; it stays null until then, so
     * showNoResult, startCallView and the speech callbacks need onFinishFilter to have run first.
     */
    private DialogModeHandlerContext mDialogModeHandlerContext;
    /**
     * TTS listener from the dialog context, passed to every showComponentWithSpeech and
     * speakWithType call in this handler.
     */
    private PlayCallback mITtsListener;
    private SpeechHandler mSpeechHandler;
    /**
     * Phase of the call flow; handleAfterSpeak and the delayed dial runnables branch on it. The
     * initial call_get_contact matches no phase branch in handleAfterSpeak, so it falls through to
     * the contact interaction callbacks.
     */
    private CallHandleState mCallHandleState = CallHandleState.call_get_contact;

    /**
     * Delay in milliseconds before the automatic dial, used only when speech dialog mode is off or
     * the call mode is 1.
     */
    private static final long DELAY_CALL_TIME = 3000;//3s
    /**
     * Prompt mode of the current result; 1 resets the retry count here, and elsewhere makes a
     * confirmed choice dial at once without showing the call view.
     */
    private int mResultPromptMode;
    /**
     * Name of the contact about to be called, set together with mDialNumber by the select and
     * start-task methods before any view or dial uses them.
     */
    private String mDialName;

    String mDialNumber;

    /**
     * Set by cancel and not reset anywhere in this class; pending dial runnables and
     * onPlayCompletedCallBack check it so nothing is dialed after a cancel.
     */
    boolean mCancelFlag = false;
    /**
     * Read and written only through dAdd, which is handed to showDefaultNumberView; cancel sets it
     * to false.
     */
    boolean isAdd = true;

    /**
     * Adapter that lets the interaction handler read and change isAdd on this instance.
     */
    private AddFlagHolder dAdd = new DialogAddFlagHolder(this);

    @Override
    protected void initContactInteraction() {
        // Created only once, so later turns reuse the same interaction handler and the state it
        // holds.
        if (null == mContactInteractionHandler) {
            mContactInteractionHandler = new ContactInteractionHandler(mHandlerContext, "telephone", this, mContactFilterResult);
        }

        // The intent type saved by the previous turn selects the branch in onSuccess; null means
        // no earlier turn and is treated as normal below.
        mLastIntentType = HandleBlackboard.getIntentType();
        mResultPromptMode = mRecognizerResult.getPromptMode();
        // Clears the reason left by any earlier cancel.
        mCancelReason = null;
        HandleBlackboard.setFocus("telephone");
        // A prompt mode of 1 starts the retry count again from zero.
        if (mResultPromptMode ==  1) {
            HandleBlackboard.setRetryCount(0);
        }
        if (null == mLastIntentType) {
            mLastIntentType = IntentType.normal;
        }
    }

    @Override
    public void onFinishFilter(ViaAsrResult result, FilterResult filterResult) {
        super.onFinishFilter(result, filterResult);
        // Context-derived fields are cached here, so later callbacks depend on this method running
        // before them.
        mDialogModeHandlerContext = (DialogModeHandlerContext) mHandlerContext;
        mITtsListener = mDialogModeHandlerContext.getTtsListener();

        mSpeechHandler = mDialogModeHandlerContext.getSpeechHandler();
        mRawText = filterResult.getRawText();
        // onFail's showNoResult needs the contact result and the interaction too, not only onSuccess
        if (filterResult instanceof ContactFilterResult) {
            mContactFilterResult = (ContactFilterResult) filterResult;
        }
        // Must run before isManualCall, which reads the mLastIntentType that
        // initContactInteraction sets for this turn.
        initContactInteraction();

        if(!isManualCall()) {//手动拨号时不显示提问界面
            createQuestionView(mRawText);     //显示问句界面
        }
    }

    @Override
    public void onSpeechError(int error) {
        super.onSpeechError(error);
        AppLogger.d("Via_TelephoneResultHandler", "onSpeechError | errorCode = " + error);
        // On a speech error the contact choice task restarts, but only if an interaction handler
        // already exists.
        if (null != mContactInteractionHandler) {
            mContactInteractionHandler.reStartContactChooseTask("telephone");
        }
    }

    @Override
    public void onSuccess(ViaAsrResult result, FilterResult filterResult) {
        super.onSuccess(result, filterResult);

        // Run again here so that a re-entry from reStartHandle re-reads the intent type from the
        // blackboard as it stands after clearing.
        initContactInteraction();

        // A positive retry count means the user is being asked again; the choose task restarts
        // instead of parsing this result.
        if (HandleBlackboard.getRetryCount() > 0 && null != mContactInteractionHandler) {
            SpeechOpLogHelper.getInstance(mContext).appendErrorOpLog(HandleBlackboard.getIntentType(), 800027);
            mContactInteractionHandler.reStartContactChooseTask("telephone");
        } else if (mContactInteractionHandler.checkSimpleScene(mContactFilterResult)) { //打开电话场景
            // call_simple makes handleAfterSpeak start a new recognition once speech completes.
            setCallHandleState(CallHandleState.call_simple);
            HandleBlackboard.setFocus("telephone");
            HandleBlackboard.setIntentType(IntentType.simple);
        } else {  //正常场景
            // normal starts a new contact search; the select_* cases continue a disambiguation or
            // confirmation saved by the previous turn.
            switch (mLastIntentType) {
                case normal:
                    AppLogger.d("Via_TelephoneResultHandler", "last intent type is normal");
                    // Fills mContactSetList from the filter result; the branches below handle no
                    // match, exactly one match, and several matches.
                    queryContactInfo(mCallContactUtil, true);
                    if(!mCallContactUtil.checkContactResult(mContactSetList)) { //没有查询到联系人
                        // call_error_contact makes the no-result prompt, once spoken, restart
                        // recognition.
                        setCallHandleState(CallHandleState.call_error_contact);
                        SpeechOpLogHelper.getInstance(mContext).appendNoFilterOpLog(mLastIntentType, mRecognizerResult);
                        showNoResult();
                    } else if (isUniqueContact(mContactSetList)) { //唯一联系人
                        // Exactly one record: the call goes ahead with its first number.
                        SpeechOpLogHelper.getInstance(mContext).appendSpeechOpLog(mLastIntentType, mRecognizerResult);
                        startUniqueCallTask(mContactSetList.get(0));
                    } else {
                        SpeechOpLogHelper.getInstance(mContext).appendSpeechOpLog(mLastIntentType, mRecognizerResult);
                        mContactInteractionHandler.setContactInfo(mContactSetList);
                        // When the interaction handler does not take over the choice, a default
                        // number on the blackboard is dialed through the countdown task; with no
                        // default number this turn ends here.
                        if (!mContactInteractionHandler.handle()) {
                            if (null != HandleBlackboard.getDefaultContactInfo()) {
                                startDefaultNumberTask();
                            }
                        }
                    }
                    break;
                case select_contact_name: //联系人消歧
                    AppLogger.d("Via_TelephoneResultHandler", "last intent type is select contact name");
                    SpeechOpLogHelper.getInstance(mContext).appendSpeechOpLog(mLastIntentType, mRecognizerResult);
                    // Candidates come from the list saved on the blackboard by the previous turn,
                    // not from a new query.
                    mContactSetList = HandleBlackboard.getContactSets();
                    mContactInteractionHandler.setContactInfo(mContactSetList);
                    if (!mContactInteractionHandler.handle()) {
                        if (null != HandleBlackboard.getDefaultContactInfo()) {
                            startDefaultNumberTask();
                        } else {
                            // Without a default number the spoken answer is resolved directly to
                            // one contact item.
                            selectContactInfo();
                        }
                    }
                    break;
                case select_contact_number: //电话号码消歧
                    AppLogger.d("Via_TelephoneResultHandler", "last intent type is select contact number");
                    SpeechOpLogHelper.getInstance(mContext).appendSpeechOpLog(mLastIntentType, mRecognizerResult);
                    mContactSetList = HandleBlackboard.getContactSets();
                    // The spoken answer picks a number from the saved candidates.
                    selectContactInfo();
                    break;
                case select_call_confirm:
                    AppLogger.d("Via_TelephoneResultHandler", "last intent type is select_call_confirm");
                    // Answer to the yes/no call confirmation that is only asked in car mode.
                    selectCallConfirm();
                    break;
                default:
                    break;
            }
        }
    }

    private void selectCallConfirm() {
        // startCallConfirmTask saved the pending name and number as a StringPair; this cast relies
        // on the previous turn having been that confirmation.
        StringPair tmpStringPair = (StringPair) HandleBlackboard.getObject();
        mContactSetList = HandleBlackboard.getContactSets();
        mDialName = tmpStringPair.first;
        mDialNumber = tmpStringPair.second;

        //从手动拨号进入消歧界面
        if(mRecognizerResult.getPromptMode() == 1) {
            // Prompt mode 1 dials at once without looking for a confirm word.
            directCall();
            return;
        }

        String name = null;
        if (mContactFilterResult.getNameList() != null && mContactFilterResult.getNameList().size() > 0) {
            name = mContactFilterResult.getNameList().get(0);
            if(StringUtils.containsSpecialChar(name)) {
                name = name.substring(0, name.length() - 1);
            }
        }

        // With no recognized word the whole result is handled again from the start.
        if (name == null) {
            reStartHandle();
            return;
        }

        // Cancel is tested before confirm, so text containing both a cancel word and a confirm
        // word cancels.
        if (name.contains(mContext.getString(R.string.voice_interation_cancel))) {
            WidgetViaFlyAnswerView widgetViaFlyAnswerView = mHandlerHelper.createAnswerView(null);
            String cancelStr = TextTagUtils.stripTags(mContext.getString(R.string.voice_call_cancel));
            widgetViaFlyAnswerView.setText(cancelStr);
            String ttsContent = TextTagUtils.wrapTagX1K2(cancelStr);
            mHandlerHelper.showComponentWithSpeech(
                    widgetViaFlyAnswerView,
                    ttsContent, mITtsListener, 500, 0);
            // Removes the pending confirmation so it is not applied to the next utterance.
            HandleBlackboard.clear();
        } else if(name.contains(mContext.getString(R.string.voice_interation_confirm))
                || name.contains(mContext.getString(R.string.voice_interation_confirm2))) {
            // Confirm leads to the dial view with its countdown rather than straight to dialing.
            String showStr = mContext.getString(R.string.voice_interaction_dialog_call)
                    + mDialName;
            String ttsStr = mContext.getString(R.string.voice_interaction_dialog_call) +
                    TextTagUtils.wrapTagR1(mDialName);
            startCallView(showStr, ttsStr);
        } else {  //未识别出指令
            reStartHandle();
        }
    }

    private void reStartHandle() {
        // Clears the saved dialog state and feeds the same result through onSuccess again, so it
        // is then handled by whatever intent type the cleared blackboard reports.
        HandleBlackboard.clear();
        onSuccess(mRecognizerResult, mContactFilterResult);
    }

    private boolean isManualCall() {
        // Decides whether the user's pick goes straight to dialing, in which case onFinishFilter
        // shows no question view. A number choice with prompt mode 1 always counts as manual.
        if(mRecognizerResult.getPromptMode() == 1
                && mLastIntentType == IntentType.select_contact_number) {
            return true;
        }


        // A name choice counts as manual only if the chosen contact has exactly one number; for
        // example, a record with two numbers returns false because a number must still be picked.
        if(mRecognizerResult.getPromptMode() == 1
                && mLastIntentType == IntentType.select_contact_name) {
            mContactSetList = HandleBlackboard.getContactSets();
            String name = mContactFilterResult.getNameList().get(0);
            Object listObj = HandleBlackboard.getObject();
            if(listObj == null || mContactSetList == null) return false;

            // In select_contact_name the blackboard object is the keyword-to-grammar map used to
            // resolve the spoken name.
            HashMap<String,HandleGrammarData> contactNameMap = (HashMap<String,HandleGrammarData>)listObj;
            // Maps the spoken name back to a contact identifier through the grammar map; null
            // means no match and the method returns false.
            String oriName = new ContactInteractionHelper(mContext).getInteractionContactName(name, contactNameMap);
            if(oriName != null && mContactSetList.size() > 0) {
                for(ContactRecord record : mContactSetList) {
                    if(record.getIdentifier().equals(oriName)
                            && 1 == record.getItems().size()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void selectContactInfo() {
        // Resolves this turn's answer to one ContactItem from the candidate list; null restarts
        // handling from scratch.
        ContactItem contactInfo = mContactInteractionHandler.getSelectContactInfo(mLastIntentType, mContactSetList, mContactFilterResult);
        if (null != contactInfo) {
            mDialNumber = contactInfo.getNumber();
            mDialName = contactInfo.getName();
            String showStr;
            String ttsStr;
            // With a default contact on the blackboard the interaction handler supplies the call
            // text, falling back to the standard phrase when it returns null; the shown text is
            // the spoken text with tags stripped.
            if (null != HandleBlackboard.getDefaultContactInfo()) {
                ttsStr = mContactInteractionHandler.getCallShowText(mDialName, mDialNumber);
                if (null == ttsStr) {
                    ttsStr = mContext.getString(R.string.voice_interaction_dialog_call) +
                            TextTagUtils.wrapTagR1(mDialName);
                }
                showStr = TextTagUtils.stripTags(ttsStr);
            } else {
                showStr = mContext.getString(R.string.voice_interaction_dialog_call)
                        + mDialName;
                ttsStr = mContext.getString(R.string.voice_interaction_dialog_call) +
                        TextTagUtils.wrapTagR1(mDialName);
            }
            startCallTask(showStr, ttsStr);
        } else {
            reStartHandle();
        }
    }

    private void directCall() {
        // The phase leaves prepare_call_dial before dialing, so neither handleAfterSpeak nor a
        // pending countdown runnable dials a second time.
        setCallHandleState(CallHandleState.call_dial);
        mHandlerHelper.getWidgetContainer().removeCurrentAddDisplayComponent();
        // Removes the added dial view and clears the dialog state before the call starts.
        HandleBlackboard.clear();
        SpeechOpLogHelper.getInstance(mContext).appendManualOpLog("01006");
        SpeechOpLogHelper.getInstance(mContext).appendManualOpLog("01008");
        mCallContactUtil.startDial(mDialNumber);
    }

    private void startDefaultNumberTask() {
        // Uses the second element of the default contact pair as the number; mDialName is left as
        // it was.
        mDialNumber = HandleBlackboard.getDefaultContactInfo().second;
        setCallHandleState(CallHandleState.prepare_call_dial);
        // After a cancel the default number view is not shown, but the phase is still set.
        if (!mCancelFlag) {
            mContactInteractionHandler.showDefaultNumberView(dAdd);
        }
        /*
		 * 在不使用语义的情况下，进行倒数计时，拨打电话
		 */
        if (!AppSettings.getInstance().getBoolean("com.iflytek.viaflyIFLY_SPEECH_DIALOG_MODE") || mRecognizerResult.getCallMode() == 1) {
            // Without speech dialog mode, or with call mode 1, dials after DELAY_CALL_TIME. The
            // runnable rechecks the cancel flag and the phase because cancel or directCall may
            // have run during the 3 s.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!mCancelFlag && getHandleState() == CallHandleState.prepare_call_dial) { //未取消拨打
                        mHandlerHelper.getWidgetContainer().removeCurrentAddDisplayComponent();
                        setCallHandleState(CallHandleState.call_dial);
                        mCallContactUtil.startDial(mDialNumber);
                    }
                }
            }, DELAY_CALL_TIME);
        }
    }

    private void startUniqueCallTask(ContactRecord contactSet) {
        // Prepares a call to the first number of the single matched record; a null record does
        // nothing.
        if (null == contactSet) {
            return;
        }

        mDialNumber = contactSet.getItems().get(0);
        String mShowDialName;
        String ttsString;
        // For a record with the unknown-contact identifier the number itself is shown as the name,
        // and wrapTagN1 tags the whole phrase instead of tagging only the name.
        if (contactSet.getIdentifier().equals(mContext.getString(R.string.unknown_contact))) {
            mShowDialName = contactSet.getItems().get(0);
            ttsString = TextTagUtils.wrapTagN1(
                    mContext.getString(R.string.voice_interaction_dialog_call) + mShowDialName);
        } else {
            mShowDialName = contactSet.getIdentifier();
            ttsString = mContext.getString(R.string.voice_interaction_dialog_call) +
                    TextTagUtils.wrapTagR1(mShowDialName);
        }
        mDialName = mShowDialName;
        String displayName = mContext.getString(R.string.voice_interaction_dialog_call) + mShowDialName;
        startCallTask(displayName, ttsString);
    }

    private void startCallTask(final String showStr, String ttsStr) {
        // The last contact is saved only outside car mode.
        if (!CarModeManager.isCarModeOpen()) {
            //存储上条的联系人信息
            ContactCompareManager.saveLastContactInfo(mContext, mDialName, mDialNumber);
        }

        // Order matters: prompt mode 1 dials directly even in car mode, car mode asks for spoken
        // confirmation, and otherwise the dial view with countdown is shown.
        if(mRecognizerResult.getPromptMode() == 1) {
            directCall();
        } else if (CarModeManager.isCarModeOpen()) {
            startCallConfirmTask();
        } else {
            startCallView(showStr, ttsStr);
        }
    }

    private void startCallConfirmTask() {
        // call_confirm makes handleAfterSpeak start recognition with the confirm grammar once the
        // question has been spoken.
        setCallHandleState(CallHandleState.call_confirm);

        WidgetViaFlyAnswerView widgetAnswerView = mHandlerHelper.createAnswerView(null);
        StringBuilder ttsSb = new StringBuilder();
        ttsSb.append(mContext.getString(R.string.voice_call_contact));
        ttsSb.append(mDialName);
        ttsSb.append(mContext.getString(R.string.voice_interaction_tmp_stop));
        ttsSb.append(mContext.getString(R.string.voice_call_confirm));
        widgetAnswerView.setText(TextTagUtils.stripTags(ttsSb.toString()));
        String ttsText = TextTagUtils.wrapTagX1K2(ttsSb.toString());
        mHandlerHelper.showComponentWithSpeech(
                widgetAnswerView,
                ttsText, mITtsListener, 1000, 0);

        // Saves name, number, candidates, intent select_call_confirm and the confirm grammar, so
        // the next turn's onSuccess goes to selectCallConfirm.
        StringPair tmpStringPair = new StringPair();
        tmpStringPair.first = mDialName;
        tmpStringPair.second = mDialNumber;
        HandleResultUtil.updateHandleBlackboard("telephone", mContactSetList,
                IntentType.select_call_confirm, getCallConfirmGrammar(),
                tmpStringPair, 0, null, null, getCallSpeechIntent(), null);
        mContactInteractionHandler.startCallConfirmView(mDialName, mDialNumber);
    }

    private void startCallView(final String showStr, String ttsStr) {
        // In prepare_call_dial both the end of speech and the countdown can dial; whichever runs
        // first moves the phase to call_dial, which blocks the other.
        setCallHandleState(CallHandleState.prepare_call_dial);

        mAnswerView = mHandlerHelper.createAnswerView(null);
        String dialStr = TextTagUtils.stripTags(showStr);
        mAnswerView.setText(dialStr);
        mHandlerHelper.showComponentWithSpeech(mAnswerView, TextTagUtils.wrapTagX1K2(ttsStr), mITtsListener, 1000, 0);
        //向相关组件发送显示拨号视图的请求
        ContactRecord contactRecord = new ContactRecord(mDialName, null);

        // The view gets a record holding only the dialed number, formatted by getShowSpecNumber.
        List<String> numberList = new ArrayList<String>();
        numberList.add(mContactInteractionHandler.getShowSpecNumber(mDialNumber));
        contactRecord.setItems(numberList);
        // Copies the category of the candidate whose identifier equals the dialed name; if several
        // match, the last one wins.
        for (ContactRecord record : mContactSetList) {
            if (record != null && record.getIdentifier() != null) {
                if (mDialName.equals(record.getIdentifier())) {
                    contactRecord.setCategory(record.getCategory());
                }
            }
        }

        //将无用的变量清空
        HandleBlackboard.clear();

        // The call view is added with a 1500 ms delay.
        WidgetCallView widgetCallView = new WidgetCallView(this, mDialogModeHandlerContext, contactRecord);
        mHandlerHelper.showComponentDelayed(widgetCallView, 1500);
		/*
		 * 在不使用语义的情况下，进行倒数计时，拨打电话
		 */
        if (!AppSettings.getInstance().getBoolean("com.iflytek.viaflyIFLY_SPEECH_DIALOG_MODE") || mRecognizerResult.getCallMode() == 1) {
            // Same countdown as in startDefaultNumberTask, with the same recheck of the cancel
            // flag and the phase before dialing.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!mCancelFlag && getHandleState() == CallHandleState.prepare_call_dial) { //未取消拨打
                        mHandlerHelper.getWidgetContainer().removeCurrentAddDisplayComponent();
                        setCallHandleState(CallHandleState.call_dial);
                        mCallContactUtil.startDial(mDialNumber);
                    }
                }
            }, DELAY_CALL_TIME);
        }
    }

    /**
     * 获取相应的状态
     */
    private CallHandleState getHandleState() {
        return mCallHandleState;
    }

    /**
     * Single place where the phase is changed; the call paths and delayed runnables all go through
     * it.
     */
    final void setCallHandleState(CallHandleState state) {
        mCallHandleState = state;
    }

    @Override
    public boolean cancel(CancelReason cancelReason) {
        AppLogger.d("Via_TelephoneResultHandler", "cancelTask | mcancelFlag = " + mCancelFlag + " cancelReason = "
                + cancelReason);
        // Clears the add flag shared with the default number view through dAdd.
        dAdd.setAddFlag(false);

        super.cancel(cancelReason);
        // A speech session that is still running is logged against the current intent and moved
        // into its cancel state.
        if(mSpeechHandler.getState() != SpeechHandler.STATE_IDLE) {
            SpeechOpLogHelper.getInstance(mContext).recordErrorForFocus(HandleBlackboard.getIntentType());
            mSpeechHandler.enterCancelState();
        }
        if (null != cancelReason) {
            // Only a cancel during the countdown, and only the first cancel, removes the dial view
            // and shows a cancel answer; the tip is spoken only when the cancel button was
            // pressed.
            if (getHandleState() == CallHandleState.prepare_call_dial && !mCancelFlag) {

                SpeechOpLogHelper.getInstance(mContext).appendManualOpLog("01007");
                SpeechOpLogHelper.getInstance(mContext).appendManualOpLog("01008");

                mHandlerHelper.getWidgetContainer().removeCurrentAddDisplayComponent();
                WidgetViaFlyAnswerView widgetViaFlyAnswerView = mHandlerHelper.createAnswerView(null);
                String cancelStr = TextTagUtils.stripTags(mContext.getString(R.string.voice_interaction_cancel));
                widgetViaFlyAnswerView.setText(cancelStr);
                HandleBlackboard.clear();
                mHandlerHelper.showComponentDelayed(widgetViaFlyAnswerView, 400);

                if (cancelReason == CancelReason.cancelButton_down) {
                    mHandlerHelper.speakWithType(TextTagUtils.wrapTagX1K2(cancelStr), mITtsListener, 400, SpeechContentType.cancelTip, 0);
                }
            }
            // Destruction of the activity is logged only if the handler was not already cancelled.
            if (cancelReason == CancelReason.activity_destroy && !mCancelFlag) {
                SpeechOpLogHelper.getInstance(mContext).appendManualOpLog("01008");
            }

        }
        // Set last so the checks above can tell whether this is the first cancel; the method
        // returns true in every case.
        mCancelFlag = true; // 添加取消拨打标志
        return true;
    }

    @Override
    protected boolean isCreateQuestionView() {
        return true;
    }

    @Override
    public void onPlayBeginCallBack() {
        super.onPlayBeginCallBack();
        // Forwarded to the interaction handler only when no retry is in progress.
        if (null != mContactInteractionHandler && HandleBlackboard.getRetryCount() == 0) {
            mContactInteractionHandler.onPlayBeginCallBack();
        } else {
            AppLogger.d("Via_TelephoneResultHandler", "onPlayBeginCallBack");
        }
    }

    @Override
    public void onPlayCompletedCallBack(int ttsState) {
        super.onPlayCompletedCallBack(ttsState);
        // After a cancel with no retry nothing is dialed; if the cancel came from the cancel
        // button and handling is flagged finished, the start-wake broadcast is sent.
        if (mCancelFlag && HandleBlackboard.getRetryCount() == 0) {
            AppLogger.d("Via_TelephoneResultHandler", "onPlayCompletedCallBack | mCancelFlag true");
            if (mCancelReason == CancelReason.cancelButton_down && HandleBlackboard.isHandleFinishFlag()) {
                BroadcastSender.getInstance(mContext).sendAction("com.iflytek.viafly.broadcast_start_wake");
            }
        } else {
            handleAfterSpeak(ttsState);
        }
    }

    /**
     * Picks the next step by phase. Simple and error-contact phases restart recognition,
     * prepare_call_dial dials, and call_confirm listens for the yes/no answer. Any other phase
     * goes to the interaction handler when no retry is pending, and on retry 1 recognition
     * restarts with the saved speech intent outside edit mode.
     */
    private void handleAfterSpeak(int ttsState) {
        if(getHandleState() == CallHandleState.call_simple) {
            reStartReco("telephone", mSpeechHandler);
        }
        else if(getHandleState() == CallHandleState.prepare_call_dial) {
            directCall();
        }
        else if(getHandleState() == CallHandleState.call_error_contact) {
            reStartReco("telephone", mSpeechHandler);
        }else if(getHandleState() == CallHandleState.call_confirm) {
            startCallConfirmReco();
        } else if (null != mContactInteractionHandler && HandleBlackboard.getRetryCount() == 0) {
            mContactInteractionHandler.onPlayCompletedCallBack(ttsState);
        } else if (1 == HandleBlackboard.getRetryCount()) {
            if (!mDialogModeHandlerContext.isEditMode()) {
                mSpeechHandler.initWith(null, HandleBlackboard.getSpeechIntent());
            }
        }
    }

    private void startCallConfirmReco() {
        // In edit mode no recognition starts and no cover-layer broadcast is sent.
        if(!mDialogModeHandlerContext.isEditMode()){
            mSpeechHandler.initWith(null, getCallSpeechIntent());
            BroadcastSender.getInstance(mContext).sendAction("com.iflytek.viaflySHOW_COVER_LAYER");
        }
    }

    /**
     * The words selectCallConfirm matches against: two confirm words and one cancel word.
     */
    private String[] getCallConfirmGrammar() {
        return new String[]{
                mContext.getString(R.string.voice_interation_confirm),
                mContext.getString(R.string.voice_interation_confirm2),
                mContext.getString(R.string.voice_interation_cancel),
        };
    }

    /**
     * Recognition request limited to the telephone local scene, with the confirm grammar as its
     * lexicon items.
     */
    private Intent getCallSpeechIntent() {
        Intent tmpIntent = new Intent();
        tmpIntent.putExtra("engine_type", 17);
        tmpIntent.putExtra("web_scene", "all");
        tmpIntent.putExtra("local_scene", "telephone");
        tmpIntent.putExtra("local_lexicon_item", getCallConfirmGrammar());
        tmpIntent.putExtra("local_lexicon_name", AitalkManager.getSelectTag());
        return tmpIntent;
    }

    /**
     * 电话本地校验
     *
     * @return true表示可以查询到联系人，否则联系人查询失败。
     */
    public boolean hasContact(Context mContext, ViaAsrResult result) {
        // Checks without any UI whether a result names a known contact; it also replaces this
        // handler's result, context and filter result fields.
        if (null == result) {
            return false;
        }
        RecognizeFilter filter = RecognizeFilterFactory.createFilterInstance(result);
        // The cast relies on the factory's filter returning a ContactFilterResult.
        ContactFilterResult filterResult = (ContactFilterResult)filter.filterRecognizeResult(result);
        mRecognizerResult = result;
        this.mContext = mContext;
        mContactFilterResult = filterResult;
        if(null == mCallContactUtil){
            mCallContactUtil = new CallContactHelper(mContext);
        }

        // Passes false to queryContactInfo, whereas the dialog path passes true.
        queryContactInfo(mCallContactUtil, false);
        return mCallContactUtil.checkContactResult(mContactSetList);
    }

    /**
     * 直接拨打唯一联系人
     */
    public boolean startUniqueContactTask(Context mContext, ViaAsrResult result) {
        // Dials at once only for a telephone result with no dialog info, not a simple command, and
        // exactly one matching contact; every other case returns false without dialing.
        if (null == result) {
            return false;
        }
        RecognizeFilter filter = RecognizeFilterFactory.createFilterInstance(result);
        if (!(filter instanceof TelephoneRecognizeFilter)) {
            return false;
        }

        ContactFilterResult filterResult = (ContactFilterResult)filter.filterRecognizeResult(result);
        mRecognizerResult = result;
        this.mContext = mContext;
        mContactFilterResult = filterResult;
        if (null == mContactInteractionHandler) {
            // Built from the context and filter result, without mHandlerContext.
            mContactInteractionHandler = new ContactInteractionHandler(mContext, "telephone", filterResult);
        }
        String dialogInfo = filterResult.getDialogInfo();
        if (null != dialogInfo && dialogInfo.length() > 0) {
            return false;
        } else if (HandleResultUtil.isSimpleCommandScene(mContactFilterResult)) {
            return false;
        }
        if (null == mCallContactUtil) {
            mCallContactUtil = new CallContactHelper(this.mContext);
        }
        queryContactInfo(mCallContactUtil, true);
        if (!mCallContactUtil.checkContactResult(mContactSetList)) { //未查询到联系人
            return false;
        } else if (isUniqueContact(mContactSetList)) { //唯一联系人
            ContactRecord singleRecord = mContactSetList.get(0);
            // Dials the first number of the only record.
            mCallContactUtil.startDial(singleRecord.getItems().get(0));
            return true;
        } else { //多联系人
            return false;
        }
    }

    /**
     * Does nothing for this handler.
     */
    @Override
    public void showStatusError(FilterResult filteredResult, String question) {

    }

    @Override
    public void onInterruptedCallback() {
        super.onInterruptedCallback();
        LoggingTime.d("Via_TelephoneResultHandler", "onInterruptedCallback");
    }

    @Override
    public void showNoResult() {
        String textForTTS;
        WidgetViaFlyAnswerView widgetViaFlyAnswerView = mHandlerHelper.createAnswerView(mContactFilterResult);
        String name = null;
        if (mContactFilterResult.getNameList() != null && mContactFilterResult.getNameList().size() > 0) {
            name = mContactFilterResult.getNameList().get(0);
        }
        textForTTS = mContactInteractionHandler.getNoResultContent(
                mDialogModeHandlerContext.isEditMode(), name);
        widgetViaFlyAnswerView.setText(TextTagUtils.stripTags(textForTTS));
        mHandlerHelper.showComponentWithSpeech(widgetViaFlyAnswerView, TextTagUtils.wrapTagX1K2(textForTTS), mITtsListener, 1000, 0);
        HandleResultUtil.updateHandleBlackboard("telephone", null, IntentType.normal,
                null, null, 0, null, null, null, null);
    }

}
