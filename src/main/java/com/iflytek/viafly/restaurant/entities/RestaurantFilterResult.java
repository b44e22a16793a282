/*
 * Carries one restaurant filter result: a shop list, a comment list, a web page result and a
 * source info string. These sit on top of the channel, raw text, focus, tip, operation,
 * description and status fields inherited from FilterResult. The static assign helpers set both
 * these own fields and the inherited ones, so RestaurantFilterResultCreator can fill an instance.
 * writeToParcel writes the seven inherited strings, then sourceInfo, then the three nested results
 * as Parcelables. Any nested result may be null, which is why getUrl checks webpage first.
 */
package com.iflytek.viafly.restaurant.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.iflytek.viafly.filter.interfaces.FilterResult;

import unnamed.RestaurantFilterResultCreator;

/**
 * 餐馆Filter 结果 <br/>
 * 功能概要： <ul>
 * <li>餐馆列表结果</li>
 * <li>网页结果</li>
 * <li>评论结果</li>
 * </ul>
 */

public class RestaurantFilterResult extends FilterResult implements Parcelable {
    private ShoplistResult shopList;
    private CommentlistResult commentList;
    private RestaurantWebpageResult webpage;
    /**
     * loaded changes only through setLoaded and is not among the values written to the parcel.
     */
    private boolean loaded;
    private String sourceInfo;

    public RestaurantFilterResult() {
        super();
    }

    // 供Creator访问字段
    public static CommentlistResult assignCommentList(RestaurantFilterResult result, CommentlistResult commentList) {
        result.commentList = commentList;
        return commentList;
    }

    public static RestaurantWebpageResult assignWebpage(RestaurantFilterResult result, RestaurantWebpageResult webpage) {
        result.webpage = webpage;
        return webpage;
    }

    public static ShoplistResult assignShopList(RestaurantFilterResult result, ShoplistResult shopList) {
        result.shopList = shopList;
        return shopList;
    }

    public static String assignChannel(RestaurantFilterResult result, String mChannel) {
        // Writes the inherited field directly and, like the other helpers, returns the value it
        // stored.
        result.mChannel = mChannel;
        return mChannel;
    }

    public static String assignRawText(RestaurantFilterResult result, String mRawText) {
        result.mRawText = mRawText;
        return mRawText;
    }

    public static String assignFocus(RestaurantFilterResult result, String mFocus) {
        result.mFocus = mFocus;
        return mFocus;
    }

    public static String assignTip(RestaurantFilterResult result, String mTip) {
        result.mTip = mTip;
        return mTip;
    }

    public static String assignOperation(RestaurantFilterResult result, String mOperation) {
        result.mOperation = mOperation;
        return mOperation;
    }

    public static String assignDescription(RestaurantFilterResult result, String mDescription) {
        result.mDescription = mDescription;
        return mDescription;
    }

    public static String assignStatus(RestaurantFilterResult result, String mStatus) {
        result.mStatus = mStatus;
        return mStatus;
    }

    public static String assignSourceInfo(RestaurantFilterResult result, String sourceInfo) {
        result.sourceInfo = sourceInfo;
        return sourceInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is fixed: channel, raw text, focus, tip, operation, description, status,
        // sourceInfo, then shopList, commentList and webpage. A reader must follow it field for
        // field.
        dest.writeString(this.mChannel);
        dest.writeString(this.mRawText);
        dest.writeString(this.mFocus);
        dest.writeString(this.mTip);
        dest.writeString(this.mOperation);
        dest.writeString(this.mDescription);
        dest.writeString(this.mStatus);
        dest.writeString(this.sourceInfo);
        // writeParcelable records the class name before the object's own data and writes a null
        // marker for a null field, so each nested result may be absent. Flag 1 equals
        // Parcelable.PARCELABLE_WRITE_RETURN_VALUE.
        dest.writeParcelable(this.shopList, 1);
        dest.writeParcelable(this.commentList, 1);
        dest.writeParcelable(this.webpage, 1);
    }

    public ShoplistResult getShopList() {
        return this.shopList;
    }

    public void setShopList(ShoplistResult aShopList) {
        this.shopList = aShopList;
    }

    public CommentlistResult getCommentList() {
        return this.commentList;
    }

    public void setCommentList(CommentlistResult aCommentList) {
        this.commentList = aCommentList;
    }

    public boolean isLoaded() {
        return this.loaded;
    }

    public void setLoaded(boolean aLoaded) {
        this.loaded = aLoaded;
    }

    public RestaurantWebpageResult getWebpage() {
        return this.webpage;
    }

    public void setWebpage(RestaurantWebpageResult aWebpage) {
        this.webpage = aWebpage;
    }

    /**
     * The url of the result's web page, or null when the result has no web page.
     */
    public String getUrl() {
        return this.webpage == null ? null : this.webpage.getUrl();
    }

    public static final Creator CREATOR = new RestaurantFilterResultCreator();
}
