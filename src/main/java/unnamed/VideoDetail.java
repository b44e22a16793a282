/*
 * Extends a video list entry with detail fields: summary, comment and review counts and links, and
 * lists of actors and directors. The setters store the two lists as given and the getters return
 * them as is. toString appends the detail fields to the base description and flattens the lists
 * with the helpers.
 */
package unnamed;

import java.util.ArrayList;

public class VideoDetail extends VideoItem {

	private String mSummary; // 影片概要
	private String mCommentsCount;// 点评数
	private String mCommentsUrl;// 点评连接
	private String mReViewsCount;// 影评数
	private String mReViewsUrl;// 影评连接

	/**
	 * Elements are expected to be strings, because the text helpers cast each one.
	 */
	private ArrayList mActors; // 演员
	private ArrayList mDirectors; // 导演

	/**
	 * Joins the actors with a space after each name, so ["A", "B"] gives "A B ". A null or empty
	 * list gives an empty string.
	 */
	private String actorsText() {
		String str = "";
		if (null != mActors && mActors.size() > 0) {
			for (int i = 0; i < mActors.size(); i++) {
				str += (String) mActors.get(i) + " ";
			}
		}
		return str;
	}

	/**
	 * Applies the same joining as actorsText to the directors.
	 */
	private String directorsText() {
		String str = "";
		if (null != mDirectors && mDirectors.size() > 0) {
			for (int i = 0; i < mDirectors.size(); i++) {
				str += (String) mDirectors.get(i) + " ";
			}
		}
		return str;
	}

	public void setActors(ArrayList actors) {
		this.mActors = actors;
	}

	public void setDirectors(ArrayList directors) {
		this.mDirectors = directors;
	}

	public String getSummary() {
		return mSummary;
	}

	public void setSummary(String summary) {
		this.mSummary = summary;
	}

	public String getCommentsCount() {
		return mCommentsCount;
	}

	public void setCommentsCount(String commentsCount) {
		this.mCommentsCount = commentsCount;
	}

	public String getCommentsUrl() {
		return mCommentsUrl;
	}

	public void setCommentsUrl(String commentsUrl) {
		this.mCommentsUrl = commentsUrl;
	}

	public String getReviewsCount() {
		return mReViewsCount;
	}

	public void setReviewsCount(String reviewsCount) {
		this.mReViewsCount = reviewsCount;
	}

	public String getReviewsUrl() {
		return mReViewsUrl;
	}

	public void setReviewsUrl(String reviewsUrl) {
		this.mReViewsUrl = reviewsUrl;
	}

	public ArrayList getActors() {
		return mActors;
	}

	public ArrayList getDirectors() {
		return mDirectors;
	}

	@Override
	public String toString() {
		return super.toString() + " mSummary = " + mSummary + ", mCommentsCount = "
				+ mCommentsCount + ", mCommentsUrl = " + mCommentsUrl
				+ ", mReViewsCount = " + mReViewsCount + ", mReViewsUrl = "
				+ mReViewsUrl + ", mActors = " + actorsText()
				+ ", mDirectors = " + directorsText();
	}
}
