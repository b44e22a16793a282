/*
 * Builds the home screen as one horizontally scrolling layout: a middle area with the dialog
 * widget container under a sliding title bar, a speech panel whose content also hosts a text-input
 * panel, and a menu panel three quarters of the screen wide. Touches pass through
 * dispatchTouchEvent, which tracks taps and long presses on the main speech button and decides on
 * ACTION_DOWN whether the gesture drags the menu or the speech/input panels. onTouchEvent moves
 * the content during the drag and, on release, picks a rest position from fling speed or drag
 * distance, handing off to snapToScreen for the menu or snapTo for the input panel. Three
 * Scrollers animate the menu, the title bar and the input panel, each stepped by the computeScroll
 * of the view it moves. Scroll reports from the widget container add up a per-direction distance
 * that hides or shows the title bar.
 */
package com.iflytek.viafly.skin.customView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Path;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.Toast;

import com.iflytek.viafly.R;
import com.iflytek.viafly.dialogmode.ui.container.WidgetContainerForMMP;
import com.iflytek.viafly.dialogmode.ui.container.WidgetContainerInterface;
import com.iflytek.viafly.skin.ThemeManager;
import com.iflytek.viafly.ui.model.view.SpeechViewNew;

import unnamed.AndroidUtils;
import unnamed.AppLogger;
import unnamed.AppSettings;
import unnamed.MainButtonGuideDialog;
import unnamed.SpeakBtnState;
import unnamed.SpeakBtnStateListener;

/**
 * Implements the container's scroll callback so content scrolling can drive the title bar; the
 * Context must be an Activity because setEditMode casts it to one.
 */
