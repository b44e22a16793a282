/*
 * A paging footer that shows one of three looks: the normal "more" text, a loading state with an
 * animated image and tip text, or a separate container toggled by showCmcc. state records which
 * look was set last. Clicks go to a MoreViewClickListener that reads state, listener and context
 * through the static getters. isLoading checks the displayed text rather than state.
 */
package com.iflytek.viafly.restaurant.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.iflytek.viafly.R;
import com.iflytek.viafly.skin.customView.XImageView;
import com.iflytek.viafly.skin.customView.XTextView;

import unnamed.AndroidUtils;
import unnamed.AppLogger;
import unnamed.LoadingAnimations;
import unnamed.MoreState;
import unnamed.MoreViewClickListener;
import unnamed.MoreViewListener;

public class RestaurantMoreView extends LinearLayout {
    private Context context;

    /**
     * Read by the click listener through getState; every show method overwrites it.
     */
    private MoreState state;

    private XTextView tipText;

    private XImageView logoImage;

    private MoreViewListener moreListener;

    public RestaurantMoreView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    // 供点击监听类访问的静态方法
    public static MoreState getState(RestaurantMoreView view) {
        return view.state;
    }

    public static MoreViewListener getMoreListener(RestaurantMoreView view) {
        return view.moreListener;
    }

    public static Context getHostContext(RestaurantMoreView view) {
        return view.context;
    }

    private void initViews() {
        View rootView = LayoutInflater.from(context).inflate(
                R.layout.viafly_restaurant_more_layout, null);

        // The row is 50 dp tall, converted to pixels for this context.
        addView(rootView, new LayoutParams(LayoutParams.FILL_PARENT, AndroidUtils.dpToPx(context,
                50.0F), 1));
        tipText = (XTextView) rootView.findViewById(R.id.restaurant_more_layout_tip);
        logoImage = (XImageView) rootView.findViewById(R.id.restaurant_more_layout_logo);

        // Starts in the normal, enabled look before the click listener is attached.
        showNormal();
        setOnClickListener(new MoreViewClickListener(this));
    }

    /**
     * Cancels and clears any animation so the next showLoading creates a fresh one. Re-enables
     * taps.
     */
    public void showNormal() {
        AppLogger.logDebug("Restaurant_MoreView", "showNormal()");
        state = MoreState.more;
        this.setEnabled(true);
        if (null != logoImage.getAnimation()) {
            logoImage.getAnimation().cancel();
            logoImage.clearAnimation();
        }
        logoImage.setVisibility(View.GONE);
        tipText.setVisibility(View.VISIBLE);
        tipText.setText(context.getResources().getString(R.string.res_button_more_normal));
    }

    public void setListener(MoreViewListener listener) {
        this.moreListener = listener;
    }

    public void showLoading() {
        AppLogger.logDebug("Restaurant_MoreView", "showLoading()");
        state = MoreState.loading;
        // Disabling the view blocks taps while a page is loading.
        this.setEnabled(false);
        logoImage.setVisibility(View.VISIBLE);
        logoImage.setCustomSrc("image.restaurant_loading_progressbar", 0);
        // An animation left attached is reused, while showNormal removes it, so each load after a
        // normal state starts a fresh one.
        if (null == logoImage.getAnimation()) {
            Animation anim = LoadingAnimations.createLoadingAnimation();
            logoImage.setAnimation(anim);
            logoImage.getAnimation().startNow();
        }

        tipText.setVisibility(View.VISIBLE);
        tipText.setText(context.getResources().getString(R.string.res_loading_progressbar_tip));
    }

    /**
     * Only the two containers are switched here. showNormal and showLoading do not change their
     * visibility.
     */
    public void showCmcc() {
        AppLogger.logDebug("Restaurant_MoreView", "showCMCC()");
        state = MoreState.cmcc;
        // Taps stay enabled in this look, and any running loading animation is stopped.
        this.setEnabled(true);
        if (null != logoImage.getAnimation()) {
            logoImage.getAnimation().cancel();
            logoImage.clearAnimation();
        }
        findViewById(R.id.restaurant_more_layout_normal).setVisibility(View.GONE);
        findViewById(R.id.restaurant_more_layout_cmcc).setVisibility(View.VISIBLE);
    }

    // TODO:检查是否可以用MoreState.loading == state 来代替
    public boolean isLoading() {
        // True exactly while the tip text matches the loading string that showLoading sets;
        // showNormal replaces that text, while showCmcc leaves it unchanged.
        return context.getString(R.string.res_loading_progressbar_tip).equals(tipText.getText()
                .toString());
    }

}
