/*
 * Base activity that shows a plain init background until the app-wide skin is ready, then builds a
 * themed frame (head, title bar with left and right tap areas, body) and hands control to
 * subclasses. If the skin is already loaded, onCreate builds the frame at once; otherwise a
 * runnable is started on the pool, and the build runs when handleMessage receives MSG_SKIN_LOADED.
 * The build order is onPreInit, initViews, loadTheme (which calls onThemeLoaded), onInitialized,
 * and then the initialized flag is set. onResume uses that flag to re-theme the screen when the
 * current theme directory changes.
 */
package com.iflytek.viafly.ui.model.activity;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.iflytek.viafly.R;
import com.iflytek.viafly.ViaFlyApp;
import com.iflytek.viafly.skin.ThemeManager;
import com.iflytek.viafly.skin.customView.XImageView;
import com.iflytek.viafly.skin.customView.XLinearLayout;
import com.iflytek.viafly.skin.customView.XRelativeLayout;
import com.iflytek.viafly.skin.customView.XTextView;
import com.iflytek.viafly.ui.model.view.ResizeLinearLayout;
import com.iflytek.yd.util.log.Logging;

import unnamed.AppLogger;
import unnamed.SizeChangeListener;
import unnamed.ThreadPool;
import unnamed.WaitForSkinRunnable;
import unnamed.WaitingSkinCancelClickListener;
import unnamed.WaitingSkinCancelTouchListener;
import unnamed.WaitingSkinOkClickListener;
import unnamed.WaitingSkinOkTouchListener;

public abstract class WaitingSkinBaseActivity extends Activity implements Handler.Callback, SizeChangeListener {
    private final String TAG = "WaitingSkinBaseActivity";
    /**
     * Uses this activity as its callback, so MSG_SKIN_LOADED sent here runs handleMessage on the
     * thread that ran onCreate; it is public so code outside this class can send to it.
     */
    public Handler handler;

    /**
     * The only message what value handleMessage reacts to; it ignores every other value.
     */
    private final int MSG_SKIN_LOADED = 0x7F;

    protected ResizeLinearLayout resizeLayout;
    protected XLinearLayout headLayout;
    protected XTextView titleView;
    protected XLinearLayout bodyLayout;

    protected XRelativeLayout titleBar;
    protected XTextView titleName;
    protected XImageView leftButton;
    protected XImageView rightButton;
    protected LinearLayout leftLayout;
    protected LinearLayout rightLayout;

    protected ThemeManager themeManager;
    /**
     * Theme directory in force at the last loadTheme; onResume compares it with the ThemeManager's
     * current one.
     */
    private String themeDir;
    /**
     * Set only after startInit finishes, so onResume skips the theme check while the views and
     * themeManager may not exist yet.
     */
    protected boolean initialized = false;

    /**
     * The order matters: initViews must run before loadTheme because onThemeLoaded styles the
     * views, and initialized is set last so onResume never re-themes a half-built screen.
     */
    private void startInit(Bundle savedInstanceState) {
        onPreInit();
        initViews();
        loadTheme();
        onInitialized();
        initialized = true;
    }

    /**
     * Replaces the placeholder with the inflated frame through Activity.setContentView(View),
     * which this class does not override, so the frame fills the window and is not put into
     * bodyLayout. Until this runs, bodyLayout and titleView are null, so setContentView(int),
     * addContentView and setTitle must not be called from onPreInit.
     */
    private void initViews() {

        resizeLayout = (ResizeLinearLayout) getLayoutInflater().inflate(R.layout.viafly_base_activity, null);
        resizeLayout.setSizeChangeListener(this);

        headLayout = (XLinearLayout) resizeLayout.findViewById(R.id.base_activity_head);
        titleView = (XTextView) resizeLayout.findViewById(R.id.base_activity_title);

        bodyLayout = (XLinearLayout) resizeLayout.findViewById(R.id.base_activity_body);

        titleBar = (XRelativeLayout) resizeLayout.findViewById(R.id.base_activity_title_bar);
        titleName = (XTextView) resizeLayout.findViewById(R.id.base_activity_title_name);
        leftButton = (XImageView) resizeLayout.findViewById(R.id.base_activity_title_left_button);
        rightButton = (XImageView) resizeLayout.findViewById(R.id.base_activity_title_right_button);
        leftLayout = (LinearLayout) resizeLayout.findViewById(R.id.base_activity_title_left_layout);
        rightLayout = (LinearLayout) resizeLayout.findViewById(R.id.base_activity_title_right_layout);
        leftLayout.setOnClickListener(new WaitingSkinCancelClickListener(this));
        leftLayout.setOnTouchListener(new WaitingSkinCancelTouchListener(this));

        rightLayout.setOnClickListener(new WaitingSkinOkClickListener(this));
        rightLayout.setOnTouchListener(new WaitingSkinOkTouchListener(this));
        setContentView(resizeLayout);

    }

