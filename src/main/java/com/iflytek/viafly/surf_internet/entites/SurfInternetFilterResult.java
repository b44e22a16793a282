/*
 * Holds the fields of a parsed web-search result and passes them between Android components as a
 * Parcelable. Fields are filled by the two-argument constructor, by instance setters, or by static
 * setXxxOf helpers that assign the field and return the value. writeToParcel writes seven of this
 * class's own strings and then the inherited focus, status and tip, and CREATOR is expected to
 * read them back in that same order. searchExtra is neither parcelled nor printed, so it does not
 * survive a trip through a Parcel.
 */
package com.iflytek.viafly.surf_internet.entites;

import android.os.Parcel;
import android.os.Parcelable;

import com.iflytek.viafly.filter.interfaces.FilterResult;
import unnamed.SurfInternetFilterResultCreator;

/**
 * @Description: 查询语义解析结果。<br>
 */

public class SurfInternetFilterResult extends FilterResult implements Parcelable {

    // 查询的URL值
    private String searchUrl;

    /**
     * Only reachable through getSearchExtra and setSearchExtra; it is left out of writeToParcel
     * and toString.
     */
    private String searchExtra;


    public String getSearchUrl() {
        return searchUrl;
    }

    // 查询的名称
    private String searchName;
    private String searchTag;
    private String searchType;
    private String searchKind;
    private String searchContent;
    private String searchId;


    /**
     * 构造函数
     */


    public SurfInternetFilterResult() {
        super();
    }


    /**
     * 构造函数
     */
    public SurfInternetFilterResult(String searchName, String searchUrl) {
        super();
        this.searchName = searchName;
        this.searchUrl = searchUrl;
    }

    /**
     * The static helpers write straight into the given instance's private field and return the
     * value, so they can be used inside an expression; result must be non-null.
     */
    public static String setSearchUrlOf(SurfInternetFilterResult result, String searchUrl) {
        result.searchUrl = searchUrl;
        return searchUrl;
    }

    public static String setSearchNameOf(SurfInternetFilterResult result, String searchName) {
        result.searchName = searchName;
        return searchName;
    }

    public static String setSearchTypeOf(SurfInternetFilterResult result, String searchType) {
        result.searchType = searchType;
        return searchType;
    }

    public static String setSearchKindOf(SurfInternetFilterResult result, String searchKind) {
        result.searchKind = searchKind;
        return searchKind;
    }

    public static String setSearchContentOf(SurfInternetFilterResult result, String searchContent) {
        result.searchContent = searchContent;
        return searchContent;
    }

    public static String setSearchTagOf(SurfInternetFilterResult result, String searchTag) {
        result.searchTag = searchTag;
        return searchTag;
    }

    public static String setSearchIdOf(SurfInternetFilterResult result, String searchId) {
        result.searchId = searchId;
        return searchId;
    }

    public void setSearchUrl(String searchUrl) {
        this.searchUrl = searchUrl;
    }

    public String getSearchName() {
        return searchName;
    }

    public void setSearchTag(String searchTag) {
        this.searchTag = searchTag;
    }

    public String getSearchTag() {
        return searchTag;
    }

    public void setSearchName(String searchName) {
        this.searchName = searchName;
    }

    /**
     * The searched text (searchContent), which the search screens send to the search engine.
     */
    public String getKeyword() {
        return searchContent;
    }

    public String getSearchExtra() {
        return searchExtra;
    }

    public void setSearchExtra(String searchExtra) {
        this.searchExtra = searchExtra;
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Kind, tag, id, extra and the inherited fields are not included.
        return "SearchType =" + searchType +
                " SearchUrl=" + searchUrl +
                " SearchContent=" + searchContent +
                " SearchName=" + searchName;

    }

    /**
     * Android finds the creator through this public static field; adding, removing or reordering a
     * write in writeToParcel requires the same change in the creator's reads.
     */
    public static final Parcelable.Creator CREATOR = new SurfInternetFilterResultCreator();

    @Override
    public void writeToParcel(Parcel arg0, int arg1) {
        // Order: url, name, type, kind, content, tag, id, then the three inherited values.
        arg0.writeString(searchUrl);
        arg0.writeString(searchName);
        arg0.writeString(searchType);
        arg0.writeString(searchKind);
        arg0.writeString(searchContent);
        arg0.writeString(searchTag);
        arg0.writeString(searchId);
        // what SurfInternetActivity reads from the result it is started with
        arg0.writeString(getFocus());
        arg0.writeString(getStatus());
        arg0.writeString(getTip());
    }
}
