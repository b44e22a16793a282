/*
 * Runs the voice dialog for sending a text message, and in car media-message mode a voice message
 * built from a recorded audio file. When a filtered recognition result arrives, onSuccess picks a
 * scene in order: simple, several recipients, blessing search, then a branch on the intent type
 * left in HandleBlackboard by the previous prompt. It resolves recipients into mItemList, asks for
 * content, then asks whether to send or cancel. HandleBlackboard is the state shared across turns:
 * contacts, content, intent type, retry count and input view. Each prompt sets mSmsHandleState,
 * and when its speech ends, handleAfterSpeak uses that state to start the matching recognition.
 */
package com.iflytek.viafly.handle.impl.message;

import android.content.Intent;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.R;
import com.iflytek.viafly.contacts.entities.ContactItem;
import com.iflytek.viafly.dialogmode.ui.answer.WidgetViaFlyAnswerView;
import com.iflytek.viafly.dialogmode.ui.container.WidgetContainerForMMP;
import com.iflytek.viafly.dialogmode.ui.sms.WidgetSmsInputView;
import com.iflytek.viafly.filter.result.impl.ContactFilterResult;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import com.iflytek.viafly.handle.ManualSelectHandler;
import com.iflytek.viafly.handle.entities.DialogModeHandlerContext;
import com.iflytek.viafly.handle.entities.HandleBlackboard;
import com.iflytek.viafly.handle.entities.IntentType;
import com.iflytek.viafly.handle.impl.ErrorHandler;
import com.iflytek.viafly.handle.interfaces.IResultHandler.CancelReason;
import com.iflytek.viafly.handle.util.ContactInteractionHandler;
import com.iflytek.viafly.handle.util.HandleResultUtil;
import com.iflytek.viafly.mms.MmsInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import unnamed.BroadcastSender;
import unnamed.AppLogger;
import unnamed.AppEnvironment;
import unnamed.AppSettings;
import unnamed.StringUtils;
import unnamed.SpeechHandler;
import unnamed.PlayCallback;
import unnamed.AitalkManager;
import unnamed.SpeechOpLogHelper;
import unnamed.StringPair;
import unnamed.ContactRecord;
import unnamed.ContactCompareManager;
import unnamed.ContactManager;
import unnamed.ShareAndStopReplayController;
import unnamed.TextTagUtils;

public class MessageDialogResultHandler extends MessageResultHandler
{
    
    /**
     * Prompt mode of the latest recognition result, read in initContactInteraction; a value of 1
     * resets the blackboard retry count to zero.
     */
    private int mResultPromptMode;
    
    /**
     * Recognizer handle taken from the dialog context in onFinishFilter. It starts each follow-up
     * recognition and receives the messages that delete or close the current record file.
     */
    private SpeechHandler mSpeechHandler;
    
    /**
     * The handler context cast to the dialog-mode type in onFinishFilter. Its edit-mode flag stops
     * the automatic recognition restarts and changes the no-result wording.
     */
    private DialogModeHandlerContext mDialogModeHandlerContext;
    
    private ShareAndStopReplayController mShareAndPlayHandler;
    
    /**
     * Recipients chosen so far, as ContactItem objects. The unique, default-number, selection and
     * send-all paths fill it, and sending reads it. Some branches replace it with the list stored
     * on HandleBlackboard, which can be null.
     */
    private List mItemList = new ArrayList();
    
    /**
     * TTS listener from the dialog context, passed to every spoken prompt that is shown through
     * mHandlerHelper.
     */
    private PlayCallback mITtsListener;
    
    /**
     * Input widget made by the last showSmsInputView call; the same object is also cached through
     * HandleResultUtil.
     */
    private WidgetSmsInputView mSmsInputView;
    
    /**
     * The step whose prompt was spoken last. After the speech ends, handleAfterSpeak reads it to
     * decide which recognition, if any, comes next.
     */
    private SmsHandleState mSmsHandleState = SmsHandleState.sms_get_contact;
    
    /**
     * Set by cancel and never cleared in this class. Once it is set, onPlayCompletedCallBack stops
     * the dialog while the retry count is zero, and a later activity stop or destroy skips the
     * manual log and record-file deletion.
     */
    private boolean mCancelFlag = false;
    
    /**
     * Returns true whenever the filter marks a request with several recipients, even if no contact
     * matched, so onSuccess tries no other scene. A match moves on to content entry or to
     * confirmation.
     */
    private boolean checkMutiSmsScene()
    {
        boolean rst = false;
        
        if (mContactFilterResult.isMutiSmsFlag())
        {
            AppLogger.logMessage("Via_MessageResultHandler", "send multiply message");
            
            ArrayList contactItems = null;
            // Every name in the filter's name list is resolved in one call rather than through the
            // single-contact selection dialog.
            contactItems = mSmsContactUtil.getMutiSmsContactItems(mContext,
                    mContactFilterResult.getNameList());
            
            // The sms_error_muti_contact state makes showNoResult leave the name out. It also lets
            // handleAfterSpeak restart plain message recognition when no receiver card is pending.
            if (contactItems == null || contactItems.size() == 0)
            {
                setSmsHandleState(SmsHandleState.sms_error_muti_contact);
                showNoResult();
            }
            else
            {
                // The list holds each contact's display name, not its number; it becomes the set
                // of names shown in the input view.
                List phoneNumberList = new ArrayList();
                for (ContactItem contactItem : (ArrayList<ContactItem>) contactItems)
                {
                    phoneNumberList.add(contactItem.getName());
                }
                mContent = mContactFilterResult.getSmsContent();
                
                if (mContent != null)
                {
                    // Content is copied onto the blackboard so that later turns, such as a contact
                    // restart, keep it.
                    HandleBlackboard.setSmsContent(mContent);
                }
                
                sendMutiSms(contactItems, mContent, phoneNumberList);
            }
            rst = true;
        }
        
        return rst;
    }
    
    /**
     * Returns true only when the filter's operation is exactly "search". As a side effect it
     * always copies the filter's content into mContent, even on false, and startSearchBlessTask
     * later reads that value.
     */
    private boolean checkSearchBlessSmsScene()
    {
        boolean rst = false;
        String operation = mContactFilterResult.getOperation();
        mContent = mContactFilterResult.getSmsContent();
        if (operation != null && operation.equals("search"))
        {
            rst = true;
        }
        return rst;
    }
    
