/*
 * Shows the results of a music search described by plugin XML, mixing songs found on the phone's
 * storage with songs from a network search, and plays the song the user picks. The XML is parsed
 * into a SearchPack; a request pack first sends the XML as an HTTP request and switches to a
 * result pack when the reply arrives, while a result pack is shown at once. Local songs come from
 * a cached list of files, filtered by the pack's search items. They are refreshed by a
 * media-scanner broadcast, whose completion starts a LocalSearchThread that reports back through
 * searchComplete or searchError. The adapter holds the visible local and net lists, shows five
 * rows of each first and adds more in pages of up to ten, with extra net pages fetched from the
 * server by cache id. An optional delayed auto-play starts the first song unless the user touches
 * the list, starts a scan or the activity goes to the background.
 */
package com.iflytek.womusicplugin;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.localsearch.LocalSearchCache;
import com.iflytek.localsearch.LocalSearchEngine;
import com.iflytek.localsearch.LocalSearchListener;
import com.iflytek.localsearch.LocalSearchThread;
import com.iflytek.localsearch.LocalSearchType;
import com.iflytek.localsearch.SdcardRefreshReceiver;
import com.iflytek.womusicplugin.control.CustomProgressDialog;
import com.iflytek.womusicplugin.imp.BaseRequestHandler;
import com.iflytek.womusicplugin.imp.BaseResult;
import com.iflytek.womusicplugin.imp.CacheRequest;
import com.iflytek.womusicplugin.imp.ClientInfo;
import com.iflytek.womusicplugin.imp.ForceExitReceiver;
import com.iflytek.womusicplugin.imp.HttpRequestInvoker;
import com.iflytek.womusicplugin.imp.HttpRequestListener;
import com.iflytek.womusicplugin.imp.SearchPack;
import com.iflytek.womusicplugin.imp.SearchPack.PackType;
import com.iflytek.womusicplugin.imp.SearchResult;
import com.iflytek.womusicplugin.imp.SongItem;
import com.iflytek.womusicplugin.imp.SysSettings;
import com.iflytek.womusicplugin.imp.WoMusicPluginImp;
import com.iflytek.womusicplugin.imp.XmlRequest;
import com.iflytek.womusicplugin.inf.ExitInfo;
import com.iflytek.womusicplugin.inf.PlayableItemInf;
import com.iflytek.womusicplugin.inf.PlayerInf;
import com.iflytek.womusicplugin.inf.PluginResource;
import com.iflytek.womusicplugin.inf.SearchItemBase;
import com.iflytek.womusicplugin.inf.WoMusicPlugin;
import com.iflytek.womusicplugin.inf.WoMusicPluginFactory;
import com.iflytek.womusicplugin.inf.WoMusicPluginListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SearchResultActivity extends WoMusicPluginBaseActivity implements AdapterView.OnItemClickListener,
        HttpRequestListener, WoMusicPluginListener, com.iflytek.womusicplugin.control.CustomProgressDialog.OnTimeoutListener,
        DialogInterface.OnCancelListener, ForceExitReceiver.ExitListener, WoMusicPluginImp.OnStartListener, OnClickSearchResultItemListener,
        SdcardRefreshReceiver.OnRefreshFinishedListener, LocalSearchListener {

    public static final String PRIVATE_URL = "http://woting.example/updatewebservice/"; 
    private String mXml;
    private PluginResource mRes;
    private SearchPack mSearchPack;
    private TextView mSearchResultTitle;
    private ListView mSongListView;
    public static final boolean IS_PLUGIN = true;
    private SearchResultItemAdapter mAdapter;
    private ForceExitReceiver mExitReceiver;
    public static final String PUBLIC_URL = "http://woting.example/updatewebservice/";
    private boolean mIsRegExitRec;
    /**
     * Set when the user cancels the scan dialog; scanAgain then shows cached songs instead of
     * starting a search thread, and each new scan clears it first.
     */
    private boolean mCancel = false; // 扫描取消
    private ProgressDialog mProgressDlg = null; // 扫描Dialog
    private BaseRequestHandler mRequestHandler = null;
    private CustomProgressDialog mWaitDlg = null;
    /**
     * Created on the first "more" request and reused for every later page request.
     */
    private OnGetMoreListener mGetMoreListner = null;
    /**
     * True between onResume and onPause; onForceExit acts only while this is true.
     */
    private boolean mIsActive = false;
    private LocalSearchEngine mLocalSearchEngine = null; // 本地搜索引擎
    private LocalSearchThread mLocalSearchThread = null; // 搜索线程
    /**
     * Every song file known on storage, loaded from LocalSearchCache and refilled after a scan;
     * getFromLocalMusic filters this list against the search items.
     */
    private ArrayList<SongItem> mFileMusicItems = null;  // 文件歌曲列表
    /**
     * The file songs that match the current search items; the adapter shows the first five and
     * pages the rest in steps of ten.
     */
    private ArrayList<SongItem> mSearchedLocalItems = null;
    /**
     * Number of net rows the adapter reported as shown at the last "more" click; OnGetMoreListener
     * starts its next page from this offset.
     */
    private int mNetHaveShowCount = 0;
    /**
     * Set before opening the file browser so that onResume knows to check whether a new scan
     * directory was chosen.
     */
    private boolean isSettingScanDir = false;
    private boolean isChangedDir = false;
    private SdcardRefreshReceiver mSdcardRefreshRec; // 扫描Receiver
    private boolean isNeedAutoplay = false;
    /**
     * Delay in seconds before auto-play; zero disables the timer in startAutoPlay.
     */
    private float mAutoPlayTime = 0f;            //时间是秒
    /**
     * Once true, a pending auto-play timer does nothing; set by list touches, onPause and
     * onScanLocalMusic, and cleared again only in initActivity.
     */
    private boolean isManualStopAutoPlay = false;   //是否手动停止autoPlay
    /**
     * Reads the auto-play switch and delay from plugin string resources; the delay string must
     * parse as a float and is read only when the switch is "true" in any case. For example, "1.5"
     * gives 1.5 seconds, while "-2" is clamped to 0, which turns auto-play off.
     */
    private void initAutoPlayParam() {
        String isAutoStr = getString(mRes.getTextId("wo_isneed_autoplay"));
        isNeedAutoplay = (isAutoStr == null) ? false : "true".equalsIgnoreCase(isAutoStr);
        if (isNeedAutoplay) {
            String autoTimeStr = getString(mRes.getTextId("wo_autoplaytime"));
            mAutoPlayTime = Float.valueOf(autoTimeStr);
            if (mAutoPlayTime <= 0) {
                mAutoPlayTime = 0f;
            }
        }
    }
    
    private boolean isManualStopAutoPlay() {
        return isManualStopAutoPlay;
    }
    
    /**
     * Prefers the first matched local song; only when there is none does it fall back to the first
     * song in the adapter's net list. If both lists are empty, nothing is played.
     */
    private void autoPlayFirstMusic() {
        boolean isAutoPlay = true;
        if (mSearchedLocalItems != null && mSearchedLocalItems.size() > 0) {
            PlayableItemInf autoPlayItem = (PlayableItemInf) mSearchedLocalItems.get(0);
            if (autoPlayItem != null) {
                play(mSearchedLocalItems.get(0));
                isAutoPlay = false;
            }
        }
        if (isAutoPlay) {
            if (mAdapter != null) {
                List<SongItem> netList = mAdapter.getNetList();
                if (netList != null && netList.size() > 0) {
                    play(netList.get(0));
                }
            }
        }
    }
    
    /**
     * Waits on a plain background thread, then hands control back to the UI thread, because play()
     * shows toasts and starts the player activity. The manual-stop flag is checked only after the
     * full delay, so a touch at any point during the wait cancels the play.
     */
    private void startAutoPlay() {
        if (isNeedAutoplay && mAutoPlayTime > 0) {
            (new Thread(new Runnable() {
                
                public void run() {
                    try {
                        // The seconds are converted to milliseconds and truncated, so 2.5 becomes
                        // 2500 ms and 0.0004 becomes 0.
                        Thread.sleep((long)(mAutoPlayTime*1000));
                        if (!isManualStopAutoPlay()) {
                            runOnUiThread(new Runnable() {
                                
                                public void run() {
                                    autoPlayFirstMusic();
                                }
                            });
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            })).start();
        }
    }

    /**
     * The order matters: the cached song list and the exit receiver are set up before initData,
     * because initData may call finish. A request pack sends its HTTP request before the list is
     * built, so the reply arrives later through onHttpRequestCompleted. After a return from the
     * directory settings, only the title is set and a rescan runs instead of update, and in that
     * case auto-play is not started.
     */
    public void onCreate(Bundle savedInstanceState) {
        getWindow().setFormat(PixelFormat.RGBA_8888);
        super.onCreate(savedInstanceState);
        mIsRegExitRec = false;
        // May be null; getFromLocalMusic and the scan cancel handler both cope with a null list.
        mFileMusicItems = LocalSearchCache.getInstance().loadSongItemFormLocal(this);
        addExitReceiver();
        if (initData() < 0) { // 初始化数据
            finish();
        } else {
            setContentView(mRes.getLayoutId("layoutid_search_result"));
            mSearchResultTitle = (TextView) findViewById(mRes.getViewId("viewid_search_result_title"));
            mSongListView = (ListView) findViewById(mRes.getViewId("viewid_search_result_list"));
            if (mSearchPack.getPackType() == PackType.Request) { // 请求类型
                request(); // 请求数据
            }
            // Clears the "directory set" flag so that onResume reacts only to a directory chosen
            // after this point.
            WoMusicPluginFactory.setIsSetdirSucc(false);
            isChangedDir = WoMusicPluginFactory.isChangedDirInSetting();
            if (isChangedDir) { // 从设置目录回来，刷新本地歌曲
                WoMusicPluginFactory.setChangedDirInSetting(false, this);
                if (mSearchPack != null) {
                    String title = mSearchPack.getTitle();
                    SearchResult searchResult = mSearchPack.getResult();
                    List<SearchItemBase> searchItems = null;
                    if (searchResult != null) {
                        searchItems = searchResult.getSearchList();
                    }
                    setTitle(searchItems, title);
                }
                showProgressDialog();
                sdcardRefresh();
            } else {
                update(); // 更新界面
                initAutoPlayParam();
                startAutoPlay();
            }
        }
    }

    /**
     * The flag keeps the receiver from being registered twice; initActivity removes and re-adds it
     * when the activity receives a new intent.
     */
    private void addExitReceiver() {
        if (!mIsRegExitRec) {
            mExitReceiver = new ForceExitReceiver(this);
            IntentFilter inf = new IntentFilter();
            inf.addAction("com.iflytek.womusicplugin.action");
            mIsRegExitRec = true;
            registerReceiver(mExitReceiver, inf);
        }
    }
    
    /**
     * Unregisters only when the flag says the receiver is registered, so onDestroy can call this
     * after initActivity without a double unregister.
     */
    private void removeExitReceiver() {
        if (mIsRegExitRec) {
            unregisterReceiver(mExitReceiver);
            mIsRegExitRec = false;
        }
    }
    
    /**
     * Moving to the background marks the page inactive, so forced-exit broadcasts are ignored, and
     * it also stops any pending auto-play for good.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mIsActive = false;
        isManualStopAutoPlay = true;//程序在后台，停止自动播放
    }
    
    /**
     * A new spinner dialog is created for each scan. Cancelling it, with the back key since
     * outside touches are disabled, stops the running local search and leaves the list showing
     * whatever songs are already known.
     */
    private void showProgressDialog() { // 显示扫描Dialog
        mProgressDlg = new ProgressDialog(this);
        mProgressDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER); // 圈圈
        mProgressDlg.setMessage("正在搜索..."); 
        mProgressDlg.setCanceledOnTouchOutside(false);
        mProgressDlg.setIndeterminate(false);
        mProgressDlg.setCancelable(true);
        // Both the thread and the engine are cancelled, then the thread is stopped, and both
        // references are cleared so that a later scanAgain can build fresh ones.
        mProgressDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {

            public void onCancel(DialogInterface dialog) { // 取消扫描
                WoMusicPluginFactory.log("YWCHEN", "mProgressDlg 取消");
                mCancel = true;
                if (mLocalSearchThread != null) { // 取消线程
                    mLocalSearchThread.cancel();
                }
                if (mLocalSearchEngine != null) { // 取消搜索
                    mLocalSearchEngine.cancel();
                }
                try {
                    if (mLocalSearchThread != null) { // 停止线程
                        mLocalSearchThread.stop();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mLocalSearchThread = null; // 线程清空
                mLocalSearchEngine = null; // 搜索引擎清空
                // With no file list yet, an empty list is created and cached, so the local section
                // shows zero songs instead of staying in a scanning state.
                if (mFileMusicItems == null) { // 文件歌曲列表检查
                    mFileMusicItems = new ArrayList<SongItem>();
                    LocalSearchCache.getInstance()
                            .setSongItems(SearchResultActivity.this,mFileMusicItems); // 缓存到本地内存
                }
                // Without an adapter, update builds the whole list; otherwise only the scanning
                // row is turned off.
                if (mAdapter != null) { // 本地列表检查
                    mAdapter.setScaning(false); // 不在扫描
                    mAdapter.notifyDataSetChanged(); // 更新本地列表
                } else {
                    update(); // 更新本地列表
                }
            }
        });
        mProgressDlg.show();
    }

    /**
     * The reference is cleared only when the dialog was still showing; a dismissed dialog
     * reference is left as it is.
     */
    private void dismissProgressDlg() { // 关闭扫描Dialog
        if (mProgressDlg != null && mProgressDlg.isShowing()) {
            mProgressDlg.dismiss();
            mProgressDlg = null;
        }
    }

    /**
     * Starts a rescan only when this resume follows a trip to the file browser that reports a
     * directory was set successfully. Any other resume just clears the adapter's scanning state.
     * Both flags are reset afterwards, so the rescan happens once per trip.
     */
    protected void onResume() {
        super.onResume();
        mIsActive = true;
        if (isSettingScanDir && WoMusicPluginFactory.isSetdirSucc()) {
            if (mAdapter != null) { // 界面刷新
                mCancel = false; // 没有取消扫描
                showProgressDialog();
                mAdapter.notifyDataSetChanged();
                sdcardRefresh(); // 扫描SD卡
            }
        } else {
            if (mAdapter != null) { // 界面刷新
                mAdapter.setScaning(false); // 不在扫描中
            }
        }
        isSettingScanDir = false;
        WoMusicPluginFactory.setChangedDirInSetting(false, this);
    }
    
    private boolean isActive(){
        return mIsActive;
    }

    /**
     * Returns 0 when the plugin XML parses into a pack and -1 otherwise. A request pack pushes its
     * client info to the plugin, and a result pack merges and saves its system settings. On
     * failure it records exit info (-1, -1) and finishes; the caller finishes again on the
     * negative return.
     */
    private int initData() { // 数据初始化
        int ret = -1;
        final WoMusicPluginImp imp = WoMusicPluginImp.getInstance(); // 插件操作
        mXml = imp.getXml(); // 获取插件xml
        mRes = imp.getPluginRes(); // 获取插件资源
        mSearchPack = SearchPack.parse(mXml); // 解析xml翻译成搜索包
        if (mSearchPack != null) { // 数据合法
            switch (mSearchPack.getPackType()) {
                case Request: // 请求类型
                    mergeRequestData();
                    break;
                case Result: // 结果类型
                    mergeResultData();
                    break;
                default:
                    break;
            }
            ret = 0; // 数据处理正常
        } else { // 数据异常
            WoMusicPluginFactory.log("fgtian", "\u9359\u509b\u669f\u95bf\u6b12\ue1e4");
            ExitInfo ei = new ExitInfo(-1, -1);
            WoMusicPluginImp.getInstance().setPageExitInfo(ei);
            finish();
        }
        return ret;
    }

    private void mergeRequestData() { // 更新客户信息
        final WoMusicPluginImp imp = WoMusicPluginImp.getInstance(); // 插件操作
        ClientInfo info = mSearchPack.getClientInfo(); // 获取客户信息
        imp.setClientInfo(info); // 更新客户信息
    }

    private void mergeResultData() { // 更新设置
        final WoMusicPluginImp wmp = WoMusicPluginImp.getInstance(); // 插件操作
        SysSettings settings = mSearchPack.getResult().getSysSettings(); // 获取结果设置项
        wmp.mergeSysSettings(settings); // 更新内存设置项
        WoMusicPluginImp.saveLocalSettings(this,settings); // 保存到本地设置项
    }

    /**
     * The adapter maps the row position to a song or a "more" row; it was given this activity as
     * its click listener, so its callbacks come back to onClickItem, onClickNetMore,
     * onClickLocalMore or onScanLocalMusic.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        mAdapter.onClickItem(pos);
    }

    /**
     * Request code 0 is the player activity started by play(); result code 1 from it means a
     * forced exit, which is passed on so this page closes too.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0: // 播放界面
                switch (resultCode) {
                    case 1: // 强制退出
                        forceExit();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Plays the net song at the given index, but only when the pack already holds a result. If the
     * plugin is not running it shows a toast, and if there is no player it only logs.
     */
    private void play(int pos) { // 播放音乐
        if (mSearchPack != null && mSearchPack.getPackType() == PackType.Result) { // 检验数据合法性
            WoMusicPluginImp imp = WoMusicPluginImp.getInstance(); // 插件操作
            if (!imp.isRunning()) { // 判断插件是否运行
                Toast.makeText(SearchResultActivity.this, "插件没有运行", Toast.LENGTH_SHORT).show();
            } else {
                PlayerInf player = imp.getPlayer(); // 获取播放器
                if (player == null) {
                    WoMusicPluginFactory.log("SearchResultActivity", "没有播放器句柄");
                } else {
                    // The song list holds SongItem objects, which are cast to the player's
                    // playable type here.
                    PlayableItemInf item = (PlayableItemInf) mSearchPack.getResult().getSongList().get(pos);
                    player.play(item); // 播放
                    Intent intent = new Intent(SearchResultActivity.this, PlayerActivity.class); // 播放界面
                    // These flags bring an existing player page to the front instead of stacking a
                    // second one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT); // 确保播放界面唯一
                    startActivityForResult(intent, 0); // 启动播放界面
                }
            }
        }
    }

    /**
     * Plays any playable item and opens the player page. A local song is recognised by its id
     * equalling LocalSearchEngine.KLOCALMUSICID, ignoring case and surrounding spaces; its URL is
     * a file path. That file is checked first because the cached list can outlive a deleted file.
     */
    private void play(PlayableItemInf item) {
        if (item != null) {
            WoMusicPluginImp imp = WoMusicPluginImp.getInstance();
            if (!imp.isRunning()) {
                Toast.makeText(SearchResultActivity.this, "插件没有运行", Toast.LENGTH_SHORT).show();
            } else {
                PlayerInf player = imp.getPlayer();
                if (player == null) {
                    WoMusicPluginFactory.log("SearchResultActivity", "没有播放器句柄");
                } else {
                    String id = item.getId();
                    if (id != null && LocalSearchEngine.KLOCALMUSICID.equalsIgnoreCase(id.trim())) {
                        String path = item.getUrl();
                        File mp3File = new File(path);
                        if(!mp3File.exists()) {
                            Toast.makeText(this, "该歌曲文件不存在，请试试其他歌曲吧!", Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    player.play(item);
                    Intent intent = new Intent(SearchResultActivity.this, PlayerActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    startActivityForResult(intent, 0);
                }
            }
        }
    }
    
    /**
     * Sends the same XML the page was opened with and shows the cancellable wait dialog. The
     * handler is kept so that timeout, cancel and onDestroy can abort the request, and the reply
     * comes back through onHttpRequestCompleted or onHttpRequestError.
     */
    private void request() {
        XmlRequest request = new XmlRequest(); // 创建请求
        request.setXml(mXml); // 设置xml
        showWaitDlg();
        mRequestHandler = HttpRequestInvoker.execute(request, this, request.getPostContent(), this); // 执行请求
    }

    /**
     * Cancels any request in flight and unregisters both receivers, so no callback reaches a
     * destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelRequest();
        if (mSdcardRefreshRec != null) {
            unregisterReceiver(mSdcardRefreshRec);
            mSdcardRefreshRec = null;
        }
        removeExitReceiver();
    }

    private void cancelRequest() {
        if (mRequestHandler != null) {
            mRequestHandler.cancel();
            mRequestHandler = null;
        }
    }

    /**
     * The wait dialog is closed first on every outcome. On success the pack becomes a result pack
     * and its settings are merged and saved before update runs. update therefore takes the result
     * branch, which can play a lone matching song and finish the page.
     */
    public void onHttpRequestCompleted(final BaseResult result, int requestTypeId) {
        dismissWaitDlg();
        if (result == null) {
            Toast.makeText(SearchResultActivity.this, "暂未找到相关歌曲", Toast.LENGTH_SHORT).show();
        } else {
            runOnUiThread(new Runnable() {
                public void run() {
                    if (result.requestSuccess()) {
                        mSearchPack.setResult((SearchResult) result); // 填充结果
                        // After this, update, play(int) and the page-request code all treat the
                        // pack as a result.
                        mSearchPack.setPackType("result"); // 变结果包
                        mergeResultData();
                        update(); // 更新播放节目
                    } else {
                        Toast.makeText(SearchResultActivity.this, result.getReturnDesc(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    public void onHttpRequestError(int errorCode, int requestTypeId) {
        dismissWaitDlg();
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(SearchResultActivity.this, "网络异常, 请检查网络配置", Toast.LENGTH_SHORT).show();
            }
        });
    }
    
    /**
     * Returns a copy of the server's song list so paging code indexes a snapshot, or null when
     * there is no result or no song list. For example, 20 loaded songs give a 20-item copy even if
     * more pages exist on the server.
     */
    private ArrayList<SongItem> getNetSearchResult() {
        ArrayList<SongItem> list = null;
        if (mSearchPack.getResult() != null && mSearchPack.getResult().getSongList() != null) {
            SearchResult netSearchResult = mSearchPack.getResult();
            List<SongItem> netSongs = netSearchResult.getSongList();
            list = new ArrayList<SongItem>(netSongs);
        }
        return list;
    }

    /**
     * Sets the title from the first source that yields a non-empty string: the first search item's
     * title, then the pack title, then the default "歌曲搜索". For example, items [] with pack title
     * "周杰伦" show "周杰伦". The do/while(false) only provides an early exit with break.
     */
    private void setTitle(List<SearchItemBase> aSearchItems, String aStitle) {
        String key = null;
        boolean isHave = false;
        do {
            if (aSearchItems != null) {
                int size = aSearchItems.size();
                if (size > 0) {
                    SearchItemBase item = aSearchItems.get(0);
                    key = item.getTitle();
                    isHave = true;
                    break;
                }
            }
        } while(false);
        if (isHave && (key != null && !"".equalsIgnoreCase(key))) {
            mSearchResultTitle.setText(key);
            return;
        }
        if (aStitle == null || "".equalsIgnoreCase(aStitle)) {
            mSearchResultTitle.setText("歌曲搜索");
        } else {
            mSearchResultTitle.setText(aStitle);
        }

    }
    
    /**
     * True only when the list is non-null, non-empty and every item is a song-name/singer search.
     * For example, items with flags [true, true] give true, [true, false] give false, and an empty
     * list gives false. The result decides whether local songs are matched and whether the adapter
     * shows the local section.
     */
    private boolean isShowLocal(List<SearchItemBase> aKeys) {
        boolean ret;
        do {
            if (aKeys == null) {
                ret = false;
                break;
            }
            int size = aKeys.size();
            if (size > 0) {
                ret = true;
            } else {
                ret = false;
                break;
            }
            for (SearchItemBase item : aKeys) {
                if (ret && item.isSongNameSingerSearch()) {
                    ret = true;
                } else {
                    ret = false;
                }
                if (!ret) {
                    break;
                }
            }
        } while(false);
        return ret;
    }
    
    /**
     * Rebuilds the adapter from the pack. A request pack has no net songs yet, so the adapter gets
     * a null net list and a net total of 0. A result pack may instead skip the list entirely: it
     * plays a single clear match and closes the page.
     */
    private void update() { // 更新播放节目
        if (mSearchPack.getPackType() == PackType.Request) { // 请求类型
            String title = mSearchPack.getTitle();
            SearchResult searchResult = mSearchPack.getResult();
            List<SearchItemBase> searchItems = null;
            if (searchResult != null) {
                searchItems = searchResult.getSearchList();
                mSearchedLocalItems = getFromLocalMusic(searchItems);
                // The full match count is passed separately from the first page of at most five,
                // so the adapter can tell whether more local rows remain.
                int i = (mSearchedLocalItems == null) ? 0 : mSearchedLocalItems.size();
                ArrayList<SongItem> showList = getWillShowList(false, true, mSearchedLocalItems, 0);
                boolean showLocal = isShowLocal(searchItems);
                mAdapter = new SearchResultItemAdapter(this, null, showList, this, 0, i, showLocal);
                mSongListView.setAdapter(mAdapter);
                mSongListView.setOnItemClickListener(this);
                // Any touch on the list cancels a pending auto-play; returning false lets the list
                // still scroll and handle clicks.
                mSongListView.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        isManualStopAutoPlay = true;  //手动停止自动播放
                        return false;
                    }
                });
            }
            setTitle(searchItems, title);
        } else { // 结果类型
            if (mSearchPack.getResult() != null) { // 更新节目列表
                SearchResult netSearchResult = mSearchPack.getResult();
                List<SearchItemBase> searchItems = netSearchResult.getSearchList();
                List<SongItem> netSongs = netSearchResult.getSongList();
                int count = (netSongs == null) ? 0 : netSongs.size();
                int total = netSearchResult.getTotal();
                String title = mSearchPack.getTitle();
                setTitle(searchItems, title);
                mSearchedLocalItems = getFromLocalMusic(searchItems);
                int totalLocalSearchItems = (mSearchedLocalItems == null) ? 0 : mSearchedLocalItems.size();
                boolean isSongNameSearch = false;
                if (searchItems != null && searchItems.size() > 0) {
                    isSongNameSearch = searchItems.get(0).isHaveSongNameSearch();
                }
                // Shortcuts that close the page. Exactly one local match for a song-name search
                // plays that file. Otherwise, exactly one net song with no local match plays that
                // song. For example, 1 local match with isHaveSongNameSearch true plays it even if
                // 30 net songs exist.
                if(totalLocalSearchItems == 1 && isSongNameSearch){
                    play(mSearchedLocalItems.get(0));
                    finish();
                } else if (count == 1 && totalLocalSearchItems == 0) {
                    play(netSongs.get(0)); // 播放
                    finish();
                } else {
                    ArrayList<SongItem> showList = getWillShowList(false, true, mSearchedLocalItems, 0);
                    // With isMoreClick false the offset is ignored, so this is the first five net
                    // songs. The server total is passed so the adapter can offer "more" beyond
                    // what is loaded.
                    ArrayList<SongItem> netShowItems = getWillShowList(false, false, getNetSearchResult(), mNetHaveShowCount);
                    boolean showLocal = isShowLocal(searchItems);
                    mAdapter = new SearchResultItemAdapter(this, netShowItems, showList, this , total, totalLocalSearchItems, showLocal); 
                    mSongListView.setAdapter(mAdapter);
                    mSongListView.setOnItemClickListener(this);
                    mSongListView.setOnTouchListener(new View.OnTouchListener() {
                        public boolean onTouch(View v, MotionEvent event) {
                            isManualStopAutoPlay = true;  //手动停止自动播放
                            return false;
                        }
                    });
                }
            }
        }
    }

    /**
     * Fetches the next server page for the cached search. The request starts at the number of
     * songs already loaded, and the reply goes to OnGetMoreListener rather than to the activity.
     * Storing the handler in mRequestHandler lets onDestroy or a timeout cancel it.
     */
    private void onGetMoreClicked() { // 获取更多
        if (!mAdapter.isNetReqMore()) { // 不在搜索网络数据
            mAdapter.setNetReqMore(true); // 搜索网络数据ing
            mAdapter.notifyDataSetChanged(); // 设置成正在搜索更多...
        }
        if (mGetMoreListner == null) {
            mGetMoreListner = new OnGetMoreListener(); // 请求更多监听器
        }
        CacheRequest request = new CacheRequest(); // 缓存请求
        // With 20 songs already loaded, the request starts at 20, so the server returns songs from
        // index 20 on.
        int start = mSearchPack.getResult().getSongList().size(); // 请求数据长度
        request.setStart(start); // 设置开始位置
        request.setCahceId(mSearchPack.getResult().getCacheId()); // 设置缓存ID
        mRequestHandler = HttpRequestInvoker.execute(request, mGetMoreListner, request.getPostContent(), this); // 执行请求
    }

    /**
     * Shows the custom progress layout; this activity receives both its cancel and its timeout
     * callbacks, and each one cancels the pending request.
     */
    private void showWaitDlg() {
        int layoutId = mRes.getLayoutId("layoutid_progress_bar");
        mWaitDlg = new CustomProgressDialog(SearchResultActivity.this, layoutId, 0);
        mWaitDlg.setOnCancelListener(this);
        mWaitDlg.setTimeoutListener(this);
        mWaitDlg.show();
    }

    private void dismissWaitDlg() {
        if (mWaitDlg != null && mWaitDlg.isShowing()) {
            mWaitDlg.dismiss();
            mWaitDlg = null;
        }
    }

    /**
     * Handles server pages requested by onGetMoreClicked. It appends the new songs to the pack's
     * list, adds the next batch of up to ten unshown songs to the adapter, and always clears the
     * adapter's "loading more" row, even on failure. All adapter work is posted to the UI thread.
     */
    public class OnGetMoreListener implements HttpRequestListener { // 请求更多监听器

        @Override
        public void onHttpRequestCompleted(final BaseResult result, int requestTypeId) {
            runOnUiThread(new Runnable() {
                public void run() {
                    if (result != null) {
                        if (result.requestSuccess()) {
                            SearchResult sr = (SearchResult) result;
                            // The size is read before addAll, so it is the index of the first new
                            // song; for example, 20 old songs plus 20 new ones selects row 20.
                            int index = mSearchPack.getResult().getSongList().size(); // 找到第一个新项
                            List<SongItem> list = sr.getSongList();
                            mSearchPack.getResult().getSongList().addAll(list);
                            // The next batch starts at mNetHaveShowCount in the grown list; for
                            // example, with 15 shown and 40 now loaded, songs 15 to 24 are added.
                            ArrayList<SongItem> netShowItems = getWillShowList(true, false, getNetSearchResult() ,mNetHaveShowCount);
                            mAdapter.setNetReqMore(false);
                            if (netShowItems != null && netShowItems.size() > 0) {
                                mAdapter.appendNetMusic(netShowItems);
                            }
                            mAdapter.notifyDataSetChanged();
                            mSongListView.setSelection(index); // 选择第一个新项
                        } else {
                            Toast.makeText(SearchResultActivity.this, result.getReturnDesc(), Toast.LENGTH_SHORT).show();
                            mAdapter.setNetReqMore(false); // 不在搜索，提示获取更多
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(SearchResultActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        mAdapter.setNetReqMore(false);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });
        }

        @Override
        public void onHttpRequestError(int errorCode, int requestTypeId) {
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(SearchResultActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    mAdapter.setNetReqMore(false);
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void onPluginStarted(WoMusicPlugin plugin) {
    }

    @Override
    public void onPluginStopped() {
    }

    /**
     * Called by the wait dialog when it times out; the request is aborted so no late reply updates
     * the page.
     */
    @Override
    public void onTimeout() { // 请求超时
        cancelRequest(); // 取消请求
        Toast.makeText(SearchResultActivity.this, "网络超时，请稍后再试!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Cancel callback of the wait dialog only; the scan dialog has its own anonymous listener.
     */
    @Override
    public void onCancel(DialogInterface arg0) {
        cancelRequest();  // 取消请求
    }

    /**
     * Records exit info (1, 0) with the plugin before closing, so the plugin can tell this was a
     * forced exit.
     */
    private void forceExit() {
        ExitInfo info = new ExitInfo(1, 0);
        final WoMusicPluginImp imp = WoMusicPluginImp.getInstance(); // 插件操作
        imp.setPageExitInfo(info);
        finish();
    }

    /**
     * Called by ForceExitReceiver on the plugin's broadcast; ignored while the page is in the
     * background.
     */
    @Override
    public void onForceExit() { // 外部调用取消
        if (isActive()) {
            forceExit();
        }
    }

    /**
     * Returns the file songs that match at least one search item. It returns null when local
     * results are not shown for these items or when the file list or search items are null, and an
     * empty list when nothing matches. Callers count null and empty alike as zero.
     */
    private ArrayList<SongItem> getFromLocalMusic(List<SearchItemBase> searchItems) {
        ArrayList<SongItem> results = null;
        do {
            if (!isShowLocal(searchItems)) {
                break;
            }
            if (mFileMusicItems == null || searchItems == null) {
                break;
            }
            Iterator<SongItem> it = mFileMusicItems.iterator();
            results = new ArrayList<SongItem>();
            while (it.hasNext()) {
                SongItem song = it.next();
                if (isMatch(searchItems, song)) {
                    results.add(song);
                }
            }
        } while(false);
        return results;
    }

    /**
     * A song matches as soon as any single search item accepts it; a null item list matches
     * nothing.
     */
    private static boolean isMatch(List<SearchItemBase> searchItems, SongItem aSong) {
        if (searchItems != null) {
            Iterator<SearchItemBase> it = searchItems.iterator();
            while (it.hasNext()) {
                SearchItemBase item = it.next();
                if (item.isMatchResult(aSong)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Plugin start callback: plays the first net song and closes. play(0) does nothing unless the
     * pack is already a result.
     */
    @Override
    public void onServiceStart() {
        SearchResultActivity.this.play(0);
        finish();
    }

    /**
     * Called by SdcardRefreshReceiver when the media scan ends, which moves the scan on to the
     * local search.
     */
    @Override
    public void onFinish() { // 查询完成
        scanAgain();
    }

    /**
     * After a user cancel, shows the songs already known instead of searching. Otherwise it starts
     * a whole-storage local search, but only when neither an engine nor a thread is still in use,
     * so a second scan-finished broadcast cannot start a parallel search.
     */
    public void scanAgain() { // 再次扫描
        if (mCancel) { // 已经取消
            mCancel = false; // 没有在扫描了
            if (mAdapter != null) {
                // 直接显示搜索缓存
                mAdapter.setScaning(false);
                mAdapter.notifyDataSetChanged();
            } else {
                update();
                // 刷新
            }
        } else {
            if (mLocalSearchEngine == null && mLocalSearchThread == null) {
                mLocalSearchEngine = new LocalSearchEngine(); // 创建本地搜索引擎
                mLocalSearchEngine.setContext(this); // 设置上下文
                mLocalSearchEngine.setLocalSearchListener(this); // 设置搜索监听器
                // The thread runs the engine, which reports back through searchComplete or
                // searchError; searchComplete clears both references again.
                mLocalSearchThread = new LocalSearchThread(mLocalSearchEngine, LocalSearchType.LOCALSEARCH_ALLSONG);
                mLocalSearchThread.start(); // 启动搜索线程
            }
        }
    }

    /**
     * Registers a receiver for media scanner start and finish on file URIs, replacing any earlier
     * one. It then broadcasts MEDIA_MOUNTED for the external storage root to start a scan. Its
     * finish event arrives as onFinish, which leads to scanAgain.
     */
    private void sdcardRefresh() {

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_STARTED); // 扫描开始
        intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED); // 扫描结束
        intentFilter.addDataScheme("file"); // 文件类型
        if (mSdcardRefreshRec != null) {
            unregisterReceiver(mSdcardRefreshRec); // 释放SD卡扫描接收器
            mSdcardRefreshRec = null;
        }
        mSdcardRefreshRec = new SdcardRefreshReceiver(); // 扫描接收器
        mSdcardRefreshRec.setRefreshFinishedListener(this); // 扫描完成监听器
        registerReceiver(mSdcardRefreshRec, intentFilter); // 注册接收器
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"
                + Environment.getExternalStorageDirectory().getAbsolutePath()))); // 开始扫描SD卡目录
    }

    /**
     * Returns true only when external storage is mounted. Otherwise it shows a toast for the
     * storage state (removed, shared over USB or other) and returns false.
     */
    private boolean testSdcardState() { // 测试SD卡状态
        boolean ret = true;
        String sdcardStatus = Environment.getExternalStorageState();
        if (!sdcardStatus.equals(Environment.MEDIA_MOUNTED)) { // SD是否为卸载状态
            if (sdcardStatus.equals(Environment.MEDIA_REMOVED)) { // SD已经被移走
            	Toast.makeText(this, getString(mRes.getTextId("invalid_localsearch")), Toast.LENGTH_LONG).show();
            } else if (sdcardStatus.equals(Environment.MEDIA_SHARED)) {
            	Toast.makeText(this, getString(mRes.getTextId("localsearch_shared")), Toast.LENGTH_LONG).show();
            } else {
            	Toast.makeText(this, getString(mRes.getTextId("unmounted")), Toast.LENGTH_LONG).show();
            }
            ret = false;
        }
        return ret;
    }

    /**
     * Called from the adapter's scan row. It stops auto-play, then either rescans at once or opens
     * the file browser to choose a directory; in the second case, onResume starts the scan on
     * return. Nothing is scanned when storage is not mounted.
     */
    @Override
    public void onScanLocalMusic(boolean isRescan) { // 扫描本地歌曲
        isManualStopAutoPlay = true;  //手动停止自动播放
        if(!testSdcardState()) { // 检测SD卡状态
            if (mAdapter != null) {
                mAdapter.setScaning(false); // 设置成不在扫描
            }
        } else if (isRescan) { // 重新扫描
            mCancel = false; // 没有取消扫描
            showProgressDialog(); // 显示扫描进度
            mAdapter.notifyDataSetChanged(); // 更新列表
            sdcardRefresh(); // 扫描SD卡
        } else { //去设置目录
            isSettingScanDir = true;
            WoMusicPluginFactory.gotoFileBrowserActivity(this);
        }
    }

    /**
     * Local and net songs go through the same play path; play() itself tells them apart by id.
     */
    @Override
    public void onClickItem(PlayableItemInf aSongItem, boolean isLocalMusic) {
        play(aSongItem);
    }

    /**
     * Called when the net "more" row is clicked, with the number of net rows already shown. The
     * next rows come from loaded songs where possible, otherwise from the server. For example,
     * with 20 loaded, 15 shown and a server total of 50, only 5 are unshown and 30 remain on the
     * server, so a page is requested. With 45 loaded, 40 shown and a total of 50, the last 5
     * loaded songs are appended without a request.
     */
    @Override
    public void onClickNetMore(int haveShowCount) {
        mNetHaveShowCount = haveShowCount;
        int netresultSize = 0;
        ArrayList<SongItem> netresult = getNetSearchResult();
        if (netresult != null) {
            netresultSize = netresult.size();
            // Ten or more loaded songs not yet shown means a full page of ten can come from
            // memory.
            if (netresultSize - haveShowCount >= 10) {
                ArrayList<SongItem> netShowItems = getWillShowList(true, false, netresult, mNetHaveShowCount);
                if (netShowItems != null && netresultSize > 0) {
                    mAdapter.appendNetMusic(netShowItems);
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                int netTotal = mAdapter.getTotalNetSongsCount();
                // When at most ten songs remain on the server and some loaded ones are unshown,
                // only the loaded remainder is appended and no request is sent.
                if (netTotal - netresultSize <= 10 && haveShowCount != netresultSize) {
                    ArrayList<SongItem> netShowItems = new ArrayList<SongItem>();
                    for (int i = haveShowCount; i < netresultSize; i ++) {
                        SongItem item = netresult.get(i);
                        netShowItems.add(item);
                    }
                    if (netShowItems != null && netShowItems.size() > 0) {
                        mAdapter.appendNetMusic(netShowItems);
                        mAdapter.notifyDataSetChanged();
                    }
                    return;
                }
                onGetMoreClicked();
            }
        }
    }

    /**
     * Adds the next batch of up to ten matched local songs after those already shown; nothing
     * happens when none remain.
     */
    @Override
    public void onClickLocalMore(int haveShowCount) {
        ArrayList<SongItem> appendList = getWillShowList(true, true, mSearchedLocalItems, haveShowCount);
        if (appendList != null && appendList.size() > 0) {
            mAdapter.appendLocalMusic(appendList);
            mAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Local-search start callback; nothing to do here.
     */
    public void start() {
    }

    /**
     * Local-search cancel callback: stops the engine if one exists and closes the scan dialog.
     */
    public void cancel() { // 搜索停止
        WoMusicPluginFactory.log("YWCHEN", "扫描停止");
        if (mLocalSearchEngine != null) {
            mLocalSearchEngine.cancel();
        }
        dismissProgressDlg();
    }

    /**
     * Called on the search thread; the work is posted to the UI thread. The engine and thread
     * references are cleared last, so the next scanAgain can start a new search.
     */
    @Override
    public void searchComplete(final ArrayList<SongItem> list) {
        runOnUiThread(new Runnable() {
            public void run() {
                WoMusicPluginFactory.log("YWCHEN", "searchComplete 扫描完成，更新界面");
                dismissProgressDlg();
                doWithRefresh(list);
                mLocalSearchThread = null;
                mLocalSearchEngine = null;
            }
        });
    }

    /**
     * Unregisters the scanner receiver and refills the file list from the scan, keeping the same
     * list object when one exists. It then recomputes the local matches and resets the adapter's
     * local section to its first five rows. If the list is null, the file list is left empty and
     * the adapter is not updated.
     */
    private void doWithRefresh(ArrayList<SongItem> list) {
        if (mSdcardRefreshRec != null) {
            unregisterReceiver(mSdcardRefreshRec); // 释放SD卡扫描接收器
            mSdcardRefreshRec = null; // SD卡扫描接收器清空
        }
        if (mFileMusicItems != null) { // 数组队列清空
            mFileMusicItems.clear(); // 数组队列清空
        }
        if (list != null) {
            if (mFileMusicItems == null) { // 文件歌曲列表检查
                mFileMusicItems = new ArrayList<SongItem>();
            }
            mFileMusicItems.addAll(list); // 文件歌曲更新
            if (mAdapter == null) { //界面刷新
                update(); // 更新界面
            } else {
                // The adapter exists here, so a pack and result were already shown; the matches
                // are recomputed against the same search items.
                SearchResult netSearchResult = mSearchPack.getResult();
                List<SearchItemBase> searchItems = netSearchResult.getSearchList();
                mSearchedLocalItems = getFromLocalMusic(searchItems);
                ArrayList<SongItem> localShowItems = getWillShowList(false, true, mSearchedLocalItems ,0);
                mAdapter.setTotalLocalSongsCount((mSearchedLocalItems == null) ? 0 : mSearchedLocalItems.size());
                mAdapter.setLocalMusicInfoList(localShowItems);
                mAdapter.setScaning(false); // 设置成不在扫描
                mAdapter.notifyDataSetChanged(); // 本地歌曲更新
            }
        }
    }

    /**
     * Maps the local-search error code to a message: -3 gives a timeout text, -4 a shared-storage
     * text, and any other code the unmounted text. The message is shown as the single entry of a
     * dialog's item list. The scanning row is then turned off.
     */
    @Override
    public void searchError(int errorCode) { // 搜索错误
        int err = mRes.getTextId("unmounted");
        dismissProgressDlg();
        switch (errorCode) {
            case -3: // 超时
            	err = mRes.getTextId("localsearch_timeout");
                break;
            case -2:
            	err = mRes.getTextId("unmounted");
                break;
            case -1:
            	err = mRes.getTextId("unmounted");
                break;
            case -4: // SD卡共享
            	err = mRes.getTextId("localsearch_shared");
                break;
            default:
                break;
        }
        if(err != -1) {
            AlertDialog mAlertDialog = new AlertDialog.Builder(this)
                    .setItems(err, null).create();
            mAlertDialog.show();
        }
        if (mAdapter != null) {
            mAdapter.setScaning(false);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the rows to add to the adapter. A first page (isMoreClick false) is up to five songs
     * from the start, ignoring haveShowCount. A "more" page is up to ten songs starting at
     * haveShowCount. For example, 3 songs give all 3 and 8 songs give the first 5. With 23 songs,
     * "more" after 5 shown gives items 5 to 14, and after 15 shown gives 15 to 22. A null list
     * gives null, and a list with nothing left gives an empty list.
     */
    public ArrayList<SongItem> getWillShowList (boolean isMoreClick, boolean isLocal, ArrayList<SongItem> aList, int haveShowCount) { // 获取展示列表
        ArrayList<SongItem> retArrayList = null;
        do {
            if (aList == null) {
                break;
            }
            if (!isMoreClick) {
                retArrayList = new ArrayList<SongItem>();
                int size = aList.size();
                if (size > 5) {
                    int i =0;
                    Iterator<SongItem> iterator = aList.iterator();
                    while (iterator.hasNext()) {
                        SongItem item = iterator.next();
                        retArrayList.add(item);
                        if (++i >= 5) {
                            break;
                        }
                    }
                } else {
                    retArrayList.addAll(aList);
                }
            } else {
                retArrayList = new ArrayList<SongItem>();
                int size = aList.size();
                if (size > haveShowCount) {
                    // Number of unshown songs, capped at ten below.
                    int reset = size - haveShowCount;
                    if (reset >= 10) {
                        reset = 10;
                    }
                    if (reset == 10) {
                        for (int i = haveShowCount; i < haveShowCount + reset; i ++) {
                            SongItem item = aList.get(i);
                            retArrayList.add(item);
                        }
                    } else if (isLocal) {
                        for (int i = haveShowCount; i < haveShowCount + reset; i ++) {
                            SongItem item = aList.get(i);
                            retArrayList.add(item);
                        }
                    } else {
                        for (int i = haveShowCount; i < haveShowCount + reset; i ++) {
                            SongItem item = aList.get(i);
                            retArrayList.add(item);
                        }
                    }
                }
            }
        } while(false);
        return retArrayList;
    }

    /**
     * Reports the scan-cancel flag, which the scan dialog's cancel handler sets and scanAgain or a
     * new scan clears.
     */
    public boolean isCanceled() { // 是否取消搜索
        return mCancel;
    }
    
    /**
     * The page can be reused for a new search; initActivity re-reads the plugin XML and rebuilds
     * the list.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initActivity();
    }
    
    /**
     * Repeats onCreate's setup for a new intent, without inflating the layout again. Before a
     * rescan it also clears the cancel flag, and before auto-play it clears the manual-stop flag,
     * so the new results can auto-play even if the old ones were stopped.
     */
    private void initActivity() {
        removeExitReceiver();
        // The file list is reloaded from the cache, so a scan done since creation is picked up.
        mFileMusicItems = LocalSearchCache.getInstance().loadSongItemFormLocal(this);
        addExitReceiver();
        if (initData() < 0) { // 初始化数据
            finish();
        } else {
            if (mSearchPack.getPackType() == PackType.Request) { // 请求类型
                request(); // 请求数据
            }
            WoMusicPluginFactory.setIsSetdirSucc(false);
            isChangedDir = WoMusicPluginFactory.isChangedDirInSetting();
            if (isChangedDir) { // 从设置目录回来，刷新本地歌曲
                WoMusicPluginFactory.setChangedDirInSetting(false, this);
                if (mSearchPack != null) {
                    String title = mSearchPack.getTitle();
                    SearchResult searchResult = mSearchPack.getResult();
                    List<SearchItemBase> searchItems = null;
                    if (searchResult != null) {
                        searchItems = searchResult.getSearchList();
                    }
                    setTitle(searchItems, title);
                }
                mCancel = false; // 没有取消扫描
                showProgressDialog();
                sdcardRefresh();
            } else {
                update(); // 更新界面
                initAutoPlayParam();
                isManualStopAutoPlay = false;
                startAutoPlay();
            }
        }
    }
}
