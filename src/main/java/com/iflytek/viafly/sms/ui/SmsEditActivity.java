/*
 * Drives an SMS compose screen where the user picks recipients and edits the message text, then
 * either sends the message or hands the edits back to the caller. onCreate allocates the shared
 * recipient list, looks up the views and attaches listeners, and only then applies the intent
 * extras (content, contacts, and which field to edit), so listeners already react to that initial
 * data. Recipients come from three places: the fuzzy search list, text typed in and committed with
 * the finish button, and the add-contacts screen. Each one goes through addContact, which keeps
 * the list, the panel and the summary text in step. The back path broadcasts contacts and text
 * back, while the send path passes numbers to SmsContactHelper, resets HandleBlackboard and
 * broadcasts that a send happened.
 */
package com.iflytek.viafly.sms.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.viafly.R;
import com.iflytek.viafly.contacts.entities.ContactItem;
import com.iflytek.viafly.handle.entities.HandleBlackboard;
import com.iflytek.viafly.handle.impl.ResultHandler;
import com.iflytek.viafly.handle.impl.message.MessageDialogResultHandler;
import com.iflytek.viafly.skin.customView.XButton;
import com.iflytek.viafly.skin.customView.XImageButton;
import com.iflytek.viafly.skin.customView.XImageView;
import com.iflytek.viafly.sms.util.SmsContactHelper;
import com.iflytek.viafly.ui.model.activity.BaseActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.AndroidUtils;
import unnamed.AppLogger;
import unnamed.ContactManager;
import unnamed.ItemListAdapter;
import unnamed.SizeChangeListener;
import unnamed.SpeechOpLogHelper;
import unnamed.StringPair;
import unnamed.StringUtils;

/**
 * Acts as its own click listener: onClick branches on which of the back, add/finish and send views
 * was pressed, and it is also called directly from the Back key and from the Enter key in the
 * contacts editor.
 */
