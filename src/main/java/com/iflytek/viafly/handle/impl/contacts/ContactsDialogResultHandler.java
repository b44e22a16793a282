/*
 * Handles contact queries in dialog mode, including follow-up turns where the user picks a contact
 * or a number. onFinishFilter must run first: it caches the dialog context, TTS listener and
 * speech handler, which the later steps and cancel use. onSuccess resets the per-turn state and
 * routes the turn. An ongoing retry restarts the choose task, a new-contact request opens a create
 * form, and a receive-message request dispatches a new send-message result. Any other turn is
 * handled by the previous intent type stored on the shared static HandleBlackboard. The
 * blackboard's retry count also decides whether playback callbacks go to the
 * ContactInteractionHandler or restart recognition.
 */
package com.iflytek.viafly.handle.impl.contacts;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.R;
import com.iflytek.viafly.contacts.entities.ContactItem;
import com.iflytek.viafly.dialogmode.ui.answer.WidgetViaFlyAnswerView;
import com.iflytek.viafly.dialogmode.ui.contact.WidgetContactCreateView;
import com.iflytek.viafly.dialogmode.ui.contact.WidgetContactSearchListView;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import com.iflytek.viafly.handle.RecognizerResultFactory;
import com.iflytek.viafly.handle.entities.DialogInteractionResult;
import com.iflytek.viafly.handle.entities.DialogModeHandlerContext;
import com.iflytek.viafly.handle.entities.HandleBlackboard;
import com.iflytek.viafly.handle.entities.HandlerType;
import com.iflytek.viafly.handle.entities.IntentType;
import com.iflytek.viafly.handle.interfaces.IResultHandler.CancelReason;
import com.iflytek.viafly.handle.util.ContactInteractionHandler;
import com.iflytek.viafly.handle.util.ContactInteractionHelper;
import com.iflytek.viafly.handle.util.HandleResultUtil;

import java.util.ArrayList;
import java.util.List;

import unnamed.BroadcastSender;
import unnamed.AppLogger;
import unnamed.PhoneNumberHelper;
import unnamed.SpeechHandler;
import unnamed.PlayCallback;
import unnamed.SpeechOpLogHelper;
import unnamed.ContactRecord;
import unnamed.LauncherManager;
import unnamed.TextTagUtils;

public class ContactsDialogResultHandler extends ContactsResultHandler {
    /**
     * Set in startShowContactTask from the helper, falling back to its unique-number result. It
     * can stay null, and updateBlackboardToSelectNumber then does nothing.
     */
    private DialogInteractionResult mContactInteractionResult;
    private DialogModeHandlerContext mDialogModeHandlerContext;
    private PlayCallback mITtsListener;
    private SpeechHandler mSpeechHandler;
    /**
     * Set by cancel and cleared by initContactInteraction at the start of each onSuccess. While it
     * is set, onPlayCompletedCallBack forwards nothing to the interaction handler.
     */
    private boolean mCancelFlag = false;

    private ContactInteractionHelper mContactInteractionHelper;
    private ContactInteractionHandler mContactInteractionHandler;
    /**
     * Copied from the recognizer result on each turn. Mode 1 zeroes the retry count and suppresses
     * the question view.
     */
    private int mResultPromptMode;

    /**
     * The answer view shows the text with tags stripped, while the speech gets the tagged form, so
     * display and TTS differ only in markup.
     */
    private void showReceiverContactError(String errorText) {
        WidgetViaFlyAnswerView widgetViaFlyAnswerView = mHandlerHelper.createAnswerView(mContactFilterResult);
        widgetViaFlyAnswerView.setText(TextTagUtils.stripTags(errorText));
        mHandlerHelper.showComponentWithSpeech(widgetViaFlyAnswerView, TextTagUtils.wrapTagX1K2(errorText),
            mITtsListener, 1000, 0);
    }

