/*
 * Builds a vertical layout that fills its parent, with a themed divider image stacked above a
 * WebView, and exposes the WebView through getWebView so callers can load content into it. Both
 * constructors route through initView, so both children exist as soon as construction returns.
 */
package com.iflytek.viafly.ui.model.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.iflytek.viafly.skin.ThemeManager;

import unnamed.AndroidUtils;
import unnamed.WebViewSdk16Factory;
import unnamed.WebViewSdk21Factory;

public class PatchView extends LinearLayout {
    private ImageView imageView;
    private WebView webView;

    public PatchView(Context context) {
        this(context, null);
    }

    public PatchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.setOrientation(VERTICAL);
        this.setLayoutParams(new LayoutParams(
                LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT));

        this.imageView = new ImageView(context);
        imageView.setLayoutParams(new LayoutParams(
                LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT));
        Drawable drawable = ThemeManager.getInstance().getDrawable(
                "image.list_item_divider", 0);
        // The theme can lack this drawable; in that case the divider ImageView stays in the layout
        // with no background.
        if (drawable != null) {
            imageView.setBackgroundDrawable(drawable);
        }

        // SDK levels below 7 get their WebView from the Sdk16 factory, and every other level gets
        // it from the Sdk21 factory.
        if (AndroidUtils.getSdkVersion() < 7) {
            webView = WebViewSdk16Factory.createWebView(context);
        } else {
            webView = WebViewSdk21Factory.createWebView(context);
        }
        // The order of the addView calls places the divider above the WebView in the vertical
        // layout.
        addView(imageView);
        addView(webView);
    }

    public WebView getWebView() {
        return webView;
    }
}
