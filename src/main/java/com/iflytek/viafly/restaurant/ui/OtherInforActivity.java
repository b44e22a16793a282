/*
 * Shows a shop's recommended dishes as one line of text. onCreate finishes the activity when the
 * intent carries no shop extra. Otherwise it joins the dish entries, each followed by three
 * spaces, and shows the default empty text when there are none.
 */
package com.iflytek.viafly.restaurant.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.iflytek.viafly.R;
import com.iflytek.viafly.restaurant.entities.ShopItem;
import com.iflytek.viafly.skin.customView.XTextView;
import com.iflytek.viafly.ui.model.activity.BaseActivity;

import unnamed.AppLogger;

public class OtherInforActivity extends BaseActivity {
    private ShopItem shopItem = null;

    @Override
    protected void setSkin() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (readIntent(getIntent()) && null != shopItem) {
            initView();
        } else {
            finish();
        }
    }

    /**
     * 初始化特色信息界面
     */
    private void initView() {
        AppLogger.logDebug("Restaurant_OtherInforActivity", "initView()");
        setContentView(R.layout.viafly_restaurant_other_infor);

        mTitle.setVisibility(View.GONE);
        setTitleBarVisible(true);
        setTitleName(this.getString(R.string.restaurant_title_shop_feature));

        // 获取显示数据，无数据时显示默认文本
        String defaultString = this.getResources().getString(R.string.res_result_item_empty);
        // Stays empty only when the shop has no dishes, which selects the default text below.
        String characterString = "";
        if (shopItem.getRecommendDishes() != null && shopItem.getRecommendDishes().size() > 0) {
            for (int i = 0; i < shopItem.getRecommendDishes().size(); i++) {
                // For example, dishes A and B give "A   B   ", including the trailing spaces.
                characterString += shopItem.getRecommendDishes().get(i) + "   ";
            }
        }
        XTextView otherShopFeatures = (XTextView) findViewById(R.id.other_shop_feature);
        otherShopFeatures
                .setText(characterString.equals("") ? defaultString
                        : characterString);
    }

    private boolean readIntent(Intent intent) {
        if (null == intent) {
            AppLogger.logDebug("Restaurant_OtherInforActivity",
                    "initIntent() | intent=null -> return");
            return false;
        }

        shopItem = intent.getParcelableExtra("extra_param_shop_infor");
        // Returns true exactly when the shop extra was present.
        return null == shopItem ? false : true;
    }

}