    /**
     * Called by loadTheme during the build and again whenever onResume finds the theme directory
     * changed; subclasses restyle their views here.
     */
    protected abstract void onThemeLoaded();

    /**
     * Runs before any view of the frame exists.
     */
    protected void onPreInit() {

    }

    /**
     * Runs after the views are built and the first theme is applied, just before initialized is
     * set.
     */
    protected void onInitialized() {

    }

    protected void setWindowBackground(Drawable drawable) {
        getWindow().setBackgroundDrawable(drawable);
    }

    /**
     * Routes extra content into the body area instead of the window, so it sits below the head and
     * the title bar.
     */
    @Override
    public void addContentView(View content, ViewGroup.LayoutParams params) {
        bodyLayout.addView(content, params);
    }

    @Override
    public void setTitle(int resId) {
        String title = getResources().getString(resId);
        setTitle(title);
    }

    /**
     * Writes to the head's title view, not titleName, applies the themed style_title and sets a
     * fully transparent background (ARGB 0).
     */
    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setCustomStyle("style_title", 0);
        titleView.setBackgroundColor(0x00000000);
    }

    /**
     * Inflates without a parent and appends the result to bodyLayout at full width and height;
     * each call adds another child, so two calls stack two layouts in the body.
     */
    @Override
    public void setContentView(int layoutResID) {
        View view = getLayoutInflater().inflate(layoutResID, null);
        bodyLayout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {

    }

    public void closeActivity() {
        finish();
    }

    public void setLeftButtonNormal() {
        leftButton.setCustomSrc("image.title_panel_back_normal", 0);
    }

    public void setLeftButtonPressed() {
        leftButton.setCustomSrc("image.title_panel_back_pressed", 0);
    }

    /**
     * Returning false lets the Handler's own handleMessage run after this callback. msg.obj is
     * cast to Bundle, so it must be the saved state or null.
     */
    @Override
    public boolean handleMessage(Message msg) {
        AppLogger.log(TAG, "---------->>handleMessage()");
        switch (msg.what) {

        case MSG_SKIN_LOADED:
            startInit((Bundle) msg.obj);

            // 皮肤加载完成后补调一次onResume()
            onResume();

            break;
        }
        return false;

    }

    /**
     * The same application-wide flag check that WaitingSkinBaseDialog uses.
     */
    public final boolean isSkinLoaded() {
        return ViaFlyApp.getInstance().isTaskFlagSet();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long mTime = System.currentTimeMillis();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        // Set through the View overload, which is not overridden, so this background fills the
        // window as a placeholder until initViews replaces it.
        LinearLayout progressPanelLayout = new LinearLayout(this);
        progressPanelLayout.setBackgroundResource(R.drawable.viafly_main_init_bg);
        setContentView(progressPanelLayout);

        handler = new Handler(this);

        // When the skin is not ready, the build is deferred to a runnable that receives this
        // activity and the saved state; otherwise the build runs synchronously inside onCreate.
        if (!isSkinLoaded()) {
            Runnable mRunnable = new WaitForSkinRunnable(this, savedInstanceState);
            ThreadPool.executor.execute(mRunnable);
        } else {
            startInit(savedInstanceState);
        }
        // Logs the milliseconds onCreate took; a deferred build is not included.
        Logging.d("ViaFly_Home", "onCreate time = " + (int) (System.currentTimeMillis() - mTime));
    }

    @Override
    protected void onResume() {

        super.onResume();

        // Re-themes only when the recorded directory is non-null and differs from the
        // ThemeManager's current one.
        if (initialized && isSkinLoaded()) {
            if (themeDir == null) {
                // just do nothing
            } else {
                if (!themeDir.equals(themeManager.getCurrentThemeDir())) {
                    loadTheme();
                }
            }
        }
    }

    protected void loadTheme() {

        // The singleton and the current directory are stored first, so onResume has a baseline; a
        // null window_bg drawable keeps whatever window background is already set.
        themeManager = ThemeManager.getInstance();
        themeDir = themeManager.getCurrentThemeDir();

        Drawable drawable = themeManager.getDrawable("color.window_bg", 0);
        if (drawable != null) {
            setWindowBackground(drawable);
        }

        onThemeLoaded();

    }

    public void onDataLoaded() {

    }

    public void onRightButtonPressed() {

    }

    public void onRightButtonReleased() {

    }
}
