/*
 * Parcelable record for one shop: its name, address, phone, hours, cuisine, region and district,
 * its average price, its photo, tag, menu and dish lists, and more text fields. The no-argument
 * constructor starts every string but imageUrl as "" and every list empty, with avgPrice at -1.
 * The Parcel constructor reads the fields back in the same order writeToParcel writes them, ending
 * with imageUrl. setAvgPrice turns text into an int and maps anything blank, non-positive or
 * unparseable to -1.
 */
package com.iflytek.viafly.restaurant.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import unnamed.ShopItemCreator;

public class ShopItem implements Parcelable {
    private String shopName; // 店名

    private String address; // 地址

    private String phone; // 电话

    private String businessHours; // 营业时间

    private String category;

    private String cuisine; // 菜系

    private String region; // 区域

    /**
     * -1 stands for no price, since setAvgPrice keeps only positive values.
     */
    private int avgPrice; // 人均消费

    private ArrayList photos; // 图片

    private ArrayList tags; // 标签

    private String district; // 城区

    private String longitude; // 经度

    private String openTime;

    private String introduction;

    private String parking; // 停车

    private ArrayList menus;

    private String website;

    private ArrayList recommendDishes;

    private String fax;

    private String summary;

    private String environmentGrade; // 环境评分

    private String distance; // 距离

    public String getEnvironmentGrade() {
        return this.environmentGrade;
    }

    public void setEnvironmentGrade(String aEnvironmentGrade) {
        this.environmentGrade = aEnvironmentGrade;
    }

    public String getDistance() {
        return this.distance;
    }

    public void setDistance(String aDistance) {
        this.distance = aDistance;
    }

    public String getIntroduction() {
        return this.introduction;
    }

    public void setIntroduction(String aIntroduction) {
        this.introduction = aIntroduction;
    }

    public ShopItem() {
        // Strings start as "" rather than null, so getters return empty text for data that was
        // never set.
        this.shopName = "";
        this.address = "";
        this.phone = "";
        this.businessHours = "";
        this.category = "";
        this.cuisine = "";
        this.region = "";
        // -1 matches what setAvgPrice stores for a missing price.
        this.avgPrice = -1;
        this.photos = new ArrayList();
        this.tags = new ArrayList();
        this.district = "";
        this.longitude = "";
        this.openTime = "";

        this.introduction = "";
        this.parking = "";
        this.menus = new ArrayList();
        this.website = "";
        this.recommendDishes = new ArrayList();
        this.fax = "";
        this.summary = "";
        this.environmentGrade = "";
        this.distance = "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This mirrors writeToParcel, and each read must match the write at the same position. Adding
     * a field means adding it at the same place in both methods.
     */
    public ShopItem(Parcel source) {
        // readString returns null where a null string was written, so a shop read from a parcel
        // can hold null fields even though the default constructor never sets them to null.
        this.shopName = source.readString();
        this.address = source.readString();
        this.phone = source.readString();
        this.businessHours = source.readString();
        this.category = source.readString();
        this.cuisine = source.readString();
        this.region = source.readString();
        this.avgPrice = source.readInt();
        // Each list is created first and then filled by readList, which appends the elements,
        // using the String class loader for them.
        this.photos = new ArrayList();
        source.readList(this.photos, String.class.getClassLoader());
        this.tags = new ArrayList();
        source.readList(this.tags, String.class.getClassLoader());
        this.district = source.readString();
        this.longitude = source.readString();
        this.openTime = source.readString();

        this.introduction = source.readString();
        this.parking = source.readString();
        this.menus = new ArrayList();
        source.readList(this.menus, String.class.getClassLoader());
        this.website = source.readString();
        this.recommendDishes = new ArrayList();
        source.readList(this.recommendDishes, String.class.getClassLoader());
        this.fax = source.readString();
        this.summary = source.readString();
        this.environmentGrade = source.readString();
        this.distance = source.readString();
        // imageUrl is read last, matching its last place in writeToParcel.
        this.imageUrl = source.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.shopName);
        dest.writeString(this.address);
        dest.writeString(this.phone);
        dest.writeString(this.businessHours);
        dest.writeString(this.category);
        dest.writeString(this.cuisine);
        dest.writeString(this.region);
        dest.writeInt(this.avgPrice);
        // writeList writes the size and then each element through writeValue, so the elements must
        // be types a parcel can hold, such as strings.
        dest.writeList(this.photos);
        dest.writeList(this.tags);
        dest.writeString(this.district);
        dest.writeString(this.longitude);
        dest.writeString(this.openTime);

        dest.writeString(this.introduction);
        dest.writeString(this.parking);
        dest.writeList(this.menus);
        dest.writeString(this.website);
        dest.writeList(this.recommendDishes);
        dest.writeString(this.fax);
        dest.writeString(this.summary);
        dest.writeString(this.environmentGrade);
        dest.writeString(this.distance);
        dest.writeString(this.imageUrl);
    }

