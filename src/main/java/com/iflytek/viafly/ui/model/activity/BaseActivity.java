/*
 * Builds a shared screen shell: a root layout with a header, title bar and body, plus a title bar
 * name and left and right buttons. setContentView(int) and addContentView are redirected into the
 * body, so subclass layouts sit below the header. onCreate runs super, removes the window title,
 * inflates the shell, and then applies the theme. Applying the theme records the theme directory
 * and sets the window background when the theme has one. It then calls the subclass's setSkin.
 * onResume applies the theme again when the theme directory has changed since the last load.
 */
package com.iflytek.viafly.ui.model.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.iflytek.viafly.R;
import com.iflytek.viafly.skin.ThemeManager;
import com.iflytek.viafly.skin.customView.XImageView;
import com.iflytek.viafly.skin.customView.XLinearLayout;
import com.iflytek.viafly.skin.customView.XRelativeLayout;
import com.iflytek.viafly.skin.customView.XTextView;
import com.iflytek.viafly.ui.model.view.ResizeLinearLayout;

import unnamed.TitleLeftClickListener;
import unnamed.TitleLeftTouchListener;
import unnamed.TitleRightClickListener;
import unnamed.TitleRightTouchListener;

/**
 * @ClassName: BaseActivity
 * @Description: Activity基类
 */
public abstract class BaseActivity extends Activity {
    /**
     * Root inflated by initView; it becomes the window content.
     */
    protected ResizeLinearLayout mRoot;
    protected XLinearLayout mHead;
    /**
     * Body container that receives setContentView(int) and addContentView views; null until
     * initView runs.
     */
    protected XLinearLayout mBody;
    /**
     * Theme directory at the last loadSkin; onResume compares it with the current one.
     */
    private String mSkinDir;
    protected Drawable mSkinDrawable;
    protected ThemeManager mThemeManager;
    protected Context mSkinPackageContext = null;
    protected String mSkinPackageName = null;
    protected XRelativeLayout mTitleBar;
    protected XTextView mTitle;
    protected XImageView mTitleLeftButton;
    protected XImageView mTitleRightButton;
    protected XImageView mTitleBellButton;
    protected LinearLayout mTitleLeftLayout;
    protected LinearLayout mTitleRightLayout;
    protected XTextView mTitleName;

    /**
     * Calls Activity.setContentView(View), which is not overridden here, so mRoot becomes the
     * window content while setContentView(int) adds into mBody.
     */
    private void initView() {
        mRoot = (ResizeLinearLayout) getLayoutInflater().inflate(R.layout.viafly_base_activity, null);
        mHead = (XLinearLayout) mRoot.findViewById(R.id.base_activity_head);
        mTitle = (XTextView) mRoot.findViewById(R.id.base_activity_title);
        mBody = (XLinearLayout) mRoot.findViewById(R.id.base_activity_body);
        mTitleBar = (XRelativeLayout) mRoot
                .findViewById(R.id.base_activity_title_bar);
        mTitleName = (XTextView) mRoot
                .findViewById(R.id.base_activity_title_name);
        mTitleLeftButton = (XImageView) mRoot
                .findViewById(R.id.base_activity_title_left_button);
        mTitleRightButton = (XImageView) mRoot
                .findViewById(R.id.base_activity_title_right_button);
        mTitleBellButton = (XImageView) mRoot.findViewById(R.id.base_activity_title_bell_button);
        mTitleLeftLayout = (LinearLayout) mRoot.findViewById(R.id.base_activity_title_left_layout);
        mTitleRightLayout = (LinearLayout) mRoot.findViewById(R.id.base_activity_title_right_layout);
        // Both the click and the touch listener of each side get this activity.
        mTitleLeftLayout.setOnClickListener(new TitleLeftClickListener(this));
        mTitleLeftLayout.setOnTouchListener(new TitleLeftTouchListener(this));
        mTitleRightLayout.setOnClickListener(new TitleRightClickListener(this));
        mTitleRightLayout.setOnTouchListener(new TitleRightTouchListener(this));
        setContentView(mRoot);
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        // Adds into mBody instead of the window, so it needs initView to have run first.
        mBody.addView(view, params);
    }