    /**
     * 新建联系人任务
     */
    private void startInsertContactTask(ContactItem contactItem) {
        // The first prompt stays unless both name and number are null or empty. One known field is
        // enough to keep it, so only a fully empty item gets the second prompt.
        String errorText = mContext.getString(R.string.voice_interaction_insert_new_contact);
        String returnName = contactItem.getName();
        String returnNumber = contactItem.getNumber();
        if ((returnName == null || "".equals(returnName)) && (returnNumber == null || "".equals(returnNumber))) {
            errorText = mContext.getString(R.string.voice_interaction_insert_new_contact2);
        }
        WidgetViaFlyAnswerView widgetViaFlyAnswerView = mHandlerHelper.createAnswerView(null);
        widgetViaFlyAnswerView.setText(TextTagUtils.stripTags(errorText));
        mHandlerHelper.showComponentWithSpeech(widgetViaFlyAnswerView, TextTagUtils.wrapTagX1K2(errorText),
            mITtsListener, 1000, 0);


        // The create form is shown 2500 ms later, after the spoken prompt. contactItem may carry a
        // null name and a null number here.
        WidgetContactCreateView widgetContactCreateView = new WidgetContactCreateView(mDialogModeHandlerContext, contactItem);
        mHandlerHelper.showComponentDelayed(widgetContactCreateView, 2500);
    }

    /**
     * 联系人选择发短信接听任务
     */
    private void startReceiverSmsTask() {
        String receiverContent = mContactFilterResult.getReceiver();
        String errorText;
        // Without a receiver the error is shown and nothing is dispatched, so the turn ends on
        // that message.
        if (receiverContent == null) {
            errorText = mContext.getString(R.string.voice_interaction_no_receiver);
            showReceiverContactError(errorText);
            return;
        }
        // Needs the name list to hold at least one entry, since the first name is read directly. A
        // null set means no contact matched that name, and the error text embeds the name between
        // two fixed strings.
        Object receiverSet = mContactUtil.getReceiverContactSet(mContext, mContactFilterResult.getNameList().get(0));
        if (receiverSet == null) {
            errorText = mContext.getString(R.string.voice_interaction_no_receiver_card1) + mContactFilterResult.getNameList().get(0) + mContext.getString(R.string.voice_interaction_no_receiver_card2);
            showReceiverContactError(errorText);
            return;
        }
        String operation = "action_send_message";

        // The contact set is fetched again with the same name and packed into a new send-message
        // recognizer result together with the raw receiver text.
        ViaAsrResult newRecognizerResult = RecognizerResultFactory.newInstance(operation, receiverContent, mContactUtil.getReceiverContactSet(mContext, mContactFilterResult.getNameList().get(0)));
        // Clearing first drops the previous turn's blackboard state. The card content and the card
        // flag written next are meant for the handler that receives the dispatched result.
        HandleBlackboard.clear();
        //收件人卡片，ViaFlyAnswerView信息
        String receiverCardContent = mContext.getString(R.string.voice_interaction_receiver1) + mContactFilterResult.getNameList().get(0) + mContext.getString(R.string.voice_interation_receiver_tmp);
        HandleBlackboard.setReceiverCardContent(receiverCardContent);
        HandleBlackboard.setReceiverCardFlag(true);
        AppLogger.logMessage(TAG, "set reciever card flag true");
        // Control passes to whichever dialog-mode handler LauncherManager picks for the
        // send-message result. This handler does no more work for the turn.
        LauncherManager.dispatchHandler(mDialogModeHandlerContext, HandlerType.dialogMode, newRecognizerResult);
    }

