/*
 * Runs a multi-turn voice dialog for choosing a contact, and then one of that contact's numbers,
 * in the telephone, message and contacts domains. The caller builds the handler, supplies contact
 * records through setContactInfo (and optionally SMS text), then calls handle(). handle() reads
 * the previous intent type from HandleBlackboard and builds an interaction result through
 * ContactInteractionHelper. It writes the new state back to the blackboard and schedules answer
 * and list widgets, with or without speech, through ResultDisplayController. As a TTS callback the
 * handler restarts speech recognition when a prompt finishes, and reStartContactChooseTask replays
 * escalating prompts on the first and second retry.
 */
package com.iflytek.viafly.handle.util;

import android.content.Context;
import android.content.Intent;

import com.iflytek.viafly.R;
import com.iflytek.viafly.contacts.entities.ContactItem;
import com.iflytek.viafly.dialogmode.ui.answer.WidgetViaFlyAnswerView;
import com.iflytek.viafly.dialogmode.ui.question.WidgetCustomerQuestionView;
import com.iflytek.viafly.dialogmode.ui.telephone.WidgetContactListView;
import com.iflytek.viafly.dialogmode.ui.telephone.WidgetPhoneListView;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import com.iflytek.viafly.filter.result.impl.ContactFilterResult;
import com.iflytek.viafly.handle.entities.DialogInteractionResult;
import com.iflytek.viafly.handle.entities.DialogModeHandlerContext;
import com.iflytek.viafly.handle.entities.HandleBlackboard;
import com.iflytek.viafly.handle.entities.HandleGrammarData;
import com.iflytek.viafly.handle.entities.HandlerContext;
import com.iflytek.viafly.handle.entities.IntentType;
import com.iflytek.viafly.handle.impl.ResultHandler;
import com.iflytek.viafly.handle.interfaces.TTSCallback;
import com.iflytek.yd.util.log.LoggingTime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import unnamed.BroadcastSender;
import unnamed.AppLogger;
import unnamed.SpeechHandler;
import unnamed.TtsRequest;
import unnamed.PlayCallback;
import unnamed.CarModeManager;
import unnamed.StringPair;
import unnamed.ContactRecord;
import unnamed.AddFlagHolder;
import unnamed.ResultDisplayController;
import unnamed.TextTagUtils;

public class ContactInteractionHandler implements TTSCallback
{
    /**
     * Full-width question mark appended to retry prompts built from stored retry content.
     */
    private static final String TTS_ASK_TAG = "？";
    
    private static final String TAG = "Via_ContactInteractionHandler";
    
    /**
     * Intent type read from the blackboard at the start of handle(); it selects which scene
     * handler runs.
     */
    private IntentType mLastIntentType;
    
    /**
     * Intent type produced by this turn; it is written to the blackboard and decides which view is
     * shown and whether recognition restarts after TTS.
     */
    private IntentType mNewIntentType;
    
    /**
     * Built by ContactInteractionHelper in the scene handlers. While it is null, handle() returns
     * false and the retry and TTS-completion paths do nothing.
     */
    private DialogInteractionResult mContactInteractionResult;
    
    /**
     * Created only by the four-argument constructor. With the other constructor it stays null, and
     * getCallShowText and getDefaultContactItems return null.
     */
    private ContactInteractionHelper mContactInteractionHelper;
    
    private Context mContext;
    
    private String mFocus;
    
    /**
     * Raw list of ContactRecord elements supplied through setContactInfo; handleNormalScene reads
     * its size, so it must be set before handle().
     */
    private List mContactSets;
    
    /**
     * Record fixed this turn, either because it was the only contact or because the spoken name
     * matched it; handle() asks the helper for its default number.
     */
    private ContactRecord mSelectContactSet;
    
    private ResultHandler mResultHandler;
    
    /**
     * Its first name entry labels phone list views, and handleSelectNumberScene overwrites that
     * entry with the resolved grammar.
     */
    private ContactFilterResult mContactFilterResult;
    
    /**
     * Display controller that schedules every widget; it is set only by the four-argument
     * constructor.
     */
    private ResultDisplayController mHelper;
    
    private PlayCallback mITtsListener;
    
    private DialogModeHandlerContext mHandlerContext;
    
    private SpeechHandler mSpeechHandler;
    
    /**
     * SMS text passed through to phone list widgets and stored on the blackboard for the next
     * turn.
     */
    private String mSmsContent;
    
    /**
     * Extra delay for a list widget, so it appears after the tip shown at ADD_DELAY_TIP_TIME, for
     * example 1000 + 500 = 1500.
     */
    private static final long ADD_DELAY_CONTACT_TIME = 500;
    