    protected View getTitleBarView() {
        return mTitleBar;
    }

    /**
     * Sets mThemeManager and mSkinDir, which onResume depends on. It applies the theme's
     * "color.window_bg" only when the theme returns one, and calls setSkin last.
     */
    protected void loadSkin() {
        mThemeManager = ThemeManager.getInstance();
        mSkinDir = mThemeManager.getCurrentThemeDir();
        Drawable windowBg = mThemeManager.getDrawable("color.window_bg", 0);
        if (windowBg != null) {
            setWindowBackgroundDrawable(windowBg);
        }
        setSkin();
    }

    /**
     * Default left-button action closes the screen; subclasses may override it.
     */
    public void onClickTitleLeftButton() {
        finish();
    }

    /**
     * 点击右键事件
     *
     */
    public void onClickTitleRightButton() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before any content is set, and initView sets
        // content next.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        initView();
        // Runs after initView, so a subclass's setSkin sees the views that initView found.
        loadSkin();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads only when the theme directory differs from the last load, for example after the
        // theme is switched while this screen is paused.
        if (mSkinDir != null
                && !mSkinDir.equals(mThemeManager.getCurrentThemeDir())) {
            loadSkin();
        }
    }

    @Override
    public void setContentView(int resId) {
        // The inflated layout is added to mBody at fill_parent in both directions; each call adds
        // another child rather than replacing the previous one.
        View v = getLayoutInflater().inflate(resId, null);
        mBody.addView(v,
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.FILL_PARENT));
    }

    /**
     * Subclass hook called at the end of each loadSkin; it runs in onCreate and again when
     * onResume finds a changed theme.
     */
    protected abstract void setSkin();

    @Override
    public void setTitle(int resId) {
        setTitle(getResources().getString(resId));
    }

    @Override
    public void setTitle(CharSequence title) {
        // After setting the text, applies the theme style "style_title" and clears the background
        // to color 0, which is fully transparent.
        mTitle.setText(title);
        mTitle.setCustomStyle("style_title", 0);
        mTitle.setBackgroundColor(0);
    }

    protected void setTitleBarBg(final String fileName) {
        // The fileName is a theme resource key resolved by the custom view.
        mTitleBar.setCustomBackgound(fileName, 0);
    }

    protected void setTitleBarVisible(final boolean visible) {
        // GONE also removes the title bar's space from the layout, not just its drawing.
        mTitleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置左侧按钮高亮
     */
    public void setTitleLeftButtonHigh() {
        // Swaps the left button image to the theme's pressed key; setTitleLeftButtonNormal swaps
        // it back.
        mTitleLeftButton.setCustomSrc(
                "image.title_panel_back_pressed", 0);
    }

    /**
     * 设置左侧按钮常亮
     */
    public void setTitleLeftButtonNormal() {
        mTitleLeftButton.setCustomSrc(
                "image.title_panel_back_normal", 0);

    }

    /**
     * 设置右侧按钮高亮
     */
    public void setTitleRightButtonHigh() {
        // NOTHING
    }

    /**
     * 设置右侧按钮常亮
     */
    public void setTitleRightButtonNormal() {

    }

    protected void setTitleName(final int resId) {
        setTitleName(getString(resId));
    }

    protected void setTitleName(final String text) {
        // A null text leaves the current name unchanged.
        if (null != text) {
            mTitleName.setText(text);
        }
    }

    protected void setTitleNameStyle(final String styleItem) {
        // A null style key leaves the current style unchanged.
        if (null != styleItem) {
            mTitleName.setCustomStyle(styleItem, 0);
        }
    }

    protected void setWindowBackgroundDrawable(final Drawable bgDrawable) {
        getWindow().setBackgroundDrawable(bgDrawable);
    }
}
