/*
 * Shows the contacts that match a spoken call request and dials the one the user picks by voice,
 * tap or menu. filterIntent parses the recognition result into a ContactFilterResult, fills
 * mContactSets from a special number or an address-book search, appends recent call-log entries
 * and builds the expandable list; processRecognizerResult repeats this for later results while
 * keeping the screen open. checkSimChoice sets needSimChoice together with contactName and
 * contactNumber, which onCreate and startSpeechInteraction read to dial at once. Speech callbacks,
 * taps, the context menu and broadcasts end in dialNumber, which starts AutoDialActivity, or in
 * CallDialer followed by a FINISH_CONTACT broadcast.
 */
package com.iflytek.viafly.call.ui;

import android.content.Context;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;

import com.iflytek.business.speech.RecognizerResult;
import com.iflytek.yd.util.system.SimState;
import com.iflytek.viafly.R;
import com.iflytek.viafly.contacts.entities.ContactItem;
import com.iflytek.viafly.ui.model.activity.BaseContactActivity;
import com.iflytek.viafly.util.telephony.factory.IflyTelMgrFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import unnamed.AppLogger;
import unnamed.ContactUtil;
import unnamed.ContactSaver;
import unnamed.ContactType;
import com.iflytek.viafly.call.util.CallContactHelper;
import com.iflytek.viafly.filter.result.impl.ContactFilterResult;
import unnamed.ContactManager;
import unnamed.DialDelayTask;
import unnamed.ReceiverHandler;
import unnamed.ItemDialTask;
import unnamed.MessageHandler;
import unnamed.InteractionController;
import unnamed.SpeechSceneHelper;
import unnamed.CallController;
import unnamed.ContactCompareManager;
import unnamed.CallDialer;
import unnamed.ContactExpandableAdapter;
import unnamed.SpeechHandler;
import unnamed.TtsRequest;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import unnamed.BroadcastSender;
import unnamed.ContactRecord;

/*
*
* 通话联系人界面
* 功能介绍: 通话联系人界面, 包括通话广播接收器，以及各中操作按钮。
* 可实现语音+文字的多重交互。
*
* */
public class CallContactActivity extends BaseContactActivity {
    /**
     * 标签
     */
    private static final String TAG = "ViaFly_BaseContactActivity";

    /**
     * 联系人
     */
    private ContactItem contactItem;

    /**
     * 语法解析结果
     */
    private ContactFilterResult contactGrammar;

    /**
     * 语音点选
     */
    private CallController interactionController;

    /**
     * 选定的号码
     */
    private String selectedNumber;

    // 直接拨号时使用的姓名和号码
    private String contactName;
    /**
     * Both fields are filled from the first record's first number only when checkSimChoice returns
     * true; otherwise they keep whatever they held before, which may be null.
     */
    private String contactNumber;

    /**
     * Created in initContactUtil only when mContext is non-null; filterIntent, initListAdapter and
     * the menu handlers dereference it without a check.
     */
    private CallContactHelper contactUtil;

    /**
     * When true, onCreate (outside interaction mode) and startSpeechInteraction dial contactName
     * and contactNumber straight away; processRecognizerResult resets it to false before parsing a
     * new result.
     */
    public boolean needSimChoice = false;

    /**
     * Set in onCreate from the contact_image_height dimension, truncated to an int by the cast.
     */
    private int contactImageHeight = 0;

    /**
     * 分割线高度
     */
    private int dividerHeight = 0;

    /**
     * onNewIntent and handleLastResult both post message what 1 carrying a RecognizerResult here,
     * so the result is queued rather than handled inside the calling callback.
     */
    private Handler handler = new MessageHandler(this);

    /**
     * Registered in onCreate for the contact-button-click and SIM-choose actions, and unregistered
     * in onDestroy.
     */
    private BroadcastReceiver receiver = new ReceiverHandler(this);

    /** Handles a recognition result that arrived for the screen already showing. */
    public static void processResult(CallContactActivity activity, RecognizerResult result) {
        // Lets helper classes that hold the activity reach the private method; a null result ends
        // in the no-result dialog there.
        activity.processRecognizerResult(result);
    }

    /** Dials the contact's number through the auto-dial screen. */
    public static void dialItem(CallContactActivity activity, ContactItem item) {
        // The null SIM type means dialNumber adds no CALL_SIM_TYPE extra, and the started dial
        // screen gets the speech scene of this activity's current intent.
        activity.dialNumber(null, item.getName(), item.getNumber(), activity.getIntent());
    }

    /** Dials a number of the list on the SIM chosen in the settings. */
    public static void dialListNumber(CallContactActivity activity, String name, String number) {
        // getSimModeBySetting supplies the SIM type, which dialNumber puts on the dial intent only
        // when it is non-null.
        activity.dialNumber(activity.getSimModeBySetting(), name, number, activity.getIntent());
    }

