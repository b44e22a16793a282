package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.widget.BaseExpandableListAdapter;

import com.iflytek.viafly.R;
import com.iflytek.viafly.contacts.entities.ContactItem;
import com.iflytek.viafly.ui.model.activity.BaseContactActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * List data of a contact screen: one group per contact (its name) and, under it, one row per
 * number (a Map with the number under ContactUtil.EXPANDABLE_NUMBER and its type label under
 * ContactUtil.EXPANDABLE_NUMBER_TYPE). The lists are the screen's own, so the screen refills
 * them and calls notifyDataSetChanged. A tapped number stays chosen (drawn selected) until
 * resetItemState.
 */
public abstract class ExpandableAdapter extends BaseExpandableListAdapter {

    protected static final String TAG = "ViaFly_ExpandableAdapter";

    protected final Context context;
    protected final LayoutInflater inflater;
    protected final int groupLayoutId;
    protected final int childLayoutId;
    /** One of the ContactType values: what choosing a number does. */
    protected final int contactType;
    protected final List groupList;
    protected final List childList;

    protected BitmapDrawable selectDrawable;
    protected BitmapDrawable smsBtnSelectDrawable;
    protected BitmapDrawable nameItemBackgroundDrawable;
    protected BitmapDrawable numberItemDividerDrawable;

    protected ContactUtil contactUtil;
    /** The message text a message screen writes; null elsewhere. */
    protected String smsContent;

    /** The chosen number and its contact, null while none is chosen. */
    protected String selectedName;
    protected String selectedNumber;

    public ExpandableAdapter(Context context, int groupLayoutId, int childLayoutId,
            int contactType, List groupList, List childList) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.groupLayoutId = groupLayoutId;
        this.childLayoutId = childLayoutId;
        this.contactType = contactType;
        this.groupList = groupList;
        this.childList = childList;
    }

    /**
     * The selected row's background, the pressed message button, the contact name row's
     * background and the divider under a number row. Any of them may be null.
     */
    public void setDrawables(BitmapDrawable select, BitmapDrawable smsBtnSelect,
            BitmapDrawable nameItemBackground, BitmapDrawable numberItemDivider) {
        this.selectDrawable = select;
        this.smsBtnSelectDrawable = smsBtnSelect;
        this.nameItemBackgroundDrawable = nameItemBackground;
        this.numberItemDividerDrawable = numberItemDivider;
    }

    public void setContactUtil(ContactUtil contactUtil) {
        this.contactUtil = contactUtil;
    }

    public void setSmsContent(String smsContent) {
        this.smsContent = smsContent;
    }

    /**
     * A tap on a number row (the screen has already left out the no-number row). The row is
     * drawn chosen. With two ready SIM cards the row then offers a call on each card; otherwise
     * the number is used at once (ContactUtil.ACTION_CONTACT_BTN_CLICK). top is the row's top in
     * the list; the row itself shows the choice, so the list is not moved.
     */
    public void handleNumberClick(String name, String number, int top) {
        AppLogger.d(TAG, "handleNumberClick | name=" + name + ", top=" + top);
        selectedName = name;
        selectedNumber = number;
        notifyDataSetChanged();
        if (!isSimChoiceShown()) {
            sendNumberAction(ContactUtil.ACTION_CONTACT_BTN_CLICK, name, number, null);
        }
    }

    /**
     * Back to no chosen number.
     */
    public void resetItemState() {
        selectedName = null;
        selectedNumber = null;
        notifyDataSetChanged();
    }

    protected boolean isSimChoiceShown() {
        return contactUtil != null && contactUtil.isShowSimMenu();
    }

    protected boolean isSelected(String name, String number) {
        return number != null && number.equals(selectedNumber)
                && (name == null ? selectedName == null : name.equals(selectedName));
    }

    /** A number row's number, or the no-number text. */
    protected String getNumber(int groupPosition, int childPosition) {
        Object number = ((Map) getChild(groupPosition, childPosition))
                .get(ContactUtil.EXPANDABLE_NUMBER);
        return number == null ? context.getString(R.string.no_number) : number.toString();
    }

    protected String getNumberType(int groupPosition, int childPosition) {
        Object type = ((Map) getChild(groupPosition, childPosition))
                .get(ContactUtil.EXPANDABLE_NUMBER_TYPE);
        return type == null ? "" : type.toString();
    }

    /**
     * Tells the screen which number was chosen (and on which SIM, for
     * ContactUtil.ACTION_CONTACT_SIM_CHOOSE); the screen's receiver acts on it.
     */
    protected void sendNumberAction(String action, String name, String number, String simType) {
        Intent intent = new Intent(action);
        intent.putExtra(ContactUtil.EXTRA_CONTACT_NAME, name);
        intent.putExtra(ContactUtil.EXTRA_CONTACT_NUMBER, number);
        if (simType != null) {
            intent.putExtra(ContactUtil.EXTRA_SIM_TYPE, simType);
        }
        context.sendBroadcast(intent);
    }

    /**
     * The message button of a number row: writes a message to the number, with the message
     * screen's text, and closes the contact screens.
     */
    protected void writeMessage(String name, String number) {
        ArrayList<ContactItem> items = new ArrayList<ContactItem>();
        ContactItem item = contactUtil == null ? null : contactUtil.getContactItem(number);
        if (item != null) {
            items.add(item);
        }
        ((BaseContactActivity) context).intentToSms(context, items, smsContent, null);
        ContactCompareManager.saveLastContactInfo(context.getApplicationContext(), name, number);
        if (contactType == ContactType.CONTACT_SMS) {
            // The message screen ends its voice interaction on this and closes the contact
            // screens.
            sendNumberAction(ContactUtil.ACTION_CONTACT_BTN_CLICK, name, number, null);
        } else {
            BroadcastSender.getInstance(context).sendAction("com.iflytek.viafly.FINISH_CONTACT");
        }
    }

    @Override
    public int getGroupCount() {
        return groupList == null ? 0 : groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (childList == null || groupPosition >= childList.size()) {
            return 0;
        }
        List children = (List) childList.get(groupPosition);
        return children == null ? 0 : children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return ((List) childList.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
