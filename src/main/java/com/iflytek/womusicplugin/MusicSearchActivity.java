/*
 * Shows the player's current playlist as a list screen, plays a song when its row is tapped and
 * pages in more network songs through a "more" footer row. onCreate ties the list to the shared
 * MusicPluginManager singleton and registers a player listener and a connectivity receiver;
 * onDestroy undoes both. Those outside objects and the PlayerHandler reach back into the page
 * through the public static accessors, which is how list refreshes (bindAdapter, refreshList) and
 * footer updates get triggered. The footer stays only while fewer network songs are held than the
 * playlist's net total. loadMore turns the footer into a spinner until updateFootView is called.
 */
package com.iflytek.womusicplugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.viafly.R;
import com.iflytek.viafly.handle.entities.HandleBlackboard;
import com.iflytek.viafly.handle.impl.ResultHandler;
import com.iflytek.viafly.handle.impl.music.MusicResultHandler;

import unnamed.AppLogger;
import unnamed.AppSettings;
import unnamed.AuthCallback;
import unnamed.AuthTokenInfo;
import unnamed.ClickCallback;
import unnamed.ErrorCallback;
import unnamed.MusicManager;
import unnamed.MusicPlayerListener;
import unnamed.MusicPluginManager;
import unnamed.MusicSearchAdapter;
import unnamed.MusicSearchListener;
import unnamed.MusicSearchReceiver;
import unnamed.MusicPlayState;
import unnamed.PlayerHandler;

/**
 * <p>
 * Description:音乐列表的activity
 * </p>
 */