    /**
     * Delay used for the spoken or silent answer tip.
     */
    private static final long ADD_DELAY_TIP_TIME = 1000;
    
    /**
     * Set after the second retry prompt; outside the contacts domain it stops
     * onPlayCompletedCallBack from restarting recognition. Nothing in this class clears it.
     */
    private boolean mIsSecondRetryScene = false;
    
    /**
     * Lightweight constructor: the speech handler, display controller, helper and dialog context
     * stay null, so only code limited to the context and filter result can run.
     */
    public ContactInteractionHandler(Context context, String contactFocus,
            ContactFilterResult contactFilterResult)
    {
        this.mContext = context;
        this.mFocus = contactFocus;
        this.mContactFilterResult = contactFilterResult;
    }
    
    /**
     * 构造函数
     * 
     * @param context
     *            上下文
     * @param contactFocus
     *            语义领域
     * @param mResultHandler
     * @param contactFilterResult
     */
    public ContactInteractionHandler(HandlerContext context, String contactFocus,
            ResultHandler mResultHandler, ContactFilterResult contactFilterResult)
    {
        // The cast requires a DialogModeHandlerContext; any other HandlerContext fails here with
        // ClassCastException.
        this.mHandlerContext = (DialogModeHandlerContext) context;
        this.mContext = mHandlerContext.getContext();
        this.mSpeechHandler = mHandlerContext.getSpeechHandler();
        this.mFocus = contactFocus;
        this.mResultHandler = mResultHandler;
        this.mHelper = mHandlerContext.getHandlerHelper();
        this.mITtsListener = mHandlerContext.getTtsListener();
        this.mContactFilterResult = contactFilterResult;
        
        // The helper carries the per-turn contact state that setContactInfo and
        // getContactInteractionResult exchange.
        mContactInteractionHelper = new ContactInteractionHelper(mContext);
    }
    
    /**
     * 检查是否是快速操作语义。
     * 
     * @param contactFilterResult
     *            过滤结果
     * @return boolean
     */
    public boolean checkSimpleScene(ContactFilterResult contactFilterResult)
    {
        // A null filter result means no quick action was taken.
        if (contactFilterResult == null)
        {
            return false;
        }
        else
        {
            // Explicit dialog text from the filter takes priority and is spoken as it is.
            String ttsContent = contactFilterResult.getDialogInfo();
            if (ttsContent != null && ttsContent.length() > 0)
            {
                startSimpleTask(ttsContent);
                return true;
            }
            
            // For a focus other than telephone or message, the prompt keeps the null or empty
            // value that getDialogInfo returned.
            if (HandleResultUtil.isSimpleCommandScene(mContactFilterResult))
            { // 在没有给定的question的情形下，判断快捷语义
                if (contactFilterResult.getFocus().equals("telephone"))
                {
                    ttsContent = mContext.getString(R.string.voice_interaction_call_simple);
                }
                else if (contactFilterResult.getFocus().equals("message"))
                {
                    ttsContent = mContext.getString(R.string.voice_interaction_sms_simple);
                }
                startSimpleTask(ttsContent);
                return true;
            }
        }
        return false;
    }
    
    /**
     * 创建WidgetQuestionView
     * 
     * @return
     */
    public WidgetCustomerQuestionView createWidgetQuestionView(
            ResultDisplayController mResultDisplayController)
    {
        // The controller argument is not read; the view depends only on the context.
        return new WidgetCustomerQuestionView(mContext);
    }
    
    /**
     * 获取选中联系人的显示字段
     * 
     * @param selectedName
     * @param selectedNumber
     * @return
     */
    public String getCallShowText(String selectedName, String selectedNumber)
    {
        // The display text needs the helper, which only the four-argument constructor creates.
        if (mContactInteractionHelper == null)
        {
            return null;
        }
        
        List defaultContact = null;
        // Before any interaction in this handler, the list shown in the previous turn is taken
        // from the blackboard instead.
        if (this.mContactInteractionResult == null)
        {
            // 没有交互
            defaultContact = HandleBlackboard.getShowContentList();
        }
        else
        {
            defaultContact = this.mContactInteractionResult.getShowContactList();
        }
        
        // The number is first mapped to its display form within the list, and then combined with
        // the name into the final text.
        String numberList = mContactInteractionHelper.getShowContentFromNumber(
                selectedNumber,
                defaultContact);
                
        String defaultShowEx = mContactInteractionHelper.getDefaultShowContent(selectedName,
                numberList,
                defaultContact);
        return defaultShowEx;
    }
    