public class HomeRootView extends XLinearLayout implements
        WidgetContainerForMMP.ScrollChangeCallBack {
	private final static String TAG = "Via_HomeRootView";

	/**
	 * Guide shown over the main button after a 1.5 second press; created in initView and shown or
	 * dismissed only through mHandler.
	 */
	MainButtonGuideDialog mMainButtonGuideDialog;
	
	// 最小滑动距离，竖直滑动累计超过该值时才切换标题栏
	private static final int MIN_SCROLL_DISTANCE = 50;
	/**
	 * True while the container's vertical scroll offset is under MIN_SCROLL_DISTANCE; a move that
	 * takes the finger up then shows the title bar again.
	 */
	private boolean isOnTop;

	/**
	 * Speech/text indicator strip added to the speech view content; visible only while the speak
	 * button is idle.
	 */
	LinearLayout mInputModeSwitchPanel;
	// 菜单及输入面板滑动动画时间
	private static final int MENU_SCROLL_TIME = 400;

	// 标识该页面是否在编辑模式
	private boolean isEditMode;

	private Context mContext;

	// 菜单打开状态
	private boolean isMenuShowing;

	// 是否显示标题栏
	private boolean isTitleBarShowing = true;
	// 底层视图滚动
	private Scroller mMenuScroller;
	// 扭动标题栏
	Scroller mTitleBarScroller;
	Scroller mInputModeScroller;

	private boolean isTouching; // 是否处于滑动状态
	/**
	 * Position and time of the ACTION_DOWN; used on release for the total drag (deltaX), the tap
	 * tolerance and the press duration.
	 */
	private float mStartX;
	private float mStartY;
	private long mStartTime;

	/**
	 * 是否需要显示主按钮的新手引导
	 */
	boolean needShowGuide = false;

	/**
	 * viewtree translate 模式下的相对父容器位置
	 */
	int[] locationOfViewOnScreen = new int[2];

	// 主体
	private LinearLayout mMiddleLayout;
	// 菜单
	private HomeMenuView mHomeMenuView;

	private FrameLayout mHomeTitleBar;

	/**
	 * Set on ACTION_DOWN when the press lands on the main speech button outside text mode; a click
	 * is reported only if the release lands there too.
	 */
	private boolean isInSpeechButton = false;
	// 进入编辑模式按钮
	private XImageButton mBackToSpeechModeBtn;
	// 输入框
	XEditText mEditText;
	// 发送按钮
	XButton mSendBtn;
	// 输入框面板
	private LinearLayout mEditModeLayout;
	// 语音面板
	private SpeechViewNew mSpeechView;
	// dm面板
	private WidgetContainerInterface mDialogModeViewContainer;
	// 标题栏面板
	private LinearLayout mTitleBarContainer;
	// 划动产生VelocityTracker
	private VelocityTracker mVelocityTracker = null;

	// 监听编辑面板是否可见
	private OnEditModeChangeLintener mOnEditModeChangeLintener;

	// 长按点击按钮
	private OnSpeechButtonLintener mOnSpeechButtonLintener;

	// 菜单面板缓存的宽度
	private int mMenuPanelWidth;

	// 聊天消息提示
	private ImageView mMessageIndicator;
	private ImageButton mShareButton;
	private ImageButton mMenuButton;

	// 是否左右滑动判断标志
	private boolean isNeedScrollMenu = false;
	// 系统认定为滑动的最小距离
	public int mTouchSlop;

	/**
	 * Position of the previous event; each ACTION_MOVE scrolls by the difference from it, then
	 * replaces it.
	 */
	private float mLastX;
	private float mLastY;
	/**
	 * Distance the container has scrolled in the current direction, summed in
	 * onMMPContainerScrollChanged and reset to zero when the direction flips or the title bar
	 * toggles.
	 */
	private int dy; // 竖直移动
	/**
	 * Path.Direction values serve only as up/down markers here: CCW for a positive scroll offset,
	 * CW otherwise.
	 */
	private Path.Direction mStartDirection = Path.Direction.CCW; // 初始方向
	private Path.Direction mCurrentDirection; // 滑动方向
	
	/**
	 * Cached once in initView; sets the input panel offset, its animation time and the menu width.
	 */
	private int screenWidth;

	/**
	 * Delegates to the two-argument constructor, which already builds the whole view.
	 */
	public HomeRootView(Context context) {
		this(context, null);
		mContext = context;
	}

	private XImageView mSpeechIndicator;
	private XImageView mInputIndicator;

	/**
	 * Creates the three linear-interpolated Scrollers and the touch slop before initView inflates
	 * and wires up the child views.
	 */
	public HomeRootView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		// 初始化底层视图滚动
		mMenuScroller = new Scroller(context, new LinearInterpolator());

		// 初始化标题栏滚动
		mTitleBarScroller = new Scroller(context, new LinearInterpolator());

		// 输入面板和语音面板之间的切换
		mInputModeScroller = new Scroller(context, new LinearInterpolator());

		// 设置滑动距离
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		initView(context);

	}

	/**
	 * Inflates the base layout, then adds the indicator strip and edit panel into the speech view
	 * content, a frame holding the widget container with the title bar over it, and finally the
	 * menu panel; the shared params object pam is reused until it is replaced for the title bar.
	 */
	private void initView(Context context) {

		
		LayoutParams pam = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		this.setLayoutParams(pam);

		LayoutInflater inflater = LayoutInflater.from(context);

		inflater.inflate(R.layout.viafly_speech_base_new, this);
		mMiddleLayout = (LinearLayout) findViewById(R.id.middle_panel);

		// 生成语音面板视图
		mSpeechView = (SpeechViewNew) findViewById(R.id.foot_speechview);

		// The strip is hidden whenever the button is not idle; onTouchEvent also ignores
		// input-panel drags then.
		mSpeechView.setStateListener(new SpeakBtnStateListener() {
			@Override
			public void onSpeakBtnStateChange(SpeakBtnState state) {
				AppLogger.logDetail(TAG, "onSpeakBtnStateChange() state is "
						+ state.toString());
				if (state == SpeakBtnState.idle)
					mInputModeSwitchPanel.setVisibility(View.VISIBLE);
				else
					mInputModeSwitchPanel.setVisibility(View.GONE);
			}
		});

		// 语音界面底部的 语音/文本 切换的按钮panel的视图
		mInputModeSwitchPanel = (LinearLayout) inflater.inflate(
				R.layout.viafly_main_speech_view_indicator_panel, null);
		mSpeechIndicator = (XImageView) mInputModeSwitchPanel
				.findViewById(R.id.main_speech_view_speech_indicator);
		mInputIndicator = (XImageView) mInputModeSwitchPanel
				.findViewById(R.id.main_speech_view_input_indicator);

		mSpeechView.getContentView().addView(mInputModeSwitchPanel, pam);

		
		// 生成编辑面板视图
		// 生成编辑面板
		mEditModeLayout = new LinearLayout(context) {
			@Override
			public void computeScroll() {
				super.computeScroll();
				if (mInputModeScroller.computeScrollOffset()) {
					scrollTo(mInputModeScroller.getCurrX(),
							mInputModeScroller.getCurrY());
					invalidate();
				}
			}
		};

		View inputPanel = inflater.inflate(
				R.layout.viafly_main_speech_view_input_panel, null);
		mBackToSpeechModeBtn = (XImageButton) inputPanel
				.findViewById(R.id.main_speech_view_start_edit);

		mEditText = (XEditText) inputPanel
				.findViewById(R.id.main_speech_view_edit_text);
		mSendBtn = (XButton) inputPanel
				.findViewById(R.id.main_speech_view_send_btn);
		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Enables the send button only for non-empty text and cuts input longer than 25
				// characters back to 25 with the caret at the end; setText fires this watcher
				// again, but with 25 characters it just takes the enabled branch.
				String editString = s.toString();
				int len = editString.length();
				if (len == 0) {
					mSendBtn.setEnabled(false);
					mSendBtn.setCustomStyle(
							"style_main_speech_view_send_btn_disable", 0);
				} else {
					mSendBtn.setEnabled(true);
					mSendBtn.setCustomStyle(
							"style_main_speech_view_send_btn_normal", 0);
					if (len > 25) {
						Toast.makeText(getContext(), "可输入的字数不能超过25个字符",
								Toast.LENGTH_LONG).show();
						String truncated = editString.substring(0, 25);
						mEditText.setText(truncated);
						mEditText.setSelection(25, 25);
					}
				}
			}
		});
		

		mEditModeLayout.addView(inputPanel, pam);
		mSpeechView.getContentView().addView(mEditModeLayout, pam);

		FrameLayout middlView = new FrameLayout(context);
		middlView.setLayoutParams(pam);
		mMiddleLayout.addView(middlView);

		// 主界面视图
		// 生成dm面板视图
		mDialogModeViewContainer = new WidgetContainerForMMP(context, this);
		((WidgetContainerForMMP) mDialogModeViewContainer).setLayoutParams(pam);
		((WidgetContainerForMMP) mDialogModeViewContainer).setScrollChangeCallBack(this);
		middlView.addView((View) mDialogModeViewContainer);

		// 生成标题栏面板
		mTitleBarContainer = new LinearLayout(context) {
			@Override
			public void computeScroll() {
				super.computeScroll();
				if (mTitleBarScroller.computeScrollOffset()) {
					isTitleBarMoving = true;
					scrollTo(mTitleBarScroller.getCurrX(),
							mTitleBarScroller.getCurrY());
					postInvalidate();
				} else {
					isTitleBarMoving = false;
				}
			}
		};

		float titleBarLayoutHeight = context.getResources().getDimension(
				R.dimen.home_titlebar_layout_height);
		screenWidth = AndroidUtils.getScreenWidth(context);
		
		// Fixed pixel heights replace the dimension resource on exactly these two resolutions; any
		// other screen keeps the resource value.
		int height = (int) titleBarLayoutHeight;
		int sreenHeight = AndroidUtils.getScreenHeight(context);
		if (screenWidth == 800 && sreenHeight == 1280) {
			height = 130;
		}
		// 适配 1080x1920 屏幕
		if (screenWidth == 1080 && sreenHeight == 1920) {
			height = 160;
		}
		
		// Starts the input panel one screen width off to the side, so scroll X of -screenWidth is
		// speech mode and 0 is text mode; snapTo targets these two ends.
		mEditModeLayout.scrollBy(-screenWidth, 0);
		
		mTitleBarContainer.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, height));
		middlView.addView(mTitleBarContainer);

		mHomeTitleBar = (FrameLayout) inflater.inflate(
				R.layout.viafly_dialog_mode_linearlayout, null);

		// Replaces pam with wrap-content height for the title bar; the children added earlier keep
		// the match-parent params.
		pam = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		mHomeTitleBar.setLayoutParams(pam);

		mShareButton = (ImageButton) mHomeTitleBar
				.findViewById(R.id.dialog_mode_title_bar_share);
		mMenuButton = (ImageButton) mHomeTitleBar
				.findViewById(R.id.dialog_mode_title_bar_open_menu);
		mMessageIndicator = (ImageView) mHomeTitleBar
				.findViewById(R.id.dialog_mode_title_bar_message_indicator);

		mTitleBarContainer.addView(mHomeTitleBar);

		// 生成底层菜单视图
		mHomeMenuView = new HomeMenuView(context);
		mHomeMenuView.setCustomBackgound("image.menu_background",0);
		mHomeMenuView.setParentView(this);
		// The menu takes 75% of the screen width, e.g. 810 px on a 1080 px screen; this is also
		// the whole view's scroll X when the menu is open.
		mMenuPanelWidth = (int) (screenWidth * 0.75);
		mHomeMenuView.setLayoutParams(new LinearLayout.LayoutParams(
				mMenuPanelWidth, LayoutParams.MATCH_PARENT));
		addView(mHomeMenuView);

		// The guide dialog has no title and takes its background from the current theme.
		mMainButtonGuideDialog = new MainButtonGuideDialog(mContext);
		mMainButtonGuideDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mMainButtonGuideDialog.getWindow().setBackgroundDrawable(
				ThemeManager.getInstance().getDrawable(
						"image.mainbutton_guide_bg", 0));

	}

	// 设置底层编辑框，语音输入的按钮和语音面板可见
	private void setEditMode(boolean isEdit) {
		AppLogger.logError(TAG, "------->> setEditMode() isEditMode = "
					+ isEdit);
		// Does nothing when the mode is unchanged, so the soft-input changes, focus and listener
		// callback run only on a real switch.
		if (isEditMode != isEdit) {
			this.isEditMode = isEdit;

			// Text mode resizes the window for the keyboard, takes focus and opens the keyboard
			// after 500 ms; speech mode pans instead, drops focusability and closes the keyboard.
			if (isEdit) {
				((Activity) getContext()).getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
								| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				mEditText.setFocusable(true);
				mEditText.setFocusableInTouchMode(true);
				mEditText.requestFocus();
				mSpeechView.setCustomBackgound("image.main_foot_background2", 0);
				AndroidUtils.showKeyboardDelayed(getContext(), getEditText(),
						500);
			} else {
				((Activity) getContext()).getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
								| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
				mEditText.setFocusable(false);
				mEditText.setFocusableInTouchMode(false);
				mSpeechView.setCustomBackgound("image.main_foot_background", 0);
				AndroidUtils.hideKeyboard(getContext(), getEditText());
			}

			if (mOnEditModeChangeLintener != null) {
				mOnEditModeChangeLintener.onEditModeChange(isEdit);
			}
		}
	}

	/**
	 * Setting value saved when text input starts, since snapTo(0) forces it to false; restored on
	 * the way back in snapTo(1) and hideEditMode.
	 */
	private boolean mSpeechDialogModeBeforeTextInput;
	// 根据传入的参数扭动视图到指定位置，默认每次都能滑动到预计位置
	// 0 表示文字输入模式，1表示语音输入模式
	private void snapTo(int which) {

		// termX is the distance left to the target; the scroller moves by -termX so it ends at 0
		// for text mode or at -screenWidth for speech mode.
		int termX;
		// Example on a 1080 px screen: from scroll X -540, snapTo(0) gives termX -540 and scrolls
		// +540 to 0 in 540*400/1080 = 200 ms.
		if (which == 0) {
			setEditMode(true);
			termX = mEditModeLayout.getScrollX();
			// The indicator swap and setting save run only while the speech layout is still
			// visible, so a repeated snapTo(0) doesn't overwrite the saved value with false.
			if (mSpeechView.getLayout().getVisibility() == View.VISIBLE) {

				mSpeechIndicator
						.setCustomSrc("image.main_speech_view_indicator_normal", 0);
				mInputIndicator
						.setCustomSrc("image.main_speech_view_indicator_selected", 0);

				mSpeechView.getLayout().setVisibility(View.GONE);
				mSpeechDialogModeBeforeTextInput = AppSettings
						.getInstance().getBoolean(
								"com.iflytek.viaflyIFLY_SPEECH_DIALOG_MODE");
				AppSettings.getInstance()
						.putBoolean("com.iflytek.viaflyIFLY_SPEECH_DIALOG_MODE", false);
			}
		} else {
			setEditMode(false);
			// Example: from scroll X -270 on a 1080 px screen, termX is 810 and the panel scrolls
			// -810 to -1080 in 300 ms.
			termX = screenWidth + mEditModeLayout.getScrollX();
			if (mSpeechView.getLayout().getVisibility() == View.GONE) {
				mSpeechIndicator
						.setCustomSrc("image.main_speech_view_indicator_selected", 0);
				mInputIndicator
						.setCustomSrc("image.main_speech_view_indicator_normal", 0);
				
				mSpeechView.getLayout().setVisibility(View.VISIBLE);
				
				AppSettings
						.getInstance()
						.putBoolean(
								"com.iflytek.viaflyIFLY_SPEECH_DIALOG_MODE",
								mSpeechDialogModeBeforeTextInput);
			}
		}

		// Duration is proportional to distance, a full screen taking MENU_SCROLL_TIME; already at
		// the target, termX is 0 and the scroll is empty.
		mInputModeScroller.startScroll(mEditModeLayout.getScrollX(), 0, -termX,
				0, Math.abs(termX) * MENU_SCROLL_TIME / screenWidth);
		mEditModeLayout.invalidate();
	}

	// 设置整个视图平移
	private void snapToScreen(int which) {
		// 获取开始偏移置
		int newX = 0, deltX = 0;
		int distance = 0;

		// Scrolls the whole view to 0 (menu closed) or mMenuPanelWidth (menu open) from wherever
		// the drag left it.
		if (which == 0) {
			newX = 0;
			isMenuShowing = false;
			deltX = newX - getScrollX();
			distance = Math.abs(deltX);
		} else {
			// Opening also forces the title bar visible, closes the keyboard and hides the
			// container's float layer.
			toggleTitleBar(true);
			AndroidUtils.hideKeyboard(getContext(), getEditText());
			newX = mMenuPanelWidth;
			isMenuShowing = true;

			deltX = newX - getScrollX();
			distance = Math.abs(deltX);

			((WidgetContainerForMMP) mDialogModeViewContainer).hideFloatLayer();
		}

		// Duration scales with the remaining distance, e.g. an 810 px menu opened from scroll X
		// 405 takes 405*400/810 = 200 ms.
		mMenuScroller.startScroll(getScrollX(), 0, deltX, 0, distance
				* MENU_SCROLL_TIME / mMenuPanelWidth);
		invalidate();
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		// Steps the menu scroller for the whole view; the input and title bar scrollers are
		// stepped by their own panels.
		if (mMenuScroller.computeScrollOffset()) {
			scrollTo(mMenuScroller.getCurrX(), mMenuScroller.getCurrY());
			invalidate();
		}
	}

	  /**
	   * Bound to the creating thread's looper; MSG_DOWN_ACTION shows the guide only while
	   * needShowGuide holds, and ACTION_UP or ACTION_CANCEL clear that flag and remove the pending
	   * message.
	   */
	  Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_DOWN_ACTION:
					if (needShowGuide) {
						mMainButtonGuideDialog.show();
						// The guide animation starts 200 ms after the dialog is shown.
						mHandler.sendEmptyMessageDelayed(
								MSG_START_ANIMATION, 200);
					}
					break;
				case MSG_UP_ACTION:
					if (mMainButtonGuideDialog != null) {
						mMainButtonGuideDialog.dismiss();
					}
					break;
				case MSG_START_ANIMATION:
					mMainButtonGuideDialog.startAnimation();
					break;
				default:
					break;
				}
			}
		};
	  
	private static final int MSG_DOWN_ACTION = 0;
	private static final int MSG_UP_ACTION = 1;
	private static final int MSG_START_ANIMATION = 2;

	// 处理语音按钮的按下、抬起与长按，并判断是否需要左右滑动菜单
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		
		AppLogger.logError(TAG, "------------->> dispatchTouchEvent()");

		float x = ev.getX();

		float y = ev.getY();
		AppLogger.logDetail(TAG, "----------------->>>x=" + x + " y=" + y);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			AppLogger.logDetail(TAG, "MotionEvent.ACTION_DOWN");
			
			// A press counts as on the main button only outside text mode.
			isInSpeechButton = false;
			if (!isEditMode() && AndroidUtils.isTouchInsideView(ev, mSpeechView.getMainButton(),
					locationOfViewOnScreen)) {
				isInSpeechButton = true;
			}
			AppLogger.logError(TAG, "isInSpeechButton = " + isInSpeechButton);
			
			if(isInSpeechButton) {
				mStartTime = System.currentTimeMillis();
				mSpeechView.getMicImage().setCustomBackgound("image.main_button_mic_pressed", 0);
				// The guide is scheduled for 1.5 seconds later only when the wake setting is off
				// and the button is idle.
				if(!AppSettings.getInstance().getBoolean("com.iflytek.viaflyIFLY_SPEECH_WAKE") 
						&& mSpeechView.getState() == SpeakBtnState.idle) {
					needShowGuide = true;
					mHandler.sendEmptyMessageDelayed(MSG_DOWN_ACTION, 1500);
				}
			}
			
			// Chooses once per gesture who handles horizontal drags: with the menu open always the
			// menu; otherwise the menu unless the press starts inside the speech view, which then
			// drags the input panel.
			if (isMenuShowing) {
				isNeedScrollMenu = isMenuShowing;
			} else {
				if (AndroidUtils.isTouchInsideView(ev, mSpeechView,
						locationOfViewOnScreen)) {
					isNeedScrollMenu = false;
				} else {
					isNeedScrollMenu = true;
				}
			}

			mStartX = x;
			mStartY = y;

			mLastX = x;
			mLastY = y;
			
			break;
		case MotionEvent.ACTION_UP:
			AppLogger.logDetail(TAG, "MotionEvent.ACTION_UP");
			needShowGuide = false;
			boolean isInSpeechButtonUp = false;
			if (!isEditMode() && AndroidUtils.isTouchInsideView(ev, mSpeechView.getMainButton(),
					locationOfViewOnScreen)) {
				isInSpeechButtonUp = true;
			}
			
			double xDiff = Math.pow((double)(mStartX - x), (double)2);
			double yDiff = Math.pow((double)(mStartY - y), (double)2);
			double distance = Math.sqrt(xDiff + yDiff);
			
			// A release counts only if press and release are both on the button and the finger
			// moved under 20 px in total; held over 1500 ms it is a long click, else a click.
			// Example: down at (100,100), up at (110,112) after 2 s gives a distance of about 15.6
			// and onLongClick.
			if(isInSpeechButton && isInSpeechButtonUp && distance < 20) {
				mSpeechView.getMainButton().setClickable(true);
				if(System.currentTimeMillis() > mStartTime + 1500) {
					if (mOnSpeechButtonLintener != null)
						mOnSpeechButtonLintener.onLongClick();
				} else {
					if (mOnSpeechButtonLintener != null)
						mOnSpeechButtonLintener.onClick();
				}
			}
			
			// A guide already shown is dismissed 1.5 seconds after release rather than at once.
			if(!AppSettings.getInstance().getBoolean("com.iflytek.viaflyIFLY_SPEECH_WAKE") && mMainButtonGuideDialog.isShowing()) {
				mHandler.sendEmptyMessageDelayed(MSG_UP_ACTION, 1500);
			}
			// 抬起后同样需要复位按钮状态
		case MotionEvent.ACTION_CANCEL:
			needShowGuide = false;
			AppLogger.logDetail(TAG, "MotionEvent.ACTION_CANCEL");
			mSpeechView.getMicImage().setCustomBackgound("image.main_button_mic", 0);
			mHandler.removeMessages(MSG_DOWN_ACTION);
			break;
		}

		// Before normal dispatch the event also goes to the widget container's intercept logic
		// while the menu is closed, and to this view's onTouchEvent when the gesture drags the
		// menu, whether or not a child later consumes it.
		if (isMenuShowing) {
			if (isNeedScrollMenu) {
				onTouchEvent(ev);
			}
		} else {

			((WidgetContainerForMMP) mDialogModeViewContainer)
					.onInterceptTouchEvent(ev);
			if (isNeedScrollMenu) {
				onTouchEvent(ev);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	// 获取编辑面板
	public LinearLayout getEditModeLayout() {
		return mEditModeLayout;
	}

	// 获取关联列表视图
	public WidgetContainerInterface getWidgetContainerInterface() {
		return mDialogModeViewContainer;
	}

	// 获取输入框
	public XEditText getEditText() {
		return mEditText;
	}

	public HomeMenuView getHomeMenuView() {
		return mHomeMenuView;
	}

	public FrameLayout getHomeTitleBar() {
		return mHomeTitleBar;
	}

	public ImageButton getMenuButton() {
		return mMenuButton;
	}

	public ImageView getMessageIndicator() {
		return mMessageIndicator;
	}

	public LinearLayout getMiddleLayout() {
		return mMiddleLayout;
	}

	public XButton getSendBtn() {
		return mSendBtn;
	}

	public ImageButton getShareButton() {
		return mShareButton;
	}

	public SpeechViewNew getSpeechView() {
		return mSpeechView;
	}

	public XImageButton getStartEditBtn() {
		return mBackToSpeechModeBtn;
	}

	// 设置编辑框不可见，语音框可见
	public void hideEditMode() {
		// Acts only in text mode; the scroll runs from 0, the text-mode rest position, to
		// -screenWidth over a fixed 400 ms, not from the panel's current scroll.
		if (isEditMode) {
			setEditMode(false);
			
			mInputModeScroller.startScroll(0, 0, -screenWidth, 0, MENU_SCROLL_TIME);
			
			// Restores the speech layout, indicators and saved setting only if snapTo(0) had
			// hidden them.
			if (mSpeechView.getLayout().getVisibility() == View.GONE) {
				
				mSpeechView.getLayout().setVisibility(View.VISIBLE);
				
				mSpeechIndicator
						.setCustomSrc("image.main_speech_view_indicator_selected", 0);
				mInputIndicator
						.setCustomSrc("image.main_speech_view_indicator_normal", 0);
				AppSettings
						.getInstance()
						.putBoolean(
								"com.iflytek.viaflyIFLY_SPEECH_DIALOG_MODE",
								mSpeechDialogModeBeforeTextInput);
			}
		}
	}

	/**
	 * 判断是否是编辑模式
	 */
	public boolean isEditMode() {
		return isEditMode;
	}

	/**
	 * 判断菜单是否显示
	 */
	public boolean isMenuShowing() {
		return isMenuShowing;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		AppLogger.logError(TAG, "------------->> onInterceptTouchEvent()");
		// With the menu open, a touch on the send button is taken by this view; otherwise, for
		// gestures starting in the speech view, the event is fed to onTouchEvent here and false
		// lets children still receive it.
		if (isMenuShowing) {
			if (AndroidUtils.isTouchInsideView(ev, mSendBtn, locationOfViewOnScreen)) {
				// 当将点击事件交于onTouchEvent处理的时候，当前事件点下，移动逻辑不作处理
				return true;
			}
		} else {
			if (!isNeedScrollMenu) {
				onTouchEvent(ev);
				return false;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}
	
	/**
	 * Tracks the container's vertical scroll: t under MIN_SCROLL_DISTANCE marks the top, and a run
	 * of offsets in one direction longer than MIN_SCROLL_DISTANCE hides the bar when t grows, or
	 * shows it when t shrinks during a touch.
	 */
	@Override
	public void onMMPContainerScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		AppLogger.logInfo(TAG, " l=" + l + " t=" + t + " oldl=" + oldl
				+ " oldt=" + oldt);
		if (t < MIN_SCROLL_DISTANCE) {
			isOnTop = true;
		} else {
			isOnTop = false;
		}

		// The check sees the sum from earlier calls, so the toggle comes on the callback after the
		// threshold is passed; e.g. offsets of +20, +20, +20 sum to 60 and the fourth callback
		// hides the bar. A negative run is kept without reset while not touching.
		if (Math.abs(dy) > MIN_SCROLL_DISTANCE) {
			if (dy > MIN_SCROLL_DISTANCE) {
				toggleTitleBar(false);
				mStartDirection = Path.Direction.CCW;
				mCurrentDirection = null;
				dy = 0;
			} else if (dy < -MIN_SCROLL_DISTANCE) {
				if (isTouching) {
					toggleTitleBar(true);
					mStartDirection = Path.Direction.CCW;
					mCurrentDirection = null;
					dy = 0;
				}
			}
		} else {
			// A zero offset counts as CW, so it resets a positive run.
			int yoffset = t - oldt;
			// 根据本次偏移确定滑动方向，方向改变时重新累计
			if (yoffset > 0) {
				mCurrentDirection = Path.Direction.CCW;
			} else {
				mCurrentDirection = Path.Direction.CW;
			}
			

			if (mStartDirection != mCurrentDirection) {
				mStartDirection = mCurrentDirection;
				dy = 0;
			}
			dy = dy + yoffset;
		}
	}

	/**
	 * 当ret值决定onTouchEvent的事件是否派发，
	 * 
	 * 注意：只有在down事件中return true/false可以决定后续的move，up事件是否可以派发给。
	 * 即move，up事件不能决定后续事件是否会被调用。
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		AppLogger.logInfo(TAG, "----------------->>>onTouchEvent()");
		boolean ret = true;

		// The tracker is obtained lazily and recycled on ACTION_UP and ACTION_CANCEL, so each
		// gesture gets a fresh one.
		if (mVelocityTracker == null) {
			// Retrieve a new VelocityTracker object to watch the velocity of a
			// motion.
			mVelocityTracker = VelocityTracker.obtain();
		}
		// Add a user's movement to the tracker.
		mVelocityTracker.addMovement(event);
		float x = event.getX();
		float y = event.getY();

		AppLogger.logDetail(TAG, "----------------->>>x=" + x + " y=" + y);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			isTouching = true;
			// Aborting a running animation lets the drag continue from where the animation
			// stopped.
			if (!isNeedScrollMenu) {
				((WidgetContainerForMMP) mDialogModeViewContainer)
						.hideFloatLayer();
			}
			if (isNeedScrollMenu) {
				if (mMenuScroller != null && !mMenuScroller.isFinished()) {
					mMenuScroller.abortAnimation();
				}
			} else {
				if (mInputModeScroller != null
						&& !mInputModeScroller.isFinished()) {
					mInputModeScroller.abortAnimation();
				}
			}
			return ret;
		case MotionEvent.ACTION_MOVE:

			isTouching = true;
			int dx = (int) (mLastX - x); // 算出一次滑动与上一次的宽、高的偏移
			// This local dy hides the field of the same name, so the title bar check below uses
			// this move's delta, positive when the finger moved up.
			int dy = (int) (mLastY - y);

			AppLogger.logError(TAG, "deltaX = " + dx + " , deltaY = " + dy);
			
			// Only mostly horizontal moves scroll; mostly vertical ones that take the finger up
			// close the keyboard.
			if (Math.abs(dy) < Math.abs(dx)) {

				if (isNeedScrollMenu) {

					boolean xOffset = true;
					// The step is skipped, not clamped, if it would take scroll X to 0 or below
					// going left, or to mMenuPanelWidth or beyond going right; e.g. at 800 of 810
					// a +20 step is dropped, leaving 800.
					if ((getScrollX() + dx) > 0) {
						xOffset = true;
					} else {
						if (dx < 0) {
							xOffset = false;
						}
					}

					if ((getScrollX() + dx) >= mMenuPanelWidth) {
						if (dx > 0) {
							xOffset = false;
						}
					}

					if (xOffset) {
						scrollBy(dx, 0);
					}
				} else {
					
					// The input panel moves only while the speak button is idle, kept between
					// minus the speech view width and 0 by the same skip rule.
					if (mSpeechView.getState() == SpeakBtnState.idle) {
						
						int scrollX = mEditModeLayout.getScrollX();
						boolean xOffset = true;
						if ((scrollX + dx) > -mSpeechView.getWidth()) {
							xOffset = true;
						} else {
							if (dx < 0) {
								xOffset = false;
							}
						}

						if ((scrollX + dx) >= 0) {
							if (dx > 0) {
								xOffset = false;
							}
						}

						if (xOffset) {
							mEditModeLayout.scrollBy(dx, 0);
						}
					}

				}
			} else {

				if (dy > 0) {
					AndroidUtils.hideKeyboard(getContext(), getEditText());
				}
			}

			mLastX = x;
			mLastY = y;

			// Near the top of the container, a move that takes the finger up shows the title bar
			// again.
			if (isOnTop && dy > 0) {
				toggleTitleBar(true);
			}
			break;
		case MotionEvent.ACTION_UP:
			// Compute velocity in pixels per second.
			mVelocityTracker.computeCurrentVelocity(1000);
			// Velocity is in pixels per second; positive means moving right.
			int velocityX = (int) mVelocityTracker.getXVelocity();
			AppLogger.logError(TAG, "-------------->>>>velocityX = " + velocityX);
			int deltaX = (int) (mStartX - x);
			AppLogger.logError(TAG, "-------------->>>>deltaX_ = " + deltaX);
			// Opening by fling needs a leftward speed beyond this scaled threshold, while closing
			// uses a fixed 1500 px/s rightward.
			int minimumVelocity = ViewConfiguration.get(getContext())
					.getScaledMinimumFlingVelocity() * 80;
			if (isNeedScrollMenu) {
				if (velocityX > 1500 && isMenuShowing) {
					snapToScreen(0);
				} else if (velocityX < -minimumVelocity && !isMenuShowing) {
					snapToScreen(1);
				} else {
					// Without a fling, a leftward drag opens the menu once it is more than a third
					// out, e.g. 271 of 810 px opens; a rightward drag rounds to the nearer end
					// over a full screen width.
					if (deltaX > 0) {
						if (getScrollX() > (mMenuPanelWidth / 3)) {
							snapToScreen(1);
						} else {
							snapToScreen(0);
						}

					} else {
						// Example on a 1080 px screen: scroll X 600 gives (600+540)/1080 = 1 and
						// opens; 500 gives 0 and closes.
						snapToScreen((getScrollX() + screenWidth / 2) / screenWidth);
					}

				}
			} else {
				
				// Flings faster than 600 px/s switch modes at once: right to speech from text
				// mode, left to text from speech mode.
				if (mSpeechView.getState() == SpeakBtnState.idle) {
					if (velocityX > 600 && isEditMode) {
						snapTo(1);
					} else if (velocityX < -600 && !isEditMode) {
						snapTo(0);
					} else {
						int edScrollX = mEditModeLayout.getScrollX();
						int absScrollX = Math.abs(edScrollX);
						AppLogger.logError(TAG, "-------------->>>>absScrollX = " + absScrollX);
						// Otherwise the drag direction sets the bias: a leftward drag goes to text
						// mode unless the panel is still 75% or more off, a rightward one to
						// speech mode once more than 25% off; e.g. on 1080 px, scroll X -700 after
						// a leftward drag gives 700 < 810 and text mode.
						if (deltaX > 0) {
							if (absScrollX < screenWidth * 0.75f) {

								snapTo(0);

							} else {
								snapTo(1);
							}
						} else {
							if (absScrollX > screenWidth * 0.25f) {

								snapTo(1);

							} else {
								snapTo(0);
							}
						}
					}
				}
			}
			// 速度跟踪器用完后回收
			if (mVelocityTracker != null) {
				mVelocityTracker.recycle();
				mVelocityTracker = null;
			}
			isTouching = false;
			break;
		// Cancel snaps back to the state held before the gesture instead of judging the drag.
		case MotionEvent.ACTION_CANCEL:
			isTouching = false;
			if (isNeedScrollMenu) {
				snapToScreen(isMenuShowing ? 1 : 0);
			} else if (mSpeechView.getState() == SpeakBtnState.idle) {
				snapTo(isEditMode ? 0 : 1);
			}
			if (mVelocityTracker != null) {
				mVelocityTracker.recycle();
				mVelocityTracker = null;
			}
			break;
		default:
			// Other actions, such as extra pointers, only clear the touching flag.
			isTouching = false;
			break;
		}

		// Every action except ACTION_DOWN, which returned true above, also goes to the parent's
		// handling, whose result is returned.
		ret = super.onTouchEvent(event);
		return ret;
	}

	public void setOnEditModeChangeLintener(
			OnEditModeChangeLintener onEditModeChangeLintener) {
		this.mOnEditModeChangeLintener = onEditModeChangeLintener;
	}

	public void setOnSpeechButtonLintener(
			OnSpeechButtonLintener onSpeechButtonLintener) {
		this.mOnSpeechButtonLintener = onSpeechButtonLintener;
	}

	// 设置菜单显示或是隐藏
	public void toggleMenu(boolean isShow) {
		AppLogger.logDetail(TAG, "toggleMenu() isMenuShowing = " + isMenuShowing);
		// Animates between scroll X 0 and mMenuPanelWidth over a fixed 100 ms, always starting
		// from the end opposite the target, and sets isMenuShowing at once.
		if (isShow) {
			AppLogger.logDetail(TAG, "--------->>>open menu!");
			toggleTitleBar(true);
			AndroidUtils.hideKeyboard(getContext(), getEditText());
			mMenuScroller.startScroll(0, 0, mMenuPanelWidth, 0, 100);
			isMenuShowing = true;
			((WidgetContainerForMMP) mDialogModeViewContainer).hideFloatLayer();

		} else {
			AppLogger.logDetail(TAG, "--------->>>close menu!");
			mMenuScroller.startScroll(mMenuPanelWidth, 0, -mMenuPanelWidth, 0,
					100);
			isMenuShowing = false;
		}
		invalidate();
	}

	/**
	 * Written only by the title bar container's computeScroll: true while mTitleBarScroller is
	 * still running.
	 */
	boolean isTitleBarMoving;

	// 设置标题栏显示或是隐藏
	public void toggleTitleBar(boolean isShow) {

		AppLogger.logDetail(TAG, "------------->> toggleTitleBar()");
		// 标题栏扭动动画时长
		final int TITLE_BAR_SCROLL_TIME = 200;
		int height;
		// Requests during an animation are dropped, and isTitleBarShowing flips when the animation
		// starts, so a repeat of the same request is ignored.
		if (!isTitleBarMoving) {
			height = mHomeTitleBar.getHeight();

			if (isShow && !isTitleBarShowing) {
				// Showing scrolls the container from the bar height back to 0; hiding scrolls from
				// 0 to the bar height, both over 200 ms.
				mTitleBarScroller.startScroll(0, height, 0, -height,
						TITLE_BAR_SCROLL_TIME);
				isTitleBarShowing = true;
			} else if (!isShow && isTitleBarShowing) {
				mTitleBarScroller.startScroll(0, 0, 0, height,
						TITLE_BAR_SCROLL_TIME);
				isTitleBarShowing = false;
			}
		}
	}

	/**
	 * Called from setEditMode only when the mode actually changes.
	 */
	public interface OnEditModeChangeLintener {
		void onEditModeChange(boolean editMode);
	}

	/**
	 * Called from dispatchTouchEvent after a release on the main button: onLongClick for presses
	 * over 1500 ms, onClick otherwise.
	 */
	public interface OnSpeechButtonLintener {
		void onClick();
		void onLongClick();

	}

}
