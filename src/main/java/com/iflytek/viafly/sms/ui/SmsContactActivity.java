/*
 * Turns a spoken "send a message" command into SMS recipients: the recognizer result is filtered
 * into a ContactFilterResult, SmsContactUtil resolves names or numbers to ContactRecord lists, and
 * the activity either opens the SMS composer right away or fills an expandable list of matches
 * plus recent contacts for the user to pick from. The launching intent is handled synchronously in
 * filterIntent, while later results from onNewIntent or handleLastResult are posted to mHandler as
 * message 1 and handled by queryContactResult. A number picked by voice comes back through
 * speechLastResult as message 2. Taps, context menu items and the contact button lead to the same
 * intentToSms or contacts screens. A receiver registered in onCreate and removed in onDestroy
 * stops voice selection when the contact button broadcast arrives.
 */
package com.iflytek.viafly.sms.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;

import com.iflytek.business.speech.RecognizerResult;
import com.iflytek.viafly.R;
import com.iflytek.viafly.contacts.entities.ContactItem;
import com.iflytek.viafly.sms.util.SmsContactUtil;
import com.iflytek.viafly.ui.model.activity.BaseContactActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.BroadcastSender;
import unnamed.ContactCompareManager;
import unnamed.ContactExpandableAdapter;
import com.iflytek.viafly.filter.result.impl.ContactFilterResult;
import unnamed.ContactSaver;
import unnamed.ContactRecord;
import unnamed.ContactType;
import unnamed.ContactUtil;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import unnamed.InteractionController;
import unnamed.AppLogger;
import unnamed.SmsInteractionController;
import unnamed.TtsRequest;
import unnamed.SpeechHandler;

/**
 * 搜索短信联系人结果界面
 */
public class SmsContactActivity extends BaseContactActivity
{
    //短信联系人工具类
    SmsContactUtil mSmsContactUtil;
    //发短信交互类
    SmsInteractionController mSmsInteractionController;
    //语义过滤类
    private ContactFilterResult mSmsFilterResult;
    