    /**
     * 获取当前联系人列表
     * 
     * @return
     */
    public List getDefaultContactItems(String focus)
    {
        // Both the helper and a built interaction result are required; otherwise the method
        // returns null.
        if (mContactInteractionHelper == null || this.mContactInteractionResult == null)
        {
            return null;
        }
        return mContactInteractionHelper.getDefaultContactItems(focus,
                this.mContactInteractionResult.getShowContactList());
    }
    
    /**
     * 无法找到联系人后内容
     * 
     * @param isCar
     * @param name
     * @return
     */
    public String getNoResultContent(boolean isCar, String name)
    {
        // Builds the unknown-contact prompt plus the contact tag, then the name wrapped by
        // wrapTagR1 when given, a pause, and a retry phrase. For example, isCar=true and name "Li"
        // give unknown text + tag + tagged "Li" + pause + the edit-again string.
        String content = mContext.getString(R.string.voice_interaction_unkown_contact1)
                + mContext.getString(R.string.voice_interaction_contact_tag);
        if (name != null)
        {
            content = content + TextTagUtils.wrapTagR1(name)
                    + mContext.getString(R.string.voice_interaction_tmp_stop)
                    + getTryAgainStr(isCar);
        }
        else
        {
            content = content + mContext.getString(R.string.voice_interaction_tmp_stop)
                    + getTryAgainStr(isCar);
        }
        return content;
    }
    
    /**
     * 获取确定联系人时显示的名字
     * 
     * @param pSelectPhoneNumber
     * @param pResult
     * @param pType
     * @param pList
     * @return
     */
    public String getResultName(String pSelectPhoneNumber, ContactFilterResult pResult,
            IntentType pType, List pList)
    {
        // The key is the first recognised name or, when there are no names, the first number; with
        // neither the method returns null.
        String name = null;
        if (pResult.getNameList() == null && pResult.getNumberList() == null)
        {
            return null;
        }
        else if (pResult.getNameList() == null)
        {
            name = pResult.getNumberList().get(0);
        }
        else
        {
            name = pResult.getNameList().get(0);
        }
        if (name == null)
        {
            return null;
        }
        // For a name selection the spoken text is mapped to a grammar through the blackboard
        // keyword map. An exact key is tried first, otherwise the first key contained in the text,
        // in HashMap iteration order.
        if (pType == IntentType.select_contact_name)
        {
            HashMap KeyWordHash = (HashMap) (HandleBlackboard.getObject());
            if (name != null && KeyWordHash != null)
            {
                if (KeyWordHash.containsKey(name) == false)
                {
                    Iterator iter = KeyWordHash.keySet().iterator();
                    while (iter.hasNext())
                    {
                        String strKey = ((String) iter.next()).toString();
                        if (name.contains(strKey) == true)
                        {
                            // A partial-key match returns the grammar at once, without the number
                            // lookup below.
                            return ((HandleGrammarData) KeyWordHash.get(strKey)).mGrammar;
                        }
                    }
                }
                else
                {
                    name = ((HandleGrammarData) KeyWordHash.get(name)).mGrammar;
                }
            }
        }
        else if (pType == IntentType.select_contact_number)
        {
            Iterator iter = pList.iterator();
            while (iter.hasNext())
            {
                ContactRecord contact = (ContactRecord) iter.next();
                List list = contact.getItems();
                if (pSelectPhoneNumber != null && list.contains(pSelectPhoneNumber))
                {
                    name = contact.getIdentifier();
                    break;
                }
                
            }
        }
        return name;
    }
    
    /**
     * 获取确定联系人时显示的电话号码
     * 
     * @param pResult
     * @param pType
     * @param pList
     * @return
     */
    public String getResultNumber(ContactFilterResult pResult, IntentType pType, List pList)
    {
        // The key is chosen exactly as in getResultName.
        String name = null;
        String number = null;
        
        if (pResult.getNameList() == null && pResult.getNumberList() == null)
        {
            return null;
        }
        else if (pResult.getNameList() == null)
        {
            name = pResult.getNumberList().get(0);
        }
        else
        {
            name = pResult.getNameList().get(0);
        }
        if (name == null)
        {
            return null;
        }
        // The name branch first resolves the grammar, then takes the first item of a record whose
        // identifier equals it. The loop does not stop, so the last matching record wins.
        if (pType == IntentType.select_contact_name)
        {
            HashMap KeyWordHash = (HashMap) (HandleBlackboard.getObject());
            if (name != null && KeyWordHash != null)
            {
                if (KeyWordHash.containsKey(name) == false)
                {
                    Iterator iter = KeyWordHash.keySet().iterator();
                    while (iter.hasNext())
                    {
                        String strKey = ((String) iter.next()).toString();
                        if (name.contains(strKey) == true)
                        {
                            name = ((HandleGrammarData) KeyWordHash.get(strKey)).mGrammar;
                            break;
                        }
                    }
                }
                else
                {
                    name = ((HandleGrammarData) KeyWordHash.get(name)).mGrammar;
                }
            }
            if (pList != null && pList.size() > 0)
            {
                Iterator iterator = pList.iterator();
                while (iterator.hasNext())
                {
                    ContactRecord contact = (ContactRecord) iterator.next();
                    
                    if (name != null
                            && name.equals(contact.getIdentifier())
                            && contact.getItems().size() > 0)
                    {
                        
                        number = contact.getItems().get(0).toString();
                    }
                }
            }
        }
        else if (pType == IntentType.select_contact_number)
        {
            HashMap KeyWordHash = (HashMap) (HandleBlackboard.getObject());
            
            if (name != null && KeyWordHash != null)
            {
                if (KeyWordHash.containsKey(name) == false)
                {
                    Iterator iter = KeyWordHash.keySet().iterator();
                    while (iter.hasNext())
                    {
                        String strKey = ((String) iter.next()).toString();
                        if (name.contains(strKey) == true)
                        {
                            number = ((HandleGrammarData) KeyWordHash.get(strKey)).mGrammar;
                            break;
                        }
                    }
                }
                else
                {
                    number = ((HandleGrammarData) KeyWordHash.get(name)).mGrammar;
                }
            }
        }
        // This is null when no key matched, or when the name branch found no record with items.
        return number;
    }
    