    /**
     * 联系人查询任务
     */
    private void startShowContactTask(ContactRecord contactRecord) {

        String showContactContent = mContext.getString(R.string.voice_interaction_query_contact) + contactRecord.getIdentifier();

        WidgetViaFlyAnswerView widgetViaFlyAnswerView = mHandlerHelper.createAnswerView(null);

        widgetViaFlyAnswerView.setText(TextTagUtils.stripTags(showContactContent));
        mHandlerHelper.showComponentWithSpeech(widgetViaFlyAnswerView, TextTagUtils.wrapTagX1K2(showContactContent),
            mITtsListener, 1000, 0);


        // The helper must receive the name and number list before its interaction result is read
        // on the next line.
        mContactInteractionHelper.setContactInfo("contacts",
            contactRecord.getIdentifier(), 1,
            mContactInteractionHelper.getContactNumberList(contactRecord));

        mContactInteractionResult = mContactInteractionHelper.getContactInteractionResult();
        List showContactList = new ArrayList<String>();
        // A null result leads to a single-number display built from the record's first item, so
        // the record must hold at least one number.
        if ( mContactInteractionResult == null) {
            String number = contactRecord.getItems().get(0);
            mContactInteractionResult = mContactInteractionHelper.getUniqueNumberResult();
            String countryPrefix = "";
            // A detected country-code prefix is cut from the front and passed separately to
            // addShowSpecNumber. For example, a 3-character prefix leaves number as everything
            // from index 3 onward.
            if (PhoneNumberHelper.extractCountryCodePrefix(number) != null) {
                countryPrefix =  PhoneNumberHelper.extractCountryCodePrefix(number);
                number = number.substring(countryPrefix.length(), number.length());

            }
            showContactList.add("`" + mContactInteractionHelper.addShowSpecNumber(number, countryPrefix));
        } else{
            showContactList = mContactInteractionResult.getShowContactList();
        }
		
        WidgetContactSearchListView widgetView = new WidgetContactSearchListView(this,
            mDialogModeHandlerContext, contactRecord, showContactList);
        // The list view appears 2500 ms after the spoken answer. The blackboard is cleared only
        // after the view is queued, so the next turn starts without old selection state.
        mHandlerHelper.showComponentDelayed(widgetView, 2500);
        HandleBlackboard.clear();
    }

    /*
 * (non-Javadoc)
 * 
 * @see com.iflytek.viafly.handle.interfaces.IResultHandler#cancel()
 */
    @Override
    public boolean cancel(CancelReason reason) {
        // The flag is set before the speech handler is cancelled so that a later
        // onPlayCompletedCallBack takes the cancel branch. This requires onFinishFilter to have
        // cached mSpeechHandler.
        mCancelFlag = true;
        // An idle speech handler is left alone; only a running one is moved to its cancel state.
        if (mSpeechHandler.getState() != SpeechHandler.STATE_IDLE) {
            mSpeechHandler.enterCancelState();
        }
        return super.cancel(reason);
    }

    @Override
    protected void initContactInteraction() {
        // The interaction handler is created once and reused for later turns of this instance,
        // while the helper is rebuilt every call.
        if (mContactInteractionHandler == null){
            mContactInteractionHandler = new ContactInteractionHandler(mHandlerContext,
                    "contacts", this, mContactFilterResult);
        }
        // The previous intent comes from the shared blackboard. When none is stored, it falls back
        // to normal, so the switch in onSuccess always has a value.
        mLastIntentType = HandleBlackboard.getIntentType();
        mContactInteractionHelper = new ContactInteractionHelper(mContext);
        mResultPromptMode = mRecognizerResult.getResultPromptMode();
        // This drops a cancel reason and cancel flag left over from an earlier turn.
        mCancelReason = null;
        mCancelFlag = false;
        // Prompt mode 1 starts a fresh cycle. With the retry count at 0, the playback callbacks
        // forward to the interaction handler again.
        if (1 == mResultPromptMode) {
            HandleBlackboard.setRetryCount(0);
        }

        if (mLastIntentType == null) {
            mLastIntentType = IntentType.normal;
        }
    }

    @Override
    protected boolean isCreateQuestionView() {
        // Any prompt mode other than 1 echoes the raw text as a question view.
        return 1 != mRecognizerResult.getResultPromptMode();
    }

