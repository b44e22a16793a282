/*
 * Abstract base for contact screens that pair an expandable contact list with speech input.
 * onCreate first lets the subclass set up its contact utility and interaction controller, then
 * calls filterIntent. Only when that returns false does it build the list, the bottom button
 * panel, the speech panel and a finish receiver, and start speech interaction. Subclasses supply
 * the adapter, recent-contact queries, the secondary screen and the SIM-specific task. This class
 * fills the shared group, child and interaction lists from contact sets, and it stops the
 * interaction controller on any click, on finish, on stop and on back.
 */
package com.iflytek.viafly.ui.model.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.iflytek.business.speech.RecognizerResult;
import com.iflytek.viafly.R;
import com.iflytek.viafly.skin.ThemeManager;
import com.iflytek.viafly.skin.customView.XButton;
import com.iflytek.viafly.skin.customView.XExpandableListView;
import com.iflytek.viafly.sms.ui.SmsEditActivity;
import com.iflytek.viafly.util.telephony.factory.IflyTelMgrFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.AppLogger;
import unnamed.ContactUtil;
import unnamed.FilterResultParser;
import unnamed.CallDialer;
import unnamed.SimConfirmListener;
import unnamed.SimCancelListener;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import unnamed.ExpandableAdapter;
import unnamed.FinishReceiver;
import unnamed.SpeechHandler;
import unnamed.SpeechResultListener;
import unnamed.InteractionController;
import unnamed.SpeechSceneHelper;
import unnamed.ContactRecord;

/**
 * 联系人操作基类
 */