    public String getShopName() {
        return this.shopName;
    }

    public void setShopName(String aShopName) {
        this.shopName = aShopName;
    }

    public String getAddress() {
        return this.address;
    }

    public void setAddress(String aAddress) {
        this.address = aAddress;
    }

    public String getPhone() {
        return this.phone;
    }

    public void setPhone(String aPhone) {
        this.phone = aPhone;
    }

    public String getBusinessHours() {
        return this.businessHours;
    }

    public void setBusinessHours(String aBusinessHours) {
        this.businessHours = aBusinessHours;
    }

    public String getCategory() {
        return this.category;
    }

    public void setCategory(String aCategory) {
        this.category = aCategory;
    }

    public String getCuisine() {
        return this.cuisine;
    }

    public void setCuisine(String aCuisine) {
        this.cuisine = aCuisine;
    }

    public String getRegion() {
        return this.region;
    }

    public void setRegion(String aRegion) {
        this.region = aRegion;
    }

    public int getAvgPrice() {
        return this.avgPrice;
    }

    public void setAvgPrice(String aAvgPrice) {
        // Blank text means no price, so -1 is stored and the method returns early.
        if (aAvgPrice == null || aAvgPrice.length() == 0) {
            this.avgPrice = -1;
            return;
        }

        // Example: "58" gives 58; "0" and "-5" give -1; "58.5" and "abc" make parseInt throw and
        // also give -1.
        try {
            this.avgPrice = Integer.parseInt(aAvgPrice);
            if (this.avgPrice <= 0) {
                this.avgPrice = -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.avgPrice = -1;
        }
    }

    public ArrayList getPhotos() {
        return this.photos;
    }

    public void setPhotos(ArrayList aPhotos) {
        this.photos = aPhotos;
    }

    public ArrayList getTags() {
        return this.tags;
    }

    public void setTags(ArrayList aTags) {
        this.tags = aTags;
    }

    public String getDistrict() {
        return this.district;
    }

    public void setDistrict(String aDistrict) {
        this.district = aDistrict;
    }

    public String getLongitude() {
        return this.longitude;
    }

    public void setLongitude(String aLongitude) {
        this.longitude = aLongitude;
    }

    public String getOpenTime() {
        return this.openTime;
    }

    public void setOpenTime(String aOpenTime) {
        this.openTime = aOpenTime;
    }

    public String getParking() {
        return this.parking;
    }

    public void setParking(String aParking) {
        this.parking = aParking;
    }

    public void setWebsite(String aWebsite) {
        this.website = aWebsite;
    }

    public ArrayList getRecommendDishes() {
        return this.recommendDishes;
    }

    public void setRecommendDishes(ArrayList aRecommendDishes) {
        this.recommendDishes = aRecommendDishes;
    }

    public String getFax() {
        return this.fax;
    }

    public void setFax(String aFax) {
        this.fax = aFax;
    }

    /**
     * Null unless set through setImageUrl or read from a parcel, because the default constructor
     * leaves it unset.
     */
    public String getImageUrl() {
        return this.imageUrl;
    }

    public void setImageUrl(String aImageUrl) {
        this.imageUrl = aImageUrl;
    }

    private String imageUrl;

    public static final Parcelable.Creator CREATOR = new ShopItemCreator();
}