    /**
     * 一键群发
     */
    private boolean checkSendAllBlessScene()
    {
        // Returns true when any entry in the name-type list equals "all". Null entries are
        // skipped, and a null or empty list gives false.
        boolean rst = false;
        List nameTypeList = mContactFilterResult.getNameTypeList();
        if (nameTypeList != null && nameTypeList.size() > 0)
        {
            
            for (Object object : nameTypeList)
            {
                String name = (String) object;
                if (name != null && name.equals("all"))
                {
                    rst = true;
                    break;
                }
            }
        }
        return rst;
    }
    
    private SmsHandleState getHandleState()
    {
        return mSmsHandleState;
    }
    
    /**
     * Four localized words: send, two forms of confirm, and cancel. They become the local lexicon
     * for the confirmation step, and startSmsSendTask matches the reply against the same strings.
     */
    private String[] getSendSmsGrammar()
    {
        String[] wordsList = new String[4];
        wordsList[0] = mContext.getString(R.string.voice_interation_send);
        wordsList[1] = mContext.getString(R.string.voice_interation_confirm);
        wordsList[2] = mContext.getString(R.string.voice_interation_confirm2);
        wordsList[3] = mContext.getString(R.string.voice_interation_cancel);
        return wordsList;
    }
    
    /**
     * Recognition setup for the send-or-cancel question: web scene "all" and local scene
     * "message", with getSendSmsGrammar as the lexicon under AitalkManager's select tag.
     */
    private Intent getSendSmsSpeechIntent()
    {
        Intent intent = new Intent();
        intent.putExtra("engine_type", 17);
        intent.putExtra("web_scene", "all");
        intent.putExtra("local_scene", "message");
        intent.putExtra("local_lexicon_item", getSendSmsGrammar());
        intent.putExtra("local_lexicon_name", AitalkManager.getSelectTag());
        return intent;
    }
    
    /**
     * Recognition setup for dictating content, with web scene "sms". In car media-message mode it
     * also asks to keep the record file, whose name is later attached as the message audio.
     */
    private Intent getSmsContentSpeechIntent()
    {
        Intent intent = new Intent();
        if (isCarMmsMode())
        {
            intent.putExtra("engine_type", 16);
            intent.putExtra("EXTRA_NEED_SAVE_RECORD_FILE", true);
        }
        else
        {
            intent.putExtra("engine_type", 16);
        }
        
        intent.putExtra("web_scene", "sms");
        intent.putExtra("vad_end_time", 3000);
        return intent;
    }
    
    /**
     * Called when a prompt finishes playing and no cancel is pending. Each content, confirm or
     * simple state restarts its own recognition. The sms_send_ok state, like sms_get_contact,
     * falls to the last branch.
     */
    private void handleAfterSpeak(int initErrCode)
    {
        if (getHandleState() == SmsHandleState.sms_simple)
        {
            reStartReco("message", mSpeechHandler);
        }
        else if (getHandleState() == SmsHandleState.sms_send_choose)
        {
            startSendSmsReco();
        }
        else if (getHandleState() == SmsHandleState.sms_send_cancel)
        {
            // the cancel prompt needs no follow-up recognition
        }
        else if (getHandleState() == SmsHandleState.sms_get_content)
        {
            startSmsContentReco();
        }
        else
        {
            // Contact-error states with no receiver card restart plain message recognition.
            // Otherwise, on the first try (retry count 0) the contact interaction handler decides
            // what comes next. On the second try (count 1), outside edit mode, the saved speech
            // intent is run again. Higher counts do nothing.
            if ((getHandleState() == SmsHandleState.sms_error_contact || getHandleState() == SmsHandleState.sms_error_muti_contact)
                    && HandleBlackboard.getReceiverCardContent() == null)
            {
                reStartReco("message", mSpeechHandler);
            }
            else
            {
                if (mContactInteractionHandler != null
                        && HandleBlackboard.getRetryCount() == 0)
                {
                    mContactInteractionHandler.onPlayCompletedCallBack(initErrCode);
                }
                else if (1 == HandleBlackboard.getRetryCount() && !mDialogModeHandlerContext.isEditMode())
                {
                    mSpeechHandler.initWith(null, HandleBlackboard.getSpeechIntent());
                }
            }
        }
    }
    
    /**
     * Car media-message mode needs both the car-mode master switch and the media-message switch to
     * be on.
     */
    private boolean isCarMmsMode()
    {
        return AppSettings.getInstance().getBoolean("com.iflytek.viaflyIFLY_CARMODE_TOTAL_SWITCH")
                && AppSettings.getInstance().getBoolean("com.iflytek.viaflyIFLY_CARMODE_MEDIAMSG_SWITCH");
    }
    
    /**
     * 是否是彩信更新
     */
    private boolean isMmsUpdate()
    {
        // True while dictating content in car media-message mode; onStartRecording uses it to
        // update the web view.
        return isCarMmsMode() && IntentType.sms_content == HandleBlackboard.getIntentType();
    }
    
    /**
     * Drops the current dialog and runs the same recognition result again from the start. It
     * closes the input view, deletes any recording in car media-message mode, and clears the
     * blackboard and recipients. initContactInteraction then reads the intent type from the
     * cleared blackboard, and a null value becomes normal.
     */
    private void reStartHandle()
    {
        if (HandleBlackboard.getInputView() != null)
        {
            HandleBlackboard.getInputView().onSmsFinish(true);
        }
        
        // The recording is deleted only when a non-empty record file name exists; an empty name
        // means nothing was recorded.
        if (isCarMmsMode() && !"".equals(HandleBlackboard.getCurrentRecordFileName()))
        {
            mSpeechHandler.sendEmptyMessage(SpeechHandler.MSG_DELETE_RECORD_FILE);
        }
        
        HandleBlackboard.clear();
        mItemList.clear();
        
        onSuccess(mRecognizerResult, mContactFilterResult);
    }
    
    /**
     * Like reStartHandle, but it keeps mContent on the blackboard and leaves any recording in
     * place. This lets recipients be chosen again without dictating the text again.
     */
    private void reStartHandleContacts()
    {
        if (HandleBlackboard.getInputView() != null)
        {
            HandleBlackboard.getInputView().onSmsFinish(true);
        }
        
        mItemList.clear();
        HandleBlackboard.clear();
        
        if (mContent != null)
        {
            HandleBlackboard.setSmsContent(mContent);
        }
        
        onSuccess(mRecognizerResult, mContactFilterResult);
    }
    
