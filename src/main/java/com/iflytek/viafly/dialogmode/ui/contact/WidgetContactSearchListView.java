/*
 * Backs the dialog card that lists one contact's phone numbers, where each row offers a call
 * button and a message button. The constructor parses backtick-separated tag and number strings
 * into four parallel arrays indexed by row. toJSONObject sends the tags, marked numbers and mobile
 * flags to the page. exec always cancels the result handler first, then maps a clicked button tag
 * back to a row and starts a call or message through ManualSelectHandler with the cleaned number.
 */
package com.iflytek.viafly.dialogmode.ui.contact;

import android.content.Context;

import com.iflytek.mmp.core.componentsManager.Components;
import com.iflytek.mmp.core.componentsManager.ComponentsResult;
import com.iflytek.viafly.handle.ManualSelectHandler;
import com.iflytek.viafly.handle.entities.DialogModeHandlerContext;
import com.iflytek.viafly.handle.impl.ResultHandler;
import com.iflytek.viafly.handle.impl.contacts.ContactsDialogResultHandler;
import com.iflytek.viafly.interfaces.DisplayComponent;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppLogger;
import unnamed.ContactRecord;
import unnamed.PhoneNumberHelper;

/**
 * 联系人号码列表
 */
public class WidgetContactSearchListView implements Components, DisplayComponent {
    private static final String TAG = "WidgetContactSearchListView";

    // 适配器所需数据数组
    private String[] mMarkPhoneNumbers; // 带标记的电话号码
    /**
     * All four arrays share one index per input entry; an entry that fails to parse leaves null or
     * false in its slot.
     */
    private String[] mPhoneTags;        // 电话类别
    private boolean[] mIsMobileNumbers; // 是否为手机号码
    /**
     * Number with every '&' and '^' removed; exec dials or messages this form, while the page gets
     * the marked form.
     */
    private String[] mPhoneNumbers; // 电话号码（最终决定的电话号码）

    /**
     * Supplies the name, and through getCategory the icon URI, sent to the page; the name also
     * labels outgoing messages.
     */
    private ContactRecord mContactSet;

    private ResultHandler mResultHandler;

    private DialogModeHandlerContext mHandlerContext;

    public WidgetContactSearchListView(ResultHandler resultHandler,
                                       DialogModeHandlerContext handlerContext, ContactRecord contactSet, List phoneNumberInfoList) {
        mResultHandler = resultHandler;
        mHandlerContext = handlerContext;
        mContactSet = contactSet;
        createData(phoneNumberInfoList);
    }

    public void setContactSet(ContactRecord contactSet) {
        if (contactSet != null) {
            mContactSet = contactSet;
        }
    }