    @Override
    public void onFinishFilter(ViaAsrResult viaresult, FilterResult filterResult) {
        super.onFinishFilter(viaresult, filterResult);
        // The cast requires a DialogModeHandlerContext. The listener and speech handler cached
        // here are used by every spoken answer, by cancel and by the completion callback.
        mDialogModeHandlerContext = (DialogModeHandlerContext) mHandlerContext;
        mITtsListener = mDialogModeHandlerContext.getTtsListener();
        mSpeechHandler = mDialogModeHandlerContext.getSpeechHandler();
        mRawText = filterResult.getRawText();
        if (isCreateQuestionView()) {
            createQuestionView(mRawText);
        }
    }

    @Override
    public void onInterruptedCallback() {
        super.onInterruptedCallback();
        AppLogger.logMessage(TAG, "onInterruptedCallback");
        // Events reach the interaction handler only when no retry is counted, that is, when the
        // retry count is exactly 0.
        if (mContactInteractionHandler != null && HandleBlackboard.getRetryCount() == 0){
            mContactInteractionHandler.onInterruptedCallback();
        }
    }

    @Override
    public void onPlayBeginCallBack() {
        super.onPlayBeginCallBack();
        if (mContactInteractionHandler != null && HandleBlackboard.getRetryCount() == 0){
            mContactInteractionHandler.onPlayBeginCallBack();
        } else {
            AppLogger.logMessage(TAG, "onPlayBeginCallBack");
        }
    }

    @Override
    public void onPlayCompletedCallBack(int error) {
        super.onPlayCompletedCallBack(error);
        if (mCancelFlag) {
            AppLogger.logMessage(TAG, "onPlayCompletedCallBack | mCancelFlag true");
            //contacts对话结束，若是点击取消键，则开启唤醒
            if (CancelReason.cancelButton_down == mCancelReason && HandleBlackboard.isHandleFinishFlag()) {
                BroadcastSender.getInstance(mContext).sendAction("com.iflytek.viafly.broadcast_start_wake");
            }
        } else if (mContactInteractionHandler != null && HandleBlackboard.getRetryCount() == 0){
            mContactInteractionHandler.onPlayCompletedCallBack(error);
        } else if(HandleBlackboard.getRetryCount() == 1 && !mDialogModeHandlerContext.isEditMode()){
            mSpeechHandler.initWith(null, HandleBlackboard.getSpeechIntent());
        }
    }

