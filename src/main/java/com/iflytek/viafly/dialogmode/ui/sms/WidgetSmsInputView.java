/*
 * Backs the SMS input card shown in a web-page widget. It holds the recipients, an optional single
 * default contact and the message text, turns them into JSON for the page, and handles action
 * strings the page sends through exec. updateData runs from the constructor and again whenever new
 * data arrives. It decides whether a default contact exists and publishes it to HandleBlackboard.
 * toJSONObject and updateView push state to the page through smsView JavaScript calls. onSmsResult
 * and onSmsFinish report recognized text and send outcome, tagging each call with this.toString()
 * so the page can match it to the taskHandler value in the JSON.
 */
package com.iflytek.viafly.dialogmode.ui.sms;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.iflytek.mmp.core.componentsManager.Components;
import com.iflytek.mmp.core.componentsManager.ComponentsResult;
import com.iflytek.viafly.R;
import com.iflytek.viafly.contacts.entities.ContactItem;
import com.iflytek.viafly.dialogmode.ui.container.WidgetContainerForMMP;
import com.iflytek.viafly.handle.ManualSelectHandler;
import com.iflytek.viafly.handle.entities.DialogModeHandlerContext;
import com.iflytek.viafly.handle.entities.HandleBlackboard;
import com.iflytek.viafly.handle.entities.IntentType;
import com.iflytek.viafly.handle.impl.message.MessageDialogResultHandler;
import com.iflytek.viafly.handle.util.HandleResultUtil;
import com.iflytek.viafly.interfaces.DisplayComponent;
import com.iflytek.viafly.sms.ui.SmsEditActivity;
import com.iflytek.viafly.sms.util.SmsContactHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AndroidUtils;
import unnamed.AppLogger;
import unnamed.AppSettings;
import unnamed.ButtonClickCallback;
import unnamed.ContactCompareManager;
import unnamed.ContactSelectDialog;
import unnamed.CustomAlertDialogBuilder;
import unnamed.StringPair;

public class WidgetSmsInputView implements Components, DisplayComponent {

    /**
     * mContext must be read from the handler context before updateData runs. updateData
     * dereferences contactSet unconditionally. When the set holds exactly one key, it also reads
     * the first entry of contactItems, so that list must then be non-empty.
     */
    public WidgetSmsInputView(final MessageDialogResultHandler resultHandler, DialogModeHandlerContext hlrContext,
            SmsContactHelper contactHelper, List<ContactItem> contactItems, HashSet<String> contactSet, String smsContent) {
        super();
        mResultHandler = resultHandler;
        mHandlerContext = hlrContext;
        mContext = mHandlerContext.getContext();
        updateData(contactItems, contactSet, smsContent);
    }

    @Override
    public boolean canDelete() {
        return true;
    }

    @Override
    public void init(Context context, Object skin) {
    }

