/*
 * Shows the numbers of one contact and turns a tap into a number selection or a cancel. Both
 * constructors store the raw entries, title and focus, look up a preferred number, and call
 * setTagAndNumberList. That method splits each entry into a tag, a marked number for display, a
 * dialable number and a mobile flag, all kept at the same index. toJSONObject sends these parallel
 * lists and the default position to the page, and exec maps a tapped id to the dialable number at
 * that index and passes it to ManualSelectHandler.
 */
package com.iflytek.viafly.dialogmode.ui.telephone;

import android.content.Context;

import com.iflytek.mmp.core.componentsManager.Components;
import com.iflytek.mmp.core.componentsManager.ComponentsResult;
import com.iflytek.viafly.call.util.CallContactHelper;
import com.iflytek.viafly.handle.ManualSelectHandler;
import com.iflytek.viafly.handle.entities.DialogModeHandlerContext;
import com.iflytek.viafly.handle.entities.HandleBlackboard;
import com.iflytek.viafly.handle.impl.ResultHandler;
import com.iflytek.viafly.handle.interfaces.IResultHandler.CancelReason;
import com.iflytek.viafly.interfaces.DisplayComponent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppLogger;
import unnamed.PhoneNumberHelper;
import unnamed.CarModeManager;
import unnamed.ContactRecord;
import unnamed.ContactCompareManager;

/**
 * 号码列表Widget
 */
public class WidgetPhoneListView implements Components, DisplayComponent {

    private static final String TAG = WidgetContactListView.class.getSimpleName();

    protected CallContactHelper mCallContactUtil;

    /**
     * Raw entries of the form tag`number, read as Strings.
     */
    private List mOriginalNumberList;

    private List mTagList; // 缓存联系人号码的tag标签
    private List mMarkedNumberList; // 缓存带标记的联系人号码

    private List mNumberList; // 缓存联系人号码
    /**
     * One flag per raw entry, sized in setTagAndNumberList.
     */
    private boolean[] isCellPhoneNum; // 控制是否是手机号标志的数组

    private String mContactIconUrl = ""; // 联系人缓存头像路径

    private String mViewTitle; // 联系人姓名

    private ResultHandler mResultHandler;

    private DialogModeHandlerContext mHandlerContext;

    private Context mContext;

    private String mFocus;

    /**
     * Preferred number that ContactCompareManager gives for the title; null when the lookup fails
     * or, in the record constructor, when car mode is on.
     */
    private String defaultNum = null;
    /**
     * Index in mNumberList that equals defaultNum, or -1 when none does.
     */
    private int defaultItem = -1;

    public WidgetPhoneListView(ResultHandler resultHandler, DialogModeHandlerContext handlerContext, List phoneNumberList, String title, String focus) {
        mResultHandler = resultHandler;
        mHandlerContext = handlerContext;
        mContext = mHandlerContext.getContext();

        mOriginalNumberList = phoneNumberList;
        mViewTitle = title;
        // The focus is read from HandleBlackboard, the store that exec clears on cancel.
        mFocus = HandleBlackboard.getFocus();
        mTagList = new ArrayList();
        mMarkedNumberList = new ArrayList();
        mNumberList = new ArrayList();

        try {
            // Any failure, including a null result from getContactInfo, leaves defaultNum null, so
            // no default item is marked.
            defaultNum = ContactCompareManager.getContactInfo(mViewTitle).second;
        } catch (Exception e) {
            defaultNum = null;
        }
        setTagAndNumberList();
    }

    public WidgetPhoneListView(ResultHandler resultHandler, DialogModeHandlerContext handlerContext, List phoneNumberList, ContactRecord contactSet) {
        mResultHandler = resultHandler;
        mHandlerContext = handlerContext;
        mContext = mHandlerContext.getContext();

        mOriginalNumberList = phoneNumberList;
        mViewTitle = contactSet.getIdentifier();
        try {
            if (CarModeManager.isCarModeOpen()) {
                defaultNum = null;
            } else {
                defaultNum = ContactCompareManager.getContactInfo(mViewTitle).second;
            }

        } catch (Exception e) {
            defaultNum = null;
        }

        // Without a category the icon path keeps its empty default.
        if ((contactSet.getCategory() != null)) {
            mContactIconUrl = contactSet.getCategory();
        }

        mFocus = HandleBlackboard.getFocus();

        mTagList = new ArrayList();
        mMarkedNumberList = new ArrayList();
        mNumberList = new ArrayList();

        setTagAndNumberList();
    }