    /**
     * 根据原始数据创建适配器所需要的数据
     */
    private void createData(List phoneNumberInfoList) {
        // A null or empty list leaves all four arrays null.
        if (phoneNumberInfoList != null) {
            int count = phoneNumberInfoList.size();
            if (count > 0) {
                mMarkPhoneNumbers = new String[count];
                mPhoneNumbers = new String[count];
                mPhoneTags = new String[count];
                mIsMobileNumbers = new boolean[count];

                for (int i = 0; i < count; i++) {
                    String numberInfo = (String) phoneNumberInfoList.get(i);
                    if (numberInfo == null) {
                        continue;
                    }

                    // An entry must split on '`' into exactly two parts, tag then marked number; a
                    // null entry or any other split leaves its slot empty.
                    String[] splitInfo = (numberInfo).split("`");
                    if (splitInfo.length == 2) {
                        mPhoneTags[i] = splitInfo[0];
                        mMarkPhoneNumbers[i] = splitInfo[1];

                        // Trace: "Work`12&3^45" gives tag "Work", marked "12&3^45" and phone
                        // "123^45". With '^' at index 3, the number becomes "12345" and the mobile
                        // check runs on "45" only.
                        String phone = splitInfo[1].replaceAll("&", "");
                        int index = phone.indexOf("^");
                        if (index > 0) {
                            mPhoneNumbers[i] = phone.replace("^", "");
                            mIsMobileNumbers[i] =
                                    PhoneNumberHelper.isValidMobileNumber(phone.substring(index + 1));
                        } else {
                            // With no '^', or one at position 0, the whole string, including any
                            // leading '^', becomes the number and is checked in full.
                            mPhoneNumbers[i] = phone;
                            mIsMobileNumbers[i] =
                                    PhoneNumberHelper.isValidMobileNumber(phone);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void init(Context cxt, Object view) {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public ComponentsResult exec(String action, String jsonArgs) {
        AppLogger.i(TAG, "------------>>>> action:" + action + " ,jsonArgs:" + jsonArgs);

        // 子项被选中，取消handler
        mResultHandler.cancel(null);

        try {
            JSONArray jsonArray = new JSONArray(jsonArgs);
            String tagClicked = jsonArray.getString(0);
            // The clicked tag must split on '_' into exactly three parts: the second picks the
            // button and the third is the row index. For example, "x_left_1" calls
            // mPhoneNumbers[1]; tags of other shapes do nothing.
            String[] array = tagClicked.split("_");
            if (array != null && array.length == 3) {
                // A non-numeric or out-of-range index throws and is caught below, so the call ends
                // with an empty result.
                int index = Integer.valueOf(array[2]);
                String phoneNumberSelected = mPhoneNumbers[index];
                AppLogger.d(TAG, "phoneNumber:" + phoneNumberSelected);

                // Before dispatch, a contacts dialog handler records on the blackboard that a
                // number was picked.
                if (mResultHandler instanceof ContactsDialogResultHandler) {
                    ((ContactsDialogResultHandler) mResultHandler).updateBlackboardToSelectNumber();
                }

                // "left" places a call and "right" sends a message addressed with the contact's
                // identifier; any other value does nothing.
                if ("left".equals(array[1])) {
                    ManualSelectHandler.handle(mHandlerContext, "action_call",
                            phoneNumberSelected);
                } else if ("right".equals(array[1])) {
                    String personName = mContactSet.getIdentifier();
                    ManualSelectHandler.handle(mHandlerContext, "action_message",
                            phoneNumberSelected, personName);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Only malformed JSON reports an error result; other failures fall through to the
            // empty one.
            return new ComponentsResult("JSON error", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ComponentsResult();
    }

    @Override
    public Components getComponents() {
        return this;
    }

    @Override
    public boolean canDelete() {
        return true;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject taskHandler = null;
        // Null icon URI and name become empty strings, so the page always receives both keys.
        String contactIconUri = mContactSet.getCategory();
        if (contactIconUri == null) {
            contactIconUri = "";
        }
        String contactName = mContactSet.getIdentifier();
        if (contactName == null) {
            contactName = "";
        }

        try {
            taskHandler = new JSONObject();
            taskHandler.put("taskHandler", this.toString());

            taskHandler.put("contactIconUri", contactIconUri);
            taskHandler.put("contactName", contactName);

            JSONArray contactTagAndNumberArray = new JSONArray();
            JSONObject contactTagAndNumberObject;

            // When no entries were parsed, the arrays are null, the loop throws and the generic
            // catch returns null.
            for (int i = 0; i < mMarkPhoneNumbers.length; i++) {
                contactTagAndNumberObject = new JSONObject();
                contactTagAndNumberObject.put("contactTag", mPhoneTags[i]);
                contactTagAndNumberObject.put("contactNumber", mMarkPhoneNumbers[i]);
                contactTagAndNumberObject.put("isMobileNumber", mIsMobileNumbers[i]);
                contactTagAndNumberArray.put(contactTagAndNumberObject);
            }
            taskHandler.put("contactTagAndNumberArray", contactTagAndNumberArray);
        } catch (JSONException e) {
            e.printStackTrace();
            taskHandler = null;
        } catch (Exception e) {
            e.printStackTrace();
            taskHandler = null;
        }
        return taskHandler;
    }

}
