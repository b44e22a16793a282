/*
 * Shows a web page for a parsed search result, with an address panel above a browser view.
 * initIntent copies the intent's parcelable result into the shared BrowserData (focus, address
 * text, url), and handleUrl loads that url. The panel's go and speech buttons start a new text
 * search through the speech service or open a speech dialog. Static accessors let helper classes
 * store the latest RecognizerResult and reach the Handler and Timer; Handler messages then make
 * filterResult re-parse that result before the next load. Timer ticks and browser callbacks both
 * write BrowserData.progress, and updateStatus resets it, marks loading or finishes it. Some
 * results leave this page for an app, the app screen or a restaurant shop list, and finish this
 * activity.
 */
package com.iflytek.viafly.surf_internet.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.iflytek.business.speech.IRecognitionListener;
import com.iflytek.business.speech.RecognizerResult;
import com.iflytek.business.speech.SpeechServiceUtil;
import com.iflytek.viafly.R;
import com.iflytek.viafly.app.ui.AppMainActivity;
import com.iflytek.viafly.restaurant.entities.RestaurantFilterResult;
import com.iflytek.viafly.restaurant.ui.ShopListActivity;
import com.iflytek.viafly.surf_internet.entites.SurfInternetFilterResult;
import com.iflytek.viafly.ui.model.activity.BaseAddressPanelActivity;
import com.iflytek.viafly.ui.model.activity.SpeechDialog;

import java.util.ArrayList;
import java.util.Timer;

import unnamed.AddressPanelListener;
import unnamed.AppItem;
import unnamed.AppManager;
import unnamed.BrowserData;
import unnamed.BrowserViewListener;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import unnamed.SurfInternetParser;
import unnamed.InputHelper;
import unnamed.AppLogger;
import unnamed.ProgressTask;
import unnamed.RestaurantConverter;
import unnamed.SpeechErrorMapper;
import unnamed.SurfSearchListener;

/**
 * 上网Activity
 */