    /**
     * The interaction handler is asked twice for the chosen contact, once to test for null and
     * once to store it. A non-null contact is appended and the flow moves to content or
     * confirmation; null runs the whole result again.
     */
    private void selectContactInfo()
    {
        if (mContactInteractionHandler.getSelectContactInfo(mLastIntentType,
                mContactSetList, mContactFilterResult) != null)
        {
            mItemList.add(mContactInteractionHandler.getSelectContactInfo(mLastIntentType,
                    mContactSetList, mContactFilterResult));
            List phoneNumberList = new ArrayList();
            for (ContactItem contactItem : (List<ContactItem>) mItemList)
            {
                phoneNumberList.add(contactItem.getName());
            }
            
            startSmsFollowUpTask(phoneNumberList);
        }
        else
        {
            reStartHandle();
        }
    }
    
    /**
     * Clears the receiver card so the prompts and no-result text use the normal wording. Null
     * content asks for the text; anything else, even an empty string, goes straight to
     * confirmation.
     */
    private void sendMutiSms(ArrayList contactItems, String content, List phoneNumberList)
    {
        HandleBlackboard.setReceiverCardContent(null);
        if (content == null)
        {
            startSmsContentTask(contactItems, phoneNumberList);
        }
        else
        {
            startSendSmsChooseTask(contactItems, content, phoneNumberList);
        }
    }
    
    private void setSmsContactInfo()
    {
        mContactInteractionHandler.setContactInfo(mContactSetList);
    }
    
    /**
     * With no content in the filter, the content saved on the blackboard is used. Otherwise
     * non-empty content is appended to the blackboard, unless it is a single "。". Example: "see
     * you" is appended, while a lone "。" is only logged, though mContent still keeps it.
     */
    private void setSmsContent()
    {
        mContent = mContactFilterResult.getSmsContent();
        if (mContent == null)
        {
            if (HandleBlackboard.getSmsContent() != null)
            {
                mContent = HandleBlackboard.getSmsContent();
            }
        }
        else
        {
            if (mContent.length() > 0)
            {
                AppLogger.logMessage("Via_MessageResultHandler", "mContent = " + mContent);
                if (mContent.length() == 1 && mContent.endsWith("。"))
                {
                    AppLogger.logMessage("Via_MessageResultHandler", "mContent is not format ");
                }
                else
                {
                    HandleBlackboard.appendSmsContent(mContent);
                }
            }
        }
    }
    
    private void setSmsHandleState(SmsHandleState smsHandleState)
    {
        mSmsHandleState = smsHandleState;
    }
    
    /**
     * Shows the tip at most three times, counted in the IFLY_USE_SMS setting, and never when the
     * language choice setting is 2. The counter goes up even if ErrorHandler reports a failed init
     * and no tip appears. Example: a count of 2 shows the tip and stores 3; the next call sees 3
     * and skips it.
     */
    private void showCnsmsView()
    {
        int count = AppSettings.getInstance().getIntOrDefault("com.iflytek.viaflyIFLY_USE_SMS", 0);
        if (count < 3

                && 2 != AppSettings
                        .getInstance().getIntOrDefault("com.iflytek.viaflyIFLY_LANGUAGE_CHIOCE_v2",
                                0))
        {
            if (ErrorHandler.getInstance().getInitState()) // 初始化成功
            {
                String text = mContext.getString(R.string.tip_show_cnsms);
                ErrorHandler.getInstance().addGoToView(null, text, 1200);
            }
            
            AppSettings.getInstance().putInt("com.iflytek.viaflyIFLY_USE_SMS", count + 1);
        }
    }
    
    /**
     * Type 0 is used for content entry and 1 for confirmation. Any item named with the
     * unknown-contact label is renamed to its number in place, which changes the caller's list
     * too. The widget appears after a 1400 delay and is cached for later turns.
     */
    private void showSmsInputView(int type, List contactItems, String content,
            List phoneNumberList)
    {
        for (ContactItem contactItem : (List<ContactItem>) contactItems)
        {
            if (contactItem.getName() != null
                    && contactItem.getName().equals(mContext.getString(R.string.unknown_contact)))
            {
                contactItem.setName(contactItem.getNumber());
            }
        }
        
        // Turning the names into a HashSet drops duplicates, so two contacts with the same display
        // name show once.
        HashSet phoneList = new HashSet(phoneNumberList);
        
        mSmsInputView = new WidgetSmsInputView(this, (DialogModeHandlerContext) mHandlerContext,
                mSmsContactUtil, contactItems, phoneList, content);
        mSmsInputView.setSMSState(type);
        mSmsInputView.setMMSType(isCarMmsMode());
        mHandlerHelper.showComponentDelayed(mSmsInputView, 1400);
        
        HandleResultUtil.setInputViewToCache(mSmsInputView);
    }
    
    /**
     * The sms_send_cancel state makes handleAfterSpeak do nothing once the cancel prompt ends. The
     * record file name is read before the blackboard is cleared, so in car media-message mode a
     * recording is deleted and the voice-message cancel text is spoken.
     */
    private void startCancelSendSmsTask()
    {
        setSmsHandleState(SmsHandleState.sms_send_cancel);
        
        WidgetViaFlyAnswerView answerWidgetView = mHandlerHelper.createAnswerView((FilterResult) null);
        String speechTmp;
        if(isCarMmsMode() && !"".equals(HandleBlackboard.getCurrentRecordFileName())){
            speechTmp = mContext.getString(R.string.voice_interation_mms_cancel);
            mSpeechHandler.sendEmptyMessage(SpeechHandler.MSG_DELETE_RECORD_FILE);
        }else{
            speechTmp = mContext.getString(R.string.voice_interation_sms_cancel);
        }
        // Tags are stripped for the on-screen text, and the stripped text is wrapped again with
        // wrapTagX1K2 for speech. Every prompt in this class follows this pattern.
        String content = TextTagUtils.stripTags(speechTmp);
        
        answerWidgetView.setText(content);
        content = TextTagUtils.wrapTagX1K2(content);
        mHandlerHelper.showComponentWithSpeech(answerWidgetView, content, mITtsListener, 500, 0);
        if (HandleBlackboard.getInputView() != null)
        {
            // onSmsFinish gets false here but true on send and restart paths; it tells the input
            // view whether the message went ahead.
            HandleBlackboard.getInputView().onSmsFinish(false);
        }
        
        HandleBlackboard.clear();
        HandleResultUtil.setInputViewToCache(null);
    }
    
