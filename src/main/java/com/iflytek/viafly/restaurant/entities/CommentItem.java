/*
 * Parcelable record of one comment: its text, nickname, rating, reply, author and a timestamp that
 * stays -1 until one is set. writeToParcel writes the five strings and then the long in a fixed
 * order. The static assign helpers let code outside the class fill the private fields, for example
 * when rebuilding an item from those values; CREATOR is a CommentItemCreator.
 */
package com.iflytek.viafly.restaurant.entities;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.AuthInfoBase;
import unnamed.CommentItemCreator;

public class CommentItem implements Parcelable, AuthInfoBase {
    private String content;
    private String nickname;
    private String rating;
    private String reply;
    private String author;
    /**
     * -1 marks a comment with no timestamp set, and that value is written to the parcel unchanged.
     */
    private long timestamp = -1;

    public CommentItem() {

    }

    // 供Creator访问私有字段
    public static long assignTimestamp(CommentItem item, long timestamp) {
        // Like the other assign helpers, this returns the value it stored.
        item.timestamp = timestamp;
        return timestamp;
    }

    public static String assignContent(CommentItem item, String content) {
        item.content = content;
        return content;
    }

    public static String assignNickname(CommentItem item, String nickname) {
        item.nickname = nickname;
        return nickname;
    }

    public static String assignRating(CommentItem item, String rating) {
        item.rating = rating;
        return rating;
    }

    public static String assignReply(CommentItem item, String reply) {
        item.reply = reply;
        return reply;
    }

    public static String assignAuthor(CommentItem item, String author) {
        item.author = author;
        return author;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is content, nickname, rating, reply, author, timestamp. Reading back must
        // follow it exactly, or every later field shifts.
        dest.writeString(content);
        dest.writeString(nickname);
        dest.writeString(rating);
        dest.writeString(reply);
        dest.writeString(author);
        dest.writeLong(timestamp);
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * The rating is kept as raw text, with no parsing or range check.
     */
    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public static final Parcelable.Creator CREATOR = new CommentItemCreator();

}