    /**
     * Bound to the looper of the thread that builds the activity, so list and progress views are
     * changed only there; what 1 carries a RecognizerResult to match again, what 2 carries the
     * phone number chosen by voice as a String.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Other what values are ignored.
            switch (msg.what)
            {
                // 得到数据，更新联系人列表
                case 1:
                    AppLogger.debug("ViaFly_BaseContactActivity", "NOTIFY_LIST_MESSAGE");
                    // The object may be null when onNewIntent found no extra; queryContactResult
                    // then shows the no-result dialog.
                    RecognizerResult result = (RecognizerResult) msg.obj;
                    // The progress view shows only while queryContactResult runs synchronously
                    // here, and the list is shown again after it returns, even if it returned
                    // early or called finish.
                    mListView.setVisibility(View.GONE);
                    mProgressLayout.setVisibility(View.VISIBLE);
                    queryContactResult(result);
                    // 更新列表内容
                    mListView.setVisibility(View.VISIBLE);
                    mProgressLayout.setVisibility(View.GONE);
                    // getExpandableData, reached from queryContactResult, refills the data the
                    // list shows, so the adapter is told to redraw before the first row is
                    // selected and groups are expanded.
                    mExpandableAdapter.notifyDataSetChanged();
                    // 列表显示第一项
                    mListView.setSelection(0);
                    // 展开列表
                    expandListView();
                    break;
                // 语音选择了号码
                case 2:
                    AppLogger.debug("ViaFly_BaseContactActivity", "MSG_INTERACTION");
                    String number = (String) msg.obj;
                    // A null number is ignored, and the activity stays open.
                    if (number != null)
                    {
                        // The SMS screen opens even when no ContactItem is found for the number;
                        // the list is then empty, and the last-contact info is saved only for a
                        // found item.
                        ContactItem item = mSmsContactUtil
                                .getContactItem(number);
                        ArrayList<ContactItem> contactItems = new ArrayList<ContactItem>();
                        if (item != null) contactItems.add(item);
                        // The launching intent from getIntent() is passed as the source intent,
                        // whereas list taps pass null.
                        intentToSms(mContext, contactItems,
                                mSmsContactUtil.getSmsContent(), getIntent());
                        if (item != null)
                        {
                            ContactCompareManager.saveLastContactInfo(getApplicationContext(), item.getName(), number);
                        }
                        finish();
                    }
                    break;
            }
        }
    };
    
    /**
     * Registered in onCreate for the contact-button click action with RECEIVER_NOT_EXPORTED, so
     * only broadcasts from within this app reach it.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Before initInteractionController has run, the broadcast is ignored, and no finish
            // action is sent.
            if (mSmsInteractionController != null)
            {
                // Voice selection is cancelled first, and then the finish-contact action is
                // broadcast through BroadcastSender.
                mSmsInteractionController.cancel();
                BroadcastSender.getInstance(mContext).sendAction(
                        "com.iflytek.viafly.FINISH_CONTACT");
            }
        }
    };
    
    /**
     * 将语义结果传入并匹配联系人
     */
    final void queryContactResult(RecognizerResult result)
    {
        // A null result changes nothing else, so mContactSets keeps whatever it held before.
        if (result == null)
        {
            AppLogger.debug("ViaFly_BaseContactActivity", "result is null");
            showNoResultDialog(getResources().getString(R.string.tip),
                    getResources().getString(R.string.custom_title_no_result));
        }
        else if (result.mFocus == null || result.mFocus.equals(""))
        {
            // An empty focus string is treated the same as a missing one.
            showNoResultDialog(getResources().getString(R.string.tip),
                    getResources().getString(R.string.custom_title_no_result));
        }
        else
        {
            // Anything that is not a ContactFilterResult, including null, finishes the activity without
            // showing a dialog.
            FilterResult filterResult = filterRecognizerResult(result);
            // 对语义结果过滤
            if (filterResult != null
                    && filterResult instanceof ContactFilterResult)
            {
                // Stored in the same field that filterIntent sets, replacing the earlier filter
                // result.
                mSmsFilterResult = (ContactFilterResult) filterResult;
                // 只有灵犀词条，没有名称和号码
                if (mSmsFilterResult.getNameList() == null
                        && mSmsFilterResult.getNumberList() == null)
                {
                    // Only the case where both lists are null counts as empty; if just one of them
                    // is null, the other is still used for the search.
                    AppLogger.debug("ViaFly_BaseContactActivity", "simple grammar");
                    showNoResultDialog(getResources().getString(R.string.tip),
                            getResources()
                                    .getString(R.string.custom_title_no_contact));
                }
                // 查询指定联系人
                else
                {
                    // 号码不为空的时候，生成一个指定号码的联系人集
                    if (mSmsContactUtil.getSpecContactSet(mContext,
                            mSmsFilterResult) != null)
                    {
                        // A spoken explicit number becomes a single record, and mContactSets is
                        // replaced with a one-element list, so the address book is not searched.
                        ContactRecord specContactSet = mSmsContactUtil
                                .getSpecContactSet(mContext, mSmsFilterResult);
                        mContactSets = new ArrayList<ContactRecord>();
                        mContactSets.add(specContactSet);
                    }
                    else
                    {
                        // 从通讯录里面查找精确匹配的联系人
                        mContactSets = mSmsContactUtil.getContactSetsByName(
                                result, mSmsFilterResult.getNameList(),
                                mSmsFilterResult.getNumberList());
                        // An empty name search returns here, before any recent contacts are
                        // appended, so the list is not rebuilt.
                        if (mContactSets == null || mContactSets.size() == 0)
                        {
                            AppLogger.debug("ViaFly_BaseContactActivity",
                                    "contactSets is null or size is 0");
                            showNoResultDialog(
                                    getResources().getString(R.string.tip),
                                    getResources()
                                            .getString(R.string.custom_title_no_contact));
                            return;
                        }
                    }
                    // 只匹配到一个联系人且只有一个号码时直接发短信
                    if (1 == mContactSets.size()
                            && 1 == ((ContactRecord) mContactSets.get(0)).getNumbers().size()
                            && !((ContactRecord) mContactSets.get(0)).getNumbers().get(0)
                                    .equals(mContext.getString(R.string.no_number)))
                    {
                        // Direct send needs exactly one record with exactly one number that is not
                        // the no_number placeholder. For example, one record holding a single real
                        // number sends at once, while one record whose only entry is the
                        // placeholder, or two one-number records, falls to the list. The SMS
                        // content is refreshed only on this branch.
                        mSmsContactUtil
                                .setSmsContent(mSmsFilterResult.getSmsContent());
                        AppLogger.debug("ViaFly_BaseContactActivity", "sms content is not empty");
                        ArrayList<ContactItem> contactItems = mSmsContactUtil
                                .getSmsContactItems(mContactSets);
                        // A null source intent is passed here, unlike filterIntent, which forwards
                        // the launching intent.
                        intentToSms(mContext, contactItems,
                                mSmsContactUtil.getSmsContent(), null);
                        // Finishing right after the composer opens means the handler's later list
                        // updates act on a finishing activity.
                        finish();
                    }
                    else
                    {
                        // Recent contacts are appended after the matches. For example, 2 matches
                        // and a recent list of 1 marker record plus 3 contacts gives 6 records in
                        // mContactSets.
                        ArrayList<ContactRecord> contactSets = queryRecentContactSets();
                        for (ContactRecord contactSet : contactSets)
                        {
                            mContactSets.add(contactSet);
                        }
                        // The activity stays open showing the list; the handler that called this
                        // then notifies the adapter.
                        getExpandableData(mContactSets);
                    }
                }
            }
            else
            {
                finish();
            }
        }
    }
    