    /**
     * Speaks the send confirmation, closes the input view, works out the numbers, remembers the
     * last contact, and sends a text message or a voice message. The blackboard is cleared only at
     * the end because each step reads from it.
     */
    private void startConfirmSendSmsTask()
    {
        setSmsHandleState(SmsHandleState.sms_send_ok);
        WidgetViaFlyAnswerView answerWidgetView = mHandlerHelper.createAnswerView((FilterResult) null);
        
        String speechTmp;
        if(isCarMmsMode() && !"".equals(HandleBlackboard.getCurrentRecordFileName())){
            speechTmp = mContext.getString(R.string.voice_interation_mms_send);
            // The recording is closed, not deleted, because its file is attached to the outgoing
            // message below.
            mSpeechHandler.sendEmptyMessage(SpeechHandler.MSG_CLOSE_RECORD_FILE);
        }else{
            speechTmp = mContext.getString(R.string.voice_interation_sms_send);
        }
        
        String content = TextTagUtils.stripTags(speechTmp);
        answerWidgetView.setText(content);
        content = TextTagUtils.wrapTagX1K2(content);
        mHandlerHelper.showComponentWithSpeech(answerWidgetView, content, mITtsListener, 500, 0);
        if (HandleBlackboard.getInputView() != null)
        {
            HandleBlackboard.getInputView().onSmsFinish(true);
        }
        HandleResultUtil.setInputViewToCache(null);
        
        List phoneNumerList = new ArrayList();
        // If a specific number was chosen and there is exactly one recipient on the blackboard,
        // that number (the pair's second value) is used. Otherwise each recipient's own number is
        // taken. An empty mItemList gives an empty number list.
        if (mItemList.size() > 0)
        {
            if (HandleBlackboard.getWantSendContactInfo() != null
                    && HandleBlackboard.getSmsContactItems() != null
                    && 1 == HandleBlackboard.getSmsContactItems().size())
            {
                phoneNumerList.add(HandleBlackboard.getWantSendContactInfo().second);
            }
            else
            {
                for (ContactItem contactItem : (List<ContactItem>) mItemList)
                {
                    phoneNumerList.add(contactItem.getNumber());
                }
            }
        }
        
        // The default contact pair is saved as the last contact when it exists. Otherwise a
        // contact is saved only when there is exactly one recipient.
        if (HandleBlackboard.getDefaultContactInfo() != null)
        {
            setDefaultSmsInfo(HandleBlackboard.getDefaultContactInfo());
        }
        else
        {
            if (1 == mItemList.size())
            {
                ContactCompareManager
                        .saveLastContactInfo(mContext, ((ContactItem) mItemList.get(0)).getName(),
                                ((ContactItem) mItemList.get(0)).getNumber());
            }
        }
        
        // A voice message carries the recorded audio path plus any text; without a recording, a
        // plain text message goes to the number list.
        if(isCarMmsMode() && !"".equals(HandleBlackboard.getCurrentRecordFileName())){
            MmsInfo mmsInfo = new MmsInfo(mContext, phoneNumerList);
            mmsInfo.addAudioPath(HandleBlackboard.getCurrentRecordFileName());
            mmsInfo.setContent(mContent);
            mSmsContactUtil.startSendMms(mContext, mmsInfo, mSpeechHandler);
        }else{
            mSmsContactUtil.startSendSms(phoneNumerList, mContent);
        }

        HandleBlackboard.clear();
    }
    
    /**
     * Callers run this only when default contact info is set. It builds a recipient from the
     * default name and number and copies key values from the looked-up contact whose number
     * matches. With no match the item has no key values; a null lookup does nothing at all.
     */
    private void startDefaultNumberTask()
    {
        String contactName = HandleBlackboard.getDefaultContactInfo().first;
        String contactNum = HandleBlackboard.getDefaultContactInfo().second;
        List contactItems = HandleResultUtil
                .getDefaultSmsContactItems(mContext, contactName);
        if (contactItems != null)
        {
            ContactItem item = new ContactItem();
            item.setName(contactName);
            item.setNumber(contactNum);
            
            for (ContactItem temp : (List<ContactItem>) contactItems)
            {
                if (temp.getNumber().equals(contactNum))
                {
                    ContactItem.assignKeyValues(item, temp.getKeyValues());
                    break;
                }
            }
            
            mItemList.add(item);
            List phoneNumberList = new ArrayList();
            phoneNumberList.add(contactName);
            startSmsFollowUpTask(phoneNumberList);
        }
    }
    
    /**
     * Without content, the filter's tip is spoken. With content, control passes to
     * ManualSelectHandler under the "action_sms_search_bless" action, with the raw text and the
     * content in tagged and plain form.
     */
    private void startSearchBlessTask()
    {
        if (mContent == null)
        {
            AppLogger.logMessage("Via_MessageResultHandler", "search bless content is null");
            WidgetViaFlyAnswerView answerWidgetView = mHandlerHelper
                    .createAnswerView((FilterResult) null);
            String title = TextTagUtils.stripTags(mContactFilterResult.getTip());
            answerWidgetView.setText(title);
            title = TextTagUtils.wrapTagX1K2(title);
            mHandlerHelper.showComponentWithSpeech(answerWidgetView, title, mITtsListener, 1000, 0);
        }
        else
        {
            ManualSelectHandler.handle(mHandlerContext, "action_sms_search_bless",
                    mContactFilterResult.getRawText(), TextTagUtils.wrapTagX1K2(mContent),
                    mContent);
        }
    }
    
    /**
     * Every contact from ContactManager becomes a recipient. Their order comes from a HashSet, so
     * it is not fixed. An empty or null set speaks the no-contact prompt and stops, leaving
     * mItemList unchanged.
     */
    private void startSendAllSmsTask()
    {
        ContactManager contactManager = ContactManager.getInstance(mContext);
        HashSet contactItemSet = contactManager.getContactItems();
        List phoneNumberList = new ArrayList();
        if (contactItemSet == null || contactItemSet.size() <= 0)
        {
            AppLogger.logMessage("Via_MessageResultHandler",
                    "startSendAllSmsTask | contact item list is null");
            WidgetViaFlyAnswerView answerWidgetView = mHandlerHelper
                    .createAnswerView((FilterResult) null);
            String title = TextTagUtils.stripTags(mContext.getString(R.string.voice_no_contact));
            answerWidgetView.setText(title);
            title = TextTagUtils.wrapTagX1K2(title);
            mHandlerHelper.showComponentWithSpeech(answerWidgetView, title, mITtsListener, 1000, 0);
            return;
        }
        // mItemList is replaced with a new list instead of added to, so earlier selections are
        // dropped.
        mItemList = new ArrayList(contactItemSet);
        for (ContactItem item : (HashSet<ContactItem>) contactItemSet)
        {
            phoneNumberList.add(item.getName());
        }
        startSmsFollowUpTask(phoneNumberList);
        
    }
    
