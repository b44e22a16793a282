/*
 * Shows a list of candidate contacts and turns a tap on one into a contact-name selection. The
 * constructor builds a display name list through ContactInteractionHelper and an icon list with
 * one entry per contact. toJSONObject sends both lists to the page, and exec maps the tapped item
 * id back to the contact at that position and hands its identifier to ManualSelectHandler.
 */
package com.iflytek.viafly.dialogmode.ui.telephone;

import android.content.Context;

import com.iflytek.mmp.core.componentsManager.Components;
import com.iflytek.mmp.core.componentsManager.ComponentsResult;
import com.iflytek.viafly.call.util.CallContactHelper;
import com.iflytek.viafly.handle.ManualSelectHandler;
import com.iflytek.viafly.handle.entities.DialogModeHandlerContext;
import com.iflytek.viafly.handle.impl.ResultHandler;
import com.iflytek.viafly.handle.util.ContactInteractionHelper;
import com.iflytek.viafly.interfaces.DisplayComponent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppLogger;
import unnamed.ContactRecord;

/**
 * 联系人列表Widget
 */
public class WidgetContactListView implements Components, DisplayComponent {

    private static final String TAG = WidgetContactListView.class.getSimpleName();

    protected CallContactHelper mCallContactUtil;

    /**
     * Raw list whose elements are cast to ContactRecord; its positions are the indexes that the
     * page's item ids refer to.
     */
    private List mContacts;

    private List mContactNameList;

    private List mIconUrlList;

    private ResultHandler mResultHandler;

    private Context mContext;

    private DialogModeHandlerContext mHandlerContext;

    private ContactInteractionHelper mContactInteractionHelper;

    public WidgetContactListView(DialogModeHandlerContext handlerContext, final ResultHandler resultHandler, List contacts) {
        mResultHandler = resultHandler;
        mHandlerContext = handlerContext;
        this.mContext = mHandlerContext.getContext();
        this.mContacts = contacts;

        mContactInteractionHelper = new ContactInteractionHelper(this.mContext);
        mContactNameList = mContactInteractionHelper.getContactNameList(contacts);
        initIconUrlList();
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

    public List getContactNameList() {
        return mContactNameList;
    }

    public List getIconUrlList() {
        return mIconUrlList;
    }

    /**
     * Adds one entry per contact in the same order, using "" for a null category, so icon i
     * belongs to contact i.
     */
    public void initIconUrlList() {
        mIconUrlList = new ArrayList();
        for (int i = 0; i < mContacts.size(); i++) {
            String idx = ((ContactRecord) mContacts.get(i)).getCategory();
            if (idx == null) {
                mIconUrlList.add("");
            } else {
                mIconUrlList.add(idx);
            }
        }
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public ComponentsResult exec(String aciton, String args) {
        AppLogger.i(TAG, "exec start, aciton is " + aciton + " ,args is " + args);
        // The pending result is cancelled before the action is checked, so any action, not only an
        // item click, cancels it.
        mResultHandler.cancel(null);

        if ("contactItemClick".equals(aciton)) {

            try {
                JSONArray jsonArray = new JSONArray(args);

                // args is a JSON array whose first string is the item id; "contactItem2" splits
                // into "" and "2", selecting index 2. A non-numeric suffix or an index outside the
                // list throws past this method, because only JSONException is caught.
                int index = Integer.parseInt(jsonArray.getString(0).split("contactItem")[1]);
                String contact_name = ((ContactRecord) mContacts.get(index)).getIdentifier();
                AppLogger.d(TAG, "----------------->>>contactName:" + contact_name);

                mResultHandler.cancel(null);
                // The speech handler enters its cancel state before the chosen name is handed on
                // for selection.
                mHandlerContext.getSpeechHandler().enterCancelState();

                ManualSelectHandler.handle(mHandlerContext, "action_select_contact_name", contact_name);

            } catch (JSONException e) {
                AppLogger.i(TAG, e.toString());
                return new ComponentsResult("JSON error", "");
            }
        }

        return new ComponentsResult();
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject result = null;

        try {
            result = new JSONObject();
            JSONArray mContactNameV = new JSONArray();
            JSONArray mIconUrlV = new JSONArray();

            // Walks the name list and reads the icon list at the same position, so the name list
            // must not be longer than the contact list.
            for (int i = 0; i < mContactNameList.size(); i++) {
                mContactNameV.put(mContactNameList.get(i));
                mIconUrlV.put(mIconUrlList.get(i));
            }
            result.put("contactNameList", mContactNameV);
            result.put("contactIconList", mIconUrlV);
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