public class SurfInternetActivity extends BaseAddressPanelActivity
    implements BrowserViewListener, AddressPanelListener, SpeechServiceUtil.ISpeechInitListener {
    private static final String TAG = "SurfInternetActivity";
    
    /**
     * Latest parsed result, replaced by initIntent and by each filterResult pass;
     * handleIntentOperation and dealAppResult read it.
     */
    private SurfInternetFilterResult mResult;
    private SurfBrowserView mSurfBrowserView;
    
    /**
     * Shared page state: attachResultData fills focus, addressText and url, updateStatus and
     * onProgressChanged own loading and progress, and onStartLoading keeps params.
     */
    private BrowserData mBrowserData = new BrowserData();

    /**
     * Handler消息定义
     */
    private static final int MSG_APP_PAGE_START = 1011;
    /**
     * MSG_APP_PAGE_START and MSG_APP_JSBRIDGE_CALL both re-run filterResult on the stored result;
     * only the second also writes the address text before loading.
     */
    private static final int MSG_APP_JSBRIDGE_CALL = 1012;
    // 网络出错提示
    private static final int MSG_APP_PAGE_ERROR = 1021;
    // 文本搜索时间轮询
    private static final int MSG_APP_TEXT_SEARCH_REPEAT = 1031;
    
    /**
     * 页面状态定义
     */
    // 初始状态
    private final static int STATUS_INIT = 103;
    // 开始加载状态
    private final static int STATUS_LOADING = 102;
    // 加载结束状态
    private final static int STATUS_FINISH = 101;

    /** Speech dialog request code  */
    private static final int REQUEST_CODE_RECOGNIZE = 0;

    /**控制刷新的进度条是否有效**/
    private boolean progressEnabled = true;
    
    /**
     * Created in onCreate before handleIntentOperation runs; every use in this class checks it for
     * null, and stop() is called before each new search.
     */
    private InputHelper inputHelper;

    /** 从对话模式打开 / 从首页打开 */
    private boolean fromDialogMode = false;
    /**
     * Both flags are set by initIntent and default to false when the extra is absent; the tip is
     * output only when fromHome is true and fromDialogMode is false.
     */
    private boolean fromHome = false;

    /** 地址栏 */
    private SurfAddressView addressPanel;

    /** 语音服务，用于文本搜索 */
    private SpeechServiceUtil speechEngine;

    /** 文本搜索的结果回调 */
    private IRecognitionListener searchParams = new SurfSearchListener(this);

    /** 最近一次搜索结果 */
    private RecognizerResult recognizerResult;

    /** 消息交给handleMsg处理 */
    private Handler handler = new Handler() {
        // The Handler is built with the activity, so handleMsg runs on that thread's looper even
        // for messages sent from timer threads.
        @Override
        public void handleMessage(Message msg) {
            handleMsg(msg);
        }
    };

    /**
     * Stores the result that the next page-start or bridge message passes to filterResult; each
     * static setter here returns the value it stored.
     */
    public static RecognizerResult setRecognizerResult(SurfInternetActivity activity, RecognizerResult result) {
        activity.recognizerResult = result;
        return result;
    }

    // 供进度定时任务访问的方法
    public static BrowserData getBrowserData(SurfInternetActivity activity) {
        return activity.mBrowserData;
    }

    /**
     * Only replaces the reference; the previous timer is not cancelled here, and handleMsg and
     * resetSearchState cancel only the timer stored at that moment.
     */
    public static Timer setSearchTimer(SurfInternetActivity activity, Timer timer) {
        activity.mTimer = timer;
        return timer;
    }

    /**
     * With the flag cleared, MSG_APP_TEXT_SEARCH_REPEAT ticks leave the progress value and bar
     * untouched.
     */
    public static boolean setProgressEnabled(SurfInternetActivity activity, boolean enabled) {
        activity.progressEnabled = enabled;
        return enabled;
    }

    public static Handler getHandler(SurfInternetActivity activity) {
        return activity.handler;
    }

    public static Timer getSearchTimer(SurfInternetActivity activity) {
        return activity.mTimer;
    }
    
    /**
     * 处理传递过来的intent操作
     * 
     * @param intent
     */
    private void handleIntentOperation(Intent intent) {
        if (inputHelper == null || !inputHelper.canOutput(intent)) {
            return;
        }
        // 从语音窗口打开或不是从首页打开的，直接return，不做处理
        if (fromDialogMode || !fromHome) {
            return;
        }
        
        if (mResult != null) {
            String focus = mResult.getFocus();
            // Only these ten focus values output the tip; any other focus produces no output.
            // getFocus must return a non-null value here, or equals is called on null.
            if (focus.equals("app") || focus.equals("flight") || focus.equals("train")
                || focus.equals("lbs") || focus.equals("other") || focus.equals("map")
                || focus.equals("website") || focus.equals("websearch") || focus.equals("stock")
                || focus.equals("restaurant")) {
                // 使用inputHelper输出
                inputHelper.output(mResult.getTip());
            }
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppLogger.d(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        // The input helper must exist before handleIntentOperation, which returns at once when it
        // is null; the speech service reports readiness later through onSpeechInit.
        initInputHelper();
        speechEngine = new SpeechServiceUtil(this, this);
        handleIntentOperation(getIntent());
        
        // The stored url is loaded even when handleIntentOperation returned early.
        this.handleUrl(mBrowserData.url);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is checked by inputHelper, but mResult and the mode flags are read as
        // they are currently stored, and then the stored url is loaded again.
        handleIntentOperation(intent);
        this.handleUrl(mBrowserData.url);
    }

    private void initInputHelper() {
        inputHelper = new InputHelper(this, null);
    }
    
    @Override
    protected void onStop() {
        AppLogger.d(TAG, "onStop()");
        if (inputHelper != null) {
            inputHelper.stop();
        }
        // Platform notifications are turned off here and back on in onResume; browser timers are
        // likewise paired between onPause and onResume.
        mSurfBrowserView.disablePlatformNotifications();
        super.onStop();
    }
    /**
     * 重写onResume方法
     */
    @Override
    protected void onResume() {
        AppLogger.d(TAG, "onResume()");
        mSurfBrowserView.resumeTimers();
        mSurfBrowserView.enablePlatformNotifications();
        super.onResume();
    }
    /**
     * 重写onPause方法
     */
    @Override
    protected void onPause() {
        AppLogger.d(TAG, "onPause()");
        mSurfBrowserView.pauseTimers();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        AppLogger.d(TAG, "onDestroy()");
        // The browser cache is cleared before the speech service and input helper are released.
        this.clearCach();
        if (speechEngine != null) {
            speechEngine.destroy();
        }
        if (inputHelper != null) {
            inputHelper.destroy();
        }
        super.onDestroy();
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        AppLogger.d(TAG, "onConfigurationChanged()");
    	// An exception from the base configuration handling is printed and swallowed, so the focus
    	// handling below still runs.
    	try{
    		super.onConfigurationChanged(newConfig);
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	if(newConfig.hardKeyboardHidden == 2){
    		mSurfBrowserView.requestFocus();
    		addressPanel.setSpeechEnable(true);
    	}
    }
    
    /**
     * 重写按键响应方法
     * @param keyCode 
     * @param event
     * @return 按键消耗
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AppLogger.d(TAG, "onKeyDown()");
        boolean used = false;
        // Back first walks the browser history; only when there is no page to go back to, or for
        // any other key, does the base class handle the key. Enter is treated like any other key.
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            if (mSurfBrowserView.canGoBackPage()) {
                mSurfBrowserView.goBackPage();
                used = true;
            }
            break;
        case KeyEvent.KEYCODE_ENTER:
            break;
        default:
            break;
        }
        if (!used) {
            used = super.onKeyDown(keyCode, event);
        }
        return used;
    }
    
    /** 显示主体内容.
     * @param content
     */
    @Override
    protected void setBody(ViewGroup content) {
        AppLogger.d(TAG, "setBody()");
        // The address panel is added to the content before the browser view. The activity listens
        // to both: clicks arrive through AddressPanelListener and page events through
        // BrowserViewListener.
        addressPanel = new SurfAddressView(this);
        addressPanel.setListener(this);
        content.addView(addressPanel);
        mSurfBrowserView = new SurfBrowserView(this);
        mSurfBrowserView.setLayoutParams(new LinearLayout.LayoutParams
                (LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        mSurfBrowserView.setGravity(Gravity.CENTER_HORIZONTAL);

        content.addView(mSurfBrowserView);
        content.setBackgroundResource(R.drawable.white);
        mSurfBrowserView.setOnBrowserViewListener(this);
    }
    
    /** 初始化各项参数.
     * @param intent
     * @return
     */
    @Override
    protected boolean initIntent(Intent intent) {
        AppLogger.d(TAG, "initIntent()");
        boolean resultInitOk = false;
        if (intent == null) {
            AppLogger.d(TAG, "------>> intent=null");
            return false;
        } else {
            mResult = intent.getParcelableExtra("com.iflytek.viafly.surf_internet_item");
            fromDialogMode = intent.getBooleanExtra("com.iflytek.viafly.FROM_DIALOG_MODE", false);
            fromHome = intent.getBooleanExtra("com.iflytek.viafly.FROM_HOME", false);
            if (mResult != null) {
                // mFocus is set only here in this class and stays fixed; filterResult compares
                // every later recognizer result against it, even when this method returns false.
                mFocus = mResult.getFocus();
                
                // The boolean from attachResultData is not used here. Only a non-empty focus and
                // display text are needed for initIntent to return true.
                this.attachResultData(mResult);
                // 搜索类型或地址栏文字为空时返回false
                if (mBrowserData.focus == null || mBrowserData.focus.length() == 0
                    || mBrowserData.addressText == null || mBrowserData.addressText.length() == 0) {
                    return false;
                } else {
                    AppLogger.d(TAG, "------>> get result=" + mBrowserData.toString());
                    resultInitOk = true;
                }
            } else {
                AppLogger.d(TAG, "------>> SurfInternetItem=null");
            }
        }
        return resultInitOk;
    }
    
    /** 处理语音识别结果,如果处理了该结果,返回true,否则返回false.
     * @param result
     * @return
     */
    protected boolean filterResult(RecognizerResult result) {
        AppLogger.d(TAG, "filterResult()");
        // 判断结果是否为本语义的结果
        if (result != null
            && (mFocus.equals(result.mFocus)
                || (mFocus.equals("website") && result.mFocus
                    .equals("other")) || (mFocus.equals("other") && result.mFocus
                .equals("website")))) {
            // 解析结果
            FilterResult filterResult = new SurfInternetParser().parse(result);

            // 上网语义内容
            if (filterResult != null
                && filterResult instanceof SurfInternetFilterResult) {
                mResult = (SurfInternetFilterResult)filterResult;
                // A fail status shows the parser's own tip and returns false without the generic
                // dialog.
                if ("fail".equals(mResult.getStatus())) {
                    String title = getString(R.string.tip);
                    String content = mResult.getTip();
                    showErrorDialog(title, content);
                    return false;
                }
                // viafly特殊处理
                if (mResult != null && mResult.getFocus().equals("app")) {
                    // App results return true only for a search with a url. Otherwise
                    // dealAppResult may already have finished this activity.
                    return dealAppResult();
                }
                else if (mResult != null && attachResultData(mResult)) {
                    return true;
                }
            } else if (filterResult != null && filterResult instanceof RestaurantFilterResult) {
                RestaurantFilterResult restaurantResult = (RestaurantFilterResult) filterResult;
                if (restaurantResult != null) {
                    if ("fail".equals(restaurantResult.getStatus())) {
                        String title = getString(R.string.tip);
                        String content = restaurantResult.getTip();
                        showErrorDialog(title, content);
                        return false;
                    }
                    // A restaurant result with a url is converted and shown in this browser. One
                    // with only a shop list opens the list screen and finishes this page. If both
                    // are null, the conversion yields no url, or the launch fails, the generic
                    // dialog follows.
                    if (restaurantResult.getUrl() != null) {
                        // 转换RestaurantFilterResult对象为SurfInternetFilterResult对象
                        mResult = RestaurantConverter.toSurfInternetResult(restaurantResult);
                        if (mResult != null && attachResultData(mResult)) {
                            return true;
                        }
                    } else if (restaurantResult.getShopList() != null) {
                        // RestaurantFilterResult对象直接跳转
                        if (startShopListActivity(restaurantResult)) {
                            // Returns false so callers load nothing, since finish() has already
                            // been requested.
                            finish();
                            return false;
                        }
                    }
                }
            }
        }
        // Every path that did not return earlier ends here.
        String title = getString(R.string.tip);
        String content = getString(R.string.custom_title_no_result);
        showErrorDialog(title, content);
        return false;
    }
    
    /**
     * 点击清除按钮事件在派生类中处理.
     */
    protected void onClickClear() {
        AppLogger.d(TAG, "onClickClear()");
        // While a page is loading the clear button stops the load; otherwise it empties the
        // address text.
        if (mBrowserData.loading) {
            mSurfBrowserView.stopLoading();
            mBrowserData.loading = false;
        } else {
            this.addressPanel.setAddressContent("");
        }
    }

    protected void handleMsg(android.os.Message msg) {
        AppLogger.d(TAG, "handleMsg()");
        // Any message other than a progress tick counts as the search's answer. The polling timer
        // is cancelled and ticks are disabled, and for the app focus the bar is also reset to
        // zero.
        if (msg.what != MSG_APP_TEXT_SEARCH_REPEAT) {
            AppLogger.d(TAG, "--------->> onSearchText() return result");
            if (mTimer != null) {
                this.mTimer.cancel();
                mTimer = null;
                progressEnabled = false;
                AppLogger.d(TAG, "--------->> cancel text search's Timer|set update progress switch="
                        + progressEnabled);
            }
            if ("app".equals(mBrowserData.focus)) {
                AppLogger.d(TAG, "--------->> cancel text search's Timer|set update progress switch="
                        + progressEnabled);
                mBrowserData.progress = 0;
                this.addressPanel.setProgressBar(0);
            }
        }
        switch (msg.what) {
        case MSG_APP_PAGE_START:
            // On success filterResult has already refreshed mBrowserData, so the new url is
            // loaded; on failure the page state is reset.
            if (filterResult(this.recognizerResult)) {
                handleUrl(mBrowserData.url);
            } else {
                updateStatus(STATUS_INIT);
            }
            break;
        case MSG_APP_JSBRIDGE_CALL:
            if (filterResult(this.recognizerResult)) {
                addressPanel.setAddressContent(mBrowserData.addressText);
                handleUrl(mBrowserData.url);
            } else {
                updateStatus(STATUS_INIT);
            }
            break;
        case MSG_APP_PAGE_ERROR:
            updateStatus(STATUS_INIT);
            // 网络出错
            int netErrResId = msg.arg1;
            int[] netResIds = SpeechErrorMapper.getErrorResources(netErrResId);
            int titleResId = netResIds[0];
            int contentResId = netResIds[1];

            String showTitle = this.getString(titleResId);
            String showContent = this.getString(contentResId)
                    + "（" + netErrResId + "）";

            showErrorDialog(showTitle, showContent);
            break;
        case MSG_APP_TEXT_SEARCH_REPEAT:
            // Ticks count only while progressEnabled is true, which showSearchProgressbar sets and
            // which resetSearchState, handleMsg and setProgressEnabled can clear.
            if (progressEnabled) {
                mBrowserData.progress++;
                if (addressPanel != null) {
                    this.addressPanel.setProgressBar(mBrowserData.progress);
                    AppLogger.d(TAG, "--------->> handleMessage()|update text search progress|progress="
                            + mBrowserData.progress);
                }
            }
            break;
        default:
            break;
        }
    }
    
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Progress never moves backwards: a lower report advances the stored value by one instead.
        // For example, stored 40 and a report of 30 show 41. Stored 99 and a report of 50 make it
        // 100 and return without finishing. The page is finished only when a report at or above
        // the stored value equals exactly 100.
        if (newProgress < mBrowserData.progress) {
            AppLogger.d(TAG, "--------->> newProgress < mBrowserData.progress");
            mBrowserData.progress++;
            if (mBrowserData.progress >= 100) {
                return;
            }
        } else {
            mBrowserData.progress = newProgress;
        }
        if (mBrowserData.progress == 100) {
            updateStatus(STATUS_FINISH);
        } else {
            addressPanel.setProgressBar(mBrowserData.progress);
        }
    }
    
    @Override
    public void onReceivedError(WebView view, int errCode, String description, String failingUrl) {
        // A load error is handled like a finished page: loading is cleared and the bar is reset,
        // with no error dialog.
        this.updateStatus(STATUS_FINISH);
    }
    
    @Override
    public void onPageFinished(WebView view, String url) {
        this.updateStatus(STATUS_FINISH);
    }
    
    @Override
    public void onStartLoading(String params) {
        // Keeps the browser view's params and marks loading, which makes the clear button stop the
        // load.
        mBrowserData.params = params;
        this.updateStatus(STATUS_LOADING);
    }
     
    /**
     * 销毁被绑定的欲操作的SurfBrowserView对象
     */
    @Override
    protected void clearCach() {
        // The base state is cleared first, then the browser view's cache.
        super.clearCach();
        mSurfBrowserView.clearCache();
    }
    
    private void handleUrl(String url) {
        AppLogger.d(TAG, "handleUrl()|url=" + url);
        // Skipped while finishing, for example after dealAppResult or a shop-list jump called
        // finish(). A load the browser view refuses is marked finished at once, so the loading
        // flag and bar are reset.
        if (!isFinishing()) {
            // 如果打开页面失败，则调用updateStatus()方法
            if (!mSurfBrowserView.loadUrl(url)) {
                updateStatus(STATUS_FINISH);
            }
            // 设置地址栏显示的文字
            addressPanel.setAddressContent(mBrowserData.addressText);
        }
    }

    // 更新加载状态
    private void updateStatus(int status) {
        AppLogger.d(TAG, "updateStatus()");
        // INIT cancels the search timer, drops address focus, stops any load and zeroes the bar.
        // LOADING only sets the flag and enables speech. FINISH clears loading and zeroes the bar.
        // Any other value does nothing.
        if (isFinishing()) {
            // 界面取消显示时不进行操作
            return;
        }
        if (STATUS_INIT == status) {
            AppLogger.d(TAG, "updateStatus()|status=STATUS_INIT");
            resetSearchState();
            // 地址栏失去焦点
            AppLogger.d(TAG, "-------->>  Address clear focus");
            addressPanel.getEditText().clearFocus();
            // 先停止加载再设置进度值
            if (mBrowserData.loading) {
                AppLogger.d(TAG, "-------->> webview:stopLoading()");
                mSurfBrowserView.stopLoading();
                mBrowserData.loading = false;
            }
            mBrowserData.progress = 0;
            addressPanel.setProgressBar(0);
        } else if (STATUS_LOADING == status) {
            AppLogger.d(TAG, "updateStatus()|status=STATUS_LOADING");
            mBrowserData.loading = true;
            addressPanel.setSpeechEnable(true);
        } else if (STATUS_FINISH == status) {
            AppLogger.d(TAG, "updateStatus()|status=STATUS_FINISH");
            mBrowserData.loading = false;
            mBrowserData.progress = 0;
            addressPanel.setProgressBar(0);
        }
    }
    
    /**
     * Focus, search name and url are copied even when the url is empty, so a false return still
     * leaves the new focus and address text in mBrowserData; true means a non-empty url is ready
     * for handleUrl.
     */
    private boolean attachResultData(SurfInternetFilterResult result) {
        AppLogger.d(TAG, "attachResultData()");
        if (result == null) {
            return false;
        }
        if (mBrowserData == null) {
            mBrowserData = new BrowserData();
        }
        mBrowserData.focus = result.getFocus();
        mBrowserData.addressText = result.getSearchName();
        mBrowserData.url = result.getSearchUrl();
        if (mBrowserData.url == null || mBrowserData.url.equals("")) {
            AppLogger.d(TAG, "attachResultData()| url=null -> return false");
            return false;
        } else {
            return true;
        }
    }
    
    /**
     * A search operation with a url is stored and returns true. Any other operation with a search
     * name leaves this page: when AppManager finds exactly one app whose display name is "0", it
     * is launched if inputHelper allows output; otherwise the app screen receives the result. Both
     * cases finish this activity. A null operation, a search without a url, or a null name return
     * false and change nothing.
     */
    private boolean dealAppResult() {
        AppLogger.d(TAG, "dealAppResult()");
        if (mResult.getOperation() != null) {
            if (mResult.getOperation().equals("search")) {
                AppLogger.d(TAG, "operation is search");
                if (mResult.getSearchUrl() != null
                    && mResult.getSearchUrl().length() > 0) {
                    attachResultData(mResult);
                    return true;
                }
            } else {
                if (mResult.getSearchName() != null) {
                    String appName = mResult.getSearchName();
                    ArrayList<AppItem> list = AppManager.getInstance().searchApps(appName);
                    // 仅1个应用，且状态为"0"
                    if (list != null && list.size() == 1 && "0".equals(list.get(0).getDisplayName())) {
                        // 直接打开应用
                        if (inputHelper != null && inputHelper.canOutput((Intent) null)) {
                            AppManager.getInstance().launchApp(list.get(0));
                        }
                        finish();
                    } else {
                    	// 现跳转到应用语义页面
                    	Intent intent = new Intent(this, AppMainActivity.class);
                        // NEW_TASK with CLEAR_TOP starts the target and removes activities above
                        // an existing instance of it in its task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("extra_app_param", mResult);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * Returns true only when startActivity did not throw; any exception is printed and gives
     * false, so filterResult shows its no-result dialog instead of finishing.
     */
    private boolean startShopListActivity(RestaurantFilterResult result) {
        AppLogger.d(TAG, "startShopListActivity()");
        Intent intent = new Intent(this, ShopListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("extra_param_restaurant_result", result);
        try {
            startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    
    protected void showSearchProgressbar() {
        AppLogger.d(TAG, "------->> showSearchProgressbar()");
        // An existing timer is reused. In onSearchText, updateStatus(STATUS_INIT) has already
        // cancelled and cleared it, so a fresh Timer is created there. The task runs at once and
        // then every 100 ms, starting from progress zero.
        if (this.mTimer == null) {
            this.mTimer = new Timer();
        }
        mBrowserData.progress = 0;
        progressEnabled = true;
        this.mTimer.schedule(new ProgressTask(this), 0, 100);
    }

    protected void onSearchText(String content) {
        if (inputHelper != null) {
            inputHelper.stop();
        }

        // 解决未完成的状态
        this.updateStatus(STATUS_INIT);

        // Searches only after onSpeechInit has reported the service ready; before that, the text
        // is logged and dropped. Focus website or other is sent as the websearch scene; for
        // example, focus stock stays stock.
        if (mIsSpeechInitOk) {
        	String webScene = mBrowserData.focus;
        	if("website".equals(mBrowserData.focus) || "other".equals(mBrowserData.focus)) {
        		webScene = "websearch";
        	}
            speechEngine.searchText(webScene, content, searchParams);
            showSearchProgressbar();
            // 进度条更新
            AppLogger.d(TAG, "---->> searchText()|mFocus=" + mFocus
                + "|content=" + content);
        } else {
            AppLogger.d(TAG, "------>> mIsSpeechInitOk=" + mIsSpeechInitOk + " -> return");
        }
    }

    @Override
    public void onExit() {
        finish();
    }

    /**
     * 浏览器启动语音操作.
     */
    protected void onSearchVoice() {
        if (inputHelper != null) {
            inputHelper.stop();
        }
        
        // 解决未完成的状态
        this.updateStatus(STATUS_INIT);          
       
        // The speech dialog gets the current title and the same scene mapping as onSearchText. A
        // missing dialog activity or any other launch error is logged and ignored, leaving the
        // page in its reset state.
        Intent intent = new Intent(this, SpeechDialog.class);
        // 将标题通过intent发送给对话框-使其显示标题
        String title = mTitleName.getText().toString();
        intent.putExtra("title", title);
        String webScene = mBrowserData.focus;
    	if("website".equals(mBrowserData.focus) || "other".equals(mBrowserData.focus)) {
    		webScene = "websearch";
    	}
        intent.putExtra("web_scene", webScene);
        intent.putExtra("start_from_widget", false);

        try {
            startActivityForResult(intent, REQUEST_CODE_RECOGNIZE);
            AppLogger.d(TAG, "start speech dialog activity...");
        } catch (ActivityNotFoundException e) {
            AppLogger.w(TAG, "-------->> Couldn't find the Activity");
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    protected void onBodyAreaTouched() {
        // 若手指点击页面，请求webview获取焦点
        if (mSurfBrowserView.isShown() && !mSurfBrowserView.hasFocus()) {
            mSurfBrowserView.requestFocus();
            AppLogger.d(TAG, "-------->> dispatchTouchEvent()|mSurfBrowserView get Focus");
        }
    }

    /** 取消文本搜索的进度轮询 */
    private void resetSearchState() {
        // Called from updateStatus(STATUS_INIT). Cancelling discards the scheduled tasks, and
        // clearing the flag keeps ticks already queued on the handler from moving the bar.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        progressEnabled = false;
    }

    /**
     * The address panel callbacks forward to the protected handlers of this class.
     */
    @Override
    public void onClearClick() {
        onClickClear();
    }

    @Override
    public void onGoClick(String content) {
        onSearchText(content);
    }

    @Override
    public void onSpeechClick() {
        onSearchVoice();
    }

    @Override
    public void onSpeechInit() {
        // Once set, the flag is never cleared in this class, so every later onSearchText call
        // reaches the speech service.
        mIsSpeechInitOk = true;
    }
}