    /**
     * A new input view is made only when none is open, so extra dictated content updates the
     * existing view.
     */
    private void startSendSmsChooseTask(List contactItems, String content, List phoneNumberList)
    {
        if (HandleBlackboard.getInputView() == null)
        {
            showSmsInputView(1, contactItems, content,
                    phoneNumberList);
        }
        
        setSmsHandleState(SmsHandleState.sms_send_choose);
        
        WidgetViaFlyAnswerView answerWidgetView = mHandlerHelper.createAnswerView((FilterResult) null);
        
        String speechTmp = null;
        // Receiver-card flow: the prompt is the card text plus the first contact set's identifier.
        // When that identifier is the unknown-contact label, the set's first number is used
        // instead.
        if (HandleBlackboard.getReceiverCardContent() != null)
        {
            String receiver = HandleBlackboard.getReceiverCardContent();
            if (mContactSetList != null && mContactSetList.size() > 0)
            {
                if (mContactSetList.get(0).getIdentifier().equals(
                        mContext.getString(R.string.unknown_contact)))
                {
                    receiver += mContactSetList.get(0).getItems()
                            .get(0);
                }
                else
                {
                    receiver += mContactSetList.get(0).getIdentifier();
                }
            }
            speechTmp = receiver
                    + mContext.getString(R.string.voice_interation_receive_send_content);
        }
        else
        {
            // When the read-content setting or car mode is on, the prompt names the recipients and
            // reads the content aloud. Example with A and B: send-to text + "A" + the "and" string
            // + "B" + tmp1 + content + send_content1.
            if(AppSettings.getInstance().getBoolean("com.iflytek.viaflyIFLY_SMS_CONTENT_READ") 
                    || AppSettings.getInstance().getBoolean("com.iflytek.viaflyIFLY_CARMODE_TOTAL_SWITCH")){
                String speechBaseTemp;
                if (isCarMmsMode() && !"".equals(HandleBlackboard.getCurrentRecordFileName())) {
                	speechBaseTemp = mContext.getString(R.string.voice_interation_send_to_mms);
                } else {
                	speechBaseTemp = mContext.getString(R.string.voice_interation_send_to);
                }
                // A default contact name replaces the recipient list in the spoken prompt.
                if (HandleBlackboard.getDefaultContactInfo() != null)
                {
                    speechBaseTemp += HandleBlackboard.getDefaultContactInfo().first;
                    speechBaseTemp += mContext.getString(R.string.voice_interation_tmp1);
                    speechTmp = speechBaseTemp + content
                            + mContext.getString(R.string.voice_interation_send_content1);
                }
                else
                {
                    if (contactItems != null && contactItems.size() > 0)
                    {
                        String name = "";
                        for (int i = 0; i < contactItems.size(); i++)
                        {
                            name = ((ContactItem) contactItems.get(i)).getName();
                            if (i == (contactItems.size() - 1))
                            {
                                speechBaseTemp += name
                                        + mContext.getString(R.string.voice_interation_tmp1);
                            }
                            else
                            {
                                speechBaseTemp += name
                                        + mContext
                                                .getString(R.string.voice_interation_send_content_and);
                            }
                        }
                        
                    }
                    
                    speechTmp = speechBaseTemp + content
                            + mContext.getString(R.string.voice_interation_send_content1);
                }
            }else{
                // With both settings off, only the generic send-content question is spoken.
                speechTmp = mContext.getString(R.string.voice_interation_send_content);
            }
        }
        
        // In car mode the screen always shows the generic question, while speech may use the
        // longer prompt built above.
        if (AppSettings.getInstance().getBoolean("com.iflytek.viaflyIFLY_CARMODE_TOTAL_SWITCH"))
        {
            answerWidgetView.setText(TextTagUtils.stripTags(
                    mContext.getString(R.string.voice_interation_send_content)));
        }
        else
        {
            answerWidgetView.setText(TextTagUtils.stripTags(speechTmp));
        }
        
        mHandlerHelper.showComponentWithSpeech(answerWidgetView, TextTagUtils.wrapTagX1K2(speechTmp), mITtsListener,
                1000, 0);
        // Sets the blackboard intent to select_sms_send_confirm with the send grammar, so the next
        // result goes to startSmsSendTask.
        HandleResultUtil.updateHandleBlackboard("message", mContactSetList,
                IntentType.select_sms_send_confirm, getSendSmsGrammar(), contactItems, 0, null,
                null, getSendSmsSpeechIntent(), null);
        HandleBlackboard.setSmsContactItems(contactItems);
    }
    
    /**
     * Recognition starts only outside edit mode, and a cover-layer broadcast goes out with it;
     * startSmsContentReco follows the same rule.
     */
    private void startSendSmsReco()
    {
        if (!mDialogModeHandlerContext.isEditMode())
        {
            mSpeechHandler.initWith(null, getSendSmsSpeechIntent());
            BroadcastSender.getInstance(mContext).sendAction(
                    "com.iflytek.viaflySHOW_COVER_LAYER");
        }
    }
    
    private void startSmsContentReco()
    {
        if (!mDialogModeHandlerContext.isEditMode())
        {
            mSpeechHandler.initWith(null, getSmsContentSpeechIntent());
            BroadcastSender.getInstance(mContext).sendAction(
                    "com.iflytek.viaflySHOW_COVER_LAYER");
        }
    }
    
    /**
     * Car media-message mode asks for a spoken recording. Otherwise, when the language choice
     * setting is not 2 and there is no network, the user is asked to type and the tip may appear;
     * in all other cases the user is asked to dictate. The blackboard intent becomes sms_content,
     * so the next result is taken as content.
     */
    private void startSmsContentTask(List contactItems, List phoneNumberList)
    {
        setSmsHandleState(SmsHandleState.sms_get_content);
        
        WidgetViaFlyAnswerView answerWidgetView = mHandlerHelper.createAnswerView((FilterResult) null);
        
        String speechTmp;
        if (isCarMmsMode()) {
        	speechTmp = mContext.getString(R.string.voice_interation_speech_mms);
        } else {
            if ((2 != AppSettings.getInstance().getIntOrDefault("com.iflytek.viaflyIFLY_LANGUAGE_CHIOCE_v2", 0))
                    && !AppEnvironment.getInstance(mContext).isNetworkAvailable())
            {
                speechTmp = mContext.getString(R.string.voice_interation_input_sms);
                showCnsmsView();
            }
            else
            {
                speechTmp = mContext.getString(R.string.voice_interation_speech_sms);
            }
        }
        
        speechTmp = TextTagUtils.stripTags(speechTmp);
        answerWidgetView.setText(speechTmp);
        speechTmp = TextTagUtils.wrapTagX1K2(speechTmp);
        mHandlerHelper.showComponentWithSpeech(answerWidgetView, speechTmp, mITtsListener, 1000, 0);
        
        showSmsInputView(0, contactItems, "", phoneNumberList);
        HandleResultUtil.updateHandleBlackboard("message", mContactSetList, IntentType.sms_content,
                null, contactItems, 0, null, null, getSmsContentSpeechIntent(), null);
        HandleBlackboard.setSmsContactItems(contactItems);
        HandleBlackboard.setSmsContactList(phoneNumberList);
    }
    
