/*
 * Holds a shop list result: the shops, the total and page count, filters, title, subtitle,
 * keyword, hint, a next token, recommendations and brands. There is no explicit constructor, so
 * every list and string is null and both counts are 0 until a setter or assign helper fills them.
 * setTotal and setPageCount parse text and fall back to 0, while the static assign helpers take
 * ints and objects directly. writeToParcel writes all eleven fields in one fixed order.
 */
package com.iflytek.viafly.restaurant.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import unnamed.ShoplistResultCreator;

/**
 * 商家列表Result <br>
 * 功能概要：
 * <ul>
 * <li>商家列表</li>
 * <li>相关品牌</li>
 * <li>筛选条件</li>
 * <li>推荐信息</li>
 * </ul>
 */
public class ShoplistResult implements Parcelable {
    private List shops;

    private int total;

    private int pageCount;

    private List filters;

    private String title;

    private String subtitle;

    private String keyword;

    private String hint;

    private String nextToken;

    private List recommendations;

    private List brands;

    // 供Creator访问私有字段
    public static int assignTotal(ShoplistResult result, int total) {
        // Each assign helper returns the value it stored, so it can be used inside an expression.
        result.total = total;
        return total;
    }

    public static String assignTitle(ShoplistResult result, String title) {
        result.title = title;
        return title;
    }

    public static List assignShops(ShoplistResult result, List shops) {
        result.shops = shops;
        return shops;
    }

    public static int assignPageCount(ShoplistResult result, int pageCount) {
        result.pageCount = pageCount;
        return pageCount;
    }

    public static String assignSubtitle(ShoplistResult result, String subtitle) {
        result.subtitle = subtitle;
        return subtitle;
    }

    public static List assignFilters(ShoplistResult result, List filters) {
        result.filters = filters;
        return filters;
    }

    public static String assignKeyword(ShoplistResult result, String keyword) {
        result.keyword = keyword;
        return keyword;
    }

    public static List assignBrands(ShoplistResult result, List brands) {
        result.brands = brands;
        return brands;
    }

    public static String assignHint(ShoplistResult result, String hint) {
        result.hint = hint;
        return hint;
    }

    public static String assignNextToken(ShoplistResult result, String nextToken) {
        result.nextToken = nextToken;
        return nextToken;
    }

    public static List assignRecommendations(ShoplistResult result, List recommendations) {
        result.recommendations = recommendations;
        return recommendations;
    }

    public List getBrands() {
        return this.brands;
    }

    public void setBrands(List aBrands) {
        this.brands = aBrands;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList writes a null list as a -1 length marker, so a list that was never set still
        // writes without error; non-null lists need elements a parcel can hold.
        dest.writeList(this.shops);
        dest.writeInt(this.total);
        dest.writeInt(this.pageCount);
        dest.writeList(this.filters);
        dest.writeString(this.title);
        dest.writeString(this.subtitle);
        dest.writeString(this.keyword);
        dest.writeString(this.hint);
        dest.writeString(this.nextToken);
        // brands is written before recommendations, although the fields are declared the other way
        // round, so the reading side has to take brands first.
        dest.writeList(this.brands);
        dest.writeList(this.recommendations);
    }

    public List getShops() {
        return this.shops;
    }

    public void setShops(List aShops) {
        this.shops = aShops;
    }

    public int getTotal() {
        return this.total;
    }

    public void setTotal(String total) {
        // Null or empty text ends up as 0: the check sets 0, then parseInt throws
        // NumberFormatException and the catch sets 0 again. Example: "45" gives 45, and "" gives
        // 0.
        if (total == null || total.length() == 0) {
            this.total = 0;
        }

        try {
            this.total = Integer.parseInt(total);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            this.total = 0;
        } catch (Exception e) {
            e.printStackTrace();
            this.total = 0;
        }
    }

    public int getPageCount() {
        return this.pageCount;
    }

    public void setPageCount(String pageCount) {
        // Same rules as setTotal: "4" gives 4, "four" gives 0, and "-2" stays -2.
        if (pageCount == null || pageCount.length() == 0) {
            this.pageCount = 0;
        }

        try {
            this.pageCount = Integer.parseInt(pageCount);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            this.pageCount = 0;
        } catch (Exception e) {
            e.printStackTrace();
            this.pageCount = 0;
        }
    }

    public List getFilters() {
        return this.filters;
    }

    public void setFilters(List filters) {
        this.filters = filters;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public void setSubtitle(String aSubtitle) {
        this.subtitle = aSubtitle;
    }

    public String getKeyword() {
        return this.keyword;
    }

    public void setKeyword(String aKeyword) {
        this.keyword = aKeyword;
    }

    public String getHint() {
        return this.hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getNextToken() {
        return this.nextToken;
    }

    public void setNextToken(String nextToken) {
        this.nextToken = nextToken;
    }

    public List getRecommendations() {
        return this.recommendations;
    }

    public void setRecommendations(List recommendations) {
        this.recommendations = recommendations;
    }

    public static final Parcelable.Creator CREATOR = new ShoplistResultCreator();
}