    /** Announces the number last used for the contact; the dial follows (speechVoiceComplete). */
    public static void announceDefaultNumber(CallContactActivity activity) {
        // Reads mInteractionList, the list prepared from the search matches, not the full
        // mContactSets with its call-log entries.
        activity.interactionController.selectDefaultNumber(activity.mInteractionList);
    }

    /**
     * Opens the SIM choice dialog for the number with the given type, the same call the context
     * menu makes with "cdma" or "gsm".
     */
    public static void startSimChooser(CallContactActivity activity, String simType, String number) {
        activity.startSimChooseDialog(simType, number);
    }

    /**
     * 处理启动意图
     */
    @Override
    protected boolean filterIntent(Intent intent) {
        // 判断是否要启动子界面
        if (checkStartSecondaryActivity(intent)) {
            // 直接退出
            this.finish();
            // Every path that finishes the activity returns true; only the path that builds the
            // list data falls through and returns false.
            return true;
        }

        // 获取意图执行结果
        mRecognizerResult = (RecognizerResult) intent.getParcelableExtra("com.iflytek.viafly.EXTRA_DATA");

        // 获取intent中的跟对话框相关的信息
        mFromDialogFlag = intent.getBooleanExtra("com.iflytek.viafly.FROM_DIALOG_MODE", false);

        //处理意图执行语法结果
        FilterResult grammar = filterRecognizerResult(mRecognizerResult);
        // Anything other than a ContactFilterResult, null included, gets the no-contact dialog and
        // finishes the activity, so contactGrammar is always a ContactFilterResult past this point.
        if (null == grammar || !(grammar instanceof ContactFilterResult)) {
            // The activity finishes right after this, whereas processRecognizerResult, which keeps
            // the screen, calls showNoResultDialog instead.
            intentShowNoResultDialog(this, getResources().getString(
                    R.string.tip), getResources().getString(
                    R.string.custom_title_no_contact));
            this.finish();
            return true;
        }
        this.contactGrammar = (ContactFilterResult) grammar;

        //简单语法协议
        if (null == contactGrammar.getNameList() && null == contactGrammar.getNumberList())// 没有收件人
        // 说明是简单协议，不需要显示界面了，提示结果
        {
            AppLogger.d(TAG, "simple grammar");
            // A grammar with neither names nor numbers builds no list: handleSimpleGrammar runs
            // and the screen closes.
            handleSimpleGrammar(intent);
            this.finish();
            return true;
        }

        // 查看是否要查询特殊号码
        if (null != contactUtil.getSpecContactSet(mContext, contactGrammar)) {
            // getSpecContactSet is called twice, once to test and once for the value, and the
            // record becomes the only entry. Unlike the address-book branch, this one does not
            // call copyInteractionList.
            ContactRecord specContactSet = contactUtil.getSpecContactSet(mContext,
                    contactGrammar);
            mContactSets = new ArrayList<ContactRecord>();
            mContactSets.add(specContactSet);
        }
        // 查询电话号码
        else {
            // 查询通讯录
            mContactSets = contactUtil.getContactSetsByName(mRecognizerResult,
                    contactGrammar.getNameList(), contactGrammar.getNumberList());
            // Runs before the recent entries are appended further down, so at this point
            // mContactSets holds only the search matches.
            copyInteractionList(mContactSets);

            // 查询结果显示没联系人
            if (!contactUtil.checkContactResult(mContactSets)) {
                intentShowNoResultDialog(this, getResources().getString(
                        R.string.tip), getResources().getString(
                        R.string.custom_title_no_contact));
                this.finish();
                return true;
            }
        }

        // 检查sim卡情况，查看是否需要直接呼出
        if (checkSimChoice()) {
            // 保存当前的号码和姓名
            contactNumber = ((ContactRecord) mContactSets.get(0)).getNumbers().get(0);
            // Safe to index: checkSimChoice returns true only for exactly one record with exactly
            // one number.
            contactName = ((ContactRecord) mContactSets.get(0)).getName();
        }

        // 将最近联系人加入到集合中
        for (ContactRecord item : (ArrayList<ContactRecord>) queryRecentContactSets()) {
            // Appended only after checkSimChoice has run, so its size test saw only the search
            // results. For example, one match followed by the call-log marker and several recent
            // entries still counted as a single contact there.
            mContactSets.add(item);
        }

        // 获取expandlist需要的数据，并设置expandlist
        getExpandableData(mContactSets);

        // False lets the caller go on with normal screen setup using the data prepared above.
        return false;
    }

