/*
 * Shows received text messages newest first, loading them in pages of twenty and opening a tapped
 * message in a detail screen. onCreate builds the list, adapter and query handler, then starts the
 * first query. Each completed query in ThreadListQueryHandler swaps the adapter's cursor, decides
 * whether the load-more footer stays, switches the empty-state layout and restores the scroll
 * position. The footer button and adapter content changes both lead back to startAsyncQuery, which
 * sizes the row limit from mReadMoreTimes. Row taps and the footer share one 500 ms click guard,
 * and mItemPosition carries the scroll position across queries and resumes.
 */
package com.iflytek.viafly.sms.ui;

import android.content.AsyncQueryHandler;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.iflytek.viafly.R;
import com.iflytek.viafly.skin.ThemeManager;
import com.iflytek.viafly.sms.transaction.SmsReceiverService;
import com.iflytek.viafly.sms.util.MessageItem;
import com.iflytek.viafly.sms.util.MessageItemCache;
import com.iflytek.viafly.sms.util.MessageItemParcelable;
import com.iflytek.viafly.ui.model.activity.BaseActivity;
import com.iflytek.viafly.util.telephony.interfaces.Telephony;

import java.util.ArrayList;
import java.util.Properties;

import unnamed.BroadcastSender;
import unnamed.AppLogger;
import unnamed.AppSettings;
import unnamed.MediaPlayerWrapper;

/**
 * 功能简述：短息邮箱
 */
public class SmsListActivity extends BaseActivity {

    private final static String TAG = "ViaFly_SmsListActivity";

    /**
     * Codes for mHandler: MSG_NO_SMS hides the list and shows the empty layout, and MSG_HAS_SMS
     * does the reverse.
     */
    private static final int MSG_NO_SMS = 0;
    private static final int MSG_HAS_SMS = 1;

    SmsListAdapter mAdapter;

    // 分步加载短信边界值
    static final private int READ_MORE_SIZE = 20;

    // 消除点击误操作边界值 —— 判断两次点击的间隔(需要考虑循环点击)
    private static final int WAIT_CLICK_TIME = 500;

    /**
     * Queried with selection "type = 1", which in the Android SMS provider means received (inbox)
     * messages.
     */
    private static final Uri sAllSmsUri = Telephony.Sms.CONTENT_URI;
    /**
     * Passed to startQuery as the cookie, not as the projection; onQueryComplete never reads the
     * cookie, and the null projection argument returns all columns, including the "_id" that the
     * adapter reads.
     */
    private static final String[] PROJECTION = {
            "address",
            "body",
            "date",
            "subject",
            "type",
            "_id"
    };
    private static final int THREAD_LIST_QUERY_TOKEN = 0;

    /**
     * startQueryForLimit completes this with a space and a row count, e.g. "date DESC limit 20",
     * so the provider's ORDER BY also carries a LIMIT.
     */
    private static final String DEFAULT_SORT_ORDER = "date DESC limit";

    /**
     * Number of rows on screen as last reported by onScroll; used to jump ahead after a load-more
     * query.
     */
    int mVisableCount;

    /**
     * Number of footer presses; the query limit is (mReadMoreTimes + 1) * READ_MORE_SIZE, and
     * content changes requery with this same value so rows already loaded stay loaded.
     */
    int mReadMoreTimes;

    Button mReadMoreBtn;

    ListView mListView;

    private Bitmap mSelectBitmap;

    private BitmapDrawable mSelectBitmapDrawable;

    // 分步加载短信条目数
    int mReadCounts;

    /**
     * Set only by the footer click, so that press's query scrolls forward instead of restoring
     * mItemPosition; onQueryComplete clears it.
     */
    boolean mClickable;

    // 点击item 的位置
    int mItemPosition;

    Context mContext;

    /**
     * Created in onCreate on the main thread, so its onQueryComplete callbacks also run on the
     * main thread.
     */
    private ThreadListQueryHandler mQueryHandler;