    @Override
    public void onSuccess(ViaAsrResult viaresult, FilterResult filterResult) {
        // The parent creates mContactUtil and stores the contact filter result, which the scene
        // checks below read.
        super.onSuccess(viaresult, filterResult);
        // State must be reset before routing, because the branches depend on the fresh prompt
        // mode, intent type and retry count.
        initContactInteraction();
        // An active retry takes precedence over every scene check. It logs op code 800027 against
        // the stored intent type and restarts the choose task instead of querying again.
        if (HandleBlackboard.getRetryCount() > 0 && mContactInteractionHandler != null) {
            //记录状态码
            SpeechOpLogHelper.getInstance(mContext).appendErrorOpLog(HandleBlackboard.getIntentType(),
                    800027);
            mContactInteractionHandler.reStartContactChooseTask("contacts");
        } else if (HandleResultUtil.isEnterNewContactScene(mContactFilterResult)) {
            startInsertContactTask(getInsertNewContactItem(mContactFilterResult));
        } else if (HandleResultUtil.isReceiveSmsScene(mContactFilterResult)) {
            startReceiverSmsTask();
        }else {
            switch (mLastIntentType) {
                case normal:
                    AppLogger.logMessage(TAG, "last intent type is normal");
                    // The query includes photos. An empty or invalid result shows no result,
                    // exactly one record is shown directly, and two or more go to the interaction
                    // handler to choose.
                    queryContactInfo(mContactUtil,true);
                    if (!mContactUtil.checkContactResult(mContactSetList)) {
                        SpeechOpLogHelper.getInstance(mContext).appendNoFilterOpLog(mLastIntentType, mRecognizerResult);
                        showNoResult();
                    } else if (1 == mContactSetList.size()) {
                        startShowContactTask(mContactSetList.get(0));
                        //记录“查询联系人”用户行为
                        SpeechOpLogHelper.getInstance(mContext).appendSpeechOpLog(mLastIntentType, mRecognizerResult);
                    } else {
                        //开启多联系人或多号码选择任务
                        //记录“选择联系人”用户行为
                        SpeechOpLogHelper.getInstance(mContext).appendSpeechOpLog(mLastIntentType, mRecognizerResult);
                        mContactInteractionHandler.setContactInfo(mContactSetList);
                        mContactInteractionHandler.handle();
                    }
                    break;
                case select_contact_name:
                    AppLogger.logMessage(TAG, "last intent type is select_contact_name");
                    // The candidate records saved by the previous turn are compared by identifier
                    // with the chosen item's name, and the first match is shown.
                    mContactSetList = HandleBlackboard.getContactSets();
                    mContactInteractionHandler.setContactInfo(mContactSetList);
                    ContactItem contactItem = mContactInteractionHandler.getSelectContactInfo(mLastIntentType, mContactSetList, mContactFilterResult);
                    boolean hasIndex = false;
                    for (ContactRecord contactRecord : mContactSetList) {
                        if (contactItem != null && contactItem.getName() != null && contactItem.getName().equals(contactRecord.getIdentifier())) {
                            //该语句不需要记录行为
                            startShowContactTask(contactRecord);
                            hasIndex = true;
                            break;
                        }
                    }
                    // If nothing matches, onSuccess runs again on the same results with the saved
                    // selection state cleared from the blackboard.
                    if (!hasIndex){
                        //无索引再进入选择
                        HandleBlackboard.clear();
                        onSuccess(mRecognizerResult, mContactFilterResult);
                    }
                    break;
                case select_contact_number:
                    AppLogger.logMessage(TAG, "last intent type is select_contact_number");
                    // A number-selection turn is not resolved here. The blackboard is cleared and
                    // the turn is processed again from the start of onSuccess.
                    HandleBlackboard.clear();
                    onSuccess(mRecognizerResult, mContactFilterResult);
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void showNoResult() {
        WidgetViaFlyAnswerView widgetViaFlyAnswerView = mHandlerHelper.createAnswerView(mContactFilterResult);
        String text;
        StringBuilder textBuilder = new StringBuilder();
        textBuilder.append(mContext.getString(R.string.voice_interaction_not_find));
        // A recognized name yields the not-found prefix, then the name, then two fixed strings.
        // Without a name, the prefix is followed by the generic contact string.
        if (mContactFilterResult.getNameList() != null && mContactFilterResult.getNameList().size() > 0) {
            textBuilder.append(mContactFilterResult.getNameList().get(0));
            textBuilder.append(mContext.getString(R.string.voice_interation_tmp1));
            textBuilder.append(mContext.getString(R.string.voice_interaction_unkown_contact));
        } else {
            textBuilder.append(mContext.getString(R.string.voice_interation_contact));
        }
        text = textBuilder.toString();
        widgetViaFlyAnswerView.setText(TextTagUtils.stripTags(text));
        mHandlerHelper.showComponentWithSpeech(widgetViaFlyAnswerView, TextTagUtils.wrapTagX1K2(text),
            mITtsListener, 1000, 0);
    }

    /**
     * Saves the current contact sets plus the interaction result's grammars, contact map, retry
     * content and intent under intent type select_contact_number, so the next turn routes to
     * number selection.
     */
    public void updateBlackboardToSelectNumber() {
        if (mContactInteractionResult != null) {
            HandleResultUtil.updateHandleBlackboard("contacts", mContactSetList,
                IntentType.select_contact_number, mContactInteractionResult.getGrammars(),
                mContactInteractionResult.getContactHashMap(), 0,
                mContactInteractionResult.getRetryContent(), null,
                mContactInteractionResult.getIntent(), null);
        }
    }
}
