/*
 * Shows the contacts found from a recognition result and acts on the one the user picks.
 * filterIntent reads the result from the launching intent and parses it into a
 * ContactFilterResult. It then either finishes early after starting another screen or dialog (no
 * contact grammar, create contact, send SMS, no match), or fills the expandable list with the
 * matches followed by a recent-contacts group. Later results from onNewIntent and handleLastResult
 * are posted to messageHandler as what=1 messages. Child clicks go to the adapter, while
 * context-menu actions dial, choose a SIM, write an SMS or open the contact.
 */
package com.iflytek.viafly.contacts.ui;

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
import android.widget.LinearLayout;

import com.iflytek.business.speech.RecognizerResult;
import com.iflytek.viafly.R;
import com.iflytek.viafly.contacts.entities.ContactItem;
import com.iflytek.viafly.skin.customView.XExpandableListView;
import com.iflytek.viafly.sms.ui.SmsEditActivity;
import com.iflytek.viafly.ui.model.activity.BaseContactActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.AppLogger;
import unnamed.ContactUtil;
import unnamed.ContactSaver;
import unnamed.ContactType;
import com.iflytek.viafly.filter.result.impl.ContactFilterResult;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import unnamed.ContactManager;
import unnamed.ContactsReceiver;
import unnamed.ContactsHandler;
import unnamed.InteractionController;
import unnamed.SpeechSceneHelper;
import unnamed.CallDialer;
import unnamed.ContactExpandableAdapter;
import unnamed.TtsRequest;
import unnamed.ExpandableAdapter;
import unnamed.BroadcastSender;
import unnamed.ContactRecord;

/**
 * @Description: 接收联系人相关数据做展示及后续响应
 */
public class ContactsActivity extends BaseContactActivity {
    /**
     * Log tag; it carries the base contact activity's name, so this screen's log lines appear
     * under that tag.
     */
    private static final String TAG = "ViaFly_BaseContactActivity";

    /**
     * Created in initInteractionController; filterIntent checks it for null before asking whether
     * to speak the tip.
     */
    private InteractionController interactionController;

    /**
     * Created in initContactUtil only when mContext is non-null. initListAdapter, filterIntent and
     * the menu handlers use it without a null check.
     */
    private ContactUtil contactUtil;

    /**
     * Parsed grammar of the current result; set in filterIntent and replaced by
     * applyRecognizerResult for each newer result.
     */
    private ContactFilterResult semanticResult;

    // broadcast
    private BroadcastReceiver actionReceiver = new ContactsReceiver(this);
    /**
     * Receives what=1 messages whose obj is a RecognizerResult, posted by onNewIntent and
     * handleLastResult.
     */
    private Handler messageHandler = new ContactsHandler(this);

    /**
     * This static bridge and the ones below expose protected or private members to code that holds
     * a ContactsActivity instance. For example, applyResultTo reaches the private
     * applyRecognizerResult.
     */
    public static Context getContext(ContactsActivity activity) {
        return activity.mContext;
    }

    public static void applyResultTo(ContactsActivity activity, RecognizerResult result) {
        activity.applyRecognizerResult(result);
    }

    public static void startSimChooser(ContactsActivity activity, String simType, String number) {
        activity.startSimChooseDialog(simType, number);
    }