    /**
     * 获取用户选择的联系人信息
     * 
     * @param pType
     * @param pList
     * @param pResult
     * @return
     */
    public ContactItem getSelectContactInfo(IntentType pType, List pList,
            ContactFilterResult pResult)
    {
        // The number is resolved first because getResultName needs it to find the owner in the
        // number-selection case.
        String selectNumber = getResultNumber(pResult, pType, pList);
        String selectName = getResultName(selectNumber, pResult, pType, pList);
        
        ContactItem mItem = null;
        // An item is built, with id 0, only when both a name and a number resolved.
        if (selectName != null && selectNumber != null)
        {
            mItem = new ContactItem(0, selectName, null, selectNumber, null, null);
        }
        return mItem;
    }
    
    // 根据语境获取号码的显示内容
    
    public String getShowSpecNumber(String pNumber)
    {
        // Needs the helper, so it works only after the four-argument constructor.
        return mContactInteractionHelper.getSpecShowNumber(pNumber);
    }
    
    /**
     * 构建结果，更新黑板，完成和UI的交互
     */
    public boolean handle()
    {
        // A missing previous type means a fresh dialog, handled as the normal scene.
        mLastIntentType = HandleBlackboard.getIntentType();
        if (mLastIntentType == null)
        { // 没有历史状态，直接传统做法
            handleNormalScene();
        }
        else
        {
            // 构建新类型
            switch (mLastIntentType)
            {
                case select_contact_name:
                    AppLogger.logMessage(TAG, "last type is select_contact_name");
                    // The boolean result is ignored. If the spoken name matches no record, no new
                    // interaction result is built in this turn.
                    handleSelectNumberScene();
                    break;
                case select_contact_number:
                    // Nothing is built for a previous number selection, so the method ends without
                    // showing anything unless a result already exists.
                    AppLogger.logMessage(TAG, "last type is select_contact_number");
                    break;
                case normal:
                    AppLogger.logMessage(TAG, "last type is normal");
                    handleNormalScene();
                    break;
                default:
                    handleNormalScene();
                    break;
            }
        }
        
        // 获取的上下文的信息
        if (mContactInteractionResult != null)
        {
            // Grammars are logged for tracing; getGrammars must return a non-null array here.
            String[] grammars = this.mContactInteractionResult.getGrammars();
            for (int i = 0; i < grammars.length; i++)
            {
                AppLogger.logMessage(TAG, "grammar = " + grammars[i]);
            }
            
            // 获取预先设定消息
            String ttsContent = this.mContactInteractionResult.getTtsContent();
            String showText = this.mContactInteractionResult.getShowContent();
            
            // 更新黑板
            updateHandleBlackboard(mNewIntentType);
            
            // 展示相应
            if (mNewIntentType == IntentType.select_contact_name
                    || mNewIntentType == IntentType.normal)
            {
                // 多个联系人选择场景
                showContactNameView(ttsContent, showText);
                
            }
            else if (mNewIntentType == IntentType.select_contact_number
                    && !mFocus.equals("contacts"))
            {
                // 选中具体联系人后场景,只有携带手机信息才有此场景
                StringPair phoneInfo = mContactInteractionHelper.getDefaultNumberInfo(mSelectContactSet);
                
                // Outside car mode, when a default number is known, it is stored on the blackboard
                // and false is returned. showDefaultNumberView later reads that stored pair.
                if (!CarModeManager.isCarModeOpen() && phoneInfo != null)
                {
                    HandleBlackboard.setDefaultContactInfo(phoneInfo);
                    return false;
                }
                else
                {
                    showContactNumberView(this.mContactInteractionResult.getShowContactList(),
                    		ttsContent, showText,
                            null);
                }
            }
            
            // True means a view was scheduled or the state was updated for display.
            return true;
        }
        
        return false;
    }
    
