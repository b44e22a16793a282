/*
 * Presents one contact to be called and serves as its own action handler. toJSONObject turns the
 * contact's identifier, first number and category into fields for the page, and exec cancels the
 * current result with the cancel-button reason whatever action arrives. The contact is set at
 * construction through setContactSet.
 */
package com.iflytek.viafly.dialogmode.ui.telephone;

import android.content.Context;

import com.iflytek.mmp.core.componentsManager.Components;
import com.iflytek.mmp.core.componentsManager.ComponentsResult;
import com.iflytek.viafly.handle.entities.DialogModeHandlerContext;
import com.iflytek.viafly.handle.impl.ResultHandler;
import com.iflytek.viafly.handle.interfaces.IResultHandler.CancelReason;
import com.iflytek.viafly.interfaces.DisplayComponent;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PhoneNumberHelper;
import unnamed.ContactRecord;

/**
 * 电话呼出界面
 */
public class WidgetCallView implements Components, DisplayComponent {

    private ContactRecord mContactSet;

    private ResultHandler mResultHandler;

    public WidgetCallView(final ResultHandler resultHandler, DialogModeHandlerContext handlerContext, ContactRecord contactSet) {

        mResultHandler = resultHandler;
        // 初始化联系人信息
        setContactSet(contactSet);
    }

    // 设置联系人信息
    public void setContactSet(ContactRecord contactSet) {
        // A null contact is ignored, so a later call with null keeps the contact already held.
        if (contactSet != null) {
            mContactSet = contactSet;
        }
    }

    @Override
    public boolean canDelete() {

        return true;
    }

    @Override
    public Components getComponents() {

        return this;
    }

    @Override
    public void init(Context context, Object data) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public ComponentsResult exec(String action, String args) {
        // action and args are not read; every action counts as a cancel-button press.
        mResultHandler.cancel(CancelReason.cancelButton_down);
        return new ComponentsResult();
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject result = null;

        String name;
        String phone;
        boolean contactOnlyNum = true; // 是否只有联系人号码
        String idx; // 联系人缓存头像路径
        boolean isCellPhoneNum = true; // 是否是手机号码

        // These reads run before the try, so a null contact or an empty item list throws to the
        // caller instead of giving a null result.
        idx = mContactSet.getCategory();
        if (idx == null) {
            idx = "";
        }
        name = mContactSet.getIdentifier();
        phone = mContactSet.getItems().get(0);

        // Equal identifier and number mean the contact has no separate name, e.g. identifier
        // "12345" with number "12345" gives contactOnlyNum true.
        if (name.equals(phone)) {
            contactOnlyNum = true; // 只显示联系人号码
        } else {
            contactOnlyNum = false;
        }

        // 处理小号的意义在于：将小号提取出来后做是否是手机的判断
        int beginOfSmallNumber = phone.indexOf("^");
        // A "^" after the first character splits the number, and only the part after it is checked
        // as a mobile number, e.g. "12^345" checks "345"; a "^" at index 0 leaves the whole string
        // to be checked.
        if (beginOfSmallNumber > 0) {

            isCellPhoneNum = PhoneNumberHelper.isValidMobileNumber(phone.substring(beginOfSmallNumber + 1));

        } else {

            isCellPhoneNum = PhoneNumberHelper.isValidMobileNumber(phone);
        }

        try {
            result = new JSONObject();
            result.put("contactOnlyNum", contactOnlyNum);
            result.put("contactPhone", phone);
            result.put("contactPhoneFlag", isCellPhoneNum);
            result.put("taskHandler", toString());
            if (contactOnlyNum == false) {
                result.put("contactName", name);
                result.put("contactIconUrl", idx);
            }
            result.put("contactName", name);
            result.put("contactIconUrl", idx);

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