public class SmsEditActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "SmsEditActivity";

    public static final String EDIT_CONTACTS = "EDIT_CONTACTS";

    public static final String EDIT_SMS_CONTENT = "EDIT_SMS_CONTENT";

    /**
     * Used when opening the add-contacts screen; onActivityResult ignores results carrying any
     * other request code.
     */
    private static final int REQUEST_CODE = 100;

    private ContactEditPanelView mContactEditPanelView;
    Context mContext;

    private ImageButton mBackButton;

    /**
     * Plays two roles, chosen by mAddOrFinishButtonStatus: opening the add-contacts screen, or
     * committing the text typed in the contacts editor as a recipient.
     */
    XImageButton mAddOrFinishButton;

    XButton mSendButton;

    private static final int BUTTON_STATUS_ADD = 0;

    private static final int BUTTON_STATUS_FINISH = 1;

    /**
     * Switched to finish whenever the contacts editor holds non-blank text, and back to add when
     * the editor is cleared, a contact is committed, or the content box gains focus.
     */
    int mAddOrFinishButtonStatus = BUTTON_STATUS_ADD;

    EditText mSmsContentContainer;

    EditText mContactsEditor;

    TextView mContactsTV;

    ScrollView mScrollContainer;

    /**
     * Recipients in display order, where the index matches the one the panel's delete callback
     * reports. When hasSingle is set, index 0 is a placeholder standing for every contact in
     * initContactItem.
     */
    ArrayList mAllSelectedContactItems;

    /**
     * Results of the latest search; row positions of mListView index straight into this list.
     */
    ArrayList mFuzzySearchContactItems;

    ListView mListView;

    private String mIntentSmsContent;

    /**
     * Contacts passed in by the intent, kept so that the merged placeholder can be expanded back
     * into real recipients on back and on send.
     */
    ArrayList initContactItem;

    // 初始联系人超过100个时合并为一项显示
    boolean hasSingle;

    /**
     * Set by the first user edit of the content, so its manual-operation log entry is written once
     * per screen.
     */
    boolean isEditContent = false;

    /**
     * Shared by addContact and the delete callback, so the first contact edit is logged once per
     * screen.
     */
    boolean isEditContact = false;
    
    /**
     * True while onCreate runs; it suppresses the edit logs for changes coming from the intent,
     * and mContext is still null until this turns false.
     */
    boolean isCreate = true;

    /**
     * 写短信初始化方法
     * 
     */
    private void initView() {
        // Hides the base activity's header and title, because the contact edit panel supplies its
        // own back and add controls.
        mHead.setVisibility(View.GONE);
        setTitleBarVisible(false);
        mTitle.setVisibility(View.GONE);
        mListView = (ListView) findViewById(R.id.sms_edit_fuzzy_search_list);

        mSmsContentContainer = (EditText) findViewById(R.id.sms_edit_bottom_panel_edit);
        mSendButton = (XButton) findViewById(R.id.sms_edit_footer_send);

        mContactEditPanelView = (ContactEditPanelView) findViewById(R.id.sms_edit_contact_edit_panel);
        mBackButton = mContactEditPanelView.getBackButton();
        mAddOrFinishButton = mContactEditPanelView.getAddOrFinishButton();

        mContactsEditor = mContactEditPanelView.getEditText();
        mContactsTV = mContactEditPanelView.getContactsTV();

        mScrollContainer = mContactEditPanelView.getScrollContainer();

        // The pressed style is shown only while the button is enabled; any other action restores
        // the normal style. Returning false lets the click still reach onClick.
        mSendButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    if (mSendButton.isEnabled()) {
                        mSendButton.setCustomStyle("style_sms_edit_send_btn_pressed", 0);
                    }
                    break;
                default:
                    mSendButton.setCustomStyle("style_sms_edit_send_btn_normal", 0);
                }
                return false;
            }
        });
    }

    // 处理内容、联系人、区分用户意图
    private void processIntent() {

        // Setting this text fires the content watcher, but isCreate keeps that change out of the
        // edit log.
        mIntentSmsContent = getIntent().getStringExtra(
                "com.iflytek.viafly.EXTRA_SMS_CONTENT");
        if (mIntentSmsContent != null && mIntentSmsContent.length() > 0) {
            mSmsContentContainer.setText(mIntentSmsContent);
        }

        initContactItem = getIntent().getParcelableArrayListExtra(
                "com.iflytek.viafly.EXTRA_CONTACT");
        
        if (initContactItem != null) {
            
            // Above 100 contacts, a single placeholder named with the count and carrying an empty
            // number stands in the list, while the real contacts stay in initContactItem.
            if (initContactItem.size() > 100) {
                // 超过100个联系人时合并为一项显示
                hasSingle = true;
                ContactItem item = new ContactItem();
                item.setName("共"+initContactItem.size()+"联系人");
                item.setNumber("");
                addContact(item);
            } else {
                // With 100 or fewer, contacts are added one by one; the 30-contact limit used by
                // the other paths is not applied here.
                for (Object contactItem : initContactItem) {
                    addContact((ContactItem) contactItem);
                }
            }
        } 

        mContactsTV.setText(getContactsText());

        // Chooses which field gets the keyboard. Contacts mode shows the scrollable editor panel;
        // content mode shows the summary line and puts the cursor after the last character. Any
        // other value leaves the layout as inflated.
        String editWhat = getIntent().getStringExtra(
                "com.iflytek.viafly.EXTRA_EDIT_WHAT"); // 根据editWhat判断应该编辑联系人还是内容
        
        if (EDIT_CONTACTS.equals(editWhat)) { // 编辑联系人
            AndroidUtils.showKeyboard(this, mContactsEditor);
            mContactsTV.setVisibility(View.GONE);
            mScrollContainer.setVisibility(View.VISIBLE);
        } else if (EDIT_SMS_CONTENT.equals(editWhat)) { // 编辑内容
            AndroidUtils.showKeyboard(this, mSmsContentContainer);
            mContactsTV.setVisibility(View.VISIBLE);
            mScrollContainer.setVisibility(View.GONE);
            mContactsEditor.clearFocus(); // 以上输入框隐藏掉
            mSmsContentContainer.setFocusable(true);
            mSmsContentContainer.setFocusableInTouchMode(true);
            mSmsContentContainer.requestFocus(); // 聚焦
            int pos = mSmsContentContainer.getText().length();
            mSmsContentContainer.setSelection(pos, pos);
        }
        
        // Runs after the contacts were added, so it can turn off a Send button that addContact had
        // already enabled.
        if(hasSingle){
            if ((mIntentSmsContent == null || "".equals(mIntentSmsContent))
                    || initContactItem.size() == 0) {
                mSendButton.setEnabled(false);
            }
        } else {
            if (( mIntentSmsContent == null  || "".equals(mIntentSmsContent))
                    || mAllSelectedContactItems.size() == 0) {
                // 当短信内容传过来是空或者联系人传过来是空时,
                mSendButton.setEnabled(false);
            }
        }
        

    }

    /**
     * Joins the names with a full-width comma and drops the trailing one: names A and B give
     * "A，B", and an empty list gives an empty string. The merged placeholder shows as its single
     * name.
     */
    final String getContactsText() {
        StringBuilder contacts = new StringBuilder();
        if (mAllSelectedContactItems.size() > 0) {
            Iterator iterator = mAllSelectedContactItems.iterator();
            while (iterator.hasNext()) {
                ContactItem item = (ContactItem) iterator.next();
                contacts.append(item.getName() + '，');
            }
            int len = contacts.length();
            contacts.replace(len - 1, len, ""); // 去掉最后的符号
        }
        return contacts.toString();
    }

    final void addContact(ContactItem item) {

        // Creation-time additions from the intent are never logged; after that, only the first
        // user addition is.
        if (!isEditContact && !isCreate) {
            SpeechOpLogHelper.getInstance(mContext).appendManualOpLog("02012");
            isEditContact = true;
        }

        // Adds without any duplicate check, so callers must enforce the 30-contact limit before
        // calling.
        mAllSelectedContactItems.add(item);

        mContactEditPanelView.addContact(item);
        mContactsTV.setText(getContactsText()); // 显示已添加的所有联系人


        int len = mAllSelectedContactItems.size();

        // Send is enabled only when the trimmed content is non-empty; this method never disables
        // it.
        if (len > 0
                && mSmsContentContainer
                        .getText().toString().trim().length() > 0) {
            mSendButton.setEnabled(true);
        }
    }

    /**
     * 注册监听
     */
    private void registerListener() {
        mBackButton.setOnClickListener(this);
        mAddOrFinishButton.setOnClickListener(this);
        mSendButton.setOnClickListener(this);

        mContactEditPanelView
                .setOnSmsWriteTitleViewListener(new ContactEditPanelView.OnSmsWriteTitleViewListener() {
                    @Override
                    public void onDeleteContact(int index) {
                        // Deleting the placeholder drops every intent contact as well, so back and
                        // send have nothing left to expand.
                        if(hasSingle && index == 0){
                            initContactItem.clear();
                            mAllSelectedContactItems.remove(index);
                            hasSingle = false;
                        } else {
                            mAllSelectedContactItems.remove(index);
                        }
                        
                        int len = mAllSelectedContactItems.size();
                        if (len == 0) {
                            mSendButton.setEnabled(false);
                        }

                        if (!isEditContact) {

                            SpeechOpLogHelper.getInstance(mContext).appendManualOpLog("02012");
                            isEditContact = true;
                        }
                    }
                });

        /*
         * 模糊搜索联系人
         */
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                ContactItem item = (ContactItem) mFuzzySearchContactItems
                        .get(position);

                // At 30 the pick is refused with a toast, but the list is hidden and the editor
                // cleared either way.
                if (mAllSelectedContactItems.size() < 30) {
                    addContact(item);
                } else {
                    Toast.makeText(SmsEditActivity.this, "不能超过30个联系人", Toast.LENGTH_LONG)
                            .show();
                }
                
                mListView.setVisibility(View.GONE);
                // Clearing fires the editor's watcher, which also hides the list and restores the
                // add icon.
                mContactsEditor.setText("");
                mAddOrFinishButtonStatus = BUTTON_STATUS_ADD;
            }
        });

        mContactsEditor.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as empty; any other change runs a fresh contact
                // search.
                String txt = s.toString().trim();
                AppLogger.logTag(TAG, "------------>>> afterTextChanged() s = " + s + " length=" + txt.length());
                if (txt.length() > 0) {
                    mFuzzySearchContactItems = (ArrayList) ContactManager.getInstance(mContext)
                            .searchContacts(txt);
                    if (mFuzzySearchContactItems == null
                            || mFuzzySearchContactItems.size() <= 0) { // 无相关联系人
                        mListView.setVisibility(View.GONE);
                    } else {
                        mListView.setAdapter(new FuzzySearchAdapter(
                                SmsEditActivity.this, mFuzzySearchContactItems,
                                R.layout.viafly_contact_fuzzy_search_item));
                        mListView.setVisibility(View.VISIBLE);
                    }

                    // Any non-blank text, even with no matches, turns the button into finish so
                    // the typed text can be committed as is.
                    mAddOrFinishButtonStatus = BUTTON_STATUS_FINISH;
                    mAddOrFinishButton.setCustomSrc(
                            "stateList.contact_search_confirm_btn_states",
                            0);
                } else {
                    mListView.setVisibility(View.GONE);
                    mAddOrFinishButtonStatus = BUTTON_STATUS_ADD;
                    mAddOrFinishButton.setCustomSrc(
                            "stateList.sms_edit_add_states",
                            0);
                }
            }
        });

        mSmsContentContainer.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                AppLogger.logTag(TAG, "afterTextChanged");
                if (!isEditContent && !isCreate) {
                    SpeechOpLogHelper.getInstance(mContext).appendManualOpLog("02007");
                    isEditContent = true;
                }
                
                // This check uses the untrimmed length, so whitespace-only content enables Send
                // here, while addContact would not enable it.
                if (s.toString().length() > 0) {
                    int len = mAllSelectedContactItems.size();
                    if (len > 0) {
                        mSendButton.setEnabled(true);
                    }
                } else {
                    mSendButton.setEnabled(false);
                }
            }
        });

        // Touching the summary switches to contact-edit mode. Focus and keyboard go to the
        // contacts editor, the content box stops being focusable, and the scroll panel replaces
        // the summary. Returning false lets the touch carry on to the view.
        mContactsTV.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AppLogger.logTag(TAG, "---------->> mContactsTV___ onTouch");
                AndroidUtils.showKeyboard(SmsEditActivity.this, mContactsEditor);

                mContactsEditor.setFocusable(true);
                mContactsEditor.setFocusableInTouchMode(true);
                mContactsEditor.requestFocus();

                mSmsContentContainer.setFocusable(false);
                mSmsContentContainer.setFocusableInTouchMode(false);
                mSmsContentContainer.clearFocus();

                mContactsTV.setVisibility(View.GONE);
                mScrollContainer.setVisibility(View.VISIBLE);

                return false;
            }
        });

        mContactsEditor.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                
            }
        });

        // Restores focusability that the content box listeners took away, then takes focus;
        // returning false keeps normal cursor handling.
        mContactsEditor.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mContactsEditor.setFocusable(true);
                mContactsEditor.setFocusableInTouchMode(true);
                mContactsEditor.requestFocus();
                return false;
            }
        });

        mContactsEditor.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                    KeyEvent event) {
                AppLogger.logTag(TAG, "-------------->>>setOnEditorActionListener()");
                // Only events carrying the Enter key code act, and actions arriving with a null
                // event are ignored. Returning false keeps the editor's default handling.
                if (event != null
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    // 当mAddOrFinishButtonStatus标识符为BUTTON_STATUS_FINISH时
                    if (mAddOrFinishButtonStatus == BUTTON_STATUS_FINISH) {
                        onClick(mAddOrFinishButton); //执行按钮按下的点击事件
                    }
                }
                return false;
            }
        });

        // Removes focusability from the contacts editor before the touch lands, so the content box
        // takes focus and fires the focus listener below.
        mSmsContentContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mContactsEditor.setFocusable(false);
                mSmsContentContainer.setFocusable(true);
                mSmsContentContainer.setFocusableInTouchMode(true);
                return false;
            }
        });

        mSmsContentContainer.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                AppLogger.logTag(TAG, "view = " + v + " ,hasFocus = " + hasFocus);
                // Gaining focus returns the screen to content mode: the button goes back to add,
                // and the summary text is refreshed and shown in place of the scroll panel.
                if (hasFocus) {
                    mContactsEditor.setFocusable(false);
                    mSmsContentContainer.setFocusable(true);
                    mSmsContentContainer.setFocusableInTouchMode(true);
                    mSmsContentContainer.requestFocus();

                    mAddOrFinishButtonStatus = BUTTON_STATUS_ADD;
                    mAddOrFinishButton.setCustomSrc(
                            "stateList.sms_edit_add_states",
                            0);

                    mContactsTV.setText(getContactsText());
                    mContactsTV.setVisibility(View.VISIBLE);
                    mScrollContainer.setVisibility(View.GONE);
                }
            }
        });

        mRoot.setSizeChangeListener(new SizeChangeListener() {
            @Override
            public void onSizeChanged(int w, int h, int oldw, int oldh) {

                AppLogger.logTag(TAG, "-------w = " + w);
                AppLogger.logTag(TAG, "-------h = " + h);
                AppLogger.logTag(TAG, "-------oldw = " + oldw);
                AppLogger.logTag(TAG, "-------oldh = " + oldh);

            }
        });
    }

    
    /**
     * 搜索联系人适配器
     * 
     */
    class FuzzySearchAdapter extends ItemListAdapter {
        protected FuzzySearchAdapter(Context context, List list, int resource) {
            super(context, list, resource);
        }

        /**
         * Caches the row's views so recycled rows skip the findViewById lookups.
         */
        class ViewHolder {
            XImageView mIconImageView;

            TextView mNameTextView;

            TextView mNumberTextView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AppLogger.logTag(TAG, "FuzzySearchAdapter | getView");

            ViewHolder holder;

            // A new row is built once and tagged with its holder; a recycled row reuses the views
            // from its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getConvertView(null);

                holder.mIconImageView = (XImageView) convertView
                        .findViewById(R.id.contact_fuzzy_search_item_icon);

                holder.mNameTextView = (TextView) convertView
                        .findViewById(R.id.contact_fuzzy_search_item_name);

                holder.mNumberTextView = (TextView) convertView
                        .findViewById(R.id.contact_fuzzy_search_item_number);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ContactItem item = (ContactItem) getItem(position);
            // Every row gets the same icon; only the name and number vary by position.
            holder.mIconImageView.setCustomSrc(
                    "image.arrow_down",
                    0);

            holder.mNameTextView.setText(item.getName());

            holder.mNumberTextView.setText(item.getNumber());

            return convertView;
        }
    }

    @Override
    protected void setSkin() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first runs the back-button path, which broadcasts results and calls finish, and
        // then the default key handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onClick(mBackButton);
        }
        return super.onKeyDown(keyCode, event);
    }

    
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results from the add-contacts screen that carry RESULT_OK and data are read.
        if (requestCode == REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    ArrayList contactParcelableArray = data
                            .getParcelableArrayListExtra("com.iflytek.viafly.EXTRA_CONTACT");
                    
                    // Adds the returned contacts in order until the list holds 30; the rest are
                    // dropped after a single toast.
                    for (Object obj : contactParcelableArray) {
                        if (mAllSelectedContactItems.size() >= 30) {
                            Toast.makeText(SmsEditActivity.this, "不能超过30个联系人", Toast.LENGTH_LONG)
                                    .show();
                            
                            break;
                        }
                        
                        addContact((ContactItem) obj);
                    }

                    // Switches to the editor panel so the newly added entries are visible.
                    mContactsTV.setVisibility(View.GONE);
                    mScrollContainer.setVisibility(View.VISIBLE);
                }
            }
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before processIntent, which adds the intent's contacts to it.
        mAllSelectedContactItems = new ArrayList();
        setContentView(R.layout.viafly_sms_edit);
        initView();
        // Listeners are attached before processIntent, so the content watcher sees the intent
        // text, and isCreate keeps those changes out of the edit log.
        registerListener();
        processIntent();
        isCreate = false;
        // Set last; the isCreate checks keep the log calls in addContact and in the content
        // watcher from using it during creation.
        mContext = this;
    }


	@Override
	public void onClick(View v) {
		if (v == mBackButton) {
		    ArrayList uiList = null;
            // Removes the placeholder and appends the remaining manual additions to
            // initContactItem. With 120 intent contacts plus 2 added, the caller receives all 122.
            // Both lists are modified in place.
            if (hasSingle) {
                mAllSelectedContactItems.remove(0);
                initContactItem.addAll(mAllSelectedContactItems);
                uiList = initContactItem;
            } else {
                uiList = mAllSelectedContactItems;
            }

            // Broadcasts the current recipients and the untrimmed content for the caller, then
            // closes the screen.
            Intent intent = new Intent("com.iflytek.viafly.ACTION_SMS_EDIT_RESULT");

            intent.putParcelableArrayListExtra("com.iflytek.viafly.EXTRA_CONTACT", uiList);
            intent.putExtra("com.iflytek.viafly.EXTRA_SMS_CONTENT", mSmsContentContainer
                    .getText().toString());
            sendBroadcast(intent);
            finish();
		} else if (v == mAddOrFinishButton) { // 按钮
            // In add state, hides the keyboard and opens the picker; its result comes back through
            // onActivityResult.
            if (mAddOrFinishButtonStatus == BUTTON_STATUS_ADD) { // 增加按钮状态点击
                AndroidUtils.hideKeyboard(this, mSmsContentContainer);

                Intent i = new Intent(this, SmsAddContactsActivity.class);
                startActivityForResult(i, REQUEST_CODE);
            } else if (mAddOrFinishButtonStatus == BUTTON_STATUS_FINISH) { // 完成按钮状态点击
                String curText = mContactsEditor.getText().toString().trim();
                if (curText.length() > 0) {
                    ContactItem item = null;
                    // A phone-number string becomes a contact using that number as both name and
                    // number. Otherwise a lookup by name is tried, but only when the search list
                    // is showing matches.
                    if (StringUtils.isPhoneNumber(curText)) {
                        item = new ContactItem();
                        item.setNumber(curText);
                        item.setName(curText);
                    } else if(mListView.getVisibility() == View.VISIBLE) {
                            item = ContactManager.getInstance(this).findContact(curText);
                    }

                    // If nothing matched, the text becomes a name-only contact with an empty
                    // number.
                    if (item == null) {
                        // 联系人在本地没有，新构建一个联系人
                        item = new ContactItem();
                        item.setName(curText);
                        item.setNumber("");
                    }
                    
                    if (mAllSelectedContactItems.size() < 30) {
                        addContact(item);
                    } else {
                        Toast.makeText(this, "不能超过30个联系人", Toast.LENGTH_LONG).show();
                        
                    }

                    // The editor is cleared even when the 30-contact limit refused the add, and
                    // its watcher then resets the icon.
                    mContactsEditor.setText("");
                    mAddOrFinishButtonStatus = BUTTON_STATUS_ADD;
                }
                // Runs even for blank text, so the summary always reflects the current list.
                mContactsTV.setText(getContactsText());
            }
        } else if (v == mSendButton) {
            // The trimmed text is used both for the emptiness check and as the message sent.
            String smsText = mSmsContentContainer.getText().toString().trim();
            // The real contacts replace the placeholder in a separate send list. The size is then
            // always above 100, so the single-recipient branch below is never taken in this case.
            ArrayList sendList = mAllSelectedContactItems;
            if (hasSingle) {
                sendList = new ArrayList(mAllSelectedContactItems);
                sendList.remove(0);
                sendList.addAll(initContactItem);
            }
            if (sendList.size() > 0) {
                if(smsText == null) {
                	return;	
                }
                
                if(smsText.length() > 0){
                    // Only null numbers are skipped, so name-only contacts contribute an empty
                    // string to the list.
                    ArrayList<String> numberList = new ArrayList<String>();
                    for (Object obj : sendList) {
                        ContactItem item = (ContactItem) obj;
                        String num = item.getNumber();
                        if (num != null) {
                            numberList.add(num);
                        }
                    }
                    
                    int len = sendList.size();
                    // For exactly one recipient, its name and number become the default SMS info,
                    // but only when the active handler is a MessageDialogResultHandler.
                    if (len == 1) {
                        ResultHandler activitedHandler = HandleBlackboard.getActivitedHandler();
                        if (activitedHandler != null) {
                            ContactItem item = (ContactItem) mAllSelectedContactItems.get(0);
                            StringPair smsInfo = new StringPair();
                            smsInfo.first = item.getName();
                            smsInfo.second = item.getNumber();
                            //设置短信默认信息
                            if (activitedHandler instanceof MessageDialogResultHandler) {
                            	MessageDialogResultHandler handler = (MessageDialogResultHandler) activitedHandler;
                                handler.setDefaultSmsInfo(smsInfo);
                            }
                        }
                    }
                    
                    // Receives the collected numbers and the trimmed text; the screen is torn down
                    // after this call.
                    new SmsContactHelper(this).startSendSms(numberList, smsText);
                    
                     // 获取当前的短信前端
                    if (HandleBlackboard.getInputView() != null) {
                        // Tells the current input view that the SMS flow ended with a send.
                        HandleBlackboard.getInputView().onSmsFinish(true);
                    }

                    // Both log codes are appended on every successful send path, unlike the
                    // once-only edit logs.
                    SpeechOpLogHelper.getInstance(mContext).appendManualOpLog("02009");

                    SpeechOpLogHelper.getInstance(mContext).appendManualOpLog("02013");
                    //清除界面
                    HandleBlackboard.clear();
                    
                    //取消会话
                    if (HandleBlackboard.getActivitedHandler() != null) {
                        // Cancels whichever handler HandleBlackboard reports as active after
                        // clear, with a null argument.
                        HandleBlackboard.getActivitedHandler().cancel(null);
                    }
                    
                    // 发送广播
                    Intent intent = new Intent("com.iflytek.viafly.ACTION_SMS_SEND");
                    sendBroadcast(intent);
                    finish();
                }
            } else {
                // 未选择联系人
                Toast.makeText(this, "您没有选择联系人，无法发送", Toast.LENGTH_LONG).show();
            }
		}
	}

}