    /**
     * Both null and empty content lead to the content question; any other text goes straight to
     * the send-or-cancel question.
     */
    private void startSmsFollowUpTask(List phoneNumberList)
    {
        if (mContent == null || "".equals(mContent))
        {
            startSmsContentTask(mItemList, phoneNumberList);
        }
        else
        {
            startSendSmsChooseTask(mItemList, mContent, phoneNumberList);
        }
    }
    
    /**
     * Handles the reply to the send-or-cancel question, using the first recognized name as the
     * spoken word. Checks run in order: no word restarts; "cancel" cancels; no recipients
     * re-resolves contacts; empty content with no recording asks for content again; send or
     * confirm sends; anything else restarts.
     */
    private void startSmsSendTask()
    {
        mContent = HandleBlackboard.getSmsContent();
        mItemList = HandleBlackboard.getSmsContactItems();
        
        String nameTmp = null;
        if (mContactFilterResult.getNameList() != null && mContactFilterResult.getNameList().size() > 0)
        {
            nameTmp = mContactFilterResult.getNameList().get(0);
            if(StringUtils.containsSpecialChar(nameTmp)){
                // When StringUtils reports a special character, only the last character is
                // dropped.
                nameTmp = nameTmp.substring(0, nameTmp.length() - 1);
            }
        }
        
        if (nameTmp == null)
        {
            reStartHandle();
        }
        else if (nameTmp.contains(mContext.getString(R.string.voice_interation_cancel)))
        {
            SpeechOpLogHelper.getInstance(mContext).appendSpeechOpLog(mLastIntentType,
                    mRecognizerResult);
            SpeechOpLogHelper.getInstance(mContext).appendManualOpLog("02013");
            
            startCancelSendSmsTask();
        }
        else if (mItemList == null || mItemList.size() == 0)
        {
            // The saved content is put back on the filter result and the name list is cleared. The
            // rerun then keeps the text and does not take the confirm word as a contact name.
            mContactFilterResult.setSmsContent(mContent);
            mContactFilterResult.setNameList(null);
            reStartHandleContacts();
        }
        else if ("".equals(mContent) && "".equals(HandleBlackboard.getCurrentRecordFileName()))
        {
            if (HandleBlackboard.getInputView() != null)
            {
                HandleBlackboard.getInputView().onSmsFinish(true);
            }
            List phoneNumberList = new ArrayList();
            for (ContactItem contactItem : (List<ContactItem>) mItemList)
            {
                phoneNumberList.add(contactItem.getName());
            }
            startSmsFollowUpTask(phoneNumberList);
        }
        else if (nameTmp.contains(mContext.getString(R.string.voice_interation_send))
                || nameTmp.contains(mContext.getString(R.string.voice_interation_confirm))
                || nameTmp.contains(mContext.getString(R.string.voice_interation_confirm2)))
        {
            SpeechOpLogHelper.getInstance(mContext).appendSpeechOpLog(mLastIntentType,
                    mRecognizerResult);
            SpeechOpLogHelper.getInstance(mContext).appendManualOpLog("02013");
            startConfirmSendSmsTask();
        }
        else
        {
            reStartHandle();
        }
    }
    
    /**
     * A single matching contact record becomes the recipient, using the first number in its item
     * list. A null record does nothing.
     */
    private void startUniqueSmsTask(ContactRecord contactRecord)
    {
        if (contactRecord != null)
        {
            ContactItem contactItem = new ContactItem();
            contactItem.setName(contactRecord.getIdentifier());
            contactItem.setNumber(contactRecord.getItems().get(0));
            mItemList.add(contactItem);
            List phonelNumber = new ArrayList();
            phonelNumber.add(contactRecord.getIdentifier());
            startSmsFollowUpTask(phonelNumber);
        }
    }
    
    @Override
    public boolean cancel(CancelReason cancelReason)
    {
        AppLogger.logMessage("Via_MessageResultHandler", "cancelTask");
        
        // A cancel-button press puts the recognizer in the cancel state even when it is idle; any
        // other busy recognizer is cancelled below.
        if (cancelReason != null && cancelReason == CancelReason.cancelButton_down)
        {
            mSpeechHandler.enterCancelState();
        }
        
        if (mSpeechHandler.getState() != SpeechHandler.STATE_IDLE)
        {
            SpeechOpLogHelper.getInstance(mContext).recordErrorForFocus(
                    HandleBlackboard.getIntentType());
            mSpeechHandler.enterCancelState();
        }
        
        // Only the first activity stop or destroy writes the manual log. While content or
        // confirmation is pending, it also sends the record-file delete message.
        if (cancelReason != null && (cancelReason == CancelReason.activity_destroy || cancelReason == CancelReason.activity_stop) && !this.mCancelFlag)
        {
            SpeechOpLogHelper.getInstance(mContext).appendManualOpLog("02013");
            if (HandleBlackboard.getIntentType() == IntentType.select_sms_send_confirm
                    || HandleBlackboard.getIntentType() == IntentType.sms_content) // 内容输入|选择状态
            {
                mSpeechHandler.sendEmptyMessage(SpeechHandler.MSG_DELETE_RECORD_FILE);
            }
        }
        // The flag is set before super.cancel runs, so play callbacks that come later see the
        // dialog as cancelled.
        mCancelFlag = true;

        return super.cancel(cancelReason);
    }
    
    @Override
    public ShareAndStopReplayController getShareAndPlayHandler()
    {
        return this.mShareAndPlayHandler;
    }
    