    /**
     * 处理简单语法（语义中没有联系人信息）
     */
    private void handleSimpleGrammar(Intent intent) {
        // The operation is saved only when the controller exists, the intent is in interaction
        // mode and the request did not come from the dialog; the command below runs in every case.
        if (interactionController != null && interactionController.isInteractionMode(intent)
                && !mFromDialogFlag) {
            ContactSaver.getInstance().save(contactGrammar.getOperation());
        }
        CallDialer.getInstance().handleCommand(getApplicationContext(), "");
    }

    @Override
    protected boolean filterSpeechInit(Intent intent) {
        // Always false, whatever the intent holds.
        return false;
    }

    /**
     * 初始化工具类
     */
    @Override
    protected void initContactUtil() {
        if (null != mContext) {
            contactUtil = new CallContactHelper(mContext);
        }
    }

    /**
     * 返回ContactUtil
     */
    @Override
    protected ContactUtil getContactUtil() {
        return contactUtil;
    }

    /**
     * getinteraction controller
     */
    @Override
    protected InteractionController getInteractionController() {
        return interactionController;
    }

    /**
     * init  interaction controller
     */
    @Override
    protected void initInteractionController() {
        mVoiceSpeechHandler = new SpeechHandler(this, mWaveDrawables, mSpeechService);
        // interactionController stays null until this runs. Several callers below check for null,
        // but the select branch of speechLastResult and speechVoiceComplete use it directly.
        interactionController = new CallController(this, mVoiceSpeechHandler);
        interactionController.setCallback(this);
    }

