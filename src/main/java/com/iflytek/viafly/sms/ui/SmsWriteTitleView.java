/*
 * A recipients header made of a flow layout of SmsWriteContactView chips inside a scroll view,
 * plus an add button. addContact builds one chip for each non-blank number, labelled with the name
 * or else the number. Each chip is appended to both the container and mContactViewList, so list
 * indices follow chip order and are the indices reported to the listener on delete. Selecting one
 * chip resets all others, so only the latest tapped chip shows the delete state. After every add
 * or delete, updatePanelStatus posts a task that limits the scroll view to three rows once the
 * contacts reach that height.
 */
package com.iflytek.viafly.sms.ui;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.iflytek.viafly.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppLogger;

/**
 * 短信标题
 */
public class SmsWriteTitleView extends LinearLayout implements View.OnClickListener {

	private static final String TAG = "SmsWriteTitleView";
	public static final int MAX_LINES = 3;
	public static final int CLICK_WAIT_TIME = 100;

	private Context mContext;
	/**
	 * 子窗口
	 */
	ArrayList mContactViewList = new ArrayList();
	/**
	 * This is set once, from the first nonzero line height of the laid-out container, and then
	 * taken as the height of one row.
	 */
	int mContactItemViewHeight = 0;
	/**
	 * The container height last acted on, used to skip resizing when nothing changed. Reset to 0
	 * to force a retry while the row height is still unknown.
	 */
	int mContactContainerHeight = 0;
	/**
	 * Tasks posted here run later on this handler's looper, after the current add or delete has
	 * returned.
	 */
	Handler mHandler = new Handler();

	/**
	 * 按钮添加
	 */
	private ImageButton mBtnAdd;
	SmsFlowLayout mContactsContainer;
	ScrollView mScrollContainer;
	/**
	 * Time of the last accepted add-button tap, compared against CLICK_WAIT_TIME.
	 */
	private long last_click_time = 0;

	public interface OnSmsWriteTitleViewListener {
		/**
		 * 点击添加联系人
		 */
		public void onClickBtnAdd();

		/**
		 * 删除联系人
		 */
		public void onDeleteContact(int index);

		/**
		 * 全部删除
		 */
		public void onDeleteAllContacts();
	}

	private OnSmsWriteTitleViewListener mOnSmsWriteTitleViewListener;