    // 接收短信广播接收器
    private final BroadcastReceiver mReadReceiver = new BroadcastReceiver() {

        // Either action only redraws the visible rows from the current cursor; neither starts a
        // new query. onCreate registers this receiver for the update action only, as not exported.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")
                    || intent.getAction().equals("android.intent.action.PHONE_STATE_2")) {// 去电监听广播
                AppLogger.logDebug(TAG, "onReceive | ACTION_NEW_OUTGOING_CALL "
                        + "or PHONE_STATE_2");
                mListView.invalidateViews();
            } else if (intent.getAction().equals("com.iflytek.viaflyUPDATE_SMS_LIST")) {
                AppLogger.logDebug(TAG, "onReceive | UPDATE_SMS_LIST");
                mListView.invalidateViews();
            }

        }

    };
    // 内容改变监听
    private final SmsListAdapter.OnContentChangedListener mContentChangedListener = new SmsListAdapter.OnContentChangedListener() {
        @Override
        public void onContentChanged(SmsListAdapter adapter) {
            // Should query message again
            AppLogger.logDebug(TAG, "SmsListAdapter | " + "onContentChange");
            // Cached items would otherwise be rebound unchanged, so the cache is cleared before
            // requerying with the current page count.
            MessageItemCache.clearReadCache();
            startAsyncQuery(mReadMoreTimes);
        }
    };

    /**
     * Switches between the list and the empty-state layout; messages come only from
     * onQueryComplete, in the branch that removes the footer.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_NO_SMS:
                    ((ListView) findViewById(R.id.sms_receive_list)).setVisibility(View.GONE);
                    ((LinearLayout) findViewById(R.id.no_sms_layout)).setVisibility(View.VISIBLE);
                    break;

                case MSG_HAS_SMS:
                    ((ListView) findViewById(R.id.sms_receive_list)).setVisibility(View.VISIBLE);
                    ((LinearLayout) findViewById(R.id.no_sms_layout)).setVisibility(View.GONE);
                    break;
                default:
                    break;

            }
        }
    };

    // 消除点击误操作边界值 —— 记录上次点击事件时间
    long mLastClickTime = 0;

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        /**
         * 短信条目点击事件
         */
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            // Taps closer than WAIT_CLICK_TIME to the previous one are dropped. mLastClickTime is
            // shared with the footer button, so a row tap and a footer press within 500 ms also
            // block each other. A dropped tap only redraws the rows.
            long timeInterval = System.currentTimeMillis() - mLastClickTime;
            if (timeInterval < WAIT_CLICK_TIME) {
                AppLogger.logDebug(TAG, "onClick too much");
                mListView.invalidateViews();
                return;// 避免多次点击
            } else {
                mLastClickTime = System.currentTimeMillis();
            }

            // Only SmsListItem rows open a message.
            if (view instanceof SmsListItem) {
                SmsListItem item = (SmsListItem) view;
                // 从缓存中获取短信内容
                MessageItem mi = MessageItemCache.getCachedMessageItem(mContext,
                        item.getMessageItem().getMsgId(), null);
                
                view.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
                // Saved so onResume can scroll back to the same first row once the detail screen
                // closes.
                mItemPosition = mListView.getFirstVisiblePosition();
                // The cache lookup gets no cursor here; a null result is logged and ignored by
                // startShowActivity.
                startShowActivity(mi);
            }
        }
    };

    /**
     * 按扭点击事件
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {

        public void onClick(View view) {
            long timeInterval = System.currentTimeMillis() - mLastClickTime;
            if (timeInterval < WAIT_CLICK_TIME) {
                AppLogger.logDebug(TAG, "onClick too much");
                mListView.invalidateViews();
                return;// 避免多次点击
            } else {
                mLastClickTime = System.currentTimeMillis();
            }
            // Example: first visible row 5 and 8 rows visible; after the larger query completes,
            // the selection goes to 5 + 8 - 1 = 12, so the last row that was visible moves to the
            // top.
            mItemPosition = mListView.getFirstVisiblePosition();
            mClickable = true;
            // Example: the first press gives mReadMoreTimes 1, mReadCounts 20 and a limit of 40
            // rows.
            mReadMoreTimes++;
            startAsyncQuery(mReadMoreTimes);
        }
    };

    /**
     * 滑动监听，记录可见条目数
     */
    private AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {

        public void onScrollStateChanged(AbsListView scrollView, int scrollState) {

        }

        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            mVisableCount = visibleItemCount;
        }
    };


    /*
     * (non-Javadoc)
     * @see com.iflytek.viafly.ui.model.activity.BaseActivity#setSkin()
     */
    @Override
    protected void setSkin() {
        // Safe to call before initListFootView has built the button, because setFootViewStyle
        // checks it for null.
        setFootViewStyle(mReadMoreBtn);
    }

    /**
     * @ClassName: ThreadListQueryHandler
     * 
     * @Description: 查盘短信数据
     */
    final private static class ThreadListQueryHandler extends AsyncQueryHandler {
        /**
         * Holds the activity strongly and reads its list, footer, handler and counters directly.
         */
        private final SmsListActivity activity;

        public ThreadListQueryHandler(SmsListActivity activity, ContentResolver cr) {
            super(cr);
            this.activity = activity;
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            switch (token) {
                case THREAD_LIST_QUERY_TOKEN: {
                    // A query that fails in the worker delivers a null cursor.
                    if (cursor == null) {
                        break;
                    }
                    // 判断边界值
                    if (cursor.getCount() - activity.mReadCounts < READ_MORE_SIZE) {
                        AppLogger.logDebug(TAG, "remove footer view");

                        activity.mListView.removeFooterView(activity.mReadMoreBtn);
                        // 查询短信条目边界值处理
                        if (cursor.getCount() == 0) {
                            // The empty layout is chosen only here, when the whole result is
                            // empty; the else branch below never changes visibility.
                            activity.mHandler.sendEmptyMessage(MSG_NO_SMS);
                        }else{
                            activity.mHandler.sendEmptyMessage(MSG_HAS_SMS);
                        }
                    } else {
                        // Removing first keeps a single footer when a query completes while the
                        // footer is already attached.
                        activity.mListView.removeFooterView(activity.mReadMoreBtn);
                        activity.mListView.addFooterView(activity.mReadMoreBtn);
                    }

                    // setAdapter runs on every completion, after the footer change, so the list is
                    // set up with its current footer state.
                    activity.initListAdapter();
                    // changeCursor closes the previous cursor; the adapter owns this one until
                    // onDestroy passes null.
                    activity.mAdapter.changeCursor(cursor);
                    activity.mListView.invalidateViews();

                    AppLogger.logDebug(TAG,
                            "get head views count = " + activity.mListView.getCount());

                    // 是否需要保持
                    if(activity.mClickable) {
                        // Cleared before use so only the query started by this press scrolls
                        // forward.
                        activity.mClickable = false;
                        activity.mListView.setSelection(activity.mItemPosition
                                + (activity.mVisableCount - 1));
                    } else {
                        // Other queries (first load, content change) return to mItemPosition,
                        // which stays 0 until a row or the footer is clicked.
                        activity.mListView.setSelection(activity.mItemPosition);
                    }
                }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * @Title: initFootViewDrawable
     * @Description: 加载更多按扭背景初始化
     */
    private void initFootViewDrawable() {
        // Used only for its bitmap height in initListFootView; the cast expects the theme to
        // return a BitmapDrawable.
        mSelectBitmapDrawable = (BitmapDrawable) ThemeManager.getInstance().getDrawable(
                "image.list_item_background_pressed", 0);
    }

    /**
     * @Title: initHeadView
     * @Description: 初始化标题
     */
    private void initHeadView() {
        mTitle.setVisibility(View.GONE);
        setTitleBarVisible(true);
        setTitleBarBg("image.setting_tittle_bg");
        setTitleName(R.string.sms_tab_message_box);
    }

    /**
     * @Title: initIntent
     * @Description: 初始化intent
     */
    private void initIntent(Intent intent) {
        // 需要监听通知栏点击
        if (intent == null || intent.getAction() == null) {
            return;
        }
        
        // Handles a notification tap: the new-message list is cleared, and a STOP_READ broadcast
        // may be sent through stopSmsReadService.
        if (intent.getAction().equals("com.iflytek.viafly.SMS_NOTIFICATION")) {
            //清理未读列表
            MessageItemCache.clearNewMsg(mContext);
            stopSmsReadService();
        }

    }

    /**
     * Smslistadapter 
     */
    final void initListAdapter() {
        mListView.setAdapter(mAdapter);
    }

    private void initListFootView() {
        initFootViewDrawable();

        mReadMoreBtn = new Button(this);

        // 加载更多
        mReadMoreBtn.setText(getString(R.string.sms_more_text));

        // The button is made as tall as the pressed list-row image.
        mReadMoreBtn.setHeight(mSelectBitmapDrawable.getBitmap().getHeight());
        mReadMoreBtn.setGravity(Gravity.CENTER);
        setFootViewStyle(mReadMoreBtn);
        mReadMoreBtn.setOnClickListener(mClickListener);
        mReadMoreBtn.setBackgroundDrawable(ThemeManager.getInstance().getDrawable(
                "statelist.sms_list_foot_view", 0));
    }

    private void setFootViewStyle(Button readMoreBtn) {
        if(readMoreBtn != null) {
            // Both properties are optional; a missing TEXT_COLOR or TEXT_SIZE leaves the button's
            // current value, and TEXT_SIZE must parse as a float.
            Properties properties = ThemeManager.getInstance().loadStyle("style_sms_list_more", 0);
            final String textColor = properties.getProperty("TEXT_COLOR");
            final String textSize = properties.getProperty("TEXT_SIZE");
            if(textColor != null) {
                readMoreBtn.setTextColor(ThemeManager.getInstance().loadColor(textColor, 0));
            }

            if(textSize != null) {
                readMoreBtn.setTextSize(Float.parseFloat(textSize));
            }

            mReadMoreBtn.setBackgroundDrawable(ThemeManager.getInstance().getDrawable(
                    "statelist.sms_list_foot_view", 0));
        }
    }

    /**
     * @Title: startAsyncQuery
     * @Description: 获取短信邮箱加载线程
     */
    final void startAsyncQuery(int readTimes) {
        try {
            // An SQLiteException from starting the query is only printed; the list keeps its
            // previous cursor.
            startQueryForLimit(mQueryHandler, THREAD_LIST_QUERY_TOKEN, readTimes);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    private void startQueryForLimit(final AsyncQueryHandler handler, final int token,
            final int readTimes) {
        // Cancels any pending query with the same token so only the newest request's result
        // reaches onQueryComplete.
        handler.cancelOperation(token);

        // Rows already shown before this page; onQueryComplete compares the result size against
        // it.
        mReadCounts = readTimes * READ_MORE_SIZE;
        // Example: readTimes 0 gives "date DESC limit 20"; readTimes 2 gives mReadCounts 40 and
        // "date DESC limit 60".
        String sortOrder = DEFAULT_SORT_ORDER + " "
                + new Integer(mReadCounts + READ_MORE_SIZE).toString();

        handler.startQuery(token, PROJECTION, // cookie
                sAllSmsUri, // uri
                null, // projection
                "type = 1", // selection
                null, // selectionArgs
                sortOrder // orderBy
                );
    }

    /**
     * @Title: startShowActivity
     * @Description: 启动短信详情界面
     * @param mesItem
     *            短信实体
     */
    final void startShowActivity(MessageItem mesItem) {
        if (mesItem == null) {
            AppLogger.logDebug(TAG, "item is null");
            return;
        }
        // The detail screen receives a one-element list under EXTRA_SMS_GALLERY.
        final ArrayList<Parcelable> list = new ArrayList<Parcelable>();
        list.add(new MessageItemParcelable(mesItem));
        
        Intent intent = new Intent(SmsListActivity.this,
                SmsShowActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing SmsShowActivity in the task instead of
        // stacking another copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.putParcelableArrayListExtra("com.iflytek.viafly.EXTRA_SMS_GALLERY", list);
        startActivity(intent);
    }

    private void stopSmsReadService() {
        // Sends STOP_READ only when the auto-notify setting is on and either the receiver service
        // reports reading or the media player is playing.
        if (AppSettings.getInstance().getBoolean("com.iflytek.viaflyIFLY_AUTO_NOTIFY_SMS") == true) {
            if(SmsReceiverService.getReadState() || MediaPlayerWrapper.getInstance(mContext).isPlaying()) {
                BroadcastSender.getInstance(getApplicationContext()).sendAction("com.iflytek.viafly.STOP_READ");
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.viafly_sms_list);
        mContext = this;
        
        mListView = (ListView) findViewById(R.id.sms_receive_list);

        // Adapter加载短信条目的点击事件
        mListView.setOnItemClickListener(mItemClickListener);
        // 设置滑动监听事件
        mListView.setOnScrollListener(mScrollListener);

        // 初始化监听接口
        mAdapter = new SmsListAdapter(this, null);
        mAdapter.setOnContentChangedListener(mContentChangedListener);
        // 初始化线程
        mQueryHandler = new ThreadListQueryHandler(this, getContentResolver());

        // 注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.iflytek.viaflyUPDATE_SMS_LIST");

        // Registered here and unregistered in onDestroy; until then it can redraw the list at any
        // time.
        registerReceiver(mReadReceiver, filter, Context.RECEIVER_NOT_EXPORTED);

        initHeadView();

        // Started before initListFootView builds mReadMoreBtn; this works because the result comes
        // through the main-thread handler only after onCreate returns.
        startAsyncQuery(0);

        initListFootView();

        // 第一次判断
        initIntent(getIntent());
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mSelectBitmap != null) {
            mSelectBitmap.recycle();
        }

        if (mReadReceiver != null) {
            unregisterReceiver(mReadReceiver);
        }

        // Detaching the listener keeps late content changes from starting queries, and
        // changeCursor(null) closes the last cursor.
        mAdapter.setOnContentChangedListener(null);
        mAdapter.changeCursor(null);
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onNewIntent(android.content.Intent)
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // 需要处理点击通知
        initIntent(intent);
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();

        mListView.invalidateViews();
        // Returns to the first row saved at the last row or footer click.
        mListView.setSelection(mItemPosition);
    }

}
