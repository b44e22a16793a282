/*
 * Shows the chosen SMS recipients as clickable chips in a flow layout inside a scroll view, with a
 * count label and a search box. addContact appends a chip to both the flow layout and
 * mContactViewList. Clicking a chip calls deleteContact, which removes it from both and reports
 * its former index to the listener. Each measure pass posts updatePanelStatus; once the flow
 * layout has a height, that caps the scroll view at MAX_LINES chip rows and scrolls to the bottom.
 */
package com.iflytek.viafly.sms.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.iflytek.viafly.R;
import com.iflytek.viafly.contacts.entities.ContactItem;
import com.iflytek.viafly.skin.customView.XImageButton;
import com.iflytek.viafly.skin.customView.XLinearLayout;

import java.util.ArrayList;

import unnamed.AppLogger;

public class ContactEditPanelView extends XLinearLayout {
    private static final String TAG = "SmsAddContactPanelView";

    ScrollView mScrollContainer;

    SmsFlowLayout mSmsFlowLayout;

    private TextView mContacts;

    private EditText mEditText;

    private XImageButton mAddOrFinishButton;

    private TextView mCounter;

    private LinearLayout mSearchLayout;

    /**
     * Chip views in insertion order, kept parallel to the flow layout's children so an index here
     * matches the position reported on delete.
     */
    private ArrayList mContactViewList = new ArrayList();

    /**
     * Number of chip rows the scroll view shows before its height stops growing and it scrolls
     * instead.
     */
    public static final int MAX_LINES = 3;

    /**
     * Height of one flow-layout line, read once on the first pass with a non-zero layout height;
     * zero means not yet known.
     */
    int mContactItemViewHeight = 0;

    /**
     * Last flow-layout height acted on; comparing against it stops a layout-params change from
     * re-triggering itself.
     */
    int mContactContainerHeight = 0;

    /**
     * Gates setScrollLocation; it starts true and addContact sets it true again.
     */
    private boolean mIsAddFlag = true;

    private ImageButton mBackButton;
    
    /**
     * Bound to the looper of the thread that constructs the view, so posted runnables run on that
     * thread after the current pass.
     */
    private Handler handler = new Handler();

    private ContactEditPanelView.OnSmsWriteTitleViewListener mOnSmsWriteTitleViewListener;

    public ContactEditPanelView(Context context) {
        this(context, null);
    }

