/*
 * Checks the restaurant card from parse to browser. A restaurant filter turns a one-shop result
 * XML into a filter result, and a card view is built on that result with a display controller.
 * Executing the card's launcherResult component with the first item's id starts an activity. The
 * test reads the intent Robolectric recorded and checks that it targets the browser and carries
 * the shop's url in its parcelable extra.
 */
package com.iflytek.viafly.dialogmode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.dialogmode.ui.container.WidgetContainerForMMP;
import com.iflytek.viafly.dialogmode.ui.restaurant.WidgetRestaurantView;
import com.iflytek.viafly.filter.impl.RestaurantRecognizeFilter;
import com.iflytek.viafly.restaurant.entities.RestaurantFilterResult;
import com.iflytek.viafly.surf_internet.entites.BrowserCallParam;
import com.iflytek.viafly.surf_internet.ui.BrowserActivity;

import unnamed.ResultDisplayController;

/** A tap on a shop of the dialog's restaurant card opens the browser on that shop's url. */
@RunWith(RobolectricTestRunner.class)
public class RestaurantCardTest {

    @Test
    public void aTapOnAShopOpensItsUrl() {
        Application app = RuntimeEnvironment.getApplication();
        // The shop list holds one shop, so its item id is item_0, and its shop_url is the value
        // the browser intent must carry.
        String xml = "<nlp><rawtext>附近的火锅</rawtext><status>success</status><result><action><operation>query"
                + "</operation></action><object><data_type>data</data_type><shop_list><shop><name>小肥羊</name>"
                + "<shop_url>http://127.0.0.1:1/shop/7</shop_url></shop></shop_list></object></result></nlp>";
        RestaurantFilterResult result = (RestaurantFilterResult) new RestaurantRecognizeFilter()
                .filterRecognizeResult(new ViaAsrResult("1", 80, 16, "restaurant", "附近的火锅", xml));
        // Only the context and a container are given to the controller; its other arguments are
        // null.
        ResultDisplayController controller = new ResultDisplayController(app,
                new WidgetContainerForMMP(app, null), null, null, null, null);
        WidgetRestaurantView card = new WidgetRestaurantView(app, null, result, controller);

        // The argument is a JSON array holding the item id of the first shop.
        card.getComponents().exec("launcherResult", "[\"item_0\"]");

        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("http://127.0.0.1:1/shop/7", ((BrowserCallParam) browser
                .getParcelableExtra("com.iflytek.viaflybrowser.EXTRA_BREIF_ITEM")).url);
    }
}
