/*
 * Base for activities shown as dialogs that wait for the app-wide skin before building their
 * content. onCreate shows an untitled, transparent window with an init layout. If the skin is
 * ready, onCreate sends MSG_SKIN_LOADED to itself; otherwise it starts a runnable on the pool with
 * this activity. On that message, handleMessage applies the themed dialog background and creates a
 * DialogView, then calls onPrepareData, setView, registerListener and onPost in that order.
 */
package com.iflytek.viafly.ui.model.activity;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;

import com.iflytek.viafly.R;
import com.iflytek.viafly.ViaFlyApp;
import com.iflytek.viafly.skin.ThemeManager;
import com.iflytek.viafly.ui.model.view.DialogView;

import unnamed.AppLogger;
import unnamed.ThreadPool;
import unnamed.WaitingSkinDialogRunnable;

public abstract class WaitingSkinBaseDialog extends Activity implements Handler.Callback, View.OnClickListener {

    private final String TAG = "WaitingSkinBaseDialog";

    private final int MSG_SKIN_LOADED = 0x7F;

    /**
     * Fetched at construction, possibly before the skin is loaded; its drawables are read only in
     * handleMessage.
     */
    protected ThemeManager mThemeManager = ThemeManager.getInstance();
    // 对话框视图
    protected DialogView mDialogView;
    /**
     * Created in onCreate on the UI thread; it is public so code outside this class can send
     * MSG_SKIN_LOADED to it.
     */
    public Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.log(TAG, "------------->> onCreate()");

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // 默认展示一个初始化页面
        setContentView(R.layout.viafly_dlg_init_view);

        mHandler = new Handler(this);

        if (!isSkinLoaded()) {
            Runnable mRunnable = new WaitingSkinDialogRunnable(this);
            ThreadPool.executor.execute(mRunnable);
        } else {

            // Sent rather than handled inline, so the build runs after onCreate returns even when
            // the skin is already loaded.
            mHandler.sendEmptyMessage(MSG_SKIN_LOADED);

        }

    }

    @Override
    public boolean handleMessage(Message msg) {
        AppLogger.log(TAG, "---------->>handleMessage()");

        switch (msg.what) {

        case MSG_SKIN_LOADED:

            // 对话框背景
            Drawable mDrawable = mThemeManager.getDrawable("image.dlg_bg", 0);
            if (mDrawable != null) {
                getWindow().setBackgroundDrawable(mDrawable);
            }

            getWindow().setFormat(PixelFormat.RGBA_8888);

            // Created before the subclass hooks, so setView can fill mDialogView; registerListener
            // runs after setView, so the views it wires already exist.
            mDialogView = new DialogView(this);

            onPrepareData();

            setView();

            registerListener();

            onPost();

            break;
        }

        return false;
    }

    protected void onPost() {

    }

    public final boolean isSkinLoaded() {
        return ViaFlyApp.getInstance().isTaskFlagSet();
    }

    protected void onPrepareData() {

    }

    /**
     * 设置对话框布局<br>
     * */
    protected abstract void setView();

    /**
     * 对页面中的控件设置监听器<br>
     * */
    protected abstract void registerListener();

}