    /**
     * 初始化列表适配器
     */
    @Override
    protected void initListAdapter() {
        // Versions above 4 use ContactExpandableAdapter and all others ContactExpandableAdapter.
        // contactUtil must already be set by initContactUtil, which leaves it null when mContext
        // is null.
        if (contactUtil.getSdkVersion() > 4) {
            mExpandableAdapter = new ContactExpandableAdapter(this, R.layout.contact_item, R.layout.number_list_item,
                    ContactType.CONTACT_CALL, mGroupList, mChildList);
        } else {
            mExpandableAdapter = new ContactExpandableAdapter(this, R.layout.contact_item, R.layout.number_list_item,
                    ContactType.CONTACT_CALL, mGroupList, mChildList);
        }
        // 设置资源
        mExpandableAdapter.setDrawables(mSelectBitmapDrawable,
                mSmsBtnSelectDrawable, mNameItemBackgroundDrawable,
                mNumberItemDividerDrawable);
        // 设置工具类
        mExpandableAdapter.setContactUtil(contactUtil);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置title
        this.setTitle(getString(R.string.call_title));
        // 设置右边按钮
        if (mRightBtn != null) {
           // The right-hand footer button is relabelled as the dial button when the layout
           // provides it.
           mRightBtn.setText(getString(R.string.foot_btn_text_dial));
        }

        // Inside interaction mode, the same direct dial is handled by startSpeechInteraction
        // instead.
        if (interactionController != null && !interactionController.isInteractionMode(getIntent())) //如果不是交互模式的时候，如果需要sim卡选择，那么直接拨打号码
        {
            if (needSimChoice) {
                dialNumber(null, contactName, contactNumber, this.getIntent());
            }
        }

        // 注册广播接受者，监听联系人按钮点击和sim卡选择
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.iflytek.viafly.CONTACT_BTN_CLICK");
        intentFilter.addAction("com.iflytek.viafly.CONTACT_SIM_CHOOSE");
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app; the registration
        // lasts until onDestroy.
        registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        // 获取图标大小
        contactImageHeight = (int) getResources().getDimension(
                R.dimen.contact_image_height);

        // 保存分割线高度
        dividerHeight = mNumberItemDividerDrawable.getIntrinsicHeight();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException if the receiver was never registered,
        // so this pairs with registerReceiver in onCreate.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            RecognizerResult recognizerResult = (RecognizerResult) intent
                    .getParcelableExtra("com.iflytek.viafly.EXTRA_DATA");
            // The new intent's result, possibly null, goes through the same what 1 message as
            // handleLastResult rather than being parsed here.
            Message message = handler.obtainMessage();
            message.what = 1;
            message.obj = recognizerResult;
            handler.sendMessage(message);
        }
    }

    /**
     * 创造列表的长按menu view
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // The cast assumes the menu was opened on an ExpandableListView, which supplies this
        // menu-info type.
        ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;

        int type = ExpandableListView.getPackedPositionType(info.packedPosition);
        int group = ExpandableListView
                .getPackedPositionGroup(info.packedPosition);
        int child = ExpandableListView
                .getPackedPositionChild(info.packedPosition);

        // Only number rows (children) get a menu; long-pressing a contact name row adds nothing.
        if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
            // Each mChildList entry is a list of maps, and the number text is stored under the
            // EXPANDABLE_NUMBER key.
            mContextMenuNumber = ((String) ((Map) ((List) mChildList.get(group)).get(child))
                    .get("com.iflytek.viafly.EXPANDABLE_NUMBER")).toString();
            mContextMenuName = mGroupList.get(group);

            // For the no_number placeholder the menu stays empty, but mContextMenuNumber and
            // mContextMenuName have already been overwritten.
            if (mContextMenuNumber.equals(getString(R.string.no_number))) {
                // 什么也不显示
            } else {
                // 如果显示没有联系人，则添加为联系人菜单项；否则显示查看联系人菜单项
                String groupName = mGroupList.get(group);
                String menuText = null;
                // Rows under the unknown_contact group offer "add contact" and set
                // mAddOrEnterContactFlag to true; named contacts offer "view contact" with the
                // flag false.
                if (getApplicationContext().getString(R.string.unknown_contact)
                        .equals(groupName)) {
                    menuText = getApplicationContext().getString(
                            R.string.menu_add_contact);
                    mAddOrEnterContactFlag = true;
                } else {
                    menuText = getApplicationContext().getString(
                            R.string.menu_enter_contact);
                    mAddOrEnterContactFlag = false;
                }
                menu.setHeaderTitle(groupName);
                // The orders given here drive onContextItemSelected: with the SIM menu, 0 is CDMA,
                // 1 is GSM and 2 is the contact item; without it, 0 is call and 1 is the contact
                // item.
                if (contactUtil.isShowSimMenu()) {
                    String textCdma = getApplicationContext().getString(
                            R.string.menu_cdma_call);
                    String textgsm = getApplicationContext().getString(
                            R.string.menu_gsm_call);
                    menu.add(Menu.NONE, 0, 0, textCdma);
                    menu.add(Menu.NONE, 1, 1, textgsm);
                    menu.add(Menu.NONE, 2, 2, menuText);
                } else {
                    menu.add(Menu.NONE, 0, 0, getApplicationContext()
                            .getString(R.string.menu_call));
                    menu.add(Menu.NONE, 1, 1, menuText);
                }
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The same isShowSimMenu test as when the menu was built keeps the order numbers matching
        // the items that were added.
        if (contactUtil.isShowSimMenu())
        {
            if (item.getOrder() == 0) {

                startSimChooseDialog("cdma", mContextMenuNumber);

            } else if (1 == item.getOrder()) {

                startSimChooseDialog("gsm", mContextMenuNumber);

            } else {
                contactUtil.intentToContact(mAddOrEnterContactFlag, null,
                        mContextMenuNumber);
                // 结束联系人进程
                BroadcastSender.getInstance(mContext).sendBroadcast("com.iflytek.viafly.FINISH_CONTACT");
            }
        } else if (item.getOrder() == 0) {
            // 设置呼叫记录
            ContactCompareManager.saveLastContactInfo(getApplicationContext(), mContextMenuName, mContextMenuNumber);
            // 外部调用电话
            String simMode = getSimModeBySetting();
            // Dials with the SIM mode from settings after recording this name and number as the
            // last contact.
            CallDialer.dial(getApplicationContext(), mContextMenuNumber, simMode);
            // 结束联系人进程
            BroadcastSender.getInstance(getApplicationContext()).sendBroadcast("com.iflytek.viafly.FINISH_CONTACT");

        } else {
            contactUtil.intentToContact(mAddOrEnterContactFlag, null,
                    mContextMenuNumber);
            // 结束联系人进程
            BroadcastSender.getInstance(mContext).sendBroadcast("com.iflytek.viafly.FINISH_CONTACT");
        }
        // The superclass result is returned even when an item was handled above.
        return super.onContextItemSelected(item);
    }

    /**
     * ExpandList 的click事件
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
                                int groupPosition, int childPosition, long id) {

        AppLogger.d(TAG, "onChildClick");

        // 暂停语音交互
        if (interactionController != null) {
            // Voice interaction is paused before the tap is handled, so speech and touch do not
            // both act on the list.
            interactionController.pause();
        }

        // 获取点击的item text
        String clickedItemText = ((String) ((Map) ((List) mChildList.get(groupPosition))
                .get(childPosition)).get("com.iflytek.viafly.EXPANDABLE_NUMBER")).toString();

        // 组名
        String groupName = mGroupList.get(groupPosition);

        // Taps on the no_number placeholder do nothing; real numbers go to the adapter with the
        // row's top offset in pixels.
        if (clickedItemText.equals(getString(R.string.no_number))) {

        } else {
            // 使用适配器来处理点击事件
            mExpandableAdapter.handleNumberClick(groupName, clickedItemText,
                    v.getTop());
        }

        // False leaves the click unconsumed by this listener.
        return false;
    }


    /**
     * Button Click事件
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.contact_dial_btn: {
                // Opens the dialer and then broadcasts FINISH_CONTACT to close the contact
                // screens.
                contactUtil.intentToDial();
                // 结束联系人进程
                BroadcastSender.getInstance(getApplicationContext()).sendBroadcast("com.iflytek.viafly.FINISH_CONTACT");
                break;
            }
        }
    }

    /**
     * 查找最近联系人
     */
    @Override
    protected ArrayList queryRecentContactSets() {
        ArrayList contactSets = new ArrayList();

        // A record named "call`Log" with null numbers comes first, ahead of the recent entries,
        // and reaches getExpandableData as part of mContactSets.
        contactSets.add(new ContactRecord("call`Log", null));

        // 获取最近联系人
        List<ContactRecord> recentContactSets = (List<ContactRecord>) contactUtil
                .queryRecentContactSets(10);
        for (ContactRecord item : recentContactSets) {
            contactSets.add(item);
        }

        return contactSets;
    }

    /**
     * 处理识别结果
     */
    private void processRecognizerResult(RecognizerResult recognizerResult) {
        // Unlike filterIntent, failures here show the dialog over the existing screen and never
        // finish the activity. A simple grammar also gets the dialog instead of
        // handleSimpleGrammar, and copyInteractionList is not called.
        if (null != recognizerResult) {
            // 不需要选择sim卡
            needSimChoice = false;

            // 语法解析结果
            FilterResult grammar = filterRecognizerResult(recognizerResult);
            // As in filterIntent, anything other than a ContactFilterResult gets the no-contact
            // dialog.
            if (!(grammar instanceof ContactFilterResult)) {
                // instanceof is false for null, so a null grammar also lands here.
                showNoResultDialog(getResources().getString(
                        R.string.tip), getResources().getString(
                        R.string.custom_title_no_contact));
                return;
            }
            contactGrammar = (ContactFilterResult) grammar;

            // 当为简单语法时（就是说语义中没有联系人信息）
            if ((null == contactGrammar.getNameList())
                    && (null == contactGrammar.getNumberList()))// 没有收件人
                // 说明是简单协议，不需要显示界面了，提示结果
            {
                AppLogger.d(TAG, "simple grammar");
                showNoResultDialog(getResources().getString(
                        R.string.tip), getResources().getString(
                        R.string.custom_title_no_contact));
                return;
            }

            // 查看是否需要查询特殊号码
            if (null != contactUtil.getSpecContactSet(mContext, contactGrammar)) {

                ContactRecord specContactSet = contactUtil.getSpecContactSet(
                        mContext, contactGrammar);

                // 获取contact sets
                mContactSets = new ArrayList<ContactRecord>();
                // 把联系人数据加入数组
                mContactSets.add(specContactSet);

            }
            // 查看是否需要查询通讯录
            else {
                // 查询通讯录
                mContactSets = contactUtil.getContactSetsByName(
                        recognizerResult, contactGrammar.getNameList(),
                        contactGrammar.getNumberList());
                // 查询结果显示没联系人
                if (!contactUtil.checkContactResult(mContactSets)) {
                    // The dialog appears over the previous list, and mContactSets already holds
                    // the empty search result.
                    showNoResultDialog(getResources().getString(
                            R.string.tip), getResources().getString(
                            R.string.custom_title_no_contact));
                    return;
                }
            }

            // 检查sim卡情况，查看是否需要直接呼出
            if (checkSimChoice()) {
                // 保存当前的号码和姓名
                contactNumber = ((ContactRecord) mContactSets.get(0)).getNumbers().get(0);
                // As in filterIntent, one record with one number guarantees both indexes exist.
                contactName = ((ContactRecord) mContactSets.get(0)).getName();
            }


            // 将最近联系人加入到集合中
            for (ContactRecord item : (ArrayList<ContactRecord>) queryRecentContactSets()) {
                mContactSets.add(item);
            }

            // 获取expandlist需要的数据，并设置expandlist
            getExpandableData(mContactSets);
        } else {// 没有联系人
            // A null result uses the custom_title_no_result text, while parse and search failures
            // above use custom_title_no_contact.
            showNoResultDialog(getResources().getString(R.string.tip),
                    getResources().getString(R.string.custom_title_no_result));
        }
    }

    /**
     * 检查sim卡情况，查看是否需要直接呼出
     */
    private boolean checkSimChoice() {
        // 如果结果只有一个联系人和一个号码
        if ((1 == mContactSets.size())
                && (1 == ((ContactRecord) mContactSets.get(0)).getNumbers().size())
                ) {
            // 双卡都就绪，且设置的模式为2或3
            if ((SimState.READY == IflyTelMgrFactory.getTelephonyManager()
                    .getMainSimState())
                    && (SimState.READY == IflyTelMgrFactory
                    .getTelephonyManager().getSecondSimState())
                    && ((2 == CallDialer.getSimModeChoice()) || (3 == CallDialer.getSimModeChoice()))) {

                // Sets the field as a side effect for both callers. Example: one contact with one
                // number, both SIMs ready and mode 2 gives true; the same with mode 1 matches
                // neither branch and gives false.
                this.needSimChoice = true;
                return true;
            }
            // 两个卡中，有一个没有插卡
            else if ((SimState.READY != IflyTelMgrFactory
                    .getTelephonyManager().getMainSimState())
                    || (SimState.READY != IflyTelMgrFactory
                    .getTelephonyManager().getSecondSimState())) {
                // With either SIM not ready, the single number is marked for direct dialing
                // whatever the SIM mode setting is.
                this.needSimChoice = true;
                return true;
            }
        }

        // Reached for more than one record, a record with zero or several numbers, or two ready
        // SIMs with a mode other than 2 or 3.
        this.needSimChoice = false;
        return false;
    }

    /**
     * 延时拨号
     */
    private void scheduleDial(ContactItem item) {
        // A new Timer is created on each call, and ItemDialTask runs on that Timer's own thread
        // after 500 ms, not on the UI thread.
        new Timer().schedule(new ItemDialTask(this, item), 500L);
    }

    @Override
    public void handleLastResult(ArrayList recognizerResultList) {
        AppLogger.d(TAG, "handleLastResult");
        // Only the first result is checked, and it must have mFocus "telephone" or "contacts"; an
        // empty list or any other focus gets the no-result dialog.
        if (recognizerResultList != null && recognizerResultList.size() > 0
                && (((RecognizerResult) recognizerResultList.get(0)).mFocus.equals("telephone")
                || ((RecognizerResult) recognizerResultList.get(0)).mFocus.equals("contacts"))) {
            Message message = handler.obtainMessage();
            message.what = 1;
            message.obj = recognizerResultList.get(0);
            handler.sendMessage(message);
        } else {
            showNoResultDialog(getResources().getString(R.string.tip),
                    getResources().getString(R.string.custom_title_no_result));
        }
    }

    @Override
    public void handleParticalResult(ArrayList recognizerResultList) {
        AppLogger.d(TAG, "handleParticalResult");
    }

    /**
     * 处理错误信息
     */
    @Override
    public void speechErrorResult(int isLastStr, int errorType, int errorCode) {
        AppLogger.d(TAG, "speechErrorResult");

        if (interactionController != null) {
            // The controller handles the error code; the list's item state is reset even when no
            // controller exists.
            interactionController.handleError(errorCode);
        }
        // 恢复ExpandableView默认item状态
        mExpandableAdapter.resetItemState();
    }

    /**
     * 服务类回调函数， 所识别的语音在传给服务后，结果分为中间结果和最终结果，此处为最终结果
     */
    @Override
    public void speechLastResult(ArrayList recognizerResultList) {

        // 只需要最终结果的第一条, 判断是否是selection意图
        if ((recognizerResultList != null)
                && (recognizerResultList.size() > 0)
                && (((RecognizerResult) recognizerResultList.get(0)).mFocus.equals("select"))) {
            // 获取数据内容
            String content = ((RecognizerResult) recognizerResultList.get(0)).mContent;
            // Content is used as a key into the controller's contact map first and its SIM map
            // second; if it matches neither, nothing happens.
            AppLogger.d(TAG, "select content = " + content);
            if ((null != content) && interactionController.getContactMap().containsKey(content)) {
                // selectedNumber is kept so that a later SIM-choice utterance in the branch below
                // can dial it.
                selectedNumber = interactionController.getContactMap().get(content)
                        .getNumber();

                String selectedName = interactionController.getContactMap().get(content).getName();
                if (selectedName == null) {
                    // A contact without a name is dialed under its number.
                    selectedName = selectedNumber;
                }

                // In speech mode listening stops and the dial comes 500 ms later through
                // scheduleDial; otherwise dialNumber runs at once with no SIM type.
                if (interactionController.isSpeechMode()) {
                    ContactItem contactItem = new ContactItem();
                    contactItem.setName(selectedName);
                    contactItem.setNumber(selectedNumber);
                    // 停止聆听
                    interactionController.stopListening();
                    scheduleDial(contactItem);
                } else {
                    // 拨打电话
                    dialNumber(null, selectedName, selectedNumber, this.getIntent());
                }

            }
            // 点选双卡的情况，
            else if ((null != content)
                    && interactionController.getSimMap().containsKey(content)) {

                String simCardType = interactionController.getSimMap().get(content);
                // Uses the selectedNumber left by an earlier selection here, in
                // startSpeechInteraction or in speechVoiceComplete; it is null if none happened.
                startSimChooseDialog(simCardType, selectedNumber);

            }
        } else {
            if (interactionController != null) {
                // Any first result whose focus is not "select", or an empty or null list, is
                // reported through handleError with the code passed here.
                interactionController
                        .handleError(800003);
            }
        }
    }

    /**
     * 中间结果，联系人查询，点选，都不需要中间结果，此处暂不需要添加实现
     */
    @Override
    public void speechParticalResult(ArrayList recognizerResultList) {
    }

    /**
     * 最终语音完成结果识别
     */
    @Override
    public void speechVoiceComplete(int flag) {
        AppLogger.d(TAG, "speechVoiceComplete");

        // Only flag 0 triggers a dial; other values just log.
        if (flag == 0) {
            // 需要查找出一个默认的号码
            ContactItem contactItem = contactUtil.getDefaultNumber(mInteractionList);
            if (contactItem == null) {
                AppLogger.d(TAG, "speechVoiceComplete | item is null, return");
                // No default number among mInteractionList means no dial and no listening change.
                return;
            }
            // 获取基本信息数据
            String dialedNumber = contactItem.getNumber();
            String dialedContactName = contactItem.getName();
            if (dialedContactName == null) {
                dialedContactName = dialedNumber;
            }

            if (interactionController.isSpeechMode()) {
                // 停止聆听
                interactionController.stopListening();

                // Stored for a possible SIM-choice utterance that speechLastResult handles later.
                selectedNumber = dialedNumber;

                scheduleDial(contactItem);
            } else {
                // 外部调用电话
                // 如果是双卡，就直接根据设置进行拨号

                if ((SimState.READY == IflyTelMgrFactory
                        .getTelephonyManager().getMainSimState())
                        && (SimState.READY == IflyTelMgrFactory
                        .getTelephonyManager().getSecondSimState())) {
                    // Mode 2 dials on the CDMA card and mode 3 on the GSM card. With both SIMs
                    // ready, any other mode uses the default dial.
                    int simModeChoice = CallDialer.getSimModeChoice();
                    // 判断是不是cdma
                    if (2 == simModeChoice) {
                        CallDialer.dial(getApplicationContext(),
                                dialedNumber,
                                "cdma");
                    }
                    // 判断是不是gsm
                    else if (3 == simModeChoice) {
                        CallDialer.dial(getApplicationContext(),
                                dialedNumber,
                                "gsm");
                    } else {
                        CallDialer.getInstance().dialDefault(
                                getApplicationContext(), dialedNumber);
                    }
                } else {
                    // With one or no SIM ready the mode setting is ignored and the default dial is
                    // used. This branch dials through CallDialer rather than dialNumber, so it
                    // starts no AutoDialActivity and saves no last-contact info.
                    CallDialer.getInstance().dialDefault(
                            getApplicationContext(), dialedNumber);
                }

                // 结束联系人进程
                BroadcastSender.getInstance(mContext).sendBroadcast("com.iflytek.viafly.FINISH_CONTACT");
            }
        }
    }

    /**
     * 设置交互的 idle
     */
    @Override
    public void speechViewUpdateInInitState() {

    }

    /**
     * 语音交互的录音状态
     */
    @Override
    public void speechViewUpdateInRecodingState() {

    }

    /**
     * 语音交互的等待识别结果状态
     */
    @Override
    public void speechViewUpdateInWaitingResultState() {

    }

    /**
     * 语音交互的结束状态
     */
    @Override
    public void speechViewUpdateAfterResult() {

    }

    /**
     * 语音交互的取消状态
     */
    @Override
    public void speechViewUpdateInCancelState() {

    }

    /**
     * Like the other view-state callbacks here, this leaves the screen unchanged.
     */
    @Override
    public void speechViewUpdateInSNState(TtsRequest snState) {

    }

    /**
     * 语音交互的错误状态
     */
    @Override
    public boolean speechViewUpdateInErrorState(int isLastResultStr,
                                                int arg1, int arg2) {

        return false;
    }

    /**
     * 联系人查询，点选，已经用法播报中止，此处暂不需要添加实现
     */
    @Override
    public void speechVoiceInterrupt() {
        // Only logs; an interrupted announcement starts no dial.
        AppLogger.d(TAG, "speechVoiceInterrupt");
    }

    /**
     * 拨号，启动自动拨号界面
     */
    private void dialNumber(String simType, String name, String phoneNumber,
                            Intent inputIntent) {

        // 恢复列表默认状态
        mExpandableAdapter.resetItemState();

        // 设置呼叫记录
        ContactCompareManager.saveLastContactInfo(getApplicationContext(), name, phoneNumber);

        // With a null number the list is still reset and the last-contact info still saved, but no
        // screen starts; for example, dialItem with an item that has no number launches nothing.
        if (null != phoneNumber) {

            // 启动自动拨号界面
            Intent intent = new Intent(this, AutoDialActivity.class);
            intent.putExtra("com.iflytek.viafly.call.AUTO_DIAL_NUMBER", phoneNumber);
            if (null != name) {
                // Name and SIM type are optional extras; dialItem and speech selections pass a
                // null SIM type, so the dial screen gets no CALL_SIM_TYPE.
                intent.putExtra("com.iflytek.viafly.call.AUTO_DIAL_NAME", name);
            }
            if (null != simType) {
                intent.putExtra("com.iflytek.viafly.CALL_SIM_TYPE", simType);
            }

            // 设置语音交互场景
            intent.putExtra("com.iflytek.viafly.EXTRA_SPEECH_SENCE", SpeechSceneHelper.getSpeechScene(inputIntent));

            // The activity does not finish itself here.
            startActivity(intent);

        }
    }

    /**
     * 开始语音交互
     */
    @Override
    protected void startSpeechInteraction(Intent intent) {
        // 判断是否要进行语音交互
        if (interactionController != null && interactionController.isInteractionMode(intent)) {
            // 需要直接拨号
            if (needSimChoice) {
                // Uses the intent passed in, not getIntent, to derive the speech scene for the
                // dial screen.
                dialNumber(null, contactName, contactNumber, intent);
            }

            // 唯一的联系人没有号码
            else if ((1 == mInteractionList.size())
                    && (null != mInteractionList.get(0).getNumbers())
                    && (mInteractionList.get(0).getNumbers().get(0)
                    .equals(getString(R.string.no_number)))) {
                // do nothing
            }

            // 只有一个搜索的联系人，直接拨号
            else if ((1 == mInteractionList.size())
                    && (null != mInteractionList.get(0).getNumbers())
                    && (1 == mInteractionList.get(0).getNumbers().size())
                    && (interactionController.isSpeechMode())) {

                // 创建联系人实例
                ContactItem contactItem = new ContactItem();
                // Reached only in speech mode with one contact holding exactly one real number; in
                // other modes such a contact falls through to the default-number or selection
                // branches.
                contactItem.setName(mInteractionList.get(0).getName());
                contactItem.setNumber(mInteractionList.get(0).getNumbers().get(0));

                // 停止聆听
                interactionController.stopListening();
                scheduleDial(contactItem);
                // Set after scheduling, while the dial is still 500 ms away, so a later SIM choice
                // in speechLastResult has the number.
                selectedNumber = contactItem.getNumber();
            }

            // 如果有默认的号码，则播报默认名字+号码
            else if (contactUtil.hasDefaultNumber(mInteractionList)) {
                // The default name and number are announced 500 ms later from a new Timer, which
                // ends once it has run.
                final Timer timer = new Timer();
                DialDelayTask dialTask = new DialDelayTask(this) {
                    @Override
                    public void run() {
                        super.run();
                        timer.cancel();
                    }
                };
                // 播报开始时间
                timer.schedule(dialTask, 500);
            }
            // 联系人选择交互
            else {
                // 初始化语音交互内容
                interactionController.startInteraction(mInteractionList);
            }
        }
    }

    @Override
    protected void sendSpeechMessage() {
        // 发送语音消息
        mSpeechHandler.initWith(null, mSpeechIntent);
    }

    @Override
    protected void setSpeechIntent(Intent intent) {
        // The caller's intent gets the engine type, local scene "talkcall" and web scene
        // "telephone"; "telephone" is also one of the two focus values that handleLastResult
        // accepts.
        intent.putExtra("engine_type", 17);
        intent.putExtra("local_scene", "talkcall");
        intent.putExtra("web_scene", "telephone");
    }

    /**
     * 创建联系人，或者联系人详情需要重载此方法
     */
    @Override
    protected void startSecondaryActivity() {
        Intent intent = new Intent(this, CallSpeechActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, an existing CallSpeechActivity at the top receives
        // onNewIntent instead of a new one being created; filterIntent then finishes this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * 皮肤
     */
    @Override
    protected void setSkin() {
        super.setSkin();
    }

    /**
     * 通过联系人进入语音多选拨号，重载该方法
     *
     * @param simMode 卡模式
     * @param phoneNumber 号码
     */
    @Override
    protected void startSimContactTask(String simMode, String phoneNumber) {
        // Without a controller the number is dialed through CallDialer and the contact screens are
        // closed; with one, the call goes through dialNumber and the auto-dial screen.
        if (interactionController == null) {
            CallDialer.dial(getApplicationContext(),
                    phoneNumber, simMode);
            // 发送广播，结束联系人UI界面
            BroadcastSender.getInstance(getApplicationContext()).sendBroadcast("com.iflytek.viafly.FINISH_CONTACT");
        } else {
            // This local shadows the contactName field, which stays unchanged; an unknown number
            // is used as its own name.
            String contactName = ContactManager.getInstance().getNameByNumber(phoneNumber);
            if (contactName == null) {
                contactName = phoneNumber;
            }

            // 外部调用电话
            dialNumber(simMode, contactName, phoneNumber, this.getIntent());
        }
    }
}