    /**
     * 处理以名字为主的联系人列表
     * 
     * @param pMsg
     * @param pShowMsg
     */
    private void showContactNameView(String pMsg, String pShowMsg)
    {
        
        // Without a display controller nothing can be shown, so the method returns quietly.
        if (mHelper == null)
        {
            return;
        }
        WidgetViaFlyAnswerView mAnswerView = mHelper.createAnswerView((FilterResult) null);
        WidgetContactListView mContactListView = new WidgetContactListView(
                mHandlerContext,
                mResultHandler,
                mContactSets);
                
        mAnswerView.setText(pShowMsg);
        
        // With prompt text the tip is spoken and shown together; without it the tip is only shown
        // after the delay.
        if (pMsg != null)
        { // 语音方式展现
            mHelper.showComponentWithSpeech(mAnswerView,
                    TextTagUtils.wrapTagX1K2(pMsg),
                    mITtsListener,
                    ADD_DELAY_TIP_TIME,
                    0);
        }
        else
        { // 非语音方式展现
            mHelper.showComponentDelayed(mAnswerView, ADD_DELAY_TIP_TIME);
        }
        // The name list follows the tip by ADD_DELAY_CONTACT_TIME, so it appears below the already
        // added answer.
        mHelper.showComponentDelayed(mContactListView, ADD_DELAY_TIP_TIME + ADD_DELAY_CONTACT_TIME);
    }
    
    /**
     * 处理以号码为主的联系人列表
     * 
     * @param pList
     * @param pMsg
     * @param pShowMsg
     * @param pHolder
     */
    private void showContactNumberView(List pList, String pMsg, String pShowMsg,
            AddFlagHolder pHolder)
    {
        if (mHelper == null)
        {
            return;
        }
        // Only telephone and message add a tip first; that pushes the list back to 1500. Other
        // domains show the list alone at 1000.
        long delayTime = ADD_DELAY_TIP_TIME;
        if ((mFocus.equals("telephone") || mFocus.equals("message")))
        {
            delayTime = ADD_DELAY_TIP_TIME + ADD_DELAY_CONTACT_TIME;
            WidgetViaFlyAnswerView mAnswerView = mHelper.createAnswerView((FilterResult) null);
            
            mAnswerView.setText(pShowMsg);
            if (pMsg != null)
            { // 语音出现
                mHelper.showComponentWithSpeech(mAnswerView,
                        TextTagUtils.wrapTagX1K2(pMsg),
                        mITtsListener,
                        ADD_DELAY_TIP_TIME,
                        0);
            }
            else
            { // 非语音出现
                mHelper.showComponentDelayed(mAnswerView, ADD_DELAY_TIP_TIME);
            }
        }
        // The name list of the filter result must be non-null here; its first entry labels the
        // list.
        String name = mContactFilterResult.getNameList().get(0);
        WidgetPhoneListView mPhoneListView = null;
        
        // When a record with that exact identifier exists, the widget is built from the record;
        // otherwise it is built from the bare name and the SMS text.
        ContactRecord contact = getContactSetForName(mContactSets, name);
        if (contact != null)
        {
            mPhoneListView = new WidgetPhoneListView(
                    mResultHandler,
                    mHandlerContext,
                    pList,
                    contact);
        }
        else
        {
            mPhoneListView = new WidgetPhoneListView(
                    mResultHandler,
                    mHandlerContext,
                    pList,
                    name,
                    mSmsContent);
        }
        
        // With a holder the widget is added through addComponentIfFlagged, which receives that
        // holder; without one it is shown after the delay.
        if (pHolder != null)
        { // 处理被压缩的情形
            mHelper.addComponentIfFlagged(mPhoneListView, delayTime, pHolder);
        }
        else
        { // 非压缩情形
            mHelper.showComponentDelayed(mPhoneListView, delayTime);
        }
    }
    
