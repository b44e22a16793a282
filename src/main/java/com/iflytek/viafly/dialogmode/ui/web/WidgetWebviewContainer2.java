/*
 * Builds a web-page card: it inflates a layout into itself, inserts a WidgetWebView into that
 * layout's inner container and keeps the footer view for callers to fill. Touch hit-testing and
 * JSON export look only at the web view: the export records the browser core's current URL and
 * this container's toString() text. An originId string is stored for callers through its getter
 * and setter and is not used elsewhere here.
 */
package com.iflytek.viafly.dialogmode.ui.web;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.iflytek.mmp.core.componentsManager.Components;
import com.iflytek.viafly.R;
import com.iflytek.viafly.dialogmode.ui.WidgetInterface;
import com.iflytek.viafly.dialogmode.ui.container.WidgetContainerInterface;
import com.iflytek.viafly.interfaces.DisplayComponent;
import com.iflytek.viafly.skin.customView.XLinearLayout;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ViewTouchUtil;

/**
 * 
 * 网页卡片容器2
 * 
 */
public class WidgetWebviewContainer2 extends LinearLayout implements WidgetInterface, DisplayComponent {

    public WidgetWebView mWebview;
    private XLinearLayout mFooter;
    private String originId;

    public WidgetWebviewContainer2(Context context, WidgetContainerInterface widgetContainer) {
        super(context);
        initView(widgetContainer);
    }

    private void initView(WidgetContainerInterface widgetContainer) {
        LayoutInflater.from(this.getContext()).inflate(
                R.layout.viafly_dialog_mode_webview_container2, this);
        // The web view gets the same widget container that was passed to the constructor.
        mWebview = new WidgetWebView(this.getContext(), widgetContainer);
     
        LinearLayout mWebviewContainer = (LinearLayout) this
                .findViewById(R.id.dialog_mode_webview_container2);
        mFooter = (XLinearLayout) this.findViewById(R.id.dialog_mode_webview_footer);
        // Index 1 puts the web view after the first child of the inflated container, so that
        // container must already hold at least one child or addView throws
        // IndexOutOfBoundsException.
        mWebviewContainer.addView(mWebview, 1);
    }

    @Override
    public boolean isInMyView(MotionEvent mEv) {
        // Only the web view's area counts as inside, so touches on the footer return false.
        return ViewTouchUtil.isTouchInsideView(mEv, mWebview);
    }

    @Override
    public boolean isAllowParentInterceptTouchEvent() {
        return false;
    }

    @Override
    public boolean canDelete() {
        return false;
    }

    @Override
    public Components getComponents() {
        return null;
    }

    /**
     * 获取WEBVIEW卡片的底部操作按钮区
     * 
     * @return 底部按钮区
     */
    public XLinearLayout getFooter() {
        return mFooter;
    }

    /**
     * toJSONObject
     * 
     * @return JSONObject
     */
    @Override
    public JSONObject toJSONObject() {
        JSONObject webviewJsonObject = null;
        try {
            webviewJsonObject = new JSONObject();
            // Any exception here is printed and the method returns null rather than a partly
            // filled object, including a JSONException or a failure inside getBrowserCore().
            webviewJsonObject.put("url", this.mWebview.getBrowserCore().getUrl());
            // The taskHandler entry is this container's own toString() text.
            webviewJsonObject.put("taskHandler", this.toString());
            return webviewJsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取 originId
     * 
     * @return originId originId
     */
    public String getOriginId() {
        return originId;
    }

    /**
     * 设置 originId
     * 
     * @param originId
     *            originId
     */
    public void setOriginId(String originId) {
        this.originId = originId;
    }
}