public abstract class BaseContactActivity extends BaseSpeechActivity implements
		View.OnClickListener, ExpandableListView.OnChildClickListener,
		ExpandableListView.OnGroupClickListener, SpeechResultListener {

	protected static final String TAG = "ViaFly_BaseContactActivity";
	/**
	 * Created and registered only in initContactView; when filterIntent skips that step it stays
	 * null, which is why onDestroy checks it.
	 */
	private FinishReceiver mFinishReceiver;

	/** The parser of the last recognition result, chosen by its focus. */
	private FilterResultParser mRecognizeFilter;

	/** The speech handler of the contact screen's voice interaction. */
	protected SpeechHandler mVoiceSpeechHandler;
	protected static final int DEFAULT_CONTACT_DELAY_TIME = 500;
	/** 最近联系人最大个数 */
	protected static final int MAX_RECENT_ITEM_SIZE = 10;
	/** 是否添加联系人或进入联系人应用标志 */
	protected boolean mAddOrEnterContactFlag = false;
	/**
	 * Built by the subclass in initListAdapter; it must exist before expandListView reads its
	 * group count.
	 */
	public ExpandableAdapter mExpandableAdapter;
	public XExpandableListView mListView;
	public LinearLayout mProgressLayout;
	protected List mContactSets = null;
	/**
	 * getExpandableData clears and refills this list and mChildList together from one contact-set
	 * list.
	 */
	protected List<String> mGroupList = new ArrayList<String>();
	protected List<List<ContactRecord>> mChildList = new ArrayList<List<ContactRecord>>();
	/** 用于交互模式使用的联系人集合列表 */
	public List<ContactRecord> mInteractionList = new ArrayList();
	/** 联系人页面操作listview的主布局 */
	protected LinearLayout mContactListLayout;
	/** 联系人下方按钮面板显示布局 */
	protected LinearLayout mContactBtnLayout;
	/** 左边按钮 */
	protected XButton mLeftIatBtn;
	/** 右边按钮 */
	protected XButton mRightBtn;

	/**
	 * Set from the EXTRA_DATA extra by checkStartSecondaryActivity; it stays null when the intent
	 * is null.
	 */
	protected RecognizerResult mRecognizerResult;

	protected ImageView mImageView;
	protected String mContextMenuName;
	protected String mContextMenuNumber;
	/**
	 * These four drawables come from the current theme in initListViewDrawable, and setSkin
	 * reloads them.
	 */
	protected BitmapDrawable mSelectBitmapDrawable;
	protected BitmapDrawable mSmsBtnSelectDrawable;
	protected BitmapDrawable mNameItemBackgroundDrawable;
	protected BitmapDrawable mNumberItemDividerDrawable;

	/**
	 * mSmsBtnSelectBitmap is created in initListViewDrawable; each of these bitmaps that is
	 * non-null is recycled on destroy.
	 */
	private Bitmap mSmsBtnBitmap;
	private Bitmap mSmsBtnSelectBitmap;
	private Bitmap mSelectBitmap;
	private Bitmap mNameBitmap;

	protected static final int MSG_NOTIFY_LIST = 1;
	protected static final int MSG_INTERACTION = 2;

	protected abstract InteractionController getInteractionController();

	/**
	 * 初始化联系人工具类
	 */
	protected abstract void initContactUtil();

	/**
	 * 获取联系人工具类
	 * 
	 * @return
	 */
	protected abstract ContactUtil getContactUtil();

	/**
	 * 初始化交互控制器
	 */
	protected abstract void initInteractionController();

	/**
	 * 查询最近联系人列表
	 * 
	 */
	protected abstract ArrayList queryRecentContactSets();

	@Override
	protected void setSkin() {
		super.setSkin();
		// Reloading after the base skin change keeps the list drawables matched to the new theme.
		initListViewDrawable();
	}

	/**
	 * 是否启动二级页面，需要子类自行判断
	 * 
	 * @param intent
	 * @return
	 */
	protected abstract boolean filterIntent(Intent intent);

	/**
	 * 过滤语义识别结果
	 */
	protected FilterResult filterRecognizerResult(
			RecognizerResult recognizerResult) {
		FilterResult filterResult;
		if (recognizerResult == null) {
			AppLogger.d(TAG, "recognizerResult is null");
			filterResult = null;
		} else {
			// The parser is chosen per result and kept in mRecognizeFilter; a null result returns
			// null and leaves the last parser in place.
			mRecognizeFilter = FilterResultParser.getParser(recognizerResult);
			filterResult = mRecognizeFilter.parse(recognizerResult);
		}
		return filterResult;
	}

	/**
	 * 检查是否启动二级页面：intent或其中的识别结果为空时启动二级页面
	 * 
	 * @param intent
	 * @return
	 */
	protected boolean checkStartSecondaryActivity(final Intent intent) {
		// intent为空时启动二级页面
		if (intent == null) {
			// A null intent, or an intent without a recognition result, opens the secondary screen
			// and returns true; otherwise the result is stored and false is returned.
			startSecondaryActivity();
			return true;
		}
		// 识别结果为空时启动二级页面
		if (intent != null) {
			mRecognizerResult = intent
					.getParcelableExtra("com.iflytek.viafly.EXTRA_DATA");
			if (null == mRecognizerResult) {
				startSecondaryActivity();
				return true;
			}
		}
		return false;
	}

	/**
	 * 初始化通讯录页面
	 */
	protected void initContactView() {
		// Order matters: initSpeechView moves mContactBtnLayout into the speech panel, so
		// initContactBtnPanel must run first.
		initListView();
		initContactBtnPanel();
		initSpeechView();
		// 初始化BroadReceiver
		initBroadCastReceiver();
	}

	/**
	 * 设置联系人相关的广播监听器
	 */
	private void initBroadCastReceiver() {
		mFinishReceiver = new FinishReceiver(this, null);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.iflytek.viafly.FINISH_CONTACT");
		// RECEIVER_NOT_EXPORTED limits the receiver to broadcasts from this app.
		registerReceiver(mFinishReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
	}

	protected void initListView() {
		LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContactListLayout = (LinearLayout) layoutInflater.inflate(
				R.layout.contact_list, null);
		mListView = (XExpandableListView) mContactListLayout
				.findViewById(R.id.contact_list);
		mListView.setDividerHeight(0);
		mProgressLayout = (LinearLayout) layoutInflater.inflate(
				R.layout.contact_progress, null);
		mProgressLayout.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// Both the list and the progress view go into the middle area; the progress view is given
		// full width and height.
		mMiddleLayout.addView(mContactListLayout);
		mMiddleLayout.addView(mProgressLayout);
		// Drawables are loaded before the subclass builds its adapter, and the adapter is set
		// before expandListView reads its group count.
		initListViewDrawable();
		// 初始化adapter
		initListAdapter();
		mListView.setAdapter(mExpandableAdapter);
		mListView.setGroupIndicator(null);
		expandListView();
		// onGroupClick returns true, which consumes group taps, so the groups expanded here cannot
		// be collapsed by the user.
		mListView.setOnGroupClickListener(this);
		mListView.setOnChildClickListener(this);
		registerForContextMenu(mListView);
	}

	@SuppressWarnings("deprecation")
	private void initListViewDrawable() {
		mSelectBitmapDrawable = (BitmapDrawable) ThemeManager.getInstance()
				.getDrawable(
						"image.list_item_background_pressed",
						0);
		BitmapDrawable smsBtnDrawable = (BitmapDrawable) ThemeManager
				.getInstance().getDrawable(
						"image.contact_sms_btn",
						0);
		if (null != smsBtnDrawable) {
			mSmsBtnBitmap = smsBtnDrawable.getBitmap();
			// This runs only when the SMS button drawable exists. The pressed background is scaled
			// to the button's width and its own height: a 60-pixel-wide button and a 90-pixel-tall
			// background give a 60 by 90 bitmap. mSelectBitmapDrawable must be non-null here.
			mSmsBtnSelectBitmap = Bitmap.createScaledBitmap(
					mSelectBitmapDrawable.getBitmap(),
					mSmsBtnBitmap.getWidth(),
					mSelectBitmapDrawable.getIntrinsicHeight(), true);
			// This BitmapDrawable constructor without resources is the deprecated one that the
			// annotation above covers.
			mSmsBtnSelectDrawable = new BitmapDrawable(mSmsBtnSelectBitmap);
		}
		mNameItemBackgroundDrawable = (BitmapDrawable) ThemeManager
				.getInstance().getDrawable(
						"image.contact_name_item_height",
						0);
		mNumberItemDividerDrawable = (BitmapDrawable) ThemeManager
				.getInstance().getDrawable(
						"image.contact_number_item_divider",
						0);
	}

	private void initContactBtnPanel() {
		LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContactBtnLayout = (LinearLayout) layoutInflater.inflate(
				R.layout.contact_bottom_panel, null);
		mLeftIatBtn = (XButton) mContactBtnLayout
				.findViewById(R.id.contact_iat_btn);
		mRightBtn = (XButton) mContactBtnLayout
				.findViewById(R.id.contact_dial_btn);
		// Both buttons go to onClick, but only the left button's id is handled in this class.
		mLeftIatBtn.setOnClickListener(this);
		mRightBtn.setOnClickListener(this);
	}

	/**
	 * 初始化通讯录页面的ListAdapter
	 */
	protected abstract void initListAdapter();

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// 关闭交互动画
		if (null != getInteractionController()) {
			// Any click, whatever its view, first stops the running interaction.
			getInteractionController().stopInteraction();
		}

		if (v.getId() == R.id.contact_iat_btn) {
			AppLogger.d(TAG, "iat btn onClick");
			// Speech starts only once mSpeechInitFlag is set, and the intent parameters are
			// applied before the message is sent.
			if (mSpeechInitFlag) {
				// 设置语音识别参数
				setSpeechIntent(mSpeechIntent);
				sendSpeechMessage();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The utility and controller are set up before filterIntent so they exist even when it
		// diverts to a secondary screen; in that case no views or receiver are created.
		super.onCreate(savedInstanceState);

		// init contactutil
		initContactUtil();
		// init controller
		initInteractionController();

		// 初始化联系人界面
		if (!filterIntent(getIntent())) {
			initContactView();
			// 开始语音识别交互
			startSpeechInteraction(getIntent());
		}
	}

	@Override
	public void finish() {
		super.finish();
		if (null != getInteractionController()) {
			getInteractionController().stopInteraction();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (null != getInteractionController()) {
			getInteractionController().stopInteraction();
		}
	}

	/**
	 * 开启多轮交互
	 * 
	 * @param intent
	 */
	protected abstract void startSpeechInteraction(Intent intent);

	private void initSpeechView() {
		// The default speak button is removed, and the contact button panel, centered and filling
		// the panel, takes its place.
		mSpeechView.getStartPanel().removeView(mBeginSpeakButton);
		mContactBtnLayout.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mContactBtnLayout.setGravity(Gravity.CENTER);
		mSpeechView.getStartPanel().addView(mContactBtnLayout);
	}

	/**
	 * 启动二级页面
	 */
	protected abstract void startSecondaryActivity();

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Bitmaps are recycled after the base teardown, and the receiver is unregistered only if
		// it was registered.
		releaseBitmapResource();
		if (mFinishReceiver != null) {
			unregisterReceiver(mFinishReceiver);
		}
	}

	private void releaseBitmapResource() {
		if (null != mSmsBtnBitmap) {
			mSmsBtnBitmap.recycle();
		}
		if (null != mSmsBtnSelectBitmap) {
			mSmsBtnSelectBitmap.recycle();
		}
		if (null != mSelectBitmap) {
			mSelectBitmap.recycle();
		}
		if (null != mSmsBtnBitmap) {
			mSmsBtnBitmap.recycle();
		}
		if (null != mNameBitmap) {
			mNameBitmap.recycle();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back stops the interaction before the base key handling, which still decides the return
		// value.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (null != getInteractionController()) {
				getInteractionController().stopInteraction();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	public void expandListView() {
		// Expands each group the adapter reports; with zero groups nothing happens.
		int groupCount = mExpandableAdapter.getGroupCount();
		for (int i = 0; i < groupCount; i++) {
			mListView.expandGroup(i);
		}
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		AppLogger.d(TAG, "onGroupClick");
		return true;
	}

	protected void showNoResultDialog(String searchName, String errorReason) {
		// 设置标题
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle(searchName);
		// 设置内容区域
		alertDialog.setMessage(errorReason);
		// 确定按钮
		alertDialog.setPositiveButton(R.string.btn_confirm, null);
		// A null listener on the confirm button just dismisses the dialog.
		alertDialog.show();
	}

	/**
	 * 获取ContactSet的分组数据
	 * 
	 * @param contactSets
	 */
	protected void getExpandableData(List contactSets) {
		// Null or empty input leaves both lists as they were. Otherwise both are cleared and
		// refilled, and a null or empty result from ContactUtil leaves its list empty.
		if ((null == contactSets) || (0 == contactSets.size())) {
			AppLogger.d(TAG, "contactSets is null");
		} else {
			if (mGroupList.size() > 0) {
				mGroupList.clear();
			}
			if (mChildList.size() > 0) {
				mChildList.clear();
			}
			List tGroupDatas = getContactUtil().getExpandableGroupData(
					contactSets);
			List tChildDatas = getContactUtil().getExpandableChildData(
					contactSets);
			if ((null != tGroupDatas) && (tGroupDatas.size() > 0)) {
				for (Iterator<String> iter = tGroupDatas.iterator(); iter
						.hasNext();) {
					mGroupList.add(iter.next());
				}
			}
			if ((null != tChildDatas) && (tChildDatas.size() > 0)) {
				for (Iterator<List<ContactRecord>> iter2 = tChildDatas.iterator(); iter2
						.hasNext();) {
					mChildList.add(iter2.next());
				}
			}
		}
	}

	/**
	 * 复制联系人列表用于交互
	 * 
	 * @param contactSets
	 */
	protected void copyInteractionList(List contactSets) {
		// Null or empty input keeps the old interaction list. Otherwise it is replaced with the
		// same ContactRecord objects, not copies.
		if (contactSets == null || contactSets.size() == 0) {
			AppLogger.d(TAG, "contactSets is null or size is 0");
		} else {
			if (mInteractionList != null) {
				mInteractionList.clear();
			}
			for (Iterator iter = contactSets.iterator(); iter.hasNext();) {
				ContactRecord tContactSet = (ContactRecord) iter.next();
				mInteractionList.add(tContactSet);
			}
		}
	}

	/**
	 * 检查sim模式
	 * 
	 * @return
	 */
	protected String getSimModeBySetting() {
		String mode = null;
		if (IflyTelMgrFactory.isNormalMode()) {
			// Normal mode returns null. Otherwise a choice of 2 gives cdma and any other value, 0
			// included, gives gsm; so with choice 0, startSimChooseDialog shows the gsm prompt.
			return mode;
		}
		else {
			// 检查并获取sim设置
			if (2 == CallDialer.getSimModeChoice()) {
				mode = "cdma";
			} else {
				mode = "gsm";
			}
		}
		return mode;
	}

	/**
	 * 启动sim选择确认对话框
	 * 
	 * @param mode sim模式，为空时不显示对话框
	 * @param contactName 
	 */
	protected void startSimChooseDialog(String mode, String contactName) {
		// 如果设置没有选择sim模式，弹出对话框，否则直接执行
		// Any non-zero choice counts as already selected and runs the task directly, even when
		// mode is null. With no choice and a null mode, nothing runs.
		if (0 != CallDialer.getSimModeChoice()) {
			AppLogger.d(TAG, "sim mode is selected, not show dialog");
			startSimContactTask(mode, contactName);
		} else {
			if (mode == null) {
				AppLogger.d(TAG, "sim mode type is null");
				return;
			}
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle(R.string.preference_screen_title_sim_setting);
			String msg = null;
			// A mode other than cdma or gsm leaves the message null, so the dialog shows only its
			// title and buttons.
			if (mode.equals("cdma")) {
				msg = getResources().getString(R.string.tip_cdma_choose);
			} else if (mode.equals("gsm")) {
				msg = getResources().getString(R.string.tip_gsm_choose);
			}
			dialog.setMessage(msg);
			// Both listeners receive this activity with the same mode and contact name.
			dialog.setPositiveButton(R.string.btn_yes, new SimConfirmListener(this,
					mode, contactName));
			dialog.setNegativeButton(R.string.btn_no, new SimCancelListener(this,
					mode, contactName));
			dialog.show();
		}
	}
	
	protected abstract void startSimContactTask(String simMode, String contactName) ;

	/**
	 * Runs the screen's task with the chosen SIM mode; for the SIM choice dialog's buttons.
	 */
	public static void runSimContactTask(BaseContactActivity activity, String simMode, String contactName) {
		// A public static bridge, so classes outside this package can reach the protected
		// startSimContactTask.
		activity.startSimContactTask(simMode, contactName);
	}
	
    public void intentToSms(Context context, ArrayList smsItem, String smsContent, Intent orgIntent) {
        Intent smsIntent = new Intent(context, SmsEditActivity.class);
        // NEW_TASK allows a non-activity context. CLEAR_TOP with SINGLE_TOP reuses a
        // SmsEditActivity already on top through onNewIntent instead of stacking a new one.
        smsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The SMS flag is always set. Contacts are attached only when the list is non-empty, and
        // content only when it is non-null, so the editor gets no such extra in those cases.
        smsIntent.putExtra("com.iflytek.viafly.sms.EXTRA_SMS_FLAG", true);
        if (null != smsItem && smsItem.size() > 0) {
        	smsIntent.putParcelableArrayListExtra("com.iflytek.viafly.EXTRA_CONTACT", smsItem);
        }
        if (smsContent != null) {
            smsIntent.putExtra("com.iflytek.viafly.EXTRA_SMS_CONTENT", smsContent);
        }
        // The speech scene is taken from the caller's original intent, not from this activity's
        // intent.
        smsIntent.putExtra("com.iflytek.viafly.EXTRA_SPEECH_SENCE", SpeechSceneHelper.getSpeechScene(orgIntent));
        
        // Started through the given context, which need not be this activity.
        context.startActivity(smsIntent);
    }

}