    /**
     * Exactly one contact skips name selection: count 1 and that contact's numbers, moving
     * straight to number selection. Any other size, zero included, asks for a name with count 0
     * and the name list.
     */
    private void handleNormalScene()
    {
        mSelectContactSet = null;
        if (1 == mContactSets.size())
        {
            mContactInteractionHelper.setContactInfo(mFocus,
                    ((ContactRecord) mContactSets.get(0)).getIdentifier(),
                    1,
                    mContactInteractionHelper.getContactNumberList((ContactRecord) mContactSets.get(0)));
            
            mContactInteractionResult = mContactInteractionHelper.getContactInteractionResult();
            mSelectContactSet = (ContactRecord) mContactSets.get(0);
            mNewIntentType = IntentType.select_contact_number;
            
        }
        else
        {
            mContactInteractionHelper.setContactInfo(mFocus,
                    null,
                    0,
                    mContactInteractionHelper.getContactNameList(mContactSets));
            mContactInteractionResult = mContactInteractionHelper.getContactInteractionResult();
            mNewIntentType = IntentType.select_contact_name;
        }
    }
    
    /**
     * 处理选择用户场景
     */
    private boolean handleSelectNumberScene()
    {
        // Name matching runs only when checkContactNumberSize returns false.
        boolean isSuitable = false;
        if (!mContactInteractionHelper.checkContactNumberSize(mContactSets))
        {
            isSuitable = true;
            List nameList = mContactFilterResult.getNameList();
            if (nameList != null)
            {
                String name = (String) nameList.get(0);
                if (name != null)
                {
                    mSelectContactSet = null;
                    String grammar = null;
                    // get the userSelected name
                    HashMap KeyWordHash = (HashMap) (HandleBlackboard.getObject());
                    if (KeyWordHash != null)
                    {
                        // The spoken name is resolved against the keyword map, and the result is
                        // written back into the filter result. Later phone views and getResultName
                        // then use the resolved grammar.
                        grammar = mContactInteractionHelper.getInteractionContactName(name,
                                KeyWordHash);
                        mContactFilterResult.getNameList().set(0, grammar);
                        // get the list of userSelected name
                        Iterator iterator = mContactSets.iterator();
                        while (iterator.hasNext())
                        {
                            ContactRecord contact = (ContactRecord) iterator.next();
                            // The first record whose identifier equals the grammar is chosen;
                            // every identifier must be non-null for this comparison.
                            if (contact.getIdentifier().equals(grammar))
                            {
                                mContactInteractionHelper.setContactInfo(mFocus,
                                        grammar,
                                        1,
                                        mContactInteractionHelper.getContactNumberList(contact));
                                mContactInteractionResult = mContactInteractionHelper.getContactInteractionResult();
                                mNewIntentType = IntentType.select_contact_number;
                                mSelectContactSet = contact;
                                break;
                            }
                        }
                    }
                }
            }
        }
        // True means the check passed, even if no record matched and no result was built.
        return isSuitable;
    }
    
    /**
     * 更新黑板栈中的信息，以为下次对话做准备
     * 
     * @param pNewType
     */
    private void updateHandleBlackboard(IntentType pNewType)
    {
        if (mContactInteractionResult != null)
        {
            // Persists the focus, contacts, new type, grammars, keyword map, retry text, SMS text,
            // intent and shown list. handle(), getResultName and the retry prompts read these on
            // the next turn.
            HandleResultUtil.updateHandleBlackboard(mFocus,
                    mContactSets,
                    pNewType,
                    this.mContactInteractionResult.getGrammars(),
                    this.mContactInteractionResult.getContactHashMap(),
                    0,
                    mContactInteractionResult.getRetryContent(),
                    mSmsContent,
                    mContactInteractionResult.getIntent(),
                    mContactInteractionResult.getShowContactList());
        }
    }
    
    /**
     * 启动简化逻辑处理
     * 
     * @param pTtsText
     */
    private void startSimpleTask(String pTtsText)
    {
		// 创建语音回答 播报显示一致
		WidgetViaFlyAnswerView answerView = mHelper
				.createAnswerView(mContactFilterResult);
        // The display text is the tag-stripped prompt and the spoken text is the tagged one, so
        // screen and speech say the same thing.
        answerView.setText(TextTagUtils.stripTags(pTtsText));
        mHelper.showComponentWithSpeech(answerView,
                TextTagUtils.wrapTagX1K2(pTtsText),
                mITtsListener,
                ADD_DELAY_TIP_TIME,
                0);
    }

    private void startSpeechReco(TtsRequest mEndTTSRequest, Intent mUseSpeechIntent)
    {
        // Recognition restarts only when a result exists and the dialog is not in edit mode.
        if (mContactInteractionResult == null)
        {
            return;
        }
        if (mHandlerContext.isEditMode())
        {
            return;
        }
        mSpeechHandler.initWith(mEndTTSRequest, mUseSpeechIntent);
        // The broadcast is sent only after the speech handler has been set up with the request and
        // intent.
        BroadcastSender.getInstance(mContext).sendAction("com.iflytek.viaflySHOW_COVER_LAYER");
    }
    
