/*
 * A dialog activity that lists the contacts passed in its launching intent and hands the tapped
 * one back to the caller. onCreate builds a title with a close button and a list body, then reads
 * a parcelable list from EXTRA_PARAM_SMS_CONTACTS; a missing or empty list finishes the dialog at
 * once. Each row shows a name and number. Tapping a row returns that same ContactItem under the
 * same extra key with RESULT_OK and finishes. The close button finishes without setting a result,
 * and onDestroy clears the held list.
 */
package com.iflytek.viafly.sms.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.iflytek.viafly.R;
import com.iflytek.viafly.contacts.entities.ContactItem;
import com.iflytek.viafly.skin.ThemeManager;
import com.iflytek.viafly.skin.customView.XImageView;
import com.iflytek.viafly.skin.customView.XListView;
import com.iflytek.viafly.ui.model.activity.WaitingSkinBaseDialog;

import java.util.ArrayList;

import unnamed.AndroidUtils;
import unnamed.AppLogger;

/**
 * 选择联系人对话框
 */
public class SmsContactSelectDialog extends WaitingSkinBaseDialog implements
		View.OnClickListener {
	private static final String TAG = "SmsContactSelectDialog";

	/**
	 * request code
	 */
	public static final int REQUEST_CODE = 1001;

	/***
	 * 联系人参数
	 */
	public static final String EXTRA_PARAM_SMS_CONTACTS = "com.iflytek.viafly.sms.sms_contacts_param";

	private XListView mLvContacts;
	private XImageView mBtnClose;
	/**
	 * Filled by initIntent; its elements are cast to ContactItem for row text and to Parcelable
	 * for the result, so the extra must hold ContactItem objects. Row positions index this list
	 * directly.
	 */
	ArrayList mContactList;

	/**
	 * Left empty because the title and body are built from onCreate through initTitle and initBody
	 * instead.
	 */
	@Override
	protected void setView() {
	}

	@Override
	protected void registerListener() {
	}

	/**
	 * 初始化内容区域
	 */
	private void initBody() {
		mLvContacts = new XListView(this);
		mLvContacts
				.setCustomDivider("image.sms_write_contact_choose_dialog_list_item_divider", 0);
		mLvContacts.setCustomSelector("stateList.sms_write_choose_contact_list_selector", 0);
		mLvContacts.setCustomCachColorHint("transparent", 0);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(AndroidUtils.dipToPx(this, 3.0F),
				AndroidUtils.dipToPx(this, 1.0F), AndroidUtils.dipToPx(this, 3.0F),
				AndroidUtils.dipToPx(this, 5.0F));
		mLvContacts.setLayoutParams(params);

		// 设置分隔线
		ImageView lineView = new ImageView(this);
		lineView.setBackgroundDrawable(ThemeManager.getInstance().getDrawable(
				"image.sms_write_contact_choose_dialog_list_item_divider", 0));
		// The footer is added as not selectable, so tapping it never reaches onItemClick, whose
		// position would otherwise run one past the end of mContactList.
		mLvContacts.addFooterView(lineView, null, false);

		// 添加到对话框内容区域中
		LinearLayout bodyLayout = mDialogView.getBodyLayout();
		bodyLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		bodyLayout.addView(mLvContacts);

		// With the bottom area hidden, the only ways to close the dialog are the close button or
		// picking a row.
		mDialogView.getBottomView().setVisibility(View.GONE);
	}

	/**
	 * 处理传入参数
	 */
	@SuppressWarnings("unchecked")
	private boolean initIntent(Intent intent) {
		AppLogger.debug(TAG, "initIntent()");
		boolean result = false;
		// Returns true only for a non-null intent whose list extra is present and non-empty;
		// mContactList is still assigned, possibly to null, whenever the intent exists.
		if (intent != null) {
			mContactList = intent
					.getParcelableArrayListExtra(EXTRA_PARAM_SMS_CONTACTS);
			if (mContactList != null && mContactList.size() > 0) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * 初始化标题区域
	 */
	private void initTitle() {

		LinearLayout titleLayout = mDialogView.getTitleLayout();
		titleLayout.setLayoutParams(new FrameLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		// Clears the default title contents so that only the inflated custom title remains.
		titleLayout.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(this);
		View h = inflater.inflate(R.layout.sms_write_choose_contact_dialog_title, null);
		h.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		titleLayout.addView(h);

		// The activity-level lookup finds btn_close only because the inflated title was attached
		// just above, so this must stay after addView.
		mBtnClose = (XImageView) findViewById(R.id.btn_close);
		mBtnClose.setOnClickListener(this);
	}

	private void showContacts() {
		if (mContactList != null && mContactList.size() > 0) {
			String[] sContactsTmp = null;
			int size = mContactList.size();
			sContactsTmp = new String[size];
			for (int i = 0; i < size; i++) {
				// Each row reads name, two spaces, then number, e.g. "Ann  12345". The array is
				// built in list order, so adapter positions match list indices.
				sContactsTmp[i] = ((ContactItem) mContactList.get(i)).getName()
						+ "  " + ((ContactItem) mContactList.get(i)).getNumber();
			}
			ArrayAdapter contactsAdapter =
					new ArrayAdapter(this, android.R.layout.simple_list_item_1, sContactsTmp);
			mLvContacts.setAdapter(contactsAdapter);

			mLvContacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView parent, View view,
						int position, long id) {
					Intent intent = new Intent();
					intent.putExtra(
						EXTRA_PARAM_SMS_CONTACTS,
						(Parcelable) mContactList.get(position));
					setResult(Activity.RESULT_OK, intent);
					finish();
					AppLogger.error(TAG, "onItemClick()|arg2=" + position);
				}
			});
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_close:
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppLogger.debug(TAG, "----------->>onCreate ");
		super.onCreate(savedInstanceState);

		initTitle();
		initBody();
		// The title and body must exist before showContacts sets the adapter on mLvContacts. An
		// intent without contacts closes the dialog straight away.
		if (initIntent(getIntent())) {
			showContacts();
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Empties and drops the list the dialog holds before the base class tears down.
		if (mContactList != null) {
			mContactList.clear();
			mContactList = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
