/*
 * A vertical layout that wraps a WidgetWebView in an inflated dialog-mode frame with a title, a
 * date line, a call icon, a share widget and a footer. The constructor inflates the layout, wires
 * the call button and share margin, and inserts the web view as the third child of the inner
 * container. Callers fill the title, footer and share views through the getters. As a display
 * component it cannot be deleted, has no MMP components and serializes only the loaded URL and its
 * own identity. For touches, it claims any gesture inside the web view and refuses interception by
 * its parent.
 */
package com.iflytek.viafly.dialogmode.ui.web;

import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.iflytek.mmp.core.componentsManager.Components;
import com.iflytek.viafly.R;
import com.iflytek.viafly.call.util.CallContactHelper;
import com.iflytek.viafly.dialogmode.ui.WidgetInterface;
import com.iflytek.viafly.dialogmode.ui.WidgetShare;
import com.iflytek.viafly.dialogmode.ui.container.WidgetContainerInterface;
import com.iflytek.viafly.interfaces.DisplayComponent;
import com.iflytek.viafly.skin.customView.XImageView;
import com.iflytek.viafly.skin.customView.XLinearLayout;
import com.iflytek.viafly.skin.customView.XTextView;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ViewTouchUtil;

/**
 * 内嵌浏览器容器
 */
public class WidgetWebviewContainer extends LinearLayout implements WidgetInterface,
        DisplayComponent {

    public WidgetWebView mWebview;
    private XLinearLayout mCallIconPanel;
    private XImageView mCallIcon;
    private XLinearLayout mTitlePanel;
    private XTextView mTitleText;
    private XTextView mTitleDateText;
    private XLinearLayout mFooter;
    private WidgetShare mWidgetShare;

    private String originId;

    public WidgetWebviewContainer(Context context, WidgetContainerInterface container) {
        super(context);
        // The container is handed to the web view so it can forward edge drags back to it.
        initView(container);
    }


    /**
     * 初始化view
     */
    private void initView(WidgetContainerInterface container) {

        // Inflates into this layout, so every findViewById below depends on the ids in that layout
        // file.
        LayoutInflater.from(getContext()).inflate(R.layout.viafly_dialog_mode_webview_container,
                this);
        // 创建WebWiew
        mWebview = new WidgetWebView(getContext(), container);
        LinearLayout containerLayout = (LinearLayout) findViewById(R.id.dialog_mode_webview_container);

        mCallIconPanel = (XLinearLayout) findViewById(R.id.dialog_mode_webview_title_call_panel);
        mCallIcon = (XImageView) findViewById(R.id.dialog_mode_webview_title_call);
        // Each click builds a new CallContactHelper and dials the fixed number.
        mCallIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                CallContactHelper callContactHelper = new CallContactHelper(getContext());
                callContactHelper.startDial("12580");
            }
        });

        mWidgetShare = (WidgetShare) findViewById(R.id.dialog_mode_widget_share);
        LinearLayout.LayoutParams widgetShareParams = (LinearLayout.LayoutParams)
                mWidgetShare.getLayoutParams();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Only displays exactly 720 or 540 pixels wide get an adjusted left margin, set in raw
        // pixels; other widths keep the layout's value.
        if (display.getWidth() == 720) {
            widgetShareParams.leftMargin = 45;
        } else if (display.getWidth() == 540) {
            widgetShareParams.leftMargin = 25;
        }

        mTitlePanel = (XLinearLayout) findViewById(R.id.dialog_mode_webview_title);
        mTitleText = (XTextView) findViewById(R.id.dialog_mode_webview_title_text);
        mTitleDateText = (XTextView) findViewById(R.id.dialog_mode_webview_title_date_text);

        mFooter = (XLinearLayout) findViewById(R.id.dialog_mode_webview_footer);
        // Index 2 places the web view after the first two children already in the inflated
        // container.
        containerLayout.addView(mWebview, 2);
    }

    @Override
    public boolean canDelete() {
        return false;
    }

    public XLinearLayout getCallIconPanel() {
        return mCallIconPanel;
    }

    @Override
    public Components getComponents() {
        // No MMP components, so the page cannot send actions back to this view.
        return null;
    }

    public XLinearLayout getFooter() {
        return mFooter;
    }

    public String getOriginId() {
        return originId;
    }

    public XTextView getTitleDateText() {
        return mTitleDateText;
    }

    public XLinearLayout getTitlePanel() {
        return mTitlePanel;
    }

    public XTextView getTitleText() {
        return mTitleText;
    }

    public WidgetShare getWidgetShare() {
        return mWidgetShare;
    }

    /**
     * 是否允许父容器拦截
     *
     * @return
     */
    @Override
    public boolean isAllowParentInterceptTouchEvent() {
        // Always false, so the parent is told not to intercept while a gesture is in progress
        // here.
        return false;
    }

    /**
     * 手势操作在该view
     */
    @Override
    public boolean isInMyView(MotionEvent ev) {
        // Only the web view's bounds count, not the title, share or footer areas.
        return ViewTouchUtil.isTouchInsideView(ev, mWebview);
    }

    public void setOriginId(String originId) {
        this.originId = originId;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            // Reads whatever URL the browser core currently holds; an exception while reading
            // makes the whole result null.
            jsonObject.put("url", mWebview.getBrowserCore().getUrl());
            jsonObject.put("taskHandler", this.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = null;
        } catch (Exception e) {
            e.printStackTrace();
            jsonObject = null;
        }
        return jsonObject;
    }
}