    @Override
    public void onInterruptedCallback() {
        AppLogger.logMessage(TAG, "onInterruptedCallback");
    }

    @Override
    public void onPlayBeginCallBack()
    {
        AppLogger.logMessage(TAG, "onPlayBeginCallBack");
    }
    
    @Override
    public void onPlayCompletedCallBack(int code)
    {
        
        AppLogger.logMessage(TAG, "onPlayCompletedCallBack");
        // In the contacts domain, recognition restarts only while a name is still being chosen.
        // Elsewhere it restarts unless the second retry has already been played.
        if (this.mContactInteractionResult != null)
        {
            if (mFocus.equals("contacts"))
            { // 通讯录领域只在选择名字场景下启动语音识别
                if (mNewIntentType == IntentType.select_contact_name
                        || mNewIntentType == IntentType.normal)
                {
                    startSpeechReco(null, this.mContactInteractionResult.getIntent());
                }
            }
            else
            { // 非第二次重试场景下启动语音识别
                if (mIsSecondRetryScene == false)
                {
                    startSpeechReco(null, this.mContactInteractionResult.getIntent());
                }
            }
        }
    }
    
    @Override
    public void onProgressCallBack(int position)
    {
        
    }
    
    /**
     * 重试场景下重新展示提示及联系人选择
     */
    public void reStartContactChooseTask(String domainFocus)
    {
        LoggingTime.d(TAG, "reStartContactChooseTask start");
        if (this.mContactInteractionResult != null)
        {
            // The prompt depends on the blackboard retry count; content is built only for counts 1
            // and 2.
            String content = getRetryTtsContent(HandleBlackboard.getRetryCount());
            String showContent = TextTagUtils.stripTags(new String(content));
            
            // The first retry shows and speaks the softer prompt.
            if (1 == HandleBlackboard.getRetryCount())
            {
                WidgetViaFlyAnswerView mAnswerView = mHelper.createAnswerView((FilterResult) null);
                mAnswerView.setText(showContent);
                AppLogger.logMessage(TAG, "delayedAddRetryViewAndSpeak");
                mHelper.showRetryComponent(mAnswerView,
                        TextTagUtils.wrapTagX1K2(content),
                        mITtsListener,
                        ADD_DELAY_TIP_TIME,
                        0);
            }
            else if (2 == HandleBlackboard.getRetryCount())
            {
                WidgetViaFlyAnswerView mAnswerView = mHelper.createAnswerView((FilterResult) null);
                mAnswerView.setText(showContent);
                mHelper.showRetryComponent(mAnswerView,
                        TextTagUtils.wrapTagX1K2(content),
                        mITtsListener,
                        ADD_DELAY_TIP_TIME,
                        0);
                // After the second prompt the retry count goes back to 0, so the next retry cycle
                // starts again from the first prompt.
                if (HandleBlackboard.getRetryCount() == 2)
                {
                    
                    HandleBlackboard.setRetryCount(0);
                    
                }
                // This flag stops onPlayCompletedCallBack from reopening recognition after the
                // final prompt, outside the contacts domain.
                mIsSecondRetryScene = true;
            }
            
            // 移除当前弹出的组件
			mHandlerContext.getWidgetContainer().removeCurrentAddDisplayComponent();
			if (HandleBlackboard.getIntentType() == IntentType.select_contact_name)
			{
				WidgetContactListView mContactListView = new WidgetContactListView(
						mHandlerContext, mResultHandler, mContactSets);
				mHelper.showComponentDelayed(mContactListView, ADD_DELAY_TIP_TIME + ADD_DELAY_CONTACT_TIME);
			}
			else if (HandleBlackboard.getIntentType() == IntentType.select_contact_number)
			{
				// The retry phone list is built from the name and SMS text rather than from a
				// matched record.
				String name = mContactFilterResult.getNameList().get(0);
				WidgetPhoneListView mPhoneListView = null;
				mPhoneListView = new WidgetPhoneListView(
						mResultHandler,
						mHandlerContext,
						mContactInteractionResult.getShowContactList(),
						name,
						mSmsContent);
				mHelper.showComponentDelayed(mPhoneListView, ADD_DELAY_TIP_TIME + ADD_DELAY_CONTACT_TIME);
			}
        }
    }
    
    /**
     * Car mode asks the user to edit again; otherwise it asks them to speak again.
     */
    private String getTryAgainStr(boolean pIsCarVer)
    {
        String tryAgainStr = "";
        if (pIsCarVer)
        {
            tryAgainStr = mContext.getString(R.string.voice_interaction_edit_again);
        }
        else
        {
            tryAgainStr = mContext.getString(R.string.voice_interaction_speak_again);
        }
        return tryAgainStr;
    }
    
