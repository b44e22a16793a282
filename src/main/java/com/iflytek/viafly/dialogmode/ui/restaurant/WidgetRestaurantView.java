/*
 * Turns a restaurant search result into the JSON for a list card. The constructor caches the shop
 * list, caps the number of shown items at five, picks a kind label and reads the first alternative
 * source link. For MMP containers it also creates a RestaurantMMPComponents, which reads this
 * view's public context, recognition result and dataset fields directly. toJSONObject then formats
 * each shown item and adds the kind, link flag, total count and the taskHandler identity.
 */
package com.iflytek.viafly.dialogmode.ui.restaurant;

import android.content.Context;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.mmp.core.componentsManager.Components;
import com.iflytek.viafly.dialogmode.ui.container.WidgetContainerForMMP;
import com.iflytek.viafly.interfaces.DisplayComponent;
import com.iflytek.viafly.restaurant.entities.AlternativeSource;
import com.iflytek.viafly.restaurant.entities.RestaurantFilterResult;
import com.iflytek.viafly.restaurant.entities.ShopItem;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ResultDisplayController;
import unnamed.RestaurantUtil;

public class WidgetRestaurantView implements DisplayComponent {

    /**
     * The same cap is hard-coded as maxShowItems in RestaurantMMPComponents, where index 5 means
     * the "more" entry.
     */
    private final int MAXSHOWITEMS = 5;

    public Context mContext;

    public ViaAsrResult mRecognizerResult;

    public RestaurantMMPComponents mComponents;

    public ResultDisplayController mHandlerHelper;

    public List mShopItemDataset;

    // The no of the item show;
    private int currentShowItems = 0;

    private RestaurantFilterResult mRestaurantFilterResult;

    /** 是否有备选来源链接 */
    private boolean cmFlag = true;

    /** 备选来源链接 */
    private String cmUrl = null;

    private String restaurantKind = "";

    public WidgetRestaurantView(Context context, ViaAsrResult recognizerResult,
            RestaurantFilterResult result, ResultDisplayController handlerHelper) {
        this.mContext = context;
        this.mRecognizerResult = recognizerResult;
        mRestaurantFilterResult = result;
        // The shop list's brands list is the dataset for both the card and the components.
        mShopItemDataset = result.getShopList().getBrands();
        this.mHandlerHelper = handlerHelper;
        currentShowItems = MAXSHOWITEMS;

        if (mRestaurantFilterResult.getShopList() != null
                && mRestaurantFilterResult.getShopList().getSubtitle() != null) {
            // The subtitle is the kind label when present; otherwise the fixed food label is used.
            restaurantKind = mRestaurantFilterResult.getShopList().getSubtitle();
        } else {
            restaurantKind = "美食";
        }
        // The shown count is the lesser of 5 and the list size: 3 shops give 3, and 8 shops give
        // 5.
        if (mShopItemDataset.size() <= MAXSHOWITEMS) {
            currentShowItems = mShopItemDataset.size();
        }
        // Sets cmFlag and cmUrl before the components can read the link.
        initCM();
        // Only MMP containers get a components object; otherwise getComponents returns null.
        if (mHandlerHelper.getWidgetContainer() instanceof WidgetContainerForMMP) {
            mComponents = new RestaurantMMPComponents(this, mHandlerHelper);
        }
    }

    /**
     * 从第一个备选来源初始化链接
     */
    private void initCM() {
        try {
            // Only the first recommendation is used. A null or empty list throws and ends in the
            // catch block, which clears the flag.
            List alternativeList = mRestaurantFilterResult.getShopList().getRecommendations();
            String url = ((AlternativeSource) alternativeList.get(0)).getUrl();
            // An empty URL is treated like a null one.
            if (url != null && !"".equals(url)) {
                cmFlag = true;
                cmUrl = url;
            } else {
                cmFlag = false;
                cmUrl = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            cmFlag = false;
            cmUrl = null;
        }
    }

    @Override
    public boolean canDelete() {
        return false;
    }

    public boolean getCMFlag() {
        return cmFlag;
    }

    public String getCMRestauUrl() {
        return cmUrl;
    }

    @Override
    public Components getComponents() {
        return mComponents;
    }

    public List getDataSet() {
        return mShopItemDataset;
    }

    public ViaAsrResult getRecognizerResult() {
        return mRecognizerResult;
    }

    public RestaurantFilterResult getRestaurantFilterResult() {
        return mRestaurantFilterResult;
    }

    // The restaurant kind
    public String getRestaurantKind() {
        return restaurantKind;
    }

    public int getShowItemsNumber() {
        return currentShowItems;
    }

    public void setRestaurantFilterResult(RestaurantFilterResult r) {
        // Only the result is replaced. The dataset, shown count, kind and link stay as the
        // constructor set them, while exec reads its hint and next token from the new result.
        mRestaurantFilterResult = r;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            List shopItems = getDataSet();

            JSONArray reataurantItems = new JSONArray();
            // The loop is bounded by the shown count, so at most indices 0 to 4 are written.
            for (int i = 0; i < getShowItemsNumber(); i++) {
                JSONObject eachList = new JSONObject();
                // The name field starts from the shop's address getter, with null becoming empty.
                String reataurantName = ((ShopItem) shopItems.get(i)).getAddress();
                if (reataurantName == null) {
                    reataurantName = "";
                }
                if (((ShopItem) shopItems.get(i)).getPhone() != null
                        && ((ShopItem) shopItems.get(i)).getPhone().length() > 0) {
                    // A phone number stands alone if the name is empty; otherwise it goes in
                    // full-width parentheses. For example, "A" with "123" becomes "A（123）".
                    if (reataurantName.length() == 0) {
                        reataurantName = reataurantName + ((ShopItem) shopItems.get(i)).getPhone();
                    } else {
                        reataurantName = reataurantName + "（"
                                + ((ShopItem) shopItems.get(i)).getPhone() + "）";
                    }
                }

                String avgPriceStr = "";
                int avgPrice = ((ShopItem) shopItems.get(i)).getAvgPrice();
                // A negative average price is left out, while 0 still prints; for example, 45
                // gives "人均¥45".
                if (avgPrice >= 0) {
                    avgPriceStr = "人均" + "¥" + avgPrice;
                }
                eachList.put("reataurantAvgPrice", avgPriceStr);
                eachList.put("reataurantName", reataurantName);
                eachList.put("restaurantStarLevel",
                        RestaurantUtil.parseRating(((ShopItem) shopItems.get(i)).getFax()));
                String address = ((ShopItem) shopItems.get(i)).getDistrict();
                // A null or empty district becomes an empty string.
                if (address == null || address.length() == 0) {
                    address = "";
                }
                eachList.put("restaurantAddress", address);
                reataurantItems.put(eachList);
            }

            jsonObject.put("reataurantKind", getRestaurantKind());
            jsonObject.put("cmFlag", getCMFlag());
            // This is the full dataset size, not the shown count: with 8 shops it writes 8 while
            // listing 5 items.
            jsonObject.put("reataurantListLength", shopItems.size());
            jsonObject.put("reataurantItems", reataurantItems);
            jsonObject.put("taskHandler", this.toString());
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while building returns null rather than a partial card.
            jsonObject = null;
        }
        return jsonObject;
    }
}
