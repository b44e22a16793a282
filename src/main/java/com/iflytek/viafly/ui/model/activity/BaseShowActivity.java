/*
 * Screen with only a header and a WebView: after BaseActivity builds its shell, a WebView is
 * created from mBody by one of two factories chosen by SDK level. setSkin is a no-op, so only the
 * window background comes from the theme. setTitle(int) restyles the header as a settings title
 * bar.
 */
package com.iflytek.viafly.ui.model.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.LinearLayout;

import unnamed.AboutWebViewFactory;
import unnamed.AboutWebViewFactoryV2;
import unnamed.AndroidUtils;

/**
 * @ClassName: BaseShowActivity
 * @Description: 用于显示一个界面，没有喇叭和聆听按钮，只有标题和webview
 */
public class BaseShowActivity extends BaseActivity {
    protected WebView webView;

    private void initWebView(Context context) {
        // Below SDK 7 the older factory is used; for example, SDK 4 uses AboutWebViewFactory,
        // while 7 and above use AboutWebViewFactoryV2. Both receive mBody.
        if (AndroidUtils.getSdkVersion() < 7) {
            webView = AboutWebViewFactory.createWebView(this,
                    mBody);
        } else {
            webView = AboutWebViewFactoryV2.createWebView(this,
                    mBody);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.iflytek.viafly.ui.model.activity.BaseActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must follow super.onCreate, because mBody is set by initView there.
        initWebView(this);
    }

    @Override
    protected void setSkin() {
        // do nothing

    }

    @Override
    public void setTitle(int resId) {
        // The base call sets the text and "style_title"; the lines below then reset the layout and
        // apply "style_settings_title", which wins. setTitle(CharSequence) keeps the base look.
        super.setTitle(resId);
        LinearLayout.LayoutParams headParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mHead.setLayoutParams(headParams);
        mHead.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        // Bottom padding of 3 dp and a 20 dp left margin for the title, both converted to pixels
        // for this screen's density.
        mHead.setPadding(0, 0, 0, AndroidUtils.dpToPx(this, 3));
        mHead.setCustomBackgound(
                "image.settings_title_bar_bg", 0);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = AndroidUtils.dpToPx(this, 20);
        mTitle.setLayoutParams(params);
        mTitle.setText(resId);
        mTitle.setCustomStyle("style_settings_title", 0);
    }

}