    /**
     * A null result, an empty focus or a result that parses to no contact grammar shows the
     * no-result dialog. Otherwise the result is parsed again into semanticResult and contacts are
     * looked up by its names and numbers.
     */
    private void applyRecognizerResult(RecognizerResult newResult) {
        if (newResult == null) {
            AppLogger.d(TAG, "result is null");
            showNoResultDialog(getResources().getString(R.string.tip),
                    getResources().getString(R.string.custom_title_no_result));
        } else if (newResult.mFocus == null || newResult.mFocus.equals("")) {
            showNoResultDialog(getResources().getString(R.string.tip),
                    getResources().getString(R.string.custom_title_no_result));
        } else {
            FilterResult grammar = filterRecognizerResult(newResult);
            if (!(grammar instanceof ContactFilterResult)) {
                showNoResultDialog(getResources().getString(R.string.tip),
                        getResources().getString(R.string.custom_title_no_result));
                return;
            }
            semanticResult = (ContactFilterResult) grammar;
            // Names and numbers come from the newly parsed semanticResult, but the result passed
            // to the lookup is the mRecognizerResult field set in filterIntent, not newResult.
            mContactSets = contactUtil.getContactSetsByName(mRecognizerResult,
                    semanticResult.getNameList(), semanticResult.getNumberList());
            if ((mContactSets == null) || (mContactSets.size() == 0)) {
                AppLogger.d(TAG, "contactSets is null or size is 0");
                showNoResultDialog(getResources().getString(R.string.tip),
                        getResources().getString(R.string.custom_title_no_result));
            } else {
                // The recent contacts are appended after the matches, and their first entry is the
                // call-log group header record built in queryRecentContactSets.
                ArrayList<ContactRecord> callLogSetsList = queryRecentContactSets();
                for (ContactRecord contactSet : callLogSetsList) {
                    mContactSets.add(contactSet);
                }

                // The combined list, matches first and recent contacts after, becomes the group
                // and child data of the expandable list.
                getExpandableData(mContactSets);
            }
        }
    }

    /**
     * getListViewRef, getListView and getListViewHandle all return the same mListView field.
     */
    public static XExpandableListView getListViewRef(ContactsActivity activity) {
        return activity.mListView;
    }

    /**
     * getProgressLayoutRef and getProgressLayout both return the same mProgressLayout field.
     */
    public static LinearLayout getProgressLayoutRef(ContactsActivity activity) {
        return activity.mProgressLayout;
    }

    public static XExpandableListView getListView(ContactsActivity activity) {
        return activity.mListView;
    }

    public static ExpandableAdapter getExpandableAdapter(ContactsActivity activity) {
        return activity.mExpandableAdapter;
    }

    public static XExpandableListView getListViewHandle(ContactsActivity activity) {
        return activity.mListView;
    }

    public static LinearLayout getProgressLayout(ContactsActivity activity) {
        return activity.mProgressLayout;
    }

    /**
     * Exposes the base class's expandListView so that code outside this class can open every
     * group.
     */
    public static void expandAllGroups(ContactsActivity activity) {
        activity.expandListView();
    }