	public SmsWriteTitleView(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	/**
	 * 初始化VIEW
	 */
	private void initView() {
		AppLogger.debug(TAG, "initView()");

		// 内容
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View h = inflater.inflate(R.layout.sms_write_title_panel, null);
		this.addView(h);

		mContactsContainer = (SmsFlowLayout) findViewById(R.id.layout_contacts);

		mBtnAdd = (ImageButton) findViewById(R.id.btn_speech);
		mBtnAdd.setOnClickListener(this);

		mScrollContainer = (ScrollView) findViewById(R.id.contacts_scrollView);

	}

	public void addContact(String contactName, String number) {
		AppLogger.debug(TAG, "addContact()" + "|name=" + contactName + ",number="
				+ number);
		// A blank number adds nothing, while a blank name only changes the label.
		if (number == null || number.trim().length() <= 0) {
			return;
		}
		String showText = contactName;
		if (contactName == null || contactName.trim().length() == 0) {
			// 联系人为空，显示号码
			showText = number;
		}
		final SmsWriteContactView contactItemView = new SmsWriteContactView(
				mContext);
		contactItemView.setShowText(showText);
		contactItemView
				.setOnSmsContactViewListener(new SmsWriteContactView.OnSmsContactViewListener() {

					@Override
					public void onClickView(View view) {
						// 重置所有的状态
						for (int i = 0; i < mContactViewList.size(); i++) {
							// Compares by identity, so every chip except the one just tapped
							// returns to normal.
							if (mContactViewList.get(i) != view) {
								((SmsWriteContactView) mContactViewList.get(i))
										.resetState();
							}

						}
					}

					@Override
					public void onDeleteView(View view) {
						deleteContact(view);
					}
				});
		// The view and the list are appended together so their orders, and thus delete indices,
		// stay aligned.
		mContactsContainer.addView(contactItemView);
		mContactViewList.add(contactItemView);
		invalidate();
		updatePanelStatus();

	}

	/**
	 * 增加联系人列表
	 * 
	 * @param contactNames
	 * @param contactNumbers
	 */
	public void addContactList(List contactNames, List contactNumbers) {
		AppLogger.debug(TAG, "addContactList()");

		// Lists of different sizes, or a null list, are rejected as a whole; nothing is added.
		if (contactNames == null || contactNumbers == null
				|| (contactNames.size() != contactNumbers.size())) {
			return;
		}
		int contactListSize = contactNames.size();
		for (int i = 0; i < contactListSize; i++) {
			// Each pair goes through addContact, so a blank number is skipped and the later chips
			// shift down. For example, names [A, B] with numbers ["", "2"] leave only B, at index
			// 0.
			addContact((String) contactNames.get(i),
					(String) contactNumbers.get(i));
		}

	}

	/**
	 * 删除所有联系人
	 */
	public void deleteAllContacts() {
		AppLogger.debug(TAG, "deleteAllContacts()");
		mContactsContainer.removeAllViews();
		mContactViewList.clear();
		// Only the single all-deleted callback fires; onDeleteContact is not called per chip.
		if (mOnSmsWriteTitleViewListener != null) {
			mOnSmsWriteTitleViewListener.onDeleteAllContacts();
		}
		invalidate();
		updatePanelStatus();
	}

	/**
	 * 删除某联系人
	 * 
	 * @param view
	 */
	public void deleteContact(View view) {
		AppLogger.debug(TAG, "deleteContact()");
		// The index is taken before removal, so deleting the second of three chips reports 1 and
		// the third chip then moves to index 1.
		int index = mContactViewList.indexOf(view);
		if (index != -1) {
			AppLogger.debug(TAG, "index=" + index);
			// 删除该联系人
			mContactsContainer.removeView(view);
			mContactViewList.remove(index);
			if (mOnSmsWriteTitleViewListener != null) {
				mOnSmsWriteTitleViewListener.onDeleteContact(index);
			}
			invalidate();
			updatePanelStatus();
		}
	}

	@Override
	public void onClick(View v) {
		// Taps within 100 ms of the last accepted tap are dropped; a dropped tap does not move the
		// timestamp forward.
		if ((System.currentTimeMillis() - last_click_time) < CLICK_WAIT_TIME) {
			AppLogger.warn(TAG, "-------------------->> Click too much!");
			return;
		} else {
			last_click_time = System.currentTimeMillis();
		}
		switch (v.getId()) {
			case R.id.btn_speech: {
				// 添加按钮
				if (mOnSmsWriteTitleViewListener != null) {
					mOnSmsWriteTitleViewListener.onClickBtnAdd();
				}
			}
		}
	}

	public void setOnSmsWriteTitleViewListener(
			OnSmsWriteTitleViewListener listener) {
		mOnSmsWriteTitleViewListener = listener;
	}

	/**
	 * 联系人增加或删除后更新窗口状态
	 */
	public void updatePanelStatus() {

		mHandler.post(new Runnable() {
			@Override
			public void run() {
				/*
				 * if - 条目已经充满3行，则显示滚动条，反之不显示
				 */
				if (mContactsContainer.getHeight() == 0) {
					AppLogger.error(TAG,
							"mContactContainerHeight == 0 -> return");
					return;
				} else if (mContactContainerHeight != mContactsContainer
						.getHeight()) {
					mContactContainerHeight = mContactsContainer.getHeight();

					if (mContactItemViewHeight == 0) {
						mContactItemViewHeight = mContactsContainer.getLineHeight();
						// With no row height known yet, the stored container height is cleared so
						// the next post repeats the whole check.
						if (mContactItemViewHeight == 0) {
							mContactContainerHeight = 0;
							return;
						}
					}

					// With a row height of 40, the limit is 120: a 80-high container lets the
					// scroll view wrap its content, while a 160-high one fixes the scroll view at
					// 120 and scrolls.
					if (mContactContainerHeight < mContactItemViewHeight
							* MAX_LINES) {
						AppLogger.warn(
								TAG,
								"(mContactContainerHeight < mContactItemViewHeight * MAX_LINES) -> set height=WRAP_CONTENT");
						// 不显示滚动条
						mScrollContainer
								.setLayoutParams(new LinearLayout.LayoutParams(
										LayoutParams.WRAP_CONTENT,
										LayoutParams.WRAP_CONTENT, 1.0f));

					} else if (mContactContainerHeight >= mContactItemViewHeight
							* MAX_LINES) {
						AppLogger.warn(
								TAG,
								"(mContactContainerHeight >= mContactItemViewHeight * MAX_LINES) -> set height=mContactItemViewHeight * MAX_LINES");
						mScrollContainer
								.setLayoutParams(new LinearLayout.LayoutParams(
										LayoutParams.WRAP_CONTENT,
										mContactItemViewHeight * MAX_LINES,
										1.0f));
					}

					// Scrolls to the bottom of the contacts after each resize so the end of the
					// row stays visible.
					mScrollContainer.fullScroll(ScrollView.FOCUS_DOWN);
				}
			}
		});

	}

}