    /**
     * The interaction handler is created once and reused across turns. The last intent type is
     * read before this turn changes the blackboard; a null value becomes normal, because onSuccess
     * switches on it and switching on a null enum throws.
     */
    @Override
    protected void initContactInteraction()
    {
        if (mContactInteractionHandler == null)
        {
            mContactInteractionHandler = new ContactInteractionHandler(mHandlerContext, "message",
                    this, mContactFilterResult);
        }
        
        mLastIntentType = HandleBlackboard.getIntentType();
        mResultPromptMode = mRecognizerResult.getPromptMode();
        
        HandleBlackboard.setFocus("message");
        // Clears the previous turn's cancel reason, so onPlayCompletedCallBack does not act on an
        // old cancel-button press.
        mCancelReason = null;
        if (mResultPromptMode == 1)
        {
            HandleBlackboard.setRetryCount(0);
        }
        
        if (mLastIntentType == null)
        {
            mLastIntentType = IntentType.normal;
        }
    }
    
    /**
     * No question view is made while content is being dictated or while the receiver-card flow is
     * active.
     */
    @Override
    protected boolean isCreateQuestionView()
    {
        return IntentType.sms_content != HandleBlackboard.getIntentType()
                && !HandleBlackboard.isReceiverCardFlag();
    }
    
    @Override
    public void onFinishFilter(ViaAsrResult recognizerResult, FilterResult contactFilterResult)
    {
        super.onFinishFilter(recognizerResult, contactFilterResult);
        
        mDialogModeHandlerContext = (DialogModeHandlerContext) mHandlerContext;
        mITtsListener = mDialogModeHandlerContext.getTtsListener();
        mSpeechHandler = mDialogModeHandlerContext.getSpeechHandler();
        mRawText = contactFilterResult.getRawText();
        // onFail's showNoResult needs the contact result and the interaction too, not only onSuccess
        if (contactFilterResult instanceof ContactFilterResult)
        {
            // A result of another type leaves mContactFilterResult as it was from an earlier turn.
            mContactFilterResult = (ContactFilterResult) contactFilterResult;
        }
        initContactInteraction();
        
        if (isCreateQuestionView())
        {
            createQuestionView(mRawText);
        }
        
    }
    
    @Override
    public void onInterruptedCallback()
    {
        super.onInterruptedCallback();
        AppLogger.logMessage("Via_MessageResultHandler", "onInterruptedCallback");
    }
    
    /**
     * The interaction handler hears about play start only on the first try, matching the
     * completion rule in handleAfterSpeak.
     */
    @Override
    public void onPlayBeginCallBack()
    {
        super.onPlayBeginCallBack();
        if (mContactInteractionHandler != null && HandleBlackboard.getRetryCount() == 0)
        {
            mContactInteractionHandler.onPlayBeginCallBack();
        }
        else
        {
            AppLogger.logMessage("Via_MessageResultHandler", "onPlayBeginCallBack");
        }
    }
    
    @Override
    public void onPlayCompletedCallBack(int initErrCode)
    {
        super.onPlayCompletedCallBack(initErrCode);
        if (this.mCancelFlag && HandleBlackboard.getRetryCount() == 0)
        {
            AppLogger.logMessage("Via_MessageResultHandler",
                    "onPlayCompletedCallBack | mCancelFlag true");
            
            // After a cancel-button press, a wake broadcast goes out only if the blackboard says
            // handling has finished; in every other cancelled case nothing follows.
            if (mCancelReason == CancelReason.cancelButton_down)
            {
                if (HandleBlackboard.isHandleFinishFlag())
                {
                    BroadcastSender.getInstance(mContext).sendAction(
                            "com.iflytek.viafly.broadcast_start_wake");
                }
            }
            
        }
        else
        {
            handleAfterSpeak(initErrCode);
        }
    }
    
    /**
     * After any recognition error, the contact choice step is started again for the message focus.
     */
    @Override
    public void onSpeechError(final int errorCode)
    {
        super.onSpeechError(errorCode);
        
        AppLogger.logMessage("Via_MessageResultHandler", "onSpeechError | errorCode = " + errorCode);
        
        if (mContactInteractionHandler != null)
        {
            mContactInteractionHandler.reStartContactChooseTask("message");
        }
    }
    
    /**
     * The cast assumes the widget container is the voice-message web container whenever
     * isMmsUpdate is true.
     */
    @Override
    public void onStartRecording()
    {

        super.onStartRecording();
        
        if(isMmsUpdate()){
            WidgetContainerForMMP widgetContainerForMMP = (WidgetContainerForMMP)mDialogModeHandlerContext.getWidgetContainer();
            widgetContainerForMMP.loadJavaScript("smsView.startRecording()");
        }
    }
    
    /**
     * "smsView.stopRecording('true')" is sent when a record file name exists and the plain call
     * when it is empty. The car-mode switch is not checked here.
     */
    @Override
    public void onStopRecording()
    {

        super.onStopRecording();
        if("".equals(HandleBlackboard.getCurrentRecordFileName())){
            WidgetContainerForMMP widgetContainerForMMP = (WidgetContainerForMMP)mDialogModeHandlerContext.getWidgetContainer();
            widgetContainerForMMP.loadJavaScript("smsView.stopRecording()");
        }else{
            WidgetContainerForMMP widgetContainerForMMP = (WidgetContainerForMMP)mDialogModeHandlerContext.getWidgetContainer();
            widgetContainerForMMP.loadJavaScript("smsView.stopRecording('true')");
        }
        
    }

