/*
 * Builds a restaurant search result by hand and puts it, through ScreenViews.parcelled, into the
 * intent extra ShopListActivity reads. Every row's text is then collected to find both shops. A
 * click on the second row must start ShopInforActivity, and that recorded intent is used to build
 * the info screen, whose texts must name the clicked shop.
 */
package com.iflytek.viafly.restaurant.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.iflytek.viafly.R;
import com.iflytek.viafly.ScreenViews;
import com.iflytek.viafly.restaurant.entities.DataSourceItem;
import com.iflytek.viafly.restaurant.entities.RestaurantFilterResult;
import com.iflytek.viafly.restaurant.entities.ShopItem;
import com.iflytek.viafly.restaurant.entities.ShoplistResult;

/** The restaurant list shows the shops it is started with (as LauncherManager starts it); a tap opens the shop. */
@RunWith(RobolectricTestRunner.class)
public class ShopListActivityTest {

    @BeforeClass
    public static void noOutsideServer() {
        // Runs once before the tests, so the server base the app reads from this property is a
        // loopback port.
        System.setProperty("viafly.server", "http://127.0.0.1:9");
    }

    /**
     * The name goes into the address field and the branch into the phone field; a row is expected
     * to show them as name（branch）.
     */
    private static ShopItem shop(String name, String branch) {
        ShopItem shop = new ShopItem();
        shop.setAddress(name);
        shop.setPhone(branch);
        return shop;
    }

    @Test
    public void listShowsShopsAndATapOpensTheShop() {
        DataSourceItem source = new DataSourceItem();
        source.setSourceName("1");
        source.setSourceUrl("点评");
        ShoplistResult shops = new ShoplistResult();
        // The data source goes in through setShops and the two shops through setBrands; the page
        // count and total are strings.
        shops.setShops(new ArrayList<>(Arrays.asList(source)));
        shops.setBrands(new ArrayList<>(Arrays.asList(shop("老乡鸡", "长江路店"), shop("小肥羊", "宁国路店"))));
        shops.setFilters(new ArrayList<>());
        shops.setPageCount("1");
        shops.setTotal("1");
        // the server url the search answer names, for the shop's comments (nothing listens there)
        shops.setHint("http://127.0.0.1:9/restaurant");
        RestaurantFilterResult result = new RestaurantFilterResult();
        result.setFocus("restaurant");
        result.setShopList(shops);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopListActivity.class);
        intent.putExtra("extra_param_restaurant_result", ScreenViews.parcelled(result, RestaurantFilterResult.CREATOR));
        Activity list = Robolectric.buildActivity(ShopListActivity.class, intent).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.res_shop_list);
        List<String> shown = new ArrayList<>();
        // Each row view is built fresh with no recycled view, and all its texts are pooled so the
        // check does not depend on row order.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            shown.addAll(ScreenViews.texts(rows.getAdapter().getView(i, null, rows)));
        }
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("老乡鸡（长江路店）", "小肥羊（宁国路店）")));

        // Position and id 1 must be 小肥羊, the second shop, since the info screen is later expected
        // to show it.
        rows.performItemClick(null, 1, 1);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(ShopInforActivity.class.getName(), next.getComponent().getClassName());
        Activity info = Robolectric.buildActivity(ShopInforActivity.class, next).setup().get();
        // Runs work the info screen posted to the main thread before its views are read.
        ShadowLooper.idleMainLooper();
        shown = ScreenViews.texts(info.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("小肥羊（宁国路店）"));
    }
}