public class MusicSearchActivity extends WoMusicPluginBaseActivity implements ClickCallback, ErrorCallback,
        View.OnClickListener, AdapterView.OnItemClickListener, AuthCallback {
    private ListView listView;
    private MusicSearchAdapter adapter;
    private MusicPluginManager player;
    private TextView moreButton;
    /**
     * Footer row built by createFootView; it is in the list only while footViewAdded is true, and
     * that flag guards removeFooterView.
     */
    private View footView;
    private LinearLayout titleView;
    private LinearLayout retryLayout;
    private LinearLayout loadingLayout;
    private ImageButton backButton;
    private boolean footViewAdded = false;
    private boolean canLoadMore = true;
    /**
     * Index of the playing song. It is seeded from the player in onCreate, passed to the adapter
     * in initAdapter and later replaced from outside through setPlayIndex.
     */
    private int playIndex;

    private ConnectivityManager connectivityManager;
    private NetworkInfo networkInfo;
    /**
     * Registered for connectivity broadcasts in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver networkReceiver = new MusicSearchReceiver(this);

    /**
     * Added to the shared player in onCreate and removed in onDestroy, always as this same
     * instance.
     */
    private MusicPlayerListener playerListener = new MusicSearchListener(this);

    // 联网loading animation layout
    private ImageView footLoadImage;
    /**
     * Footer spinner, built anew on each successful loadMore and cancelled in updateFootView; null
     * until loadMore has run once.
     */
    private Animation footAnimation;
    // 业务loading animation layout
    private ImageView businessLoadImage;
    /**
     * Built once in onCreate and handed out through getBusinessAnimation; this class never starts
     * it itself.
     */
    private Animation businessAnimation;

    private boolean exitRequested = false;
    private Context context;

    // handlers
    private Handler handler = new PlayerHandler(this);

    /**
     * Playlist size at the last refresh. refreshList scrolls to this index so the first newly
     * loaded song shows, then stores the new size.
     */
    private int lastListSize;

    // 以下静态方法供外部的监听器、Handler和广播接收器访问页面状态
    public static int setPlayIndex(MusicSearchActivity activity, int playIndex) {
        activity.playIndex = playIndex;
        return playIndex;
    }

    public static NetworkInfo setNetworkInfo(MusicSearchActivity activity, NetworkInfo networkInfo) {
        activity.networkInfo = networkInfo;
        return networkInfo;
    }

    /**
     * Rebinds the adapter to the current playlist without touching the footer or scroll position,
     * unlike updateList.
     */
    public static void refreshAdapter(MusicSearchActivity activity) {
        activity.bindAdapter();
    }

    public static boolean setCanLoadMore(MusicSearchActivity activity, boolean canLoadMore) {
        activity.canLoadMore = canLoadMore;
        return canLoadMore;
    }

    public static boolean isFootViewAdded(MusicSearchActivity activity) {
        return activity.footViewAdded;
    }

    public static void initFootView(MusicSearchActivity activity) {
        activity.createFootView();
    }

    public static ListView getListView(MusicSearchActivity activity) {
        return activity.listView;
    }

    public static void updateList(MusicSearchActivity activity) {
        activity.updateList();
    }

    public static void updateFootView(MusicSearchActivity activity) {
        activity.updateFootView();
    }

    public static MusicPluginManager getPlayer(MusicSearchActivity activity) {
        return activity.player;
    }

    public static int getPlayIndex(MusicSearchActivity activity) {
        return activity.playIndex;
    }

    public static Handler getHandler(MusicSearchActivity activity) {
        return activity.handler;
    }

    public static MusicSearchAdapter getAdapter(MusicSearchActivity activity) {
        return activity.adapter;
    }

    public static ImageView getBusinessLoadImage(MusicSearchActivity activity) {
        return activity.businessLoadImage;
    }

    public static Animation getBusinessAnimation(MusicSearchActivity activity) {
        return activity.businessAnimation;
    }

    public static ConnectivityManager getConnectivityManager(MusicSearchActivity activity) {
        return activity.connectivityManager;
    }

    public static NetworkInfo getNetworkInfo(MusicSearchActivity activity) {
        return activity.networkInfo;
    }

    public static boolean isCanLoadMore(MusicSearchActivity activity) {
        return activity.canLoadMore;
    }

    @Override
    public void onBusinessClick() {
        AppLogger.logInfo("Via_MusicSearchActivity", "OnBusinessClick");
        exitRequested = true;
    }

    @Override
    public void onAuthError(int errorCode) {

    }

    @Override
    public void onAuthSuccess(AuthTokenInfo authTokenInfo) {

    }

    @Override
    public void onError(String errorCode) {
        // The error is only logged here; what happens next is up to PlayerHandler, which receives
        // message 11.
        AppLogger.logInfo("Via_MusicSearchActivity", "OnMusicAuthFail || errorcode = " + errorCode);
        handler.sendEmptyMessage(11);
    }

    // 返回按钮结束页面，点击标题栏收起业务按钮
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.songlist_goback) {

            exitRequested = true;
            finish();
        } else if (v.getId() == R.id.title) {
            // Hides the business buttons now and on later selection, then redraws the rows.
            adapter.setBusinessShown(false);
            adapter.setShowBusinessOnSelected(false);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The pixel format is set before super.onCreate; the base class sets it again.
        getWindow().setFormat(PixelFormat.RGBA_8888);
        // The base onCreate requests a window without a title, which must happen before
        // setContentView on the next line.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viafly_music_search_list);
        context = this;
        // Must be set before initAdapter, which reads the active network from it.
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        listView = (ListView) findViewById(R.id.songlist_listview);
        backButton = (ImageButton) findViewById(R.id.songlist_goback);
        businessLoadImage = (ImageView) findViewById(R.id.business_load_animation);
        // Message 20 is posted 3 s after creation; PlayerHandler decides what it does.
        handler.sendEmptyMessageDelayed(20, 3000);
        backButton.setOnClickListener(this);
        player = MusicPluginManager.getInstance();
        player.addCallback(playerListener);

        // Read before initAdapter, which passes it to the adapter as the playing row.
        playIndex = player.getCurrentPosition();
        // Baseline for the scroll target used by the first refreshList.
        lastListSize = player.getPlaylistState().getSongList().size();
        AppLogger.logInfo("Via_MusicSearchActivity", "onCreate mplayINdex = " + playIndex);
        titleView = (LinearLayout) findViewById(R.id.title);
        titleView.setOnClickListener(this);
        initAdapter();
        registerNetworkReceiver();
        // While this page is in front, the volume keys change the music stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // 联网时候的旋转图表
        businessAnimation = new RotateAnimation(0, 360, Animation.RESTART, 0.5f, Animation.RESTART,
                0.5f);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppLogger.logInfo("Via_MusicSearchActivity", "onDestroy");
        unregisterNetworkReceiver();
        player.removeCallback(playerListener);

        // Clears the second-page flag in the app settings as the page goes away.
        AppSettings.getInstance().putBoolean("com.iflytek.viaflyIFLY_MUSIC_SECONDPAGE_ON", false);
    }

    // 点击歌曲播放
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AppLogger.logInfo("Via_MusicSearchActivity", "onItemClick || play pos = " + position);
        AppLogger.logInfo("Via_MusicSearchActivity",
                "onItemClick || songlist size" + player.getPlaylistState().getSongList().size());

        exitRequested = true;

        // The footer sits one row past the last song, so a position equal to the song count is the
        // more row. For example, with 20 songs rows 0 to 19 are songs and row 20 is the footer.
        if (position == player.getPlaylistState().getSongList().size()) {

            // 点击“加载更多”项加载下一页的歌曲
            loadMore();
        } else {
            // This local handler hides the Handler field. A song plays only while a
            // MusicResultHandler is the active handler on the blackboard; otherwise the tap only
            // collapses the business buttons.
            ResultHandler handler = HandleBlackboard.getActivitedHandler();
            if (handler != null && handler instanceof MusicResultHandler) {

                adapter.setPlayingIndex(position);
                adapter.setItemClicked(true);
                player.playIndex(position);
            }
        }

        // Every tap, on a song or on the footer, collapses the business buttons.
        adapter.setBusinessShown(false);
        adapter.setShowBusinessOnSelected(false);
        AppLogger.logInfo("TAG", "ShowThreeButtonFlag = " + adapter.isBusinessShown());
        adapter.notifyDataSetChanged();

    }

    // 初始化适配器
    private void initAdapter() {

        adapter = new MusicSearchAdapter(this);
        // The adapter reports errors and business clicks back to this page.
        adapter.setErrorCallback(this);
        adapter.setClickCallback(this);

        // The adapter's connection flag comes from this one sample of the active network.
        networkInfo = connectivityManager.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isAvailable()) {
            AppLogger.logInfo("Via_MusicSearchActivity", "initAdapter || isNetworkAvailable");
            adapter.setNetConnected(true);
        } else {
            AppLogger.logInfo("Via_MusicSearchActivity", "initAdapter || isNetworkUnAvailable");
            adapter.setNetConnected(false);
        }

        adapter.setPlayingIndex(playIndex);
        adapter.setItems(player.getPlaylistState().getSongList());

        // The locked count is the playlist's local song count.
        adapter.setLockedCount(player.getPlaylistState().getLocalCount());
        // The footer is added before setAdapter below, which older Android releases require for
        // ListView footers.
        createFootView();
        if (!isPlayerNotReady()) {
            adapter.setPlayError(true);
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // If a request is in flight, message 1 is posted to the handler after 500 ms.
        if (isRequesting()) {

            handler.sendEmptyMessageDelayed(1, 500);
        }
    }

    private boolean isRequesting() {
        MusicPlayState mState = player.getPlayState();
        AppLogger.logInfo("Via_MusicSearchActivity", "mState = " + mState);
        if (mState == MusicPlayState.REQUESTING) {
            return true;
        }
        return false;
    }

    // 判断播放器是否可以做一些事情
    private boolean isPlayerNotReady() {
        // True for every state other than READY, REQUESTING included.
        return player.getPlayState() != MusicPlayState.READY;
    }

    // 初始化footview
    private void createFootView() {

        // Inflates a fresh footer on every call and points moreButton, retryLayout, loadingLayout
        // and footLoadImage at its views.
        AppLogger.logInfo("Via_MusicSearchActivity", "init foot view || songlist number = "
                + player.getPlaylistState().getSongList().size() + " local number = "
                + player.getPlaylistState().getLocalCount() + " net total = "
                + player.getPlaylistState().getNetTotal());
        footView = LayoutInflater.from(this).inflate(R.layout.viafly_music_more_layout, null);

        moreButton = (TextView) footView.findViewById(R.id.music_button_more);
        retryLayout = (LinearLayout) footView.findViewById(R.id.music_retry_layout);
        loadingLayout = (LinearLayout) footView.findViewById(R.id.music_loading_more_layout);
        footLoadImage = (ImageView) footView.findViewById(R.id.music_load_animation);

        // 网络歌曲已全部加载时不添加footview
        if (player.getPlaylistState().getSongList().size()
                - player.getPlaylistState().getLocalCount() == player.getPlaylistState()
                .getNetTotal()) {
            AppLogger.logInfo("Via_MusicSearchActivity", "if initFootView");
        } else {

            AppLogger.logInfo("Via_MusicSearchActivity", "else initFootView");
            moreButton.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
            listView.addFooterView(footView);
            footViewAdded = true;
        }
    }

    // 刷新列表Viafly_music_search_list
    private void bindAdapter() {

        adapter.setItems(player.getPlaylistState().getSongList());
        adapter.setLockedCount(player.getPlaylistState().getLocalCount());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        adapter.notifyDataSetChanged();
    }

    // 获取下一页的歌曲
    private void loadMore() {

        // 1、无网络，返回错误提示
        if (!MusicManager.isNetworkAvailable(this)) {
            // Without a network, message 6 is posted and the footer keeps its more button.
            handler.sendEmptyMessage(6);
            return;
        }
        // 2.有网络请求数据
        player.loadMore();
        // Once the player is asked for the next page, the footer swaps the more button for the
        // spinner until updateFootView runs.
        moreButton.setVisibility(View.GONE);
        retryLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        startLoadAnimation(footLoadImage);

    }

    // 更新footview
    private void updateFootView() {
        // footAnimation stays null until loadMore has started a spinner, hence the check.
        if (footAnimation != null) {
            footAnimation.cancel();
            footLoadImage.clearAnimation();
        }
        AppLogger.logInfo("Via_MusicSearchActivity",
                "update footview songlist number = " + player.getPlaylistState().getSongList().size()
                + "local number = " + player.getPlaylistState().getLocalCount() + "net total = "
                + player.getPlaylistState().getNetTotal());

        // Same all-loaded test as createFootView. The footer is removed once, with footViewAdded
        // guarding against a second removal; otherwise the more button replaces the spinner again.
        if (player.getPlaylistState().getSongList().size()
                - player.getPlaylistState().getLocalCount() == player.getPlaylistState()
                .getNetTotal()) {
            AppLogger.logInfo("Via_MusicSearchActivity",
                    "upDateFootView if DateFootView if initFootViewupDateFootView if initFootViewupDateFootView if initFootViewupDateFootView if initFootView");
            if (footViewAdded) {
                listView.removeFooterView(footView);
                footViewAdded = false;
            }
        } else {
            loadingLayout.setVisibility(View.GONE);
            AppLogger.logInfo("Via_MusicSearchActivity", "updateFootView else");
            moreButton.setVisibility(View.VISIBLE);
        }

    }

    // 列表数据更新后刷新列表
    private void updateList() {
        refreshList();
    }

    // 刷新列表并定位到新加载的歌曲
    private void refreshList() {
        // Order matters: the footer is updated before setAdapter, and setSelection uses the old
        // size before lastListSize is overwritten. For example, 20 songs before a page and 40
        // after selects row 20, the first new song, and then stores 40.
        adapter.setItems(player.getPlaylistState().getSongList());
        adapter.setLockedCount(player.getPlaylistState().getLocalCount());
        updateFootView();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        adapter.notifyDataSetChanged();
        listView.setSelection(lastListSize);
        lastListSize = player.getPlaylistState().getSongList().size();
    }

    // 启动动画
    private void startLoadAnimation(ImageView view) {
        // A null view leaves the footer spinner untouched.
        if (null == view)
            return;
        AppLogger.logInfo("Via_MusicSearchActivity", "startAnimation");
        // One full turn every 1200 ms about the view's centre, repeating without end (-1 is
        // Animation.INFINITE) at constant speed.
        footAnimation = new RotateAnimation(0, 360, Animation.RESTART, 0.5f, Animation.RESTART,
                0.5f);
        footAnimation.setDuration(1200);
        footAnimation.setRepeatCount(-1);
        footAnimation.setInterpolator(new LinearInterpolator());
        view.setAnimation(footAnimation);
        footAnimation.startNow();
    }

    // 注册网络监听
    private void registerNetworkReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, intentFilter);
    }

    private void unregisterNetworkReceiver() {
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppLogger.logInfo("Via_MusicSearchActivity", "onStop");
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLogger.logInfo("Via_MusicSearchActivity", "onResume");

    }

    @Override
    protected void onPause() {
        super.onPause();
        AppLogger.logInfo("Via_MusicSearchActivity", "onPause");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

}