    /**
     * Returns true when the intent has already been fully handled and the activity is finishing,
     * and false when the list should be shown.
     */
    @Override
    protected boolean filterIntent(Intent intent)
    {
        // Stays false only on the list path near the end.
        boolean finished = false;
        // 启动第二个灵犀
        if (checkStartSecondaryActivity(intent))
        {
            finished = true;
            finish();
        }
        else
        {
            // Kept in the base-class field, because the name search below and later interaction
            // use this same result.
            mRecognizerResult = intent
                    .getParcelableExtra("com.iflytek.viafly.EXTRA_DATA");
            // Read with a default of false, so a missing extra counts as not coming from dialog
            // mode.
            mFromDialogFlag = intent.getBooleanExtra(
                    "com.iflytek.viafly.FROM_DIALOG_MODE", false);
            // Anything that is not a ContactFilterResult, including null, finishes the activity. The
            // content is stored before any branch, so every path below sends the recognised text.
            FilterResult filterResult = filterRecognizerResult(mRecognizerResult);
            if (!(filterResult instanceof ContactFilterResult))
            {
                finish();
                // Returns true directly, because the activity is already finishing.
                return true;
            }
            mSmsFilterResult = (ContactFilterResult) filterResult;
            mSmsContactUtil.setSmsContent(mSmsFilterResult.getSmsContent());
            // 只有灵犀词条，没有名称和号码
            if (mSmsFilterResult.getNameList() == null
                    && mSmsFilterResult.getNumberList() == null)
            {
                AppLogger.debug("ViaFly_BaseContactActivity", "simple grammar");
                // Short-circuit order matters: handleIntent is called only when a controller
                // exists, and it runs even in dialog mode because mFromDialogFlag is tested last.
                // The speech text is saved only when handleIntent accepts the intent and dialog
                // mode is off.
                if (mSmsInteractionController != null
                        && mSmsInteractionController.handleIntent(intent)
                        && !mFromDialogFlag)
                {
                    // 保存语音词条
                    ContactSaver.getInstance().save(
                            mSmsFilterResult.getSpeechText());
                }
                // No recipient list is built on this path; SmsContactUtil's own intentToSms is
                // called with the stored content, and the activity finishes whether or not the
                // text was saved.
                mSmsContactUtil.intentToSms();
                finish();
                finished = true;
            }
            // 发送群组信息
            else if (mSmsFilterResult.isMutiSmsFlag())
            {
                // Group sending resolves only the name list; a spoken number list is not used on
                // this path.
                AppLogger.debug("ViaFly_BaseContactActivity", "send multiply message");
                ArrayList<ContactItem> contactItems = (ArrayList<ContactItem>) mSmsContactUtil
                        .getMutiSmsContactItems(mSmsFilterResult.getNameList());
                if (contactItems == null || contactItems.size() == 0)
                {
                    // The intent-based dialog helper is used with this activity, and the activity
                    // finishes on both the empty branch and the send branch.
                    intentShowNoResultDialog(this, getResources().getString(
                            R.string.tip), getResources().getString(
                            R.string.custom_title_no_contact));
                    finish();
                }
                else
                {
                    intentToSms(mContext, contactItems,
                            mSmsContactUtil.getSmsContent(), intent);
                    finish();
                }
                finished = true;
            }
            else
            {
                // 号码不为空的时候，生成一个指定号码的联系人集
                if (mSmsContactUtil.getSpecContactSet(mContext,
                        mSmsFilterResult) != null)
                {
                    // As in queryContactResult, an explicit number replaces mContactSets with a
                    // single record, and copyInteractionList is not called on this path.
                    ContactRecord specContactSet = mSmsContactUtil
                            .getSpecContactSet(mContext, mSmsFilterResult);
                    mContactSets = new ArrayList<ContactRecord>();
                    mContactSets.add(specContactSet);
                }
                else
                {
                    // 从通讯录里面查找精确匹配的联系人
                    mContactSets = mSmsContactUtil.getContactSetsByName(
                            mRecognizerResult, mSmsFilterResult.getNameList(),
                            mSmsFilterResult.getNumberList());
                    // Copied before the emptiness check, so the interaction list is updated even
                    // for an empty search.
                    copyInteractionList(mContactSets);
                    // Emptiness is decided by checkContactResult here, while queryContactResult
                    // tests null or a size of 0 itself.
                    if (!mSmsContactUtil.checkContactResult(mContactSets))
                    {
                        intentShowNoResultDialog(this, getResources()
                                .getString(R.string.tip), getResources()
                                .getString(R.string.custom_title_no_contact));
                        finish();
                        finished = true;
                        return finished;
                    }
                }
                // 只匹配到一个联系人且只有一个号码时直接发短信
                if (1 == mContactSets.size()
                        && 1 == ((ContactRecord) mContactSets.get(0)).getNumbers().size()
                        && !((ContactRecord) mContactSets.get(0)).getNumbers().get(0)
                                .equals(mContext.getString(R.string.no_number)))
                {
                    // Same direct-send rule as in queryContactResult (one record, one real
                    // number), but the launching intent is forwarded as the source.
                    AppLogger.debug("ViaFly_BaseContactActivity", "sms content is not empty");
                    ArrayList<ContactItem> contactItems = mSmsContactUtil
                            .getSmsContactItems(mContactSets);
                    intentToSms(mContext, contactItems,
                            mSmsContactUtil.getSmsContent(), intent);
                    finish();
                    finished = true;
                }
                else
                {
                    // Matches come first, then the recent-contact records; finished stays false,
                    // so the caller keeps the activity open with the list.
                    ArrayList<ContactRecord> contactSets = queryRecentContactSets();
                    for (ContactRecord contactSet : contactSets)
                    {
                        mContactSets.add(contactSet);
                    }
                    getExpandableData(mContactSets);
                }
            }
        }
        return finished;
    }
    