    @Override
    protected boolean filterIntent(Intent intent) {
        // Every branch that finishes the activity returns true; only the path that fills the list
        // returns false. This first check ends the screen when a secondary activity is to be
        // started instead.
        if (checkStartSecondaryActivity(intent)) {
            finish();
            return true;
        }

        mRecognizerResult = (RecognizerResult) intent.getParcelableExtra("com.iflytek.viafly.EXTRA_DATA");
        // The from-dialog flag defaults to false and later keeps the tip from being played when
        // set.
        mFromDialogFlag = intent.getBooleanExtra("com.iflytek.viafly.FROM_DIALOG_MODE", false);

        FilterResult grammar = filterRecognizerResult(mRecognizerResult);
        // Any grammar other than ContactFilterResult becomes null here and leads to the no-result
        // dialog below.
        semanticResult = grammar instanceof ContactFilterResult ? (ContactFilterResult) grammar : null;

        if (semanticResult != null && semanticResult.getTip() == null) {
            // Default tip, played later by ContactSaver when interaction is allowed, for grammars
            // that carry no tip of their own.
            semanticResult.setTip(getString(R.string.voice_interaction_find_contact));
        }

        if (semanticResult == null) {
            intentShowNoResultDialog(this, getResources().getString(R.string.tip),
                    getResources().getString(R.string.custom_title_no_result));
            finish();
            return true;
        }

        // create
        if ((semanticResult.getOperation() != null)
                && (semanticResult.getOperation().equals("create"))) {
            AppLogger.d(TAG, "create contact");
            String name = null;
            if (semanticResult.getNameList() != null && semanticResult.getNameList().size() > 0) {
                name = semanticResult.getNameList().get(0);
            }

            String number = null;
            if (semanticResult.getNumberList() != null && semanticResult.getNumberList().size() > 0) {
                number = semanticResult.getNumberList().get(0);
            }

            // The tip is played only when the controller exists, allows interaction for this
            // intent, and the screen was not opened in dialog mode.
            if (interactionController != null && interactionController.shouldInteract(intent)
                    && !mFromDialogFlag) {
                ContactSaver.getInstance().play(semanticResult.getTip());
            }

            contactUtil.intentToContact(true, name, number);
            finish();
            return true;
        }

        // send sms
        if ((semanticResult.getOperation() != null) && (semanticResult.getOperation().equals("send"))
                && (semanticResult.getFocus() != null) && semanticResult.getFocus().equals("message")
                && (semanticResult.getNameList() != null) && semanticResult.getNameList().size() > 0) {
            AppLogger.d(TAG, "receiver message");
            String receiver = semanticResult.getReceiver();
            if (ContactManager.getInstance().hasContact(receiver)) {
                startSmsWrite(receiver, this, semanticResult.getNameList().get(0), intent);
            } else {
                intentShowNoResultDialog(this, getResources().getString(R.string.tip),
                        getResources().getString(R.string.custom_title_no_contact));
            }
            finish();
            return true;
        }

        // The contact lookup uses both the name and number lists. An answer that
        // checkContactResult rejects shows the no-contact dialog and ends the screen.
        mContactSets = contactUtil.getContactSetsByName(mRecognizerResult, semanticResult.getNameList(),
                semanticResult.getNumberList());
        if (!contactUtil.checkContactResult(mContactSets)) {
            intentShowNoResultDialog(this, getResources().getString(R.string.tip), getResources()
                    .getString(R.string.custom_title_no_contact));
            finish();
            return true;
        }

        // Same tip rule as the create branch: controller present, interaction allowed and not
        // opened from dialog mode.
        if (interactionController != null && interactionController.shouldInteract(intent)
                && !mFromDialogFlag) {
            ContactSaver.getInstance().play(semanticResult.getTip());
        }

        // Recent contacts follow the matches, so the matched contacts stay first in the list.
        ArrayList<ContactRecord> callLogSetsList = queryRecentContactSets();
        for (ContactRecord contactSet : callLogSetsList) {
            mContactSets.add(contactSet);
        }
        getExpandableData(mContactSets);
        // False is returned only here, after the list data has been built.
        return false;
    }

    @Override
    protected boolean filterSpeechInit(Intent intent) {
        // Returns false for every intent, so no intent is filtered out here when speech starts.
        return false;
    }

    @Override
    protected void startSpeechInteraction(Intent intent) {
    }

    @Override
    protected ContactUtil getContactUtil() {
        return contactUtil;
    }

    @Override
    public void handleLastResult(ArrayList results) {
        AppLogger.d(TAG, "handleLastResult");
        // Only a first result whose focus is "contacts" is posted to messageHandler. An empty list
        // or any other focus shows the no-result dialog.
        if (results != null && results.size() > 0
                && ((RecognizerResult) results.get(0)).mFocus.equals("contacts")) {
            Message message = messageHandler.obtainMessage();
            message.what = 1;
            message.obj = results.get(0);
            messageHandler.sendMessage(message);
        } else {
            showNoResultDialog(getResources().getString(R.string.tip),
                    getResources().getString(R.string.custom_title_no_result));
        }
    }

    @Override
    public void handleParticalResult(ArrayList results) {
        AppLogger.d(TAG, "handleParticalResult");
    }

    @Override
    protected void initContactUtil() {
        // With no context, contactUtil stays null.
        if (mContext != null) {
            contactUtil = new ContactUtil(mContext);
        }
    }

    @Override
    protected void initListAdapter() {
        if (contactUtil.getSdkVersion() > 4) {
            mExpandableAdapter = new ContactExpandableAdapter(this, R.layout.contact_item,
                    R.layout.number_list_item, ContactType.CONTACT_ALL, mGroupList, mChildList);

        } else {
            mExpandableAdapter = new ContactExpandableAdapter(this, R.layout.contact_item,
                    R.layout.number_list_item, ContactType.CONTACT_ALL, mGroupList, mChildList);

        }

        // The drawables and contactUtil are set after construction, so the adapter has them before
        // the list is shown.
        mExpandableAdapter.setDrawables(mSelectBitmapDrawable, mSmsBtnSelectDrawable,
                mNameItemBackgroundDrawable, mNumberItemDividerDrawable);
        mExpandableAdapter.setContactUtil(contactUtil);

    }