    /**
     * Every call first cancels the result handler with a null argument, so any page action
     * interrupts its pending work. Only stopVoiceInteraction returns an "OK" result. Other
     * actions, recognized or not, end with an empty ComponentsResult. Any exception, including a
     * bad JSON param or a failed cast, is logged and returns ("JSON error", "").
     */
    @Override
    public ComponentsResult exec(String action, String param) {
        AppLogger.info(TAG, "exec start, aciton is " + action + " ,args is " + param);
        if (mResultHandler != null) {
            mResultHandler.cancel(null);
        }
        try {
            if ("stopVoiceInteraction".equals(action)) {
                ((WidgetContainerForMMP) mHandlerContext.getWidgetContainer()).setNeedSoftKeyboardShow(true);
                return new ComponentsResult("OK", "input message content by hand");
            }
            else if ("editContacts".equals(action)) {
                // 跳转到联系人编辑界面
                String html = new JSONArray(param).getString(0);
                if (html == null) html = "";

                ArrayList<ContactItem> contactList = getContactList();

                // Both edit actions send identical extras to SmsEditActivity and differ only in
                // the EXTRA_EDIT_WHAT value.
                Intent intent = new Intent(mContext, SmsEditActivity.class);
                intent.putExtra("com.iflytek.viafly.EXTRA_EDIT_WHAT", "EDIT_CONTACTS");
                intent.putParcelableArrayListExtra("com.iflytek.viafly.EXTRA_CONTACT", contactList);
                intent.putExtra("com.iflytek.viafly.EXTRA_SMS_CONTENT", html);

                mContext.startActivity(intent);
            }
            else if ("inputEdit".equals(action)) {
                // 跳转到短信内容编辑界面
                String html = new JSONArray(param).getString(0);
                if (html == null) html = "";

                ArrayList<ContactItem> contactList = getContactList();

                Intent intent = new Intent(mContext, SmsEditActivity.class);
                intent.putExtra("com.iflytek.viafly.EXTRA_EDIT_WHAT", "EDIT_SMS_CONTENT");
                intent.putParcelableArrayListExtra("com.iflytek.viafly.EXTRA_CONTACT", contactList);
                intent.putExtra("com.iflytek.viafly.EXTRA_SMS_CONTENT", html);

                mContext.startActivity(intent);
            }
            else if ("selectContact".equals(action)) {
                // 选择联系人
                final List<ContactItem> contactItems = HandleResultUtil.getDefaultSmsContactItems(mContext, contactName);

                final ContactSelectDialog selectDialog = new ContactSelectDialog(mContext);
                selectDialog.setItems(contactItems);
                selectDialog.setTitle(contactName);
                selectDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        AppLogger.debug(TAG, "----------------->>>position: " + position);
                        ContactItem item = contactItems.get(position);

                        // Ampersands are stripped from the chosen number. The number then replaces
                        // mContactInfo.second and is re-published to the blackboard, so a later
                        // send uses the picked number.
                        String number = item.getNumber().replace("&", "");
                        mContactInfo.second = number;
                        HandleBlackboard.setWantSendContactInfo(mContactInfo);

                        String desc = item.getKeyValues();
                        // The key-values string is backtick-separated and its first part becomes
                        // the location, e.g. "Beijing`Mobile" gives "Beijing". With no backtick
                        // the location is empty.
                        if (desc.contains("`")) {
                            String[] descArray= desc.split("`");
                            location = descArray.length > 0 ? descArray[0] : "";
                        } else {
                            location = "";
                        }
                        ((WidgetContainerForMMP) mHandlerContext.getWidgetContainer()).loadJavaScript("smsView.afterSelectNumber('"
                                + location + "','" + number + "')");
                        selectDialog.dismiss();
                    }
                });
                selectDialog.show();
            }
            else if ("smsSend".equals(action)) {
                // 手动选择确认发送
                if (mContactList == null || (!(mContactList.size() > 0))) {
                    Toast.makeText(mContext, "您没有选择联系人", Toast.LENGTH_SHORT).show();
                    HandleBlackboard.clear();
                } else {
                    List<String> numbers = new CopyOnWriteArrayList<String>();
                    if (hasDefault) {
                        numbers.add(mContactInfo.second);
                    } else {
                        for (ContactItem item : mContactList) {
                            numbers.add(item.getNumber());
                        }
                    }
                    // The default info is saved only when both name and number are non-null and
                    // non-empty.
                    if (mContactInfo.first != null && mContactInfo.second != null
                            && !"".equals(mContactInfo.first) && !"".equals(mContactInfo.second)) {
                        // 保存联系人信息
                        mResultHandler.setDefaultSmsInfo(mContactInfo);
                    }
                    // The intent type is set first so that ManualSelectHandler treats the "send"
                    // phrase as a send confirmation. The cancel branch below follows the same
                    // pattern with the cancel phrase.
                    HandleBlackboard.setIntentType(IntentType.select_sms_send_confirm);
                    ManualSelectHandler.handle(mHandlerContext, "action_select_sms_send_confirm", mContext.getString(R.string.voice_interation_send));
                }
            }
            else if ("smsCancel".equals(action)) {
                // 选择取消
                HandleBlackboard.setIntentType(IntentType.select_sms_send_confirm);
                ManualSelectHandler.handle(mHandlerContext, "action_select_sms_send_confirm", mContext.getString(R.string.voice_interation_cancel));
            }
            else if ("selectIme".equals(action)) {
                // 弹出推荐灵犀输入法的提示框
                CustomAlertDialogBuilder builder = new CustomAlertDialogBuilder(mContext);
                // Confirming removes the input-method icon from the page and stores false under
                // that settings key.
                builder.setPositiveButton("确定", new ButtonClickCallback() {
                    @Override
                    public void onClick(DialogInterface dialog, Object obj) {
                        ((WidgetContainerForMMP) mHandlerContext.getWidgetContainer()).loadJavaScript("smsView.removeImeIcon()");
                        AppSettings.getInstance().putBoolean("com.iflytek.viaflyIFLY_IME_SET", false);
                    }
                });
                builder.setMessage("试试灵犀输入法\r\n                ——更了解您的输入法");
                builder.setCancelable(true);
                builder.showAtAnchor(mHandlerContext.getHomeSpeechView()).setCanceledOnTouchOutside(true);
            }
            else if ("replaySmsAudio".equals(action)) {
                // 播放短信录音回放
                String url = HandleBlackboard.getCurrentRecordFileName();
                if(!"".equals(url)) {
                    AppLogger.info(TAG, "mms record url is " + url);
                    mHandlerContext.getHandlerHelper().playDelayedAsync(url, 0L, true);
                } else {
                    AppLogger.info(TAG, "There is no exist mms record url");
                }
            }
        } catch (Exception e) {
            AppLogger.warn(TAG, "exec error", e);
            return new ComponentsResult("JSON error", "");
        }
        return new ComponentsResult();
    }

    /**
     * 从联系人信息中解析归属地
     *
     * @param item 联系人
     */
    public void filter(ContactItem item) {
        try {
            String desc = item.getKeyValues();
            String[] descArray= null;
            if (desc.contains("`")) {
                descArray= desc.split("`");
                this.location = descArray[0];
                String isp = descArray[1];
            } else {
                this.location = "";
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public Components getComponents() {
        return this;
    }

    /**
     * 获取联系人列表
     *
     * @return 联系人列表
     */
    public ArrayList<ContactItem> getContactList() {
        // Returns the same list instance handed to updateData, or null if null was passed.
        return mContactList;
    }

    /**
     *
     * 获取短信内容
     *
     * @return 短信内容
     */
    public String getSmsContent() {
        return mSmsContent;
    }

    /**
     * True only when the last updateData call saw exactly one query key, fewer than two contact
     * items and stored contact info for that key.
     */
    public boolean hasDefault() {
        return hasDefault;
    }
    /**
     * 短信发送完成回调
     *
     * @param success 发送是否成功
     */
    public void onSmsFinish(final boolean success) {
        AppLogger.info(TAG, "onSmsFinish beghin");
        if (mHandlerContext.getWidgetContainer() instanceof WidgetContainerForMMP) {
            boolean bFlag = success;
            ((WidgetContainerForMMP) mHandlerContext.getWidgetContainer()).loadJavaScript("smsView.onSmsFinish(" + bFlag + ",'"
                    + this.toString() + "')");
        }
    }

    /**
     * Each non-null result is appended to the accumulated text, and the whole text is resent each
     * time. For example, "Hel" followed by "lo" sends "Hello" on the second call. A null result is
     * ignored, and nothing is sent while the accumulated text is still empty.
     */
    public void onSmsResult(final String result) {
        AppLogger.info(TAG, "onSmsResult is " + result);
        if (result != null) {
            mSmsContent += result;
            if (mSmsContent.equals("")) return;
            if (mHandlerContext.getWidgetContainer() instanceof WidgetContainerForMMP) {
                // Only the text sent to the page is escaped; mSmsContent keeps the raw form for
                // later appends and toJSONObject.
                String escapedContent = AndroidUtils.escapeJsonString(mSmsContent);
                ((WidgetContainerForMMP) mHandlerContext.getWidgetContainer()).loadJavaScript("smsView.onSmsResult('" + escapedContent + "','"
                        + this.toString() + "')");
            }
            return;
        }
    }

    public void setMMSType(boolean isMMSType) {
        this.isMMSType = isMMSType;
    }

    /**
     * The state and the MMS flag are read only by toJSONObject, which emits them as smsState and
     * isMMS.
     */
    public void setSMSState(int state) {
        mSMSState = state;
    }

    /**
     *
     * 将联系人信息和短信内容信息转化为json
     *
     * @return json对象，出错时为null
     */
    @Override
    public JSONObject toJSONObject() {
        JSONObject retJson = null;
        try {

            JSONObject el = new JSONObject();
            if (this.hasDefault()) {
                el.put("contactName", this.contactName);
                el.put("location", this.location);
                el.put("phoneNumber", this.phoneNumber);

                el.put("needShowMore", mContactList.size() > 1 ? true : false);
            } else {
                JSONArray contactNameList = new JSONArray();
                for (int i = 0; i < mContactList.size(); i++) {
                    String contactName = mContactList.get(i).getName();
                    AppLogger.debug(TAG, "----------------->>> contactName: " + contactName);
                    if (contactName != null && !contactName.equals("")) {
                        contactNameList.put(contactName);
                    }
                }
                el.put("contactNameList", contactNameList);
            }

            el.put("hasDefault", hasDefault);
            el.put("smsContent", mSmsContent);
            el.put("isMMS", isMMSType);
            el.put("smsState", mSMSState);
            el.put("taskHandler", this.toString());
            retJson =el;
        }
        catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return retJson;
    }

    /**
     *
     * 接收新的短信信息
     *
     * @param newItems 联系人列表
     * @param rKeys 联系人查询键
     * @param newSmsContent 短信内容
     */
    public void updateData(List<ContactItem> newItems, HashSet<String> rKeys, String newSmsContent) {
        // Resetting the flag on every call keeps a default from an earlier update from surviving
        // new data.
        hasDefault = false;

        mSmsContent = newSmsContent == null ? "" : newSmsContent;
        // The cast requires the caller's list to actually be an ArrayList; otherwise a
        // ClassCastException escapes.
        mContactList = (ArrayList<ContactItem>) newItems;
        // Only a single query key is considered. Name and number then come from the first item
        // even when no default is set. With any other key count, both fields keep their previous
        // values, initially "".
        if (rKeys.size() == 1) {
            final ContactItem contactItem = newItems.get(0);
            final String key = rKeys.iterator().next();
            StringPair sInfo = ContactCompareManager.getContactInfo(key);
            if (newItems.size() < 2 && sInfo != null) {
                filter(contactItem);
                hasDefault = true;
            }
            contactName = contactItem.getName();
            phoneNumber = contactItem.getNumber();
        }
        // A fresh pair is built on each call, so a pair published to the blackboard earlier is not
        // altered by later updates.
        mContactInfo = new StringPair();
        mContactInfo.first = contactName;
        mContactInfo.second = phoneNumber;
        if (hasDefault) {
            HandleBlackboard.setWantSendContactInfo(mContactInfo);
        }
    }

    /**
     * The whole JSON text is escaped so it can sit inside the single-quoted JavaScript string
     * argument.
     */
    public void updateView() {
        String jsonStr = toJSONObject().toString();
        jsonStr = AndroidUtils.escapeJsonString(jsonStr);
        ((WidgetContainerForMMP) mHandlerContext.getWidgetContainer()).loadJavaScript("smsView.updateSmsData('" + jsonStr
                + "')");
    }

    static final String TAG = WidgetSmsInputView.class.getSimpleName();

    private boolean hasDefault = false;// 是否设置了默认的联系人

    private String contactName = "";// 联系人

    /**
     * Written both by filter and by the contact picker's click handler, so it reflects whichever
     * ran last.
     */
    String location = "";// 地址

    private String phoneNumber = "";

    private String mSmsContent;// 需要发送的短信内容

    private int mSMSState = 0;

    private boolean isMMSType = false;// 是否是彩信类型

    private ArrayList<ContactItem> mContactList;// 联系人列表

    /**
     * first holds the contact name and second holds the number. The picker overwrites only the
     * number.
     */
    StringPair mContactInfo;// 默认联系人信息

    DialogModeHandlerContext mHandlerContext;

    private MessageDialogResultHandler mResultHandler;

    private Context mContext;
}