    @Override
    protected boolean filterSpeechInit(Intent intent)
    {
        return false;
    }
    
    @Override
    protected ContactUtil getContactUtil()
    {
        // Null if initContactUtil ran without a context.
        return mSmsContactUtil;
    }
    
    @Override
    protected InteractionController getInteractionController()
    {
        return mSmsInteractionController;
    }
    
    @Override
    public void handleLastResult(ArrayList results)
    {
        AppLogger.debug("ViaFly_BaseContactActivity", "handleLastResult");
        // Only the first result is checked. Its focus must be "message" or "contacts" for it to be
        // posted as message 1 and matched on the handler thread; any other focus, or an empty
        // list, shows the no-result dialog.
        if (results != null && results.size() > 0
                && (((RecognizerResult) results.get(0)).mFocus.equals("message")
                        || ((RecognizerResult) results.get(0)).mFocus.equals("contacts"))
                && mHandler != null)
        {
            Message msg = mHandler.obtainMessage();
            msg.what = 1;
            msg.obj = results.get(0);
            mHandler.sendMessage(msg);
        }
        else
        {
            showNoResultDialog(getResources().getString(R.string.tip),
                    getResources()
                            .getString(R.string.custom_title_no_result));
        }
    }
    
    @Override
    public void handleParticalResult(ArrayList results)
    {
        // Partial results are only logged.
        AppLogger.debug("ViaFly_BaseContactActivity", "handleParticalResult");
    }
    