    @Override
    protected InteractionController getInteractionController() {
        return interactionController;
    }

    @Override
    protected void initInteractionController() {
        interactionController = new InteractionController(ContactsActivity.this, null);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
            long id) {
        AppLogger.d(TAG, "onChildClick view = " + v);
        // Each child row is a map whose EXPANDABLE_NUMBER entry holds the number string. The group
        // list gives the contact name at the same group index.
        String number = ((String) ((Map) ((List) mChildList.get(groupPosition)).get(childPosition))
                .get("com.iflytek.viafly.EXPANDABLE_NUMBER")).toString();
        String name = mGroupList.get(groupPosition);
        // The no_number placeholder marks a contact without a number, so tapping it does nothing.
        // Otherwise the adapter gets the name, the number and the row's top offset.
        if (!number.equals(getString(R.string.no_number))) {
            mExpandableAdapter.handleNumberClick(name, number, v.getTop());
        }
        // Returning false leaves the click unconsumed.
        return false;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.contact_dial_btn) {
            // The dial button opens the system contacts screen and then broadcasts FINISH_CONTACT
            // so that this screen closes.
            contactUtil.intentToContacts();
            BroadcastSender.getInstance(getApplicationContext()).sendBroadcast("com.iflytek.viafly.FINISH_CONTACT");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.contact_title));
        if (mRightBtn != null) {
            mRightBtn.setText(getString(R.string.foot_btn_text_contact));
        }

        // 注册broadcast receiver
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.iflytek.viafly.CONTACT_SIM_CHOOSE");
        intentFilter.addAction("com.iflytek.viafly.CONTACT_BTN_CLICK");
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out of this receiver. It is
        // unregistered in onDestroy.
        registerReceiver(actionReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;
        // The packed position says whether a group row or a child row was long-pressed, and gives
        // its group and child indexes.
        int type = ExpandableListView.getPackedPositionType(info.packedPosition);
        int groupP = ExpandableListView.getPackedPositionGroup(info.packedPosition);
        int childP = ExpandableListView.getPackedPositionChild(info.packedPosition);

        // Only child (number) rows get a menu, and a no_number placeholder row gets none.
        if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
            mContextMenuNumber = ((String) ((Map) ((List) mChildList.get(groupP)).get(childP))
                    .get("com.iflytek.viafly.EXPANDABLE_NUMBER")).toString();
            if (!mContextMenuNumber.equals(getString(R.string.no_number))) {
                String name = mGroupList.get(groupP);

                String callString = getApplicationContext().getString(R.string.menu_call);
                String smsString = getApplicationContext().getString(R.string.menu_sms);
                String contactString = "";

                // A group named unknown_contact offers "add contact" and sets
                // mAddOrEnterContactFlag to true; any other name offers "enter contact" with
                // false. onContextItemSelected passes this flag to intentToContact.
                if (getApplicationContext().getString(R.string.unknown_contact).equals(name)) {
                    contactString = getApplicationContext().getString(R.string.menu_add_contact);
                    mAddOrEnterContactFlag = true;
                } else {
                    contactString = getApplicationContext().getString(R.string.menu_enter_contact);
                    mAddOrEnterContactFlag = false;
                }
                menu.setHeaderTitle(name);

                // SIM mode builds four items in order 0 CDMA call, 1 GSM call, 2 SMS, 3 contact.
                // Otherwise it builds three items in order 0 call, 1 SMS, 2 contact.
                // onContextItemSelected dispatches on getOrder with the same layout.
                if (contactUtil.isShowSimMenu()) {
                    String cdmaCallString = getApplicationContext().getString(
                            R.string.menu_cdma_call);
                    String gsmCallString = getApplicationContext().getString(R.string.menu_gsm_call);
                    menu.add(0, 0, 0, cdmaCallString);
                    menu.add(0, 1, 1, gsmCallString);
                    menu.add(0, 2, 2, smsString);
                    menu.add(0, 3, 3, contactString);
                } else {
                    menu.add(0, 0, 0, callString);
                    menu.add(0, 1, 1, smsString);
                    menu.add(0, 2, 2, contactString);
                }
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The branch is chosen again from isShowSimMenu, so it must answer as it did when the menu
        // was built for the orders to line up.
        if (contactUtil.isShowSimMenu()) {
            if (item.getOrder() == 0) {
                startSimChooseDialog("cdma", mContextMenuNumber);
            } else if (1 == item.getOrder()) {
                startSimChooseDialog("gsm", mContextMenuNumber);
            } else if (2 == item.getOrder()) {
                // The SMS screen gets a one-element list when the number maps to a contact item,
                // or an empty list when it does not.
                ArrayList<ContactItem> contact = new ArrayList<ContactItem>();
                ContactItem contactItem = contactUtil.getContactItem(mContextMenuNumber);
                if (contactItem != null) {
                    contact.add(contactItem);
                }
                intentToSms(mContext, contact, null, null);
                BroadcastSender.getInstance(mContext).sendBroadcast("com.iflytek.viafly.FINISH_CONTACT");
            } else {
                // The last branch covers order 3 in SIM mode, and order 2 in the other branch
                // below.
                contactUtil.intentToContact(mAddOrEnterContactFlag, null, mContextMenuNumber);
                BroadcastSender.getInstance(mContext).sendBroadcast("com.iflytek.viafly.FINISH_CONTACT");
            }
        } else {
            if (item.getOrder() == 0) {
                // Without the SIM menu, the call goes out at once with the SIM mode taken from
                // settings.
                CallDialer.dial(getApplicationContext(), mContextMenuNumber,
                        getSimModeBySetting());
                BroadcastSender.getInstance(getApplicationContext()).sendBroadcast("com.iflytek.viafly.FINISH_CONTACT");
            } else if (1 == item.getOrder()) {
                ArrayList<ContactItem> contact = new ArrayList<ContactItem>();
                ContactItem contactItem = contactUtil.getContactItem(mContextMenuNumber);
                if (contactItem != null) {
                    contact.add(contactItem);
                }
                intentToSms(mContext, contact, null, null);
                BroadcastSender.getInstance(mContext).sendBroadcast("com.iflytek.viafly.FINISH_CONTACT");
            } else {
                contactUtil.intentToContact(mAddOrEnterContactFlag, null, mContextMenuNumber);
                BroadcastSender.getInstance(mContext).sendBroadcast("com.iflytek.viafly.FINISH_CONTACT");
            }
        }

        // The base class still gets the selected item after the action has run.
        return super.onContextItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        if (actionReceiver != null) {
            unregisterReceiver(actionReceiver);
        }
    }

    /**
     * Dials the number with the given SIM mode, then broadcasts FINISH_CONTACT to close the
     * contact screens.
     */
    @Override
    protected void startSimContactTask(String simMode, String phoneNumber) {
        if (ContactManager.getInstance().findContactByNumber(phoneNumber) == null) {
        }

        // 拨打电话
        CallDialer.dial(mContext, phoneNumber, simMode);

        // 关闭当前联系人界面
        BroadcastSender.getInstance(mContext).sendBroadcast("com.iflytek.viafly.FINISH_CONTACT");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A null intent is ignored. Otherwise the extra is posted as a what=1 message even when it
        // is null.
        if (intent == null) {
            return;
        }
        RecognizerResult newResult = (RecognizerResult) intent.getParcelableExtra("com.iflytek.viafly.EXTRA_DATA");
        Message message = messageHandler.obtainMessage();
        message.what = 1;
        message.obj = newResult;
        messageHandler.sendMessage(message);

    }

    @Override
    protected void sendSpeechMessage() {
        // 开始调用自己的语音
        RecognizerResult result = null;
        // Speech starts with no prior result, only the scene extras from mSpeechIntent.
        mSpeechHandler.initWith(result, mSpeechIntent);
    }

    /**
     * 设置语音意图
     * 
     * @param intent
     */
    @Override
    protected void setSpeechIntent(Intent intent) {
        // The contacts scene extras differ from the call screen's "talkcall" and "telephone"
        // values.
        intent.putExtra("engine_type", 17);
        intent.putExtra("local_scene", "talkgo");
        intent.putExtra("web_scene", "contacts");
    }

    @Override
    protected void setSkin() {
        super.setSkin();

    }

    @Override
    public void speechViewUpdateInInitState() {
    }

    @Override
    public void speechViewUpdateInSNState(TtsRequest state) {
    }

    @Override
    public void speechViewUpdateInCancelState() {
    }

    @Override
    public void speechViewUpdateInRecodingState() {

    }

    @Override
    public void speechViewUpdateInWaitingResultState() {

    }

    @Override
    public boolean speechViewUpdateInErrorState(int flag, int length, int error) {
        return false;
    }

    @Override
    public void speechViewUpdateAfterResult() {

    }

    @Override
    public void speechErrorResult(int error, int length, int flag) {

    }

    @Override
    public void speechLastResult(ArrayList results) {

    }

    @Override
    public void speechVoiceInterrupt() {
    }

    @Override
    public void speechVoiceComplete(int flag) {
    }

    @Override
    public void speechParticalResult(ArrayList results) {
    }

    @Override
    protected void startSecondaryActivity() {
    }

    /**
     * The name parameter is the receiver. The contact extra is added only when name is non-null,
     * and both content extras only when msgContent is non-null.
     */
    private void startSmsWrite(String name, Context cxt, String msgContent, Intent intent) {
        Intent smsWriteIntent = new Intent(cxt, SmsEditActivity.class);
        smsWriteIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        smsWriteIntent.putExtra("com.iflytek.viafly.sms.EXTRA_SMS_FLAG", true);
        // The speech scene is taken from the intent that launched this screen and handed on to the
        // SMS editor.
        smsWriteIntent.putExtra("com.iflytek.viafly.EXTRA_SPEECH_SENCE",
                SpeechSceneHelper.getSpeechScene(intent));
        ArrayList<ContactItem> contacts = new ArrayList<ContactItem>();
        if (name != null) {
            // getReceiverContactItem resolves the receiver name to a contact item for the editor's
            // recipient list.
            ContactItem contact = contactUtil.getReceiverContactItem(name);
            contacts.add(contact);
            smsWriteIntent.putParcelableArrayListExtra("com.iflytek.viafly.EXTRA_CONTACT", contacts);
        }

        if (msgContent != null) {
            // Two texts are derived from msgContent: one from the contact set for the SMS body,
            // and one built with the receiver name for the receive-card content.
            String msgContentFromContact = contactUtil.getReceiverContactSet(msgContent);
            String msgContentFromTTS = contactUtil.getReceiverSpeechContent(msgContent, name);
            smsWriteIntent.putExtra("com.iflytek.viafly.EXTRA_SMS_CONTENT", msgContentFromContact);
            smsWriteIntent.putExtra("com.iflytek.viafly.sms.SMS_RECEIVE_CARD_CONT", msgContentFromTTS);
        }
        cxt.startActivity(smsWriteIntent);
    }

    /**
     * 查询最近联系人，首项为通话记录的分组标题
     * 
     * @return 查询到的最近联系人数据<ContactRecord>
     */
    @Override
    protected ArrayList<ContactRecord> queryRecentContactSets() {
        AppLogger.d(TAG, "queryRecentContactSets");
        ArrayList<ContactRecord> contactSets = new ArrayList<ContactRecord>();

        // A header record with a null second argument goes first; the javadoc names it the
        // call-log group title. The recent entries from contactUtil follow it in order.
        ContactRecord callLog = new ContactRecord("call`Log", null);
        contactSets.add(callLog);

        List<ContactRecord> contactSetsTem = contactUtil.queryRecentContactSets(10);
        for (ContactRecord contactSet : contactSetsTem) {
            contactSets.add(contactSet);
        }
        return contactSets;
    }

}