    /**
     * 在重试场景下，获取最终的展示信息
     * 
     * @param pCount
     * @return
     */
    private String getRetryTtsContent(int pCount)
    {
        // First retry when choosing a name: more than 3 shown contacts give the generic prompt,
        // otherwise the stored retry text plus "？". When choosing a number, more than 2 entries
        // with non-empty blackboard retry text append that text. Counts other than 1 or 2 return
        // null.
        String rString = null;
        if (1 == pCount)
        {
            if (HandleBlackboard.getIntentType() == IntentType.select_contact_name)
            {
                if (mContactInteractionResult != null
                        && mContactInteractionResult.getShowContactList().size() > 3)
                {
                    rString = mContext.getString(R.string.voice_interaction_retry_first);
                }
                else
                {
                    rString = mContactInteractionResult.getRetryContent() + TTS_ASK_TAG;
                }
            }
            else if (HandleBlackboard.getIntentType() == IntentType.select_contact_number)
            {
                if (mContactInteractionResult != null
                        && mContactInteractionResult.getShowContactList().size() > 2)
                {
                    String overContent = HandleBlackboard.getRetryContent();
                    if (overContent != null && overContent.length() > 0)
                    {
                        rString = mContext.getString(R.string.voice_interaction_retry_first_number)
                                + overContent + TTS_ASK_TAG;
                    }
                    else
                    {
                        rString = mContext.getString(R.string.voice_interaction_retry_first_number);
                    }
                }
                else
                {
                    rString = mContext.getString(R.string.voice_interaction_retry_first_number);
                }
            }
        }
        else if (2 == pCount)
        {
            // The second retry uses the stronger prompt; for few names it prefixes an apology to
            // the stored retry text.
            if (HandleBlackboard.getIntentType() == IntentType.select_contact_name)
            {
                if (mContactInteractionResult != null
                        && mContactInteractionResult.getShowContactList().size() > 3)
                {
                    rString = mContext.getString(R.string.voice_interaction_retry_second);
                }
                else
                {
                    rString = mContext.getString(R.string.voice_interaction_sorry)
                            + mContext.getString(R.string.voice_interation_tmp1)
                            + mContactInteractionResult.getRetryContent() + TTS_ASK_TAG;
                }
            }
            else if (HandleBlackboard.getIntentType() == IntentType.select_contact_number)
            {
                rString = mContext.getString(R.string.voice_interaction_retry_second);
            }
        }
        return rString;
    }
    
    private ContactRecord getContactSetForName(List list, String pName)
    {
        // A null name, or a null or empty list, yields null.
        if (pName == null || list == null || list.size() == 0)
        {
            return null;
        }
        Iterator iterator = list.iterator();
        while (iterator.hasNext())
        {
            ContactRecord temp = (ContactRecord) iterator.next();
            // The first record with an identical identifier wins; the comparison is case-sensitive
            // and exact.
            if (temp.getIdentifier().equals(pName))
            {
                return temp;
            }
        }
        return null;
    }
    
    /**
     * Must be called before handle(), which reads the list's size.
     */
    public void setContactInfo(List pList)
    {
        this.mContactSets = pList;
    }
    
    public void setSmsContent(String pContent)
    {
        this.mSmsContent = pContent;
    }
    
    public void showDefaultNumberView(AddFlagHolder pFlag)
    {
        // Reads the name and number pair that handle() stored; an interaction result must exist
        // for the list below.
        String content = getCallShowText(HandleBlackboard.getDefaultContactInfo().first,
                HandleBlackboard.getDefaultContactInfo().second);
        if (content != null)
        {
            // The tagged text is spoken and the stripped text is displayed.
            String showContent = TextTagUtils.stripTags(content);
            showContactNumberView(this.mContactInteractionResult.getShowContactList(),
                    content,
                    showContent,
                    pFlag);
        }
    }
    
    public void startCallConfirmView(String pName, String pNumber)
    {
        // Wraps the single number in a temporary record. The display list holds the number
        // prefixed with a backtick, and the record holds the plain number.
        ContactRecord contact = new ContactRecord(pName, null);
        ArrayList list = new ArrayList();
        List showList = new ArrayList();
        list.add(pNumber);
        showList.add("`" + pNumber);
        contact.setItems(list);
        WidgetPhoneListView mPhoneListView = new WidgetPhoneListView(mResultHandler,
                mHandlerContext,
                showList,
                contact);
        // Uses the same 1500 delay as other list widgets, so it lands after any tip.
        mHelper.showComponentDelayed(mPhoneListView, ADD_DELAY_TIP_TIME + ADD_DELAY_CONTACT_TIME);
    }
}