    @Override
    protected void initContactUtil()
    {
        // Without a context the util is left unset, and every later use of mSmsContactUtil depends
        // on it.
        if (mContext != null)
        {
            // 初始化短信联系人工具类
            mSmsContactUtil = new SmsContactUtil(mContext);
        }
    }
    
    @Override
    protected void initInteractionController()
    {
        // 初始化语音辅助类
        mVoiceSpeechHandler = new SpeechHandler(this, mWaveDrawables,
                mSpeechService);
        // 初始化短信交互类
        mSmsInteractionController = new SmsInteractionController(this,
                mVoiceSpeechHandler);
        // This activity becomes the controller's interaction listener.
        mSmsInteractionController.setInteractionListener(this);
    }
    
    @Override
    protected void initListAdapter()
    {
        if (mSmsContactUtil.getSdkVersion() > 4)
        {
            mExpandableAdapter = new ContactExpandableAdapter(this,
                    R.layout.contact_item, R.layout.number_list_item,
                    ContactType.CONTACT_SMS, mGroupList, mChildList);
        }
        else
        {
            mExpandableAdapter = new ContactExpandableAdapter(this,
                    R.layout.contact_item, R.layout.number_list_item,
                    ContactType.CONTACT_SMS, mGroupList, mChildList);
        }
        // The drawables are fields of the base class, and they are passed to the adapter in this
        // fixed order.
        mExpandableAdapter.setDrawables(mSelectBitmapDrawable,
                mSmsBtnSelectDrawable, mNameItemBackgroundDrawable,
                mNumberItemDividerDrawable);
        // The adapter takes the SMS content once, here; later setSmsContent calls on the util are
        // not pushed to it.
        mExpandableAdapter.setSmsContent(mSmsContactUtil.getSmsContent());
        mExpandableAdapter.setContactUtil(mSmsContactUtil);
    }
    
    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
            int groupPosition, int childPosition, long id)
    {
        // Any voice selection in progress is cancelled before the tapped number is used.
        AppLogger.debug("ViaFly_BaseContactActivity", "onChildClick");
        if (mSmsInteractionController != null)
        {
            mSmsInteractionController.cancel();
        }
        // Each child row is a map whose number sits under the EXPANDABLE_NUMBER key, and the group
        // name at the same group index belongs to it.
        String number = ((Map<String, String>) mChildList.get(groupPosition)
                .get(childPosition)).get("com.iflytek.viafly.EXPANDABLE_NUMBER")
                .toString();
        String name = mGroupList.get(groupPosition);
        // A tap on the no_number placeholder row does nothing beyond the cancel above.
        if (!number.equals(getString(R.string.no_number)))
        {
            ArrayList<ContactItem> contactItems = new ArrayList<ContactItem>();
            ContactItem item = mSmsContactUtil.getContactItem(number);
            if (item != null) contactItems.add(item);
            intentToSms(mContext, contactItems,
                    mSmsContactUtil.getSmsContent(), null);
            ContactCompareManager.saveLastContactInfo(getApplicationContext(), name, number);
            // The activity does not finish directly; it broadcasts the finish-contact action
            // instead. Returning false reports the click as not handled to the ExpandableListView.
            BroadcastSender.getInstance(getApplicationContext()).sendAction(
                    "com.iflytek.viafly.FINISH_CONTACT");
        }
        return false;
    }
    
    @Override
    public void onClick(View v)
    {
        // The base class handles its buttons first.
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.contact_dial_btn:
                // 意图到通讯录界面
                mSmsContactUtil.intentToContacts();
                BroadcastSender.getInstance(getApplicationContext()).sendAction("com.iflytek.viafly.FINISH_CONTACT");
                break;
        }
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // The order values match onCreateContextMenu: order 0 is the send-message item, and any
        // other order is the add-or-enter-contact item.
        if (item.getOrder() == 0)
        {
            ArrayList<ContactItem> contactItems = new ArrayList<ContactItem>();
            ContactItem contactItem = mSmsContactUtil
                    .getContactItem(mContextMenuNumber);
            if (contactItem != null) contactItems.add(contactItem);
            intentToSms(mContext, contactItems,
                    mSmsContactUtil.getSmsContent(), null);
            // After sending from the menu, the last-contact info is saved, but no finish-contact
            // broadcast is sent, unlike the other branch.
            ContactCompareManager.saveLastContactInfo(getApplicationContext(), mContextMenuName, mContextMenuNumber);
        }
        else
        {
            // mAddOrEnterContactFlag was set when the menu was built: true for the unknown-contact
            // group, meaning add, and false otherwise.
            mSmsContactUtil.intentToContact(mAddOrEnterContactFlag, null,
                    mContextMenuNumber);
            BroadcastSender.getInstance(mContext).sendAction(
                    "com.iflytek.viafly.FINISH_CONTACT");
        }
        // 执行父类联系人事件
        return super.onContextItemSelected(item);
    }
    
    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // The title and button text override the base-class defaults after super.onCreate has
        // built the views.
        setTitle(getString(R.string.sms_title));
        if (mRightBtn != null)
        {
            mRightBtn.setText(getString(R.string.foot_btn_text_contact));
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.iflytek.viafly.CONTACT_BTN_CLICK");
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(mBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view,
            ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, view, menuInfo);
        // 先判断当前点击的位置是属于展开列表的父选项还是子选项
        ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;
        // The packed position tells whether the long press hit a group row or a child row; only
        // child rows get menu items here.
        int type = ExpandableListView.getPackedPositionType(info.packedPosition);
        int group = ExpandableListView
                .getPackedPositionGroup(info.packedPosition);
        int child = ExpandableListView
                .getPackedPositionChild(info.packedPosition);
        if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD)
        {
            mContextMenuNumber = ((Map<String, String>) mChildList.get(group)
                    .get(child)).get("com.iflytek.viafly.EXPANDABLE_NUMBER")
                    .toString();
            mContextMenuName = mGroupList.get(group);
            // The no_number placeholder row gets no items from this method.
            if (!mContextMenuNumber
                    .equals(getString(R.string.no_number)))
            {
                String menuTitle = mGroupList.get(group);
                String sendMsg = getApplicationContext().getString(
                        R.string.menu_sms);
                String addContact;
                // The group title is compared with the unknown_contact string to choose between
                // adding a new contact and opening an existing one.
                if (getApplicationContext().getString(
                        R.string.unknown_contact).equals(
                        menuTitle))
                {
                    addContact = getApplicationContext().getString(
                            R.string.menu_add_contact);
                    mAddOrEnterContactFlag = true;
                }
                else
                {
                    addContact = getApplicationContext().getString(
                            R.string.menu_enter_contact);
                    mAddOrEnterContactFlag = false;
                }
                menu.setHeaderTitle(menuTitle);
                // The items use ids and orders 0 and 1, and onContextItemSelected tells them apart
                // by getOrder.
                menu.add(0, 0, 0, sendMsg);
                menu.add(0, 1, 1, addContact);
            }
        }
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Undoes the registration made in onCreate.
        if (mBroadcastReceiver != null)
        {
            unregisterReceiver(mBroadcastReceiver);
        }
    }
    
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        if (intent != null)
        {
            // If the extra is missing, a null result is posted, and the handler path then shows
            // the no-result dialog.
            RecognizerResult result = intent
                    .getParcelableExtra("com.iflytek.viafly.EXTRA_DATA");
            Message msg = mHandler.obtainMessage();
            msg.what = 1;
            msg.obj = result;
            // Posted rather than handled inline, so matching and list updates run in the handler
            // after onNewIntent returns.
            mHandler.sendMessage(msg);
        }
    }
    
    @Override
    protected ArrayList queryRecentContactSets()
    {
        // 查找最近通信的联系人
        ArrayList<ContactRecord> contactSets = new ArrayList<ContactRecord>();
        // The first element is a record built from the marker string shown here with a null second
        // argument, placed ahead of the recent records. The total is 1 plus however many records
        // the util returns.
        ContactRecord calllogSet = new ContactRecord(
                "call`Log", null);
        contactSets.add(calllogSet);
        List<ContactRecord> recentContactSets = mSmsContactUtil
                .queryRecentContactSets(10);
        for (ContactRecord contactSet : recentContactSets)
        {
            contactSets.add(contactSet);
        }
        return contactSets;
    }
    
    @Override
    protected void sendSpeechMessage()
    {
        // The speech handler starts with a null first argument and the prepared speech intent.
        mSpeechHandler.initWith(null, mSpeechIntent);
    }
    
    @Override
    protected void setSkin()
    {
        super.setSkin();
    }
    
    @Override
    protected void setSpeechIntent(Intent intent)
    {
        // The speech intent is tagged with an engine type, a local scene of "talksms" and a web
        // scene of "message".
        intent.putExtra("engine_type", 17);
        intent.putExtra("local_scene", "talksms");
        intent.putExtra("web_scene", "message");
    }
    
    @Override
    public void speechErrorResult(int mmp, int level, int error)
    {
        AppLogger.debug("ViaFly_BaseContactActivity", "speechErrorResult");
        if (mSmsInteractionController != null)
        {
            // The error code is passed on to the controller; the mmp and level arguments are not
            // used.
            mSmsInteractionController.showError(error);
        }
    }
    
    @Override
    public void speechLastResult(ArrayList results)
    {
        // Only a result whose focus is "select" is treated as a voice choice; mContent is the key
        // looked up in the controller's contact map.
        if (results != null && results.size() > 0
                && ((RecognizerResult) results.get(0)).mFocus.equals("select"))
        {
            String itemNumber = ((RecognizerResult) results.get(0)).mContent;
            if (itemNumber != null && mSmsInteractionController != null
                    && mHandler != null)
            {
                ContactItem item = mSmsInteractionController
                        .getContactMap().get(itemNumber);
                // The number of the chosen item is sent to the handler as message 2, which opens
                // the composer and finishes.
                String number = item.getNumber();
                Message msg = mHandler.obtainMessage();
                msg.what = 2;
                msg.obj = number;
                mHandler.sendMessage(msg);
            }
        }
        else
        {
            if (mSmsInteractionController != null)
            {
                // Every other result, including an empty list, is reported to the controller with
                // this fixed error code.
                mSmsInteractionController
                        .showError(800003);
            }
        }
    }
    
    /**
     * The speech view callbacks from here on have empty bodies, so speech state changes do not
     * update this screen.
     */
    @Override
    public void speechParticalResult(ArrayList results)
    {
    }
    
    @Override
    public void speechViewUpdateAfterResult()
    {
    }
    
    @Override
    public void speechViewUpdateInCancelState()
    {
    }
    
    @Override
    public boolean speechViewUpdateInErrorState(int mmp, int level, int error)
    {
        return false;
    }
    
    @Override
    public void speechViewUpdateInInitState()
    {
    }
    
    @Override
    public void speechViewUpdateInRecodingState()
    {
    }
    
    /**
     * An overload with a volume argument that carries no override annotation and has an empty
     * body.
     */
    public void speechViewUpdateInRecodingState(int volume)
    {
    }
    
    @Override
    public void speechViewUpdateInSNState(TtsRequest status)
    {
    }
    
    @Override
    public void speechViewUpdateInWaitingResultState()
    {
    }
    
    @Override
    public void speechVoiceComplete(int status)
    {
        AppLogger.debug("ViaFly_BaseContactActivity", "speechVoiceComplete");
        // Only status 0 acts: it sends to the default number chosen from mInteractionList and
        // finishes. Other statuses, or no default, leave the activity open.
        if (status == 0)
        {
            ContactItem contactItem = mSmsContactUtil.getDefaultNumber(
                    mInteractionList);
            if (contactItem != null)
            {
                ArrayList<ContactItem> contactItems = new ArrayList<ContactItem>();
                if (contactItem != null) contactItems.add(contactItem);
                // Like the handler's voice path, this forwards the launching intent from
                // getIntent().
                intentToSms(mContext, contactItems,
                        mSmsContactUtil.getSmsContent(), getIntent());
                finish();
            }
        }
    }
    
    @Override
    public void speechVoiceInterrupt()
    {
        AppLogger.debug("ViaFly_BaseContactActivity", "speechVoiceInterrupt");
    }
    
    @Override
    protected void startSecondaryActivity()
    {
        // The flags mean an existing SmsSpeechActivity in the task is reused through onNewIntent;
        // CLEAR_TOP removes any activities above it, and NEW_TASK allows the start from a
        // non-activity context.
        Intent secondaryIntent = new Intent(this, SmsSpeechActivity.class);
        secondaryIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(secondaryIntent);
    }
    
    /**
     * SIM contact lookup is left empty for SMS.
     */
    @Override
    protected void startSimContactTask(String simMode, String phoneNumber)
    {
       
    }
    
    @Override
    protected void startSpeechInteraction(Intent intent)
    {
        // Nothing happens unless the controller exists and accepts the intent.
        if (mSmsInteractionController != null
                && mSmsInteractionController.handleIntent(intent))
        {
            // 搜索结果单个
            if (1 == mInteractionList.size()
                    && mInteractionList.get(0).getNumbers() != null
                    && 1 == mInteractionList.get(0).getNumbers().size())
            {
                // 联系人信息
                ContactItem contactItem = mSmsContactUtil
                        .getContactItem(mInteractionList.get(0)
                                .getNumbers().get(0));
                // When exactly one record has exactly one number, the composer opens right away.
                // This path does not finish the activity, and the default-number or selection step
                // below still runs.
                ArrayList<ContactItem> contactItems = new ArrayList<ContactItem>();
                if (contactItem != null) contactItems.add(contactItem);
                intentToSms(mContext, contactItems,
                        mSmsContactUtil.getSmsContent(), intent);
            }
            // 语音选择优先选择默认号码
            if (mSmsContactUtil.hasDefaultNumber(mInteractionList))
            {
                // The timer runs the task on its own background thread after 500 ms, so
                // selectDefaultNumber is called off the main thread; cancelling the timer inside
                // the task stops its thread after the single run.
                final Timer timer = new Timer();
                timer.schedule(new TimerTask()
                {
                    @Override
                    public void run()
                    {
                        mSmsInteractionController.selectDefaultNumber(
                                mInteractionList);
                        timer.cancel();
                    }
                }, 500);
            }
            else
            {
                // Without a default number, the controller starts a voice selection over every
                // entry in mInteractionList.
                mSmsInteractionController.startSelection(mInteractionList);
            }
        }
    }
}