    @Override
    public void onSuccess(ViaAsrResult recognizerResult, FilterResult contactFilterResult)
    {
        super.onSuccess(recognizerResult, contactFilterResult);
        
        initContactInteraction();
        
        if (HandleBlackboard.isReceiverCardFlag())
        {
            HandleBlackboard.setReceiverCardFlag(false);
        }
        
        // A positive retry count logs error op 800027 and repeats the contact choice instead of
        // reading the result.
        if (HandleBlackboard.getRetryCount() > 0 && mContactInteractionHandler != null)
        {
            SpeechOpLogHelper.getInstance(mContext).appendErrorOpLog(
                    HandleBlackboard.getIntentType(),
                    800027);
            mContactInteractionHandler.reStartContactChooseTask("message");
        }
        else
        {
            // Scenes are tried in a fixed order: simple, several recipients, blessing search, then
            // the last intent type. checkMutiSmsScene has already started its own flow when it
            // returns true.
            if (mContactInteractionHandler.checkSimpleScene(mContactFilterResult))
            {
                setSmsHandleState(SmsHandleState.sms_simple);
                HandleBlackboard.setFocus("message");
                HandleBlackboard.setIntentType(IntentType.simple);
            }
            else if (checkMutiSmsScene())
            {
                SpeechOpLogHelper.getInstance(mContext).appendSpeechOpLog(mLastIntentType,
                        mRecognizerResult);
            }
            else if (this.checkSearchBlessSmsScene())
            {
                AppLogger.logMessage("Via_MessageResultHandler", "search bless sms state");
                startSearchBlessTask();
            }
            else
            {
                switch (mLastIntentType)
                {
                    case normal:
                        AppLogger.logMessage("Via_MessageResultHandler",
                                "last intent type is normal");
                        
                        // Content is stored before the contact query, so every later path can read
                        // it from mContent or the blackboard.
                        setSmsContent();
                        queryContactInfo(mSmsContactUtil, true);
                        // The send-to-all check comes before the contact-result check, so "all"
                        // works even when no named contact matched.
                        if (checkSendAllBlessScene())
                        {
                            startSendAllSmsTask();
                        }
                        else if (!mSmsContactUtil.checkContactResult(mContactSetList))
                        {
                            setSmsHandleState(SmsHandleState.sms_error_contact);
                            SpeechOpLogHelper.getInstance(mContext).appendNoFilterOpLog(
                                    mLastIntentType, mRecognizerResult);
                            showNoResult();
                        }
                        else if (isUniqueContact(mContactSetList))
                        {
                            SpeechOpLogHelper.getInstance(mContext).appendSpeechOpLog(
                                    mLastIntentType, mRecognizerResult);
                            startUniqueSmsTask(mContactSetList.get(0));
                        }
                        else
                        {
                            SpeechOpLogHelper.getInstance(mContext).appendSpeechOpLog(
                                    mLastIntentType, mRecognizerResult);
                            setSmsContactInfo();
                            // A false return from handle() means no interactive choice was
                            // started; only then is a default number used, if one is stored.
                            if (!mContactInteractionHandler.handle())
                            {
                                if (HandleBlackboard.getDefaultContactInfo() != null)
                                {
                                    startDefaultNumberTask();
                                }
                            }
                        }
                        break;
                    
                    case select_contact_name:
                        AppLogger.logMessage("Via_MessageResultHandler",
                                "last intent type is select contact name");
                        
                        SpeechOpLogHelper.getInstance(mContext).appendSpeechOpLog(mLastIntentType,
                                mRecognizerResult);
                        // Restores the contact sets and content that the earlier selection prompt
                        // left on the blackboard.
                        mContactSetList = HandleBlackboard.getContactSets();
                        mContent = HandleBlackboard.getSmsContent();
                        setSmsContactInfo();
                        if (!mContactInteractionHandler.handle())
                        {
                            if (HandleBlackboard.getDefaultContactInfo() != null) // 默认号码
                            {
                                startDefaultNumberTask();
                            }
                            else
                            {
                                selectContactInfo();
                            }
                        }
                        break;
                    
                    case select_contact_number:
                        AppLogger.logMessage("Via_MessageResultHandler",
                                "last intent type is select contact number");
                        
                        SpeechOpLogHelper.getInstance(mContext).appendSpeechOpLog(mLastIntentType,
                                mRecognizerResult);
                        mContactSetList = HandleBlackboard.getContactSets();
                        mContent = HandleBlackboard.getSmsContent();
                        selectContactInfo();
                        break;
                    
                    case select_sms_send_confirm:
                        AppLogger.logMessage("Via_MessageResultHandler",
                                "last intent type is select sms send");
                        startSmsSendTask();
                        break;
                    
                    case sms_content:
                        AppLogger.logMessage("Via_MessageResultHandler",
                                "last intent type is sms content");
                        SpeechOpLogHelper.getInstance(mContext).appendSpeechOpLog(mLastIntentType,
                                mRecognizerResult);
                        mItemList = HandleBlackboard.getSmsContactItems();
                        // This turn's raw text is appended to earlier pieces. Example: stored "see
                        // you" plus new " tomorrow" gives "see you tomorrow", which is saved and
                        // read back in the confirmation prompt.
                        mContent = mRecognizerResult.rawText;
                        
                        if (HandleBlackboard.getInputView() != null)

                        {
                            HandleBlackboard.getInputView().onSmsResult(mContent);
                        }
                        String totalContent = mContent;
                        if (HandleBlackboard.getSmsContent() != null
                                && !"".equals(HandleBlackboard.getSmsContent()))
                        {
                            totalContent = HandleBlackboard.getSmsContent() + mContent;
                        }
                        HandleBlackboard.setSmsContent(totalContent);
                        
                        // The names come from the list that startSmsContentTask saved on the
                        // blackboard.
                        startSendSmsChooseTask(mItemList, totalContent,
                                HandleBlackboard.getSmsContactList());
                        
                        break;
                    default:
                        break;
                }
            }
        }
    }
    
    /**
     * Saves the pair as the last contact for later comparison; a null pair is only logged.
     */
    public void setDefaultSmsInfo(StringPair stringPair)
    {
        if (stringPair == null)
        {
            AppLogger.logMessage("Via_MessageResultHandler", "setDefaultSmsInfo info is null");
        }
        else
        {
            ContactCompareManager.saveLastContactInfo(mContext, stringPair.first, stringPair.second);
        }
    }
    
    /**
     * With several recipients the name is left out of the message. A pending receiver card gets
     * its own prompt. The blackboard goes back to the normal intent so the next utterance starts a
     * new request.
     */
    @Override
    public void showNoResult()
    {
        WidgetViaFlyAnswerView answerWidgetView = mHandlerHelper.createAnswerView(mContactFilterResult);
        String name = null;
        if (mContactFilterResult.getNameList() != null && mContactFilterResult.getNameList().size() > 0
                && getHandleState() != SmsHandleState.sms_error_muti_contact)
        {
            name = mContactFilterResult.getNameList().get(0);
        }
        
        String speechContent;
        if (HandleBlackboard.getReceiverCardContent() != null)
        {
            speechContent = mContext.getString(R.string.voice_interaction_no_receiver);
        }
        else
        {
            speechContent = mContactInteractionHandler.getNoResultContent(
                    mDialogModeHandlerContext.isEditMode(), name);
        }
        
        answerWidgetView.setText(TextTagUtils.stripTags(speechContent));
        mHandlerHelper.showComponentWithSpeech(answerWidgetView, TextTagUtils.wrapTagX1K2(speechContent),
                mITtsListener, 1000, 0);
        HandleResultUtil.updateHandleBlackboard("message", null, IntentType.normal, null, null, 0,
                null, null, null, null);
    }
    
    @Override
    public void showStatusError(FilterResult contactFilterResult, String errorMsg)
    {
        
    }
    
}