    private void setTagAndNumberList() {

        String contactUrl = "";
        String contactTag = "";

        // Each entry must contain a backtick with text after it, or tags[1] throws; e.g.
        // "work`12&3^45" gives tag "work" and marked number "12&3^45".
        isCellPhoneNum = new boolean[mOriginalNumberList.size()];
        for (int position = 0; position < mOriginalNumberList.size(); position++) {
            String tmpUrlInfo = (String) mOriginalNumberList.get(position);

            String[] tags = tmpUrlInfo.split("`");

            contactTag = tags[0];
            contactUrl = tags[1];

            // 将tag设置到电话列表中
            mTagList.add(contactTag);
            mMarkedNumberList.add(contactUrl);

            // Ampersands are kept only in the marked display form and are stripped before dialing
            // or checking, so "12&3^45" becomes "123^45".
            contactUrl = contactUrl.replaceAll("&", "");

            // 处理小号的意义在于：添加到mNumberList中的是小号的实际可拨打号码，即不包括^等，同时判断号码是否是手机号
            int beginOfSmallNumber = contactUrl.indexOf("^");
            // In "123^45" the "^" is at index 3, so the dialable number is "12345" and only "45"
            // is checked as mobile; a "^" at index 0 takes the else branch and stays in the
            // number.
            if (beginOfSmallNumber > 0) {

                mNumberList.add(contactUrl.replace("^", ""));

                isCellPhoneNum[position] = PhoneNumberHelper.isValidMobileNumber(contactUrl.substring(beginOfSmallNumber + 1));

            } else {

                mNumberList.add(contactUrl);

                isCellPhoneNum[position] = PhoneNumberHelper.isValidMobileNumber(contactUrl);
            }

        }
        // The loop does not stop at a match, so with duplicate numbers the last matching index
        // wins.
        if (defaultNum != null) {
            for (int i = 0; i < mNumberList.size(); i++) {
                if (defaultNum.equals(mNumberList.get(i))) {
                    defaultItem = i;
                }
            }
        }
    }

    public int getDefaultItem() {
        return defaultItem;
    }

    public String getViewTitle() {
        return mViewTitle;
    }

    public String getContactIconUrl() {
        return mContactIconUrl;
    }

    public List getPhoneTagList() {
        return mTagList;
    }

    public List getMarkedPhoneNum() {
        return mMarkedNumberList;
    }

    public boolean[] getCellPhoneFlag() {
        return isCellPhoneNum;
    }

    @Override
    public boolean canDelete() {

        return true;
    }

    @Override
    public Components getComponents() {

        return this;
    }

    public String getFocus() {
        return mFocus;
    }

    @Override
    public void init(Context context, Object data) {

    }

    public void setFocus(String focus) {
        mFocus = focus;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public ComponentsResult exec(String aciton, String args) {
        AppLogger.i(TAG, "exec start, aciton is " + aciton + " ,args is " + args);

        String content = "";
        // Only "phoneItemClick" and "cancel" do anything, and other actions return an empty
        // result; the action must not be null, since equals is called on it.
        if (aciton.equals("phoneItemClick")) {
            // The pending result is cancelled before args are parsed, so even a malformed click
            // cancels it.
            mResultHandler.cancel(null);
            int number = -1;
            try {
                JSONArray jsonArray = new JSONArray(args);
                content = jsonArray.getString(0);

            } catch (JSONException e) {
                AppLogger.i(TAG, e.toString());
                return new ComponentsResult("JSON error", "");
            }
            if (content == null)
                return new ComponentsResult("OK", "item id is null");

            // "phoneItem1" splits into "" and "1", picking mNumberList index 1; an id with nothing
            // after the prefix gives fewer than two parts and returns the item-id-is-null result,
            // while a non-numeric suffix or an out-of-range index throws.
            String[] tmpList = content.split("phoneItem");
            if (tmpList.length >= 2 && tmpList[1] != null) {
                AppLogger.i(TAG, "touch item id is *" + tmpList[1] + "*");
                number = Integer.parseInt(tmpList[1]);

                String contactNumber = (String) mNumberList.get(number);
                AppLogger.d(TAG, "----------------------->>>contactNumber:" + contactNumber);

                mHandlerContext.getSpeechHandler().enterCancelState();

                ManualSelectHandler.handle(mHandlerContext, "action_select_contact_number", contactNumber);

            } else
                return new ComponentsResult("OK", "item id is null");
        } else if (aciton.equals("cancel")) {
            // Cancel also clears HandleBlackboard, the store both constructors read the focus
            // from.
            mResultHandler.cancel(CancelReason.cancelButton_down);

            HandleBlackboard.clear();
            AppLogger.i(TAG, "cancel button down");

        }

        return new ComponentsResult();
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject result = null;

        try {
            result = new JSONObject();
            JSONArray mPhoneNumV = new JSONArray();
            JSONArray mTagNumV = new JSONArray();
            JSONArray mFlagNumV = new JSONArray();

            List phoneTagList = getMarkedPhoneNum();
            List contactNumberList = getPhoneTagList();
            boolean[] tmpFlag = getCellPhoneFlag();

            // phoneNumList receives the marked display numbers, with "&" and "^" kept, and
            // phoneTagList receives the tags, all three arrays filled at the same index.
            for (int i = 0; i < phoneTagList.size(); i++) {

                mTagNumV.put(contactNumberList.get(i));
                mPhoneNumV.put(phoneTagList.get(i));
                mFlagNumV.put(tmpFlag[i]);
            }

            // defaultItem is -1 when no number matches the preferred one.
            result.put("defaultItem", getDefaultItem());
            result.put("phoneViewIcon", getContactIconUrl());
            result.put("phoneViewTitle", getViewTitle());
            result.put("phoneViewFocus", getFocus());
            result.put("phoneNumList", mPhoneNumV);
            result.put("phoneTagList", mTagNumV);
            result.put("phoneFlagList", mFlagNumV);
            result.put("taskHandler", toString());

        } catch (JSONException e) {
            e.printStackTrace();
            result = null;
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

}