    public ContactEditPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.viafly_sms_write_title_panel, this);
        mBackButton = (ImageButton)findViewById(R.id.sms_edit_title_back);
        mScrollContainer = (ScrollView)findViewById(R.id.contacts_scrollView);
        mSmsFlowLayout = (SmsFlowLayout)findViewById(R.id.sms_edit_title_edit);
        mEditText = (EditText)findViewById(R.id.sms_edit_title_search);
        mAddOrFinishButton = (XImageButton)findViewById(R.id.sms_edit_title_add_or_finish);
        mCounter = (TextView)findViewById(R.id.sms_edit_title_counter);
        mContacts = (TextView)findViewById(R.id.sms_edit_title_edit2);
        mSearchLayout = (LinearLayout)findViewById(R.id.sms_edit_title);
    }

    /**
     * Jumps to the bottom of the scroll view so the most recently added chip stays visible.
     */
    final void setScrollLocation() {
        if (mIsAddFlag) {
            mScrollContainer.fullScroll(ScrollView.FOCUS_DOWN);
        }
    }

    public void addContact(ContactItem item) {
        String name = item.getName();
        String number = item.getNumber();

        AppLogger.logInfo(TAG, "addContact()|name=" + name + ",number=" + number);

        // Items with a null or blank name are skipped entirely, so no chip is made and the counter
        // is unchanged.
        if (name != null && name.trim().length() > 0) {
            mIsAddFlag = true;
            String displayName = "";
            // A name equal to the unknown-contact string resource is shown as the phone number
            // instead.
            if (name == null || name.trim().length() == 0 || name.equals(getContext().getString(R.string.unknown_contact))) {
                displayName = number;
            } else {
                displayName = name;
            }
            final SmsContactItemView view = new SmsContactItemView(getContext());
            view.setText(displayName);
            // The click handler captures this chip, so tapping it removes exactly this chip
            // through deleteContact.
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    deleteContact(view);
                }

            });
            mSmsFlowLayout.addView(view);
            mContactViewList.add(view);
            // The count comes from the flow layout's children, e.g. three chips show "3人".
            mCounter.setText(mSmsFlowLayout.getChildCount() + "人");
            this.invalidate();
        }
    }

    /**
     * Empties the flow layout and the parallel list without calling the listener.
     */
    public void deleteAllContacts() {
        AppLogger.logInfo(TAG, "deleteAllContacts()");
        mSmsFlowLayout.removeAllViews();
        mContactViewList.clear();
        this.invalidate();
    }

    public void deleteContact(View view) {
        AppLogger.logInfo(TAG, "deleteContact()");
        // Views not in the list give -1 and are ignored. The index is taken before removal, so it
        // is the chip's former position: deleting the second of three chips reports 1.
        final int index = mContactViewList.indexOf(view);
        if (index != -1) {
            AppLogger.logInfo(TAG, "index=" + index);
            mSmsFlowLayout.removeView(view);
            mContactViewList.remove(index);
            int size = mSmsFlowLayout.getChildCount();
            if (size > 0) {
                mCounter.setText(size + "人");
            } else {
                mCounter.setText("");
            }

            if (mOnSmsWriteTitleViewListener != null) {
                mOnSmsWriteTitleViewListener.onDeleteContact(index);
            }

            this.invalidate();
        }
    }

    /**
     * Package-private accessors that expose the inflated widgets to other classes in this package.
     */
    XImageButton getAddOrFinishButton() {
        return mAddOrFinishButton;
    }

    ImageButton getBackButton() {
        return mBackButton;
    }

    TextView getContactsTV() {
        return mContacts;
    }

    EditText getEditText() {
        return mEditText;
    }

    ScrollView getScrollContainer() {
        return mScrollContainer;
    }

    LinearLayout getSearchLayout() {
        return mSearchLayout;
    }

    SmsFlowLayout getSmsFlowLayout() {
        return mSmsFlowLayout;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        AppLogger.logInfo(TAG, "onLayout() | changed=" + changed);
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        AppLogger.logInfo(TAG, "onMeasure() | widthMeasureSpec=" + widthMeasureSpec + " | heightMeasureSpec=" + heightMeasureSpec);
        // Posts rather than runs the check, since the flow layout's height is only valid after
        // this measure and layout finish.
        updatePanelStatus();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setOnSmsWriteTitleViewListener(OnSmsWriteTitleViewListener listener) {
        this.mOnSmsWriteTitleViewListener = listener;
    }

    public void updatePanelStatus() {
        AppLogger.logInfo(TAG, "updatePanelStatus()");
        // Runs later on the handler's thread; every measure posts one, and the unchanged-height
        // check below makes repeated runs return early.
        handler.post(new Runnable() {
            
            @Override
            public void run() {
                setScrollLocation();
                final int height = mSmsFlowLayout.getHeight();

                // A zero height means the flow layout has not been laid out yet, so nothing can be
                // sized.
                if (height == 0) {
                    AppLogger.logInfo(TAG, "mContactsContainer.getHeight() == 0 -> return");
                    return;
                }

                if (mContactItemViewHeight == 0) {
                    mContactItemViewHeight = mSmsFlowLayout.getLineHeight();

                    AppLogger.logInfo(TAG, "init one line's height=" + mContactItemViewHeight);
                }

                // Changing the layout params below triggers another measure and another post;
                // returning when the height is unchanged ends that cycle.
                if (mContactContainerHeight == height) {
                    AppLogger.logInfo(TAG, "mContactContainerHeight does not changed! | return");
                    return;
                }

                mContactContainerHeight = height;
                AppLogger.logInfo(TAG, "mContactContainerHeight changed=" + height);

                // Example: a 40px line gives a 120px cap. An 80px flow layout keeps WRAP_CONTENT,
                // while a 160px one fixes the scroll view at 120px so the rest scrolls; both keep
                // weight 1.
                if (mContactContainerHeight < (mContactItemViewHeight * MAX_LINES)) {
                    AppLogger.logInfo(TAG, "(mContactContainerHeight < mContactItemViewHeight * MAX_LINES) -> set height=WRAP_CONTENT");
                    mScrollContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                } else if (mContactContainerHeight >= (mContactItemViewHeight * MAX_LINES)) {
                    AppLogger.logInfo(TAG, "(mContactContainerHeight >= mContactItemViewHeight * MAX_LINES) -> set height=mContactItemViewHeight * MAX_LINES");
                    mScrollContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, mContactItemViewHeight * MAX_LINES,
                            1));
                }
                // Scrolls again after resizing so the bottom chip stays in view at the new height.
                setScrollLocation();
            }
        });
    }

    /**
     * Callback for chip removal, where the position is the chip's index before it was removed.
     */
    public static interface OnSmsWriteTitleViewListener {

        /**
         * delete a contact event, fired by
         * {@link ContactEditPanelView#deleteContact(View)}
         * 
         * @param position position of this deleting contact
         */
        public abstract void onDeleteContact(int position);
    }

}
