/*
 * Holds one video entry's display fields as strings: title, original title, rating stars, average
 * score, picture link, detail link and release date. The fields are protected so VideoDetail can
 * extend the class. The original title has no accessor here and appears only in toString.
 */
package unnamed;

public class VideoItem {
	protected String mTitle;// 标题
	protected String mOriginalTitle;// 原始标题
	protected String mStars;// 推荐指数
	protected String mAverage;// 平均分
	protected String mPicUrl;// 影片图片连接
	protected String mDetailUrl;// 详细信息连接
	protected String mPubDate;// 发行日期

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	public String getStars() {
		return mStars;
	}

	public void setStars(String stars) {
		this.mStars = stars;
	}

	public String getAverage() {
		return mAverage;
	}

	public void setAverage(String average) {
		this.mAverage = average;
	}

	public String getPicUrl() {
		return mPicUrl;
	}

	public void setPicUrl(String picUrl) {
		this.mPicUrl = picUrl;
	}

	public String getDetailUrl() {
		return mDetailUrl;
	}

	public void setDetailUrl(String detailUrl) {
		this.mDetailUrl = detailUrl;
	}

	public String getPubDate() {
		return mPubDate;
	}

	public void setPubDate(String pubDate) {
		this.mPubDate = pubDate;
	}
	
	/**
	 * This text is the prefix of VideoDetail's toString, so a field change shows in both.
	 */
	@Override
	public String toString() {
		return " mTitle = " + mTitle + " mOriginalTitle = " + mOriginalTitle
				+ " mStars = " + mStars + " mAverage = " + mAverage
				+ " mPicUrl = " + mPicUrl + " mDetailUrl = " + mDetailUrl
				+ " mPubDate = " + mPubDate;
	}

}
