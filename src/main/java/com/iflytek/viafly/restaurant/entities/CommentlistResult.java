/*
 * Holds one page of comment results: the comment and highlight lists, plus the total and page
 * counts. The constructor starts both lists empty, so their getters return non-null lists until a
 * setter or assign helper replaces them. setTotal and setPages take the counts as text and fall
 * back to 0 on bad input, while the assign helpers take ints and lists directly. writeToParcel
 * sends comments, total, pages and highlights in that order.
 */
package com.iflytek.viafly.restaurant.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import unnamed.CommentlistResultCreator;

public class CommentlistResult implements Parcelable {
    private List comments;
    private int total = 0;
    private int pages = 0;
    private List highlights;

    public CommentlistResult() {
        this.comments = new ArrayList();
        this.highlights = new ArrayList();
    }

    // 供Creator访问私有字段
    public static int assignTotal(CommentlistResult result, int total) {
        result.total = total;
        return total;
    }

    public static List assignComments(CommentlistResult result, List comments) {
        result.comments = comments;
        return comments;
    }

    public static int assignPages(CommentlistResult result, int pages) {
        result.pages = pages;
        return pages;
    }

    public static List assignHighlights(CommentlistResult result, List highlights) {
        result.highlights = highlights;
        return highlights;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList writes each element through writeValue, so the list items must be types a
        // Parcel can hold, such as Parcelable objects.
        dest.writeList(this.comments);
        dest.writeInt(this.total);
        dest.writeInt(this.pages);
        dest.writeList(this.highlights);
    }

    public List getComments() {
        return this.comments;
    }

    public void setComments(List comments) {
        this.comments = comments;
    }

    public int getTotal() {
        return this.total;
    }

    public void setTotal(String total) {
        // Null or empty text ends up as 0: the check sets 0, then parseInt throws
        // NumberFormatException and the catch sets 0 again. Example: "12" gives 12, and "12a"
        // gives 0.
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

    public int getPages() {
        return this.pages;
    }

    public void setPages(String pages) {
        // Same parsing as setTotal: "3" gives 3; null, "" or "three" give 0; a negative string
        // such as "-1" is kept as -1.
        if (pages == null || pages.length() == 0) {
            this.pages = 0;
        }

        try {
            this.pages = Integer.parseInt(pages);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            this.pages = 0;
        } catch (Exception e) {
            e.printStackTrace();
            this.pages = 0;
        }
    }

    public List getHighlights() {
        return this.highlights;
    }

    public void setHighlights(List highlights) {
        this.highlights = highlights;
    }

    public static final Parcelable.Creator CREATOR = new CommentlistResultCreator();

}
